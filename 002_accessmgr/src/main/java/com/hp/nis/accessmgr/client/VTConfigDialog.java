/*
 * Modal Swing dialog for setting the VT status, VT sensitivity and per-port VT actions of one or
 * more interconnect devices, and for releasing hosts listed as VT-blocked on those devices. The
 * full constructor stores the devices and the resource bundle, builds both tabs through
 * initComponents, then shows the dialog centered and modal. initComponents loads the blocked-host
 * rows from the devices and builds the port table model. Apply on the first tab compares the combo
 * selections and the changed port nodes with the devices' current values, then sends VTIcDevInfo
 * entries to configureVTState under an operation group while a StatusDialog is shown. Apply on the
 * second tab sends the blocked-host rows to unblockVTHost, and Close disposes the dialog and
 * clears references through doCleanup.
 */
package com.hp.nis.accessmgr.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.nis.accessmgr.common.Log;
import com.hp.nis.accessmgr.common.NameStorableObjectPair;
import com.hp.nis.accessmgr.common.OperationGroupID;
import com.hp.nis.accessmgr.common.VTBlockedHostInfo;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.accessmgr.common.VTIcDevInfo;
import com.hp.nis.accessmgr.server.AccessMgrServerIF;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.VtBlockedHost;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class VTConfigDialog extends javax.swing.JDialog{

    private       JFrame  		                m_parent     = null;
    private VTDevPortConfigTable 		        m_table;
    private VTDevPortConfigTableModel 	        m_tblModel;
    private InterconnectDevice		            m_icDevs[] = null;     
    /**
     * One bit per device-node position, set when Apply finds a changed port on that device. It is
     * sized from the device count and never cleared, so bits set by an earlier Apply attempt still
     * count on a later one.
     */
    BitSet		                                m_devicesWithportActionChanged = null;
    private SortableTable                       m_unblockTable;  
    private VTBlockedHostTableModel             m_vtBlockHostModel;
    private LicEnforcer 		                m_lEnforcer = null;
    private static final String 	            help_context_vtconfig = "vt_help_config";
    private static final String 	            help_context_vtblockedhost = "vt_help_blockedhost";
    /**
     * Static, so every instance shares it and the most recently constructed dialog's bundle is the
     * one getResourceHandler returns.
     */
    private static Resource                     m_res;

    public VTConfigDialog(Frame owner){
	    super(owner);
	        initComponents();
    }
    
    public VTConfigDialog(Dialog owner){
	    super(owner);
	    initComponents();
    }

    /**
     * Order matters here: m_icDevs and m_res must be set before initComponents, which reads both.
     * setModal comes before showCentered, so the show call blocks and this constructor returns
     * only after the dialog is closed. Any exception while building is logged and not rethrown, so
     * the caller still receives the instance.
     */
    public VTConfigDialog(JFrame parent, LicEnforcer lenf, boolean perms, InterconnectDevice[] icdevs, Resource res) {
        super(parent);
        m_parent         = parent;
        m_icDevs         = icdevs;
	m_devicesWithportActionChanged = new BitSet(m_icDevs.length);
        m_lEnforcer      = lenf;
        m_res            = res;
        setTitle(m_res.getString("vtDialogTitle_text"));
        try {
            initComponents();
            pack();
            setModal(true);
            showCentered(m_parent);
        } catch (Exception ex) {
            Log.stackTrace("In VTConfigDialog Constructor", ex);
        }

    }

    /**
     * Places the dialog's top-left corner so that its center matches the parent's center. Example:
     * a parent at (100,50) sized 800x600 and a dialog sized 450x500 give x = 100+(800-450)/2 = 275
     * and y = 50+(600-500)/2 = 100.
     */
    public void showCentered(JFrame appWin) {
        // Center the dialog in the AppWin
        Point parLoc = appWin.getLocation();
        Dimension parDim = appWin.getSize();
        Dimension myDim = getSize();
        int x = parLoc.x + (parDim.width - myDim.width) / 2;
        int y = parLoc.y + (parDim.height - myDim.height) / 2;
        setLocation(x, y);
        // For a modal dialog this call blocks until the dialog is hidden or disposed.
        show();
    }
    
    public static Resource getResourceHandler() {
        return m_res;
    }

    /** Builds the configuration and blocked hosts tabs of the dialog. */
    private void initComponents(){
        // Every widget field is created first, because the layout steps and the action handlers
        // below refer to them. The port table model needs m_icDevs and m_res, and the blocked-host
        // model is filled before the table that shows it exists.
        m_vtconfigPanel = new JPanel();
	m_vtconfigTabbedPane = new JTabbedPane();
	m_vtconfigPage = new JPanel();
        dummyToolBar = new JToolBar();
        m_vtconfigStatusPanel = new JPanel();
	m_vtconfigStatusLabel = new JLabel();
        m_vtconfigStatusComboBox = new JComboBox();
        m_vtconfigSensitivityPanel = new JPanel();
	m_vtconfigSensitivityLabel = new JLabel();
        m_vtconfigSensitivityComboBox = new JComboBox();
        m_vtconfigWarningPanel = new JPanel();
	m_vtconfigWarningLabel = new JLabel();
        m_vtportconfigScrollPane = new JScrollPane();
        m_tblModel = new VTDevPortConfigTableModel(m_icDevs, m_res.getString("vtRootNode_title"));
        m_table = new VTDevPortConfigTable(m_tblModel, m_res);
        m_table.setCellSelectionEnabled(true);
        m_vtBlockHostModel = new VTBlockedHostTableModel();
        // One row per stored blocked host across all passed devices, in device order.
        m_vtBlockHostModel.addRows(prepareVTBlockInfoListFromDB());
        m_vtconfigButtonPanel = new JPanel();
        m_vtconfigApplyButton = new JButton();
        m_vtconfigCloseButton = new JButton();
        m_vtconfigHelpButton = new JButton();
        
        m_unblockconfigPage = new JPanel();
        m_unblockScrollPane = new JScrollPane();
        m_unblockTable = new SortableTable(m_vtBlockHostModel);
        m_unblockconfigButtonPanel = new JPanel();
        m_unblockconfigApplyButton = new JButton();
        m_unblockconfigCloseButton = new JButton();
        m_unblockconfigHelpButton = new JButton();
        
        CellConstraints cc = new CellConstraints();

        setResizable(false);
        setTitle(m_res.getString("vtDialogTitle_text"));
        Container contentPane = getContentPane();

        contentPane.setLayout(new BorderLayout());

        m_vtconfigPanel.setEnabled(false);
        m_vtconfigPanel.setPreferredSize(new Dimension(450, 450));
        m_vtconfigPanel.setLayout(new BorderLayout());

        m_vtconfigTabbedPane.setPreferredSize(new Dimension(450, 450));
	
        //tab - 1 : VT Config setting... Can be applied on more than one selected devices at the same time...
	m_vtconfigPage.setPreferredSize(new Dimension(450, 450));
        m_vtconfigPage.setMinimumSize(new Dimension(375, 60));
        // One column and eleven rows. Content sits in the odd rows 1 to 11 and the even rows are
        // line gaps, which matches the cc.xy row indices used below.
        m_vtconfigPage.setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
            },
            new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
            }
        ));

        dummyToolBar.setFloatable(false);
        // Row 1 holds an empty toolbar that cannot be dragged out.
        m_vtconfigPage.add(dummyToolBar, cc.xy(1, 1));

        m_vtconfigStatusPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        m_vtconfigStatusLabel.setText(m_res.getString("vtStatus_label"));
        m_vtconfigStatusPanel.add(m_vtconfigStatusLabel);

        m_vtconfigStatusComboBox.setPreferredSize(new Dimension(350, 22));
        // Item order is leave-as-is, enable, disable. With a single device the first item is
        // removed later, so the rest of the code compares the selection by text rather than by
        // index.
        m_vtconfigStatusComboBox.setModel(new DefaultComboBoxModel(new String[] { 
							m_res.getString("vtStatusLeaveAsIs"),
							m_res.getString("vtStatusEnable"), 
							m_res.getString("vtStatusDisable")}));
        // Every selection change, including the programmatic ones made further down, re-runs
        // activateVtStatusComboBox so the sensitivity box's enabled state follows the status.
        m_vtconfigStatusComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent be) {
                activateVtStatusComboBox();
            }
        });

        m_vtconfigStatusPanel.add(m_vtconfigStatusComboBox);

        m_vtconfigPage.add(m_vtconfigStatusPanel, cc.xy(1, 3));

        m_vtconfigSensitivityPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        m_vtconfigSensitivityLabel.setText(m_res.getString("vtSensitivity_label"));
        m_vtconfigSensitivityPanel.add(m_vtconfigSensitivityLabel);

        m_vtconfigSensitivityComboBox.setPreferredSize(new Dimension(300, 22));
        // Order is Low, Medium, High, Aggressive, and activateVtStatusComboBox relies on index 1
        // being Medium.
        m_vtconfigSensitivityComboBox.setModel(new DefaultComboBoxModel(new String[] { 
							m_res.getString("vtSensitivityLow"),
							m_res.getString("vtSensitivityMedium"), 
							m_res.getString("vtSensitivityHigh"),
							m_res.getString("vtSensitivityAggressive")}));
        m_vtconfigSensitivityPanel.add(m_vtconfigSensitivityComboBox);

        m_vtconfigPage.add(m_vtconfigSensitivityPanel, cc.xy(1, 5));

        m_vtconfigWarningPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        m_vtconfigWarningLabel.setText(m_res.getString("vtWarning_label"));
        m_vtconfigWarningPanel.add(m_vtconfigWarningLabel);

        m_vtconfigPage.add(m_vtconfigWarningPanel, cc.xy(1, 7));

        m_vtportconfigScrollPane.setPreferredSize(new Dimension(450, 450));
        m_vtportconfigScrollPane.setBorder(new TitledBorder(m_res.getString("vtportconfig_label")));
        
        m_vtportconfigScrollPane.setViewportView(m_table);

        m_vtconfigPage.add(m_vtportconfigScrollPane, cc.xy(1, 9));

	m_vtconfigButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        m_vtconfigApplyButton.setText(m_res.getString("applyBtn_text"));
        m_vtconfigApplyButton.setToolTipText(m_res.getString("applyBtn_tooltip"));
        m_vtconfigApplyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent be) {
                doVTConfigApplyAction();
            }
        });
        m_vtconfigButtonPanel.add(m_vtconfigApplyButton);


        m_vtconfigCloseButton.setText(m_res.getString("closeBtn_text"));
        m_vtconfigCloseButton.setToolTipText(m_res.getString("closeBtn_tooltip"));
        m_vtconfigCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent be) {
                doVTConfigCloseAction();
            }
        });
        m_vtconfigButtonPanel.add(m_vtconfigCloseButton);

        m_vtconfigHelpButton.setText(m_res.getString("helpBtn_text"));
        m_vtconfigHelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent be) {
                doVTConfigHelpAction();
            }
        });
        m_vtconfigButtonPanel.add(m_vtconfigHelpButton);

        m_vtconfigPage.add(m_vtconfigButtonPanel, cc.xy(1, 11));

        m_vtconfigTabbedPane.addTab(m_res.getString("vtconfigTab_text"), m_vtconfigPage);

	//tab-2 : "Unblock"/"Blocked hosts"...
        m_unblockconfigPage.setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
            },
            new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
            }
        ));

        m_unblockScrollPane.setPreferredSize(new Dimension(450, 423));
        m_unblockTable.setModel(m_vtBlockHostModel);
        m_unblockScrollPane.setViewportView(m_unblockTable);

        m_unblockconfigPage.add(m_unblockScrollPane, cc.xy(1, 1));

	m_unblockconfigButtonPanel.setLayout(new FlowLayout(FlowLayout.TRAILING));

        m_unblockconfigApplyButton.setText(m_res.getString("applyBtn_text"));
	m_unblockconfigButtonPanel.add(m_unblockconfigApplyButton);
        m_unblockconfigApplyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent be) {
                doVTConfigUnblockApplyAction();
            }
        });
	
        m_unblockconfigCloseButton.setText(m_res.getString("closeBtn_text"));
	m_unblockconfigButtonPanel.add(m_unblockconfigCloseButton);
        m_unblockconfigCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent be) {
                doVTConfigUnblockCloseAction();
            }
        });


        m_unblockconfigHelpButton.setText(m_res.getString("helpBtn_text"));
        m_unblockconfigHelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent be) {
                doVTConfigUnblockHelpAction();
            }
        });
        m_unblockconfigButtonPanel.add(m_unblockconfigHelpButton);

        m_unblockconfigPage.add(m_unblockconfigButtonPanel, cc.xy(1, 3));

        m_vtconfigTabbedPane.addTab(m_res.getString("vtblockHostTab_text"), m_unblockconfigPage);

        m_vtconfigPanel.add(m_vtconfigTabbedPane, BorderLayout.NORTH);

        contentPane.add(m_vtconfigPanel, BorderLayout.NORTH);


	// With exactly one device the status choice is reduced to enable or disable, and both combos
	// are preset from the device's current values. With several devices the status stays at
	// leave-as-is, which keeps sensitivity disabled.
	if(m_icDevs.length == 1){
		m_vtconfigStatusComboBox.removeItem(m_res.getString("vtStatusLeaveAsIs"));
	
		InterconnectDevice icdev = m_icDevs[0] ;
		m_vtconfigStatusComboBox.setSelectedItem(VTUtil.getStringForVTStatus(icdev.getVtStatus()));
                // If the device's sensitivity text is not one of the four items, a non-editable
                // JComboBox keeps its current selection; activateVtStatusComboBox then picks
                // Medium in that case.
                m_vtconfigSensitivityComboBox.setSelectedItem(VTUtil.getStringForVTSensitivity(icdev.getVtSensitivity()));
	}
	

	m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {

		}
	});

	m_table.getModel().addTableModelListener(new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
				
		}
	});

	// Called directly so the sensitivity box's enabled state matches the initial status even when
	// no selection event fired, as happens in the multi-device case.
	activateVtStatusComboBox();

	// Enables Apply on the blocked-host tab only while the table holds at least one row.
	m_vtBlockHostModel.addTableModelListener(new TableModelListener(){
		public synchronized void tableChanged(TableModelEvent e){
			int nrows = m_vtBlockHostModel.getRowCount();
                        if(nrows == 0)
				m_unblockconfigApplyButton.setEnabled(false);
			else
				m_unblockconfigApplyButton.setEnabled(true);
		}
	});

	// Fired by hand because the rows were added before this listener existed; this sets the Apply
	// button's initial enabled state.
	m_vtBlockHostModel.fireTableDataChanged();
    }



    /**
     * The sensitivity box is enabled only when the selected status is enable; for disable and
     * leave-as-is it is greyed out. When enabling a single device, that device's own sensitivity
     * is selected, unless it maps to the default text, in which case index 1 (Medium) is chosen.
     * Example: a device stored with High, switched to enable, shows High. All comparisons are
     * case-insensitive against the resource strings.
     */
    void activateVtStatusComboBox(){
	String vtstatus = (String) m_vtconfigStatusComboBox.getSelectedItem();
	if(vtstatus.equalsIgnoreCase(m_res.getString("vtStatusDisable")) || 
		vtstatus.equalsIgnoreCase(m_res.getString("vtStatusLeaveAsIs"))){
		m_vtconfigSensitivityComboBox.setEnabled(false);
	}else{
		m_vtconfigSensitivityComboBox.setEnabled(true);
		if(m_icDevs.length == 1){
			InterconnectDevice icdev = m_icDevs[0];
			String vtsensitivity = VTUtil.getStringForVTSensitivity(icdev.getVtSensitivity());
			if(!vtsensitivity.equalsIgnoreCase(m_res.getString("vtSensitivityDefault")))
	                	m_vtconfigSensitivityComboBox.setSelectedItem(VTUtil.getStringForVTSensitivity(icdev.getVtSensitivity()));
			else
				m_vtconfigSensitivityComboBox.setSelectedIndex(1); //1-"Medium"
		}
	}
    }

    /**
     * Disposes the window first and then drops references.
     */
    private void doCloseAction(){
        dispose();
        doCleanup();
    }

    /**
     * m_parent serves as the done marker: the first call nulls it, and any later call returns at
     * once. Only these fields are cleared; the resource handle and the blocked-host model keep
     * their values.
     */
    public void doCleanup() {
        if (m_parent == null)
            return;           // Already cleaned up
        m_parent            = null;
        m_table             = null;
        m_tblModel          = null;
        m_icDevs            = null;
        m_unblockconfigHelpButton = null;
        m_unblockconfigApplyButton = null;
        m_unblockconfigCloseButton = null;
        
        m_lEnforcer         = null;
    }

    /**
     * Loads each device's stored blocked hosts and flattens them into one list. Every row is
     * tagged with the owning device's IP address, so rows from different devices stay
     * distinguishable. A device whose load returns null adds no rows, and an empty device array
     * yields an empty list. Example: two devices with 2 and 1 stored hosts give 3 rows, and the
     * first two carry the first device's address.
     */
    private ArrayList<VTBlockedHostInfo> prepareVTBlockInfoListFromDB(){
    	ArrayList<VTBlockedHostInfo> list = new ArrayList<VTBlockedHostInfo>();
	for(int i = 0; i < m_icDevs.length; i++){

		StorableList slist = m_icDevs[i].loadVtBlockedHosts();
	
        	if (slist != null) {
            		// prepare  VTBlockedHostInfo table .
	        	Iterator itbvthost = slist.iterator();
           		while(itbvthost.hasNext()) {
				VtBlockedHost object = (VtBlockedHost)itbvthost.next();
                		VTBlockedHostInfo vtblockhostinfo = new VTBlockedHostInfo();
                		vtblockhostinfo.setIPaddr(m_icDevs[i].getIpAddress());
                		vtblockhostinfo.setblockIPaddr(object.getSourceIp());
                		vtblockhostinfo.setVlanId(object.getVlanId());
                		// The host's filter mode is stored as the row's VT mode.
                		vtblockhostinfo.setVTMode(object.getFilterMode());
                		list.add(vtblockhostinfo);
			}
		}
	}
	return list;
    }

   /**
    * Sends every non-null row currently in the blocked-host table, not only the selected ones, to
    * the server for unblocking. The user must confirm first, and No or closing the prompt returns
    * without a server call. A StatusDialog over the same table model is built before the server
    * call and shown after it. An exception thrown before the dialog is built is only logged, and
    * then nothing is shown.
    */
   private void doVTConfigUnblockApplyAction(){
   	AccessMgrServerIF svr 	 = AccessMgrClientComponent.getInstance().getServerInterface();
   	StatusDialog      statusDialog = null;
   	
	Vector vtblockedhostList = new Vector();
	boolean isChanged=false;
	try{
		int nrows = m_vtBlockHostModel.getRowCount();
		
		// isChanged becomes true with the first non-null row, so only a table with no non-null
		// rows leads to the unchanged warning.
		for(int i = 0; i < nrows; i++){
			if(m_vtBlockHostModel.getRow(i) != null){
				vtblockedhostList.add(m_vtBlockHostModel.getRow(i));
				isChanged = true;
			}
		}
		
		Log.dbg("doVTConfigUnblockApplyAction::size of vtblockedhostList:"+vtblockedhostList.size());
		
		if(isChanged == false){
			//No change done...
            		String msg = m_res.getString("vt_paramsUnChanged");
            		JOptionPane.showMessageDialog(this, msg, m_res.getString("vtDialogTitle_text"), JOptionPane.WARNING_MESSAGE);
            		return;
		}else{
			String msg = m_res.getString("vt_paramsChanged");
            		int selected = JOptionPane.showConfirmDialog(null, msg, m_res.getString("vtDialogTitle_text"), JOptionPane.YES_NO_OPTION);
            		switch (selected) {
            			case JOptionPane.YES_OPTION:
            			    break;
            			case JOptionPane.NO_OPTION:
            			case JOptionPane.CLOSED_OPTION:
                		return;
            		}
		}
	
		String hostname   = JCoreFramework.getLocalHost().getHostName();
        
        	String username  = UserLookupClass.getCurrentUser();
	
		//convert vtblockedhostList to ArrayList<NameStorableObjectPair>...
		ArrayList<NameStorableObjectPair> blockdevlist = VTUtil.createPairListFromVTBlockedHostInfo(vtblockedhostList);
		// The group is sized by the table's row count, which equals the list size only when no row
		// is null.
		OperationGroupID opGroupID = svr.createOperationGroupID(nrows);
		Log.dbg("create status dialog");
                // When the dialog was built with the JFrame constructor, its parent is that
                // JFrame, so the cast to Frame holds.
                statusDialog = new StatusDialog((Frame)this.getParent(), m_res.getString("vtStatusDialogBlockConfig_title"),
                            m_res.getString("vtStatusDialogBlockConfig_text"), opGroupID, blockdevlist, m_vtBlockHostModel);
		Log.dbg("befor calling server unblockVTHost method ");
        	svr.unblockVTHost(opGroupID, vtblockedhostList, username, hostname);
        }catch(Exception e){
           Log.stackTrace("exception in doVTConfigUnblockApplyAction:",e);
        }
        // Shown even when the server call threw after the dialog was built, and disposed as soon
        // as setVisible returns.
        if(null !=  statusDialog) {
            statusDialog.setVisible(true);
            statusDialog.dispose();
            statusDialog = null;
        }
    }

    private void doVTConfigUnblockCloseAction(){
        doCloseAction();
    }

    private void doVTConfigUnblockHelpAction(){
        AccessMgrClientComponent.showHelpContext(m_parent, "help_context_vtblockedhost");
    }

    //apply the changes made to status, sensitivity..and/or the vt-port-actions that are configured for a port...
    private void doVTConfigApplyAction(){
        // Per-device action lists. They are recreated for each device node inside the loop, so
        // each VTIcDevInfo carries only its own ports.
        Vector notifylist = null;
        Vector blocklist  = null;
        Vector throttlelist = null;
        Vector unconfigurelist = null;
	boolean multipleDevicesSelected = false;
        Vector vticdevlist = new Vector();
	boolean isChangedGlobalValues = false;
	boolean isChangedIFValues = false;
	ArrayList icdevArraylist = new ArrayList();

	String vtstatus = (String) m_vtconfigStatusComboBox.getSelectedItem();
	String vtsensitivity = (String) m_vtconfigSensitivityComboBox.getSelectedItem();

	Log.dbg("doVTConfigApplyAction::vtstatus:"+vtstatus);
	Log.dbg("doVTConfigApplyAction::vtsensitivity:"+vtsensitivity);
	
	// Single device: the global values count as changed if the status text differs from the
	// device's current status, or if the status stays enable and the sensitivity differs. A
	// sensitivity change while the status stays disable is ignored. Example: a device enabled at
	// Low, kept on enable with High picked, counts as changed.
	if(m_icDevs.length == 1){
		Log.dbg("doVTConfigApplyAction:: only one device selected....");
		InterconnectDevice icdev = m_icDevs[0];
	
		String prev_vtstatus 	 = VTUtil.getStringForVTStatus(icdev.getVtStatus());
		String prev_vtsensitivity = VTUtil.getStringForVTSensitivity(icdev.getVtSensitivity());
		Log.dbg("doVTConfigApplyAction:: previous VTstatus of "+ icdev.getIpAddress()+ " = "+ prev_vtstatus);
		Log.dbg("doVTConfigApplyAction:: previous VT Sensitivity of "+ icdev.getIpAddress()+ " = "+ prev_vtsensitivity);
		if(vtstatus.equalsIgnoreCase(prev_vtstatus)){
			if(vtstatus.equalsIgnoreCase(m_res.getString("vtStatusEnable"))){
				//check if vt sensitivity changed...
				if(!vtsensitivity.equalsIgnoreCase(prev_vtsensitivity)){
					isChangedGlobalValues = true;
				}
			}
		}else{
			//vt status Changed , either from Enabled-->Disabled or Disabled-->Enabled..
			isChangedGlobalValues = true;
		}
	}else{
		// Several devices: any status other than leave-as-is applies status and sensitivity to all
		// of them, with no comparison to their current values.
		Log.dbg("doVTConfigApplyAction:: "+ m_icDevs.length + " devices selected....");
		multipleDevicesSelected = true;
		if(!vtstatus.equalsIgnoreCase(m_res.getString("vtStatusLeaveAsIs"))){
			//Check if Admin wants to change global parameters...
			isChangedGlobalValues = true;
		}
	}
	
	// Walks the port table tree: the root has one child per device, and each device node has port
	// children. Only ports flagged as changed are collected.
	VTNode rootNode      = (VTNode)m_tblModel.getRoot();
        Object[] devNodeList = rootNode.getChildren();
	boolean allDevicesPortActionChanged = false;
	boolean hasInfraPortType =false;
    	for (int i=0; i<devNodeList.length; i++) {
        	notifylist  = new Vector();
        	blocklist   = new Vector();
        	throttlelist = new Vector();
        	unconfigurelist = new Vector();

        	VTDeviceNode devNodeObj = (VTDeviceNode)devNodeList[i];
        	Object[] portNodeList = devNodeObj.getChildren();
		for(int j=0; j<portNodeList.length; j++){
        		VTPortNode portNodeObj = (VTPortNode)portNodeList[j];
			if(portNodeObj.isNodeChanged()){
				Log.info("doVTConfigApplyAction:: new VT port action ["+ portNodeObj.getVTAction()+"] selected for : "+
						devNodeObj.getName()+ ":"+portNodeObj.getPort());
				isChangedIFValues = true;
				// The bit index is the device node's position under the root.
				m_devicesWithportActionChanged.set(i);
				Port portobj = (Port)portNodeObj.getModelObj();
				if (portobj.getEffectivePortClass() == 2) {
				    // Found at least one infrastructure port
				    hasInfraPortType = true;
				}
				Dbid dbid = portobj.getDbid();
				// 3 = notify, 4 = block, 5 = throttle, 2 = unconfigure
				if(portNodeObj.getVTAction() == VTConstant.VT_NOTIFY_ONLY)
					notifylist.add(dbid);
				else if(portNodeObj.getVTAction() == VTConstant.VT_BLOCK)
					blocklist.add(dbid);
				else if(portNodeObj.getVTAction() == VTConstant.VT_THROTTLE)
					throttlelist.add(dbid);
				else if(portNodeObj.getVTAction() == VTConstant.VT_NOT_CONFIGURED)
					unconfigurelist.add(dbid);
			}
		}
		// Every device node is added to icdevArraylist, including those without changes, so the
		// status dialog and the operation group cover all of them.
		InterconnectDevice icdev = (InterconnectDevice)devNodeObj.getModelObj();
		icdevArraylist.add(icdev);
		// With global changes, every device gets an entry carrying the new status, the new
		// sensitivity and its port lists. Otherwise only port actions are sent. isChangedIFValues
		// is not reset per device, so after one device has a changed port, each later device is
		// also added through the port-only branch, possibly with empty lists.
		if(isChangedGlobalValues){
			Log.info("doVTConfigApplyAction:: GlobalValues (status/sensitivity) changed, adding .."+icdev.getIpAddress());
        		VTIcDevInfo vticdev = new VTIcDevInfo(icdev.getIpAddress(),
					VTUtil.getIntForVTStatus(vtstatus), 
					VTUtil.getIntForVTSensitivity(vtsensitivity), 
                        		notifylist, blocklist, throttlelist, unconfigurelist);
                	vticdevlist.add(vticdev);
		}else if(isChangedIFValues){
			Log.info("doVTConfigApplyAction:: GlobalValues (status/sensitivity NOT CHANGED), Port VT Action changed, adding.."+icdev.getIpAddress());
			VTIcDevInfo vticdev = new VTIcDevInfo(icdev.getIpAddress(),
                        		notifylist, blocklist, throttlelist, unconfigurelist);
                	vticdevlist.add(vticdev);
		}
	}

	Log.info("doVTConfigApplyAction::: #ofDevices for which port action was changed = "+ m_devicesWithportActionChanged.cardinality());
	//with several devices selected, apply needs a changed port action on every selected device...
	if(m_icDevs.length == m_devicesWithportActionChanged.cardinality()){
		allDevicesPortActionChanged  = true;
	}

	// Returns with a warning when nothing global changed and either several devices were passed
	// without a port change on each one, or the single device had no port change. Example: three
	// devices, leave-as-is, ports changed on two gives a cardinality of 2 against 3, so the
	// portActionNotSelected warning is shown and nothing is sent.
	if(!isChangedGlobalValues && ((multipleDevicesSelected && !allDevicesPortActionChanged) || (!multipleDevicesSelected && !isChangedIFValues))){
		//No change done...
		Log.info("doVTConfigApplyAction::isChangedGlobalValues is FALSE, multipleDevicesSelected ="+multipleDevicesSelected);
		String msg = "";
		if(multipleDevicesSelected && !allDevicesPortActionChanged){
            		msg = m_res.getString("portActionNotSelected");
		}else{
			msg = m_res.getString("vt_paramsUnChanged");
		}
            	JOptionPane.showMessageDialog(this, msg, m_res.getString("vtDialogTitle_text"), JOptionPane.WARNING_MESSAGE);
            	return;
	}

	//special message if any one of the ports selected is Infra type...
	String msg="";
	// The wording changes when any changed port has effective port class 2.
	if(hasInfraPortType)
		msg = m_res.getString("vt_paramsChanged_WithInfraPort");
	else
		msg = m_res.getString("vt_paramsChanged");
            	int selected = JOptionPane.showConfirmDialog(null, msg, m_res.getString("vtDialogTitle_text"), JOptionPane.YES_NO_OPTION);
            	switch (selected) {
            		case JOptionPane.YES_OPTION:
            		    break;
            		case JOptionPane.NO_OPTION:
            		case JOptionPane.CLOSED_OPTION:
                	return;
            	}
	

	AccessMgrServerIF svr 	 = AccessMgrClientComponent.getInstance().getServerInterface();
	//Converting icdevArraylist(ArrayList of IcDevices) to ArrayList of NameStorableObjectPair...
	ArrayList<NameStorableObjectPair> icdevlist = VTUtil.createPairListFromIcDev(icdevArraylist);
	StatusDialog      statusDialog = null;
	try{
		String hostname   = JCoreFramework.getLocalHost().getHostName();
        	String username  = UserLookupClass.getCurrentUser();
		// Sized by the number of device nodes, while vticdevlist may hold fewer entries.
		OperationGroupID opGroupID = svr.createOperationGroupID(icdevlist.size());
                Log.dbg("Launching status dialog....");
                // The StatusDialog receives the port table's model together with the operation
                // group and the device pairs.
                AbstractTableModel am = (AbstractTableModel)m_table.getModel();
                statusDialog = new StatusDialog((Frame)this.getParent(), m_res.getString("vtDialogTitle_text"),
                            m_res.getString("vtStatusDialogConfig_text"), opGroupID, icdevlist, am);
		Log.dbg("Invoking server's configureVTState operation..for "+vticdevlist.size()+" device(s)..");
		svr.configureVTState(opGroupID, vticdevlist, username, hostname);
           }catch(Exception e){
               Log.stackTrace("exception in doVTConfigApplyAction:",e);
           }
           // Shown even when configureVTState threw after the dialog was built, and disposed as
           // soon as setVisible returns.
           if(null !=  statusDialog) {
             statusDialog.setVisible(true);
             statusDialog.dispose();
             statusDialog = null;
           }
    }

    private void doVTConfigCloseAction(){
        doCloseAction();
    }

    private void doVTConfigHelpAction(){
        AccessMgrClientComponent.showHelpContext(m_parent, "help_context_vtconfig");
    }

    private ArrayList<VTBlockedHostInfo> fillVTBlockedHostModel(){
    	ArrayList<VTBlockedHostInfo> list = new ArrayList<VTBlockedHostInfo>(); 
	//Sample rows for testing...
	VTBlockedHostInfo vtbhi = new VTBlockedHostInfo("172.16.100.5", "172.16.105.34", 105, 2);
    	list.add(vtbhi);
	 vtbhi = new VTBlockedHostInfo("203.0.113.82", "172.16.150.7", 150, 2);
    	list.add(vtbhi);
	 vtbhi = new VTBlockedHostInfo("172.18.10.5", "172.18.105.34", 105, 3);
    	list.add(vtbhi);

	return list;
    }

    /**
     * Configuration-tab widgets; all are created and laid out in initComponents.
     */
    private JPanel m_vtconfigPanel;
    private JTabbedPane m_vtconfigTabbedPane;
    private JPanel m_vtconfigPage;
    private JToolBar dummyToolBar;
    private JPanel m_vtconfigStatusPanel;
    private JLabel m_vtconfigStatusLabel;
    private JComboBox m_vtconfigStatusComboBox;
    private JPanel m_vtconfigSensitivityPanel;
    private JLabel m_vtconfigSensitivityLabel;
    private JComboBox m_vtconfigSensitivityComboBox;
    private JPanel m_vtconfigWarningPanel;
    private JLabel m_vtconfigWarningLabel;
    private JScrollPane m_vtportconfigScrollPane;
    private JPanel m_vtconfigButtonPanel;
    private JButton m_vtconfigApplyButton;
    private JButton m_vtconfigCloseButton;
    private JButton m_vtconfigHelpButton;

    /**
     * Blocked-host tab widgets; doCleanup nulls the three buttons.
     */
    private JPanel m_unblockconfigPage;
    private JScrollPane m_unblockScrollPane;
    private JPanel m_unblockconfigButtonPanel;
    private JButton m_unblockconfigApplyButton;
    private JButton m_unblockconfigCloseButton;
    private JButton m_unblockconfigHelpButton;



}
