/*
 * Supplies the wizard's welcome page, with its title and description from the wizard's resource
 * bundle and BACKUP_RESTORE_WELCOME as its help ID.
 */
package com.hp.nis.backuprestore.client;

import com.hp.nis.gui.wizard.WelcomeWizardScreen;

public class WelcomeStep extends WelcomeWizardScreen {

	public WelcomeStep(BackupRestoreWizard brw) {
		super(BackupRestoreWizard.res.getString("welcome_title"), 
                    BackupRestoreWizard.res.getString("welcome_description"), 
                    "BACKUP_RESTORE_WELCOME");
	}
}
