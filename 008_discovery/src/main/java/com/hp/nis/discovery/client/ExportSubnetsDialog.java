/*
 * Builds a non-modal dialog that writes every managed subnet, or only the subnets of one chosen
 * agent, to a text file in the format described below. The constructor fills the agent list from
 * the agents of type PCM. It then lays out the file field, the agent combo, the All Subnets check
 * box, the buttons and a status area with a progress bar. Export starts an ExportFile runnable on
 * its own thread. That thread never touches Swing directly; it queues the small DoGui runnables
 * onto the event dispatch thread. The Halt button and the export thread share the m_halt flag, and
 * both threads adjust the shared m_progressValue.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Subnet;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ExportSubnetsDialog
 * 
 * The file format is one line per subnet:
 * 
 * agent,subnet name,subnet address,subnetmask,default gateway[,fromIP,toIP]...
 * 
 */


public class ExportSubnetsDialog extends JDialog
{
    /**
     * Help topic id that the Help button passes to DiscoClientComponent.showHelpContext.
     */
    public static String HELP_CONTENT_ID_PATH = "exportSubnetsHelp";

    /**
     * Resource bundle for localized strings; only the dialog title is read from it here.
     */
    private static final Resource res = new Resource("com.hp.nis.discovery.client.resource.discoclient");
    private JFrame m_frame = null;
    private BaseUI m_baseui;
    private PropertyDB m_prpdb;
    private LocalEventServer m_ESvr ; 
    
    /**
     * Set by the Halt button on the event thread and polled by the export thread before each
     * subnet; it is reset to false at the start of every export.
     */
    private boolean m_halt = false;

    /**
     * Combo box entries, one per PCM agent, each in the form 'name (address)', which getAgentId
     * parses back.
     */
    private String[] m_ag=null;
    /**
     * Agent address used for a filtered export. It stays 0 until an export runs with an agent
     * selected, and it keeps its last value when the combo is empty.
     */
    private long m_agId = 0; 

    /**
     * Progress bar value from 0 to 100. updateProgressStatusGUI changes it on the export thread
     * and DoGuiStatusPanelUpdate changes it on the event thread.
     */
    private int m_progressValue = 0;

    private DiscoveryIF m_discoveryIF;

    private ExportSubnetsListener m_ExportSubnetsListener;
    private JPanel         panel1;
    private JPanel         panel2;  
    private JPanel         panela;  
    private JPanel         mainpnl;
    private JLabel         fileNameLabel;
    private JTextField     fileNameField;
    private JFileChooser   fileChooser;
    private JButton        fileChooserButton;
    private JButton        exportButton;
    private JButton        haltButton;
    private JButton        closeButton;
    private JButton        helpButton;
    private JPanel         statusPanel;
    private JProgressBar   progressBar;
    private JScrollPane    scrollPane;
    private JTextArea      statusArea;
    private JComboBox      agents;    
    private JLabel         agent;
    private JCheckBox      allDevices;
    
    public ExportSubnetsDialog(BaseUI base, JFrame frame,
			       DiscoveryIF discoIF, LocalEventServer eSvr, PropertyDB db)
    {
        // Non-modal, so the owner frame stays usable while an export runs.
        super(frame, false);
        setTitle(res.getString("export_subnets_dialog_title"));  

        m_baseui = base;
        m_frame = frame; 

        m_discoveryIF = discoIF;
        m_ESvr = eSvr; 
        m_prpdb = db;
	// The agent list is read once here, so agents added later do not appear until the dialog is
	// built again.
	Vector<Agent> domains = AgentMgrUtil.getAgentsByType("PCM");
	Iterator<Agent> iter = domains.iterator();
        int i =0;

	// Sized to the vector so that each agent fills exactly one slot, in iteration order.
	m_ag = new String[domains.size()]; 
	while (iter.hasNext()) {
	  Agent domain = iter.next();
	  // The agent's address serves as its id. Names under 20 characters are kept whole; longer
	  // ones are cut to the first 19 characters plus '..'. For name 'core' and address 42 the
	  // entry is 'core (42)'.
	  Long j = new Long(domain.getAddress());
	  System.out.println("AgentID == " + j.longValue() + " # of Agents " + domains.size());
	  // Only display 19 chars of agent name
	  if (domain.getName().length() < 20)
	    m_ag[i++] = domain.getName() + " (" + j.toString() + ")";
	  else
	    m_ag[i++] = domain.getName().substring(0,19) + ".." + " (" + j.toString() + ")"; 
	}
	
        // Must run after m_ag is filled, because initComponents hands that array to the combo box
        // model.
        initialize();
    }

