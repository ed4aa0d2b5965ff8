/*
 * Tests the scheduled automatic install when its timer fires while a client's "shutdown initiated"
 * dialog is open. The test builds the server's private UpdateTask by reflection and fills its
 * update list and timer fields. It then fires the timer on a thread of its own, which must end
 * within ten seconds. It then waits for the status file to name AU_RS. The dialog must still be
 * showing and an event with id 65536 must have been posted. Only then does the test press OK and
 * check the installed file.
 */
package com.hp.nis.autoupdate.server;

import static com.hp.nis.autoupdate.AutoUpdateSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.MultiTimer;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The scheduled automatic install, when its wait is over, while a client shows the shutdown message. */
class ScheduledInstallTest {
    @Test
    void theInstallGoesOnWhileTheClientsShutdownMessageIsOpen() throws Exception {
        launcher();
        List<SEvent> got = new CopyOnWriteArrayList<SEvent>();
        events().addServerListener("AutomaticUpdateEvents", new LocalEventListener() {
            public void processEvent(SEvent e) {
                got.add(e);
            }
        });
        pkg(new File(DOWNLOADS), "AU_RS", descrip("AU_RS", "au_rs.zip", "StopServices=ALL_EXCEPT_DB"));
        // The update task as the scheduled check leaves it; its timer fires after the wait.
        Constructor<?> c = Class.forName(AutoUpdateServer.class.getName() + "$UpdateTask").getDeclaredConstructor(AutoUpdateServer.class);
        c.setAccessible(true);
        Object task = c.newInstance(server());
        set(task, "m_updates", only(server().getUpdatesLocal(CLIENT, DOWNLOADS), "AU_RS"));
        set(task, "m_timer", new MultiTimer(3600000L, e -> { }));
        Thread timer = new Thread(() -> ((com.hp.jcore.util.TimerListener) task).timerFired(new EventObject(this)));
        timer.start();
        // The join waits at most ten seconds; a live thread afterwards would mean timerFired
        // blocked on the open dialog.
        timer.join(10000);
        assertFalse(timer.isAlive(), "the timer's thread went on");
        File status = new File(DOWNLOADS, "autoupdatestatus.pdb");
        waitFor("the updater's status", () -> {
            try {
                return status.isFile() && Files.readString(status.toPath()).contains("AU_RS");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        // The install has gone on even though the dialog is still open.
        JOptionPane shown = shutdownMessage();
        assertNotNull(shown, "the client's message is still open");
        assertTrue(got.stream().anyMatch(e -> e.getID() == 65536L));
        // The dialog is answered on the event dispatch thread, and invokeAndWait returns only
        // after the value is set.
        SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
        assertEquals("installed by AU_RS", Files.readString(new File(INSTALLED, "AU_RS.txt").toPath()));
    }

    /**
     * Scans all windows for a showing JDialog whose JOptionPane message contains "shutdown
     * initiated", and returns null when there is none.
     */
    private static JOptionPane shutdownMessage() {
        for (Window w : Window.getWindows()) {
            JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
            if (pane != null && String.valueOf(pane.getMessage()).contains("shutdown initiated")) {
                return pane;
            }
        }
        return null;
    }

    /**
     * getDeclaredField searches only the object's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static void set(Object o, String field, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }
}
