/*
 * Collects an SNMP community name with a read and a write access level and returns it as a
 * CommName from getInput after a successful OK. initDialog builds a name field, two access combo
 * boxes and a default-name check box. m_allDevs, the device set passed through some constructors,
 * decides which read choices appear and which extra rules apply. OkAction.processOk checks the
 * name against the collection from setCurrentCommNames. For some device sets it also checks that
 * the combined access value is not already in use. It then validates the name through CommNmError
 * and enforces the access a default name needs. Only after all of these pass are m_input, m_valid
 * and m_isDefault set and the dialog hidden.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.CommNmError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
    Control Panel for adding or modifying an SNMP Community Name.
 */
public class AddCommNameDialog extends AddIPDialog
{
    /**
     * The label texts are read from appRes once, when the class is loaded.
     */
    protected static final String COMM_NAME = 
        appRes.getString("add_commname_commname_label");

    protected static final String READ_ACCESS = 
        appRes.getString("add_commname_read_access_label");

    protected static final String WRITE_ACCESS = 
        appRes.getString("add_commname_write_access_label");

    protected JLabel m_commNameLabel;
    protected JLabel m_readAccessLabel;
    protected JLabel m_writeAccessLabel;
    
    protected JComboBox m_readBox;
    protected JComboBox m_writeBox;
    protected JCheckBox m_defaultCommName;
    protected JLabel    m_defaultCommLabel;
    /**
     * Copied from the check box only on a successful OK, so isDefault reports the confirmed
     * choice.
     */
    protected  boolean m_isDefault;
    protected  boolean m_policyMgr;
    /**
     * Source for both duplicate checks in processOk; while null, neither check runs.
     */
    private Collection m_currentCommNames = null;
    private Vector m_wanDev;
    private Frame m_parent;
    
    /**
     * Entry being edited, if any. When non-null, processOk lets the entry keep its own name and
     * access value without flagging itself as a duplicate.
     */
    protected CommName m_oldCommName = null;
    
    /**
     * Passes allDevs to AddIPDialog so that initDialog, cAction and processOk can branch on the
     * device set; no device name is given.
     */
    public AddCommNameDialog(Frame parent,
                             boolean policyMgr,
			     Vector devs,
				 int allDevs)
    {
        super(    parent,
                appRes.getString("add_commname_dialog_title"),true,null,allDevs);
	m_policyMgr = policyMgr;
	m_wanDev = devs;
    	m_parent = parent;
    }

    public AddCommNameDialog(Frame frame, String devName, boolean policyMgr)
    {
        super(frame, appRes.getString("add_commname_dialog_title"),true,devName);
	m_policyMgr = policyMgr;
    	m_parent = frame;
    }
    
    public AddCommNameDialog(Frame frame, String title, boolean modal,
        	    String devName, boolean policyMgr)
    {
        super(frame, title, modal, devName);
	    m_policyMgr = policyMgr;
    	m_parent = frame;
    }
    
    public AddCommNameDialog(Frame frame, String title, boolean modal,
         String devName, boolean policyMgr, Vector wanDevices, int allDevs)
    {
        super(frame, title, modal, devName, allDevs);
	m_policyMgr = policyMgr;
	m_wanDev = wanDevices;
    	m_parent = frame;
    }
    
    public AddCommNameDialog(Frame frame, String devName)
    {
        super(frame, appRes.getString("add_commname_dialog_title"),true,devName);
	    m_policyMgr = false;
    	m_parent = frame;
    }
    
    public AddCommNameDialog(Frame frame, String title, boolean modal,
	    String devName)
    {
        super(frame, title, modal, devName);
	m_policyMgr = false;
    	m_parent = frame;
    }
    