    private void initialize()
    {
        int width = 600;
        int height = 400;
        Dimension dim = new Dimension(width, height);
        setPreferredSize(dim);
        // Closing through the window frame is routed through WindowCloser to close() instead of
        // the default action.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);  
        addWindowListener(new WindowCloser());  
        setLocation(com.hp.nis.gui.GuiUtils.windowCenter(m_frame, width, height));
        setResizable(true);     
        Container contentPanel = getContentPane();
        contentPanel.setLayout(new BorderLayout());

        // Creates panel1, panel2 and statusPanel, which the layout below needs; they are null
        // before this call.
        initComponents();      

        mainpnl = new JPanel(new BorderLayout()); 
        mainpnl.setBorder(new EmptyBorder(8,8,8,8));    
        panela = new JPanel(new BorderLayout());
        panela.add(panel1, BorderLayout.NORTH);
        panela.add(panel2, BorderLayout.CENTER);
        mainpnl.add(panela, BorderLayout.NORTH);
        mainpnl.add(statusPanel, BorderLayout.CENTER);        
        contentPanel.add(mainpnl, BorderLayout.CENTER);

        pack();
    }

    private void initComponents()
    {

        fileChooser = new JFileChooser();

        panel1 = new JPanel();
        panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
        fileNameLabel = new JLabel("File  ");
        fileNameField = new JTextField();
        fileChooserButton = new JButton("Browse...");
        fileChooserButton.addActionListener(new FileChooserActionListener());
       
        panel2 = new JPanel();
        exportButton = new JButton();
        haltButton = new JButton();    
        closeButton = new JButton();
        helpButton = new JButton();
        agent = new JLabel("Agent ");
        agents = new JComboBox();   
        // Starts disabled to match All Subnets being checked; the listener below keeps the two in
        // step.
        agents.setEnabled(false);
	allDevices = new JCheckBox();
	allDevices.setSelected(true);
        statusPanel = new JPanel(new BorderLayout());        
        progressBar = new JProgressBar();             
    
        // With no PCM agents the model is empty and getSelectedItem returns null, which
        // ExportActionListener checks for.
        agents.setModel(new DefaultComboBoxModel(m_ag));	

        panel1.setBorder(new TitledBorder(""));
        panel1.add(fileNameLabel);
        panel1.add(fileNameField);               
        panel1.add(Box.createHorizontalStrut(5));                
        panel1.add(fileChooserButton);
       
        panel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel2.add(agent);
	
	panel2.add(agents);

        allDevices.setText("All Subnets"); 
        panel2.add(allDevices);
        allDevices.addChangeListener(new ChangeListener(){
	  public void stateChanged(ChangeEvent e)
	  {
	    // The agent choice only matters for a filtered export, so the combo is enabled only while
	    // All Subnets is cleared.
	    if (allDevices.isSelected()) 
              agents.setEnabled(false); 
            else
              agents.setEnabled(true); 
	  }
	});

        exportButton.setText("Export");
        exportButton.setActionCommand("Export");
        exportButton.addActionListener(new ExportActionListener());    
        panel2.add(exportButton);
           
        haltButton.setText("Halt");
        haltButton.setActionCommand("Halt");
        // Halt is enabled only while an export thread runs; DoGuiImportDone disables it again.
        haltButton.setEnabled(false);
        haltButton.addActionListener(new HaltActionListener());    
        panel2.add(haltButton);

        closeButton.setText("Close");
        closeButton.setActionCommand("Close");
        closeButton.addActionListener(new CloseActionListener());
        panel2.add(closeButton);

        helpButton.setText("Help");
        helpButton.setActionCommand("Help");
        helpButton.addActionListener(new HelpActionListener());
        panel2.add(helpButton);
        
        statusPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Status"));
        statusPanel.add(progressBar, BorderLayout.NORTH);
	progressBar.setVisible(true);

        statusArea = new JTextArea(5,20);        
        statusArea.setMargin(new Insets(5,5,5,5));
        statusArea.setEditable(false);
        scrollPane = new JScrollPane(statusArea);
        statusPanel.add(scrollPane, BorderLayout.CENTER);  
    }

