/*
 * Collects one authorized manager entry (an IP address, a mask and an access level) in a dialog
 * and returns it as an AuthMgr from getInput. initDialog builds the fields. It binds Enter in
 * either text field and the OK button to one OkAction, and Escape or Cancel to CancelAction.
 * showCentered calls updateData first, so the mask and access choice start from their defaults
 * each time the dialog is shown. OkAction.processOk checks for a duplicate address, then checks
 * the address, then the mask, and only then builds m_authMgr and hides the dialog. The caller
 * reads m_valid, m_canceled and getInput afterwards.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.IpError;
import com.hp.nis.util.IpUtils;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class AddAuthMgrDialog extends AddIPDialog{
    private static final String ZERO1 = "\\b0+\\..*";
    protected JTextField m_maskField;
    protected JComboBox m_accessBox;
    protected JPanel accessPanel;
    /**
     * Result of the last successful OK; set to null by initDialog and by a mask error.
     */
    protected AuthMgr m_authMgr;
    /**
     * Existing entries used for the duplicate-address check; while null the check is skipped.
     */
    private Collection m_currentAuthMgrs = null;
    /**
     * When true, processOk skips the duplicate check, so an edited entry can keep its own address.
     */
    protected boolean m_isModifyDialog = false;
    /**
     * Records whether the access box is editable; updateData resets the selection to Manager only
     * when it is.
     */
    protected boolean isSecurityIF = true;
    
    
    
    public AddAuthMgrDialog(Frame frame, String title, boolean modal,
		    String devName) {
	super(frame, title, modal, devName);
    }
    
    public AddAuthMgrDialog(Frame frame, String devName)
    {
        super(frame, devName);
    }

    
    /**
     * Must run before any method that touches the fields. It clears m_valid and m_authMgr so the
     * dialog returns nothing until OK succeeds.
     */
    public void initDialog() throws Exception
    {
	m_valid = false;
        m_authMgr = null;
	
	
	JLabel maskLabel = new JLabel(appRes.getString("add_authmgr_mask_prompt"));
	// Giving the same 70x21 minimum, preferred and maximum size to each prompt keeps the label
	// column the same width in all three rows.
	maskLabel.setMinimumSize(new Dimension(70,21));
      	maskLabel.setPreferredSize(new Dimension(70,21));
        maskLabel.setMaximumSize(new Dimension(70,21));
        
	JLabel accessLabel = new JLabel(appRes.getString("add_authmgr_access_prompt"));
	accessLabel.setMinimumSize(new Dimension(70,21));
      	accessLabel.setPreferredSize(new Dimension(70,21));
        accessLabel.setMaximumSize(new Dimension(70,21));
        
        setResizable(false);
        getContentPane ().setLayout (new BorderLayout ());
        
        m_OkB         = new JButton(appRes.getString("add_mgr_okb"));
        m_CancelB     = new JButton(appRes.getString("add_mgr_cancelb"));
        m_buttonPanel = new JPanel( new FlowLayout(FlowLayout.RIGHT));
	    m_prompt = new JLabel(appRes.getString("add_authmgr_dialog_prompt"));
	    m_prompt.setMinimumSize(new Dimension(70,21));
      	m_prompt.setPreferredSize(new Dimension(70,21));
        m_prompt.setMaximumSize(new Dimension(70,21));
        

        OkAction oAction = new OkAction();
        m_textField = new JTextField(TEXT_FIELD_LIMIT);
        m_textField.addFocusListener(new TextFieldFocusListener());
        m_textField.addActionListener(oAction);
        
	m_maskField = new JTextField(TEXT_FIELD_LIMIT);
	m_maskField.addFocusListener(new TextFieldFocusListener());
	// Default mask; updateData writes the same value again before each showing.
	m_maskField.setText("255.255.255.255");
	// Enter in the mask field runs the same OkAction as the address field and the OK button.
	m_maskField.addActionListener(oAction);
        
        m_accessBox = new JComboBox();
	m_accessBox.addItem("Manager");
	m_accessBox.addItem("Operator");
	
	
	JPanel ipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	ipPanel.add(m_prompt);
	ipPanel.add(m_textField);
	
	
	JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	filterPanel.add(maskLabel);
	filterPanel.add(m_maskField);
	
	accessPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	accessPanel.add(accessLabel);
	accessPanel.add(m_accessBox);
	
	JPanel jp = new JPanel();
	jp.setLayout (new BoxLayout (jp, BoxLayout.Y_AXIS));
	jp.setBorder( Borders.DIALOG_BORDER);
	jp.add(ipPanel);
	jp.add(filterPanel);
	jp.add(accessPanel);
	jp.add(m_buttonPanel);
	
        //establish ESCAPE to kill dialog
        CancelAction ca = new CancelAction();
        // WHEN_IN_FOCUSED_WINDOW lets Escape reach CancelAction while any component of the dialog
        // has focus, not only the address field.
        m_textField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
           KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE_ACTION");
        m_textField.getActionMap().put("ESCAPE_ACTION", ca);
	
	m_buttonPanel.add(m_OkB,null);
        m_buttonPanel.add(m_CancelB,null);
        
        m_OkB.addActionListener(oAction);
        m_CancelB.addActionListener(ca);
        getContentPane().add(jp);
    }
    
    public void enableMaskField(boolean boo) {
	m_maskField.setEnabled(boo);
    }
    
    /**
     * accessText must be non-null because equals is called on it. CommName.RESTRICTED selects
     * Operator; any other value selects Manager.
     */
    public void enableAccessField(boolean boo, String accessText) {
        isSecurityIF = boo;
	    m_accessBox.setEnabled(boo);
	    if(accessText.equals(CommName.RESTRICTED)){
		    m_accessBox.setSelectedItem("Operator");
	    } else {
		    m_accessBox.setSelectedItem("Manager");
	    }
    }

    /**
     * Passing false leaves the panel as it is; this never shows a hidden panel.
     */
    public void hideAccesField(boolean boo) {
	if (boo)
	    accessPanel.hide();
    }
    
    public void showCentered()
    {
	// Resets the mask and access choice before display; the address text is left as it was.
	updateData();
	super.showCentered();
    }

    public void updateData() {
	m_valid = false;
	if(isSecurityIF) {
		m_accessBox.setSelectedItem("Manager");
    }
	m_maskField.setText("255.255.255.255");
    }
    
    public Object getInput()
    {
	return m_authMgr;
    }
    
    public void setCurrentAuthMgrs(java.util.Collection c) {
	m_currentAuthMgrs = c;
    }
    
    private class OkAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            processOk();
        }

    public boolean isIpOk(String ip) {
        int tokensIncludeDot = 0;
        int tokensExcludeDot = 0;
        int x;
        
        if (ip == "" || ip == null || ip.endsWith(".") || ip.startsWith("."))
            return false;

        StringTokenizer stIncludeDot =
             new StringTokenizer(ip, ".", true);

        tokensIncludeDot =  stIncludeDot.countTokens();
 
        if (tokensIncludeDot > 7 || tokensIncludeDot <= 6)
            return false;

        StringTokenizer stExcludeDot =
                     new StringTokenizer(ip, ".", false);

        tokensExcludeDot =  stExcludeDot.countTokens();
 
        for (int k = 0; k < tokensExcludeDot; k++) {
             x = 0;
             try {
                  // A non-numeric field such as "a" makes parseInt throw, and the address is
                  // rejected.
                  if( stExcludeDot.hasMoreTokens() )
                  x = Integer.parseInt(stExcludeDot.nextToken());
             }
                     catch( NumberFormatException e ) {
                  return false;
             }

             // A field such as "-1" parses but fails this range check.
             if( x > 255 || x < 0 )
                  return false;
        }
            return true;
        }
        
        /**
         * Runs the checks in order: duplicate, address format, then mask. The first failure shows
         * an error and keeps the dialog open for correction.
         */
        protected void processOk()
        {
            String addy = m_textField.getText().trim();
	    String mask = m_maskField.getText().trim();
	    
            IpError ipError = new IpError(addy);
            // Compares the trimmed text exactly as typed with each existing entry's getAddr value.
            if( m_currentAuthMgrs != null && !m_isModifyDialog)
            {
        	for( Iterator it = m_currentAuthMgrs.iterator(); it.hasNext();)
        	{
	    	    AuthMgr am = (AuthMgr)it.next();
        	    if( am.getAddr().equals(addy) )
        	    {
        		JOptionPane.showMessageDialog(m_appWindow,appRes.getString("add_authmgr_dialog_duplicate_ip_error"),
        			appRes.getString("add_authmgr_dialog_ip_error_title"),JOptionPane.ERROR_MESSAGE);
        		return;
        	    }	
        	}
            }
	    
	    // Any single failing test rejects the address; it is then selected so the user can retype
	    // it.
	    if( !ipError.isOk() ||
		addy.matches(ZERO1) ||
        	IpUtils.isMulticast(addy) ||
        	IpUtils.isLoopback(addy)  || 
		!isIpOk(addy) ) 
	    {
		JOptionPane.showMessageDialog(m_appWindow,appRes.getString("add_authmgr_dialog_ip_error") + " " + addy,
		    appRes.getString("add_authmgr_dialog_ip_error_title"),JOptionPane.ERROR_MESSAGE);
		m_textField.requestFocus();
		m_textField.selectAll();
		
	    }
	    else{		
		m_valid = true;
		m_canceled = false;
	    }
	    
	    if( m_valid )
	    {
		// Cleared again so that it ends true only if the mask is accepted as well.
		m_valid = false;
		if(	IpUtils.isValidIp(mask) &&
			!IpUtils.isMulticast(addy) &&
			!IpUtils.isLoopback(addy) )
		{
		    InetAddress iAddress = null;
		    InetAddress iMask = null;
		    try{
			// For dotted literals getByName parses the text without a name lookup; getHostAddress
			// below then gives both values in dotted form for AuthMgr.
			iAddress = InetAddress.getByName(addy);
			iMask = InetAddress.getByName(mask);
		    } catch( Exception e) {
			e.printStackTrace();
		    }
		    
		    addy = iAddress.getHostAddress();
		    mask = iMask.getHostAddress();
		    
		    m_valid = true;
		    // The access level comes from the selected combo text, Manager or Operator, through
		    // AuthMgr.accessStringToInt.
		    m_authMgr = new AuthMgr( addy, mask, AuthMgr.accessStringToInt((String)m_accessBox.getSelectedItem()));
		    hideDialog();
		    m_canceled = false;
		} else {
		    // On a bad mask no entry is kept, and the mask field is selected for retyping.
		    JOptionPane.showMessageDialog(m_appWindow,appRes.getString("add_authmgr_dialog_mask_error") + " " + mask,
			    appRes.getString("add_authmgr_dialog_ip_error_title"),JOptionPane.ERROR_MESSAGE);
		    m_authMgr = null;
		    m_maskField.requestFocus();
		    m_maskField.selectAll();
		}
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
         * Marks the dialog as canceled and not valid before hiding it, so the caller can tell
         * Cancel apart from OK.
         */
        void cancel()
        {
            m_valid = false;
	    m_canceled = true;
            hideDialog();
        }
    }
    

}