    public void initDialog() throws Exception
    {
       	setResizable(false);
        getContentPane().setLayout(new BorderLayout());
	m_isDefault = false;
	m_defaultCommName = new JCheckBox(appRes.getString("add_commname_dialog_default"));
	
        m_CancelB       = new JButton(appRes.getString("add_commname_cancel_button"));
        m_OkB           = new JButton(appRes.getString("add_commname_add_button"));
        m_commNameLabel = new JLabel(COMM_NAME);
        m_readAccessLabel  = new JLabel(READ_ACCESS);
        m_writeAccessLabel  = new JLabel(WRITE_ACCESS);
        
        m_readBox  = new JComboBox();
        
    	// Manager read access is always offered; Operator is left out for the wireless and WAN
    	// device sets.
    	m_readBox.addItem(new String(CommName.MANAGER));
    	//operator read access is not offered for these device sets
        if( !(m_allDevs == ALL_WL_DEVS || m_allDevs == ALL_WAN_DEVS) )
	m_readBox.addItem(new String(CommName.OPERATOR));
	// Both write levels are offered; for the Colubris set cAction later ties the write choice to
	// the read choice.
	m_writeBox = new JComboBox();
	m_writeBox.addItem(new String(CommName.UNRESTRICTED));
	m_writeBox.addItem(new String(CommName.RESTRICTED));
	
        m_buttonPanel = new JPanel( new FlowLayout() );
        
	m_westPanel = new JPanel();
	m_westPanel.setMinimumSize(new Dimension(10,10));
       	m_westPanel.setPreferredSize(new Dimension(10,10));
        
        m_eastPanel = new JPanel();
	m_eastPanel.setMinimumSize(new Dimension(10,10));
       	m_eastPanel.setPreferredSize(new Dimension(10,10));
        
        m_northPanel = new JPanel();
       	m_northPanel.setPreferredSize(new Dimension(10,10));
        
        // Four rows of two hold the three label/field pairs and the check box, which leaves the
        // last cell empty.
        m_basePanel = new JPanel( new GridLayout(4,2));
	m_basePanel.setBorder(BorderFactory.createEtchedBorder());
		
        // One listener serves both boxes, so a change in either box runs the Colubris rule in
        // cAction.
        cAction co = new cAction();
        m_readBox.addActionListener(co);
        m_writeBox.addActionListener(co);
	   
        //validate input on Enter and OK
        OkAction oAction = new OkAction();
        m_textField = new JTextField(20);
	    m_focusListener = new TextFieldFocusListener();
	    m_textField.addFocusListener(m_focusListener);
        m_textField.addActionListener(oAction);
        
        m_buttonPanel.add(m_OkB,null);
        m_buttonPanel.add(m_CancelB,null);
        
        getContentPane().add(m_buttonPanel,BorderLayout.SOUTH);
        getContentPane().add(m_northPanel,BorderLayout.NORTH);
        getContentPane().add(m_westPanel,BorderLayout.WEST);
        getContentPane().add(m_eastPanel,BorderLayout.EAST);
        
        m_basePanel.add(m_commNameLabel,null);
        m_basePanel.add(m_textField,null);
        m_basePanel.add(m_readAccessLabel,null);
        m_basePanel.add(m_readBox,null);
        m_basePanel.add(m_writeAccessLabel,null);
        m_basePanel.add(m_writeBox,null);
        m_basePanel.add(m_defaultCommName,null);
        getContentPane().add(m_basePanel,BorderLayout.CENTER);
        
        //establish ESCAPE to kill dialog
        CancelAction ca = new CancelAction();
        // WHEN_IN_FOCUSED_WINDOW lets Escape reach CancelAction from any component in the dialog.
        m_textField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE_ACTION");
            m_textField.getActionMap().put("ESCAPE_ACTION", ca);
        
        m_OkB.addActionListener(oAction);
        m_CancelB.addActionListener(ca);
    }
    
    
    public void setCurrentCommNames(java.util.Collection c) {
	m_currentCommNames = c;
    }
    
    public boolean isDefault(){
	return m_isDefault;
    }
    
    /**
     * Call only after a successful OK: m_input is null until then, and new String(null) throws.
     * Read access comes from the read box alone. The write value combines both boxes.
     */
    public Object getInput()
    {
	CommName cn = new CommName(new String(m_input),
		    new Long(CommName.getReadAccessInt((String)m_readBox.getSelectedItem())),
		    new Long(CommName.getWriteAccessInt((String)m_readBox.getSelectedItem(),
                            (String)m_writeBox.getSelectedItem())));
	cn.setIsDesiredManagerName(isDefault());
	return cn;
    }
    