    private void close()
    {
        dispose(); 
    } 

    void updateProgressStatusGUI(int val) {
    
        // 0 and 100 are set as absolute values; any other argument is a step added to the current
        // value. When the sum passes 100 it falls back to 50, so the bar keeps moving. For
        // example, at 95 a step of 10 gives 105, which becomes 50.
        if (val == 0 || val == 100) {
            m_progressValue = val;
        } 
        else { 
            m_progressValue += val;
            if (m_progressValue > 100) {
             m_progressValue = 50;
            }
        } 

        // The value is captured now, so the bar shows this step even if m_progressValue changes
        // again before the event thread runs.
        SwingUtilities.invokeLater(new DoGuiProgressUpdate(m_progressValue));
    } 

    void updateStatusPanelGUI(String txt) {
        SwingUtilities.invokeLater(new DoGuiStatusPanelUpdate(txt));
    } 

    void clearStatusPanelGUI() {
        SwingUtilities.invokeLater(new DoGuiStatusPanelClear());
    } 

    void displayWarnMesgGUI(String mesg, String title) {
        try {
            // invokeAndWait blocks the calling export thread until the user dismisses the message,
            // so a halt or failure message is seen before the export finishes up.
            SwingUtilities.invokeAndWait(new DoGuiInfoMesg(mesg, title, JOptionPane.WARNING_MESSAGE));
        } catch (Exception ex) {
            Log.printError("displayWarningGUI", ex);    
        }     
    }  

    void displayInfoMesgGUI(String mesg, String title) {
        try {
            SwingUtilities.invokeAndWait(new DoGuiInfoMesg(mesg, title, JOptionPane.INFORMATION_MESSAGE));
        } catch (Exception ex) {
            Log.printError("displayInfoMesgGUI", ex);    
        }     
    }  

    /**
     * Queued after the earlier status updates, so it runs after them on the event thread.
     */
    void updateDoneGUI() {
        SwingUtilities.invokeLater(new DoGuiImportDone());
    }  

    // Run the export to the file on its own thread and update GUI
    // as needed through EDT (Event dispatching thread)
    private class ExportFile implements Runnable {        
   
        /**
         * The path typed or chosen in the dialog; the file is created or overwritten when the
         * export starts.
         */
        String fileName = null;

        public ExportFile(String fileName) {            
            this.fileName = fileName;
        }

        public void run()  { 
            ExportSubnets();
        }   
     
