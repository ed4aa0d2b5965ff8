/*
 * Top-level window that shows automation history records, with a Print and Help toolbar and an
 * HTML description label at the top. Subclasses add the center content and the help id.
 * getAuPolicyHistoryViewPanel builds the table panel that printing uses. Window size and position
 * come from the local "Windows"/"AutomationHistory" config, with defaults of 800x600 at 0,0, and
 * are saved back when the window closes.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.NmToolBarButton;
import com.hp.nis.gui.ReportWindow;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.util.AutomationHistory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public abstract class AuHistoryDialog extends JFrame
{
    /**
     * Marker in the description. When no title is given, the title is everything before it.
     */
    private final static String MATCHING = "Matching";

    private final static Resource res = new Resource("com.hp.nis.gui.resource.Base");
    private final EventList<AutomationHistory> historyList;
    private String title;
    private final String description;
    private JLabel descriptionLabel;
    private JToolBar toolBar;
    /**
     * Passed on to the history table panel to choose its columns.
     */
    private final boolean includeOffenderDetails;
    /**
     * Holds the window geometry between sessions.
     */
    PropertyDB cfgdb;
    private AuPolicyHistoryViewPanel historyPanel;
    
    public AuHistoryDialog(EventList<AutomationHistory> historyList,
                                String description)
    {
    	this(historyList, null, description, false);
    }
    
    public AuHistoryDialog(EventList<AutomationHistory> historyList,
            String description, boolean includeOffenderDetails)
    {
    	this(historyList, null, description, includeOffenderDetails);
    }
    
    public AuHistoryDialog(EventList<AutomationHistory> historyList, String title,
            String description)
    {
    	this(historyList, title, description, false);
    }

    /**
     * initComponents runs first because it needs the title and description. A null description
     * throws NullPointerException there and in getTopPanel.
     */
    public AuHistoryDialog(EventList<AutomationHistory> historyList, String title,
                                String description, boolean includeOffenderDetails)
    {
        this.historyList = historyList;
        this.title = title;
        this.description = description;
        this.includeOffenderDetails = includeOffenderDetails;
        initComponents();
        
        cfgdb = PropertiesClient.findOrCreateLocalConfig("Windows", "AutomationHistory");
        
        // With no stored values the window opens at 800x600 in the top-left corner.
        setSize(new Dimension(cfgdb.getInteger(null, "Width", 800), cfgdb.getInteger(null, "Height", 600)));
		setLocation(cfgdb.getInteger(null, "X", 0), cfgdb.getInteger(null, "Y", 0));
        
        // Closing through the window frame saves the geometry before the frame is disposed.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                 setFramePrefs();
            }
       });   
    }

    /**
     * Stores the current size and position as longs, which the constructor reads back as integers.
     * Calling it also hides and disposes the frame.
     */
    public void setFramePrefs() {
        cfgdb.setLong(null, "Width", getWidth());
		cfgdb.setLong(null, "Height", getHeight());
		cfgdb.setLong(null, "X", getX());
		cfgdb.setLong(null, "Y", getY());
		this.setVisible(false);
		this.dispose();
	}
    
    private final class PrintAction extends AbstractAction {
		private PrintAction(){
			super("Print...", res.getImage("print_icon"));
		    putValue (SHORT_DESCRIPTION, res.getString("print_tooltip"));
		    // With NAME cleared, the toolbar button shows only the icon, and the tooltip supplies
		    // the text.
		    putValue (NAME, null);
		    setEnabled(true);
		}
	    public void actionPerformed(ActionEvent e) {
	      printTable();
	    }
    }
    
    public void printTable() {
    	// Requires getAuPolicyHistoryViewPanel to have run, otherwise historyPanel is null and
    	// this throws.
    	new ReportWindow(AutomationClientComponent.getBaseUI().getAppWin(), historyPanel.getTable());
    }

    private final class HelpAction extends AbstractAction {
		private HelpAction(){
			super("Help", res.getImage("help_icon"));
	    }
	    public void actionPerformed(ActionEvent e) {
	    	help();
	    }
    }

    public AuPolicyHistoryViewPanel getpolicyHistoryViewPanel() {
        return historyPanel;
    }



    protected abstract void addCenterPanel();
    protected abstract String getHelpContextID();

    /**
     * Table preferences come from the "Tables"/"ActionHistory" config. The panel is stored for
     * printing and for getpolicyHistoryViewPanel.
     */
    protected JComponent getAuPolicyHistoryViewPanel()
    {
    	PropertyDB cfg;
    	cfg = PropertiesClient.findOrCreateLocalConfig("Tables", "ActionHistory");
    	historyPanel = new AuPolicyHistoryViewPanel(false, historyList, cfg, includeOffenderDetails);
    	return historyPanel;
    }


    /**
     * Sets the frame title (derived from the description when none was given),
     * the icon and the top panel.
     */
  private void initComponents()
    {
        super.setLayout(new BorderLayout());
        if(title==null)
        {
	        // For example, "Alerts<br>Matching rule" becomes "Alerts Matching rule", and the title
	        // becomes "Alerts ". If "Matching" is absent, indexOf returns -1 and substring throws
	        // StringIndexOutOfBoundsException.
	        String stripHtml = description.replaceAll("<br>", " ");
	        stripHtml = stripHtml.replaceAll("<blockquote>", "");
	        stripHtml = stripHtml.replaceAll("</blockquote>", "");
	        stripHtml = stripHtml.replaceAll("&nbsp;", " ");
	        this.title = stripHtml.substring(0, stripHtml.indexOf(MATCHING));
        }
        this.setTitle(title);
        this.setIconImage(IconFactory.getAppIconImage());
        this.add(getTopPanel(), BorderLayout.NORTH);
    }

    private JComponent getTopPanel() {
        JPanel jp = new JPanel(new BorderLayout());

        JPanel jpBarPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new NmToolBarButton(new PrintAction()));
        toolBar.add(new NmToolBarButton(new HelpAction()));

        jpBarPanel.add(toolBar);

        // Newlines become <br> and spaces &nbsp;, so the HTML label keeps the description's line
        // breaks and spacing.
        String s = description.replaceAll("\n", "<br>");
        s = s.replaceAll(" ", "&nbsp;");
        // The zero body margins keep the text flush with the label's edges.
        descriptionLabel = new JLabel("<html><body topmargin='0' leftmargin='0'>" 
        		+ s + "</body></html>");
        descriptionLabel.setVerticalAlignment(SwingConstants.TOP);

        jp.add(jpBarPanel, BorderLayout.NORTH);
        jp.add(descriptionLabel, BorderLayout.SOUTH);

        return jp;
    }

    private void help()
    {

		// The help topic comes from the subclass and is shown over the application's main window.
		String hid = getHelpContextID();

		HelpFileLoaderComponent.showContext(hid, AutomationClientComponent.getBaseUI().getAppWin());
    }
}
