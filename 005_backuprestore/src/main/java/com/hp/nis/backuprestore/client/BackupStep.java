/*
 * Wizard step where the user picks a server-side directory for a backup and then starts it.
 * Components are built lazily on the first start call, and the text field is prefilled with the
 * path the server reports. Browse is offered only when the server says this client runs on the
 * same host. validateStep checks the path on the server before next asks for confirmation and
 * launches BackupThread. That thread gathers version data and makes the remote backup call off the
 * UI thread, while the message shown afterwards comes from the finish message stored on the
 * wizard.
 */
package com.hp.nis.backuprestore.client;

import com.hp.nis.tree.TreeComponent;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is the Backup step of the wizard
 *
 */
public class BackupStep extends StepBase {

    /**
     * Guards against rebuilding the components each time the step is shown again.
     */
    private boolean initiated;
    private String m_path;
    private BackupRestoreWizard m_brw;

    private JPanel contentPanel;
    private JLabel label2;
    private JTextField m_backuptf;
    private JButton m_backupPathBtn;

    public BackupStep(final BackupRestoreWizard brw) {
        super(BackupRestoreWizard.res.getString("backup_title"),
                BackupRestoreWizard.res.getString("backup_description"),
                BackupRestoreWizard.STEP_BACKUP,
                "BACKUP");
        this.m_brw = brw;

    }

