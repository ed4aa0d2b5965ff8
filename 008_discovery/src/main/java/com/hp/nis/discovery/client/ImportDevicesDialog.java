/*
 * A non-modal Swing dialog picks a comma-separated device list, checks it, turns each usable line
 * into a device package, and posts the packages as one event to the discovery server. It then
 * shows the server's progress and completion events for this client. The constructor registers a
 * listener on the local event server and fills an agent combo; close() removes that listener and
 * disposes the window. Import runs on a background thread in two passes over the file:
 * parseImportDevices stops at the first bad line, and only when every line passes does
 * importDevices read the file again. The worker and the listener change Swing components only
 * through Runnables handed to SwingUtilities, and they share m_progressValue and m_clientId with
 * those Runnables.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.DiscoStatusPayload;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.doloader.DevID;
import com.hp.nis.model.Agent;
import com.hp.nis.util.TextEncoder;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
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

public class ImportDevicesDialog extends JDialog
{
	/**
	 * Help page ID passed to showHelpContext by the Help button.
	 */
	public static String HELP_CONTENT_ID_PATH = "importDevicesHelp";
	private final static Resource res = new Resource( "com.hp.nis.discovery.client.resource.discoclient" );
	private JFrame m_frame = null;
	private BaseUI m_baseui;
	private PropertyDB m_prpdb;
	private LocalEventServer m_ESvr;
    /**
     * Set true by Halt and reset to false each time Import starts.
     */
    private boolean m_halt = false;
    /**
     * Last percentage reported for the running import. It is written by updateProgressStatusGUI,
     * reset by Import, and read by DoGuiStatusPanelUpdate on the event thread.
     */
    private int m_progressValue = 0;
    /**
     * Stamped on every device package and sent with the cancel event; ImportDevicesListener
     * compares it with each payload so this dialog reacts only to its own import's events.
     */
    private long m_clientId = 0;
    private DiscoveryIF m_discoveryIF;
    private ImportDevicesListener m_importDevicesListener;
    private JPanel panel1,panel2,panela,mainpnl; 
    private JLabel fileNameLabel;
    private JTextField fileNameField;
    private JFileChooser fileChooser;
    private JButton fileChooserButton, importButton, haltButton, closeButton, helpButton ;
    private JPanel statusPanel;
    private JProgressBar  progressBar;
    private JScrollPane scrollPane;
    private JTextArea statusArea;
    /**
     * One combo entry per agent of type "PCM", in the form "name (address)"; getAgentId parses the
     * address back out of the selected entry.
     */
    private String m_ag[]=null;
    /**
     * Agent chosen when Import was pressed; importDevices uses it for lines that have fewer than
     * ten fields.
     */
    private long m_agId=0l;
    private JComboBox agents;
    private JLabel agent;
	
	public ImportDevicesDialog( BaseUI base, JFrame frame, DiscoveryIF discoIF, LocalEventServer eSvr, PropertyDB db ) 
	{
		// false makes the dialog non-modal, so the parent frame stays usable while an import runs.
		super( frame, false );
		setTitle( res.getString("import_devices_dialog_title") );
		m_baseui = base;
		m_frame = frame;
		m_discoveryIF = discoIF;
		m_ESvr = eSvr;
		m_prpdb = db;
		m_importDevicesListener = new ImportDevicesListener();
		// This listener stays registered on the shared event server until close() removes it, so
		// every way of dismissing the dialog goes through close().
		m_ESvr.addServerListener( EventMap.CAT, m_importDevicesListener);
		m_clientId = DiscoClientComponent.getClientId();
		
		// Get the list of the agents
		 Vector<Agent> domains = AgentMgrUtil.getAgentsByType("PCM");
		 Iterator<Agent> iter = domains.iterator();
		 int i = 0;
		 // Sized to the agent count; each loop pass fills exactly one slot, so i ends equal to
		 // domains.size().
		 m_ag = new String[domains.size()];
		 while(iter.hasNext())
		 {
			 Agent domain = iter.next();
			 // The agent's address is the ID shown in parentheses; getAgentId depends on ")" being
			 // the last character of the entry.
			 Long j = new Long(domain.getAddress() );
			 System.out.println( "AgentID == " + j.longValue() + " # of Agents " + domains.size() );
			 // Names under 20 characters are kept whole; longer names are cut to their first 19
			 // characters plus "..". For example, a 25-letter name "abcdefghijklmnopqrstuvwxy" at
			 // address 7 becomes "abcdefghijklmnopqrs.. (7)".
			 if (domain.getName().length() <20){
				 m_ag[i++] = domain.getName() + " ("+ j.toString()+")";
			 }
			 else {
				 m_ag[i++] = domain.getName().substring(0,19) + ".." + " (" + j.toString()+")";
			 }
		 }
		// initialize builds the combo from m_ag, so the array must be filled before this call.
		initialize();
	}
	
	private void initialize() 
	{		
		// Preferred size of 500 by 400; the same numbers are used to centre the dialog over the
		// parent frame.
		int width=500, height=400; 
		Dimension dim = new Dimension(width , height );

		this.setPreferredSize( dim );
        // Window-close does nothing by default, so WindowCloser can route it through close() and
        // the event listener is always removed.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowCloser());
        this.setLocation(com.hp.nis.gui.GuiUtils.windowCenter(m_frame, width, height ));
        this.setResizable(true);
        Container contentPanel = getContentPane();
        contentPanel.setLayout( new BorderLayout());
        // Creates panel1, panel2 and statusPanel, which the lines below assemble, so it must run
        // first.
        initComponents(); 

        // Bind the panels to Main panel
        mainpnl = new JPanel( new BorderLayout() );
        mainpnl.setBorder(new EmptyBorder(8, 8, 8, 8));
        panela = new JPanel( new BorderLayout()) ;
        panela.add(panel1,BorderLayout.NORTH);
        panela.add(panel2,BorderLayout.CENTER);
        mainpnl.add(panela,BorderLayout.NORTH);
        mainpnl.add(statusPanel,BorderLayout.CENTER);
        contentPanel.add(mainpnl, BorderLayout.CENTER);
        pack();
	}
	
    private void initComponents() 
    {
        fileChooser = new JFileChooser();
        // File chooser panel
        panel1 = new JPanel();
        panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
        fileNameLabel = new JLabel("File  ");
        fileNameField = new JTextField();
        fileChooserButton = new JButton("Browse...");
        fileChooserButton.addActionListener(new FileChooserActionListener());

        // Buttons panel
        panel2 = new JPanel();
        importButton = new JButton();
        haltButton = new JButton();
        closeButton = new JButton();
        helpButton = new JButton();
        agent = new JLabel("Default to Agent");
        agents = new JComboBox();
        // status panel
        statusPanel = new JPanel( new BorderLayout() );
        progressBar = new JProgressBar();

        // With no agents the model is empty and getSelectedItem returns null.
        agents.setModel(new DefaultComboBoxModel(m_ag));
        // Add file chooser panel items
         panel1.setBorder(new TitledBorder(""));
        panel1.add(fileNameLabel);
        panel1.add(fileNameField);
        panel1.add(Box.createHorizontalStrut(5));
        panel1.add(fileChooserButton);

        // Add buttons panel items      
        panel2.setLayout( new FlowLayout( FlowLayout.RIGHT) );
        panel2.add(agent);
        panel2.add(agents);
        importButton.setText("Import");
        importButton.setActionCommand("Import");
        importButton.addActionListener(new ImportActionListener());
        panel2.add(importButton);
        haltButton.setText("Halt");
        haltButton.setActionCommand("Halt");
        // Halt is enabled only while an import runs: Import enables it, and Halt and
        // DoGuiImportDone disable it.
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

        // Status panel
        statusPanel.setBorder(BorderFactory.createTitledBorder("Status" ));

        statusPanel.add(progressBar, BorderLayout.NORTH);
        progressBar.setVisible(true);

        statusArea = new JTextArea(5, 20);
        statusArea.setMargin(new Insets(5, 5, 5, 5));
        statusArea.setEditable(false);
        scrollPane = new JScrollPane(statusArea);
        statusPanel.add(scrollPane, BorderLayout.CENTER);
    }

	private class WindowCloser extends WindowAdapter
	{
		public void windowClosing(WindowEvent e)
		{
			close();
		}
	}
	
	private class FileChooserActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			try{
				// On approval the path goes into the text field, progress and status are reset,
				// and the file's text is shown in the status area as a preview. This all runs on
				// the event thread.
				int returnVal = fileChooser.showOpenDialog(ImportDevicesDialog.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
		            File file = fileChooser.getSelectedFile();
		            fileNameField.setText(file.getAbsolutePath() );
		            progressBar.setValue(0 );
		            statusArea.setText("");
		            displayFile(file.getAbsolutePath() );
		            m_baseui.refresh();
				}
			}
			catch (Exception rexp){
				Log.printError("fileChooser", rexp);
			}
		}
	}

	private class CloseActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			close();
		}
	}
	
	private class HelpActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
            // Get the help dialog and display import info page
			DiscoClientComponent.showHelpContext( 
				m_frame, HELP_CONTENT_ID_PATH );
		}
	}
	
	private class HaltActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			    // Posts ImportDevicesCanceled with this client's ID. The button is disabled even
			    // if posting fails. Import is re-enabled later only by DoGuiImportDone.
			    m_halt = true;
			    try{
			    	// Ask the discovery server to halt work for this client
			    	m_ESvr.postServerEvent(
                            new SEvent(EventMap.CAT, 
                            		EventMap.ImportDevicesCanceled, 
                            		new Long(m_clientId) ));
			    }
			    catch(Exception ex)
			    {
                    Log.printError("haltAction", ex);
			    }
			    haltButton.setEnabled(false);
		}
	}
	
	private class ImportActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			// A blank or all-whitespace path is rejected with a warning before any dialog state
			// changes.
			String fileName = fileNameField.getText().trim();
			if ( fileName.length() == 0 )
			{
				JOptionPane.showMessageDialog( m_baseui.getAppWin(), "Please select a file to import", "File not specified", JOptionPane.WARNING_MESSAGE );
				return;
			}
			// Resets the progress and the halt flag, and swaps the button states, so that a new
			// run starts clean.
			m_progressValue = 0;
			importButton.setEnabled(false);
			haltButton.setEnabled(true);
			m_halt = false;
			String agentId = (String)agents.getSelectedItem();
			// Parses the agent ID out of the selected combo text, for example "core (42)" gives
			// 42.
			m_agId = getAgentId(agentId);
			Log.println("Agent Id = "+m_agId);
			statusArea.setText("");
			m_baseui.refresh();
			try {
				ImportFile importFile = new ImportFile(fileName);
				// The file is read on a separate thread so the event thread stays responsive. The
				// file is first opened inside that thread, so read errors are reported by the
				// parse step rather than by this handler.
				Thread importThread = new Thread(importFile, "Import devices");
				importThread.start();
			}catch(Exception ex)
			{
				JOptionPane.showMessageDialog( m_baseui.getAppWin(), "Unable to open the specified file", "Invalid File", JOptionPane.WARNING_MESSAGE );
                Log.printError("ImportAction", ex);
			}
		}
	}
	
	private void close()
	{
		// Removes the listener before disposing, so server events for a closed dialog are no
		// longer handled.
		m_ESvr.removeServerListener(EventMap.CAT,  m_importDevicesListener );
		dispose();
	}
	
	/**
	 * Reads the whole file line by line into the status area, adding a newline after each line. An
	 * error while opening or reading is logged and then reported through displayWarnMesgGUI.
	 */
	void displayFile( String fileName )
	{
        try
        {
            File file = new File( fileName );
            FileReader reader = new FileReader(file);
            BufferedReader in = new BufferedReader(reader);
            String line;
            statusArea.setText("");
            while ((line = in.readLine()) != null)
            {
            	try{
                    statusArea.append(line);
			    	statusArea.append("\n");
            	}
            	catch(Exception ex)
            	{
            		displayWarnMesgGUI("Unable to read file", fileName);
            	}
            }
            in.close();
        }
        catch (Exception ex)
        {
        	Log.printError("displayFile", ex);
        	displayWarnMesgGUI("Unable to read file", fileName);
        }
	}
	
    /**
     * Appends one status line and refreshes the progress bar from the shared m_progressValue, not
     * from a value captured when the update was queued.
     */
    class DoGuiStatusPanelUpdate implements Runnable 
    {
    	String str = null;
        public DoGuiStatusPanelUpdate(String str)
        {
        	this.str = str;
        }

        public void run()
        {
        	statusArea.append(str);
	    	statusArea.append("\n");
	    	// Values above 100 are written back as 50. For example, 130 becomes 50 both in the
	    	// field and on the bar.
	    	if( m_progressValue > 100 )
	    		m_progressValue = 50;
	    	progressBar.setValue(m_progressValue);
	    	m_baseui.refresh();
        }
    }
    
    class DoGuiStatusPanelClear implements Runnable 
    {
    	public DoGuiStatusPanelClear()
        {
        }

        public void run()
        {
        	statusArea.setText("");
        	m_baseui.refresh();
        }
    }

    /**
     * Final step of an import, queued by the worker (parse failure or nothing to import) and by
     * the listener (server finished). It appends the optional message, restores the buttons and
     * fills the bar to 100.
     */
    class DoGuiImportDone implements Runnable 
    {
    	String m_mesg=null;
        public DoGuiImportDone(String mesg)
        {
        	m_mesg = mesg;
        }

        public void run()
        {
        	if(m_mesg != null)
        		statusArea.append(m_mesg);
        	importButton.setEnabled(true);
			haltButton.setEnabled(false);
	    	progressBar.setValue(100);
	    	m_baseui.refresh();
        }
    }

    class DoGuiProgressUpdate implements Runnable 
    {
    	int val=0;
        public DoGuiProgressUpdate(int val)
        {
        	this.val = val;
        }

        public void run()
        {
	    	progressBar.setValue(val);
	    	m_baseui.refresh();
        }
    }

    /**
     * Shows a modal message box with the given icon level; it is run through invokeAndWait by the
     * two display helpers.
     */
    class DoGuiInfoMesg implements Runnable 
    {
    	String m_mesg;
    	String m_title;
        int m_level;
        public DoGuiInfoMesg(String mesg, String title, int level)
        {
       	 m_mesg = mesg;
       	 m_title = title;
       	 m_level = level;
        }

        public void run()
        {
       	 JOptionPane.showMessageDialog( m_baseui.getAppWin(), m_mesg, m_title, m_level );
        }
    }

       void updateProgressStatusGUI( int val )
       {
    	   // Stores the value in the shared field first, so a status update queued later shows the
    	   // same percentage.
    	   m_progressValue = val;
   	       SwingUtilities.invokeLater( new DoGuiProgressUpdate(m_progressValue ));  
       }
       
       void updateStatusPanelGUI( String txt )
       {
   	       SwingUtilities.invokeLater( new DoGuiStatusPanelUpdate(txt));        	       
       }
       
       void clearStatusPanelGUI() 
       {
    	   SwingUtilities.invokeLater(new DoGuiStatusPanelClear());        	      
       }
       
       void displayWarnMesgGUI(String mesg, String title)
       {
	    	try {
	    		// invokeAndWait makes the calling thread wait until the user dismisses the box, so
	    		// the worker pauses at each warning.
	    		SwingUtilities.invokeAndWait(new DoGuiInfoMesg(mesg, title, JOptionPane.WARNING_MESSAGE) );
	    	} catch (Exception ex) {
	    		Log.printError("displayWarnMesgGUI", ex);
	    	}
       }
       
       void displayInfoMesgGUI(String mesg, String title)
       {
	    	try {
	    		SwingUtilities.invokeAndWait(new DoGuiInfoMesg(mesg, title, JOptionPane.INFORMATION_MESSAGE) );
	    	} catch (Exception ex) {
	    		Log.printError("displayInfoMesgGUI", ex);
	    	} 
       }
       
       void updateDoneGUI(String mesg) 
       {
	       SwingUtilities.invokeLater( new DoGuiImportDone( mesg ));  
       }
    
