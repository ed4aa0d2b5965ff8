/*
 * Shows the stored IP address pools in a sortable table, with toolbar actions to create, modify
 * and delete pools and buttons to close the window and open help. Whenever the table selection
 * changes or a "UserMgr" event arrives, changeSelections recomputes which actions are enabled from
 * the DeployConfiguration permission and the config manager's compliance state. New and Modify
 * open a CmIpPoolCfgDialog over the shared pool vector, while Delete hands the selected row
 * indices to the table model. dispose unregisters the user listener and the model's listeners, so
 * the window keeps receiving events until it is disposed.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.IpAddressPool;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
Dialog class for the IP Pool Mgr in the Template section
*/


public class CmIpPoolMgrWindow extends JDialog
implements ListSelectionListener
{
    public static final String HELP_CONTENT_ID = "IpPoolMgr";

    protected static String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION_MAP";
    protected Window m_parent;
    private JDialog m_this;
    protected JTable m_table;
    /**
     * Starts as the constructor argument, but changeSelections overwrites it with permission and
     * compliance, and its current value is passed on to each pool config dialog.
     */
    private boolean m_bOkModify; // flag indicates if buttons etc can be enabled

    /**
     * Loaded once in init; the same Vector backs the table model and is passed to every
     * CmIpPoolCfgDialog this window opens.
     */
    private Vector m_vPoolList;
    private CmIpPoolMgrTableModel m_tableModel; // new tabel model.

    private Resource m_res = ConfigManagerComponent.getResource();
    protected ModifyPoolAction m_mod;
    protected DeletePoolAction m_del;
    protected NewPoolAction m_create;
    protected StandardTableFooter m_stf;

    /**
     * Permission handle read once in init; NewPoolAction.init uses it to set the action's first
     * enabled state.
     */
    private long m_deployConfigurationPerm;
    private NewUserListener m_newUserListener;


    // constructor with dependent frame
    public CmIpPoolMgrWindow(JFrame parent, boolean modal, boolean ok2Modify)
    {
        super(parent, "IP Pool Manager", modal);
        // Kept for centering, for choosing the Dialog or JFrame cast when opening a config dialog,
        // and as the help window's owner.
        m_parent = parent;
        init(ok2Modify);
    }
    // constructor with parent dialog
    public CmIpPoolMgrWindow(Dialog parent, boolean modal, boolean ok2Modify)
    {
        super(parent, "IP Pool Manager", modal);
        m_parent = parent;
        init(ok2Modify);
    }

    protected void setLocation() {
        // Centers over the parent, or over the application window when there is none; e.g. parent
        // at (100,50) sized 800x600 and this dialog 400x300 gives (100+200, 50+150) = (300,200).
        Window f = m_parent== null ? ConfigManagerComponent.getBaseUI().getAppWin() : m_parent;
        Point parLoc = f.getLocation();
        Dimension parDim = f.getSize(), myDim = this.getSize();
        int x = parLoc.x + (parDim.width - myDim.width) / 2;
        int y = parLoc.y + (parDim.height - myDim.height) / 2;
        this.setLocation(x,y);
    }

    /**
     * The three actions are created before the user listener and the selection listener are
     * registered, because changeSelections dereferences m_create, m_mod and m_del.
     */
    protected void init(boolean ok2Modify) {
        // determine permissions
        m_deployConfigurationPerm = UserLookupClass.getPermission("PCM.ConfigManager.DeployConfiguration");
        m_bOkModify = ok2Modify;
        // An empty result gives an empty table, in which only New can become enabled.
        m_vPoolList = StorableObject.loadAll(IpAddressPool.class);
        m_tableModel = new CmIpPoolMgrTableModel(m_vPoolList);
        m_table = new SortableTable(m_tableModel);
	    setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        m_this = this;
        Container cp = getContentPane();

        cp.setLayout(new BorderLayout());

        //create toolbar buttons that will be enabled based on selection state
        //use the Actions to create toolbar buttons and give them icons
        m_mod = new ModifyPoolAction(m_res.getImage("Modify_pool_btn_icon"));
        JButton modBtn =
        ConfigManagerComponent.getBaseUI().getStandardToolBarButton(m_res.getString("Modify_pool_btn_text"), m_res.getImage("Modify_pool_btn_icon"));
        modBtn.setAction(m_mod);
        // Stays disabled until a selection exists; changeSelections later enables it through its
        // action.
        modBtn.setEnabled(false);
        m_del = new DeletePoolAction(m_res.getImage("Delete_pool_btn_icon"));
        JButton delBtn =
        ConfigManagerComponent.getBaseUI().getStandardToolBarButton(m_res.getString("Delete_pool_btn_text"), m_res.getImage("Delete_pool_btn_icon"));
        delBtn.setAction(m_del);
        delBtn.setEnabled(false);
        m_create = new NewPoolAction(m_res.getImage("New_pool_btn_icon"));
        JButton newBtn =
        ConfigManagerComponent.getBaseUI().getStandardToolBarButton(m_res.getString("New_pool_btn_text"), m_res.getImage("New_pool_btn_icon"));
        newBtn.setAction(m_create);
        // The button's starting state comes from the constructor flag rather than from the
        // permission check in NewPoolAction.init, and holds until changeSelections first runs.
        newBtn.setEnabled(m_bOkModify);
        final CloseAction ca = new CloseAction();
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.add(newBtn);
        tb.add(modBtn);
        tb.add(delBtn);
        // listen for new user logins enable menus / etc. if need be
        LocalEventServer evSvr = (LocalEventServer) ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
        m_newUserListener = new NewUserListener();
        evSvr.addListener("UserMgr", m_newUserListener);
      	m_table.getSelectionModel().addListSelectionListener(this);
        // put the table into a JScrollPane for proper columns/rows
        JScrollPane jsp = new JScrollPane();
        jsp.setViewportView(m_table);
        jsp.setBorder(BorderFactory.createEmptyBorder());
        JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        bPanel.add(new JButton(ca)); // close button
        bPanel.add(new JButton(new HelpAction())); // help button
        cp.add(tb, BorderLayout.NORTH);
        cp.add(jsp, BorderLayout.CENTER);
        cp.add(bPanel, BorderLayout.SOUTH);
        // pack must come before setLocation, since the centering math uses the packed size.
        pack();
        setLocation();
    }
    /** Remove added listeners on dispose
    */
    public void dispose() {
        // Removal happens only once; a later dispose call finds the listener null and goes
        // straight to super.dispose.
        if (m_newUserListener != null) {
            LocalEventServer evSvr = (LocalEventServer) ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
            evSvr.removeListener("UserMgr", m_newUserListener);
            m_newUserListener = null;
            m_tableModel.removeListeners();
        }
        super.dispose();
    }
    /**
    for the List Selection interface
    */
    public void valueChanged(ListSelectionEvent arg0) {
        changeSelections();
    }

    protected void changeSelections() {
        int i = m_table.getSelectedRowCount();
        // all pool buttons are disabled while non-compliant
        boolean bCompliant = ConfigManagerComponent.getInstance().getComplianceState();
        // bOkView and m_bOkModify are computed the same way: the DeployConfiguration permission
        // combined with compliance.
        boolean bOkView = UserLookupClass.checkPermission( UserLookupClass.getPermission("PCM.ConfigManager.DeployConfiguration")) && bCompliant;
        m_bOkModify = UserLookupClass.checkPermission( UserLookupClass.getPermission("PCM.ConfigManager.DeployConfiguration")) && bCompliant;
	    // Modify needs exactly one selected row, Delete needs at least one, and New needs only
	    // permission and compliance. With three rows selected, permission granted and compliance
	    // on, New and Delete are enabled and Modify is not; with compliance off, all three are
	    // disabled.
	    boolean one = i == 1 && bCompliant && bOkView;
	    boolean greaterOne = (i>=1 && m_bOkModify);
        m_create.setEnabled( m_bOkModify);

        m_mod.setEnabled( one );
        m_del.setEnabled(greaterOne);
    }

    /**
    Add IP pool button action, enabled if the user has permission
    */
    private class NewPoolAction extends AbstractAction {
        /**
         * The toolbar uses the icon-only constructor below; this one also sets the text.
         */
        public NewPoolAction() {
            super(m_res.getString("New_pool_btn_text"), m_res.getImage("New_pool_btn_icon"));
            init();
        }
        public NewPoolAction(ImageIcon i) {
            super("",i);
            init();
        }
        protected void init() {
            // Only the permission is checked here; compliance is not considered until
            // changeSelections runs.
            setEnabled( UserLookupClass.checkPermission(m_deployConfigurationPerm));
            putValue(SHORT_DESCRIPTION, m_res.getString("New_pool_btn_tooltip"));
        }

        public void actionPerformed(ActionEvent e) {
            IpAddressPool ip_pool = new IpAddressPool();
            // m_parent is either a Dialog or a JFrame, as set by the two constructors, so one of
            // the two casts always holds. A fresh, empty pool is passed together with the shared
            // list.
            if (m_parent instanceof Dialog)
                new CmIpPoolCfgDialog((Dialog)m_parent, m_res, m_vPoolList, ip_pool, m_bOkModify);
            else
                new CmIpPoolCfgDialog((JFrame)m_parent, m_res, m_vPoolList, ip_pool, m_bOkModify);
        }
    }

    /**
    Modify IP pool button action, enabled by the selection state
    */
    private class ModifyPoolAction extends AbstractAction {
        public ModifyPoolAction() {
            super(m_res.getString("Modify_pool_btn_text"), m_res.getImage("Modify_pool_btn_icon"));
            init();
        }
        public ModifyPoolAction(ImageIcon i) {
            super("",i);
            init();
        }
        protected void init() {
            setEnabled(false);
            putValue(SHORT_DESCRIPTION, m_res.getString("Modify_pool_btn_tooltip"));
        }

        public void actionPerformed(ActionEvent e) {
            // Reads the single selected row, which matches Modify being enabled only when exactly
            // one row is selected.
            IpAddressPool ip_pool =
            (IpAddressPool)m_tableModel.getObjectForRow(m_table.getSelectedRow());
            if (m_parent instanceof Dialog)
                new CmIpPoolCfgDialog((Dialog)m_parent, m_res, m_vPoolList, ip_pool , m_bOkModify);
            else
                new CmIpPoolCfgDialog((JFrame)m_parent, m_res, m_vPoolList, ip_pool , m_bOkModify);
        }
    }

    /**
    delete selected pool(s)
    */
    private class DeletePoolAction extends AbstractAction {
        public DeletePoolAction() {
            super(m_res.getString("Delete_pool_btn_text"), m_res.getImage("Delete_pool_btn_icon"));
            init();
        }
        public DeletePoolAction(ImageIcon i) {
            super("",i);
            init();
        }
        protected void init() {
            putValue(SHORT_DESCRIPTION, m_res.getString("Delete_pool_btn_tooltip"));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            int val = JOptionPane.showConfirmDialog(m_this, m_res.getString("Delete_pool_confirm"));
            // Only YES deletes; No, Cancel or closing the prompt leaves the pools unchanged. Every
            // selected row index is passed at once.
            if (val == JOptionPane.YES_OPTION) {
                m_tableModel.deletePools(m_table.getSelectedRows());
            }
        }
    }

    // closes the window and detaches the table model listeners
    private class CloseAction extends AbstractAction {
        public CloseAction() {
            super(m_res.getString("close_btn_title"));
        }
        public void actionPerformed(ActionEvent e) {
            // When the user listener is still attached, dispose has already detached the model's
            // listeners before the second call below.
            dispose();
            m_tableModel.removeListeners();
        }
    }

    private class HelpAction extends AbstractAction {
        public HelpAction() {
            super(m_res.getString("help_btn_title"));
        }
        public void actionPerformed(ActionEvent e) {
            // HELP_CONTENT_ID selects the help topic, which opens owned by this window's parent.
            HelpFileLoaderComponent.showContext(HELP_CONTENT_ID, m_parent);
        }
    }

    // re-evaluate button states if a new user logs in
    private class NewUserListener extends LocalEventListener {
        public void processEvent(SEvent evt)
        {
            // Re-evaluates the buttons against the current selection under the new user's
            // permissions.
            changeSelections();
        }
	}
}