        /**
         * IO and other errors are logged and reported to the user as a failed export; the
         * buttons are re-enabled either way.
         */
        void ExportSubnets() {  
            // Set by any exception from opening, writing or closing the file; it picks the final
            // status line and whether a warning is shown.
            boolean failed = false;
            try {  
                // Resets the bar to 0 and clears the status area before the first subnet line is
                // appended.
                updateProgressStatusGUI(0);
                clearStatusPanelGUI();
                updateStatusPanelGUI("Exporting ...\n"); 

                // FileWriter truncates an existing file, so its old contents are lost as soon as
                // the export opens it.
                File file = new File(fileName); 
                FileWriter writer = new FileWriter(file); 
                BufferedWriter out = new BufferedWriter(writer);

                // Returns normally on a halt and on errors other than IOException, so those cases
                // still end with 'Finished'.
                exportSubnets(out); 
                out.close();
            } catch (IOException ioe) {
              Log.printError("ExportSubnets", ioe);
              failed = true;
            } catch (Exception ex) {
              Log.printError("ExportSubnets", ex);
              failed = true;
            } 
            if (failed) {
              updateStatusPanelGUI("\nExport failed");
              displayWarnMesgGUI("Export subnets failed", fileName);
            } else {
	      updateStatusPanelGUI("\nFinished");
            }
            // Runs on success and on failure alike, re-enabling Export and disabling Halt.
            updateDoneGUI();
            // This reset to 0 is queued after DoGuiImportDone sets the bar to 100, so a failed
            // export leaves the bar empty.
            if (failed) {
              updateProgressStatusGUI(0);
            }
        }

        
	void exportSubnets(BufferedWriter out) throws Exception
	{
	  try{
	    // Loads every stored subnet at once; filtering by the managed flag and by agent happens
	    // per item in the loop.
	    Vector subnets = StorableObject.loadAll("com.hp.nis.model.Subnet");

	    Iterator it = subnets.iterator();
	    while (it.hasNext()) {

		// Checked once per subnet, so a halt takes effect before the next record, and the lines
		// already written stay in the file.
		if (m_halt) {
		  updateStatusPanelGUI("Export subnets halted");
		  displayWarnMesgGUI("Export subnets halted", fileName);
		  return;
		}

	      // A failure on one subnet, other than a write error, is logged and the loop goes on to
	      // the next, so one bad record does not stop the export.
	      try { 
		  // Null and unmanaged subnets are skipped without writing a line.
		  Subnet subnet = (Subnet)it.next();
		 // Skip if the subnet is not managed
		 if (subnet == null || !subnet.getManaged())
		     continue;

		 // With All Subnets cleared, only subnets whose agent address equals m_agId are written,
		 // which is the same address shown in the combo entry.
		 if(!allDevices.isSelected()&&(subnet.getAgent().getAddress() != m_agId)){
			Log.println("Subnet : " +subnet.getSubnetIPAddress() + ", does not belongs to agent Id : " + m_agId+", Skip..");
			continue;
		}

                String name = subnet.getName();
	        String subAddr = subnet.getSubnetIPAddress();
		String mask = subnet.getSubnetMask();
		String gateway = subnet.getDefaultGateway();

		// A missing name or gateway becomes an empty field, which keeps the later fields at their
		// positions.
		if(name == null) name="";
		if(gateway == null) gateway="";

		StringBuffer strbuf = new StringBuffer();
       
		strbuf.append(subnet.getAgent().getAddress());
		strbuf.append(",");
		strbuf.append(name);
		strbuf.append(",");

		strbuf.append(subAddr);
		strbuf.append(",");
		strbuf.append(mask);
		strbuf.append(",");
		strbuf.append(gateway);

		// Ranges are written only when the subnet is marked restricted; otherwise the line ends
		// after the gateway.
		boolean restrictedRange = subnet.getRestrictedRange(); 
	        if (restrictedRange) {
		   
		  Subnet.IpAddressRange  [ ] ipRanges = subnet.getIpAddressRanges();

		  for (int i = 0; i < ipRanges.length; i++) {
		    Subnet.IpAddressRange ipRange = ipRanges[i];
		    String  fromIp =  ipRange.getFromIpAddress();
		    String toIp =  ipRange.getToIpAddress();
		    strbuf.append(",");
		    strbuf.append(fromIp);
		    strbuf.append(",");
		    strbuf.append(toIp);
		  } 
		  
		}
		// Each record ends with a newline, so the status area also shows one entry per line.
		strbuf.append("\n");

		out.write(strbuf.toString());
		// The same line is echoed to the status area, and each echo also advances the progress bar
		// by 5.
		updateStatusPanelGUI(strbuf.toString()); 
		

	      } catch (IOException ioe2) {
	        // A write error is passed up, so the whole export stops and is reported as failed.
	        throw ioe2;
	      } catch (Exception ex2) {
	        Log.printError("exportSubnets", ex2);
	      } 
	    } 

	  } catch (IOException ioe) {
	      throw ioe;
	  } catch (Exception ex) {
	      // Other errors outside the loop, such as a failure while loading the subnets, are only
	      // logged, and the caller then reports the export as finished.
	      Log.printError("exportSubnets", ex);
	  }
        } 


