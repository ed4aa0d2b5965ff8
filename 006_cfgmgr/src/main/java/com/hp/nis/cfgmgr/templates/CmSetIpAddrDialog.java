/*
 * Modal dialog for entering the beginning and ending IPv4 addresses of a range inside a given
 * subnet mask, editing a CmAddressRange in place for one row of a CmIpAddrPoolTableModel. Each
 * constructor calls init, which builds the form, fills it from the range, packs it and shows it
 * centered; because the dialog is modal, the constructor returns only once the dialog is disposed.
 * OK checks both addresses, the range size (validRange) and that both ends share a subnet
 * (ipIsInMask), then asks the model about collisions, and writes the range to the model only if
 * every check passes. Any failure shows an error box and leaves the dialog open, while Cancel or
 * closing the window disposes it without changes.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.nis.devmgr.common.IpError;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.gui.TextFieldFocusListener;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigInteger;
import java.net.InetAddress;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CmSetIpAddrDialog extends JDialog
{
	/**
	 * Set in init to row < 0, which marks a new entry.
	 */
	private boolean 					m_bnewEntry 	= false;
	private String						m_mask 			= null;
	private Window						m_parent 		= null;
	private Resource 					m_res 			= null;
	private JButton 					okBtn;
	private JButton 					cancelBtn;
	private CmAddressRange 				m_range 		= null;
	private CmIpAddrPoolTableModel 		m_tblModel 		= null;
	/**
	 * Negative means a new range; otherwise it is the model row being edited, passed back to
	 * updateData.
	 */
	private int							m_row;		
	private FixedWidthTextField			m_fromField;
	private FixedWidthTextField			m_toField;
	/**
	 * Fifteen characters fit the longest dotted IPv4 address, such as 255.255.255.255.
	 */
	private final static int			TEXT_FIELD_LIMIT= 15;
	
	public CmSetIpAddrDialog(Dialog parent, Resource res, int row,
	String mask, CmIpAddrPoolTableModel tblModel, CmAddressRange range)
	{
		super(parent, res.getString("CmSetIpAddr_title"), true);
		m_parent = parent;

		init(res, row, mask, tblModel, range);
	}


	public CmSetIpAddrDialog(JFrame parent, Resource res, int row,
	String mask, CmIpAddrPoolTableModel tblModel, CmAddressRange range)
	{
		super(parent, res.getString("CmSetIpAddr_title"), true);
		m_parent = parent;
		init(res, row, mask, tblModel, range);
	}

	public void init(Resource res, int row, String mask, 
	CmIpAddrPoolTableModel tblModel, CmAddressRange range) 
	{

		m_res 		= res;
		m_row		= row;
		m_range		= range;
		m_tblModel	= tblModel;
		m_mask 		= mask;
		// The same row < 0 test is passed to checkForRangeCollision in doOkAction.
		m_bnewEntry	= row < 0;
        
        setResizable(false);

		getContentPane().setLayout(new BorderLayout());

		m_fromField = new FixedWidthTextField(TEXT_FIELD_LIMIT);	
		m_toField	= new FixedWidthTextField(TEXT_FIELD_LIMIT);

		m_fromField.setEnabled(true);
		m_toField.setEnabled(true);
		
		m_toField.addFocusListener(new TextFieldFocusListener());
		m_fromField.addFocusListener(new TextFieldFocusListener());

		// Fields are prefilled from the range, so an edit starts from the current values.
		m_fromField.setText(m_range.getBegAddress());
		m_toField.setText(m_range.getEndAddress());

		//---- Create Top Panel ----
		JPanel ipPanel = new JPanel(new GridLayout(3, 2, 5, 5));

		ipPanel.setSize(333,258);
 		ipPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("IP Range"),
		BorderFactory.createEmptyBorder(0,5,5,5)));  // top,left,bottom,right
		ipPanel.add(new JLabel("              Subnet Mask:"));
		ipPanel.add(new JLabel(mask));
		ipPanel.add(new JLabel(" Beginning IP address:"));
		ipPanel.add(m_fromField);
		ipPanel.add(new JLabel("      Ending IP address:"));
		ipPanel.add(m_toField);

		//---- Create Bottom Panel with OK and cancel buttons ----
		cancelBtn 	= new JButton(m_res.getString("cancelBtn"));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent be) {
				doCancelAction(); 
		}});

		okBtn 		= new JButton(m_res.getString("okBtn"));
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent be) {
				doOkAction(); 
			}});

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okBtn);
		buttonPanel.add(cancelBtn);

		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(ipPanel, BorderLayout.CENTER);
		pnl.add(Box.createVerticalStrut(40), BorderLayout.NORTH);
		pnl.add(Box.createVerticalStrut(40), BorderLayout.SOUTH);
		pnl.add(Box.createHorizontalStrut(40), BorderLayout.WEST);
        pnl.add(Box.createHorizontalStrut(40), BorderLayout.EAST);

		getContentPane().add(pnl, BorderLayout.CENTER);					
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		m_fromField.requestFocus();
		
		// Closing the window goes through CmSetIpAddrWindowListener, which asks checkExit before
		// disposing.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new CmSetIpAddrWindowListener(this));
		pack();
		// Must be the last step: setVisible on this modal dialog blocks until dispose, so nothing
		// after it would run while the dialog is open.
		showCentered(m_parent);		

	}


	private void showCentered(Window appWin)
	{
		// Same centering as the pool window, e.g. parent at (0,0) sized 600x400 and dialog 300x200
		// gives (150,100).
		Point parLoc = appWin.getLocation();
		Dimension parDim = appWin.getSize(), 
		myDim = this.getSize();
		int x = parLoc.x + (parDim.width - myDim.width) / 2;
		int y = parLoc.y + (parDim.height - myDim.height) / 2;
		
		this.setLocation(x, y);
		this.setVisible(true);

	}


	private void doOkAction()
	{
		int numAddr 	= 0;
		boolean toError		= false;
		boolean fromError	= false;
		boolean badRange	= false;
		
		String fromIp = m_fromField.getText().trim();
		String toIp	= m_toField.getText().trim();

		// The beginning address is required; an empty field is checked by IpError like any other
		// value.
		fromError = !(new IpError(fromIp).isOk());
				
		if (fromError)
		{
			JOptionPane.showMessageDialog(m_parent, 
			"The beginning IP address is invalid!", "IP Address Error", 
			JOptionPane.ERROR_MESSAGE);
			return;		
		}
		// An empty ending field means a single address, and toIp is then set to fromIp.
		if (toIp.length() > 0)
		{
			toError = !(new IpError(toIp).isOk());
				
			if (toError)
			{
				JOptionPane.showMessageDialog(m_parent, 
			"The ending IP address is invalid!", "IP Address Error", 
			JOptionPane.ERROR_MESSAGE);
				return;		
			}
			numAddr = validRange(fromIp, toIp);
			badRange = (!ipIsInMask(fromIp, toIp) || (numAddr <= 0));
			
			if (badRange)
			{
				JOptionPane.showMessageDialog(m_parent, 
			"The address range is invalid or crosses a subnet boundry!",
			"IP Address Range Error", JOptionPane.ERROR_MESSAGE);
				return;		
			}
		}
		else
		{
            toIp = new String(fromIp);
		}

		// The range is changed in place before the collision check, so the old ends are saved in
		// order to restore them if it fails.
		String origBeg = m_range.getBegAddress();
		String origEnd = m_range.getEndAddress();
		
		m_range.setBegAddress(fromIp);
		m_range.setEndAddress(toIp);
		
		if (m_tblModel.checkForRangeCollision(m_range, (m_row < 0)))
		{
				JOptionPane.showMessageDialog(m_parent, 
			"The address range conflicts with another previously entered address range!",
			"IP Address Range Error", JOptionPane.ERROR_MESSAGE);
				m_range.setBegAddress(origBeg);
				m_range.setEndAddress(origEnd);
				return;		
		}

		// The model is updated only after every check has passed; the dialog then closes.
		m_tblModel.updateData(m_range, m_row);
		
		okBtn.setEnabled(false);
		dispose();
	}



	private void doCancelAction()
	{
		dispose();
	}


	 public boolean checkExit() 
	 {
    	// Always true, so closing the window always disposes the dialog.
    	return true;
	 }
	 
	/**
	 *	WINDOW ADAPTER HANDLES WINDOW CLOSING EVENTS.
	 */
	private class  CmSetIpAddrWindowListener extends WindowAdapter 
	{
		private CmSetIpAddrDialog      	m_dialog 	= null;

		CmSetIpAddrWindowListener(CmSetIpAddrDialog dialog) 
		 {
    		m_dialog = dialog;
		 }

		 public void windowClosing(WindowEvent event) 
		 {
    		Object object = event.getSource();
    		// Compared against the outer dialog instance; events from any other window are
    		// ignored.
    		if (object == CmSetIpAddrDialog.this) 
    		{
    			CmSetIpAddr_WindowClosing();
    		}
		}

		 public void CmSetIpAddr_WindowClosing() 
		 {
    		if (m_dialog.checkExit()) 
    		{
        		m_dialog.dispose();
    		}
		 }
	}
	
	/**
	 * Number of addresses in the range from..to, or -1 if an address cannot be resolved.
	 */
	protected int validRange(String from, String to)
	{
		// An empty ending address, or one equal to the beginning, counts as one address.
		if (to.length() == 0)
			return 1;

		if (from.equals(to))
			return 1; // equal is ok. It just results in a network of 1.

		byte[] 	byteFrom;
		byte[] 	byteTo;
	
		try {
			// Any parse failure returns -1, which doOkAction treats as an invalid range.
			byteFrom= InetAddress.getByName(from).getAddress();
			byteTo	= InetAddress.getByName(to).getAddress();
		} catch(Exception e)  {
			return -1;
		}
		BigInteger bigFrom	= new BigInteger(byteFrom);
		BigInteger bigTo	= new BigInteger(byteTo);
		BigInteger bigSize	= bigTo.subtract(bigFrom);
		
		return bigSize.intValue() + 1;
	}

	/**
	 * True if both addresses lie in the same subnet of the mask.
	 */
	protected boolean ipIsInMask(String fromIP,String toIP)
	{
		byte[] byteMask;
		byte[] byteToIp;
		byte[] byteFromIp;
		
	
		try
		{
			// The mask string is parsed like an address to get its bytes; a failure on any of the
			// three addresses returns false.
			byteMask 	= InetAddress.getByName(m_mask).getAddress();
			byteToIp 	= InetAddress.getByName(toIP).getAddress();
			byteFromIp 	= InetAddress.getByName(fromIP).getAddress();
		}
		catch(Exception e)
		{
			return false;
		}
		BigInteger bigMask		= new BigInteger(byteMask);
		BigInteger bigToIp		= new BigInteger(byteToIp);
		BigInteger bigFromIp	= new BigInteger(byteFromIp);
	
		// now AND the IPs with the net mask
		BigInteger maskTo 		= bigToIp.and(bigMask);		
		BigInteger maskFrom		= bigFromIp.and(bigMask);		

		int len 				= maskTo.compareTo(maskFrom);
	
		if (len == 0)
			return true;
		
		return false;
	}
	
}
