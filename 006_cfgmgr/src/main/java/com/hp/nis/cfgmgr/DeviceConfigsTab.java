/*
 * Shows one device's stored configuration in a Swing tab: software and hardware configuration text
 * in a vertical split pane, OS and boot ROM versions above them, a property panel with device,
 * scan date, labels and comment, and, in selector mode, combo boxes for picking a configuration by
 * date or by label. Construction runs init, which builds the panels, fills them through setView
 * (directly, or through createComboModel in selector mode), starts a repository listener and adds
 * four toolbar actions gated by permissions. setView writes every widget and also records the
 * shown ConfigEvent in m_cfgEvent, which the view and deploy actions read. A repository listener
 * and a user-event listener keep the selector and the action states current, and destroy must be
 * called to detach both.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableIterator;
import com.hp.clay.StorableList;
import com.hp.clay.StorableMap;
import com.hp.clay.StorableObject;
import com.hp.clay.StorableObjectDescriptor;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.deploy.DeployWizardController;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.ConfigLabel;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Tab view for one InterconnectDevice; implements ConfigViewIF so callers can ask which
 * configurations are selected.
 */
public class DeviceConfigsTab extends NetMgmtTabView implements ConfigViewIF {
    
    /**
     * Permission ids looked up once in init; each check against the current user is made later
     * through UserLookupClass.checkPermission.
     */
    private long m_scanPerm;
    private long m_deployConfigurationPerm;
    private long m_cliPerm;
    /**
     * Reference to the tab itself, so inner listener classes can reach the tab where their own
     * this would mean the listener.
     */
    private DeviceConfigsTab m_this;
    private InterconnectDevice m_device;
    /**
     * True when the tab offers date/label combo boxes; false when it shows one fixed ConfigEvent
     * with a help button instead.
     */
    private boolean m_selector;
    private AbstractAction m_scanHandler;
    private AbstractAction m_cliHandler;
    private AbstractAction m_deployHandler;
    private AbstractAction m_viewHandler;
    
	/**
	 * Constructor.
	 * 
	 * @param no The NetworkManager navigation object.
	 * @param cloneID Multiple views may be invoked for a single GUI target.
	 * @param cfgEvent The configuration to display.
	 * @param selector Provide an select box so configurations may be selected within the tab
	 * when True, otherwise simply use the supplied configuration event.
	 */
		
	public DeviceConfigsTab(NetMgmtNavObject no, int cloneID, 
			InterconnectDevice dev, ConfigEvent cfgEvent, boolean selector) {
		super(no, cloneID, selector, false );

		init (no, cloneID, dev, cfgEvent, selector);
	}

	private void init(NetMgmtNavObject no, int cloneID, 
			InterconnectDevice dev, ConfigEvent cfgEvent, boolean selector) {
        
        m_this = this;
		// Device and mode must be set before the panels are built, because the selector panel
		// reads m_selector and createComboModel reads m_device.
		m_device = dev;
		m_selector = selector;
		// Set before any setView call, which may trace when a text area is missing.
		m_tracer = ConfigManagerComponent.getTracer();
		// Starting value only; in selector mode createComboModel replaces it through setView with
		// the event chosen in the date list.
		m_cfgEvent = cfgEvent;
		
		JPanel global = new JPanel(new BorderLayout());
		add(global, BorderLayout.CENTER);	
		
		// Both text areas must exist before setView runs, otherwise no configuration text is
		// written into them.
		JPanel swtp = DeviceConfigsTabPanel(true);// top half panel for software configuration
		JScrollPane swAreaScrollPane = new JScrollPane(swtp);
		swAreaScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		JPanel hwtp = DeviceConfigsTabPanel(false);// bottom half panel for hardware configuration
		JScrollPane hwAreaScrollPane = new JScrollPane(hwtp);
		hwAreaScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		
		// Small font for the date labels, medium plain for version fields, medium bold for section
		// titles.
		Font stdSmallFont = new Font(FONT_TYPE_STANDARD, Font.PLAIN, FONT_SIZE_SMALL);
		Font stdFont = new Font(FONT_TYPE_STANDARD, Font.PLAIN, FONT_SIZE_MEDIUM);
		Font boldFont = new Font(FONT_TYPE_STANDARD, Font.BOLD, FONT_SIZE_MEDIUM);
		
		// Three-column grid with two children, so the date sits left, the title centre and the
		// third cell stays empty.
		JPanel swHdr = new JPanel(new GridLayout(0,3));
		m_swCfg_title = new JLabel("Software Configuration");
		m_swCfg_title.setFont(boldFont);
		m_swCfg_date = new JLabel();
		m_swCfg_date.setFont(stdSmallFont);
		swHdr.add(m_swCfg_date);
		swHdr.add(m_swCfg_title);
		JPanel swPnl = new JPanel(new BorderLayout());
		swPnl.add(swHdr, BorderLayout.NORTH);
		swPnl.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		swPnl.add(swAreaScrollPane, BorderLayout.CENTER);
	
		JPanel hwHdr = new JPanel(new GridLayout(0,3));
		m_hwCfg_title = new JLabel("Hardware Configuration");
		m_hwCfg_title.setFont(boldFont);
		m_hwCfg_date = new JLabel();
		m_hwCfg_date.setFont(stdSmallFont);
		hwHdr.add(m_hwCfg_date);
		hwHdr.add(m_hwCfg_title);
		JPanel hwPnl = new JPanel(new BorderLayout());
		hwPnl.add(hwHdr, BorderLayout.NORTH);
		hwPnl.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		hwPnl.add(hwAreaScrollPane, BorderLayout.CENTER);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				swPnl, hwPnl);
		splitPane.setOneTouchExpandable(true);
		// Software pane starts 200 pixels tall; one-touch arrows let the user collapse either
		// half.
		splitPane.setDividerLocation(200);
		
