// Stand-in for the host platform's class.
package com.hp.jcore.framework;

/** The client side framework: owns the client's component manager. */
public class ClientFramework implements FrameworkIF {
    private final ClientComponentMgr m_mgr;

    public ClientFramework(ClientComponentMgr mgr) {
        m_mgr = mgr;
        if (mgr.getServerMgr().getFramework() instanceof ServerFramework) {
            ((ServerFramework) mgr.getServerMgr().getFramework()).clientConnected();
        }
    }

    public ComponentMgr getComponentMgr() {
        return m_mgr;
    }

    /** The framework of the server the client belongs to. */
    public FrameworkIF getServerFrameworkIF() {
        return m_mgr.getServerMgr().getFramework();
    }
}
