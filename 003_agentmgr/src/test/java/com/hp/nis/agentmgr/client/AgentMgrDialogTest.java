/*
 * Exercises the Agent Manager dialog, opened once through dialog() and kept hidden, and the New,
 * Clone and Server dialogs built directly with no owner. Tests fill a dialog's fields, run its OK
 * work on the event thread and read the stored agent back by name. Error panes raised by that work
 * are answered by answerNextDialog, which is started before the OK work so its watcher is already
 * polling when a pane shows. Agents stay behind between tests, so each test uses its own names and
 * addresses.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.agentmgr.AgentMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.ServerSettings;
import com.hp.nis.model.Agent;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.model.Region;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Agent Manager dialog and the dialogs its buttons open. */
class AgentMgrDialogTest {
    /**
     * The hidden main dialog shared by all tests; its agent list and tabs are read without showing
     * it.
     */
    private static AgentMgrMainDialogWindow s_dlg;

    @BeforeAll
    static void start() throws Exception {
        s_dlg = dialog();
    }

    private static Vector<Region> regions() {
        // The dialogs take a Vector of groups; only the default group is offered.
        return new Vector<Region>(List.of(Region.getRegionByName(Region.DEFAULT_NAME)));
    }

    @Test
    void newAgentDialogAddsTheAgentWithTheDefaultPassword() throws Exception {
        NewAgentDialog dlg = new NewAgentDialog(null, regions(), 0, false, false);
        NewAgentPanel p = find(dlg, NewAgentPanel.class);
        p.getNameField().setText("Tokyo");
        p.getIpAddressField().setText("10.70.0.5");
        SwingUtilities.invokeAndWait(dlg::doInitialOKGUIWork);
        Agent a = Agent.getAgentByNameIgnoreCase("Tokyo");
        assertEquals("10.70.0.5", a.getAgentIp());
        assertEquals(ServerSettings.DEFAULT_PASSWORD, a.getPassword());
        assertEquals(0, a.getCfgState());
        assertSame(Region.getRegionByName(Region.DEFAULT_NAME), a.getRegion());
        // The main dialog's agent list updates on its own schedule, hence the wait.
        waitFor("the PCM list of the dialog", () -> find(s_dlg, AgentBaseContainer.class).getAgents().contains(a));

        // The name check ignores case, so the lowercase name is refused; the list's toString wraps
        // the single message in brackets.
        assertEquals("[Another agent already has this name.]", tryNewAgent("tokyo", "10.70.0.6").toString());
    }

    @Test
    void pastedNameAndAddressEnableOkInTheNewAndCloneDialogs() throws Exception {
        NewAgentDialog add = new NewAgentDialog(null, regions(), 0, false, false);
        NewAgentPanel p = find(add, NewAgentPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            p.getNameField().setText("Lima");
            p.getIpAddressField().setText("10.74.0.5");
        });
        // The empty invokeAndWait lets updates queued by the field edits run before the OK button
        // is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(add.getOkBtn().isEnabled());
        CloneAgentDialog clone = new CloneAgentDialog(null, addAgent("Quito", "10.75.0.5"));
        CloneAgentPanel c = find(clone, CloneAgentPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            c.getNameField().setText("Quito2");
            c.getIpAddressField().setText("10.75.0.6");
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(clone.getOkBtn().isEnabled());
    }

    @Test
    void newAgentDialogRejectsBadAndTakenAddresses() throws Exception {
        addAgent("Athens", "10.73.0.5");
        // 300 exceeds 255, so the address is refused before the duplicate check is reached.
        assertEquals("[Each number of the IP address 10.73.0.300 must be between 0 and 255.]",
                tryNewAgent("Sparta", "10.73.0.300").toString());
        assertEquals("[The IP address 10.73.0.5 is already used by the agent Athens.]", tryNewAgent("Sparta", "10.73.0.5").toString());
        // Neither refused attempt may have stored an agent.
        assertNull(Agent.getAgentByNameIgnoreCase("Sparta"));
    }

    private static List<Object> tryNewAgent(String name, String ip) throws Exception {
        NewAgentDialog dlg = new NewAgentDialog(null, regions(), 0, false, false);
        find(dlg, NewAgentPanel.class).getNameField().setText(name);
        find(dlg, NewAgentPanel.class).getIpAddressField().setText(ip);
        // An error pane shown inside the OK work would hold up invokeAndWait until answered, so
        // the watcher must start first; when no pane shows the list stays empty.
        List<Object> msg = answerNextDialog(JOptionPane.OK_OPTION);
        SwingUtilities.invokeAndWait(dlg::doInitialOKGUIWork);
        return msg;
    }

    @Test
    void cloneDialogCopiesTheSelectedAgent() throws Exception {
        Agent src = addAgent("Rome", "10.71.0.5");
        // The port is stored so the clone has a value other than the default to copy.
        src.setPort(51300);
        src.store();
        CloneAgentDialog dlg = new CloneAgentDialog(null, src);
        CloneAgentPanel p = find(dlg, CloneAgentPanel.class);
        p.getNameField().setText("Rome2");
        p.getIpAddressField().setText("10.71.0.6");
        SwingUtilities.invokeAndWait(dlg::doInitialOKGUIWork);
        Agent copy = Agent.getAgentByNameIgnoreCase("Rome2");
        assertEquals(51300, copy.getPort());
        assertEquals("10.71.0.6", copy.getAgentIp());
    }

