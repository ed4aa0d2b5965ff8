// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.jcore.util.PropertyDB;
import com.hp.phluid.BaseUI;
import com.hp.phluid.StandardUIComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client component that owns the navigation tree, and the application's user interface
 * settings (appui.properties on the class path: version numbers and the like).
 */
public class TreeComponent extends StandardUIComponent {
    private static TreeComponent s_this;
    private static PropertyDB s_appUIConfig;
    private BaseUI m_base;

    public TreeComponent() {
        s_this = this;
    }

    public String getName() {
        return "TreeComponent";
    }

    private static ClientDevMap s_devMap;

    /** The device map of the device types the station knows. */
    public static synchronized ClientDevMap getClientDevMap() {
        if (s_devMap == null) {
            s_devMap = new ClientDevMap();
        }
        return s_devMap;
    }

    /** Compares two strings token by token, numeric tokens as numbers (addresses in order). */
    public static int compareTokenStrings(String a, String b, String delim) {
        return com.hp.nis.util.IpUtils.compareTokenStrings(a, b, delim, true);
    }

    public static TreeComponent getTreeComponent() {
        return s_this;
    }

    public static synchronized PropertyDB getAppUIConfig() {
        if (s_appUIConfig == null) {
            s_appUIConfig = new PropertyDB("appui");
            Properties p = new Properties();
            try (InputStream in = TreeComponent.class.getClassLoader().getResourceAsStream("appui.properties")) {
                if (in != null) {
                    p.load(in);
                }
            } catch (IOException e) {
                System.err.println("appui.properties: " + e);
            }
            for (String k : p.stringPropertyNames()) {
                s_appUIConfig.setString(null, k, p.getProperty(k));
            }
        }
        return s_appUIConfig;
    }

    public void registerUI(BaseUI base) {
        m_base = base;
        base.addWindowCreatedListener(main -> {
            if (main) {
                addNetworkTree(base.getNavContainer());
                followNameFormat(base);
            }
        });
    }

    /** Shows the device names of the tree and tables anew when the display name format is stored. */
    private void followNameFormat(BaseUI base) {
        Object es = getComponentMgr() == null ? null : getComponentMgr().getInterface("CLIENT_EVENT_SERVER");
        if (!(es instanceof com.hp.jcore.eventserver.LocalEventServer)) {
            return;
        }
        ((com.hp.jcore.eventserver.LocalEventServer) es).addListener("PropertiesLocalEvents", new com.hp.jcore.eventserver.LocalEventListener() {
            public void processEvent(com.hp.jcore.eventserver.SEvent e) {
                if ("Global.DeviceAccess.DeviceProperties".equals(e.getPayload())) {
                    javax.swing.SwingUtilities.invokeLater(() -> {
                        javax.swing.tree.DefaultTreeModel m = base.getNavContainer().getTreeModel();
                        java.util.Enumeration n = ((javax.swing.tree.DefaultMutableTreeNode) m.getRoot()).preorderEnumeration();
                        while (n.hasMoreElements()) {
                            m.nodeChanged((javax.swing.tree.TreeNode) n.nextElement());
                        }
                        base.getAppWin().repaint();
                    });
                }
            }
        });
    }

    /** Adds the interconnect devices of the model, once every component listens to the tree. */
    private static void addNetworkTree(com.hp.phluid.NavContainer nc) {
        nc.announce(nc.getRoot());
        RegionGroupNavObject regions = new RegionGroupNavObject();
        nc.addNavObject(null, regions);
        for (Object r : com.hp.clay.StorableObject.loadAll(com.hp.nis.model.Region.class.getName())) {
            nc.addNavObject(regions, new RegionNavObject((com.hp.nis.model.Region) r));
        }
        InterconnectGroupNavObject group = new InterconnectGroupNavObject(new IcDeviceListTableModel(), "Interconnect Devices");
        group.setRegionNavObject(new RegionNavObject(null));
        nc.addNavObject(null, group);
        for (Object o : com.hp.clay.StorableObject.loadAll(com.hp.nis.model.InterconnectDevice.class.getName())) {
            addDevice(nc, group, (com.hp.nis.model.InterconnectDevice) o);
        }
        HostGroupNavObject hosts = new HostGroupNavObject(null, "End Nodes");
        nc.addNavObject(null, hosts);
        UnknownGroupNavObject unknowns = new UnknownGroupNavObject(null, "Unknown Devices");
        nc.addNavObject(null, unknowns);
        for (Object o : com.hp.clay.StorableObject.loadAll(com.hp.nis.model.Host.class.getName())) {
            hosts.addObject(o, null);
        }
        for (Object o : com.hp.clay.StorableObject.loadAll(com.hp.nis.model.UnknownDevice.class.getName())) {
            unknowns.addObject(o, null);
        }
        followModel(nc, group, hosts, unknowns);
    }

    /**
     * Puts the device in the tree, then in the group's table: the components give a device what
     * its table rows show (its configuration history) when its node comes in.
     */
    private static void addDevice(com.hp.phluid.NavContainer nc, InterconnectGroupNavObject group,
            com.hp.nis.model.InterconnectDevice d) {
        IcDeviceNavObject no = new IcDeviceNavObject(d);
        nc.addNavObject(group, no);
        group.addObject(d, no);
    }