/**
 * Holds the chosen file name. run() checks the whole file, and only if every line passes does it
 * build and post the devices.
 */
private class ImportFile implements Runnable
{
	String fileName = null;
	public ImportFile( String fileName )
	{
		this.fileName = fileName;
	}
	public void run()
	{
		// A single bad line aborts the whole import before any device is built or sent.
		if(parseImportDevices())
			importDevices();
		else
			updateDoneGUI("\nParsing failed");
	}
	
    /**
     * Second read of the file. It strips comments, skips blank lines and lines with fewer than two
     * fields, and picks an agent per line. A line is used only if its agent exists and has
     * getCfgState() == 1 and getConnectionStatus() == 1. An exception on one line is logged and
     * warned about, and the loop goes on to the next line.
     */
    void importDevices()
    {       
        
        Vector m_devices = new Vector();
        try
        {
    		    updateProgressStatusGUI(0);
    		    clearStatusPanelGUI();
			    updateStatusPanelGUI("Importing ...");
            File file = new File( fileName );
            FileReader reader = new FileReader(file);
            BufferedReader in = new BufferedReader(reader);
            updateStatusPanelGUI("\nStart parsing ...\n");
            String line, str;
            String mesg;
            while ((line = in.readLine()) != null)
            {
            	String[] toks = null;
            	try
            	{
            		str = removeComments(line);
            		if(str.length() == 0)
            			continue;
                    toks = str.split(",");
                    if( toks.length < 2 )
                    {
                    	mesg = line + "\n...skipped, invalid format\n";
                    	updateStatusPanelGUI(mesg);
                    	continue;
                    }

                    Log.println("Size of the token is : "+(toks.length));
                    // More than nine fields means index 9, the tenth column, holds the agent ID.
                    if(toks.length > 9)
                    {
                     // Get the agent id from the token
                     String agent = toks[9].trim();
                     // A non-numeric agent column throws NumberFormatException here; the per-line
                     // catch logs it, warns, and moves on to the next line.
                     Long agId1 = new Long (agent);
                     // Check if the agent id is active
                     Log.println("Agent Id = "+(agId1.longValue()));
                     Agent m_agent = null;
                     m_agent = Agent.getAgentByAddress(agId1);
                     if(m_agent == null)
                     {
                 		mesg = "Agent is not present for ID : " + agId1.longValue() + ", device (" + toks[1].trim() + ") ...skipped";
                 		updateStatusPanelGUI(mesg);
                 		continue;
                     }
                     // Both the configuration state and the connection status must equal 1;
                     // otherwise the device is reported and skipped.
                     if((m_agent.getCfgState() == 1) && (m_agent.getConnectionStatus() == 1))
                     {
                       DiscoDevicePackage devicePkg = createDevice(toks);
                       if( devicePkg != null )
                           m_devices.add( devicePkg);                      
                     }
                     else
                     {
                     	mesg = "Agent: " + agId1.longValue() + " is either down or not operational , device (" + toks[1].trim() + ") ...skipped";
                     	updateStatusPanelGUI(mesg);
                     	continue;                 	
                     }                   
                     
                    }
                    else
                    {
                       // No agent id in the line: use the agent selected in the dialog
                    	Agent m_agent = null;
                    	m_agent = Agent.getAgentByAddress(m_agId);
                    	if(m_agent == null)
                    	{
                    		mesg = "Seleted agent ID " + m_agId + " is not present, device (" + toks[1].trim() + ") ...skipped";
                    		updateStatusPanelGUI(mesg);
                    		continue;
                    	}
                    	if((m_agent.getCfgState() == 1) && (m_agent.getConnectionStatus() == 1))
                    	{
                    		mesg = "Agent ID is missing, adding device (" + toks[1].trim() + ") to selected agentID : " + m_agId;
                    		updateStatusPanelGUI(mesg);
                    		// The selected agent ID is set on the package directly, since the line
                    		// has no agent column.
                            DiscoDevicePackage devicePkg = createDevice(toks);
                            if( devicePkg != null )
                            {
                                // createDevice sets the domain ID only when a tenth field exists,
                                // so for these lines it is set here from the selected agent.
                                devicePkg.setDomainDbid(new Long(m_agId));
                                m_devices.add( devicePkg );
                            }
                    	}
                    	else
                    	{
                    		mesg = "Selected agent: " + m_agId + " is either down or not operational, device (" + toks[1].trim() + ") ...skipped";
                    		updateStatusPanelGUI(mesg);
                    		continue;
                    	}
                    }                   
                    
            	}
            	catch(Exception ex)
            	{
                    Log.printError("importDevices", ex);
                    displayWarnMesgGUI("Importing failed. Invalid format", fileName);
            	}
            }
            updateStatusPanelGUI("\nFinished parsing ...");
            in.close();

            // When every line was skipped, the import ends here with no server event.
            if( m_devices.size() == 0 )
            {
            	updateDoneGUI("\nFinished");
                return;
            }
            // Hand the collected devices to the discovery server
            m_ESvr.postServerEvent(new SEvent(EventMap.CAT, EventMap.ImportDevices , m_devices));
        }
        catch( IOException ioe )
        {
        	Log.printError("importDevices", ioe);
        }
        catch (Exception ex)
        {
            Log.printError("importDevices", ex);
        }

    }
    
