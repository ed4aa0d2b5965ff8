// Stand-in for the host platform's class.
package com.hp.jcore.framework;

/** The framework a component manager belongs to: the server's or the client's. */
public interface FrameworkIF {
    ComponentMgr getComponentMgr();

    /** The id of this framework: a client's id, 0 for the server. */
    default long getFrameworkID() {
        ComponentMgr m = getComponentMgr();
        return m instanceof ClientComponentMgr ? ((ClientComponentMgr) m).getClientID() : 0;
    }
}