		JPanel osHdr = new JPanel(new GridLayout(0,3));
		m_osCfg_title = new JLabel("Software Version");
		m_osCfg_title.setFont(boldFont);
		m_osCfg_date = new JLabel();
		m_osCfg_date.setFont(stdSmallFont);		
		m_osCfg_version = new JTextField();
		m_osCfg_version.setFont(stdFont);
		m_osCfg_version.setBackground(Color.WHITE);
		m_osCfg_version.setEditable(false);
		osHdr.add(m_osCfg_date);
		osHdr.add(m_osCfg_title);
		// Two rows: the header with date and title, then the read-only version field.
		JPanel osPnl = new JPanel(new GridLayout(2,0));
		osPnl.add(osHdr);
		osPnl.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		osPnl.add(m_osCfg_version);

		JPanel romHdr = new JPanel(new GridLayout(0,3));
		m_romCfg_title = new JLabel("Boot ROM Version");
		m_romCfg_title.setFont(boldFont);
		m_romCfg_date = new JLabel();
		m_romCfg_date.setFont(stdSmallFont);
		m_romCfg_version = new JTextField();
		m_romCfg_version.setFont(stdFont);
		m_romCfg_version.setBackground(Color.WHITE);
		m_romCfg_version.setEditable(false);
		romHdr.add(m_romCfg_date);
		romHdr.add(m_romCfg_title);
		JPanel romPnl = new JPanel(new GridLayout(2,0));
		romPnl.add(romHdr);
		romPnl.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		romPnl.add(m_romCfg_version);
		
		// OS and ROM version blocks side by side with a 5-pixel gap, placed above the split pane.
		Box verHdr = Box.createHorizontalBox();
		verHdr.add(osPnl);
		verHdr.add(Box.createHorizontalStrut(5));
		verHdr.add(romPnl);
		
		JPanel cfgPnl = new JPanel(new BorderLayout());
		cfgPnl.setBorder(BorderFactory.createEtchedBorder());
		cfgPnl.add(verHdr, BorderLayout.NORTH);
		cfgPnl.add(splitPane, BorderLayout.CENTER);
		global.add(cfgPnl, BorderLayout.CENTER);
		
		// Built after the text areas and version fields, because in selector mode this calls
		// createComboModel, which calls setView, which writes into all of them.
		JPanel selTp = DeviceConfigsSelectorTabPanel();// top half panel for configuration selection
		global.add(selTp, BorderLayout.NORTH);

		// Without a selector the supplied event is shown as is.
		if (!selector){
			setView(cfgEvent);
			getToolBar().setVisible(false);
		}
		
		// A null or zero last-scan date counts as never scanned and leaves only the "Last scan: "
		// prefix; the repository listener rebuilds this text the same way.
		String sScan = "Last scan: ";
		Date dScan = m_device.getConfigHistory().getLastScanDate(); 
		if( (dScan != null) && (dScan.getTime() != 0)){
			sScan += m_sdf.format(dScan);
		}
		m_footer_lblLastScan = new JLabel(sScan);
		m_footer_lblLastScan.setHorizontalAlignment(SwingConstants.LEFT);
		global.add(m_footer_lblLastScan, BorderLayout.SOUTH);
		
		// The listener is kept in a field so destroy can shut it down.
		m_repoListener = new DCTRepoListener();
		m_repoListener.start();
		
		m_scanPerm = UserLookupClass.getPermission( "PCM.ConfigManager.Scan" );
		m_deployConfigurationPerm = UserLookupClass.getPermission( "PCM.ConfigManager.DeployConfiguration" );
		m_cliPerm = UserLookupClass.getPermission( "PCM.ConfigManager.CLI" );
		
		JToolBar tb = getToolBar();
        // Scan and CLI actions come from the component; deploy and view are local inner classes.
        // Each starts enabled on permission alone, and enableActions later also folds in
        // compliance and whether a configuration is shown.
        m_scanHandler = ConfigManagerComponent.getInstance().createScanActionHandler(no, cloneID);
		m_scanHandler.setEnabled( UserLookupClass.checkPermission(m_scanPerm) );
		m_cliHandler = ConfigManagerComponent.getInstance().createCliActionHandler(no, cloneID);
		m_cliHandler.setEnabled( UserLookupClass.checkPermission(m_cliPerm) );
	    m_deployHandler = createDeployActionHandler();
		m_deployHandler.setEnabled( UserLookupClass.checkPermission(m_deployConfigurationPerm) );
		m_viewHandler = createViewActionHandler();
		// Viewing is gated by the scan permission, not a separate one.
		m_viewHandler.setEnabled( UserLookupClass.checkPermission(m_scanPerm) );
		tb.add(m_scanHandler);
		tb.add(m_cliHandler);
		tb.add(m_deployHandler);
		tb.add(m_viewHandler);
		addContributorTools(tb, true, ConfigManagerComponent.getInstance().getToolBarGroupName());
        showToolBar();
		
