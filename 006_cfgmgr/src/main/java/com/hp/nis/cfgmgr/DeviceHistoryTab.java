/*
 * Shows one device's configuration history as a filterable, sortable table in a tab, with toolbar
 * actions that act on the selected history rows. The constructor reads the device's ConfigHistory,
 * builds a ConfigListTableModel from its events and three show/hide flags, and wraps it in a
 * SortableTable whose layout may be kept in a shared property subtree. The checkboxes refilter the
 * model; repository listeners rebuild or update rows when the history or its events change; and
 * selection, user and tab-visibility events recompute which actions are enabled from the selected
 * row count and the user's permissions. Each local action reads the selected rows through
 * getSelectedConfigs. destroy must be called to unregister the footer, user and repository
 * listeners.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.clay.StorableObjectDescriptor;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.deploy.DeployWizardController;
import com.hp.nis.cfgmgr.diff.CompareDevicesDialog;
import com.hp.nis.cfgmgr.templates.TemplateWizardController;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.Configuration;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tab view for a single InterconnectDevice; as a ConfigViewIF it exposes the selected table rows
 * as ConfigEvent objects through getSelectedConfigs.
 */
public class DeviceHistoryTab extends NetMgmtTabView implements ConfigViewIF
{
    /**
     * Permission handles are looked up by name once, in the constructor. They are passed to
     * UserLookupClass.checkPermission each time enablement is recomputed, so a change to the
     * current user's rights takes effect on the next recompute.
     */
    private long                 m_scanPerm;
    private long                 m_deployConfigurationPerm;
    private long                 m_cliPerm;

    // Model objects
    private InterconnectDevice   m_device;
    /**
     * Fetched once from the device at construction. Both repository listeners match incoming
     * events against this exact object by reference.
     */
    private ConfigHistory        m_history;

    // GUI
    private ConfigListTableModel m_tblModel;
    private SortableTable        m_table;
    private StandardTableFooter  m_tblFooter;
    private JCheckBox            m_cbSw;
    private JCheckBox            m_cbHw;
    private JCheckBox            m_cbOs;
    /**
     * Last scan date read in the constructor; checkLastScanDateChanged compares fresh dates
     * against it before relabelling.
     */
    private Date                 m_dScan;
    private JLabel               m_lblLastScan;
    /**
     * These flags mirror the three checkboxes and start true, so every event kind is visible at
     * first; all three are passed together on creation and on every refilter.
     */
    private boolean              m_bShowSw;
    private boolean              m_bShowHw;
    private boolean              m_bShowOs;

