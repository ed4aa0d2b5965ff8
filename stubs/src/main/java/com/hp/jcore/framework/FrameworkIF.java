// Stand-in for the host platform's class.
package com.hp.jcore.framework;

/** The framework a component manager belongs to: the server's or the client's. */
public interface FrameworkIF {
    ComponentMgr getComponentMgr();
}