    /**
     * Counts every physical line from 1, including blank and comment lines, so reported line
     * numbers match the file. It returns false after reporting the first failing line; I/O errors
     * are logged and also return false.
     */
    boolean parseImportDevices( )
    {
		
        try
        {
        	updateStatusPanelGUI("Parsing file...\n");
	        File file = new File( fileName );
	        FileReader reader = new FileReader(file);
	        BufferedReader in = new BufferedReader(reader);
	        String line;
            String mesg, str;
            String[] toks = null;
            int lineCount = 0;
	        while ((line = in.readLine()) != null)
	        {
        		try
        		{
        			lineCount++;
        			str = removeComments(line);
        			if(str.length() == 0)
        				continue;
                    toks = str.split(",");
                    if( !checkSyntax( toks, line, lineCount ) )
                    {
                    	// The reader is closed on each early return as well as at the end.
                    	in.close();
                    	return false;
                    }
                    
        		}
        		catch(Exception ex)
        		{
        				mesg = getParseDevicesErrorMesg(line, lineCount);
        				updateStatusPanelGUI(mesg);
        				displayWarnMesgGUI("Parsing failed. Invalid format", fileName);
        				in.close();
        				return false;
        		}
	        }
	        in.close();
        }
        catch( IOException ioe )
        {
        	Log.printError("parseImportDevices", ioe);
        	return false;
        }
        catch (Exception ex)
        {
            Log.printError("parseImportDevices", ex);
            return false;
        }
        return true;
    }
    
