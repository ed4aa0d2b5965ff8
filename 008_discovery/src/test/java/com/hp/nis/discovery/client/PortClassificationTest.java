/*
 * Starts the launcher with discovery, the access manager and the other listed components, then
 * discovers two devices one after the other, waiting for a completion event each time. For each
 * device it then builds the port list tab, waits for the status table to show every stored port,
 * opens PortClassificationDialog and sets a class in the first row. It answers the confirmation
 * with YES, presses Apply, and checks that the dialog closes and a port of the device now has user
 * class 2. Each tab is destroyed before the next device is handled.
 */
package com.hp.nis.discovery.client;

import static com.hp.nis.discovery.DiscoverySetup.answerNextDialog;
import static com.hp.nis.discovery.DiscoverySetup.device;
import static com.hp.nis.discovery.DiscoverySetup.find;
import static com.hp.nis.discovery.DiscoverySetup.next;
import static com.hp.nis.discovery.DiscoverySetup.request;
import static com.hp.nis.discovery.DiscoverySetup.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.Launcher;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.ContentTabView;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.BaseUI;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Port classes applied in the dialog while the device's port status tab is open, with the access
 * manager started beside discovery as the program starts it.
 */
class PortClassificationTest {
    @Test
    void portClassesOfTwoDevicesAreStoredAndTheDialogCloses() throws Exception {
        Launcher launcher = Launcher.start("com.hp.nis.cpr", "com.hp.nis.auditlog", "com.hp.nis.agentproxy",
                "com.hp.nis.agentmgr", "com.hp.nis.reportmgr", "com.hp.clay.server", "com.hp.nis.coreserver",
                "com.hp.nis.devmgr", "com.galsatix.netmgmt.automation", "com.hp.nis.cfgui", "com.hp.nis.discovery",
                "com.hp.nis.accessmgr");
        BaseUI base = launcher.getBaseUI();
        LocalEventServer events = (LocalEventServer) launcher.getServerMgr().getInterface("EVENT_SERVER");
        BlockingQueue<SEvent> done = new LinkedBlockingQueue<SEvent>();
        // The listener is added before any request is posted, so no completion event can be
        // missed. Each event it receives is queued on done, and next takes events from that queue.
        events.addListener("Discovery", new LocalEventListener(262144L) {
            public void processEvent(SEvent e) {
                done.add(e);
            }
        });
        // Requests are sent one at a time, because each waits for its completion event before the
        // next is posted. Both devices are therefore stored before the second loop looks them up.
        for (String ip : List.of("10.20.0.11", "10.20.0.12")) {
            events.postEvent(request(ip, "public", 0));
            next(done, 262144L);
        }
        for (String ip : List.of("10.20.0.11", "10.20.0.12")) {
            InterconnectDevice d = device(ip);
            // The tab is built from the device's tree node without being placed in a window. Only
            // its content panels are needed here.
            ContentTabView tab = new ContentTabView(TreeComponent.getTreeComponent().findDeviceNavObject(d), "PortListTab");
            // initialize runs on the event thread through invokeAndWait, so the panels exist by
            // the time the next line reads them.
            SwingUtilities.invokeAndWait(tab::initialize);
            // get() throws NoSuchElementException if the tab has no panel with that simple class
            // name.
            ContentPanel status = tab.getContentPanels().stream()
                    .filter(p -> p.getClass().getSimpleName().equals("PortStatusContentPanel")).findFirst().get();
            JTable rows = find(status.getComponent(), JTable.class, null);
            waitFor(() -> rows.getRowCount() == d.loadPorts().size());
            PortClassificationDialog dialog = new PortClassificationDialog(base, base.getAppWin(), d);
            JTable t = find(dialog.getContentPane(), JTable.class, null);
            waitFor(() -> t.getRowCount() == d.loadPorts().size());
            // invokeLater shows the dialog from the event thread without this thread waiting for
            // it. isShowing is then polled.
            SwingUtilities.invokeLater(() -> dialog.setVisible(true));
            waitFor(dialog::isShowing);
            // Sets the third column of the first row. The final assertion expects some port of the
            // device to have user class 2 once this choice is applied.
            t.getModel().setValueAt("Infrastructure", 0, 2);
            // The answer is registered before Apply is clicked, so the confirmation that Apply
            // raises gets YES.
            answerNextDialog(JOptionPane.YES_OPTION);
            SwingUtilities.invokeLater(find(dialog.getContentPane(), JButton.class, "Apply")::doClick);
            waitFor(() -> !dialog.isShowing());
            // The address is the failure message, so it names the device that did not get the
            // class.
            assertTrue(d.loadPorts().stream().anyMatch(p -> ((Port) p).getUserPortClass() == 2), ip);
            SwingUtilities.invokeAndWait(tab::destroy);
        }
    }
}
