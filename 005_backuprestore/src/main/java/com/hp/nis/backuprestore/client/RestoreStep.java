/*
 * Builds the restore step of the backup/restore wizard. The step holds a path field, checks that
 * path against the remote server, and, once the user confirms, starts the restore on a background
 * thread. The constructor only reads four version strings from the UI configuration; start()
 * builds the Swing components once. validateStep() and RestoreThread both read the path through
 * getPath(), so they depend on start() having created the text field first. The wizard object
 * passed in supplies the default server path and backup file name, and it receives the finish
 * message.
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

public class RestoreStep extends StepBase {
	
        	/*
	 * Variable to hold the current version number from the application UI configuration.
	 */
	private String m_versionNumber = null;
	/* Variables to hold the current versions of the MM, NI and IDM components*/
	private String m_versionMM = null;
	private String m_versionNI = null;
	private String m_versionIDM = null;

   /**
    * Passes the localized title, the description, the STEP_RESTORE number and help ID "RESTORE" to
    * StepBase; no components are built here.
    */
   public RestoreStep(BackupRestoreWizard brw) {
        super(BackupRestoreWizard.res.getString("restore_title"),
                            BackupRestoreWizard.res.getString ("restore_description"),
                            BackupRestoreWizard.STEP_RESTORE,"RESTORE");

        m_brw=brw;

	// Each lookup falls back to "Not Available" when its key is missing. validateStep() sends
	// these four strings unchanged to the server's checkFile.
	m_versionNumber = TreeComponent.getAppUIConfig().getString (null, "VERSION_NUMBER", "Not Available");
	m_versionMM = TreeComponent.getAppUIConfig().getString (null, "MM_VERSION_NUMBER", "Not Available");
	m_versionNI = TreeComponent.getAppUIConfig().getString (null, "NI_VERSION_NUMBER", "Not Available");
	m_versionIDM = TreeComponent.getAppUIConfig().getString (null, "IDM_VERSION_NUMBER", "Not Available");

    }
   
	/**
	 * Lays out the panel by hand with a null layout and fixed pixel bounds. Only start() calls
	 * this method, and only once.
	 */
	private void initComponents() {
        
        contentPanel = new JPanel();
        label2 = new JLabel();
        m_restoretf = new JTextField();
        m_restorePathBtn = new JButton();

        contentPanel.setLayout(null);

        label2.setText("Path");
        contentPanel.add(label2);
        label2.setBounds(10, 80, 40, 20);
        contentPanel.add(m_restoretf);

        // Prefills the path only when the server path is non-empty, adding File.separator unless
        // the path already ends in a slash or backslash. For example, "C:\bk" with "a.zip" gives
        // "C:\bk" + separator + "a.zip", while "C:\bk\" gives "C:\bk\a.zip".
        String backupPath=m_brw.getServerPath();
        if (!backupPath.equals("")){
            if (!backupPath.endsWith("\\") && !backupPath.endsWith("/"))
                m_restoretf.setText(backupPath + File.separator + m_brw.getBackupFileName());
            else
                m_restoretf.setText(backupPath + m_brw.getBackupFileName());
        }
        m_restoretf.setBounds(50, 80, 220, m_restoretf.getPreferredSize().height);

        m_restorePathBtn.setText("Browse");
	// checkLocal() returns false on any lookup or remote failure, so Browse is enabled only when
	// the server confirms this client's address; otherwise the path must be typed.
	m_restorePathBtn.setEnabled(checkLocal());
	m_restorePathBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// The chooser result always replaces the field. A cancelled dialog returns the default
			// server path plus backup file name, which overwrites any typed text.
			String path = PathAction(e);
                        m_restoretf.setText(path);
		}
	});
        contentPanel.add(m_restorePathBtn);
        m_restorePathBtn.setBounds(280, 80, 90, m_restorePathBtn.getPreferredSize().height);

        {
            // A null layout computes no preferred size, so it is taken as the farthest right and
            // bottom child edges plus the right and bottom insets. For example, the button ends at
            // 280+90=370, so the width is 370 plus insets.right.
            Dimension preferredSize = new Dimension();
            for(int i = 0; i < contentPanel.getComponentCount(); i++) {
                Rectangle bounds = contentPanel.getComponent(i).getBounds();
                preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
                preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
            }
            Insets insets = contentPanel.getInsets();
            preferredSize.width += insets.right;
            preferredSize.height += insets.bottom;
            contentPanel.setPreferredSize(preferredSize);
        }
        add(contentPanel);
        // These bounds are set before the next block runs, and that block measures them.
        // contentPanel is this panel's only child, so the result is 5+375=380 by 10+230=240, plus
        // insets.
        contentPanel.setBounds(5, 10, 375, 230);

        {
            Dimension preferredSize = new Dimension();
            for(int i = 0; i < getComponentCount(); i++) {
                Rectangle bounds = getComponent(i).getBounds();
                preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
                preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
            }
            Insets insets = getInsets();
            preferredSize.width += insets.right;
            preferredSize.height += insets.bottom;
            setPreferredSize(preferredSize);
        }

    }

    /**
     * Back returns to STEP_START and Next goes to STEP_FINISH, replacing StepBase's
     * plus-or-minus-one numbering.
     */
    public int getPreviousStep() {
            return BackupRestoreWizard.STEP_START;
    }

    public int getNextStep() {
            return BackupRestoreWizard.STEP_FINISH;
    }

   /**
    * The initiated flag keeps a return visit to this step from adding a second set of components.
    */
   public void start() {
       if (!initiated) {
           initComponents();
           initiated=true;
       }
   }

   /**
    * The "aborted" message is set first so that it stands if the dialog is cancelled or closed.
    * Only OK replaces it and starts the thread. next() returns at once; the restore's outcome is
    * not reported back here, and a RemoteException is only traced.
    */
   public void next() {
        m_brw.setFinishMsg("PCM Restore operation aborted.");
        int option = JOptionPane.showConfirmDialog(this,
                "This will shut down the PCM services.\n Stopping the services will disconnect all clients which are connected to this server.\n Do you want to continue?",
                "Warning!", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if (option == JOptionPane.OK_OPTION) {
            m_brw.setFinishMsg("PCM Restore operation has started. \nThis would shutdown the PCM services and all clients would lose their connectivity to the \nmanagement server.");

            RestoreThread restoreThread = new RestoreThread();
            restoreThread.start();
        }
   }

   /**
    * Returns whatever checkFile returns (null means the step is valid, under the StepBase
    * contract). A RemoteException yields "Remote error", which keeps the wizard from continuing.
    */
   public String validateStep() { 
	String state = null; 
        try {
        	state = BackupRestoreClientComponent.getRemoteServer().checkFile(getPath(), 
        	               m_versionNumber, m_versionMM, m_versionNI, m_versionIDM);
        }catch(RemoteException re){
		BackupRestoreClientComponent.trace(5, "-----Remote Exception-----" + re);
		state = "Remote error";
	}
        return state;
   }

    /**
     * Runs performRestore off the Swing event thread, so the dialog does not freeze while the
     * server works. The path is read when the thread runs.
     */
    private class RestoreThread  extends Thread{
         public void run(){
         try{
             BackupRestoreClientComponent.getRemoteServer().performRestore(getPath());
         }catch(RemoteException re){
             BackupRestoreClientComponent.trace(5, "-----Remote Exception-----" + re);
         }
    }
   }
    public String getPath(){
       return m_restoretf.getText();
   }
   /**
    * The chooser opens in the server path, with the ZipFileFilter added. It returns the chosen
    * file's absolute path, or the default path when nothing was selected.
    */
   private String PathAction(ActionEvent ae) {

	String backup_path = m_brw.getServerPath();

        JFileChooser fc = new JFileChooser(backup_path);
        fc.addChoosableFileFilter(new ZipFileFilter());
        fc.showOpenDialog(this);
        File f = fc.getSelectedFile();
        if(f!=null)
        {
            return f.getAbsolutePath();
        }
        return backup_path + File.separator + m_brw.getBackupFileName();
    
   }

   /**
    * Sends this host's address to the server, which decides whether the client is local. An
    * unknown host or a remote failure is logged and gives false.
    */
   private boolean checkLocal(){
       try{
           boolean isLocal = BackupRestoreClientComponent.getRemoteServer().checkLocal
                   (InetAddress.getLocalHost().getHostAddress());
           return isLocal;
       }catch(UnknownHostException uhe){
           BackupRestoreClientComponent.stackTrace(5, "-----Unknown Host Exception-----", uhe);
           return false;
       }catch(RemoteException re){
           BackupRestoreClientComponent.stackTrace(5, "-----Remote Exception-----", re);
           return false;
       }
   }

   private boolean m_finalState = false;
   private BackupRestoreWizard m_brw;
   private boolean initiated;

    private JPanel contentPanel;
    private JLabel label2;
    private JTextField m_restoretf;
    private JButton m_restorePathBtn;
}
