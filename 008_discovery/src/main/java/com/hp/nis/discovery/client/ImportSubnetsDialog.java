/*
 * Shows a non-modal dialog where the user picks a comma-separated text file of subnets, previews
 * it, and imports each line as a managed subnet tied to an agent. Pressing Import starts a
 * background thread that first validates the whole file, then stores one Subnet per line and posts
 * the collected dbids to the local event server as one update event. The worker never touches
 * Swing components directly. It queues Runnables through SwingUtilities for status text, progress
 * and the final button reset, and uses invokeAndWait for warning popups, so it pauses until each
 * one is dismissed. The Halt button and the worker share the m_halt flag, and both threads change
 * m_progressValue.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.discovery.common.EventMap;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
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

public class ImportSubnetsDialog extends JDialog
{
    /**
     * Help topic id that the Help button passes to DiscoClientComponent.showHelpContext.
     */
    public static String HELP_CONTENT_ID_PATH = "importSubnetsHelp";

    private final static Resource	res = 
      new Resource("com.hp.nis.discovery.client.resource.discoclient");

    private JFrame			m_frame = null;

    // references back to top level
    private BaseUI                      m_baseui;
    private PropertyDB                  m_prpdb;
    private LocalEventServer   		m_ESvr;
    /**
     * Set by the Halt button on the event thread and read by the worker at the start of each line
     * it parses; Import resets it to false before starting a worker.
     */
    private boolean			m_halt = false;
    /**
     * Progress bar position, kept in 0..100. updateProgressStatusGUI changes it on the calling
     * thread and DoGuiStatusPanelUpdate changes it on the event thread; both wrap it back to 50
     * once it would pass 100.
     */
    private int				m_progressValue = 0;
    private DiscoveryIF                 m_discoveryIF;

    private ImportSubnetsListener	m_importSubnetsListener;

    // Variables declaration
    private JPanel                      panel1;
    private JPanel                      panel2;
    private JPanel			panela;
    private JPanel                      mainpnl;
    private JLabel                      fileNameLabel;
    private JTextField                  fileNameField;
    private JFileChooser                fileChooser;
    private JButton                     fileChooserButton;
    private JButton                     importButton;
    private JButton                     haltButton;
    private JButton                     closeButton;
    private JButton                     helpButton;
    private JPanel                      statusPanel;
    private JProgressBar                progressBar;
    private JScrollPane                 scrollPane;
    private JTextArea                   statusArea;
    // End of variables declaration


    public  ImportSubnetsDialog (BaseUI base, JFrame frame, DiscoveryIF discoIF, 
				 LocalEventServer eSvr, PropertyDB db)
    {
        // Non-modal, so the owner frame stays usable while an import runs.
        super(frame, false);
	setTitle(res.getString("import_subnets_dialog_title"));
	m_baseui = base;
	m_frame = frame;
        m_discoveryIF = discoIF;
	m_ESvr = eSvr;
	m_prpdb = db;
        initialize();
    }

    private void initialize()
    {
	int width = 500;
        int height = 400;
	Dimension dim = new Dimension(width, height);
        setPreferredSize(dim);
	// The close box does nothing by itself; WindowCloser sends it to close(), so it and the Close
	// button end the same way.
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloser());
	setLocation(com.hp.nis.gui.GuiUtils.windowCenter(m_frame, width, height));
        setResizable(true);
        Container contentPanel = getContentPane();
        contentPanel.setLayout(new BorderLayout());
	// Must run before the panels below are assembled, because it creates panel1, panel2 and
	// statusPanel.
	initComponents();

        mainpnl = new JPanel(new BorderLayout());
        mainpnl.setBorder(new EmptyBorder(8,8,8,8));
	panela = new JPanel(new BorderLayout());
	panela.add(panel1, BorderLayout.NORTH);
	panela.add(panel2, BorderLayout.CENTER);
        mainpnl.add(panela, BorderLayout.NORTH);
        mainpnl.add(statusPanel, BorderLayout.CENTER);

        contentPanel.add(mainpnl, BorderLayout.CENTER);
        // Sizes the dialog to the 500x400 preferred size set above.
        pack();
    }

    private void initComponents()
    {
	fileChooser = new JFileChooser();

        // "North" panel
        panel1 = new JPanel();
	panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
	fileNameLabel = new JLabel("File  ");
	fileNameField = new JTextField();
	fileChooserButton = new JButton("Browse...");
        fileChooserButton.addActionListener(new FileChooserActionListener());

        // "Center" panel
        panel2 = new JPanel();
	importButton = new JButton();
	haltButton = new JButton();
	closeButton = new JButton();
	helpButton = new JButton();

        // status panel
	statusPanel = new JPanel(new BorderLayout());
	progressBar = new JProgressBar();

        panel1.setBorder(new TitledBorder(""));
	panel1.add(fileNameLabel);
	panel1.add(fileNameField);
	panel1.add(Box.createHorizontalStrut(5));
	panel1.add(fileChooserButton);

        panel2.setLayout(new FlowLayout(FlowLayout.RIGHT));

        importButton.setText("Import");
        importButton.setActionCommand("Import");
        importButton.addActionListener(new ImportActionListener());
        panel2.add(importButton);

        haltButton.setText("Halt");
        haltButton.setActionCommand("Halt");
        // Halt starts disabled; ImportActionListener enables it when a worker starts and
        // DoGuiImportDone disables it again.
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

        statusPanel.setBorder(BorderFactory.createTitledBorder("Status"));
        statusPanel.add(progressBar, BorderLayout.NORTH);
        progressBar.setVisible(true);
	statusArea = new JTextArea(5,20);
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


    private void close()
    {
	// Only disposes the window; a running import thread is not told to stop.
	dispose();
    }


    private class FileChooserActionListener implements ActionListener
    {
	// This method is called when the button is pressed
	public void actionPerformed(ActionEvent e)
	{
	    try
	    {
		// On approval the path goes into the field, the status is reset and the file's text is
		// previewed in the status area; cancelling leaves everything unchanged.
		int returnVal = fileChooser.showOpenDialog(ImportSubnetsDialog.this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
		    File file = fileChooser.getSelectedFile();
		    fileNameField.setText(file.getAbsolutePath());
		    progressBar.setValue(0);
		    statusArea.setText("");
	            displayFile(file.getAbsolutePath());
	            m_baseui.refresh();
		}
	    }
	    catch (Exception rexp)
	    {
		Log.printError("fileChooser", rexp);
		return;
	    }
	}
    }


    private class CloseActionListener implements ActionListener
    {
	// This method is called when the button is pressed
	public void actionPerformed(ActionEvent e)
	{
	    close();
	}
    }


    private class HelpActionListener implements ActionListener
    {
	// This method is called when the button is pressed
	public void actionPerformed(ActionEvent e)
	{
	    DiscoClientComponent.showHelpContext(m_frame, HELP_CONTENT_ID_PATH);
	}
    }


    private class HaltActionListener implements ActionListener
    {
	// This method is called when the button is pressed
	public void actionPerformed(ActionEvent e)
	{
	    // Only the parsing pass reads this flag, once per line, so a halt takes effect at the next
	    // line and before any subnet is stored.
	    m_halt = true;
	}
    }


    private class ImportActionListener implements ActionListener
    {
        // This method is called when the button is pressed
        public void actionPerformed(ActionEvent e)
        {
	  String fileName = fileNameField.getText().trim();
	  // The text is trimmed first, so a field of only spaces also counts as empty.
	  if (fileName.length() == 0)
	  {
	    JOptionPane.showMessageDialog(m_baseui.getAppWin(), "Please select a file to import", 
	      "File not specified", JOptionPane.WARNING_MESSAGE);
	    return;
	  }
	  // Progress restarts at 0 and the call below adds 5, so the bar shows 5 while the worker
	  // starts.
	  m_progressValue = 0;
	  updateProgressStatusGUI(5);
	  // Import stays disabled until the worker calls updateDoneGUI, so no second import can be
	  // started from this dialog meanwhile.
	  importButton.setEnabled(false);
          haltButton.setEnabled(true);
	  m_halt = false;
	  statusArea.setText("");
	  m_baseui.refresh();
	  try 
	  {
	    // start a thread to import
	    ImportFile importFile = new ImportFile(fileName);
	    // The worker runs the parse pass and then the import pass; all its screen updates go back
	    // through SwingUtilities.
	    Thread importThread = new Thread(importFile, "Import Subnets");
	    importThread.start();
	  }
	  catch (Exception ex)
	  {
	    JOptionPane.showMessageDialog(m_baseui.getAppWin(), 
	      "Unable to open the specified file", "Invalid File", JOptionPane.WARNING_MESSAGE);
	    Log.printError("importAction", ex);
	    return;
	  }
        }
    }

    public class ImportSubnetsListener extends LocalEventListener
    {
        public void processEvent(SEvent evt)
        {
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    
    private class ImportFile implements Runnable
    {
	/**
	 * Path as typed in the field; the file is opened twice, once per pass.
	 */
	String fileName = null;

	public ImportFile(String fileName){this.fileName = fileName;}

        /**
         * Parsing runs first and importing only starts when it returns true, so a file with a bad
         * line changes nothing in the database. A halt during parsing makes this return false,
         * so nothing is imported.
         */
        public void run() 
	{ 
	    // validate the whole file before importing anything
	    if(parseImportSubnets())
	    {
		importSubnets();
	    }
	}

	void importSubnets()
	{
	  try
	  {
            // Holds the dbid of each subnet stored in this pass, for the event posted after the
            // loop.
            Vector<Dbid> dbidlist = new Vector<Dbid>();
	    // Resets the bar to 0 for the import pass; each status line then moves it by 5.
	    updateProgressStatusGUI(0);
	    clearStatusPanelGUI();
	    updateStatusPanelGUI("Importing ...");
	    File file = new File(fileName);
            FileReader reader = new FileReader(file);
            BufferedReader in = new BufferedReader(reader);
	    String line;
	    boolean newSubnetsFound = false;
	    while ((line = in.readLine()) != null) 
	    {
		try
		{
		  String str = removeComments(line);
		  // Blank and comment-only lines are skipped without a status line.
		  if (str.length() == 0)
		  {
		    continue;
		  }
		  updateStatusPanelGUI(line);
		  String[] toks = str.split(",");
                  if (toks.length < 4) {
		    updateStatusPanelGUI("Invalid format... skipped\n");
                    continue;
                  }
                  Subnet newSub = null;
		  Log.println("TOKEN IS : " + toks);
                  // Null means the agent was not found, the agent is not in the required state, or
                  // the subnet is already managed in the agent's region.
                  if ((newSub = createSubnet(toks)) == null) {
		    StringBuffer strbuf = new StringBuffer();
                    strbuf.append("Subnet already exists OR agent is not valid... skipped.\n");
		    updateStatusPanelGUI(strbuf.toString());
                    continue;
                  }
		  newSubnetsFound = true;
		  dbidlist.add(newSub.getDbid());
		}
		catch (Exception ex)
		{
		  // A non-numeric agent id or an unresolvable address in this line lands here; the warning
		  // blocks this thread until it is dismissed, then the loop goes on with the next line.
		  displayWarnMesgGUI("Importing failed. Invalid format", fileName);
		}
	    }
            in.close();
	    updateStatusPanelGUI("Finished");

	    // notify the discovery server of the imported subnets
	    if (newSubnetsFound)
	    {
              // One event carries every new dbid; nothing is posted when no line produced a
              // subnet.
              m_ESvr.postServerEvent(new SEvent(EventMap.CAT, EventMap.UpdateDiscoManagedSubnets, dbidlist));
	    }
	  }
	  catch (IOException ioe)
	  {
	    Log.printError("importSubnets", ioe);
	  }
	  catch (Exception ex)
	  {
	    Log.printError("importSubnets", ex);
	  }

 	  // Outside the try, so Import and Halt are reset even after an I/O error.
 	  updateDoneGUI();
	}

	// pre-parsing
	boolean parseImportSubnets()
	{
	  boolean success = true;
	  try
	  {
            updateStatusPanelGUI("Parsing file...\n");
	    File file = new File(fileName);
            FileReader reader = new FileReader(file);
            BufferedReader in = new BufferedReader(reader);
	    String line;
	    int lineCount = 0;
	    while ((line = in.readLine()) != null) 
	    {
		// Checked before each line is read, so a halt stops the pass without storing anything.
		if (m_halt)
		{
		    updateStatusPanelGUI("Import subnets halted");
		    displayWarnMesgGUI("Import subnets halted", fileName);
		    success = false;
		    break;
		}
		try
		{
		  // Counts every physical line, including blank and comment lines, so the number reported
		  // in errors matches the line's position in the file.
		  lineCount++;
		  String str = removeComments(line);
		  if (str.length() == 0)
		  {
		    continue;
		  }
		  String[] toks = str.split(",");
		  // A line with three or more fields passes the count check; fewer fails the whole file.
		  if (toks.length >= 3)
		  {
                    for(int i=0; i<toks.length; i++) 
		    {
                       String tok = toks[i].trim();
                       // these 2 indices will not always be ip addrs
	               if (i>1 && !isValidAddr(tok))
		       {
			 String mesg = getInvalidAddrErrorMesg(line, lineCount);
		         updateStatusPanelGUI(mesg);
		         displayWarnMesgGUI("Parsing failed. Invalid address "+tok, fileName);
			 success = false;
			 break;
		       }
                    }
		    // The inner break leaves only the field loop; this break stops reading the file.
		    if (!success)
		    {
			break;
		    }
		  }
		  else
		  {
		     String mesg = getParseSubnetErrorMesg(line, lineCount);
		     updateStatusPanelGUI(mesg);
		     displayWarnMesgGUI("Parsing failed. Invalid format encountered", fileName);
		     success = false;
		     break;
		  }
		}
		catch (Exception ex)
		{
		  success = false;
		  updateStatusPanelGUI(line);
		  displayWarnMesgGUI("Parsing failed. Invalid format", fileName);
		  break;
		}
	    }
            in.close();
	  }
	  catch (IOException ioe)
	  {
	    success = false;
	    Log.printError("parseImportSubnets", ioe);
	  }
	  catch (Exception ex)
	  {
	    success = false;
	    Log.printError("parseImportSubnets", ex);
	  }

 	  // Parsing calls the done update only when it fails; on success Import stays disabled
 	  // until the import pass finishes.
 	  if (!success) updateDoneGUI();
	  return success;
	}

        Subnet createSubnet(String[] fields) throws Exception
        {
          Subnet newSubnet = null;
          String agent = fields[0].trim();
	  // A non-numeric id throws NumberFormatException, which importSubnets catches for this line.
	  Long agId = new Long(agent);
	  Log.println("Agent Id = " + agId.longValue());
          String subnetName = fields[1].trim();
          // Resolving and reading back getHostAddress stores the address as literal text even when
          // a host name was given.
          String subnetAddr = InetAddress.getByName(fields[2].trim()).getHostAddress();
          String subnetMask = InetAddress.getByName(fields[3].trim()).getHostAddress();
          String defaultGateway = "";
          // The gateway stays empty when the fifth field is missing or blank.
          if (fields.length > 4 && fields[4].trim().length() > 0) {
            defaultGateway = InetAddress.getByName(fields[4].trim()).getHostAddress();
          }
	  // only import subnets for agents
	  Agent agentObj = Agent.getAgentByAddress(agId);
	  if (agentObj == null) 
	  {
	     Log.println("Could not find agent for ID : " + agId.longValue());
	     return null;
	  }
	  // Only an agent whose getCfgState() and getConnectionStatus() both return 1 gets subnets;
	  // any other agent skips the line.
	  if (agentObj.getCfgState() == 1 && agentObj.getConnectionStatus() == 1)
	  {
	    long regionId = agentObj.getRegion().getDbid().longValue();
	    // Loads every stored Subnet and matches on region dbid plus address. A managed match skips
	    // the line, and an unmanaged match is reused so it becomes managed instead of being
	    // duplicated.
	    Vector subnets = StorableObject.loadAll("com.hp.nis.model.Subnet");
	    Iterator it = subnets.iterator();
	    while (it.hasNext()) 
	    {
	      Subnet subnet = (Subnet)it.next();
	      if(subnet.getRegionDbid() == regionId &&
                  subnetAddr.equals(subnet.getSubnetIPAddress())) 
	      {
		if (subnet.getManaged())
		{
		  return null; // subnet is already imported, skip it.
		}
                newSubnet = subnet;
	 	break;
	      }
            }
	    if (newSubnet == null)
	    {
	      // create the subnet if we did not find it in the list of subnets for this region
	      newSubnet = Subnet.findOrCreateSubnet(agentObj.getRegion(), subnetAddr);
	    }
	  }
	  else 
	  {
	    // agent not in the required state
	    return null;
	  }

	    newSubnet.setName(subnetName);
	    newSubnet.setSubnetMask(subnetMask);
	    newSubnet.setDefaultGateway(defaultGateway);
	    newSubnet.setManaged(true);
	    newSubnet.setAgent(agentObj);
	    // Ranges need at least seven fields, so with exactly six the lone field 5 is ignored. The
	    // subnet is marked restricted whenever this branch runs, even if no pair resolves.
	    if (fields.length > 6) {
              Subnet.IpAddressRange[] ipRanges = getRestrictedIpRanges(newSubnet, fields);
	      newSubnet.setIpAddressRanges(ipRanges);
	      newSubnet.setRestrictedRange(true);
            }
	    // One store call saves all the settings made above.
	    newSubnet.store();
	    StringBuffer strbuf = new StringBuffer();
	    strbuf.append("Successfully imported subnet: name=");
	    strbuf.append(subnetName);
	    strbuf.append(",addr=");
	    strbuf.append(subnetAddr);
	    strbuf.append(",mask=");
	    strbuf.append(subnetMask);
	    strbuf.append(",gateway=");
	    strbuf.append(defaultGateway);
	    if (fields.length > 6) {
              // Walks the same pairs as getRestrictedIpRanges so the message lists the ranges that
              // were set.
              for (int i=5; i < fields.length; i+=2) {
		try
		{
                  strbuf.append(",range=");
                  strbuf.append(InetAddress.getByName(fields[i].trim()).getHostAddress());
		  strbuf.append("-");
                  strbuf.append(InetAddress.getByName(fields[i+1].trim()).getHostAddress());
                }
                catch (Exception ex) 
		{
                  // nothing to do here if validation failed.
    		}
              }
            }
	    strbuf.append("\n");
	    updateStatusPanelGUI(strbuf.toString());
	    return newSubnet;
    }

    Subnet.IpAddressRange[] getRestrictedIpRanges(Subnet subnet, String[] fields) 
      throws Exception
    {
        ArrayList ranges = new ArrayList();
        // Pairs start at index 5. With nine fields the ranges are 5-6 and 7-8; with eight, the
        // pair at 7 reads fields[8], throws ArrayIndexOutOfBoundsException and is dropped, leaving
        // one range.
        for (int i=5; i < fields.length; i+=2) {
	  try
	  {
            String ip1 = InetAddress.getByName(fields[i].trim()).getHostAddress();
            String ip2 = InetAddress.getByName(fields[i+1].trim()).getHostAddress();
            // Inner-class instance bound to the given subnet.
            Subnet.IpAddressRange range = subnet.new IpAddressRange(ip1, ip2);
            ranges.add(range);
	  }
	  catch (Exception ex)
	  {
            // nothing to do here if validation fails
	  }
        }

        // Copies into a typed array, which is empty when no pair resolved.
        Subnet.IpAddressRange[] ipRanges = new Subnet.IpAddressRange[ranges.size()];
        for (int i=0; i < ranges.size(); i++)
        {
          ipRanges[i] = (Subnet.IpAddressRange)ranges.get(i);
        }
        return ipRanges;
    }


	boolean isValidAddr(String addr)
	{
	   try 
	   {
	      // Only UnknownHostException maps to false; any other exception goes to the caller's
	      // catch, which also fails the parse.
	      InetAddress.getByName(addr);
	      return true;
	   }
	   catch (UnknownHostException ex)
	   {
	      return false;
	   }
	}


	// anything on the left of # sign is considered to be not a comment
	String removeComments(String str)
	{
	  try
	  {
	    String[] comments = str.split("#");
	    if (comments.length == 0)
	    {
	      // the line consists only of '#' characters
	      return "";
	    }
	    return comments[0].trim();
	  }
	  catch (Exception ex)
	  {
	    // nothing to do here.
	  }
	  return str;
	}



	String getParseSubnetErrorMesg(String line, int lineNum)
	{
	  // The message starts with the offending line's text, then the line number and the expected
	  // format with a sample.
	  StringBuffer strbuf = new StringBuffer(line);
	  strbuf.append("\nSyntax error at line number ");
	  strbuf.append(lineNum);
          strbuf.append("\n\nExpected format:\n");
	  strbuf.append("agentId, subnet name, subnet address, subnet mask, default gateway");
	  strbuf.append("\nExample:\n");
	  strbuf.append("1,Alaska,10.29.32.0,255.255.248.0,10.29.32.1");
	  return strbuf.toString();
	}


	String getInvalidAddrErrorMesg(String line, int lineNum)
	{
	  // Same layout as the syntax message, used when a field fails isValidAddr.
	  StringBuffer strbuf = new StringBuffer(line);
	  strbuf.append("\nInvalid IP address error at line number ");
	  strbuf.append(lineNum);
          strbuf.append("\n\nExpected format:\n");
	  strbuf.append("agentId, subnet name, subnet address, subnet mask, default gateway");
	  strbuf.append("\nExample:\n");
	  strbuf.append("1,Alaska,10.29.32.0,255.255.248.0,10.29.32.1");
	  return strbuf.toString();
	}
    }

    ////////////////////////////////////
    // display a file in the status area
    ////////////////////////////////////
    void displayFile(String fileName)
    {
      try
      {
	// Called on the event thread from the file chooser; it replaces the status area text with the
	// file's text as a preview.
	File file = new File(fileName);
        FileReader reader = new FileReader(file);
        BufferedReader in = new BufferedReader(reader);
	String line = null;
	statusArea.setText("");
	while ((line = in.readLine()) != null) 
	{
	  try
	  {
	      statusArea.append(line);
	      statusArea.append("\n");
	  }
	  catch (Exception ex)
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

    void updateProgressStatusGUI(int val)
    {
	// 0 and 100 set the value outright; any other value is added. For example 95 plus 10 gives
	// 105, which wraps to 50, so the bar keeps moving without filling until DoGuiImportDone sets
	// it to 100.
	if (val == 0 || val == 100)
        {
          m_progressValue = val;
        }
        else 
	{
          m_progressValue += val;
          if (m_progressValue > 100) 
	  {
	    m_progressValue = 50;
	  }
        }
	// The value is captured now and applied later on the event thread.
	SwingUtilities.invokeLater(new DoGuiProgressUpdate(m_progressValue));
    }

    class DoGuiProgressUpdate implements Runnable
    {
	int val = 0;

        public DoGuiProgressUpdate(int val)
	{
	  this.val = val;
	}

        public void run ()
        {
	  progressBar.setValue(val);
	  m_baseui.refresh();
        }
    }

    void updateStatusPanelGUI(String txt)
    {
	SwingUtilities.invokeLater(new DoGuiStatusPanelUpdate(txt));
    }

    class DoGuiStatusPanelUpdate implements Runnable
    {
	String str = null;

        public DoGuiStatusPanelUpdate(String str)
	{
	       this.str = str;
	}

        public void run ()
        {
	  statusArea.append(str);
	  statusArea.append("\n");
	  // Each status line also advances the bar by 5, so progress follows lines shown rather than a
	  // known total.
	  m_progressValue += 5;
          if (m_progressValue > 100)
	  {
	      m_progressValue = 50;
	  }
	  progressBar.setValue(m_progressValue);
	  m_baseui.refresh();
        }
    }

    void clearStatusPanelGUI()
    {
        SwingUtilities.invokeLater(new DoGuiStatusPanelClear());
    }

    class DoGuiStatusPanelClear implements Runnable
    {
        public DoGuiStatusPanelClear()
	{
	}

        public void run ()
      	{
	  statusArea.setText("");
		    m_baseui.refresh();
	}
    }


    void displayWarnMesgGUI(String mesg, String title)
    {
      try
      {
	// invokeAndWait blocks the calling worker until the user closes the popup; a failure to show
	// it is only logged.
	SwingUtilities.invokeAndWait(new DoGuiInfoMesg(mesg, title, JOptionPane.WARNING_MESSAGE));
      }
      catch (Exception ex)
      {
	Log.printError("displayWarnMesgGUI", ex);
      }
    }

    void displayInfoMesgGUI(String mesg, String title)
    {
      try
      {
	SwingUtilities.invokeAndWait(new DoGuiInfoMesg(mesg, title, JOptionPane.INFORMATION_MESSAGE));
      }
      catch (Exception ex)
      {
	Log.printError("displayInfoMesgGUI", ex);
      }
    }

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
	    // The popup's parent is the application window, not this dialog.
	    JOptionPane.showMessageDialog(m_baseui.getAppWin(), m_mesg, m_title, 
	        m_level);
	}
    }

    void updateDoneGUI()
    {
	SwingUtilities.invokeLater(new DoGuiImportDone());
    }

    class DoGuiImportDone implements Runnable
    {
        public DoGuiImportDone()
	{
	}

        public void run ()
        {
	  // Restores the idle state: Import on, Halt off, bar full.
	  importButton.setEnabled(true);
          haltButton.setEnabled(false);
	  progressBar.setValue(100);
	  m_baseui.refresh();
        }
    }
}
