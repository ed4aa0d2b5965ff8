package com.hp.nis.backuprestore.client;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Step 1 of the wizard: the user chooses between taking a backup and restoring one. The choice
 * is kept here and decides the next step.
 */
public class StartStep extends StepBase {
    /**
     * Backup is selected from the start, so one choice is always made.
     */
    private final JRadioButton m_backupRb = new JRadioButton("Backup the configuration and the database", true);
    private final JRadioButton m_restoreRb = new JRadioButton("Restore from a backup file");

    public StartStep() {
        super(BackupRestoreWizard.res.getString("start_title"),
                BackupRestoreWizard.res.getString("start_description"),
                BackupRestoreWizard.STEP_START, "BACKUP_RESTORE_START");
        // The group makes the two buttons exclusive, so "not backup" means restore.
        ButtonGroup group = new ButtonGroup();
        group.add(m_backupRb);
        group.add(m_restoreRb);
        JPanel choices = new JPanel(new GridLayout(2, 1, 0, 10));
        choices.add(m_backupRb);
        choices.add(m_restoreRb);
        add(choices);
    }

    /** Selects the backup (true) or the restore (false). */
    public void setBackup(boolean backup) {
        if (backup) {
            m_backupRb.setSelected(true);
        } else {
            m_restoreRb.setSelected(true);
        }
    }

    public boolean isBackup() {
        // Restore has no state of its own; it is whatever backup is not.
        return m_backupRb.isSelected();
    }

    public int getNextStep() {
        // The chosen operation decides the next page: the backup step or the restore step.
        return isBackup() ? BackupRestoreWizard.STEP_BACKUP : BackupRestoreWizard.STEP_RESTORE;
    }
}