    public DeviceHistoryTab( NetMgmtNavObject no, int cloneID, InterconnectDevice dev )
    {
        super( no, cloneID, true, false );
        m_device = dev;
        m_history = dev.getConfigHistory();

        m_bShowSw = true;
        m_bShowHw = true;
        m_bShowOs = true;

        // create panel layout
        JPanel global = new JPanel( new BorderLayout() );
        add( global, BorderLayout.CENTER );

        // panel with filter checkboxes
        FilterChkBoxListener fcbl = new FilterChkBoxListener();
        JPanel pnlHdr = new JPanel( new BorderLayout() );

        String sScan = "Last scan: ";
        m_dScan = m_history.getLastScanDate();
        // A null date or a zero epoch value means no scan is recorded, and the label then reads
        // just "Last scan: " with no date after it.
        if ( m_dScan != null && m_dScan.getTime() != 0 )
        {
            // The pattern gives a two-digit month and day, a four-digit year and 24-hour time. A
            // new formatter is built here because SimpleDateFormat instances are not thread-safe,
            // and it uses the default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss" );
            sScan += sdf.format( m_dScan );
        }
        m_lblLastScan = new JLabel( sScan, SwingConstants.LEFT );
        pnlHdr.add( m_lblLastScan, BorderLayout.WEST );

        JPanel pnl = new JPanel( new FlowLayout() );
        // One FilterChkBoxListener instance serves all three checkboxes; it tells them apart by
        // the event source.
        m_cbSw = new JCheckBox( "Show SW Events", m_bShowSw );
        m_cbSw.addItemListener( fcbl );
        pnl.add( m_cbSw );

        m_cbHw = new JCheckBox( "Show HW Events", m_bShowHw );
        m_cbHw.addItemListener( fcbl );
        pnl.add( m_cbHw );

        m_cbOs = new JCheckBox( "Show SW/ROM Ver Events", m_bShowOs );
        m_cbOs.addItemListener( fcbl );
        pnl.add( m_cbOs );

        pnlHdr.add( pnl, BorderLayout.CENTER );

        global.add( pnlHdr, BorderLayout.NORTH );

        // Create the components
        // Create the properties DB
        LocalPropertiesIF cpr = PropertiesClient.getLocalPropertiesServer();
        // Shared property subtree that holds the table's persisted layout. It may be null, in
        // which case the table is built without it and tabHidden saves nothing.
        m_db = cpr.getSharedLocalSubTree( "Local.CfgMgr.CfgHistoryTable" );

        // table model
        m_tblModel = new ConfigListTableModel( m_history.getConfigEvents(),
                m_bShowSw, m_bShowHw, m_bShowOs );

        // sortable/resizable table
        if ( m_db != null )
        {
            m_table = new SortableTable( m_tblModel, m_db );
        }
        else
        {
            m_table = new SortableTable( m_tblModel );
        }

        // table footer - to show status of device(s)
        m_tblFooter = new StandardTableFooter();
        // Ties the footer to the table; destroy removes this link again before tearing down the
        // rest.
        m_tblFooter.setupTableListener( m_table );

        // One renderer instance from the model is shared by columns 1 to 3, while column 0 keeps
        // the table's default renderer.
        SortableTable.DefaultImageRenderer r = m_tblModel.getChangeRenderer();
        m_table.setCellRenderer( r, 1 );
        m_table.setCellRenderer( r, 2 );
        m_table.setCellRenderer( r, 3 );

        JScrollPane scrollpane = new JScrollPane( m_table );
        global.add( scrollpane, BorderLayout.CENTER );
        global.add( m_tblFooter, BorderLayout.SOUTH );

        ListSelectionModel rowSM = m_table.getSelectionModel();
        // Selection changes drive the enablement of the row-dependent toolbar actions.
        rowSM.addListSelectionListener( new ConfigTableSelectionListener() );

        // The HistoryRepoListener constructor registers with ModelEventDispatcher and immediately
        // calls checkLastScanDateChanged. It therefore needs m_history, m_tblModel and
        // m_lblLastScan to be set before this point, which is why it is created after the table is
        // built.
        m_repoListener = new HistoryRepoListener();

        m_scanPerm = UserLookupClass.getPermission( "PCM.ConfigManager.Scan" );
        m_deployConfigurationPerm = UserLookupClass
                .getPermission( "PCM.ConfigManager.DeployConfiguration" );
        m_cliPerm = UserLookupClass.getPermission( "PCM.ConfigManager.CLI" );

        // Set up the toolbar
        JToolBar tb = getToolBar();

        // ScanHandler
        m_scanHandler = ConfigManagerComponent.getInstance()
                .createScanActionHandler( no, cloneID );
        m_scanHandler.setEnabled( UserLookupClass
                .checkPermission( m_scanPerm ) );

        // CliHandler
        m_cliHandler = ConfigManagerComponent.getInstance()
                .createCliActionHandler( no, cloneID );
        m_cliHandler.setEnabled( UserLookupClass
                .checkPermission( m_cliPerm ) );

        // DeployHandler
        m_deployHandler = createDeployActionHandler();
        m_deployHandler.setEnabled( UserLookupClass
                .checkPermission( m_deployConfigurationPerm ) );

        // ViewHandler
        m_viewHandler = createViewActionHandler();
        m_viewHandler.setEnabled( UserLookupClass
                .checkPermission( m_scanPerm ) );

        // LabelHandler
        m_labelHandler = createLabelActionHandler();
        m_labelHandler.setEnabled( UserLookupClass
                .checkPermission( m_scanPerm ) );

        // CompareHandler
        m_compareHandler = createCompareActionHandler();
        m_compareHandler.setEnabled( UserLookupClass
                .checkPermission( m_scanPerm ) );

        // TemplateHandler
        m_templateHandler = createTemplateActionHandler();
        m_templateHandler.setEnabled( UserLookupClass
                .checkPermission( m_deployConfigurationPerm ) );

        // The add order sets the toolbar's button order: scan, CLI, template, deploy, view, label,
        // compare, then the contributed tools.
        tb.add( m_scanHandler );
        tb.add( m_cliHandler );
        tb.add( m_templateHandler );
        tb.add( m_deployHandler );
        tb.add( m_viewHandler );
        tb.add( m_labelHandler );
        tb.add( m_compareHandler );
        // Contributed tools are grouped under the component's toolbar group name before the
        // toolbar is shown.
        addContributorTools( tb, true,
                ConfigManagerComponent.getInstance().getToolBarGroupName() );
        showToolBar();

        // listen for new users
        LocalEventServer evSvr = ( LocalEventServer ) ConfigManagerComponent
                .getCompMgr().getInterface( "CLIENT_EVENT_SERVER" );
        m_newUserListener = new NewUserListener();
        evSvr.addListener( "UserMgr", m_newUserListener );
        evSvr.addListener( "UserEdited", m_newUserListener );
    }