    /**
     * Keeps the device groups of the tree in step with the model: devices that discovery stores
     * come in, deleted ones go, on the event thread.
     */
    private static void followModel(com.hp.phluid.NavContainer nc, InterconnectGroupNavObject group,
            HostGroupNavObject hosts, UnknownGroupNavObject unknowns) {
        com.hp.clay.ModelEventDispatcher.addListener(new com.hp.clay.ModelEventAdapter() {
            public void modelObjectAdded(com.hp.clay.RepositoryEvent e, com.hp.clay.StorableObject o) {
                javax.swing.SwingUtilities.invokeLater(() -> {
                    if (o instanceof com.hp.nis.model.InterconnectDevice) {
                        addDevice(nc, group, (com.hp.nis.model.InterconnectDevice) o);
                    } else if (o instanceof com.hp.nis.model.Host) {
                        hosts.addObject(o, null);
                    } else if (o instanceof com.hp.nis.model.UnknownDevice) {
                        unknowns.addObject(o, null);
                    }
                });
            }

            public void modelObjectDeleted(com.hp.clay.RepositoryEvent e, com.hp.clay.StorableObject o) {
                javax.swing.SwingUtilities.invokeLater(() -> {
                    if (o instanceof com.hp.nis.model.InterconnectDevice) {
                        for (com.hp.phluid.NavObject no : nc.getChildren(group)) {
                            if (no.getModel() == o) {
                                nc.removeNavObject(no, "deleted");
                            }
                        }
                        group.removeObject(o, o.getDbid());
                    } else if (o instanceof com.hp.nis.model.Host) {
                        hosts.removeObject(o, o.getDbid());
                    } else if (o instanceof com.hp.nis.model.UnknownDevice) {
                        unknowns.removeObject(o, o.getDbid());
                    }
                });
            }
        }, com.hp.nis.model.CoreDevice.class);
    }

    public BaseUI getBaseUI() {
        return m_base;
    }

    /** The client application of the main window. */
    public static AppController getAppController() {
        return new AppController(s_this == null ? null : s_this.m_base);
    }

    /** The context of the main window's tree. */
    public static String getPrimaryContext() {
        return BaseUI.MAIN_CONTEXT;
    }

    /** The configuration window, where configuration pages are registered. */
    public static com.hp.nis.cfgui.ConfigUIRegistry getConfigUIComponentInterface() {
        return com.hp.nis.cfgui.ConfigUIComponent.getInstance();
    }

    private java.util.List<com.hp.phluid.NavObject> allNavObjects() {
        java.util.List<com.hp.phluid.NavObject> l = new java.util.ArrayList<com.hp.phluid.NavObject>();
        if (m_base != null) {
            java.util.Enumeration e = ((javax.swing.tree.DefaultMutableTreeNode) m_base.getNavContainer().getTreeModel()
                    .getRoot()).preorderEnumeration();
            while (e.hasMoreElements()) {
                l.add((com.hp.phluid.NavObject) ((javax.swing.tree.DefaultMutableTreeNode) e.nextElement()).getUserObject());
            }
        }
        return l;
    }

    public HomeNavObject getHomeNavObject() {
        return m_base == null ? null : (HomeNavObject) m_base.getNavContainer().getRoot();
    }

    /** The node of all regions, or null before the tree is built. */
    public RegionGroupNavObject getRegionGroupNavObject() {
        for (com.hp.phluid.NavObject no : allNavObjects()) {
            if (no instanceof RegionGroupNavObject) {
                return (RegionGroupNavObject) no;
            }
        }
        return null;
    }

    /** The node of the region the agent of the address belongs to, or null. */
    public RegionNavObject findRegionNavObject(long agentAddress) {
        for (com.hp.phluid.NavObject no : allNavObjects()) {
            if (no instanceof RegionNavObject && ((RegionNavObject) no).getModel() != null
                    && ((RegionNavObject) no).hasAgent(agentAddress)) {
                return (RegionNavObject) no;
            }
        }
        return null;
    }

    /** The node of the device of that IP address reached by the agent of that address, or null. */
    public com.hp.phluid.NavObject findDeviceNavObject(String ip, long agentAddress) {
        for (com.hp.phluid.NavObject no : allNavObjects()) {
            if (no instanceof IcDeviceNavObject) {
                com.hp.nis.model.InterconnectDevice d = (com.hp.nis.model.InterconnectDevice) no.getModel();
                if (d.getIpAddress().equals(ip) && d.getAgentAddress() == agentAddress) {
                    return no;
                }
            }
        }
        return null;
    }

    /** The node of the device, or null. */
    public com.hp.nis.gui.NetMgmtNavObject findDeviceNavObject(com.hp.nis.model.CoreDevice dev) {
        for (com.hp.phluid.NavObject no : allNavObjects()) {
            if (no instanceof IcDeviceNavObject && no.getModel() == dev) {
                return (IcDeviceNavObject) no;
            }
        }
        return null;
    }

    /** The nav object of the interconnect device, or null. */
    public IcDeviceNavObject findDeviceNavObject(com.hp.nis.model.InterconnectDevice dev) {
        com.hp.phluid.NavObject no = findDeviceNavObject((com.hp.nis.model.CoreDevice) dev);
        return no instanceof IcDeviceNavObject ? (IcDeviceNavObject) no : null;
    }
}