        boolean isValidAddr(String addr) {
            try {
                InetAddress.getByName(addr);
                return true;
            }
            catch (UnknownHostException e) {
                return false;
            }
        }


        String removeComments(String str) {
            try {       
                String[] comments = str.split("#");
                if (comments.length == 0) return str.trim();
                else return comments[0].trim();
            } catch (Exception ex) {
                return str;
            }
        }
    } 


    /**
     *  Write statusPanel.  This method is called from non event dispatching
     *  thread.  All GUI calls have to be done on behalf of EDT
     */
    class DoGuiStatusPanelUpdate implements Runnable {

        String str = null;

        public DoGuiStatusPanelUpdate(String str) {
            this.str = str;
        }

        /**
         * Runs on the event thread; each appended entry moves the bar forward by 5.
         */
        public void run() {
            statusArea.append(str);
            // advance the progress bar a little with each update
            m_progressValue += 5;
            // Past 100 the value drops to 50 rather than stopping, so a long export keeps showing
            // motion.
            if (m_progressValue > 100) {
             m_progressValue = 50;
            }
            progressBar.setValue(m_progressValue);  
            m_baseui.refresh();
        } 
    }

    /**
     *  Remove statusPanel contents.  This method is called from non event dispatching
     *  thread.  All GUI calls have to be done on behalf of EDT
     */
    class DoGuiStatusPanelClear implements Runnable {

        public DoGuiStatusPanelClear() { };

        /**
         * Empties the status area; it is queued before the first status line, so it does not erase
         * that line.
         */
        public void run() {
            statusArea.setText("");
            m_baseui.refresh();
        } 
    }

    /**
     *  EDT GUI task after export is complete
     */
    class DoGuiImportDone implements Runnable {

        public DoGuiImportDone() { }

        public void run() {
            // enable/disable certain buttons.
            exportButton.setEnabled(true);
            haltButton.setEnabled(false);
            // Fills the bar whatever the outcome; a failed export queues a reset to 0 right after
            // this.
            progressBar.setValue(100);  
            m_baseui.refresh();
        } 
    }

    /**
     *  Progress bar have to be updated by the EDT
     */
    class DoGuiProgressUpdate implements Runnable {

        int val = 0;

        public DoGuiProgressUpdate(int val) {
            this.val = val;
        }

        public void run() {
            progressBar.setValue(val);  
            m_baseui.refresh();
        } 
    }

    /**
     *  Message dialogs have to be shown by the EDT
     */
    class DoGuiInfoMesg implements Runnable {

        String m_mesg;
        String m_title;
        int m_level;

        public DoGuiInfoMesg(String mesg, String title, int level) {
            m_mesg = mesg;
            m_title = title;
            m_level = level;
        }

        public void run() {                
            // Shown over the application window rather than over this dialog; the level picks the
            // warning or information icon.
            JOptionPane.showMessageDialog(m_baseui.getAppWin(), m_mesg,
                        m_title, m_level);
        } 
    }


