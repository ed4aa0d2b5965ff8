/*
 * Exercises the auto update client against a launched server: the wizard run from the site and
 * from the download folder, the configuration and history pages, and server broadcasts shown to
 * the user. The tests run in a fixed order because they share the site update list, the installed
 * files and the update history; the history test, for example, reads what the two wizard runs
 * installed. start writes the site list and packages once and keeps the config pages from
 * regConfigUI, which tab reads. Background steps are awaited with waitFor or by draining event
 * delivery.
 */
package com.hp.nis.autoupdate.client;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.autoupdate.AutoUpdateSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.autoupdate.common.UpdateHistoryData;
import com.hp.nis.autoupdate.server.AutoUpdateServerIF;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.Automation;
import com.hp.nis.usermgr.UserLookupClass;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The client's configuration and history pages, the update wizard and the server broadcasts. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AutoUpdateClientTest {
    /**
     * Navigation objects from regConfigUI; the tests use index 0 as the configuration page and
     * index 1 as the history page.
     */
    private static ArrayList s_pages;

    @BeforeAll
    static void start() throws Exception {
        launcher();
        // The site list holds only AU_C3 at first, so the first wizard offers just that update;
        // AU_C4 is packaged in the downloads folder for the local install.
        Files.writeString(new File(SITE, "updates.prp").toPath(), "Updates {\n" + descrip("AU_C3", "au_c3.zip") + "}\n");
        pkg(SITE, "AU_C3", descrip("AU_C3", "au_c3.zip"));
        pkg(new File(DOWNLOADS), "AU_C4", descrip("AU_C4", "au_c4.zip"));
        s_pages = ((AutoUpdateClientComponent) launcher().getClientMgr().getComponent("AutomaticUpdateClientComponent")).regConfigUI();
    }

    private static Container tab(int page) {
        // Builds the page's Main tab and returns its first component as the container the find
        // helper searches.
        return (Container) ((com.hp.phluid.NavObject) s_pages.get(page))
                .getViewPanelTabs(null, null, "Main", null, null).get(0).getComponent();
    }

    private static void runWizard(AutoUpdateWizardController c, String id) throws Exception {
        // Leaves the source page; the update list loads in the background, so the step is polled
        // until it reaches 3.
        c.next();
        waitFor("the update list", () -> c.getStep() == 3);
        // A null from validateStep means the step may be left with the listed updates selected.
        assertNull(c.validateStep());
        c.next();
        // The move to step 4 happens at once, while the install continues in the background until
        // the update shows in the history.
        assertEquals(4, c.getStep());
        waitFor(id + " in the history", () -> inHistory(id));
        // destroy is called once the install is recorded, before the next test opens another
        // wizard.
        c.destroy();
    }

    @Test
    @Order(1)
    void remoteWizardDownloadsAndInstallsTheSelectedUpdate() throws Exception {
        runWizard(new AutoUpdateWizardController(), "AU_C3");
        assertEquals("installed by AU_C3", Files.readString(new File(INSTALLED, "AU_C3.txt").toPath()));
        UpdateHistoryData h = (UpdateHistoryData) server().getUpdatesHistory(0).lastElement();
        // The wizard install is recorded under the current user in manual mode.
        assertEquals(UserLookupClass.getCurrentUser(), h.getUser());
        assertEquals(UpdateHistoryData.MANUAL_MODE, h.getUpdateMode());
    }

    @Test
    @Order(2)
    void localWizardInstallsFromTheDownloadFolder() throws Exception {
        AutoUpdateWizardController c = new AutoUpdateWizardController();
        // Choosing the download-folder source on page 0 makes the same wizard steps install AU_C4
        // from DOWNLOADS instead of from the site.
        find((Container) c.getPane(0), JRadioButton.class, "Install updates from the server's download folder").doClick();
        runWizard(c, "AU_C4");
        assertEquals("installed by AU_C4", Files.readString(new File(INSTALLED, "AU_C4.txt").toPath()));
    }

    @Test
    @Order(3)
    void historyPageAndPatchInfoListTheAppliedUpdates() throws Exception {
        SortableTable table = find(tab(1), SortableTable.class);
        // AU_SEED must be in row 0, column 1, and the table must hold one row per history entry on
        // the server.
        assertEquals("AU_SEED", table.getModel().getValueAt(0, 1).toString());
        assertEquals(server().getUpdatesHistory(0).size(), table.getModel().getRowCount());
        assertTrue(AutoUpdateClientComponent.getPatchInfo().startsWith("AU_SEED,"));
    }

    @Test
    @Order(4)
    void checkNowOpensTheUpdateWizard() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<String>();
        // The wizard opened by Check Now may block the clicking thread, so a separate thread finds
        // it, records its subtitle and disposes it on the event thread.
        Thread closer = new Thread(() -> {
            try {
                waitFor("the wizard", () -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof Wizard && w.isShowing()) {
                            seen.add(((AutoUpdateWizardController) ((Wizard) w).getController()).getSubtitle());
                            SwingUtilities.invokeLater(w::dispose);
                            return true;
                        }
                    }
                    return false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        closer.start();
        find(tab(0), JButton.class, "Check Now...").doClick();
        // Joining waits until the closer has found and disposed the wizard, so the list holds its
        // one subtitle.
        closer.join();
        assertEquals(List.of("Select the Update Source"), seen);
    }

    @Test
    @Order(5)
    void configPageCommitsModeAndSchedule() throws Exception {
        List<Object> modes = new CopyOnWriteArrayList<Object>();
        // Records the payload of each event ID 16384, expected to be the new operating mode once
        // the change is committed.
        events().addServerListener("AutomaticUpdateEvents", new LocalEventListener() {
            public void processEvent(SEvent e) {
                if (e.getID() == 16384) {
                    modes.add(e.getPayload());
                }
            }
        });
        Container page = tab(0);
        // Choosing no checks and schedule index 1, then committing, must store operating mode 2
        // and a DAILY schedule in the automation.
        find(page, JRadioButton.class, "Do not check for updates").doClick();
        find(page, JComboBox.class).setSelectedIndex(1);
        ((AutoUpdateConfigNavObject) s_pages.get(0)).commitChanges();
        Automation a = Automation.getAutomationByName("AutomaticUpdateServerComponent");
        assertEquals("2", a.getActionInstance(0).getParentActionConfiguration().getProperty("Autoupdate", "OperatingMode"));
        assertTrue(a.getTriggerInstance(0).getParentTriggerConfiguration().getProperty("SCHEDULE_DB", "SCHEDULE_SPEC").startsWith("DAILY"));
        // The mode event is delivered in the background, so draining first makes the list complete
        // before it is compared.
        EventDelivery.drain();
        assertEquals(List.of("2"), modes);
    }

    @Test
    @Order(6)
    void serverBroadcastsAreShownToTheUser() throws Exception {
        List<Object> shown = new CopyOnWriteArrayList<Object>();
        // The reply is set up before posting, so the dialog the event opens is answered and its
        // message recorded without blocking delivery.
        answerNextDialog(0, shown::add);
        events().postEvent(new SEvent("AutomaticUpdateEvents", 65536, ""));
        EventDelivery.drain();
        answerNextDialog("No", shown::add);
        events().postEvent(new SEvent("AutomaticUpdateEvents", 256, ""));
        EventDelivery.drain();
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).toString().contains("shutdown initiated"));
        assertTrue(shown.get(1).toString().contains("restart"));
    }

    @Test
    @Order(7)
    void unansweredMessageHoldsNoOtherClientListener() throws Exception {
        // A second client listener on the same category checks that a dialog left open for event
        // 8192 does not hold back later events from other listeners.
        List<Long> heard = new CopyOnWriteArrayList<Long>();
        LocalEventListener other = new LocalEventListener() {
            public void processEvent(SEvent e) {
                heard.add(e.getID());
            }
        };
        LocalEventServer client = (LocalEventServer) launcher().getClientMgr().getInterface("CLIENT_EVENT_SERVER");
        client.addServerListener("AutomaticUpdateEvents", other);
        List<Object> shown = new CopyOnWriteArrayList<Object>();
        try {
            events().postEvent(new SEvent("AutomaticUpdateEvents", 8192, ""));
            // Waits until the message dialog is showing, still unanswered, before the next event
            // is posted.
            EventDelivery.await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
            events().postEvent(new SEvent("AutomaticUpdateEvents", 32768, "Network event"));
            EventDelivery.await(() -> heard.size() == 2);
            assertEquals(List.of(8192L, 32768L), heard);
        } finally {
            // The open dialog is answered in finally so a failed assertion cannot leave it
            // blocking later tests; the listener is removed once the message is recorded.
            answerNextDialog(0, shown::add);
            EventDelivery.await(() -> !shown.isEmpty());
            client.removeServerListener("AutomaticUpdateEvents", other);
        }
        assertTrue(shown.get(0).toString().contains("updates available"));
    }

    @Test
    @Order(8)
    void updateUntickedInTheSortedListIsTheOneLeftOut() throws Exception {
        // AU_C6 is listed before AU_C5, so only sorting by the name column puts AU_C5 in row 0.
        Files.writeString(new File(SITE, "updates.prp").toPath(), "Updates {\n"
                + descrip("AU_C6", "au_c6.zip") + descrip("AU_C5", "au_c5.zip") + "}\n");
        pkg(SITE, "AU_C5", descrip("AU_C5", "au_c5.zip"));
        pkg(SITE, "AU_C6", descrip("AU_C6", "au_c6.zip"));
        AutoUpdateWizardController c = new AutoUpdateWizardController();
        c.next();
        waitFor("the update list", () -> c.getStep() == 3);
        SortableTable table = find((Container) c.getPane(3), SortableTable.class);
        SwingUtilities.invokeAndWait(() -> {
            // Clicking header column 2 sorts the table, then row 0 is unticked; AU_C5 must be the
            // update left out, so the tick follows the sorted row rather than the list order.
            java.awt.Rectangle r = table.getTableHeader().getHeaderRect(2);
            table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false));
            assertEquals("AU_C5", table.getValueAt(0, 2));
            table.editCellAt(0, 0);
            ((JCheckBox) table.getEditorComponent()).doClick();
            table.getCellEditor().stopCellEditing();
        });
        assertNull(c.validateStep());
        c.next();
        waitFor("AU_C6 in the history", () -> inHistory("AU_C6"));
        c.destroy();
        // AU_C5 must be neither recorded in the history nor installed.
        assertFalse(inHistory("AU_C5"));
        assertFalse(new File(INSTALLED, "AU_C5.txt").exists());
    }

    @Test
    @Order(9)
    void failedInstallCallIsShownAndTheWizardCanBeClosed() throws Exception {
        Files.writeString(new File(SITE, "updates.prp").toPath(), "Updates {\n" + descrip("AU_C7", "au_c7.zip") + "}\n");
        pkg(SITE, "AU_C7", descrip("AU_C7", "au_c7.zip"));
        // The static server interface is swapped for a proxy whose applyUpdates throws
        // RemoteException; every other call is passed to the real interface, unwrapping
        // InvocationTargetException so the real exception reaches the wizard.
        Field remote = AutoUpdateClientComponent.class.getDeclaredField("s_serverInterface");
        remote.setAccessible(true);
        AutoUpdateServerIF real = (AutoUpdateServerIF) remote.get(null);
        // The server connection is lost when the updates are to be installed.
        remote.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AutoUpdateServerIF.class },
                (proxy, m, args) -> {
                    if (m.getName().equals("applyUpdates")) {
                        throw new RemoteException("connection refused");
                    }
                    try {
                        return m.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        AutoUpdateWizardController c = new AutoUpdateWizardController();
        try {
            c.next();
            waitFor("the update list", () -> c.getStep() == 3);
            assertNull(c.validateStep());
            c.next();
            JTextArea status = find((Container) c.getPane(4), JTextArea.class);
            // Waits until the enabled button value is 16 and the status area reports the failure;
            // finally puts the real interface back even if a wait times out.
            waitFor("the close button", () -> c.getEnabledButtons() == 16);
            waitFor("the error", () -> status.getText().contains("could not be installed"));
        } finally {
            remote.set(null, real);
            c.destroy();
        }
        // applyUpdates never reached the server, so AU_C7 must not appear in the history.
        assertFalse(inHistory("AU_C7"));
    }
}
