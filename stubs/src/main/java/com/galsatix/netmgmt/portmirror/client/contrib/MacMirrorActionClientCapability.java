// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.client.contrib;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;

import java.awt.Container;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/** The "Port Mirroring" action type as the policy editor offers it. It is a licensed feature, not licensed here. */
public class MacMirrorActionClientCapability implements ActionClientCapability {
    public String getTypeName() { return "Port Mirroring"; }
    public int getTypeId() { return 1042; }
    public String getPath() { return "Home:Actions"; }
    public String getCreateHelpContext() { return "ActionCreateHelp"; }
    public String getPropertiesText() { return getTypeName(); }
    public boolean canInstantiate() { return isLicenseCompliant(false); }
    public boolean isLicenseCompliant(boolean isViewable) { return false; }
    public Container getCapContainerCfgGui(AutoBaseConfiguration config, boolean readOnly, ChangeListener l) { return null; }
    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration config, boolean readOnly,
            AuCfgStateIF cfgState) {
        return Collections.emptyList();
    }
    public String getContributorComponentName() { return " Monitor MAC address:Port Mirroring"; }
    public AutoBaseConfiguration getNewConfigurationModelClass() { return new ActionConfiguration(); }
    public JPanel getEventDetailsPanel(StorableObject event, boolean modify) {
        JPanel p = new JPanel();
        p.add(new JLabel(getTypeName()));
        return p;
    }
    public void writeToModelComplete() { }
    public boolean requiresTargets() { return true; }
    public boolean supportsRollback() { return false; }
}
