/*
 * Drives the device-access client component's tab for the agent at address 1, and checks what
 * reaches the devices, the event server, the server's SSH keys and the stored agent properties.
 * All tests share the running setup from DevMgrSetup, so a change one test makes to device
 * settings is still there in the next test. Commit effects are checked after waiting on device
 * state, awaiting worker threads or draining event delivery, because the commits complete after
 * the call returns.
 */
package com.hp.nis.devmgr.client;

import static com.hp.nis.devmgr.DevMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.EventDelivery;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentBaseContainer;
import com.hp.nis.agentmgr.client.AgentMgrMainDialogWindow;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.model.Agent;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The "Device Access" tab of the agent dialog: the agent's defaults, given to its devices. */
class DeviceAccessTabTest {

    @Test
    void committingGivesTheAgentsDefaultsToItsDevices() throws Exception {
        DeviceAccessClientComponent c = (DeviceAccessClientComponent) launcher().getClientMgr()
                .getComponent(DeviceAccessClientComponent.NAME);
        // The listener is registered before the commit so that no event the commit posts is
        // missed, and the list is counted only after delivery has been drained.
        List<SEvent> posted = new ArrayList<SEvent>();
        ((LocalEventServer) launcher().getServerMgr().getInterface("EVENT_SERVER")).addListener("Discovery",
                new LocalEventListener(16416L) {
                    public void processEvent(SEvent e) {
                        posted.add(e);
                    }
                });
        InterconnectDevice core = device(CORE);
        InterconnectDevice ap = device("10.20.0.21");
        DeviceSecurityInfo si = core.getDeviceSecurityInfo();
        // These starting values differ from the agent's defaults, so the wait below succeeds only
        // once the commit has overwritten them: the read community goes from "old" to "public" and
        // the timeout goes from 9 to 5.
        si.setReadCommunityName("old");
        si.setSnmpTimeout(9);
        // the two devices set to take the station's communities and web agent settings
        si.setUseDefaultSnmpV2Credentials(true);
        ap.setUseDefaultWebAgentSettings(true);
        // The tab is built for the agent at address 1, with an instigator callback that does
        // nothing and a null third argument.
        AgentMgrTabBasePanel tab = c.getTab(instigator -> { }, Agent.getAgentByAddress(1), null);
        tab.commitChanges();
        // Waits, giving up after 10000, until all three values have arrived, because the devices
        // are updated after commitChanges returns.
        waitFor(() -> "public".equals(si.getReadCommunityName()) && si.getSnmpTimeout() == 5
                && ap.getWebAgentProtocol() == 1, 10000);
        // The write community is stored encrypted under Global.DeviceAccess.SNMP, and its
        // decrypted value is what the core device must now hold.
        assertEquals(com.hp.nis.util.TextEncoder.decryptString(com.hp.nis.cpr.PropertiesRepository.getInstance()
                .getSubTree("Global.DeviceAccess.SNMP").getString("CommunityNames", "Write")), si.getWriteCommunityName());
        assertEquals(80, ap.getWebAgentPort(), "the agent's web agent default, HTTP on 80");
        // Draining first ensures the listener has seen every pending event, so the count of
        // exactly one is reliable; that event must carry AgentID 1 and a WebAgent subtree.
        EventDelivery.drain();
        assertEquals(1, posted.size());
        PropertyDB sent = (PropertyDB) posted.get(0).getPayload();
        assertEquals(1L, sent.getLong(null, "AgentID", 0));
        assertNotNull(sent.getSubkeyDB("WebAgent"));
    }