    /*
     * @see NetMgmtTabView#getHelpContextID()
     */
    public String getHelpContextID()
    {
        return "cm_history";
    }

    /*
     * @see BaseTabView#cloneTabView(int)
     */
    public BaseTabView cloneTabView( int cloneID )
    {
        // The clone is a fresh tab for the same nav object and device. enableActions then applies
        // the row-count rules; with an empty selection in the new table, deploy, template, view,
        // label and compare all end up disabled.
        DeviceHistoryTab tab = new DeviceHistoryTab( m_no, cloneID, m_device );
        tab.enableActions();
        return tab;
    }

    /*
     * @see BaseTabView#getConfigKey()
     */
    public String getConfigKey()
    {
        // Prefixes the inherited key so this component's saved tab settings stay separate from
        // those of other components.
        return "CfgMgr-" + super.getConfigKey();
    }

    /*
     * @see BaseTabView#getSelectedObjects()
     */
    public List getSelectedObjects()
    {
        // Always a one-element list holding the device, whatever rows are selected in the table.
        List list = new LinkedList();

        // Return the device that is being viewed.
        list.add( m_device );

        return list;
    }

    /*
     * @see BaseTabView#getTabName()
     */
    public String getTabName()
    {
        return "Configuration History";
    }

    /*
     * @see ConfigViewIF#getSelectedConfigs()
     */
    public ConfigEvent[] getSelectedConfigs()
    {
        // Get the list of selected rows
        int[] selRows = m_table.getSelectedRows();
        // Maps each selected view row to its event through the model, in the order getSelectedRows
        // returns them. An empty selection yields an empty array, and any element can be null if
        // the model has no event for a row, which is why the handlers check for null.
        ConfigEvent[] aCfgs = new ConfigEvent[selRows.length];
        for ( int i = 0; i < selRows.length; i++ )
        {
            aCfgs[i] = m_tblModel.getConfigForRow( selRows[i] );
        }

        return aCfgs;
    }

    /**
     * @see com.hp.nis.gui.NetMgmtTabView#destroy()
     */
    public void destroy()
    {
        // Teardown runs in this order: footer link, user-event listener, repository listeners, and
        // finally the handler fields. Nulling the handlers makes ConfigTableSelectionListener
        // return early for any later selection event.
        m_tblFooter.removeTableListener( m_table );
        if ( m_newUserListener != null )
        {
            LocalEventServer evSvr = ( LocalEventServer ) ConfigManagerComponent
                    .getCompMgr().getInterface( "CLIENT_EVENT_SERVER" );
            evSvr.removeListener( "UserMgr", m_newUserListener );
            evSvr.removeListener( "UserEdited", m_newUserListener );
        }

        // Unregisters both the history listener and its nested ConfigEvent listener.
        m_repoListener.shutdown();

        m_scanHandler = null;
        m_cliHandler = null;
        m_deployHandler = null;
        m_templateHandler = null;
        m_viewHandler = null;
        m_labelHandler = null;
        m_compareHandler = null;
        super.destroy();
    }

    /*
     * @see NetMgmtTabView#tabShown()
     */
    protected void tabShown()
    {
        super.tabShown();
        enableActions();
    }

