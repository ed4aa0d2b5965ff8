// Stand-in for the host platform's class.
package com.hp.jcore.framework;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.tree.HomeNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.BaseUI;
import com.hp.phluid.StandardUIComponent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Starts the server and the client in one process: the server components, then the main window
 * and the client components, in the order of components.list ("server|client class" a line).
 */
public class Launcher {
    private final ComponentMgr m_serverMgr = new ComponentMgr();
    private final ClientComponentMgr m_clientMgr = new ClientComponentMgr(m_serverMgr);
    private BaseUI m_baseUI;

    public static void main(String[] args) throws Exception {
        Launcher l = start();
        SwingUtilities.invokeLater(() -> l.getBaseUI().getAppWin().setVisible(true));
    }

    /**
     * Starts the components of the list whose class names start with one of the prefixes (all
     * of them when none is given).
     */
    public static Launcher start(String... prefixes) throws Exception {
        List<String[]> lines = new ArrayList<String[]>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Launcher.class.getClassLoader().getResourceAsStream("components.list"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+");
                boolean wanted = prefixes.length == 0;
                for (String p : prefixes) {
                    wanted |= f[1].startsWith(p);
                }
                if (wanted) {
                    lines.add(f);
                }
            }
        }
        Launcher l = new Launcher();
        l.run(lines);
        return l;
    }

    private void run(List<String[]> lines) throws Exception {
        LocalEventServer serverEvents = new LocalEventServer();
        m_serverMgr.setFramework(new ServerFramework(m_serverMgr));
        m_serverMgr.setInterface("EVENT_SERVER", serverEvents);
        // The agents post what they report on their own to the server's event server.
        com.hp.nis.tornado.txport.SimulatedAgent.getInstance().setServerEventServer(serverEvents);
        start(m_serverMgr, "com.hp.nis.le.LicensingEngine");
        if (com.hp.clay.StorableObject.loadAll("com.hp.nis.model.NetworkDomain").isEmpty()) {
            new com.hp.nis.model.NetworkDomain().store();
        }
        // The server components start with their manager held: what a component begins on a thread
        // of its own reaches the manager, and through it the other components, once all have started.
        synchronized (m_serverMgr) {
            for (String[] f : lines) {
                if (f[0].equals("server")) {
                    start(m_serverMgr, f[1]);
                }
            }
            m_serverMgr.setStartupComplete();
        }
        m_clientMgr.setFramework(new ClientFramework(m_clientMgr));
        m_clientMgr.setInterface("CLIENT_EVENT_SERVER", new LocalEventServer(serverEvents));
        m_baseUI = new BaseUI(new PropertyDB("ui"), new HomeNavObject());
        List<StandardUIComponent> clients = new ArrayList<StandardUIComponent>();
        TreeComponent tree = new TreeComponent();
        m_clientMgr.startComponent(tree);
        clients.add(tree);
        for (String[] f : lines) {
            if (f[0].equals("client")) {
                clients.add((StandardUIComponent) start(m_clientMgr, f[1]));
            }
        }
        for (StandardUIComponent c : clients) {
            c.registerUI(m_baseUI);
            c.registerNavContainerListeners(m_baseUI.getNavContainer());
        }
        m_baseUI.createWindow();
        // The components hear the user first and their licences after that, not both at once.
        LocalEventServer clientEvents = (LocalEventServer) m_clientMgr.getInterface("CLIENT_EVENT_SERVER");
        clientEvents.postEvent(new SEvent("UserMgr", 1, com.hp.nis.usermgr.UserLookupClass.getCurrentUser()));
        clientEvents.awaitDelivery("UserMgr", 10000L);
        LicEnforcer.evaluateAll();
        System.out.println("Launcher: started " + lines.size() + " components");
    }

    private static Component start(ComponentMgr mgr, String className) throws Exception {
        Component c = (Component) Class.forName(className).getDeclaredConstructor().newInstance();
        mgr.startComponent(c);
        System.out.println("Launcher: initialized " + c.getName() + " (" + className + ")");
        return c;
    }

    public ComponentMgr getServerMgr() {
        return m_serverMgr;
    }

    public ClientComponentMgr getClientMgr() {
        return m_clientMgr;
    }

    public BaseUI getBaseUI() {
        return m_baseUI;
    }
}