    boolean checkSyntax( String[] tokens, String line, int lineCount ) throws Exception
	{
	    String version;
		if( tokens.length < 2 )
		{
			showParseErrorMesg("Parsing failed. Invalid format encountered", line, lineCount);
			return false;
		}
		version = tokens[0].trim();
		if( !version.equalsIgnoreCase("SNMPv1") && !version.equalsIgnoreCase("SNMPv2") && !version.equalsIgnoreCase("SNMPv3"))
		{
			showParseErrorMesg("Parsing failed. Please specify SNMPv1, SNMPv2 or SNMPv3", line, lineCount);
			return false;
		}
	    String ipAddr = tokens[1].trim();
		// isValidAddr accepts host names as well as literal addresses, since it resolves them
		// through InetAddress.
		if( !isValidAddr(ipAddr)  )
		{
	        showParseErrorMesg("Parsing failed. Invalid address " + ipAddr, line, lineCount);
			return false;
		}
		if( version.equalsIgnoreCase("SNMPv3") )
		{
			String username="";
			String authProto;
			String authPass;
			String privProto;
			String privPass;
			// Missing optional fields are treated as empty strings, so a short line fails the
			// required-field checks instead of throwing.
			if( tokens.length > 2 )
				username = tokens[2].trim();
			if( username.length() == 0 )
			{
				showParseErrorMesg("Parsing failed. Please specify the user name", line, lineCount);
				return false;
			}
			authProto="";
			if( tokens.length > 3 )
				authProto = tokens[3].trim();
			if( authProto.length() > 0  )
			{
			    if(!authProto.equalsIgnoreCase("MD5") && !authProto.equalsIgnoreCase("SHA") && !authProto.equalsIgnoreCase("NONE"))
				{
				    showParseErrorMesg("Parsing failed. Please specify MD5, SHA or NONE for authentication protocol", line, lineCount);
					return false;
				}
			}
			authPass="";
			if( tokens.length > 4 )
				authPass = tokens[4].trim();
			if( authPass.length() == 0)
			{
	            if(authProto.equalsIgnoreCase("MD5") || authProto.equalsIgnoreCase("SHA"))
	            {
	            	showParseErrorMesg("Parsing failed. Please specify authentication password", line, lineCount);
					return false;
	            }

			}
			privProto="";
			if( tokens.length > 5 )
				privProto = tokens[5].trim();
			if( privProto.length() > 0  )
			{
				if(!privProto.equalsIgnoreCase("DES") && !privProto.equalsIgnoreCase("NONE"))
			    {
	            	showParseErrorMesg("Parsing failed. Please specify DES or NONE for privacy protocol", line, lineCount);
			    	return false;
				}
			}
			privPass="";
			if( tokens.length > 6 )
				privPass = tokens[6].trim();
			if( privPass.length() == 0)
			{
	            if(privProto.equalsIgnoreCase("DES"))
	            {
	            	showParseErrorMesg("Parsing failed. Please specify privacy password", line, lineCount);
					return false;
	            }

			}
		}
		return true;
	}
	
