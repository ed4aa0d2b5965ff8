/*
 * Collects a beginning and ending IP address for a range inside one subnet and, if they pass
 * validation, adds them as a row to the shared IPRangeTableModel. Both constructors store the
 * subnet address, mask and an optional existing range, then build the form before postInit wires
 * the buttons, Escape, the fields' actions and a fixed focus order. OK and the fields' actions run
 * processOk, which reports the first failed check and stays open, or else normalizes both
 * addresses, closes and adds the row. Cancel, Escape and the window close button close the dialog
 * and set m_canceled.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.model.Subnet;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class IPRangeDialog extends javax.swing.JDialog
{
  /**
   * Key that ties the Escape bindings in the three input maps of dialogPane to the cancel action
   * in its action map.
   */
  protected static final String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";
  
	/**
	 * True when an existing range was passed in; it only picks the title and pre-fills the two
	 * fields, and OK adds a new row either way.
	 */
	private boolean m_modify;
	private boolean m_canceled = false;
	private Subnet.IpAddressRange m_addrRange;
	private IPRangeTableModel m_model;
	/**
	 * Subnet address and mask as text; ipIsInMask parses both on each check, so if either cannot
	 * be parsed every address is reported as outside the subnet.
	 */
	private String m_addr;
	private String m_mask;

	/**
	 * A non-null range puts the dialog in modify mode; initComponents must run before postInit,
	 * which attaches listeners to the components it creates.
	 */
	public IPRangeDialog(Frame owner, IPRangeTableModel model, 
        Subnet.IpAddressRange range, String addr, String mask) {
		super(owner);
		m_model = model;
		m_addr = addr;
		m_mask = mask;
		m_addrRange = range;
		m_modify = (m_addrRange != null);
		initComponents();
		postInit();
	}
	
	/**
	 * Same setup as the Frame-owned constructor, for a dialog opened over another dialog.
	 */
	public IPRangeDialog(Dialog owner, IPRangeTableModel model, 
        Subnet.IpAddressRange range, String addr, String mask) {
		super(owner);
		m_model = model;
		m_addr = addr;
		m_mask = mask;
		m_addrRange = range;
		m_modify = (m_addrRange != null);
		initComponents();
		postInit();
	}

	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
    dialogPane = new JPanel();
    contentPane = new JPanel();
    m_fromField = new FixedWidthTextField(50);
    label3 = new JLabel("", UIManager.getIcon("OptionPane.informationIcon"), SwingConstants.LEFT);
    label1 = new JLabel();
    label2 = new JLabel();
    m_toField = new FixedWidthTextField(50);
    buttonBar = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();
    CellConstraints cc = new CellConstraints();

    //======== this ========
    Container contentPane2 = getContentPane();
    contentPane2.setLayout(new BorderLayout());

    //======== dialogPane ========
    {
      dialogPane.setBorder(Borders.DIALOG_BORDER);
      dialogPane.setLayout(new BorderLayout());

      //======== contentPane ========
      {
        // Column 1 holds the icon spanning both rows, column 3 the right-aligned labels, and
        // column 5 the fields, at least 100dlu wide and taking any extra width; row 2 is only the
        // gap between the two address rows.
        contentPane.setLayout(new FormLayout(
          new ColumnSpec[] {
            FormFactory.DEFAULT_COLSPEC,
            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
            FormFactory.DEFAULT_COLSPEC,
            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
            new ColumnSpec("max(pref;100dlu):grow")
          },
          new RowSpec[] {
            new RowSpec(RowSpec.FILL, Sizes.PREFERRED, 0.0),
            FormFactory.LINE_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC
          }));
        contentPane.add(m_fromField, cc.xy(5, 1));

        //---- label3 ----
        label3.setText(" ");
        contentPane.add(label3, cc.xywh(1, 1, 1, 3));

        //---- label1 ----
        label1.setText("Beginning address:");
        contentPane.add(label1, cc.xywh(3, 1, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- label2 ----
        label2.setText("Ending address:");
        contentPane.add(label2, cc.xywh(3, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        contentPane.add(m_toField, cc.xy(5, 3));
      }
      dialogPane.add(contentPane, BorderLayout.CENTER);

      //======== buttonBar ========
      {
        buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        // The first column takes all spare width, pushing the OK and Cancel buttons, each at least
        // 80px wide, to the right edge.
        buttonBar.setLayout(new FormLayout(
          new ColumnSpec[] {
            new ColumnSpec(ColumnSpec.FILL, Sizes.PREFERRED, 1.0),
            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
            new ColumnSpec("max(pref;80px)"),
            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
            new ColumnSpec("max(pref;80px)")
          },
          RowSpec.decodeSpecs("fill:pref")));

        //---- okButton ----
        okButton.setText("OK");
        buttonBar.add(okButton, cc.xy(3, 1));

        //---- cancelButton ----
        cancelButton.setText("Cancel");
        buttonBar.add(cancelButton, cc.xy(5, 1));
      }
      dialogPane.add(buttonBar, BorderLayout.SOUTH);
    }
    contentPane2.add(dialogPane, BorderLayout.CENTER);
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	private void postInit() {
		OkActionHandler okHandler = new OkActionHandler();
		CancelAction cancelAction = new CancelAction();

		okButton.addActionListener(okHandler);
		cancelButton.addActionListener(cancelAction);  
		setTitle((m_modify) ? "Modify IP Range" : "New IP Range");

    // Closing through the title bar counts as a cancel, the same as the Cancel button.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
      {
        m_canceled = true;
		    setVisible(false);
		    dispose();
      }
    });

		// Binding Escape in all three input maps makes it cancel whichever component inside the
		// dialog has focus.
		dialogPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        ESCAPE_ACTION_MAP_STRING);
    dialogPane.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        ESCAPE_ACTION_MAP_STRING);
    dialogPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        ESCAPE_ACTION_MAP_STRING);
		dialogPane.getActionMap().put(ESCAPE_ACTION_MAP_STRING, cancelAction);

		m_fromField.addFocusListener(new TextFieldFocusListener());
		// The fields' action events run the same validation as the OK button.
		m_fromField.addActionListener(okHandler);
		m_toField.addFocusListener(new TextFieldFocusListener());
		m_toField.addActionListener(okHandler);

		// In modify mode the existing range's addresses are shown as the starting text.
		if (m_modify)
		{
			m_fromField.setText(m_addrRange.getFromIpAddress());
			m_toField.setText(m_addrRange.getToIpAddress());
		}

	  // Tab order is a fixed cycle of from field, to field, OK, Cancel and back to the from field;
	  // the reverse direction walks it backwards, any other component gets null, and focus starts
	  // on the from field.
	  FocusTraversalPolicy fp = new FocusTraversalPolicy(){
			public Component getComponentAfter(Container parent, Component current)
			{
				Component c = null;
				if (current == m_fromField)
					c = m_toField;
				else if (current == m_toField)
					c = okButton;
				else if (current == okButton)
					c = cancelButton;
				else if (current == cancelButton)
					c = m_fromField;
				return c;
			}

			public Component getComponentBefore(Container parent, Component current)
			{
				Component c = null;
				if (current == m_fromField)
					c = cancelButton;
				else if (current == cancelButton)
					c = okButton;
				else if (current == okButton)
					c = m_toField;
				else if (current == m_toField)
					c = m_fromField;
				return c;
			}

			public Component getFirstComponent(Container parent)
			{
				return m_fromField;
			}

			public Component getLastComponent(Container parent)
			{
				return cancelButton;
			}

			public Component getDefaultComponent(Container parent)
			{
				return m_fromField;
			}
	
			public Component getInitialComponent(Window w)
			{
				return m_fromField;
			}
    };

		setFocusTraversalPolicy(fp);
    pack();
	}

	/**
	 * Checks run in the order from address, to address, range order, from in subnet, to in subnet;
	 * only the first failure is shown and the dialog stays open for correction.
	 * InetAddress.getByName also accepts host names, which may be looked up, and empty text
	 * resolves to the loopback address rather than failing.
	 */
	private void processOk()
	{
		boolean toError = false;
		boolean fromError = false;
		String to = m_toField.getText().trim();
		String from = m_fromField.getText().trim();
		
		// check IP Address validity
		try
		{
			InetAddress.getByName(to);
		}
		catch (UnknownHostException e1)
		{
			toError = true;
		}
		
		try
		{
			InetAddress.getByName(from);
		}
		catch (UnknownHostException e2)
		{
			fromError = true;
		}
		
		if (fromError)
		{
			JOptionPane.showMessageDialog(this, "Invalid IP address: " + m_fromField.getText(),
					"Need subnet mask", JOptionPane.ERROR_MESSAGE);
		}
		else if (toError)
		{
			JOptionPane.showMessageDialog(this, "Invalid IP address: ",
					"Need subnet address", JOptionPane.ERROR_MESSAGE);
		}
		else if (!validRange(from, to))
		{
			JOptionPane.showMessageDialog(this, "Invalid IP address range",
					"Invalid Range", JOptionPane.ERROR_MESSAGE);
		}
		else if (!ipIsInMask(from))
		{
			JOptionPane.showMessageDialog(this, from + " does not belong to the subnet " + m_addr + "/" + m_mask,
					"Invalid IP Address", JOptionPane.ERROR_MESSAGE);
		}
		else if (!ipIsInMask(to))
		{
			JOptionPane.showMessageDialog(this, to + " does not belong to the subnet " + m_addr + "/" + m_mask,
					"Invalid IP Address", JOptionPane.ERROR_MESSAGE);
		}
		else 
		{
      // Display these in the "dotted decimal" format.
      setVisible(false);
      // Both strings already resolved above, so these catches are not expected to fire; a host
      // name typed in is replaced by its numeric address.
      try
      {
        InetAddress a = InetAddress.getByName(to);
        to = a.getHostAddress();
		  	m_toField.setText(to);
      }
      catch (UnknownHostException e1)
      {
      }
      try
      {
        InetAddress a = InetAddress.getByName(from);
        from = a.getHostAddress();
			  m_fromField.setText(from);
      }
      catch (UnknownHostException e1)
      {
      }

			// The dialog is disposed before the row is added; the new row holds the two normalized
			// strings and no navigation object.
			dispose();
			m_model.addObject(new String[] {from, to}, null);
		}
	}

	protected boolean validRange(String from, String to)
	{
		byte[] byteFrom;
		byte[] byteTo;
		
		try
		{
			byteFrom = InetAddress.getByName(from).getAddress();
			byteTo = InetAddress.getByName(to).getAddress();
		}
		catch (Exception e)
		{
			return false;
		}

		BigInteger bigFrom = new BigInteger(byteFrom);
		BigInteger bigTo = new BigInteger(byteTo);

		return (bigFrom.longValue() <= bigTo.longValue()) ? true : false;
	}
	
	protected boolean ipIsInMask(String ip)
	{
		byte[] byteMask;
		byte[] byteSubnetAddr;
		byte[] byteIpAddr;
		
		try
		{
			// The mask is applied to both the subnet address and the IP, so only IPs of the
			// subnet pass.
			byteMask = InetAddress.getByName(m_mask).getAddress();
			byteSubnetAddr = InetAddress.getByName(m_addr).getAddress();
			byteIpAddr = InetAddress.getByName(ip).getAddress();
		}
		catch (Exception e)
		{
			return false;
		}
		
		BigInteger bigMask = new BigInteger(byteMask);
		BigInteger bigSubnetAddr = new BigInteger(byteSubnetAddr);
		BigInteger bigIpAddr = new BigInteger(byteIpAddr);
		
		long longMask = bigMask.longValue();
		long subnetIp = bigSubnetAddr.longValue();
		long ipValue = bigIpAddr.longValue();
		
		return ((longMask & subnetIp) == (longMask & ipValue)) ? true : false;
	}
	
	/**
	 * Shared by the OK button and both fields so every confirming path goes through processOk.
	 */
	private class OkActionHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			processOk();
		}
	}

	/**
	 * Also bound to Escape through dialogPane's action map; marks the dialog canceled after
	 * closing it.
	 */
	private class CancelAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
			m_canceled = true;
		}
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
  private JPanel dialogPane;
  private JPanel contentPane;
  private JLabel label1;
  /**
   * processOk reads these two fields trimmed and, on success, rewrites them in numeric form.
   */
  private FixedWidthTextField m_fromField;
  private JLabel label2;
  private JLabel label3;
  private FixedWidthTextField m_toField;
  private JPanel buttonBar;
  private JButton okButton;
  private JButton cancelButton;
	// JFormDesigner - End of variables declaration  //GEN-END:variables

}