    private class WindowCloser extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            close();
        }
    }   


    private class FileChooserActionListener implements ActionListener {    

	public void actionPerformed(ActionEvent e) {     
            try {                  
                // Returns APPROVE_OPTION only when the user confirms a file; cancelling leaves the
                // field as it was.
                int returnVal = fileChooser.showSaveDialog(ExportSubnetsDialog.this);
	        if (returnVal == JFileChooser.APPROVE_OPTION) {

                    File file = fileChooser.getSelectedFile();             
                    if (file.exists()) {
                        String mesg = file.getAbsolutePath() + 
                                        " already exists.\nDo you want to replace it?";

                        String title =   "Export Subnets";
	    
        		int ret = JOptionPane.showConfirmDialog(
					m_baseui.getAppWin(), 
					mesg, 
					title, 
					JOptionPane.YES_NO_OPTION);
                        // Only an explicit No keeps the old file name; any other answer lets the
                        // choice go through. The file itself is not touched until Export runs.
                        if (ret == JOptionPane.NO_OPTION) {
                            return;
                        }
                    }                   
	 	    
	            // Stores the absolute path and resets the progress bar and the status area for the
	            // coming export.
	            fileNameField.setText(file.getAbsolutePath());      
                    progressBar.setValue(0);  
                    statusArea.setText(""); 
                    m_baseui.refresh();   
	            
	        } 
            } catch (Exception rexp) {    
                Log.printError("fileChooser", rexp);    
            }
        }    
    }   

    private class CloseActionListener implements ActionListener {    

	public void actionPerformed(ActionEvent e) {        
            close();
        }

    } 

    private class HelpActionListener implements ActionListener {    

	public void actionPerformed(ActionEvent e) {        
           DiscoClientComponent.showHelpContext(m_frame, HELP_CONTENT_ID_PATH);
        }

    } 
    

    private class HaltActionListener implements ActionListener {    

	public void actionPerformed(ActionEvent e) {        
            // Only raises the flag; the export thread sees it before its next subnet and stops
            // there.
            m_halt = true;
        } 

    } 

    private class ExportActionListener implements ActionListener {    

	public void actionPerformed(ActionEvent e) {        
            // Trimmed, so a field holding only spaces counts as empty.
            String fileName = fileNameField.getText().trim();           

	    if (fileName.length() == 0) {
    	         JOptionPane.showMessageDialog(m_baseui.getAppWin(), 
		        "Please select a file to export", 
		        "File not specified", 
		        JOptionPane.WARNING_MESSAGE);
                return;
	    } 
            // Zeroed before the first step, so the bar starts at 5 for a new export.
            m_progressValue = 0;
            updateProgressStatusGUI(5);            
            exportButton.setEnabled(false); 
            haltButton.setEnabled(true);          
            m_halt = false;
            // The selected entry is parsed into m_agId even when All Subnets is checked, in which
            // case the id is not used.
            String agentId = (String)agents.getSelectedItem();
            // no agent is selected when there are no agents
            if (agentId != null)
	        m_agId = getAgentId(agentId);
	    Log.println("Agent Id = "+m_agId);
            statusArea.setText("");
            m_baseui.refresh();
            
            try {
                ExportFile exportFile = new ExportFile(fileName);
                // The export runs off the event thread, so the dialog stays responsive and Halt
                // can still be pressed.
                Thread exportThread = new Thread(exportFile, "Export Subnets");                
                exportThread.start();
            } catch (Exception ex) {
    	         JOptionPane.showMessageDialog(m_baseui.getAppWin(), 
		        "Unable to open the specified file", 
		        "Invalid File", 
		         JOptionPane.WARNING_MESSAGE);
                 Log.printError("exportAction", ex);                    
            }            
            
        }

    } 

    /**
     * Expects "name (digits)" as built in the constructor: the text after the last '(' with its
     * last character, the ')', removed. For "core (42)" that gives 42.
     */
    public long getAgentId(String agentId){

      Log.println("Agent selected is -->" + agentId);
      String agentIdStr = agentId.substring(agentId.lastIndexOf("(") + 1);
      Log.println("Agent selected is -->" + agentId + ", and the ID is :" + agentIdStr.substring(0,agentIdStr.length()-1));
      // An entry without a number in its final parentheses makes this parse throw
      // NumberFormatException.
      return new Long(agentIdStr.substring(0,agentIdStr.length()-1)).longValue(); 

    }

    public class ExportSubnetsListener extends LocalEventListener {
        public void processEvent(SEvent evt)
        { 
        }
    } 
}