    void showParseErrorMesg(String info, String line, int lineCount)
    {
		String statusMesg = getParseDevicesErrorMesg(line, lineCount) ;
		updateStatusPanelGUI(statusMesg);
        displayWarnMesgGUI(info, fileName);  	
    }
    
    /**
     * Lines whose version field equals SNMPv3 (any case) go to the v3 builder; every other version
     * goes to the v2 builder.
     */
    DiscoDevicePackage createDevice( String[] fields ) throws Exception
    {
        String version = fields[0];
        if( version.equalsIgnoreCase("SNMPv3"))
            return createSNMPv3Device( fields );
        else
        	return createSNMPv2Device( fields);        	
    }
	
    /**
     * Field layout: 0 version, 1 address, 2 user, 3 auth protocol, 4 auth password, 5 privacy
     * protocol, 6 privacy password, 7 telnet password, 8 telnet user, 9 agent ID. Absent optional
     * fields leave the matching values null.
     */
    DiscoDevicePackage createSNMPv3Device( String[] fields ) throws Exception
	{
	    String version = fields[0].trim();
	    String ipAddr = fields[1].trim();
	    // Resolves the address again; an unresolvable one throws into the caller's per-line
	    // handler.
	    DevID devId = new DevID(InetAddress.getByName(ipAddr), null);
        DiscoDevicePackage devicePkg = new DiscoDevicePackage();
        devicePkg.setClientID( m_clientId );
        devicePkg.setIp(ipAddr);
        String userName = fields[2].trim();
        devId.setSnmpUsername(userName);
        devId.setSnmpAuthHash( 0 );
        
        // Auth hash: 0 = none, 1 = MD5, 2 = SHA
        String authProto=null;
        int hash = 0;
        // An auth protocol of NONE, or any text other than MD5 or SHA, leaves the hash at 0.
        if( fields.length > 3 )
        {
        	authProto = fields[3].trim();
		    if( authProto.equalsIgnoreCase("MD5"))
		        	hash = 1;
		    else 
		    	if(authProto.equalsIgnoreCase("SHA"))
		        	hash = 2;
        }
        devId.setSnmpAuthHash(hash);
        
        String authPasswd = null;
        if( fields.length > 4 )
        	authPasswd = decodeSecret(fields[4].trim());
        devId.setSnmpAuthPassword(authPasswd);

        // Privacy type: 0 = none, 1 = DES
        devId.setSnmpPrivType(0);
        String privProto = null; 
        if( fields.length > 5 )
        {
        	privProto = fields[5].trim(); 
            if( privProto.equalsIgnoreCase("DES"))
            	devId.setSnmpPrivType(1);
            else
            	devId.setSnmpPrivType(0);
        }
        
        String privPasswd = null;
        if( fields.length > 6 )
        	privPasswd = decodeSecret(fields[6].trim());
        devId.setSnmpPrivPassword(privPasswd);

        String telnetPassword = null;
        if( fields.length > 7 )
        	telnetPassword = decodeSecret(fields[7].trim());
        devId.setMgrPasswod(telnetPassword);
        String telnetUsername = null;
        if( fields.length > 8 )
        	telnetUsername = fields[8].trim();
        devId.setMgrUsername(telnetUsername);
        devId.setActiveSnmpVersion(3);
        devId.setSnmpV3Supported(true);
        // The domain ID is set only when the line has a tenth field; otherwise importDevices sets
        // it from the selected agent.
        if( fields.length > 9 )
            devicePkg.setDomainDbid(new Long(fields[9].trim()));
        devicePkg.setDevID(devId);
        return devicePkg;
	}
	
