/*
 * Shows a modal Swing dialog for creating a discovery subnet or editing an existing one. The user
 * gives a name, address, mask, gateway and optional IP address ranges. A constructor stores the
 * caller's two subnet table models and, in edit mode, copies the given Subnet into a
 * DiscoSubnetInfo, then calls initComponents to build the widgets and postInit to wire listeners
 * and fill the fields, always in that order. On OK, processOk checks the input, normalizes the
 * addresses, and asks the discovery server to add or modify the subnet. It then puts the reloaded
 * Subnet into the unmanaged or managed table model and records in m_canceled whether the dialog
 * ended without a completed change.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.Dbid;
import com.hp.nis.discovery.common.DiscoSubnetInfo;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Subnet;
import com.hp.nis.model.Subnet.IpAddressRange;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewSubnetDialog extends JDialog {

	protected static final Resource appRes= new Resource("com.hp.nis.discovery.client.resource.discoclient");
	protected static final String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";
	/**
	 * Value that addSubnet returns when another agent already manages the subnet; processOk
	 * compares the returned id against it and reports that case to the user.
	 */
	protected static final long SUBNET_MANAGED_BY_OTHER_AGENT = 999L ;

	/**
	 * True only when a non-null Subnet was passed in; it picks the title, the help topic, and
	 * whether processOk calls addSubnet or modifySubnet.
	 */
	private boolean m_modify;
	/**
	 * Read by the caller after the modal dialog returns; Cancel, Escape, the window close box and
	 * a failed server call set it true.
	 */
	private boolean m_canceled;
	/**
	 * Shared with the caller: containsSubnet scans both models for duplicates, and processOk
	 * inserts or updates rows in them after the server call succeeds.
	 */
	private SubnetTableModel m_unMgdSubnets;
	private SubnetTableModel m_mgdSubnets;
	private Subnet  m_subnet;
	/**
	 * Built only in edit mode from m_subnet; processOk overwrites its fields and ranges with the
	 * edited values and sends it to modifySubnet.
	 */
	private DiscoSubnetInfo m_subnetInfo;
	private Agent m_domain;

	/**
	 * Add-mode constructor: m_subnet and m_subnetInfo stay null, so m_modify is false.
	 */
	public NewSubnetDialog(Agent domain, Frame owner, SubnetTableModel unMgdSubnets,SubnetTableModel managedSubnets) {
		super(owner);
		m_modify = false;
		m_canceled = false;
		m_unMgdSubnets = unMgdSubnets;
		m_domain=domain;
		m_mgdSubnets = managedSubnets;
		initComponents();
		postInit();
	}

	public NewSubnetDialog(Agent domain, Dialog owner,SubnetTableModel unMgdSubnets,SubnetTableModel managedSubnets) {
		super(owner);
		m_modify = false;
		m_canceled = false;
		m_domain=domain;
		m_unMgdSubnets = unMgdSubnets;
		m_mgdSubnets = managedSubnets;
		initComponents();
		postInit();
	}

	/**
	 * A null subnet gives add mode. A non-null one gives edit mode, and its name, address, mask,
	 * gateway, managed flag, restricted-range flag and each range are copied into m_subnetInfo
	 * before the widgets are built.
	 */
	public NewSubnetDialog(Agent domain, Frame owner, SubnetTableModel unMgdSubnets,
		SubnetTableModel managedSubnets, Subnet subnet) {
		super(owner);
		m_canceled = false;
		m_subnet = subnet;
		m_domain=domain;
		m_modify = (m_subnet != null);
		m_unMgdSubnets = unMgdSubnets;
		m_mgdSubnets = managedSubnets;
		if(m_modify){
			m_subnetInfo = new DiscoSubnetInfo();
			m_subnetInfo.setName(m_subnet.getName());
			m_subnetInfo.setIpAddress(m_subnet.getSubnetIPAddress());
			m_subnetInfo.setManaged(m_subnet.getManaged());
			m_subnetInfo.setDefaultGateway(m_subnet.getDefaultGateway());
			IpAddressRange[] ranges=m_subnet.getIpAddressRanges();
			if(ranges !=null){
				for(int i = 0; i< ranges.length; i++){
					IpAddressRange range = ranges[i];
					m_subnetInfo.addRange(range.getFromIpAddress(), range.getToIpAddress());
				}
			}
			// Edited subnets are sent with remote false, while processOk sends new ones with
			// remote true.
			m_subnetInfo.setRemote(false);
			m_subnetInfo.setRestrictedRange(m_subnet.getRestrictedRange());
			m_subnetInfo.setSubnetMask(m_subnet.getSubnetMask());
		}
		initComponents();
		postInit();
	}

	/**
	 * Same as the Frame-owned edit constructor except for the owner type.
	 */
	public NewSubnetDialog(Agent domain, Dialog owner, SubnetTableModel unMgdSubnets,
		SubnetTableModel managedSubnets, Subnet subnet) {
		super(owner);
		m_canceled = false;
		m_subnet = subnet;
		m_domain=domain;
		m_modify = (m_subnet != null);
		m_unMgdSubnets = unMgdSubnets;
		m_mgdSubnets = managedSubnets;
		if(m_modify){
			m_subnetInfo = new DiscoSubnetInfo();
			m_subnetInfo.setName(m_subnet.getName());
			m_subnetInfo.setIpAddress(m_subnet.getSubnetIPAddress());
			m_subnetInfo.setManaged(m_subnet.getManaged());
			m_subnetInfo.setDefaultGateway(m_subnet.getDefaultGateway());
			IpAddressRange[] ranges=m_subnet.getIpAddressRanges();
			if(ranges !=null){
				for(int i = 0; i< ranges.length; i++){
					IpAddressRange range = ranges[i];
					m_subnetInfo.addRange(range.getFromIpAddress(), range.getToIpAddress());
				}
			}
			m_subnetInfo.setRemote(false);
			m_subnetInfo.setRestrictedRange(m_subnet.getRestrictedRange());
			m_subnetInfo.setSubnetMask(m_subnet.getSubnetMask());
		}
		initComponents();
		postInit();
	}

	/**
	 * Lets a caller lock the address field, for example after building the dialog in edit mode, so
	 * only the other values can change.
	 */
	public void disableSubnetField(){
		m_addrField.setEnabled(false);
	}

	/**
	 * Only creates and lays out the widgets, with no listeners and no data; postInit depends on
	 * every field assigned here being non-null.
	 */
	private void initComponents(){
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();

		dialogPane = new JPanel();
		contentPane = new JPanel();
		goodiesFormsSeparator1 = compFactory.createSeparator("<html><b>Subnet Information</b>");
		label1 = new JLabel();
		m_nameField = new FixedWidthTextField(50);
		label3 = new JLabel();
		m_addrField = new FixedWidthTextField(50);
		label4 = new JLabel();
		m_maskField = new FixedWidthTextField(50);
		label2 = new JLabel();
		m_gwField = new FixedWidthTextField(50);
		goodiesFormsSeparator2 = compFactory.createSeparator("<html><b>IP Address Ranges</b>");
		m_rangeBox = new JCheckBox();
		//---- m_newBtn ----
		m_newBtn = new JButton();
		scrollPane1 = new JScrollPane();
				// The table's model is always an IPRangeTableModel; the rest of the class reaches
				// it by casting table1.getModel().
				table1 = new SortableTable(new IPRangeTableModel());
		//---- m_removeBtn ----
		m_removeBtn = new JButton();
		buttonBar = new JPanel();
		//---- okButton ----
		m_okButton = new JButton();
		//---- cancelButton ----
		m_cancelButton = new JButton();

		//---- helpBtn ----
		m_helpBtn = new JButton();

		CellConstraints cc = new CellConstraints();

		//======== this ========
		setModal(true);
		setResizable(false);
		Container rootContentPane = getContentPane();
		rootContentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		{
			dialogPane.setBorder(Borders.DIALOG_BORDER);
			dialogPane.setLayout(new BorderLayout());

			//======== contentPane ========
			{
				// Nine columns: label, field, label, field, a growing filler, and a button column
				// at column 9. Seventeen rows, where odd rows hold content and even rows are line
				// gaps.
				contentPane.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						new ColumnSpec("max(default;80dlu)"),
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						new ColumnSpec("max(default;80dlu)"),
						new ColumnSpec("left:max(min;3dlu):grow"),
						FormFactory.BUTTON_COLSPEC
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
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						new RowSpec("top:max(default;75dlu)"),
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC
					}));
				// Both separators span all nine columns so they rule across the full dialog width.
				contentPane.add(goodiesFormsSeparator1, cc.xywh(1, 1, 9, 1));

				//---- label1 ----
				label1.setText("Name:");
				contentPane.add(label1, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
				contentPane.add(m_nameField, cc.xy(3, 3));

				//---- label3 ----
				label3.setText("Address:");
				contentPane.add(label3, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
				contentPane.add(m_addrField, cc.xy(3, 5));

				//---- label4 ----
				label4.setText("Mask:");
				contentPane.add(label4, cc.xywh(5, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
				contentPane.add(m_maskField, cc.xy(7, 5));

				//---- label2 ----
				label2.setText("Gateway:");
				contentPane.add(label2, cc.xywh(1, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
				contentPane.add(m_gwField, cc.xy(3, 7));
				contentPane.add(goodiesFormsSeparator2, cc.xywh(1, 9, 9, 1));

				//---- m_rangeBox ----
				m_rangeBox.setText("Restrict to these IP address ranges");
				contentPane.add(m_rangeBox, cc.xywh(1, 11, 7, 1));

				//---- m_newBtn ----
				m_newBtn.setText("New...");
				contentPane.add(m_newBtn, cc.xy(9, 13));

				//======== scrollPane1 ========
				{
					scrollPane1.setBorder(new EmptyBorder(0, 0, 0, 0));

					//---- table1 ----
					scrollPane1.setViewportView(table1);
				}
				// The table spans rows 13 to 15 and columns 1 to 7. Row 15 has a 75dlu minimum
				// that gives the table its height, and the New and Remove buttons sit beside it in
				// column 9.
				contentPane.add(scrollPane1, cc.xywh(1, 13, 7, 3));

				//---- m_removeBtn ----
				m_removeBtn.setText("Remove");
				contentPane.add(m_removeBtn, cc.xywh(9, 15, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP));
			}
			dialogPane.add(contentPane, BorderLayout.CENTER);

			//======== buttonBar ========
			{
				buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				// The leading glue column takes the spare width, which pushes OK, Cancel and Help
				// to the right edge.
				buttonBar.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.GLUE_COLSPEC,
						FormFactory.BUTTON_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.BUTTON_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.BUTTON_COLSPEC
					},
					RowSpec.decodeSpecs("pref")));

				//---- okButton ----
				m_okButton.setText("OK");
				buttonBar.add(m_okButton, cc.xy(2, 1));

				//---- cancelButton ----
				m_cancelButton.setText("Cancel");
				buttonBar.add(m_cancelButton, cc.xy(4, 1));

				//---- helpBtn ----
				m_helpBtn.setText("Help");
				buttonBar.add(m_helpBtn, cc.xy(6, 1));
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		rootContentPane.add(dialogPane, BorderLayout.CENTER);
	}

	/**
	 * Runs after initComponents. It sets the title, binds Escape, wires every button, field and
	 * table listener, installs the tab order, and in edit mode fills the fields and range table
	 * before pack sizes the dialog.
	 */
	private void postInit(){

		setTitle((m_modify)? "Edit Subnet" : "New Subnet");

		// Esc key handling
		Action cancelAction = new CancelAction();
		OkActionHandler okHandler = new OkActionHandler();
		// Closing the window with the title bar behaves like Cancel by marking the dialog
		// canceled.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				m_canceled = true;
				setVisible(false);
				dispose();
			}
		});
		// Escape is bound in all three input-map conditions of dialogPane, so it triggers
		// CancelAction whichever child has focus.
		dialogPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),ESCAPE_ACTION_MAP_STRING);
		dialogPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),ESCAPE_ACTION_MAP_STRING);
		dialogPane.getInputMap(JComponent.WHEN_FOCUSED)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),ESCAPE_ACTION_MAP_STRING);
		dialogPane.getActionMap().put(ESCAPE_ACTION_MAP_STRING,cancelAction);

		m_cancelButton.addActionListener(cancelAction);


		m_okButton.addActionListener(okHandler);

		m_helpBtn.addActionListener(new HelpAction());

		m_nameField.addFocusListener(new TextFieldFocusListener());
		m_maskField.addFocusListener(new TextFieldFocusListener());
		m_addrField.addFocusListener(new TextFieldFocusListener());
		m_gwField.addFocusListener(new TextFieldFocusListener());

		// Pressing Enter in any text field submits the form just like the OK button.
		m_nameField.addActionListener(okHandler);
		m_maskField.addActionListener(okHandler);
		m_addrField.addActionListener(okHandler);
		m_gwField.addActionListener(okHandler);

		// The range check box starts unselected unless edit mode selects it below; selecting it
		// later fires IPRangeListener, which re-enables these buttons.
		m_newBtn.setEnabled(m_rangeBox.isSelected());
		m_newBtn.addActionListener(new NewRangeActionHandler());

		m_removeBtn.setEnabled(m_rangeBox.isSelected());
		m_removeBtn.addActionListener(new RemoveIPRangeActionHandler());

		m_rangeBox.addItemListener(new IPRangeListener());

		// Tab order: fields, range check box, range buttons (when usable), then the button bar
		FocusTraversalPolicy focusPolicy = new FocusTraversalPolicy(){

			// Returns null for any component not listed, which leaves that move to Swing. The New
			// and Remove buttons are skipped when unusable: with the box unchecked, Tab goes
			// Gateway, check box, OK.
			public Component getComponentAfter(Container container, Component current){
				Component result = null;
				if (current == m_nameField) {
					result = m_addrField;
				} else if( current == m_addrField){
					result = m_maskField;
				} else if( current == m_maskField){
					result = m_gwField;
				}else if( current == m_gwField){
					result = m_rangeBox;
				}else if( current == m_rangeBox){
					if(m_rangeBox.isSelected())
						result = m_newBtn;
					else
						result = m_okButton;
				}else if( current == m_newBtn){
					if(m_removeBtn.isEnabled())
						result = m_removeBtn;
					else
						result = m_okButton;
				}else if( current == m_removeBtn){
					result = m_okButton;
				}else if( current == m_okButton){
					result = m_cancelButton;
				}else if( current == m_cancelButton){
					result = m_helpBtn;
				}else if( current == m_helpBtn){
					result = m_nameField;
				}//end if
				return result;
		    }

		    // Mirrors getComponentAfter. Going back from OK returns to Remove if it is enabled,
		    // else to New when the box is checked, else to the check box.
		    public Component getComponentBefore(Container container, Component current){
		    	Component result = null;
		    	if (current == m_nameField) {
		    		result = m_helpBtn;
		    	} else if( current == m_addrField){
		    		result = m_nameField;
		    	} else if( current == m_maskField){
		    		result = m_addrField;
		    	}else if( current == m_gwField){
		    		result = m_maskField;
		    	}else if( current == m_rangeBox){
		    		result = m_gwField;
		    	}else if( current == m_newBtn){
		    		result = m_rangeBox;
		    	}else if( current == m_removeBtn){
		    		result = m_newBtn;
		    	}else if( current == m_okButton){
		    		if(m_rangeBox.isSelected()){
		    			if(m_removeBtn.isEnabled())
		    				result = m_removeBtn;
		    			else
		    				result = m_newBtn;
		    		}else
		    			result = m_rangeBox;
		    	}else if( current == m_cancelButton){
		    		result = m_okButton;
		    	}else if( current == m_helpBtn){
		    		result = m_cancelButton;
		    	}//end if
		    	return result;
		    }

			public Component getFirstComponent(Container container){
			   return m_nameField;
		    }

			public Component getLastComponent(Container container){
		       return m_helpBtn;
		    }
			public Component getDefaultComponent(Container container){
		       return m_nameField;
		    }
			public Component getInitialComponent(Window window){
			   return m_nameField;
		    }
		};


		setFocusTraversalPolicy(focusPolicy);

		table1.getSelectionModel().addListSelectionListener(new IPRangeTableListener());


		// Ranges are loaded only when the stored subnet has a restricted range. Each row's object
		// is a two-element String array of from and to addresses, the same shape processOk reads
		// back with getObjectForRow.
		if(m_modify){

			m_nameField.setText(m_subnet.getName());
			m_addrField.setText(m_subnet.getSubnetIPAddress());
			m_maskField.setText(m_subnet.getSubnetMask());
			m_gwField.setText(m_subnet.getDefaultGateway());

			if(m_subnet.getRestrictedRange()){
				m_rangeBox.setSelected(true);
				IpAddressRange[] ranges = m_subnet.getIpAddressRanges();
				List rows = new ArrayList(ranges.length);
				IPRangeTableModel rangeModel = (IPRangeTableModel)table1.getModel();
				for(int i=0; i < ranges.length; i++){
					rows.add(rangeModel.new IPRangeTableRow(new String[]{ranges[i].getFromIpAddress(),ranges[i].getToIpAddress()},null));
				}
				rangeModel.addRows(rows, true);
			}
		}
		pack();
	}

	/**
	 * Validates the fields and shows only the first error found, checking address, mask, gateway,
	 * duplicate and missing range in that order. If there are no errors, it hides the dialog,
	 * rewrites each address in numeric form and calls the server. Address and mask text is checked
	 * against both tables before normalization, so a duplicate is found only by exact string
	 * equality with the stored values.
	 */
	private void processOk(){

		Log.println("IN PROCESS OK() is MODIFY? "+m_modify);

		String subnet 		= m_addrField.getText().trim();
		String mask			= m_maskField.getText().trim();
		String gateway 		= m_gwField.getText().trim();
		boolean gwError 	= false;
		boolean maskError 	= false;
		boolean subnetError = false;
		boolean dupError =
			containsSubnet(subnet,mask,m_unMgdSubnets) || containsSubnet(subnet,mask,m_mgdSubnets);

		// With the restricted-range box checked, at least one row is required; with it unchecked,
		// the table contents are still sent but the flag is false.
		boolean noIpRangeError = m_rangeBox.isSelected() && table1.getRowCount() == 0;

		//IsDefaultGateway IP valid?
		try {
			// InetAddress.getByName accepts a numeric address or a resolvable host name and
			// returns the loopback address for an empty string. An empty gateway therefore passes,
			// while empty mask and address are rejected separately below.
			InetAddress.getByName(gateway);
		}catch(UnknownHostException e) {
			gwError = true;
		}
		try {
			InetAddress.getByName(mask);
		}catch(UnknownHostException e) {
			maskError = true;
		}
		try {
			InetAddress.getByName(subnet);
		}catch(UnknownHostException e) {
			subnetError = true;
		}

		if( gwError ||
			maskError ||
			subnetError ||
			mask.equals("")||
			subnet.equals("")||
			dupError || noIpRangeError) {
			StringBuffer errorString = new StringBuffer(3);
			if(subnetError || subnet.equals("")){
				errorString.append(appRes.getString("invalidSubnet"));
				errorString.append(" ");
				errorString.append(subnet);
			} else {
				if(maskError || mask.equals("")){
					errorString.append(appRes.getString("invalidMask"));
					errorString.append(" ");
					errorString.append(mask);
				} else {
					if (gwError) {
						errorString.append(appRes.getString("invalidGateway"));
						errorString.append(" ");
						errorString.append(gateway);
					}else {
						if(dupError) {
							errorString.append(appRes.getString("duplicate_subnet_error")+" "+subnet+"/"+mask);
						} else {
							if(noIpRangeError) {
								errorString.append("Please add at least one IP address range");
							}//endif noIpRangeError
						}//endif dupError
					}//endif gwError
				}//endif maskError
			}//endif subnetError
			JOptionPane.showMessageDialog(getParent(),
				errorString.toString(),
				appRes.getString("invlaidConfiguration"),
				JOptionPane.ERROR_MESSAGE);
		} else {
			setVisible(false);

			try {
				// An empty gateway is left empty rather than resolved, since resolving it would
				// turn it into the loopback address.
				if(gateway.length() > 0) {
					InetAddress address = InetAddress.getByName(gateway);

					gateway = address.getHostAddress();
					m_gwField.setText(gateway);
				}
			}catch(UnknownHostException e){}

			try {

				InetAddress address = InetAddress.getByName(mask);

				mask = address.getHostAddress();
				m_maskField.setText(mask);
			}catch(UnknownHostException e){}

			try{
				InetAddress address = InetAddress.getByName(subnet);

				subnet = address.getHostAddress();
				m_addrField.setText(subnet);
			}catch(UnknownHostException e){}

			dispose();
			// Reset here so a caller reading the flag after the modal dialog returns sees a
			// completed OK unless the server call below throws or the edit is not saved.
			m_canceled = false;
			if(!m_modify){
				Log.println("NOT MODIFY!!!!!!!!!!!!!!!");
				DiscoSubnetInfo info = new DiscoSubnetInfo();
				info.setName(m_nameField.getText().trim());
				info.setSubnetMask(mask);
				info.setIpAddress(subnet);
				info.setDefaultGateway(gateway);
				// New subnets are always sent as unmanaged and remote, which is why a successful
				// add goes into m_unMgdSubnets.
				info.setManaged(false);
				info.setRemote(true);
				info.setRestrictedRange(m_rangeBox.isSelected());

				// Every table row is sent, whether or not the restricted-range box is checked.
				IPRangeTableModel rangeModel = (IPRangeTableModel)table1.getModel();
				int cnt = rangeModel.getRowCount();
				for(int i=0; i < cnt; i++){
					String[] addrs = (String[])rangeModel.getObjectForRow(i);
					info.addRange(addrs[0],addrs[1]);
				}

				try{
					long id = DiscoClientComponent.getDiscoServerIF().addSubnet(m_domain.getAddress(), info);
					// This id is a sentinel, not a database id, so it is not loaded below.
					if (id == SUBNET_MANAGED_BY_OTHER_AGENT ){
						StringBuffer errorString = new StringBuffer(3);
						errorString.append("Subnet : ("+subnet+"/"+mask+") is managed by another agent");
						JOptionPane.showMessageDialog(getParent(),
							errorString.toString(),
							appRes.getString("invlaidConfiguration"),
							JOptionPane.ERROR_MESSAGE);
					}
					// -1 means the server did not add the subnet; any other database id is loaded and
					// shown in the unmanaged table, since new subnets are always sent as unmanaged.
					if(id != -1 && id != SUBNET_MANAGED_BY_OTHER_AGENT){
						Dbid dbid = new Dbid(id);
						Subnet s = (Subnet) Subnet.load(dbid);
						m_unMgdSubnets.addObject(s, null);
					}else{
						Log.printError("Failed to add subnet"+ info.getName());
						JOptionPane.showMessageDialog(
								getParent(),
								"Failed to add subnet."+
								"\nAgent is DOWN or not OPERATIONAL.",
								appRes.getString("invlaidConfiguration"),
								JOptionPane.ERROR_MESSAGE);
					}

				}catch(Exception ex){
					Log.printError("Failed to add subnet", ex);
					m_canceled = true;
					JOptionPane.showMessageDialog(getParent(),
						"Failed to add subnet.",
						appRes.getString("invlaidConfiguration"),
						JOptionPane.ERROR_MESSAGE);
				}
			}else{
				Log.println("MODIFY!!!!!!!!!!!!!!!");
				// The old ranges are cleared first so that rows removed in the table are dropped;
				// the loop then rebuilds the list from the current table rows.
				m_subnetInfo.getRanges().clear();
				m_subnetInfo.setName(m_nameField.getText().trim());
				m_subnetInfo.setSubnetMask(mask);
				m_subnetInfo.setIpAddress(subnet);
				m_subnetInfo.setDefaultGateway(gateway);
				m_subnetInfo.setRestrictedRange(m_rangeBox.isSelected());

				IPRangeTableModel rangeModel = (IPRangeTableModel)table1.getModel();
				int cnt = rangeModel.getRowCount();
				for(int i=0; i < cnt; i++){
					Log.println("In IPRANGE MODIFY");
					String[] addrs = (String[])rangeModel.getObjectForRow(i);
					Log.println("In IPRANGE MODIFY containsRange-NOT");
					m_subnetInfo.addRange(addrs[0],addrs[1]);

				}

				try{
					Log.println("Before Modify Subnet.. "+m_subnetInfo.getName()+", "+m_subnet.getName());
					boolean status = DiscoClientComponent.getDiscoServerIF().modifySubnet(m_subnet.getDbid(),m_domain.getAddress(), m_subnetInfo);
					if(status){
						// The subnet is reloaded by its Dbid so the tables show the values the
						// server stored. Its managed flag decides which table model gets the
						// update, and that model is re-sorted with its current column and
						// direction.
						m_subnet  = (Subnet) Subnet.load(m_subnet.getDbid());
						if(m_subnet.getManaged()){
							m_mgdSubnets.updateObject(m_subnet);
							m_mgdSubnets.sort(m_mgdSubnets.getSortColumn(),m_mgdSubnets.isReverse());
						}else{
							m_unMgdSubnets.updateObject(m_subnet);
							m_unMgdSubnets.sort(m_unMgdSubnets.getSortColumn(),m_unMgdSubnets.isReverse());
						}
					}else{
						Log.printError("Failed to modify subnet"+ m_subnetInfo.getName());
						m_canceled = true;
						JOptionPane.showMessageDialog(getParent(),
							"Failed to modify subnet.",
							appRes.getString("invlaidConfiguration"),
							JOptionPane.ERROR_MESSAGE);
					}
				}catch(Exception ex){
					Log.printError("Failed to modify subnet", ex);
					m_canceled = true;
					JOptionPane.showMessageDialog(getParent(),
						"Failed to modify subnet.",
						appRes.getString("invlaidConfiguration"),
						JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private boolean containsRange(String first, String last){
		boolean contains = false;
		IpAddressRange[] ranges = m_subnet.getIpAddressRanges();
		if(ranges != null){
			for(int i=0; i< ranges.length; i++){
				IpAddressRange range = ranges[i];
				if(range.getFromIpAddress() != null && range.getFromIpAddress().equals(first) &&
					range.getToIpAddress() != null && range.getToIpAddress().equals(last)){
					contains = true;
					break;
				}
			}
		}else{
			contains = false;
		}
		return contains;
	}

	/**
	 * Linear scan of one table model. A row matches when both its stored address and mask equal
	 * the given strings. The subnet being edited is skipped, so saving it unchanged is not a
	 * duplicate. An empty model returns false.
	 */
	private boolean containsSubnet(String ipAddress, String mask, SubnetTableModel model) {
		boolean found=false;
		int rowCount = model.getRowCount();

		for(int i=0;i<rowCount;i++) {
			SubnetTableModel.SubnetRow row = (SubnetTableModel.SubnetRow) model.getRowAt(i);
			Subnet subnet = row.getSubnet();
			// The subnet being edited in this dialog is not
			// a duplicate of itself
			if(m_subnet != null && m_subnet.equals(subnet)) continue;

			found = subnet.getSubnetIPAddress().equals(ipAddress) &&
					subnet.getSubnetMask().equals(mask);
			if(found) break;
		}
		return found;

	}

	/***********   LISTENER CLASSES **********************/

	private class OkActionHandler implements ActionListener {
		/**
		 * Shared by the OK button and Enter in each text field, so all of them run the same
		 * validation.
		 */
		public void actionPerformed (ActionEvent e) {
			processOk();
		}
	}

	private class CancelAction extends AbstractAction {

		/**
		 * Marks the dialog canceled; nothing is sent to the server and the caller's table models
		 * are left unchanged.
		 */
		public void actionPerformed (ActionEvent e) {
			setVisible(false);
			dispose();
			m_canceled = true;
		}
	}

	private class HelpAction extends AbstractAction {

		public void actionPerformed (ActionEvent e) {
			// The help topic depends on whether the dialog is adding or editing a subnet.
			DiscoClientComponent.showHelpContext(NewSubnetDialog.this,
				(m_modify)? "disco_modify_subnet":"disco_add_subnet");
		}
	}

	private class IPRangeListener implements ItemListener {

		/**
		 * Unchecking disables both range buttons. Checking enables New, and enables Remove when
		 * the table has any rows, even before a row is selected; IPRangeTableListener then tracks
		 * the selection.
		 */
		public void itemStateChanged(ItemEvent e){
			if(e.getStateChange() == ItemEvent.DESELECTED){
				m_newBtn.setEnabled(false);
				m_removeBtn.setEnabled(false);
			}else if(e.getStateChange() == ItemEvent.SELECTED){
				m_newBtn.setEnabled(true);
				m_removeBtn.setEnabled(table1.getRowCount() > 0);
			}
		}

	}

	private class NewRangeActionHandler implements ActionListener {

		/**
		 * A range can only be added once a valid address and mask are entered. Here an empty
		 * string is an error even though getByName accepts it, and the address error is reported
		 * before the mask error.
		 */
		public void actionPerformed(ActionEvent e){
			boolean maskError = false;
			boolean subnetError = false;

			String subnet 		= m_addrField.getText().trim();
			String mask			= m_maskField.getText().trim();

			try {
				InetAddress.getByName(mask);
				maskError = mask.equals("");
			}catch(UnknownHostException maskException) {
				maskError = true;
			}
			try {
				InetAddress.getByName(subnet);
				subnetError = subnet.equals("");
			}catch(UnknownHostException subnetException) {
				subnetError = true;
			}

			if(subnetError){
				JOptionPane.showMessageDialog(NewSubnetDialog.this,
						"Please enter a subnet address before adding an IP address range",
						"Need subnet address",
						JOptionPane.ERROR_MESSAGE);
			}else if(maskError){
				JOptionPane.showMessageDialog(NewSubnetDialog.this,
						"Please enter a subnet mask before adding an IP address range",
						"Need subnet mask",
						JOptionPane.ERROR_MESSAGE);
			}else{
				// The range dialog gets the table's own model plus the trimmed address and mask
				// text, and is centred over this dialog before being shown.
				IPRangeDialog rangeDialog = new IPRangeDialog(NewSubnetDialog.this,
							(IPRangeTableModel) table1.getModel(), null,
							m_addrField.getText().trim(),
							m_maskField.getText().trim());

				rangeDialog.setLocation(GuiUtils.windowCenter(NewSubnetDialog.this,rangeDialog.getWidth(), rangeDialog.getHeight()));
				rangeDialog.setVisible(true);

			}
		}
	}

	private class IPRangeTableListener implements ListSelectionListener {

		/**
		 * Updates Remove only while the range box is checked and only on the final event of a
		 * selection change: any selected row enables it and an empty selection disables it.
		 */
		public void valueChanged(ListSelectionEvent arg0) {
			if (m_rangeBox.isSelected()) {
				if (!arg0.getValueIsAdjusting()) {
					ListSelectionModel lsm = (ListSelectionModel) arg0.getSource();
					if (lsm.isSelectionEmpty()) {
						m_removeBtn.setEnabled(false);
					} else {
						m_removeBtn.setEnabled(true);
					}
				}
			}
		}

	}

	private class RemoveIPRangeActionHandler implements ActionListener {

		/**
		 * Removes all selected rows at once by their view indices; nothing happens when no row is
		 * selected.
		 */
		public void actionPerformed(ActionEvent e){
			int[] rows = table1.getSelectedRows();
			IPRangeTableModel model = (IPRangeTableModel)table1.getModel();
			if(rows != null && rows.length > 0)
				model.removeRows(rows);

		}
	}
	/***********   LISTENER CLASSES **********************/

	private JPanel dialogPane;
	private JPanel contentPane;
	private JComponent goodiesFormsSeparator1;
	private JLabel label1;
	/**
	 * The four FixedWidthTextField fields hold the subnet values; processOk reads them, and on
	 * success writes the normalized addresses back into them.
	 */
	private FixedWidthTextField m_nameField;
	private JLabel label3;
	private FixedWidthTextField m_addrField;
	private JLabel label4;
	private FixedWidthTextField m_maskField;
	private JLabel label2;
	private FixedWidthTextField m_gwField;
	private JComponent goodiesFormsSeparator2;
	private JCheckBox m_rangeBox;
	private JButton m_newBtn;
	private JScrollPane scrollPane1;
	/**
	 * The range table, whose IPRangeTableModel holds two-element String arrays of from and to
	 * addresses for each row.
	 */
	private SortableTable table1;
	private JButton m_removeBtn;
	private JPanel buttonBar;
	private JButton m_okButton;
	private JButton m_cancelButton;
	private JButton m_helpBtn;
}