    private class cAction implements ActionListener
    {	
	/**
	 * Applies only to the Colubris device set. The write box is disabled and follows the read box:
	 * Manager gives Unrestricted and Operator gives Restricted, so the two cannot disagree. Other
	 * device sets are not affected.
	 */
	public void actionPerformed( ActionEvent event )
	{
	    if( m_allDevs == ALL_COLUBRIS_DEVS ) {
		// enforce read/write access to be equal
		m_writeBox.setEnabled(false);
		if( m_readBox.getSelectedItem().equals(CommName.MANAGER) )
		    m_writeBox.setSelectedItem(CommName.UNRESTRICTED);
		else if( m_readBox.getSelectedItem().equals(CommName.OPERATOR) )
		    m_writeBox.setSelectedItem(CommName.RESTRICTED);
	    }
	}
    }
    
    private class OkAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            processOk();
        }
        
        /**
         * Any failed check shows an error and returns with the dialog still open; m_valid is set
         * only on the success path.
         */
        protected void processOk()
        {
            String commName = m_textField.getText().trim();
	    // Cleared first, so an attempt that fails leaves no name for getInput.
	    m_input = null;
	    
	    // The name check runs for a new entry, or for an edit whose name changed. Editing "public"
	    // while keeping the name "public" skips it, so the entry does not clash with itself.
	    if( m_currentCommNames != null && 
		(m_oldCommName == null || !m_oldCommName.getName().equals(commName)) )
		{
        	for( Iterator it = m_currentCommNames.iterator(); it.hasNext();)
        	{
	    	    CommName cn = (CommName)it.next();
        	    if( cn.getName().equals(commName) )
        	    {
        		JOptionPane.showMessageDialog(m_appWindow,appRes.getString("add_commname_dialog_duplicate_error"),
        			appRes.getString("add_commname_dialog_duplicate_error_title"),JOptionPane.ERROR_MESSAGE);
        		return;
        	    }	
        	}
	    }
    	    // For the wireless and Colubris sets, each combined access value from
    	    // getWriteAccessInt may belong to only one name.
    	    if( m_allDevs == ALL_WL_DEVS || m_allDevs==ALL_COLUBRIS_DEVS )
    	    {
                // make sure no other community name already has this access
    		Long tmpLong = new Long(CommName.getWriteAccessInt((String)m_readBox.getSelectedItem(),(String)m_writeBox.getSelectedItem()));
    	        
                // if we changed values
    	        if( m_currentCommNames != null &&
    	            (m_oldCommName == null || m_oldCommName.getWriteView().longValue() != tmpLong.longValue()))
    	        {
                    for( Iterator it = m_currentCommNames.iterator(); it.hasNext();)
                    {
	    	        CommName cn = (CommName)it.next();
                        if( cn.getWriteView().longValue() == tmpLong.longValue() )
                        {
                	        JOptionPane.showMessageDialog(m_appWindow,appRes.getString("add_comm_dialog_duplicate_access_error"),
                		       appRes.getString("add_commname_dialog_duplicate_error_title"),JOptionPane.ERROR_MESSAGE);
                	    return;
                        }	
                    }
    	        }
	    }
	    
            if( new CommNmError(commName).isOk() ) 
            {
		// A name marked as default must have a combined access value of exactly 5; any other
		// combination shows a warning and keeps the dialog open.
		if( m_defaultCommName.isSelected() &&
		    CommName.getWriteAccessInt(
			(String)m_readBox.getSelectedItem(),(String)m_writeBox.getSelectedItem()) != 5 )
		{
			JOptionPane.showMessageDialog(m_appWindow,appRes.getString("unres_mgmt_warning"),
			    appRes.getString("operator_warning_title"),JOptionPane.ERROR_MESSAGE);
			return;
		}
                m_input = commName;
                m_valid = true;
		
		// Copies the check box into m_isDefault, which getInput uses for the desired-manager flag.
		if( m_defaultCommName.isSelected())
		    m_isDefault = true;
		else
		    m_isDefault = false;
                hideDialog();
            }
            else
            {
                // Invalid name: the dialog stays open, and m_input stays null from the reset
                // above.
                JOptionPane.showMessageDialog(m_appWindow,appRes.getString("add_commname_dialog_error") + " " +
                    commName,appRes.getString("add_commname_dialog_error_title"),JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    private class CancelAction extends AbstractAction
    {
        public void actionPerformed (ActionEvent event)
        {
            cancel();
        }
        /**
         * Sets m_canceled and clears m_valid before hiding, so the caller sees a cancel and not an
         * accepted entry.
         */
        void cancel()
        {
            m_valid = false;
	    m_canceled = true;
            hideDialog();
        }
    } // End, CancelAction Class
}