    @Test
    void serverSetupValidatesAndKeepsTheIdmPassword() throws Exception {
        // No data is passed, so init fills the fields with the panel's own values.
        ServerSetupPanel p = new ServerSetupPanel(tab -> { }, "AgentMgrContributor", null, null);
        SwingUtilities.invokeAndWait(() -> {
            p.init();
            p.tbServerPort.setText("80");
        });
        // Port 80 is out of range; messages from this panel start with "Server settings:".
        assertEquals("Server settings: the port must be between 49152 and 65535.", p.validateData());
        SwingUtilities.invokeAndWait(() -> {
            p.tbServerPort.setText("50100");
            p.tbIDMPassword.setText("idm-secret");
        });
        assertNull(p.validateData());
        SwingUtilities.invokeAndWait(p::commitChanges);
        // The settings are loaded again from the panel's data to prove both port and password were
        // written by commit.
        ServerSettings ss = new ServerSettings();
        ss.load(p.getData());
        assertEquals(50100, ss.getListeningPort());
        assertEquals("idm-secret", ss.getDefaultIDMAgentPasswd());
    }

    @Test
    void applyStoresTheEditedPropertiesTabAndTheAgent() throws Exception {
        Agent a = addAgent("Vienna", "10.72.0.5");
        AgentBaseContainer pcm = find(s_dlg, AgentBaseContainer.class);
        waitFor("the agent in the dialog", () -> pcm.getAgents().contains(a));
        // Selecting the agent makes the dialog show its properties panel, which find then returns
        // as the first one in the tree.
        SwingUtilities.invokeAndWait(() -> pcm.setSelectedValue(a, true));
        AgentPropertiesPanel props = find(s_dlg, AgentPropertiesPanel.class);
        SwingUtilities.invokeAndWait(() -> props.tbName.setText("Vienna-East"));
        assertTrue(s_dlg.getApplyBtn().isEnabled());
        SwingUtilities.invokeAndWait(s_dlg.getApplyBtn()::doClick);
        assertEquals("Vienna-East", a.getName());
        // A successful apply turns the button off again until the next edit.
        assertFalse(s_dlg.getApplyBtn().isEnabled());
        // Read back from the stored preferences by address, showing apply stored the tab's data
        // and not only the agent.
        PropertyDB stored = AgentMgrUtil.getPreferencesDBPayload(a.getAddress());
        assertEquals(500, stored.getInteger(null, "LatencyWarning", 0));
    }

    @Test
    void licenceLabelFollowsTheServer() throws Exception {
        JLabel label = findLabel(s_dlg, "Agent licenses available:");
        // The label starts at 0; the event carries the new count 3.
        assertEquals("Agent licenses available: 0", label.getText());
        events().postEvent(new SEvent("UseReleaseLicense", 1, Integer.valueOf(3)));
        EventDelivery.await(() -> label.getText().endsWith(": 3"));
        assertEquals("Agent licenses available: 3", label.getText());
    }

    @Test
    void applyOnTheServerTabShowsNoMessage() throws Exception {
        javax.swing.JTabbedPane tabs = find(s_dlg, javax.swing.JTabbedPane.class);
        int before = tabs.getSelectedIndex();
        // Switching to the Server tab makes its panel the one found below.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Server")));
        ServerSetupPanel p = find(s_dlg, ServerSetupPanel.class);
        SwingUtilities.invokeAndWait(() -> p.tbServerPort.setText("50200"));
        assertTrue(s_dlg.getApplyBtn().isEnabled());
        // invokeLater because a message pane opened by the click would hold up invokeAndWait.
        SwingUtilities.invokeLater(s_dlg.getApplyBtn()::doClick);
        EventDelivery.drain();
        JOptionPane shown = null;
        // Every showing window is scanned; if several hold a pane, the last one found wins.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            shown = w.isShowing() && find(w, JOptionPane.class) != null ? find(w, JOptionPane.class) : shown;
        }
        // Any pane found is answered so it does not stay open for later tests, and this happens
        // before the assertions can fail.
        if (shown != null) {
            JOptionPane pane = shown;
            SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
        }
        // The previous tab is restored before asserting so later tests see the dialog as they
        // expect.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(before));
        // Passes when no pane was found, or when the pane found has a null message.
        assertNull(shown == null ? null : shown.getMessage());
        assertFalse(s_dlg.getApplyBtn().isEnabled());
    }

    /**
     * Same walk as find, but matches a label whose text starts with the prefix; labels with null
     * text are skipped.
     */
    private static JLabel findLabel(java.awt.Container c, String prefix) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null && ((JLabel) child).getText().startsWith(prefix)) {
                return (JLabel) child;
            }
            JLabel l = child instanceof java.awt.Container ? findLabel((java.awt.Container) child, prefix) : null;
            if (l != null) {
                return l;
            }
        }
        return null;
    }
}