    /**
     * Check and set the state for the action handlers based on current
     * conditions.
     */
    protected void enableActions()
    {
        // Deploy, template, view and label need exactly one selected row; compare needs exactly
        // two. For example, with two rows selected and scan permission, only compare, scan and CLI
        // (given CLI permission) are enabled.
        int nSel = m_table.getSelectedRowCount();

        m_deployHandler.setEnabled( nSel == 1 && UserLookupClass.checkPermission( m_deployConfigurationPerm ) );
        m_templateHandler.setEnabled( nSel == 1 && UserLookupClass.checkPermission( m_deployConfigurationPerm ) );
 
        boolean bViewAllowed = UserLookupClass.checkPermission( m_scanPerm );
        // Skip the remaining handlers if the view handler is not available
        if ( m_viewHandler == null )
        {
            return;
        }
        m_viewHandler.setEnabled( nSel == 1 && bViewAllowed );
        m_labelHandler.setEnabled( nSel == 1 && bViewAllowed );
        m_compareHandler.setEnabled( nSel == 2 && bViewAllowed );

        // Scan and CLI depend only on permission, never on the selection.
        m_scanHandler.setEnabled( bViewAllowed );
        m_cliHandler.setEnabled( UserLookupClass.checkPermission( m_cliPerm ) );
    }

    /*
     * @see NetMgmtTabView#tabHidden()
     */
    protected void tabHidden()
    {
        super.tabHidden();
        boolean bOn = ( m_tblModel.getRowCount() > 0 );

        // Table layout is written back only when a property DB exists and reports unsaved changes.
        if ( m_db != null && m_db.isDirty( true ) )
        {
            GuiUtils.storeFromFileRoot( m_db );
        }
    }

    /**
     * Set by the HistoryRepoListener constructor and reused by its shutdown, so the listener is
     * removed under the same descriptor it was added with.
     */
    private StorableObjectDescriptor m_cfgHistoryDescriptor = null;
    private AbstractAction           m_scanHandler;
    private AbstractAction           m_cliHandler;
    private AbstractAction           m_deployHandler;
    private AbstractAction           m_templateHandler;
    private AbstractAction           m_viewHandler;
    private AbstractAction           m_compareHandler;
    private AbstractAction           m_labelHandler;
    private HistoryRepoListener      m_repoListener;
    private PropertyDB               m_db;
    /**
     * Stays null until the end of the constructor; destroy checks this before unregistering.
     */
    private NewUserListener          m_newUserListener                = null;

    // String resources
    private static final Resource    res                              = new Resource(
                                                                              "com.hp.nis.cfgmgr.resource.ConfigManager" );

    private AbstractAction createDeployActionHandler()
    {
        return new DeployHandler( res.getString( "deployBtn_text" ), res
                .getImage( "deploy_icon" ), res
                .getString( "deployBtn_tooltip" ) );
    }

    private AbstractAction createTemplateActionHandler()
    {
        return new TemplateHandler( res.getString( "Create_template_text" ),
                res.getImage( "Create_template_icon" ), res.getString( "Create_template_dev_tooltip" ) );
    }

    private AbstractAction createViewActionHandler()
    {
        return new ViewHandler( res.getString( "viewBtn_text" ), res
                .getImage( "view_icon" ), res.getString( "viewBtn_tooltip" ) );
    }

    private AbstractAction createLabelActionHandler()
    {
        return new LabelHandler( res.getString( "labelBtn_text" ), res
                .getImage( "label_icon" ), res.getString( "labelBtn_tooltip" ) );
    }

    private AbstractAction createCompareActionHandler()
    {
        return new CompareHandler( res.getString( "compareBtn_text" ), res
                .getImage( "compare_icon" ), res
                .getString( "compareBtn_tooltip" ) );
    }

