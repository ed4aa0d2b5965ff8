/*
 * Tests the Backup&Restore toolbar button and BackupRestoreWizard against components started once
 * for the class by the shared launcher(). The wizard is driven in code: next() returns null when
 * it moved on, or the step's refusal message. A confirmation dialog is answered by
 * answerNextDialog, which is armed just before the next() that brings the dialog up. The backup
 * test waits for the Result file the backup program writes in the working directory. The restore
 * test builds its own backup with Util.doZip.
 */
package com.hp.nis.backuprestore.client;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.backuprestore.BackupRestoreSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.backuprestore.common.Util;
import com.hp.nis.gui.wizard.BaseWizard;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each test in a separate thread with a 120 s limit, so a dialog nobody answers or a wait
 * that never ends fails the test instead of blocking the run.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class BackupRestoreClientTest {
    /**
     * A fresh temporary directory for each test, used as the backup destination and to hold the
     * fake and real zips.
     */
    @TempDir
    Path m_dir;

    @BeforeAll
    static void start() throws Exception {
        // Only the first call runs setup.sh and starts the components; later calls in the tests
        // return the same launcher.
        launcher();
    }

    /**
     * Finds the toolbar button by its exact text and fails the test when none is there.
     */
    private static AbstractButton button() throws Exception {
        for (Component c : launcher().getBaseUI().getToolBar().getComponents()) {
            if (c instanceof AbstractButton && "Backup&Restore".equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError("no Backup&Restore button");
    }

    /**
     * Welcome, then StartStep with the chosen kind, then one more next(). The caller's declared
     * type picks the step; because of erasure, a mismatch throws ClassCastException where the
     * result is assigned.
     */
    private static <T extends StepBase> T walkTo(BackupRestoreWizard wiz, boolean backup) {
        wiz.start();
        assertNull(wiz.next());
        ((StartStep) wiz.getCurrentScreen()).setBackup(backup);
        assertNull(wiz.next());
        @SuppressWarnings("unchecked")
        T step = (T) wiz.getCurrentScreen();
        return step;
    }

    @Test
    void toolbarButtonIsGatedByTheLicence() throws Exception {
        AbstractButton b = button();
        assertFalse(b.isEnabled(), "the licence refuses, so the button stays disabled");
        // Counts the windows first, so any wizard the click opened would show up as an extra
        // window.
        int windows = Window.getWindows().length;
        // Calls the listener directly, since a disabled button ignores clicks; the unchanged count
        // shows the action itself checks compliance.
        b.getActionListeners()[0].actionPerformed(new ActionEvent(b, 0, "click"));
        assertEquals(windows, Window.getWindows().length, "no wizard opens without compliance");
        BaseWizard wizard = new BaseWizard(new BackupRestoreWizard(), launcher().getBaseUI().getAppWin());
        assertEquals("PCM Backup and Restore Utility", wizard.getTitle());
        assertEquals("BACKUP_RESTORE_WELCOME", wizard.getController().getHelpID());
        wizard.dispose();
    }

    @Test
    void wizardWalksWelcomeStartRestoreAndBackup() {
        BackupRestoreWizard wiz = new BackupRestoreWizard();
        RestoreStep restore = walkTo(wiz, false);
        assertEquals(BackupRestoreWizard.STEP_RESTORE, wiz.getStep());
        assertEquals("Restore", restore.getTitle());
        wiz.back();
        assertEquals(BackupRestoreWizard.STEP_START, wiz.getStep());
        ((StartStep) wiz.getCurrentScreen()).setBackup(true);
        assertNull(wiz.next());
        assertEquals(BackupRestoreWizard.STEP_BACKUP, wiz.getStep());
        assertEquals("BACKUP", wiz.getHelpID());
    }

    @Test
    void backupStepChecksThePathAndStartsTheBackup() throws Exception {
        BackupRestoreWizard wiz = new BackupRestoreWizard();
        BackupStep step = walkTo(wiz, true);
        JTextField path = find(step, JTextField.class);
        assertTrue(find(step, JButton.class).isEnabled(), "Browse is offered to a client on the server's machine");
        path.setText("");
        assertTrue(wiz.next().startsWith("Path is empty"));
        path.setText("/no/such/dir");
        assertTrue(wiz.next().startsWith("Wrong path"));
        File dir = m_dir.toFile();
        path.setText(dir.getPath());
        // waitForResult accepts any Result with Operation=Backup, so a file left by an earlier run
        // would be read as this one's.
        new File("Result").delete();
        // The answering thread polls every 100 ms for up to 30 s, so it must be started before
        // next() shows the dialog.
        answerNextDialog(JOptionPane.OK_OPTION);
        assertNull(wiz.next());
        assertEquals(BackupRestoreWizard.STEP_FINISH, wiz.getStep());
        assertTrue(((FinishStep) wiz.getCurrentScreen()).getMessage().contains("Backup operation has started"));
        PropertyDB result = waitForResult("Backup");
        assertEquals("Successful", result.getString(null, "Result"));
        // The File key holds only the zip's name, which Util.doZip builds, so it is resolved
        // against the chosen directory.
        File zip = new File(dir, result.getString(null, "File"));
        // Entry names use a backslash, as Util.addToZip writes them.
        assertTrue(zipEntry(zip, "backupfiles\\Manifest.prp").contains("VERSION_NUMBER=1.0"));
    }

    @Test
    void restoreStepChecksTheFileAndCanBeAborted() throws Exception {
        BackupRestoreWizard wiz = new BackupRestoreWizard();
        RestoreStep step = walkTo(wiz, false);
        File notZip = m_dir.resolve("notzip.zip").toFile();
        // An empty file with a .zip name still fails the check, so the check goes beyond the
        // extension.
        Files.writeString(notZip.toPath(), "");
        find(step, JTextField.class).setText(notZip.getPath());
        assertEquals("This is not a valid PCM Backup file.", wiz.next());

        File dir = m_dir.toFile();
        PropertyDB manifest = new PropertyDB("MANIFEST");
        manifest.setString(null, "VERSION_NUMBER", "1.0");
        manifest.setString(null, "DESCRIPTION", "No AutoUpdate");
        for (String p : new String[] { "MM_", "NI_", "IDM_" }) {
            manifest.setString(null, p + "VERSION_NUMBER", "Not Available");
            manifest.setString(null, p + "DESCRIPTION", "No AutoUpdate");
        }
        // Version 1.0 plus the MM_, NI_ and IDM_ entries is the manifest the restore step accepts.
        manifest.store(new File("backupfiles/Manifest.prp"), true);
        String zip = Util.doZip(dir.getPath());
        // Removes the working folder so that later tests zip only what they put there themselves.
        Util.dirDelete(new File("backupfiles"));
        find(step, JTextField.class).setText(new File(dir, zip).getPath());
        // Cancel at the confirmation stops the restore, and the wizard still ends on FinishStep.
        answerNextDialog(JOptionPane.CANCEL_OPTION);
        assertNull(wiz.next(), "a backup of these versions is valid");
        assertEquals("PCM Restore operation aborted.", ((FinishStep) wiz.getCurrentScreen()).getMessage());
    }

    @Test
    void userEventsRecheckTheButton() throws Exception {
        LocalEventServer events = (LocalEventServer) launcher().getClientMgr().getInterface("CLIENT_EVENT_SERVER");
        events.postEvent(new SEvent("UserMgr", 1, "Administrator"));
        events.postServerEvent(new SEvent("UserEdited", 1, "Administrator"));
        // Delivers the queued events before the check, so the button has been re-checked by then.
        EventDelivery.drain();
        assertFalse(button().isEnabled(), "allowed user, but no licence compliance");
    }
}
