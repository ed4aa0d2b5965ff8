// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.nis.cpr.PropertiesRepository;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.model.InterconnectDevice;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;

import java.awt.GridLayout;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The nav object of one interconnect device; its tab shows the device's identity. */
public class IcDeviceNavObject extends NetMgmtNavObject {
    public IcDeviceNavObject(InterconnectDevice dev) {
        super(dev);
    }

    /** The region (agent group) of the agent that reaches the device, or null. */
    public RegionNavObject getRegionNavObject() {
        TreeComponent tc = TreeComponent.getTreeComponent();
        return tc == null ? null : tc.findRegionNavObject(getModel().getAgentAddress());
    }

    /**
     * The device's name in the display name format of the device properties (%D DNS name, %I IP
     * address, %S system name; "%D (%I)" when none is stored).
     */
    public String getName() {
        InterconnectDevice d = getModel();
        String f = PropertiesRepository.getInstance().getString("Global.DeviceAccess.DeviceProperties", "FormatString");
        return (f == null ? "%D (%I)" : f).replace("%D", Objects.toString(d.getDNSName(), d.getIpAddress()))
                .replace("%I", d.getIpAddress()).replace("%S", Objects.toString(d.getSysName(), ""));
    }

    @Override
    public InterconnectDevice getModel() {
        return (InterconnectDevice) super.getModel();
    }

    protected Vector getBaseViewPanelTabs(NavSelector selector, ProgressIndicator progress, String contextName,
            Config cfg, Resource appRes) {
        InterconnectDevice d = getModel();
        JPanel p = new JPanel(new GridLayout(0, 2, 8, 4));
        String[][] rows = { { "IP address", d.getIpAddress() }, { "System name", d.getSysName() },
                { "Contact", d.getOwner() }, { "Location", d.getLocation() },
                { "Firmware", d.getFirmwareRevision() }, { "System object ID", d.getSysOID() } };
        for (String[] r : rows) {
            p.add(new JLabel(r[0]));
            p.add(new JLabel(r[1]));
        }
        Vector tabs = new Vector();
        tabs.add(new ViewPanelTab(p, "Device"));
        return tabs;
    }

    private java.util.List<PortNavObject> m_portNavObjects;

    /** The nav objects of the device's ports, in port order. */
    public synchronized java.util.List<PortNavObject> getPortNavObjects() {
        if (m_portNavObjects == null) {
            m_portNavObjects = new java.util.ArrayList<PortNavObject>();
            com.hp.clay.StorableIterator it = getModel().getPortsIterator("portNumber", true);
            while (it.hasNext()) {
                m_portNavObjects.add(new PortNavObject((com.hp.nis.model.Port) it.next()));
            }
        }
        return new java.util.ArrayList<PortNavObject>(m_portNavObjects);
    }
}