    /**
     * Field layout: 0 version, 1 address, 2 read community, 3 write community, 4 telnet password,
     * 5 telnet user, 9 agent ID; fields 6 to 8 are not read. The community strings and telnet
     * values go on both the DevID and the package.
     */
    DiscoDevicePackage createSNMPv2Device( String[] fields ) throws Exception
	{
	    String version;
	    String ipAddr;
	    String readComm = null;
	    String writeComm = null;
	    String telnetPasswd;
	    String telnetUser;
	    Long   agentId = null;
	    
        version = fields[0].trim();
        ipAddr = fields[1].trim();
	    DevID devId = new DevID(InetAddress.getByName(ipAddr), null);
        DiscoDevicePackage devicePkg = new DiscoDevicePackage();
        devicePkg.setClientID( m_clientId );
        devicePkg.setIp(ipAddr);
        
        // Fields prefixed with "$" are decoded by decodeSecret; other fields are used as typed.
        if( fields.length > 2 )
            readComm = decodeSecret(fields[2].trim());        
        if( fields.length > 3 )
        	writeComm = decodeSecret(fields[3].trim());        

        telnetPasswd = null;
        if( fields.length > 4 )
            telnetPasswd = decodeSecret(fields[4].trim());
        telnetUser = null;
        if( fields.length > 5 )
            telnetUser = fields[5].trim();
        // The agent ID is read from index 9, as in the v3 path.
        if( fields.length > 9 )
            agentId =  new Long (fields[9].trim());
        
        Log.println("Tokens : "+fields);
        if( agentId != null )
            devicePkg.setDomainDbid(agentId);
        devId.setSnmpReadCommName(readComm);
        devId.setSnmpWriteCommName(writeComm);
        devId.setMgrPasswod(telnetPasswd);
        devId.setMgrUsername(telnetUser);
        devId.setSnmpV3Supported(false);

        // SNMPv1 gives active version 1; every other version reaching here, such as SNMPv2, gives
        // 2.
        if( version.equalsIgnoreCase("SNMPv1"))
        	devId.setActiveSnmpVersion(1);
        else 
        	devId.setActiveSnmpVersion(2);
        
        devicePkg.setReadComm(readComm);
        devicePkg.setWriteComm(writeComm);
        devicePkg.setTelnetPasswd(telnetPasswd);
        devicePkg.setTelnetUser(telnetUser);
        devicePkg.setDevID( devId );
        return devicePkg;
	}
	
