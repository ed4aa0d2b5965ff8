package com.hp.nis.backuprestore.client;

import java.awt.BorderLayout;

import javax.swing.JTextArea;

/**
 * Last step of the wizard: tells whether the backup or restore has started or was aborted.
 */
public class FinishStep extends StepBase {
    private final BackupRestoreWizard m_brw;
    private final JTextArea m_msg = new JTextArea(6, 40);

    public FinishStep(BackupRestoreWizard brw) {
        super(BackupRestoreWizard.res.getString("finish_title"),
                BackupRestoreWizard.res.getString("finish_description"),
                BackupRestoreWizard.STEP_FINISH, "BACKUP_RESTORE_FINISH");
        m_brw = brw;
        setLayout(new BorderLayout());
        // Read-only, transparent and word-wrapped, so the message reads like a label that fits any
        // length.
        m_msg.setEditable(false);
        m_msg.setOpaque(false);
        m_msg.setLineWrap(true);
        m_msg.setWrapStyleWord(true);
        add(m_msg, BorderLayout.CENTER);
    }

    /** Shows the message that the backup or restore step left. */
    public void start() {
        // The text is read here, not in the constructor, because the backup or restore step sets
        // it only after it has run.
        m_msg.setText(m_brw.getFinishMsg());
    }

    public String getMessage() {
        return m_msg.getText();
    }

    /** Only Finish is offered: the operation has already been started or aborted. */
    public int getEnabledButtons() {
        return FINISH_BUTTON;
    }

    /**
     * Leaving this step always counts as Finish.
     */
    public int getExitType() {
        return FINISH_BUTTON;
    }
}