		// listen for new permissions
		LocalEventServer evSvr = (LocalEventServer)ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
		m_newUserListener = new NewUserListener();
		evSvr.addListener("UserMgr", m_newUserListener);
		evSvr.addListener("UserEdited", m_newUserListener);
	}
	
	/**
	 * Opens on the configuration captured at the device's last scan, always in selector mode. A
	 * null or zero scan date leaves the event null, which shows as N/A.
	 */
	public DeviceConfigsTab(NetMgmtNavObject no, int cloneID, 
			InterconnectDevice dev) {
		super(no, cloneID, true , false );
		// get the configuration

		ConfigHistory cHist = dev.getConfigHistory();
		Date dCap = cHist.getLastScanDate();
		
		ConfigEvent cev = null;
		if (dCap != null && dCap.getTime() != 0) {
			cev = cHist.getConfigEvent(dCap);		
		}
		
		init (no, cloneID, dev, cev, true);
	}
    
    public String getHelpContextID() {
        return "cm_configtab";
    }

	/**
	 * Builds a new tab with the same device, event and mode, then applies enableActions so the
	 * clone's actions also reflect compliance and whether a configuration is shown, not only the
	 * permission-only settings from init.
	 */
	public BaseTabView cloneTabView(int cloneID) {
		DeviceConfigsTab tab = new DeviceConfigsTab(m_no, cloneID, m_device, m_cfgEvent, m_selector);
	    tab.enableActions();
		return tab;
	}
	
	/**
	 * Adds a "CfgMgr-" prefix to the base key, so a base key K becomes "CfgMgr-K".
	 */
	public String getConfigKey() {
		return "CfgMgr-"+ super.getConfigKey();
	}

	/**
	 * Always a one-element list holding this tab's device.
	 */
	public List getSelectedObjects() {
		// returns list of devices associated with current navigator selection, in
		// this case, the only device
		List list = new LinkedList();
		list.add(m_device);
		return list;
	}

    public String getTabName() {
        return "Configuration";
    }
	
	/**
	 * Always one element, which is null when no configuration is shown; the view and deploy
	 * handlers check for that null.
	 */
	public ConfigEvent[] getSelectedConfigs() {		
		ConfigEvent[] cfgs = new ConfigEvent[1];		
		cfgs[0] = getConfigEvent();
		return cfgs;
	}

	/**
	 * Removes the user event listener and the repository listener before the tab is destroyed.
	 */
	public void destroy() {
		// Field is cleared after shutdown so a later call does not shut the listener down again.
		if (m_repoListener != null) {
			m_repoListener.shutdown();
			m_repoListener = null;
		}
		
		if (m_newUserListener != null) {
			LocalEventServer evSvr = (LocalEventServer)ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
			evSvr.removeListener("UserMgr", m_newUserListener);
			evSvr.removeListener("UserEdited", m_newUserListener);
		}
		super.destroy();
	}
	
    protected void tabShown() {
    	super.tabShown();
    	enableActions();
    }

    /**
     * Recomputes every action from three inputs: a configuration is shown, the component is
     * compliant, and the user's permissions. For example, when not compliant, deploy, view and
     * scan turn off and the tab is disabled, while CLI still follows its permission alone; with no
     * configuration shown only deploy and view turn off.
     */
    protected void enableActions() {
        boolean bOn = (getConfigEvent()!=null);
        boolean bCompliant = ConfigManagerComponent.getInstance().getComplianceState();
		boolean bView = UserLookupClass.checkPermission(m_scanPerm) && bCompliant;
		m_deployHandler.setEnabled(  bOn && bCompliant && UserLookupClass.checkPermission(m_deployConfigurationPerm) );
		m_viewHandler.setEnabled(  bOn && bView );
		m_scanHandler.setEnabled(  bView  );
		m_cliHandler.setEnabled( UserLookupClass.checkPermission(m_cliPerm) );
		m_tracer.trace(8, "DeviceConfigsTab::enableActions setEnabled = " + bView + ", device = " + m_device.getFriendlyName());
		setEnabled( bView );
    }

    protected void tabHidden() {
        super.tabHidden();
    }

	private StorableObjectDescriptor m_cfgEventDescriptor = null;
	private StorableObjectDescriptor m_cfgHistoryDescriptor = null;
	private JTextArea m_swCfg_textArea = null;
	private JTextArea m_hwCfg_textArea = null;
	private JComboBox m_prop_cbScanLabel;
	private JComboBox m_prop_cbScanDate;

	private int m_labelScanIndex = -1;
	private int m_dateScanIndex = -1;
	private ConfigEvent[] m_dateCfg = null;
	private ConfigEvent[] m_labelCfg = null;

	private ConfigEvent m_cfgEvent = null;

	private JLabel m_swCfg_title;
	private JLabel m_swCfg_date;
	private JLabel m_hwCfg_title;
	private JLabel m_hwCfg_date;
	private JLabel m_osCfg_title;
	private JTextField m_osCfg_version;
	private JLabel m_osCfg_date;
	private JLabel m_romCfg_title;
	private JTextField m_romCfg_version;
	private JLabel m_romCfg_date;
	private JLabel m_prop_device;
	private JLabel m_prop_scanDate, m_prop_comment, m_prop_labels;
	private JLabel m_footer_lblLastScan = null;
	private JRadioButton m_prop_dateButton = null;
	private JRadioButton m_prop_labelButton = null;
	
	private String[] m_dateStr = null;
	private String[] m_labelStr = null;
	private NewUserListener m_newUserListener = null;
	private DCTRepoListener m_repoListener = null;
	
	/**
	 *	Listens for repository actions that might change the current configuration for the device
	 */
	public class DCTRepoListener extends ModelEventAdapter {
		public void start() {
			// The per-event registration is made only when an event is shown; its descriptor is
			// kept so shutdown can remove it.
			if ( m_cfgEvent != null){
				m_cfgEventDescriptor = new StorableObjectDescriptor(m_cfgEvent);
				ModelEventDispatcher.addListener(true, this, m_cfgEventDescriptor);
			}
			ModelEventDispatcher.addListener(true, this, ConfigEvent.class.getName());
			m_cfgHistoryDescriptor = new StorableObjectDescriptor(m_device.getConfigHistory());
			ModelEventDispatcher.addListener(true, this, m_cfgHistoryDescriptor);
		}

		public void shutdown() {
			if ( m_cfgEventDescriptor != null){
				ModelEventDispatcher.removeListener(this, m_cfgEventDescriptor);
			}
			ModelEventDispatcher.removeListener(this, ConfigEvent.class);
			ModelEventDispatcher.removeListener(this, m_cfgHistoryDescriptor);
		}

		/**
		 * Three cases, tried in order. A history update reloads the device, rebuilds the selector
		 * in selector mode, refreshes view and deploy states when visible (permissions only) and
		 * rewrites the footer. An update to the very object shown (reference equality) redraws it.
		 * Any other ConfigEvent only rebuilds the selector, and only in selector mode.
		 */
		public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
			if (object instanceof ConfigHistory) {
				// select view to update label and date selector
				if ( m_selector) {
					// The device is reloaded first so createComboModel reads the updated history.
					m_device.load();
					createComboModel();					
				}
				if (isVisible()) {
					boolean bViewAllowed = UserLookupClass.checkPermission(m_scanPerm);
					m_viewHandler.setEnabled(getConfigEvent() != null && bViewAllowed);
					m_deployHandler.setEnabled(getConfigEvent() != null && UserLookupClass.checkPermission(m_deployConfigurationPerm)); 
				}
				if ( m_footer_lblLastScan != null){
					String sScan = "Last scan: ";
					Date dScan = m_device.getConfigHistory().getLastScanDate(); 
					if( (dScan != null) && (dScan.getTime() != 0)){
						sScan += m_sdf.format(dScan);
					}					
					m_footer_lblLastScan.setText(sScan);
				}
			} else if ( object == m_cfgEvent) {
				ConfigEvent cfg = (ConfigEvent)object;
				setView( cfg );
				if ( m_selector) {
					m_device.load();
					createComboModel();					
				}
			} else if ( object instanceof ConfigEvent && m_selector) {
				m_device.load();
				createComboModel();
			}
		}

		/**
		 * Any deletion reaching this listener rebuilds the selector in selector mode; if no events
		 * remain, createComboModel shows N/A and disables the radio buttons.
		 */
		public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
			if ( m_selector) {
				m_device.load();
				createComboModel();					
			}
		}
	}
		
	/**
	 * Opens the shown configuration in a modal viewer built from a second, non-selector tab. It
	 * starts disabled until init or enableActions turns it on.
	 */
	private class ViewHandler extends AbstractAction {
        public ViewHandler(String name, Icon icon, String tooltip) {
            super(name, icon);
            putValue(Action.SHORT_DESCRIPTION, tooltip);
            setEnabled(false);
        }
        public void actionPerformed(ActionEvent event) {
			// Returns at once when the compliance check fails.
			if (!ConfigManagerComponent.s_lEnforcer.checkCompliance())
				return;
        	ConfigEvent[] cfgs = getSelectedConfigs();
        	if (cfgs.length > 0) {
        		ConfigEvent cfg = cfgs[0];
        		if (cfg != null) {
					Frame frame = m_no.getBaseUI().getAppWin();
					JDialog jd = new JDialog(frame, "Configuration Viewer", true);
					// Clone id 0 and selector false: the nested tab shows this one event and hides
					// its toolbar.
					DeviceConfigsTab dct = new DeviceConfigsTab(m_no, 0, m_device, cfg, false);
					dct.setVisible(true);
					jd.setSize(700, 600);
					jd.getContentPane().add(dct);
					// A modal JDialog blocks here until closed, so the nested tab is destroyed,
					// detaching its listeners, only after the user has finished with it.
					jd.setVisible(true);
					dct.destroy();
					m_no.getBaseUI().refresh();
        		}
        	}
        }
    }

	/**
	 * Starts the deploy wizard for the shown configuration; disabled at construction like
	 * ViewHandler.
	 */
	private class DeployHandler extends AbstractAction {
        public DeployHandler(String name, Icon icon, String tooltip) {
            super(name, icon);
            putValue(Action.SHORT_DESCRIPTION, tooltip);
            setEnabled(false);
        }
        public void actionPerformed(ActionEvent event) {
			if (!ConfigManagerComponent.s_lEnforcer.checkCompliance())
				return;
        	ConfigEvent[] cfgs = getSelectedConfigs();
        	if (cfgs.length > 0) {
        		ConfigEvent cfg = cfgs[0];
        		if (cfg != null) {
					// Only the software configuration text in effect is handed to the wizard,
					// together with the device and the component manager.
					DeployWizardController deploywc = new DeployWizardController(m_device,  cfg.getSwCfgInEffect().getConfigText(), ConfigManagerComponent.getCompMgr());
					Wizard wizard = new Wizard(deploywc, null);
					wizard.setVisible(true);
					wizard.setResizable(true);
					m_no.getBaseUI().refresh();
        		}
        	}
        }
    }

	/**
	 * Recomputes all four actions and the tab's enabled state when a user-management event
	 * arrives.
	 */
	private class NewUserListener extends LocalEventListener {
		
		public void processEvent(SEvent evt) {
			boolean bCompliant = ConfigManagerComponent.getInstance().getComplianceState();
            boolean bOkScan = UserLookupClass.checkPermission(m_scanPerm);
            boolean bOkCli = UserLookupClass.checkPermission(m_cliPerm);
			boolean bView = UserLookupClass.checkPermission(m_scanPerm) && bCompliant;
			boolean bDeploy = UserLookupClass.checkPermission(m_deployConfigurationPerm);
			// Unlike enableActions, CLI here is also gated by compliance, and view does not depend
			// on whether a configuration is shown.
			m_scanHandler.setEnabled( bOkScan && bCompliant );
			m_cliHandler.setEnabled( bOkCli && bCompliant );
			m_viewHandler.setEnabled( bView  && bCompliant );
			m_deployHandler.setEnabled( bDeploy && bCompliant);
			m_tracer.trace(8, "DeviceConfigsTab::New User setEnabled = " + bView + ", device = " + m_device.getFriendlyName());
			// m_this is needed because inside this inner class setEnabled without a qualifier
			// would not target the tab.
			m_this.setEnabled( bView );
			setTabEnabled( bView );
		}
	}
	
	/**
	 * Text, icon and tooltip come from the ConfigManager resource bundle under the deployBtn and
	 * deploy_icon keys.
	 */
	private AbstractAction createDeployActionHandler() {
		return new DeployHandler(res.getString("deployBtn_text"), res.getImage("deploy_icon"), res.getString("deployBtn_tooltip"));
	}
	
	/**
	 * Same pattern as the deploy handler, using the viewBtn and view_icon keys.
	 */
	private AbstractAction createViewActionHandler() {
		return new ViewHandler(res.getString("viewBtn_text"), res.getImage("view_icon"), res.getString("viewBtn_tooltip"));
	}

	private ConfigEvent getConfigEvent() {
			return m_cfgEvent;
	}

	private static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");

	private Tracer m_tracer;

	private static final String STR_CONFIG_NOT_SAVED = "Configuration not saved";
	private static final String STR_NO_IMAGE_TO_DISPLAY = "Need to scan device before image can be displayed";	
	private static final String STR_PROP_SELECT_BY_DATE = "Date";
	private static final String STR_PROP_SELECT_BY_LABEL = "Label";
	private static final String STR_PROP_SELECTION = "Display by: ";
	private static final String STR_PROP_DEVICE = "Device: ";
	private static final String STR_PROP_SCAN_DATE = "Scan Date: ";
	private static final String STR_PROP_LABELS = "Labels: ";
	private static final String STR_PROP_COMMENT = "Comment: ";
	private static final String STR_FOOTER_SCAN_DATE = "Last scan: ";
	/**
	 * Shared formatter giving month/day/year with 24-hour time to the second. Its strings also act
	 * as keys in createComboModel, so two events captured in the same second format alike.
	 */
	private static SimpleDateFormat m_sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	private static final String FONT_TYPE_MONOSPACED = "Monospaced";
	private static final String FONT_TYPE_STANDARD = "Dialog";
	private static final int FONT_SIZE_SMALL = 9;
	private static final int FONT_SIZE_MEDIUM = 12;

	
	/**
	 * Returns a single space instead of null or empty text, so the comment label is given
	 * non-empty text.
	 */
	private String makeCommentString (String comment){
		String s = new String(" ");
		if ( comment != null && comment.length() > 0)
			s = comment;
		return s;
	}
	
	/**
	 * No labels give " "; otherwise every name is appended with a ", " prefix, so labels a and b
	 * give ", a, b".
	 */
	private String makeLabelString (StorableMap lbls){
		String sLbl = new String();
		Iterator it = lbls.iterator();
		if ( !it.hasNext()){
			sLbl = " ";
		} else {
			while ( it.hasNext()){
				ConfigLabel lbl = (ConfigLabel) it.next();
				sLbl += ", " + lbl.getName();
			}
		}
		return sLbl;
	}
	/**
	 * Single place where every display widget is written. It stores cfg as m_cfgEvent even when
	 * null, so the actions and the repository listener then refer to this event.
	 */
	private void setView( ConfigEvent cfg){
		String na = "N/A";
		m_prop_device.setText(getNavObject().getName());
		m_cfgEvent = cfg;
		// Null means nothing to show: every field reads N/A and each existing text area shows the
		// need-to-scan message.
		if ( cfg == null){
			m_prop_labels.setText(na);
			m_prop_comment.setText(na);
			m_prop_scanDate.setText(na);
			m_osCfg_version.setText(na);
			m_osCfg_date.setText(na);
			m_romCfg_version.setText(na);
			m_romCfg_date.setText(na);
			m_swCfg_date.setText("Date: " + na);
			m_hwCfg_date.setText("Date: " + na);
			if (m_swCfg_textArea != null){
				na = STR_NO_IMAGE_TO_DISPLAY;
				m_swCfg_textArea.setText (na);
			}
			if (m_hwCfg_textArea != null){
				na = STR_NO_IMAGE_TO_DISPLAY;
				m_hwCfg_textArea.setText (na);
			}
		} else {
			// Any exception is printed and stops the filling, so widgets written before it keep
			// the new values and the rest keep the old ones.
			try {
				m_cfgEvent.load();			
				m_prop_labels.setText(makeLabelString(cfg.getConfigLabels()));
				m_prop_comment.setText(makeCommentString(cfg.getComment()));				
				m_prop_scanDate.setText(m_sdf.format(cfg.getCaptureDate()));
				
				m_osCfg_version.setText(""+cfg.getOsCfgInEffect().getOsVersion());
				// OS and ROM dates both come from the OS configuration's capture date.
				m_osCfg_date.setText("Date: " + m_sdf.format(cfg.getOsCfgInEffect().getCaptureDate()));
				m_romCfg_version.setText(""+cfg.getOsCfgInEffect().getRomVersion());
				m_romCfg_date.setText("Date: " + m_sdf.format(cfg.getOsCfgInEffect().getCaptureDate()));
				// A null software capture date is shown as a message rather than passed to the
				// formatter.
				if (cfg.getSwCfgInEffect().getCaptureDate() == null){
					m_swCfg_date.setText("SwConfig capture date is null!");					
				}else {
					m_swCfg_date.setText("Date: " + m_sdf.format(cfg.getSwCfgInEffect().getCaptureDate()));					
				}

				if (m_swCfg_textArea != null){
					String cfgTxt = cfg.getSwCfgInEffect().getConfigText();
					m_swCfg_textArea.setText(cfgTxt);
					// Caret moved to the start so the scroll pane shows the top of the text.
					m_swCfg_textArea.setCaretPosition(0);
				} else {
					m_tracer.trace(8,"DeviceConfigsTab::setView m_swCfg_textArea is null");
				}
				m_hwCfg_date.setText("Date: " + m_sdf.format(cfg.getHwCfgInEffect().getCaptureDate()));
				if (m_hwCfg_textArea != null){
					m_hwCfg_textArea.setText(
					cfg.getHwCfgInEffect().getConfigText());
					m_hwCfg_textArea.setCaretPosition(0);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Rebuilds both selector lists from the device history and reselects the previous choices by
	 * their display strings. Only valid in selector mode, since it uses the radio buttons and
	 * combo boxes that exist only then.
	 */
	private void createComboModel() {
		ConfigHistory history = m_device.getConfigHistory();
		StorableList list = history.loadConfigEvents();
		int n = list.size();
		// With no events the view shows N/A and both radio buttons are disabled, and the combo
		// models are left unchanged.
		if ( n == 0){
			setView(null);			
			m_prop_dateButton.setEnabled(false);
			m_prop_labelButton.setEnabled(false);
			return;
		}
		// The old selections are saved as strings before the arrays are replaced, because indexes
		// may shift once events are added or removed.
		String oldLabelString = "";
		if ( m_labelScanIndex >= 0)
			oldLabelString = m_labelStr[m_labelScanIndex];
		String oldDateString = "";
		if ( m_dateScanIndex >= 0)
			oldDateString = m_dateStr[m_dateScanIndex];
		
		m_dateCfg = new ConfigEvent [n];
		m_dateStr = new String [n];
		int index = 0;
		SortedSet ss = new TreeSet();
		List li = new LinkedList();
		List lc = new LinkedList();
		m_dateScanIndex = -1;
		m_labelScanIndex = -1;
		// Iterates events ordered by capture date; each one fills one date entry, and its label
		// names go into a TreeSet, which removes duplicates and sorts them.
		StorableIterator si = history.getConfigEventsIterator("captureDate", false);
		while ( si.hasNext()){
			m_dateCfg[index] = (ConfigEvent) si.next();
			m_dateStr[index] = m_sdf.format(m_dateCfg[index].getCaptureDate());
			// If several events format to the same string, the last one matched wins.
			if (oldDateString.equals(m_dateStr[index]))
				m_dateScanIndex = index;
			StorableIterator dcsi = m_dateCfg[index].getConfigLabelsIterator();
			while (dcsi.hasNext()) {
				ConfigLabel lbl = (ConfigLabel) dcsi.next();
				ss.add (lbl.getName());
			}
			dcsi.close();
			index++;
		}
		si.close();
		// Each label name maps to the single event the history returns for that name. For example,
		// three events with labels "gold" on two and "base" on one give label list ["base",
		// "gold"] and three date entries; a previous "gold" selection stays at index 1.
		m_labelStr = new String[ss.size()];
		m_labelCfg = new ConfigEvent[ss.size()];
		index = 0;
		Iterator it = ss.iterator();
		while( it.hasNext()){
			m_labelStr[index] = (String) it.next();
			if (oldLabelString.equals(m_labelStr[index]))
				m_labelScanIndex = index;
			m_labelCfg[index] = history.getConfigEvent(m_labelStr[index]);
			index++;
		}
		m_prop_cbScanLabel.setModel(new DefaultComboBoxModel(m_labelStr));
		m_prop_cbScanDate.setModel(new DefaultComboBoxModel(m_dateStr));
		
		m_prop_cbScanLabel.setEnabled(m_labelStr.length > 0);
		m_prop_cbScanDate.setEnabled(m_dateStr.length > 0);

		// When the earlier choice no longer exists, the first entry is chosen; -1 remains only for
		// an empty list.
		if ((m_labelScanIndex == -1) && (m_labelStr.length > 0)){
			m_labelScanIndex = 0;
		}
		m_prop_cbScanLabel.setSelectedIndex(m_labelScanIndex);

		if ((m_dateScanIndex == -1) && (m_dateStr.length > 0)){
			m_dateScanIndex = 0;
		}
		m_prop_cbScanDate.setSelectedIndex(m_dateScanIndex);

		ConfigEvent cfg;
		// The date list decides what is shown; the stored event is the fallback when that list is
		// empty.
		if ( m_dateScanIndex >=0) {
			cfg = m_dateCfg[m_dateScanIndex];							
		} else {
			cfg = getConfigEvent();
		}
		setView( cfg);
		m_prop_dateButton.setEnabled(m_dateStr.length > 0);
		m_prop_labelButton.setEnabled(m_labelStr.length > 0);	
	}
	
	/**
	 * Builds a vertical panel holding one read-only, word-wrapping monospaced text area and stores
	 * it in the software or hardware field; setView null-checks those fields.
	 */
	private JPanel DeviceConfigsTabPanel(boolean swCfg) {
			
		JTextArea textArea = null;	
		JPanel tp = new JPanel(new BoxLayout(this, BoxLayout.Y_AXIS));
		tp.setLayout(new BoxLayout(tp, BoxLayout.Y_AXIS));
		
		// config text 
		textArea = new JTextArea();
		if(swCfg) {
			m_swCfg_textArea = textArea;
			textArea.setFont(new Font(FONT_TYPE_MONOSPACED , Font.PLAIN, FONT_SIZE_MEDIUM));
		} else {
			m_hwCfg_textArea = textArea;
			textArea.setFont(new Font(FONT_TYPE_MONOSPACED , Font.PLAIN, FONT_SIZE_MEDIUM));
			
		}
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		tp.add(textArea);
		tp.setBorder(new EmptyBorder(1, 1, 1, 1));
		
		return tp;
	}
	
	/**
	 * Builds the top strip: key/value labels for device, scan date, labels and comment on the
	 * left; on the right either the date/label selector or, without a selector, a help button.
	 */
	private JPanel DeviceConfigsSelectorTabPanel() {
		JPanel tp = new JPanel();
		tp.setLayout(new BoxLayout(tp, BoxLayout.Y_AXIS));
		JPanel jTopBox = new JPanel(new GridLayout(0,2));
		JPanel jSelector = new JPanel(new GridLayout (2,0));
		m_prop_device = new JLabel();
		m_prop_scanDate = new JLabel();
		m_prop_labels = new JLabel();
		m_prop_comment = new JLabel();
		Font keyFont = new Font(FONT_TYPE_STANDARD, Font.BOLD, FONT_SIZE_MEDIUM);
		Font valFont = new Font(FONT_TYPE_STANDARD, Font.PLAIN, FONT_SIZE_MEDIUM);

		if (m_selector) {
			m_prop_dateButton = new JRadioButton(STR_PROP_SELECT_BY_DATE);
			m_prop_dateButton.setMnemonic(KeyEvent.VK_D);
			m_prop_dateButton.setActionCommand(STR_PROP_SELECT_BY_DATE);
			// Date mode is the default, so the date radio starts selected and the label combo
			// starts hidden; both radios stay disabled until createComboModel finds events.
			m_prop_dateButton.setSelected(true);
			m_prop_dateButton.setEnabled(false);

			m_prop_labelButton = new JRadioButton(STR_PROP_SELECT_BY_LABEL);
			m_prop_labelButton.setMnemonic(KeyEvent.VK_L);
			m_prop_labelButton.setActionCommand(STR_PROP_SELECT_BY_LABEL);
			m_prop_labelButton.setEnabled(false);

			//Group the radio buttons.
			ButtonGroup group = new ButtonGroup();
			group.add(m_prop_dateButton);
			group.add(m_prop_labelButton);

			//Register a listener for the radio buttons.
			RadioListener myListener = new RadioListener();
			m_prop_dateButton.addActionListener(myListener);
			m_prop_labelButton.addActionListener(myListener);
			
			Box selectorBox = new Box(BoxLayout.X_AXIS);
			Box nestedBox = new Box(BoxLayout.X_AXIS);
			new Box(BoxLayout.Y_AXIS);
			Box valueBox = new Box(BoxLayout.Y_AXIS);

			jSelector.add(selectorBox);
			JLabel selectorText = new JLabel(STR_PROP_SELECTION);
			selectorBox.add(Box.createGlue());
			selectorBox.add(selectorText);
			selectorBox.add(m_prop_dateButton);
			selectorBox.add(m_prop_labelButton);
			selectorBox.add(Box.createGlue());
	
			
			// Fixed preferred width of 150 for the column holding both combo boxes; only one of
			// them is visible at a time.
			valueBox.setPreferredSize(new Dimension(150,0));
			nestedBox.add(Box.createGlue());
			nestedBox.add(valueBox);
			nestedBox.add(Box.createGlue());		
			jSelector.add(nestedBox);			
			
			m_prop_cbScanLabel = new JComboBox ();
			m_prop_cbScanLabel.setEditable(false);
			m_prop_cbScanLabel.setVisible(false);
			m_prop_cbScanLabel.setBorder(new EmptyBorder(1, 1, 1, 1));
			m_prop_cbScanLabel.setBorder(BorderFactory.createEtchedBorder());

			valueBox.add(m_prop_cbScanLabel);
			
			m_prop_cbScanDate = new JComboBox ();
			m_prop_cbScanDate.setEditable(false);
			m_prop_cbScanDate.setBorder(BorderFactory.createEtchedBorder());			
			// Called before the combo listeners below are added, so filling the first models and
			// selections does not run them.
			createComboModel();
			
			m_prop_cbScanLabel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox cb = (JComboBox)e.getSource();
					// A negative index means no selection and is kept without changing the view.
					m_labelScanIndex = cb.getSelectedIndex();
					if ( m_labelScanIndex >= 0)
						setView(m_labelCfg[m_labelScanIndex]);	
				}
			});
			
			m_prop_cbScanDate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox cb = (JComboBox)e.getSource();
					m_dateScanIndex = cb.getSelectedIndex();
					if ( m_dateScanIndex >= 0)
						setView(m_dateCfg[m_dateScanIndex]);	
				}
			});
			
			valueBox.add(m_prop_cbScanDate);			
		} 
		
		JLabel device = new JLabel(STR_PROP_DEVICE);
		JLabel date = new JLabel(STR_PROP_SCAN_DATE);
		JLabel labels = new JLabel(STR_PROP_LABELS);
		JLabel comment = new JLabel(STR_PROP_COMMENT);

		m_prop_device.setFont(keyFont);
		device.setFont(keyFont);
		// Device name and its key keep the medium font; the remaining keys and values switch to
		// the small font.
		keyFont = new Font(FONT_TYPE_STANDARD, Font.BOLD, FONT_SIZE_SMALL);
		valFont = new Font(FONT_TYPE_STANDARD, Font.PLAIN, FONT_SIZE_SMALL);
		m_prop_scanDate.setFont(valFont);
		m_prop_labels.setFont(valFont);
		m_prop_comment.setFont(valFont);
		date.setFont(keyFont);
		labels.setFont(keyFont);
		comment.setFont(keyFont);

		Box nestedBox = new Box(BoxLayout.X_AXIS);
		Box lbox = new Box(BoxLayout.Y_AXIS);
		Box rbox = new Box(BoxLayout.Y_AXIS);
		lbox.add(device);
		lbox.add(date);
		lbox.add(labels);
		lbox.add(comment);
		rbox.add(m_prop_device);
		rbox.add(m_prop_scanDate);
		rbox.add(m_prop_labels);
		rbox.add(m_prop_comment);
		
		nestedBox.add(lbox);
		nestedBox.add(rbox);
		nestedBox.add(Box.createGlue());					
		nestedBox.setBorder(new EmptyBorder(1, 1, 1, 1));
		jTopBox.add(nestedBox);	
		if ( m_selector)
			jTopBox.add (jSelector);
		else {
			JPanel pnlHelp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			pnlHelp.add(new JButton(new HelpActionHandler()));
			jTopBox.add(pnlHelp);
		}
		tp.add(jTopBox);
		tp.setBorder(new EmptyBorder(1, 1, 1, 1));
		return tp;
	}
	
	//Listens to the radio buttons.
    private class RadioListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
 			boolean label = e.getActionCommand().equals(STR_PROP_SELECT_BY_LABEL);
 			ConfigEvent cfg = null;
 			if ( label){
 				if ( m_labelScanIndex >=0)
					cfg = m_labelCfg[m_labelScanIndex];							
 			} else {
 				if ( m_dateScanIndex >=0)
					cfg = m_dateCfg[m_dateScanIndex];							
 			}
 			m_prop_cbScanLabel.setVisible(label);
 			m_prop_cbScanDate.setVisible(!label);
 			setView( cfg);
        }
       
    }

	private class HelpActionHandler extends AbstractAction
	{
        public HelpActionHandler()
		{
            super("Help");
        }
	
		public void actionPerformed(ActionEvent event)
		{
            // Opens the help topic from getHelpContextID, "cm_configtab", relative to this tab's
            // top-level window.
            HelpFileLoaderComponent.getInstance().showContext( getHelpContextID(), (Window)(getTopLevelAncestor()) );
		}
	}
}