    /**
     * Export Devices writes each secret it encrypts as "$" followed by its TextEncoder text; such
     * a field is read back decoded, any other, or one that does not decode, as typed.
     */
    private String decodeSecret( String field )
    {
        if( field.startsWith("$") )
        {
            String decoded = TextEncoder.decryptString(field.substring(1));
            if( decoded != null )
                return decoded;
        }
        return field;
    }

    /**
     * True when InetAddress can resolve the text. This may involve a name lookup, and only
     * UnknownHostException is turned into false.
     */
    boolean isValidAddr( String addr ) 
	{
	     try 
	     {
	         InetAddress.getByName(addr);
	         return true;
	     }
	     catch( UnknownHostException e ) 
             {
                 return false;
             }
    } 
	
	/**
	 * Keeps only the trimmed text before the first "#", so "SNMPv1,host # lab" becomes
	 * "SNMPv1,host" and a line starting with "#" becomes empty and is skipped.
	 */
	String removeComments( String str )
	{
        try
        {
	        String[] comments = str.split("#");
	        if( comments.length == 0 )
	        	return str.trim();
	        return comments[0].trim();
        }
        catch(Exception ex)
        {
        	return str;
        }
	}
	
	/**
	 * Builds the status-area message for a rejected line: the line itself, its number, both
	 * expected layouts and one example of each.
	 */
	String getParseDevicesErrorMesg( String line, int lineNum )
	{
		StringBuffer strbuf;
		
		strbuf = new  StringBuffer(line);
        strbuf.append("\nSyntax error at line number ");
        strbuf.append(lineNum);
        strbuf.append("\n\nExpected formats:\n");
        strbuf.append("SNMPv2, ip address, read comm, write comm, telnet passwd, telnet user, ");
        strbuf.append("model, DNS name, serial number, agentId\n");
        strbuf.append("SNMPv3, ip address, user name, auth. protocol, auth. password, ");
        strbuf.append("private protocol, private password, telnet passwd, telnet user, agentId\n");
        strbuf.append("\nExamples:\n");
        strbuf.append("SNMPv2,10.29.32.102,public,private,telnetPassword,telnetUser,,,,1\n");
        strbuf.append("SNMPv3,10.29.32.103,v3User,MD5,md5Password,DES,desPassword,telnetPassword,telnetUser,1");
        return strbuf.toString();
	}
	