    /**
     * We need to update the date of the last scan if it was changed
     */
    protected void checkLastScanDateChanged()
    {
        Date dScan = m_history.getLastScanDate();
        if ( dScan != null && dScan.getTime() != 0 )
        {
            if ( ! dScan.equals( m_dScan ) )
            {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "MM/dd/yyyy HH:mm:ss" );
                String sScan = "Last scan: ";
                sScan += sdf.format( dScan );
                m_lblLastScan.setText( sScan );
            }
        }
    }

    /**
     * Listen for updates to ConfigHistory, and rebuild table if our config
     * history changes.
     */
    public class HistoryRepoListener extends ModelEventAdapter
    {
        private ConfigEventRepoListener m_cfgEvListener;

        public HistoryRepoListener()
        {
            // Assigns the outer field so that shutdown can unregister under the same descriptor.
            m_cfgHistoryDescriptor = new StorableObjectDescriptor( m_history );
            ModelEventDispatcher.addListener( true, this,
                    m_cfgHistoryDescriptor );
            // The nested listener's lifetime is tied to this one: it is created here and shut down
            // in shutdown.
            m_cfgEvListener = new ConfigEventRepoListener();

            // Set the last scan date
            checkLastScanDateChanged();
        }

        public void shutdown()
        {
            m_cfgEvListener.shutdown();
            ModelEventDispatcher.removeListener( this,
                    m_cfgHistoryDescriptor );
        }

        public void modelObjectUpdated( RepositoryEvent event,
                StorableObject object )
        {
            // Assumes the dispatcher delivers only the ConfigHistory named by the descriptor to
            // this method. The events are reloaded from the object passed in, not from m_history.
            ConfigHistory history = ( ConfigHistory ) object;
            m_tblModel.rebuildTable( history.loadConfigEvents() );

            // Set the last scan date
            checkLastScanDateChanged();
        }
    }

    /**
     * Listen for adds/updates/deletes to ConfigEvent objects. Any new event
     * related to our config history should rebuild the table.
     */
    private class ConfigEventRepoListener extends ModelEventAdapter
    {
        public ConfigEventRepoListener()
        {
            ModelEventDispatcher.addListener( true, this, ConfigEvent.class );
        }

        public void shutdown()
        {
            ModelEventDispatcher.removeListener( this, ConfigEvent.class );
        }

        public void modelObjectAdded( RepositoryEvent event,
                StorableObject object )
        {
            ConfigEvent cfgEv = ( ConfigEvent ) object;
            // This is a reference comparison, so an event tied to a different instance that
            // represents the same history is ignored.
            if ( cfgEv.getConfigHistory() == m_history )
            {
                m_tblModel.rebuildTable( m_history.loadConfigEvents() );
            }
        }

        public void modelObjectUpdated( RepositoryEvent event,
                StorableObject object )
        {
            ConfigEvent cfgEv = ( ConfigEvent ) object;
            if ( cfgEv.getConfigHistory() == m_history )
            {
                m_tblModel.updateRow( cfgEv );
            }
        }

        public void modelObjectDeleted( RepositoryEvent event,
                StorableObject object )
        {
            ConfigEvent cfgEv = ( ConfigEvent ) object;
            if ( cfgEv.getConfigHistory() == m_history )
            {
                m_tblModel.rebuildTable( m_history.loadConfigEvents() );
            }
        }
    }

    /**
     * Listener to respond to the filter show/hide checkboxes.
     */
    private class FilterChkBoxListener implements ItemListener
    {
        /*
         * @see ItemListener
         */
        public void itemStateChanged( ItemEvent event )
        {
            // The source identifies which checkbox changed, and only that flag is rewritten.
            Object source = event.getItemSelectable();
            if ( source == m_cbSw )
            {
                m_bShowSw = ( event.getStateChange() == ItemEvent.SELECTED );
            }
            else if ( source == m_cbHw )
            {
                m_bShowHw = ( event.getStateChange() == ItemEvent.SELECTED );
            }
            else if ( source == m_cbOs )
            {
                m_bShowOs = ( event.getStateChange() == ItemEvent.SELECTED );
            }
            // All three flags are always passed together; unchecking only the HW box, for example,
            // calls refilter(true, false, true).
            m_tblModel.refilter( m_bShowSw, m_bShowHw, m_bShowOs );
        }
    }

    /**
     * Listener for the table selection
     */
    private class ConfigTableSelectionListener implements
            ListSelectionListener
    {
        /*
         * @see ListSelectionListener
         */
        public void valueChanged( ListSelectionEvent event )
        {
            // Intermediate events during a drag or shift-click are skipped, so enablement is
            // computed once the selection settles.
            if ( event.getValueIsAdjusting() )
            {
                return;
            }

            // The action handlers may not be available
            if ( m_viewHandler == null )
            {
            	return;
            }
            
            // Applies the same row-count rules as enableActions, but leaves scan and CLI untouched
            // since they do not depend on the selection.
            int nSel = m_table.getSelectedRowCount();
            m_deployHandler.setEnabled( nSel == 1 &&
                    UserLookupClass.checkPermission( m_deployConfigurationPerm ) );
            m_templateHandler.setEnabled( nSel == 1 &&
                    UserLookupClass.checkPermission( m_deployConfigurationPerm ) );

            boolean bViewAllowed = UserLookupClass.checkPermission( m_scanPerm );
            boolean bLabelAllowed = UserLookupClass.checkPermission( m_scanPerm );
            m_viewHandler.setEnabled( nSel == 1 && bViewAllowed );
            m_compareHandler.setEnabled( nSel == 2 && bViewAllowed );
            m_labelHandler.setEnabled( nSel == 1 && bLabelAllowed );
        }
    }

    /**
     * Handler for deploying a configuration.
     */
    private class DeployHandler extends AbstractAction
    {

        /**
         * Create with tooltip.
         *
         * @param name Name/label of the action.
         * @param icon Icon to display on the button
         * @param tooltip ToolTip to display.
         */
        public DeployHandler(String name, Icon icon, String tooltip)
        {
            // Name and icon go to AbstractAction, and the tooltip is stored under the
            // "ShortDescription" key that Swing buttons read. The action starts disabled and is
            // enabled later by the tab's enablement logic.
            super(name, icon);
            putValue("ShortDescription", tooltip);
            this.setEnabled(false);
        }

        /**
         * Called when the action is triggered
         *
         * @param event Event issued by the action.
         */
        public void actionPerformed(ActionEvent event)
        {
	        // Check the compliance state and abort if not compliant
	        if ( ! ConfigManagerComponent.s_lEnforcer.checkCompliance() )
	        {
	        	return;
	        }
	
            // Uses only the first selected event; the enablement rules normally allow deploy only
            // when exactly one row is selected.
            ConfigEvent[] cfgs = getSelectedConfigs();
            if (cfgs.length > 0)
            {
                ConfigEvent cfg = cfgs[0];
                if ( cfg != null )
                {
                    // The wizard is seeded with the device and the text of the software
                    // configuration that was in effect for the chosen event.
                    DeployWizardController deploywc = new DeployWizardController(
                    		m_device, cfg.getSwCfgInEffect().getConfigText(),
                    		ConfigManagerComponent.getCompMgr() );
                    Wizard wizard = new Wizard( deploywc, null );
                    wizard.setVisible(true);
                    wizard.setResizable(true);
    
                    // refresh
                    m_no.getBaseUI().refresh();
	            }
            }
        }

    } // DeployHandler


    /**
     * Handler for generating a template.
     */
    private class TemplateHandler extends AbstractAction
    {

        /**
         * Create with tooltip.
         *
         * @param name Name/label of the action.
         * @param icon Icon to display on the action vutton
         * @param tooltip Tooltip to display for the action.
         */
        public TemplateHandler(String name, Icon icon, String tooltip)
        {
            super(name, icon);
            putValue("ShortDescription", tooltip);
            this.setEnabled(false);
        }

        /**
         * Called when the action is triggered
         *
         * @param event The event issued by the action.
         */
        public void actionPerformed(ActionEvent event)
        {
	        // Check the compliance state and abort if not compliant
	        if ( ! ConfigManagerComponent.s_lEnforcer.checkCompliance() )
	        {
	        	return;
	        }
	
            ConfigEvent[] cfgs = getSelectedConfigs();
            
            if (cfgs.length > 0)
            {
                // Get the first selected configuration
                ConfigEvent cfg = cfgs[0];

                // Potential to create template even if device is not backed
                // up, so accomodate that

                // Start the wizard to save the template
            	String group = ConfigManagerComponent.getInstance().getTemplateGroup();

            	// Template list and group are read from the component each time the action runs.
            	Vector m_vTemplateList = ConfigManagerComponent.getInstance().getTemplateList();
            	System.out.println("CfgMgrComp: for Wizard templateList = " + m_vTemplateList);
            	
            	TemplateWizardController templateWC;
            	// With no event for the row, the wizard starts without a source configuration;
            	// otherwise it is seeded from the selected event.
            	if (cfg == null)
            	{
            		// no configuration available to be converted into a template
            		System.out.println("DevHistoryTab: No configuration available for device");
            		
            		templateWC = new TemplateWizardController( m_vTemplateList, group );
            	}
            	else
            	{
            		// try to create a template based on the current device configuration
            		System.out.println("DevHistoryTab: Found a configuration for device");
            		
            		templateWC = new TemplateWizardController( cfg, m_vTemplateList, group );
            	}
                Wizard wizard = new Wizard( templateWC, null );
                // The controller and the wizard need references to each other, so the parent is
                // set after the wizard is built from the controller.
                templateWC.setParent( wizard );
                wizard.setResizable(true);
                wizard.setVisible(true);
                
                // refresh
                m_no.getBaseUI().refresh();
            }
        }

    } // TemplateHandler


    /**
     * Handler for comparing configurations
     */
    private class CompareHandler extends AbstractAction
    {

        /**
         * Create with a tooltip
         *
         * @param name Name/Label of the action.
         * @param icon Icon to display on the button.
         * @param tooltip ToolTip to display.
         */
        public CompareHandler(String name, Icon icon, String tooltip)
        {
            super(name, icon);
            putValue("ShortDescription", tooltip);
            this.setEnabled(false);
        }

        /**
         * called when the action is triggered.
         *
         * @param event Event triggering the action.
         */
        public void actionPerformed(ActionEvent event)
        {
	        // Check the compliance state and abort if not compliant
	        if ( ! ConfigManagerComponent.s_lEnforcer.checkCompliance() )
	        {
	        	return;
	        }
	
           ConfigEvent[] cfgs = getSelectedConfigs();
           Frame frame = m_no.getBaseUI().getAppWin();

           // Compares only when exactly two events are selected; any other count just refreshes
           // the UI.
           if ( cfgs.length == 2 )
           {
        	   Object swChild;
        	   // Takes the first non-null child in the order SW, HW, OS. For example, an event
        	   // with no SW child but an HW child contributes its HW configuration. The two sides
        	   // are chosen independently, so they may be of different kinds.
        	   if ( cfgs[0].getSwChild() != null )
        	   {
        		   swChild = cfgs[0].getSwChild();
        	   }
        	   else if ( cfgs[0].getHwChild() != null )
        	   {
        		   swChild = cfgs[0].getHwChild();
        	   }
        	   else
        	   {
        		   swChild = cfgs[0].getOsChild();
        	   }
        	   Object swChild1;
        	   if ( cfgs[1].getSwChild() != null )
        	   {
        		   swChild1 = cfgs[1].getSwChild();
        	   }
        	   else if ( cfgs[1].getHwChild() != null )
        	   {
        		   swChild1 = cfgs[1].getHwChild();
        	   }
        	   else
        	   {
        		   swChild1 = cfgs[1].getOsChild();
        	   }
             
               System.out.println( "##### DeviceHistoryTab::CompareHandler ########");
               // If device is colubris, discard certificate and compare the configuration
               if(CfgMgrUtils.isDeviceColubris(m_device.getSysOID())){
            	   swChild = CfgMgrUtils.discardCerti((Configuration)swChild);
            	   swChild1 = CfgMgrUtils.discardCerti((Configuration)swChild1);
               }
               
               
               // Both chosen children are cast to Configuration before being handed to the dialog.
               CompareDevicesDialog dlg = new CompareDevicesDialog(frame,
                       ( Configuration ) swChild,
                       ( Configuration ) swChild1);

               // center the dialog on the parent frame
               dlg.setLocationRelativeTo(frame);
               dlg.setSize(430,300);
               dlg.setVisible(true);
           }

           // refresh
           m_no.getBaseUI().refresh();
        }

    } // CompareHandler


    /**
     * Handler for viewing a configuration
     */
    private class ViewHandler extends AbstractAction
    {

        /**
         * Create with a tooltip.
         *
         * @param name Name/Label of the action.
         * @param icon Icon to display for the action
         * @param tooltip Tooltip to display.
         */
        public ViewHandler(String name, Icon icon, String tooltip)
        {
            super(name, icon);
            putValue("ShortDescription", tooltip);
            this.setEnabled(false);
        }

        /**
         * called when the action is triggered.
         *
         * @param event Event responsible for the action.
         */
        public void actionPerformed(ActionEvent event)
        {
	        // Check the compliance state and abort if not compliant
	        if ( ! ConfigManagerComponent.s_lEnforcer.checkCompliance() )
	        {
	        	return;
	        }
	
            ConfigEvent[] cfgs = getSelectedConfigs();
            if (cfgs.length > 0)
            {
                ConfigEvent cfg = cfgs[0];

                if (cfg != null )
                {
                	Frame frame = m_no.getBaseUI().getAppWin();
                	// The dialog is modal (third argument true), so setVisible blocks until it is
                	// closed. Only after that does destroy release the embedded tab's listeners.
                	JDialog jd = new JDialog(frame, "Configuration Viewer", true);
                	
                	DeviceConfigsTab dct = new DeviceConfigsTab(m_no, 0, m_device, cfg, false);
                	dct.setVisible(true);
                	jd.setSize(700, 600);
                	jd.getContentPane().add(dct);
                	jd.setVisible(true);
                	dct.destroy();
                    // refresh
                    m_no.getBaseUI().refresh();
                }
            }
        }

    } // ViewHandler

    /**
     * Handler for applying a label to a configuration
     */
    private class LabelHandler extends AbstractAction
    {
        /**
         * Create with a tooltip.
         *
         * @param name Name/Label of the action.
         * @param icon Icon to display for the action
         * @param tooltip Tooltip to display.
         */
        public LabelHandler(String name, Icon icon, String tooltip)
        {
            super(name, icon);
            putValue("ShortDescription", tooltip);
            this.setEnabled(false);
        }

        /**
         * called when the action is triggered.
         *
         * @param event Event responsible for the action.
         */
        public void actionPerformed(ActionEvent event)
        {
	        // Check the compliance state and abort if not compliant
	        if ( ! ConfigManagerComponent.s_lEnforcer.checkCompliance() )
	        {
	        	return;
	        }
	
            // Casts the tab's nav object, so this action assumes the tab sits under a device node.
            IcDeviceNavObject no = (IcDeviceNavObject)getNavObject();
            ConfigEvent[] cfgs = getSelectedConfigs();
            if (cfgs.length > 0)
            {
                ConfigEvent cfg = cfgs[0];

                if (cfg != null )
                {
                	Frame frame = m_no.getBaseUI().getAppWin();
                	// The label dialog takes an array of devices; this tab passes a single-element
                	// array holding its own nav object.
                	IcDeviceNavObject [] icdevs = new IcDeviceNavObject[1];
                	icdevs[0] = no;
                	ApplyLabelDialog lcd = new ApplyLabelDialog( frame, icdevs, cfg );
                	lcd.setVisible(true);
                    // refresh
                    no.getBaseUI().refresh();
                }
            }
        }

    } // LabelHandler
    
    /**
     * Listen for users being added or edited -- this can affect the
     * availability of the action buttons.
     */
    private class NewUserListener extends LocalEventListener
    {
        
        /*
         * @see com.hp.jcore.eventserver.EventListener#processEvent(com.hp.jcore.eventserver.SEvent)
         */
        public void processEvent( SEvent evt )
        {
        	// Reset the permissions in case permissions for current user
        	// have changed
            boolean bCompliant = ConfigManagerComponent.getInstance().getComplianceState();

            // These values ignore the table selection. enableActions right after recomputes every
            // action from selection and permission.
            boolean bOkScan = UserLookupClass.checkPermission( m_scanPerm ) && bCompliant;
            boolean bOkCli = UserLookupClass.checkPermission( m_cliPerm ) && bCompliant;
            boolean bOk2View = UserLookupClass.checkPermission( m_scanPerm ) && bCompliant;
            boolean bOk2Modify = UserLookupClass
                    .checkPermission( m_deployConfigurationPerm )
                    && bCompliant;

            m_scanHandler.setEnabled( bOkScan );
            m_cliHandler.setEnabled( bOkCli );
            m_viewHandler.setEnabled( bOk2View );
            m_labelHandler.setEnabled( bOk2View );
            m_deployHandler.setEnabled( bOk2Modify );
            m_templateHandler.setEnabled( bOk2Modify );
            
            enableActions();

            // deselect all rows
            m_table.getSelectionModel().clearSelection();
        }
    }

}