    /**
     * This method is used for initialising the components of the backup step
     */
    private void initComponents() {

        contentPanel = new JPanel();
        label2 = new JLabel();
        m_backuptf = new JTextField();
        m_backupPathBtn = new JButton();

        // ======== contentPanel ========
        {
            // Null layout: every component is placed with explicit bounds, so the preferred size
            // has to be computed by hand below.
            contentPanel.setLayout(null);

            // ---- label2 ----
            label2.setText("Path");
            contentPanel.add(label2);
            label2.setBounds(10, 80, 40, 20);

            contentPanel.add(m_backuptf);
            m_backuptf.setText(m_brw.getServerPath());
            m_backuptf.setBounds(50, 80, 220,
                    m_backuptf.getPreferredSize().height);

            // ---- m_backupPathBtn ----
            m_backupPathBtn.setText("Browse");
            // Browse is usable only when the server treats this client's address as local; a
            // failed check disables it.
            m_backupPathBtn.setEnabled(checkLocal());
            m_backupPathBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Whatever PathAction returns replaces the field's text, including the server
                    // default when the chooser is cancelled.
                    m_backuptf.setText(PathAction(e));
                }
            });
            contentPanel.add(m_backupPathBtn);
            m_backupPathBtn.setBounds(280, 80, 90,
                    m_backupPathBtn.getPreferredSize().height);

            {
                // compute preferred size
                Dimension preferredSize = new Dimension();
                for (int i = 0; i < contentPanel.getComponentCount(); i++) {
                    Rectangle bounds = contentPanel.getComponent(i).getBounds();
                    preferredSize.width = Math.max(bounds.x + bounds.width,
                            preferredSize.width);
                    preferredSize.height = Math.max(bounds.y + bounds.height,
                            preferredSize.height);
                }
                Insets insets = contentPanel.getInsets();
                preferredSize.width += insets.right;
                preferredSize.height += insets.bottom;
                contentPanel.setPreferredSize(preferredSize);
            }
        }
        add(contentPanel);
        contentPanel.setBounds(5, 10, 375, 230);

        // compute preferred size
        Dimension preferredSize = new Dimension();
        // Same extent calculation for the step itself: the content panel at 5,10 with size 375 by
        // 230 gives 380 by 240 before insets.
        for (int i = 0; i < this.getComponentCount(); i++) {
            Rectangle bounds = this.getComponent(i).getBounds();
            preferredSize.width = Math.max(bounds.x + bounds.width,
                    preferredSize.width);
            preferredSize.height = Math.max(bounds.y + bounds.height,
                    preferredSize.height);
        }
        Insets insets = this.getInsets();
        preferredSize.width += insets.right;
        preferredSize.height += insets.bottom;
        this.setPreferredSize(preferredSize);
    }

    /**
     * Invoked before step is shown, used by screen to prepare itself before
     * being displayed.
     */
    public void start() {
        // getPath and validateStep read the text field, so start must run before either of them.
        if (!initiated) {
            initComponents();
            initiated = true;
        }
    }

    /**
     * Returns the id of the next screen.
     *
     * @return The id of the next screen
     */
    public int getNextStep() {
        // Always goes to the finish step, whether or not the backup was confirmed.
        return BackupRestoreWizard.STEP_FINISH;
    }

    /**
     * Method is executed when the user clicks Next, and is guaranteed to have
     * successfully been validated.
     */
    public void next() {

        // The abort message is stored first so that a cancelled dialog leaves it in place. Only OK
        // replaces it and starts the thread, and next returns without waiting for the backup.
        m_brw.setFinishMsg("PCM Backup operation aborted.");
        int option = JOptionPane.showConfirmDialog(
                this,
                "This will shut down the PCM services.\n Stopping the services will disconnect all clients which are connected to this server.\n Do you want to continue?",
                "Warning!", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        
        if(option == JOptionPane.OK_OPTION) {
            m_brw.setFinishMsg("PCM Backup operation has started. \nThis would shutdown the PCM services and all clients would lose their connectivity to the \nmanagement server.");
            BackupThread backupThread = new BackupThread();
            backupThread.start();
        }
    }

    /**
     * Validates the form.
     *
     * @return An error message if the form is invalid, null otherwise
     */
    public String validateStep() {
        // something must have been entered
        if (getPath().trim().equals("")) {
            // Whitespace-only input counts as empty; a null return from this method means the step
            // is valid.
            return "Path is empty. Provide a valid directory path where the backed up file needs to be saved.";
        }

        try {
            // The server decides whether the path is acceptable; a remote failure is reported as
            // an error message instead of passing validation.
            boolean res = BackupRestoreClientComponent.getRemoteServer()
                    .validatePath(getPath());
            if (!res) {
                return "Wrong path provided. You must provide a valid location.";
            }
            return null;
        } catch (RemoteException re) {
            BackupRestoreClientComponent.trace(5,
                    "-----Remote Exception-----" + re);
            return "Remote error";
        }
    }

    public String getPath() {
        return m_backuptf.getText();
    }

    /**
     *
     * Browse for a path action handler
     *
     */
    private String PathAction(ActionEvent ae) {
        String backup_path = m_brw.getServerPath();
        // The chooser opens at the server path and allows only directories; cancelling returns
        // that server path, not the text currently in the field.
        JFileChooser fc = new JFileChooser(backup_path);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        fc.showOpenDialog(this);
        File f = fc.getSelectedFile();
        if (f != null) {
            return f.getAbsolutePath();
        } else
            return backup_path;
    }

    private boolean checkLocal() {

        try {
            // Sends this machine's IP address to the server, which decides whether the client is
            // local; either exception counts as not local.
            boolean isLocal = BackupRestoreClientComponent.getRemoteServer()
                    .checkLocal(
                            InetAddress.getLocalHost().getHostAddress());
            return isLocal;
        } catch (UnknownHostException uhe) {
            BackupRestoreClientComponent.stackTrace(
                    5,
                    "-----Unknown Host Exception-----", uhe);
            return false;
        } catch (RemoteException re) {
            BackupRestoreClientComponent.stackTrace(
                    5,
                    "-----Remote Exception-----", re);
            return false;
        }
    }

    private class BackupThread extends Thread {

        public void run() {
            // Reads the main, MM, NI and IDM version numbers from the application UI config.
            String m_versionNumber = TreeComponent.getAppUIConfig()
                    .getString(null, "VERSION_NUMBER");
            String m_versionNumberMM = TreeComponent.getAppUIConfig()
                    .getString(null, "MM_VERSION_NUMBER");
            String m_versionNumberNI = TreeComponent.getAppUIConfig()
                    .getString(null, "NI_VERSION_NUMBER");
            String m_versionNumberIDM = TreeComponent.getAppUIConfig()
                    .getString(null, "IDM_VERSION_NUMBER");

            try {
                // The main auto-update version is always queried. Each of the other three is
                // queried only when its version number exists; otherwise the version becomes Not
                // Available and its auto-update value stays No AutoUpdate. A remote failure in any
                // lookup gives null rather than an exception.
                String m_auVersion = m_brw.getAUVersion();
                String m_auVersionMM = "No AutoUpdate";
                String m_auVersionIDM = "No AutoUpdate";
                String m_auVersionNI = "No AutoUpdate";
                if (m_versionNumberMM != null) {
                    m_auVersionMM = m_brw.getAUVersionMM(m_versionNumberMM);
                } else {
                    m_versionNumberMM = "Not Available";
                }
                if (m_versionNumberNI != null) {
                    m_auVersionNI = m_brw.getAUVersionNI(m_versionNumberNI);
                } else {
                    m_versionNumberNI = "Not Available";
                }
                if (m_versionNumberIDM != null) {
                    m_auVersionIDM = m_brw.getAUVersionIDM(m_versionNumberIDM);
                } else {
                    m_versionNumberIDM = "Not Available";
                }
                // Passes the path and the four version and auto-update pairs to the server. A
                // RemoteException here is only traced, and the finish message already says the
                // backup started.
                BackupRestoreClientComponent.getRemoteServer()
                        .performBackup(getPath(), m_versionNumber, m_auVersion,
                                m_versionNumberMM, m_auVersionMM,
                                m_versionNumberNI, m_auVersionNI,
                                m_versionNumberIDM, m_auVersionIDM);

            } catch (RemoteException re) {
                BackupRestoreClientComponent.trace(5,
                        "-----Remote Exception-----" + re);
            }
        }
    }

}
