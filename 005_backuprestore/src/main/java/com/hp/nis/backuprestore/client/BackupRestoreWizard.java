/*
 * Wizard controller for backup and restore that supplies the five step screens and gives the steps
 * access to server data through the client component's remote interface. Steps share state through
 * it: BackupStep stores the finish message here. The path and auto-update helpers turn remote
 * failures into a logged trace with a null or empty result instead of an exception.
 */
package com.hp.nis.backuprestore.client;

import com.hp.nis.gui.wizard.BaseWizard;
import com.hp.nis.gui.wizard.BaseWizardController;
import com.hp.nis.gui.wizard.WizardStepIF;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.Resource;

import java.rmi.RemoteException;

/**
 * This is the BackupRestoreWizard - guides the user through a backup or
 * restore
 *
 * @see BaseWizard
 */
public class BackupRestoreWizard extends BaseWizardController {

    private BaseWizard parentWindow;
    private WelcomeStep m_welcome;

    /**
     * Read through getFinishMsg; BackupStep.next overwrites it before and after asking the user
     * for confirmation.
     */
    private String m_finishMsg = null;

    public static final Resource res = new Resource(
            "com.hp.nis.backuprestore.client.resource.backuprestore");
    private static final int NUMSTEPS = 4;
    // Steps
    public static final int STEP_WELCOME = 0;
    public static final int STEP_START = 1;
    public static final int STEP_BACKUP = 2;
    public static final int STEP_RESTORE = 3;
    public static final int STEP_FINISH = 4;

    /**
     * Creates the backup/restore wizard
     */
    public BackupRestoreWizard() {
        super("PCM Backup and Restore Utility");
    }

    /**
     * Creates the wizard steps
     * @return the wizard steps
     */
    protected WizardStepIF[] createWizardScreens() {

        m_welcome = new WelcomeStep(this);

        WizardStepIF[] screens = { m_welcome, new StartStep(),
                new BackupStep(this), new RestoreStep(this),
                new FinishStep(this) };

        return screens;
    }

    public void setParentWindow(BaseWizard window) {
        this.parentWindow = window;
    }

    public String getHelpID() {
        // Uses the current step number directly as an index into the screen array.
        return (getWizardScreens()[getStep()]).getHelpID();
    }

    public String getAUVersion() {
        try {
            // The configured version has its dots replaced by underscores before the server
            // lookup, for example 3.2.1 becomes 3_2_1; a RemoteException yields null.
            String version = TreeComponent.getAppUIConfig().getString(
                    null, "VERSION_NUMBER");

            String auVersion = BackupRestoreClientComponent.getRemoteServer()
                    .getAutoUpdateVersion(version.replace(".", "_"));
            return auVersion;
        } catch (RemoteException re) {
            BackupRestoreClientComponent.trace(5,
                    "-----Remote Exception-----" + re);
            return null;
        }
    }

    public String getAUVersionMM(String mmVersion) {
        try {
            return BackupRestoreClientComponent.getRemoteServer()
                    .getAutoUpdateVersionMM(mmVersion);
        } catch (RemoteException re) {
            BackupRestoreClientComponent.trace(5,
                    "-----Remote Exception-----" + re);
            return null;
        }
    }
    
    public String getAUVersionNI(String niVersion) {
        try {
            return BackupRestoreClientComponent.getRemoteServer()
                    .getAutoUpdateVersionNI(niVersion);
        } catch (RemoteException re) {
            BackupRestoreClientComponent.trace(5,
                    "-----Remote Exception-----" + re);
            return null;
        }
    }

    public String getAUVersionIDM(String idmVersion) {
        try {
            return BackupRestoreClientComponent.getRemoteServer()
                    .getAutoUpdateVersionIDM(idmVersion);
        } catch (RemoteException re) {
            BackupRestoreClientComponent.trace(5,
                    "-----Remote Exception-----" + re);
            return null;
        }
    }
    public String getFinishMsg() {
        return m_finishMsg;
    }

    public void setFinishMsg(String msg) {
        m_finishMsg = msg;
    }

    public String getServerPath() {
        try {
            String backupPath = BackupRestoreClientComponent.getRemoteServer()
                    .getPath();
            // The server reports the string None when it has no path. That becomes an empty
            // string, as does a remote failure, so callers get an empty string rather than the
            // sentinel.
            if (!backupPath.equals("None"))
                return backupPath;
            else
                return "";
        } catch (RemoteException re) {
            BackupRestoreClientComponent.trace(
                    5,
                    "-----Remote Exception-----" + re);
            return "";
        }
        
    }

    public String getBackupFileName() {
      try {
          String backupFile = BackupRestoreClientComponent.getRemoteServer()
                  .getBackupFileName();
          // Same None-to-empty mapping and failure handling as getServerPath, applied to the
          // backup file name.
          if (!backupFile.equals("None"))
              return backupFile;
          else
              return "";
      } catch (RemoteException re) {
          BackupRestoreClientComponent.trace(
                  5,
                  "-----Remote Exception-----" + re);
          return "";
      }
      
    }
    
}