	/**
	 * Builds a short message made of the line followed by its number.
	 */
	String getInvalidAddrErrorMesg( String line, int lineNum )
	{
		StringBuffer strbuf;
		
		strbuf = new  StringBuffer(line);
        strbuf.append("\nInvalid IP address error at line number ");
        strbuf.append(lineNum);
        return strbuf.toString();
	}
         
}

/**
 * An inner class, so it reads the dialog's m_clientId and helpers. Payloads for other clients are
 * ignored. A progress event adds its optional text and sets the percentage; a finished event runs
 * the done step, and all changes reach Swing through the invokeLater helpers.
 */
public class ImportDevicesListener extends LocalEventListener
{
	public ImportDevicesListener()
	{
		// Mask covering the status update (16777216) and import complete (33554432) events
		super(EventMap.ImportDevicesProgress | EventMap.ImportDevicesFinished);
	}

	public void processEvent(SEvent evt)
	{
		long eid = evt.getID();
		// Two separate checks rather than else-if; an event whose ID matches neither constant does
		// nothing.
		if(eid == EventMap.ImportDevicesProgress )
		{
			DiscoStatusPayload payload = (DiscoStatusPayload)evt.getPayload();
			// Several dialogs can share one event server, so the client ID keeps each dialog to
			// its own import.
			if(payload.m_clientID == m_clientId)
			{
				String mesg = payload.m_status;
				int perCentCom = payload.m_percComplete;
				if(mesg != null)
					updateStatusPanelGUI(mesg);
				updateProgressStatusGUI(perCentCom);
			}
		}
		if(eid == EventMap.ImportDevicesFinished )
		{
			DiscoStatusPayload payload = (DiscoStatusPayload)evt.getPayload();
			if(payload.m_clientID == m_clientId)
			{
				String mesg = payload.m_status;
				updateDoneGUI(mesg);
			}
		}
	}
}

/**
 * Parses the agent ID out of a combo entry built in the constructor, e.g. "core (42)" gives 42. It
 * takes the text after the last "(" and drops its last character. A null entry, which the combo
 * returns when no agents exist, throws here.
 */
public long getAgentId(String agentId)
{	
	Log.println("Agent selected is -->"+ agentId);
	// Takes the text after the last "(", so a name that itself contains parentheses still parses.
	String agentIdStr = agentId.substring(agentId.lastIndexOf("(") + 1);
	Log.println("Agent selected is -->" + agentId + ", and the ID is :" +agentIdStr.substring(0,agentIdStr.length()-1));
	// Drops the trailing ")" and parses the rest; non-numeric text throws NumberFormatException
	// into the Import handler.
	return (new Long(agentIdStr.substring(0,agentIdStr.length()-1))).longValue();
	
}

}
