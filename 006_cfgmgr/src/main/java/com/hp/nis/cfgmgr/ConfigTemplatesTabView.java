/*
 * Shows the configuration templates of the selected device group in a sortable table, with toolbar
 * actions to create, copy, modify, delete, compare and deploy templates and to open an IP pool
 * manager window. The constructor builds the table, works out permission flags from the
 * deploy-configuration permission and the component's compliance state, creates the actions and
 * registers for user-change events. Selection changes reach valueChanged, which enables each
 * selection-based action by how many rows are selected; tabShown reapplies the same rules through
 * enableActions. Each action reads the selected rows through the table model, opens a wizard or
 * dialog over the shared template vector, and may refresh the base UI. destroy must be called to
 * unregister both the event listener and the selection listener.
 */
package com.hp.nis.cfgmgr;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.templates.CmIpPoolMgrWindow;
import com.hp.nis.cfgmgr.templates.CompareTemplatesDialog;
import com.hp.nis.cfgmgr.templates.DeployTemplateWizardController;
import com.hp.nis.cfgmgr.templates.TemplateWizardController;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.Template;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContext;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConfigTemplatesTabView extends NetMgmtTabView
        implements ListSelectionListener
{

    /**
     * The vector is kept by reference and handed on to clones and template wizards, so they all
     * work on the same list object.
     */
    public ConfigTemplatesTabView( NetMgmtNavObject no,
                                   int cloneID,
                                   NavSelector navSel,
                                   Vector vTemplateList )
    {
       super( no, cloneID, true, false );

        // The tracer must be set before createTable runs, because createTable writes a trace line.
        m_trc = ConfigManagerComponent.getTracer( );
        m_trc.trace( 8,
                     "ConfigTemplatesTabView:  NavObj name = " + no.getName( )
                          + ", title = " + no.getTitle( ) );

        m_no = no;
        m_navSel = navSel;
        m_vTemplateList = vTemplateList;   
       
        // createTable also registers this view as the table's selection listener.
        JScrollPane spane = createTable( no, vTemplateList );
        add( spane, BorderLayout.CENTER );      
      
        // Permission IDs are looked up once by name here; later code only passes the stored ID to
        // checkPermission.
        m_scanPerm = UserLookupClass.getPermission( "PCM.ConfigManager.Scan" );     
	    m_deployConfigurationPerm = UserLookupClass.getPermission("PCM.ConfigManager.DeployConfiguration");
	        
        JToolBar tb = getToolBar( );
       
        // Enable/disable buttons based on current login's permissions
        boolean bCompliant = ConfigManagerComponent.getInstance( ).getComplianceState( );
        // Both flags need the deploy-configuration permission and a true compliance state. If the
        // permission is held but compliance is false, both are false, so create and IP pool start
        // disabled.
        m_bOkView =   UserLookupClass.checkPermission( m_deployConfigurationPerm ) && bCompliant;
        m_bOkModify = UserLookupClass.checkPermission( m_deployConfigurationPerm ) && bCompliant;

        m_trc.trace( 8, "TemplateTab:  bCompliant = " + bCompliant +
                                       ", View = " + m_bOkView + ", Modify = " + m_bOkModify );         
        // Create the actions
        m_actDeleteTemplate = new DeleteTemplateAction( );
        m_actCreateTemplate = new CreateTemplateAction();
        m_actCopyTemplate   = new CopyTemplateAction();
        m_actModifyTemplate = new ModifyTemplateAction();        
        m_actCompareTemplate= new CompareTemplateAction();
        m_actDeployTemplate = new DeployTemplateAction();
        m_actLaunchIpPoolMgr= new LaunchIpPoolMgrAction();
        
        m_actCreateTemplate.setEnabled( m_bOkModify );
        m_actLaunchIpPoolMgr.setEnabled( m_bOkView );   
        // Every selection-based action starts disabled, and valueChanged turns them on once rows
        // are selected.
        m_actCopyTemplate.setEnabled( false ); 
        m_actModifyTemplate.setEnabled( false );
        m_actDeleteTemplate.setEnabled( false );
        m_actDeployTemplate.setEnabled( false );
        m_actCompareTemplate.setEnabled( false );      
        
        tb.add( m_actDeleteTemplate );
        tb.add( m_actCreateTemplate  );
        tb.add( m_actCopyTemplate );
        tb.add( m_actModifyTemplate );
        tb.add( m_actCompareTemplate );
        tb.add(m_actDeployTemplate );
        tb.add(m_actLaunchIpPoolMgr);
        showToolBar( );

        // listen for any NewUserEvents emitted when some other GUI handles login
        LocalEventServer evSvr = ( LocalEventServer ) ConfigManagerComponent.getCompMgr( ).getInterface( "CLIENT_EVENT_SERVER" );
        m_newUserListener = new NewUserListener( );
        evSvr.addListener( "UserMgr", m_newUserListener );
        evSvr.addListener( "UserEdited", m_newUserListener );
    }  
    
    public String getTabName()
    {
        return "Configuration Templates";
    }
    
    /**
     * The clone gets the same nav selector and the same template vector object, so both views see
     * changes made to that list.
     */
    public BaseTabView cloneTabView( int cloneID )
    {
        NetMgmtNavObject no = getNavObject( );
        return new ConfigTemplatesTabView( no, cloneID, m_navSel , m_vTemplateList);
    }
    
    public String getHelpContextID( )
    {
        return "TemplateTab";
    }
    
    /**
     * Builds the model and table for the group. If the parent of the nav object in the primary
     * tree context is a device group, the name is qualified as parent.child; for example, parent
     * "Core" and group "Edge" give "Core.Edge". setTable gives the model a back-reference to the
     * table, and this view listens to its selection.
     */
    protected JScrollPane createTable( NetMgmtNavObject no, Vector vTemplateList )
    {
        String groupname = no.getName( );
        NavContainer navc = no.getNavContainer( );

        TreeComponent.getTreeComponent( );
        String sctx = TreeComponent.getPrimaryContext( );

        NavContext navctx = navc.getContext( sctx );
        NetMgmtNavObject parent = ( NetMgmtNavObject ) navctx.getParent( no );

        if( parent instanceof IcDeviceGroupNavObject )
        {
            groupname = parent.getName( ) + "." + groupname;
        }

        m_trc.trace( 8, " Parent NavObject name = " + groupname );
        m_tblModel = new ConfigTemplatesTableModel( vTemplateList, groupname );
        m_table = new SortableTable( m_tblModel );
        m_tblModel.setTable( m_table );
        m_table.getSelectionModel( ).addListSelectionListener( this );
        return new JScrollPane( m_table ); 
    }
    
    protected JTable getTable( )
    {
        return m_table;
    }
    
    protected void tabHidden( ) 
    {   
        super.tabHidden( );
    }

    /**
     * Clearing the field after removal means a second call skips the event server. The selection
     * listener is removed before the base class is destroyed.
     */
    public void destroy( )
    {
        if( m_newUserListener != null )
        {
            LocalEventServer evSvr = ( LocalEventServer ) ConfigManagerComponent.getCompMgr( ).getInterface( "CLIENT_EVENT_SERVER" );
            evSvr.removeListener( "UserMgr", m_newUserListener );
            evSvr.removeListener( "UserEdited", m_newUserListener );
            m_newUserListener = null;
        }
        m_table.getSelectionModel( ).removeListSelectionListener( this );
        super.destroy( );
    }

    /**
     * Maps the selected row count to action states. With 0 rows, all five selection actions are
     * off. With 1 row, copy, modify, deploy and delete follow m_bOkModify. With 2 rows, only
     * delete and compare follow it. With 3 or more, only delete does; for example, 3 selected rows
     * leave compare disabled.
     */
    public void valueChanged( ListSelectionEvent lse )
    {
        int count = m_table.getSelectedRowCount( );
        if( count == 0 )
        {
            m_actCopyTemplate.setEnabled( false );
            m_actModifyTemplate.setEnabled( false );
            m_actDeleteTemplate.setEnabled( false );
            m_actDeployTemplate.setEnabled( false );
            m_actCompareTemplate.setEnabled( false );
            return;
        }
        m_actDeleteTemplate.setEnabled(m_bOkModify);  
        if ( count == 1 )
        {
            m_actCopyTemplate.setEnabled( m_bOkModify );
            m_actModifyTemplate.setEnabled( m_bOkModify );
            m_actDeployTemplate.setEnabled( m_bOkModify );
            m_actCompareTemplate.setEnabled( false );
        }
        else
        {
            m_actCopyTemplate.setEnabled( false );
            m_actModifyTemplate.setEnabled( false );
            m_actDeployTemplate.setEnabled( false );
            if ( count == 2 )
                m_actCompareTemplate.setEnabled( m_bOkModify );
            else
                m_actCompareTemplate.setEnabled( false );
        }
    }
    
    /**
     * Reapplies the enable rules each time the tab is shown, so changes in permission or
     * compliance made while it was hidden take effect.
     */
    protected void tabShown( )
    {
        super.tabShown( );
        enableActions( );
    }

    /**
     * Uses the same count rules as valueChanged, but first recomputes m_bOkModify and sets both
     * create and IP pool from it; m_bOkView is not recomputed here.
     */
    protected void enableActions( )
    {        
        int count = m_table.getSelectedRowCount( );
        
        // Enable/disable buttons based on current login's permissions
        boolean bCompliant = ConfigManagerComponent.getInstance( ).getComplianceState( );
        m_bOkModify = UserLookupClass.checkPermission( m_deployConfigurationPerm ) && bCompliant;
        m_actCreateTemplate.setEnabled( m_bOkModify ); 
        m_actLaunchIpPoolMgr.setEnabled( m_bOkModify );
        if ( count == 0 )
        {
            m_actCopyTemplate.setEnabled( false );
            m_actModifyTemplate.setEnabled( false );
            m_actDeleteTemplate.setEnabled( false );
            m_actDeployTemplate.setEnabled( false );
            m_actCompareTemplate.setEnabled( false );            
            return;
        }

        m_actDeleteTemplate.setEnabled( m_bOkModify ); 

        if ( count == 1 )
        {                              
            m_actCopyTemplate.setEnabled( m_bOkModify );
            m_actModifyTemplate.setEnabled( m_bOkModify );
            m_actDeployTemplate.setEnabled( m_bOkModify );
            m_actCompareTemplate.setEnabled( false );
        }
        else 
        {
            m_actCopyTemplate.setEnabled( false );
            m_actModifyTemplate.setEnabled( false );
            m_actDeployTemplate.setEnabled( false );
            
            if ( count == 2 )
                m_actCompareTemplate.setEnabled( m_bOkModify );
            else
                m_actCompareTemplate.setEnabled( false );            
        }
    }
    /**
     * Toolbar action that opens the IP pool manager over the application window.
     */
    private class LaunchIpPoolMgrAction extends AbstractAction
    {
        public LaunchIpPoolMgrAction( )
        {
            super( res.getString( "IpPoolMgr_label" ),
                   res.getImage( "IpPoolMgr_icon" ) );
            putValue( SHORT_DESCRIPTION, res.getString( "IpPoolMgr_tooltip") );                            
        }

        public void actionPerformed( ActionEvent event )
        {            
        	JFrame parent =  ConfigManagerComponent.getBaseUI( ).getAppWin( );
            // The modify flag passed is the value current at click time.
            CmIpPoolMgrWindow poolMgrWin = new CmIpPoolMgrWindow(parent, false, m_bOkModify);
            poolMgrWin.setVisible(true);
        }
    }

    /**
     * Deploys the single selected template through a wizard.
     */
    private class DeployTemplateAction extends AbstractAction
    {
        public DeployTemplateAction( )
        {
            super( res.getString( "Deploy_template_label" ),
                   res.getImage( "Deploy_template_icon" ) );
            putValue( SHORT_DESCRIPTION, res.getString( "Deploy_template_tooltip") );
        }

        public void actionPerformed( ActionEvent event )
        {
            // getSelectedRow gives the lowest selected index, or -1 when nothing is selected,
            // which ends the action.
            int row = m_table.getSelectedRow( );
            if( row == -1 )
            {
                return;
            }

            Template dct = ( Template ) m_tblModel.getObjectForRow( row );            
            DeployTemplateWizardController twc = new DeployTemplateWizardController( dct, ConfigManagerComponent.getCompMgr( ) );

            Wizard wizard = new Wizard( twc, null );
            wizard.setVisible( true );
            wizard.setResizable( true );

            // The base UI refresh runs after setVisible returns.
            m_no.getBaseUI( ).refresh( );
        }
    }
        
    /**
     * Opens a comparison dialog for two selected templates.
     */
    private class CompareTemplateAction extends AbstractAction
    {
        public CompareTemplateAction( )
        {
            super( res.getString( "Compare_template_label" ),
                   res.getImage( "Compare_template_icon") );
            putValue( SHORT_DESCRIPTION, res.getString( "Compare_template_tooltip") );
        }

        public void actionPerformed( ActionEvent event )
        {
           // getSelectedRows returns indices in ascending order. Fewer than two ends the action,
           // and with more than two only the first two are compared.
           int[] rows = m_table.getSelectedRows( );
           m_trc.trace( 8, "TemplateTab: selected " + rows.length + " rows." );
           
           if ( rows.length < 2 )
              return;
           
           Template tmplt1 = ( Template ) m_tblModel.getObjectForRow( rows[ 0 ] );
           m_trc.trace( 8, "TemplateTab: 1st = " + tmplt1.getName( ) );
           Template tmplt2 = ( Template ) m_tblModel.getObjectForRow( rows[ 1 ] );
           m_trc.trace( 8, "TemplateTab: 2nd = " + tmplt2.getName( ) );
           
           JFrame parent =  ConfigManagerComponent.getBaseUI( ).getAppWin( );   
           CompareTemplatesDialog ctg = new CompareTemplatesDialog( parent, tmplt1, tmplt2 );
           ctg.setLocationRelativeTo(parent);
           ctg.setSize(300, 200);
           ctg.setVisible(true);
           
           // Refresh the treeview
           ConfigManagerComponent.getBaseUI( ).refresh( );      
        }
    }

/**
 * Starts the wizard for a new template in the current group.
 */
private class CreateTemplateAction extends AbstractAction
{
    public CreateTemplateAction( )
    {
        super( res.getString( "Create_template_label" ),
               res.getImage( "Create_template_icon" ) );
        putValue( SHORT_DESCRIPTION, res.getString( "Create_template_tooltip") );
    }

    public void actionPerformed( ActionEvent event )
    {
        // The group name is qualified by the parent device group in the same way createTable does,
        // so the wizard gets the same name the table model uses.
        String groupname = m_no.getName( );
        NavContainer navc = m_no.getNavContainer( );

        TreeComponent.getTreeComponent( );
        String sctx = TreeComponent.getPrimaryContext( );

        NavContext navctx = navc.getContext( sctx );
        NetMgmtNavObject parent = ( NetMgmtNavObject ) navctx.getParent( m_no );

        // Templates in a device subgroup are qualified with the parent group name
        if( parent instanceof IcDeviceGroupNavObject )
        {
            groupname = parent.getName( ) + "." + groupname;
        }

        TemplateWizardController twc = new TemplateWizardController( m_vTemplateList, groupname );
        Wizard wizard = new Wizard( twc, null );
        // The controller gets its wizard before the wizard is shown.
        twc.setParent( wizard );
        wizard.setResizable( true );
        wizard.setVisible( true );

        m_no.getBaseUI( ).refresh( );
    }
}

/**
 * Edits the selected template in the template wizard.
 */
private class ModifyTemplateAction extends AbstractAction
{
    public ModifyTemplateAction( )
    {
        super( res.getString( "Modify_template_label" ),
               res.getImage( "Modify_template_icon" ) );
        putValue( SHORT_DESCRIPTION, res.getString( "Modify_template_tooltip") );
    }

    public void actionPerformed( ActionEvent event )
    {
        int row = m_table.getSelectedRow( );
        if( row == -1 )
        {
            return;
        }

        Template tmplt = ( Template ) m_tblModel.getObjectForRow( row );
        // The controller gets the selected template object itself together with the shared list.
        TemplateWizardController twc = new TemplateWizardController( tmplt, m_vTemplateList );
        
        Wizard wizard = new Wizard( twc, null );
        twc.setParent( wizard );
        wizard.setResizable( true );
        wizard.setVisible( true );

        m_no.getBaseUI( ).refresh( );
    }
}

/**
 * Copies the selected template into a new one through the wizard.
 */
private class CopyTemplateAction extends AbstractAction
{
    public CopyTemplateAction( )
    {
        super( res.getString( "Copy_template_label"), 
               res.getImage( "Copy_template_icon" ) );
        putValue( SHORT_DESCRIPTION, res.getString( "Copy_template_tooltip") );
    }

    public void actionPerformed( ActionEvent event )
    {
        int row = m_table.getSelectedRow( );
        if( row == -1 )
        {
            return;
        }

        Template tmplt = ( Template ) m_tblModel.getObjectForRow( row );
        // The clone, not the selected template, gets the current change date and is passed to the
        // wizard. The original's group name is passed as well, so the copy targets the same group.
        Template dct = ( Template ) tmplt.clone( );
        dct.setChangeDate( new Date( ) );

        TemplateWizardController twc = new TemplateWizardController( dct, m_vTemplateList, tmplt.getGroupName( ) );
        Wizard wizard = new Wizard( twc, null );
        twc.setParent( wizard );
        wizard.setResizable( true );
        wizard.setVisible( true );

        m_no.getBaseUI( ).refresh( );
    }
}

/**
 * Deletes every selected template after the user confirms.
 */
private class DeleteTemplateAction extends AbstractAction
{
    public DeleteTemplateAction( )
    {
        super( res.getString( "Delete_template_label"),
               res.getImage( "Delete_template_icon" ) );
        putValue( SHORT_DESCRIPTION, res.getString( "Delete_template_tooltip") );
    }

    public void actionPerformed( ActionEvent event )
    {
        // Prompt to continue with performing the delete
    	JFrame parent =  ConfigManagerComponent.getBaseUI( ).getAppWin( );
        // showConfirmDialog with no option type shows Yes/No/Cancel. Yes returns the same value as
        // OK_OPTION, so only Yes deletes; No, Cancel or closing the dialog do nothing.
        int val = JOptionPane.showConfirmDialog( parent,
                                                "Delete selected Template(s)?" );

        if( val == JOptionPane.OK_OPTION )
            m_tblModel.deleteTemplates( parent, m_table.getSelectedRows( ) );
    }
}

    /**
     * Handles the UserMgr and UserEdited events registered in the constructor, for a login made
     * elsewhere.
     */
    private class NewUserListener extends LocalEventListener
    {
        public void processEvent( SEvent evt )
        {
            // Enable/disable buttons based on current login's permissions
            boolean bCompliant = ConfigManagerComponent.getInstance( ).getComplianceState( );
        	// Recomputes both flags for the new user with the same rule as the constructor.
        	m_bOkView =   UserLookupClass.checkPermission( m_deployConfigurationPerm ) && bCompliant;
            m_bOkModify = UserLookupClass.checkPermission( m_deployConfigurationPerm ) && bCompliant;
            
            m_trc.trace( 8, "TemplateTab: New User - bCompliant = " + bCompliant +
                                           ", View = " + m_bOkView + ", Modify = " + m_bOkModify );        
            m_actCreateTemplate.setEnabled( m_bOkModify );
            m_actLaunchIpPoolMgr.setEnabled( m_bOkView );
            // Clearing the selection fires valueChanged when rows were selected, which disables
            // the selection-based actions until the new user selects again.
            m_table.getSelectionModel( ).clearSelection( );
        }
    }

    /**
     * Shared template list, also given to clones and wizards.
     */
    private Vector m_vTemplateList;
    private Tracer m_trc;
    private NetMgmtNavObject m_no;
    private SortableTable m_table;
    private NavSelector m_navSel;
    
    private long m_scanPerm;
    private long m_deployConfigurationPerm;
    /**
     * Permission-and-compliance flags. View drives IP pool in the constructor and listener, and
     * Modify drives the other actions.
     */
    private boolean m_bOkView;
    private boolean m_bOkModify;
    /**
     * Set in the constructor and cleared by destroy once unregistered.
     */
    private NewUserListener m_newUserListener = null;

    private ConfigTemplatesTableModel m_tblModel;
    
    private AbstractAction m_actDeleteTemplate;
    private AbstractAction m_actModifyTemplate;
    private AbstractAction m_actCreateTemplate;
    private AbstractAction m_actDeployTemplate;
    private AbstractAction m_actCompareTemplate;
    private AbstractAction m_actCopyTemplate;
    private AbstractAction m_actLaunchIpPoolMgr;
    
    /**
     * Source of each action's label, icon and tooltip by key.
     */
    private static final Resource res = new Resource( "com.hp.nis.cfgmgr.resource.ConfigManager" );
}