    @Test
    void applyOnTheAgentManagersDeviceAccessLeavesTheDevicesTheirOwnAccess() throws Exception {
        // invokeLater leaves the test thread free while the menu click is handled, and window()
        // then picks up the Agent Manager dialog once it appears.
        SwingUtilities.invokeLater(button(launcher().getBaseUI().getMenu("toolsMenu").getPopupMenu(), "Agent Manager...")::doClick);
        AgentMgrMainDialogWindow dlg = window(AgentMgrMainDialogWindow.class);
        AgentBaseContainer agents = find(dlg, AgentBaseContainer.class).get(0);
        waitFor(() -> agents.getAgents().contains(Agent.getAgentByAddress(1)), 10000);
        SwingUtilities.invokeAndWait(() -> agents.setSelectedValue(Agent.getAgentByAddress(1), true));
        JSpinner timeout = find(find(dlg, SNMPHandlerObject.class).get(0), JSpinner.class).get(0);
        SwingUtilities.invokeAndWait(() -> timeout.setValue(Integer.valueOf(7)));
        SwingUtilities.invokeAndWait(dlg.getApplyBtn()::doClick);
        // Apply does its work on threads whose names start with "SetDefault", so the test waits
        // until none are left before it reads any device settings.
        EventDelivery.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("SetDefault")));
        SwingUtilities.invokeAndWait(() -> dlg.setVisible(false));

        // The edge switch takes the new timeout of 7, while the access point keeps its own
        // SSH-only CLI mode.
        assertEquals(7, device(EDGE).getDeviceSecurityInfo().getSnmpTimeout(), "the timeout the devices take from the defaults");
        assertTrue(device("10.20.0.21").getDeviceSecurityInfo().getIsManagementCliModeSSH(), "the SSH-only access point");
        // The sysLocation write goes through the server, and reading it back from the simulator
        // shows the edge switch can still be reached after the apply.
        server().setSysLocation(device(EDGE).getDbid(), "Lab 3", "tester", "desk");
        assertEquals("Lab 3", sim(EDGE).get("sysLocation"));
    }

    @Test
    void sshKeysAreGeneratedForBothVersionsAndKeptByTheServer() throws Exception {
        DeviceAccessClientComponent c = (DeviceAccessClientComponent) launcher().getClientMgr()
                .getComponent(DeviceAccessClientComponent.NAME);
        AgentMgrTabBasePanel tab = c.getTab(instigator -> { }, Agent.getAgentByAddress(1), null);
        SSHKeyGenHandlerObject ssh = find(tab, SSHKeyGenHandlerObject.class).get(0);
        javax.swing.JComboBox sizes = find(ssh, javax.swing.JComboBox.class).get(0);
        // Every key size the combo box offers must parse as an integer of at least 2048.
        for (int i = 0; i < sizes.getItemCount(); i++)
            assertTrue(Integer.parseInt(sizes.getItemAt(i).toString()) >= 2048, sizes.getItemAt(i) + " bits");
        // the generate button is behind the licence check; its action is run from behind it
        javax.swing.Action generate = button(ssh, "Generate new key pair").getAction();
        // The action's private generateKeys method is called through reflection, so keys are
        // produced without going through the button's licence check.
        java.lang.reflect.Method m = generate.getClass().getDeclaredMethod("generateKeys");
        m.setAccessible(true);
        m.invoke(generate);
        java.io.File f = new java.io.File(com.hp.jcore.framework.JCoreFramework.getWorkingFolder(), "config/galsatixSSH1");
        // Creates the config folder so the commit can write the SSH1 key file that is read back at
        // the end.
        f.getParentFile().mkdirs();
        ssh.commitChanges();
        assertTrue(server().getSSHPublicKey(2).startsWith("ssh-rsa "));
        assertFalse(server().getSSHPublicKey(1).isEmpty(), "the SSH1 key reaches the server");
        assertTrue(new String(java.nio.file.Files.readAllBytes(f.toPath())).contains("PRIVATE KEY"));
    }

    @Test
    void aTimeoutOutOfRangeIsNotCommittedWhenLeavingTheSecondTime() throws Exception {
        DeviceAccessClientComponent c = (DeviceAccessClientComponent) launcher().getClientMgr()
                .getComponent(DeviceAccessClientComponent.NAME);
        AgentMgrTabBasePanel tab = c.getTab(instigator -> { }, Agent.getAgentByAddress(1), null);
        DeviceAccessHandlerObject access = find(tab, DeviceAccessHandlerObject.class).get(0);
        JSpinner timeout = find(access, JSpinner.class).get(0);
        PropertyDB props = tab.getData().getSubkeyDB("DeviceProperties");
        int stored = props.getInteger("Tornado_Agent_Response_Timeout", "Value", 120000);
        // Setting the editor's text field directly does not commit the edit, so the spinner's
        // model value stays as it was.
        SwingUtilities.invokeAndWait(() -> ((JSpinner.DefaultEditor) timeout.getEditor()).getTextField().setText("500"));
        // The first validation returns a message for 500. The second call, standing for leaving
        // the tab again, must still not let that value reach commitChanges.
        assertNotNull(tab.validateData());
        tab.validateData();
        access.commitChanges();
        // The stored timeout, which defaults to 120000 when none is set, must be the same after
        // the commit as before it.
        assertEquals(stored, tab.getData().getSubkeyDB("DeviceProperties").getInteger("Tornado_Agent_Response_Timeout", "Value", 0));
    }
}
