package com.hp.nis.discovery.client;

import com.hp.clay.StorableList;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.common.PortClassTransferObject;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Link;
import com.hp.nis.model.Port;
import com.hp.nis.util.SortableTableModel;
import com.hp.nis.util.UtilFunctions;
import com.galsatix.netmgmt.core.datatype.IpAddress;
import com.galsatix.netmgmt.core.datatype.MacAddress;
import com.galsatix.netmgmt.core.datatype.SwitchPortName;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Port Classification table model/controller.
 */
public class PortClassificationTableModel extends SortableTableModel {

	/**
	 * Set once any port class override is made and never cleared here; callers read it through
	 * isPortClassOverridden().
	 */
	private boolean m_portClassOverridden;
	/**
	 * One transfer object is queued per edit, so editing the same port twice queues two entries,
	 * the later one last. Replaced by a new list on each buildData().
	 */
	private ArrayList<PortClassTransferObject> m_xferList;

	static ResourceBundle s_properties = ResourceBundle.getBundle("com.hp.nis.discovery.client.resource.discoclient");

	/**
	 * a list containing the rows in the table
	 * each row contains a reference to the modeled port
	 * {@link Port} for that row.
	 */
	private ArrayList m_rowList;
	
	private InterconnectDevice m_device = null;

	/**
	 * table column index for the user overridden portclass column
	 */
	static int USERPORTCLASS_COL_INDEX = 2;
	
	/**
	 * The row list and transfer list are created only by buildData(), so call it before adding or
	 * editing rows.
	 */
	public PortClassificationTableModel(InterconnectDevice device) {
		m_device = device;
		setHeaders(s_colNames);
	}

	/**
	 * add a port row
	 */
	void addTableRow(PortClassData portData, Port modPort, boolean sorted) {

		// create row
		ResultsTableRow row = new ResultsTableRow(portData, modPort);

		// add the row and keep it in the row list
		addRow(row, false);
		m_rowList.add(row);

		// Re-sorts by the port type column and repaints after every single row, whatever the
		// sorted argument says.
		sort(1, true);		
		// display table with sorting
		fireTableDataChanged();
	}

	Class[] types =
		new Class[] {
			SwitchPortName.class,
			String.class,
			Object.class,
			IpAddressWrapper.class,
			MacAddress.class,
			String.class,
			SwitchPortName.class 
		};

	public Class getColumnClass(int columnIndex) {
		return types[columnIndex];
	}


    /**
     * Override table model method so that only the user port class column is editable
     */
    public boolean isCellEditable(int row, int column) 
    {
            // Only the override column accepts edits; every other column is read-only in the
            // table.
            return (column == USERPORTCLASS_COL_INDEX);
    }
	
    /**
     * Override table model method to change the value of a cell
     */
    public void setValueAt(Object value, int row, int column) {
    	// Edits to any other column are ignored. An accepted edit updates the row, raises the
    	// override flag and queues the port for storing.
    	if (column == USERPORTCLASS_COL_INDEX) {
    		ResultsTableRow resRow = (ResultsTableRow)getRowAt(row);
    		
    		resRow.set(value, column);
    		
    		Log.println("[PortClassificationTableModel] set("+value+") for "+ resRow);
    		
    		if (!m_portClassOverridden) m_portClassOverridden = true; 
    		
    		// The value is cast to String, so the editor must supply one of the combo box strings.
    		markModifiedPorts(resRow, (String)value);
    	}
    }
	
	/**
	 * Rebuilds the rows from the device's stored ports. Any exception is logged, and the rows
	 * added before it stay in the table.
	 */
	public void buildData() {

		if (m_device != null) {

			try {
				StorableList ports = m_device.loadPorts();

				if (ports != null) {
					Log.println(" Got " + ports.size() + " ports for :" + m_device.getIpAddress());					
					// allocate new lists rather than reuse the old ones
					m_xferList = new ArrayList<PortClassTransferObject>(ports.size());
					m_rowList = new ArrayList(ports.size());
				}

				Iterator portIterator = ports.iterator();

				// check whether friendly port names are used.
				boolean useFriendlyPortNames = UtilFunctions.getUseFriendlyPortNames(
					DiscoClientComponent.getCompMgr(), "FriendlyPortNames");

				if(useFriendlyPortNames)  
					Log.println(" Use uesFriendlyPortNames in PortClassification ");

				while (portIterator.hasNext()) {

					Port port = (Port) portIterator.next();
					// Null entries and non-viewable ports are skipped, so a port may have no row.
					if (port == null) continue;

					if (!isViewablePortType(port)) {
						Log.println("\t["+ port.getPortName() +"]: is not a viewable port, skipping");
						continue;
					}
					
					PortClassData portData = new PortClassData();

					if(!useFriendlyPortNames)
						portData.m_portName = SwitchPortName.valueOf(port.getPortName());
					else {
						// check the FriendlyName, if it's empty use PortName
						String friendlyName = port.getPortFriendlyName();
						// Friendly names are used only when the setting is on and the name is
						// non-empty; otherwise the raw port name is shown.
						if(friendlyName == null || friendlyName.length() == 0 ) {
							portData.m_portName = SwitchPortName.valueOf(port.getPortName());
						} else {
							portData.m_portName = SwitchPortName.valueOf(port.getPortFriendlyName());
						}
					}

					// Remote IP, MAC, device type and port stay null unless a connected device
					// string is present.
					if (port.getConnectedDev() != null) {
						Log.println("\t["+ portData.m_portName +"]: has connectedDevice:" + port.getConnectedDev());
						updateConnectedDevFields(portData, port);
					} 

					portData.m_nPortClassType = getPortClassString(port.getPortClass());
					portData.m_OverriddenPortClassType = getPortClassString(port.getUserPortClass());

					addTableRow(portData, port, false);
				}
			} catch (Exception ex) {
				Log.printError(
					"PortClassificationTableModel.buildData failed",
					ex);
			}
		}

	}
	
	/**
	 * A port of one of the listed ifTypes is viewable when it belongs to no trunk or mesh. One of
	 * any listed ifType is also viewable when its name starts with "Trk", "Dyn" or "Mesh". Any
	 * other ifType is never viewable.
	 */
	boolean isViewablePortType(Port port) {
		
			boolean accept = false;
			
			int ifType = port.getIfType();
			
			String portName = port.getPortName();
						
			switch (ifType) {
				
				// ethernet ifTypes are viewable unless the port is part of a trunk or mesh;
				// otherwise they fall through to the port name check
				case 6 :
				case 117 : 
				case 118 :
				case 119 :					
					// No break follows, so control falls through to the name check below; that
					// check can only set accept to true, never false.
					if (port.getTrunk() == null && port.getMesh() == null) 
						accept = true;
				// these don't imply a viewable port, need to depend on portName
				case 54 :
				case 161 :
					if (portName.startsWith("Trk") || portName.startsWith("Dyn") || portName.startsWith("Mesh"))
						accept = true;
								
			}	
		return accept;
	}

	boolean isEthernetPort(Port p) {
		return p.getIfType() == 6;
	}
	
	boolean isUnknownType(Port p) {
		return p.getPortClass() == -1;
	}
	
	/**
	 * Splits the connected device string in order: the text before "(" gives the IP, then the text
	 * up to ")" gives the device type, then the next token gives the MAC. If tokens run out, the
	 * fields not yet reached stay null and the error is logged.
	 */
	void updateConnectedDevFields(PortClassData portData, Port modPort) {
		
		// parse out the string value of remote device
		String connectedDevStr = modPort.getConnectedDev();
		StringTokenizer st = new StringTokenizer(connectedDevStr, "(");
		
		try {			
			String part = st.nextToken();
			// An entry of "Unknown" in any letter case, after trimming, maps to the shared unknown
			// wrapper; any other text is parsed as an address.
			portData.m_connectedDeviceIp = IpAddressWrapper.getIpAddressWrapper(part);
			// Switching delimiters mid-stream changes how the rest of the string is split, so
			// these three calls must stay in this order.
			part = st.nextToken(" ");
			part = st.nextToken(")");
			portData.m_strDeviceType = part;			
			part = st.nextToken();
			portData.m_connectedDeviceMac = MacAddress.valueOf(part);	
		} catch(RuntimeException ex) {			
			Log.printError("Error during parsing connectedDevice string: "+connectedDevStr, ex);
		}
	
		// construct and set connectedDevice port info
		Link link = modPort.getLink();
		// The remote port column is filled only when the port has a link whose other end resolves;
		// otherwise it stays null.
		if (link != null) {
			Port remotePort = link.getOtherPort(modPort);
			if (remotePort != null) {
				portData.m_connectedDevicePort =  SwitchPortName.valueOf(remotePort.getPortName());
			} else {
				Log.println("\t["+ portData.m_portName +"] unable to resolve remote port at link: "+link.toString());
			}
		}
		
	}
 
	
	/**
	 * Method getPortClassString.
	 * @param portClass
	 * @return String
	 */
	public String getPortClassString(int portClass) {
		String retVal;

		switch (portClass) {
			
			case -1 :
				retVal =
					s_properties.getString("portClass_listValue_unknown");
				break;

			case 0 :
				retVal =
					s_properties.getString("portClass_listValue_useDisco");
				break;
			
			case 1 :
				retVal =
					s_properties.getString("portClass_listValue_edge");
				break;
			
			case 2 :
				retVal =
					s_properties.getString("portClass_listValue_infra");				
				break;
			
			default :
				retVal = "";
				break;		
		}
		return retVal;
	}

    /**
     * @return DefaultCellEditor serves cbbox for table editor
     */
   public DefaultCellEditor getTableControls()
    {
    	// "Unknown" is left out, so the user can pick only use-discovery, edge or infrastructure.
    	String[] listValues = new String[3];
    	
    	// populate list values 				
		listValues[0] = s_properties.getString("portClass_listValue_useDisco");
		listValues[1] = s_properties.getString("portClass_listValue_edge");
		listValues[2] = s_properties.getString("portClass_listValue_infra");				
    				
    	JComboBox portClassComboBox = new JComboBox(listValues);		
    	
        return new PortTypeCellEditor(portClassComboBox);
    }
	
    /**
     * CELL EDITOR for port class column
     */
    class PortTypeCellEditor extends DefaultCellEditor {
    	
    	private int m_row;
        private int m_col;        
        private JComboBox m_cbbx;
        private String previousValue;
       
        PortTypeCellEditor(JComboBox cellComboBox) {
        	
            super(cellComboBox);
            Log.println("DefaultCellEditor invoked!..");
            
            //Set up the editor for the port cells.
            m_cbbx = cellComboBox;
            // The listener is empty; the new value reaches the model through getCellEditorValue()
            // and setValueAt().
            m_cbbx.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });
            
        }

         
        /**
         * tableRow indexes the build order in m_rowList, not the sorted display order.
         */
        public void updateTableModel(int tableRow, String newColumnVal){
        	
        	Log.println ("List of rows :" +m_rowList);        	
        	ResultsTableRow modifiedRow = (ResultsTableRow) m_rowList.get(tableRow);
        	Log.println("\tmodifying row :" + modifiedRow);
        	
            modifiedRow.modifyColumn(2,newColumnVal);
        	
        	Log.println("\t modified value:"+(String)modifiedRow.getColumn(2));
        	
        	if (!m_portClassOverridden) m_portClassOverridden = true;
        	
        	markModifiedPorts(modifiedRow, newColumnVal);
        }
        
        /**
         * Returns the value selected in the underlying combobox.
         */
        public Object getCellEditorValue() {
            return m_cbbx.getSelectedItem();

        }

        //Implement the one method defined by TableCellEditor.
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int nRowIndex,int nColumnIndex) {
            Log.println(":PortTypeCellEditor:getTableCellEditorComponent:: selected Value===" + (String)value + "\t {rowIndex,columnIndex}={" + nRowIndex + "," + nColumnIndex + "}" +"\t isSelected:"+isSelected );

            m_row = nRowIndex;
            m_col = nColumnIndex;

            m_cbbx.setSelectedItem(value);
            
            Log.println("PortTypeCellEditor::Returning cellcombobox :" + m_cbbx);
            return m_cbbx;
        }

        //Implement the cellEditor method
        public boolean shouldSelectCell(EventObject anEvent) {
        	Log.println("PortTypeCellEditor::shouldSelectCell:: returning TRUE");
            return true;
        }

        // Return the Editting Row.
        public int getEditingRow() {
            return m_row;
        }

        // Return the Editting column
        public int getEditingCol() {
            return m_col;
        }

    }
	
    /**
     * Raises the override flag when anything other than the use-discovery entry is selected; it
     * never lowers it.
     */
    class PortClassSelectionListener implements ItemListener {
		
		
		public void itemStateChanged(ItemEvent e) {
			
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String listItem = (String) e.getItem();
				
				if (listItem != null && !listItem.equals(s_properties.getString("portClass_listValue_useDisco"))) {
	
					Log.println("User port class selection :" + listItem);					

					// mark changes as overridden
					m_portClassOverridden = true;

				}
			}
			
		}
	}
	
    /**
     * Queues the port's device id, ifIndex and the numeric class for the chosen label; the model
     * itself is not stored here.
     */
    void markModifiedPorts(ResultsTableRow modifiedRow, String newColumnVal) {
    	
    	Port port = modifiedRow.getModelPort();
    	// and enqueue it for transfer into db
    	PortClassTransferObject portXferObject = 
    		new PortClassTransferObject(
    			 port.getParentDevice().getDbid().longValue(),
    			 port.getIfIndex(),
    			 PortClassTransferObject.getPortClassValue(newColumnVal)
    		);
    		
		m_xferList.add(portXferObject);
    	
    }
    
    
	public boolean isPortClassOverridden() {
		return m_portClassOverridden;
	}
	
	public ArrayList<PortClassTransferObject>  getModifiedPorts() {
		return m_xferList;
	}
	

	// column names
	private static String [] s_colNames = {		
		"Port Name",
		"Port Type",
		"Override Port Type",
		"Remote IP ",
		"Remote MAC",
		"Remote Device Type",
		"Remote Port"
	};

	
	/**
	 * Holds the display values for one row before they are copied into the columns; a null field
	 * shows as an empty cell.
	 */
	private class PortClassData
	{
		public SwitchPortName m_portName= null;
		public String m_nPortClassType = null;
		public String m_OverriddenPortClassType = null;
		
		public IpAddressWrapper m_connectedDeviceIp = null;
		
		public MacAddress m_connectedDeviceMac = null;
		public String m_strDeviceType = null;
		public SwitchPortName m_connectedDevicePort = null;
		
	}
	
	/** Handles display of a single port row. */
	private class ResultsTableRow extends SortableTableModel.TableRow	
	{
		/** reference to the backing port model object */
		Port m_modPort;
		
		public ResultsTableRow (PortClassData v, Port modPort)
		{
			super();
			// The column count follows s_colNames, so the headers, types and fillRow() must all
			// keep the same seven-column order.
			cols = new Object [s_colNames.length];
			
			fillRow(v);
			// store the whole modPort, so that once a row is identified
			// its port object is at hand
			m_modPort = modPort;
		}
		
		public void fillRow (PortClassData portData)
		{
			cols[0] = portData.m_portName;
			cols[1] = portData.m_nPortClassType;
			cols[2] = portData.m_OverriddenPortClassType;
			
			cols[3] = portData.m_connectedDeviceIp;
			cols[4] = portData.m_connectedDeviceMac;
			cols[5] = portData.m_strDeviceType;			
			cols[6] = portData.m_connectedDevicePort;
			
		}

		public Object getColumn (int nColumn) 
		{
			if (nColumn < cols.length) return cols [nColumn];
			else return null;
		}

		public void modifyColumn(int nColumn, String strValue) {
			
			cols[nColumn] = strValue;
			
		}
		
		public String toString ()
		{
			return "PortName:" + cols[0];
		}

		
		/**
		 * Method getModelPort.
		 * @return Port
		 */
		public Port getModelPort() {
			return m_modPort;
		}

	}
	
	/**
	 * Class is used to wrap detected IP addresses  
	 * so that sorting is done as it would be for IpAddress class comparison.
	 * 
	 * Another aspect of this class is to represent an UNKNOWN_IP_WRAPPER 
	 * object, that is resolved only in comparisons and displayed in gui as
	 * "Unknown"/i18n-ed string 
	 */
	private static class IpAddressWrapper implements Comparable<IpAddressWrapper>
	{

				private static final String UNKNOWN_IP_STR_KEY = "Unknown";
				private static final String UNKNONW_IP_DISPLAY =  s_properties.getString("portClass_listValue_unknown");				
				private IpAddress ipAddr = null;
				
				/** only internal usage allowed */
				private IpAddressWrapper() {					
				}
								
				/** wraps the given address */ 
				private IpAddressWrapper(String address) {
					ipAddr = IpAddress.valueOf(address);					
				}
				
				public boolean equals(Object o) {
					
					if (this == o)
						return true;
						
					if (o == null || getClass() != o.getClass())
						return false;
											
					// Only the unknown wrapper has a null address, so the identity check keeps
					// ipAddr.equals from running on it.
					return this == UNKNOWN_IP_WRAPPER ? o == UNKNOWN_IP_WRAPPER : ipAddr.equals(((IpAddressWrapper)o).ipAddr);
				}
			

				/**
				 * The unknown wrapper sorts after every real address and ties only with itself.
				 */
				public int compareTo(IpAddressWrapper other) {

					if (this == UNKNOWN_IP_WRAPPER ) {
						return other ==  UNKNOWN_IP_WRAPPER ? 0 : 1;
					}
					
					if (other == UNKNOWN_IP_WRAPPER )
						return -1;
					
					return ipAddr.compareTo(other.ipAddr);
				}
				

				public int hashCode() {
					return ipAddr == null ? UNKNOWN_IP_STR_KEY.hashCode() : ipAddr.hashCode(); 
				}
				
				public String toString() {
					return ipAddr == null ? UNKNONW_IP_DISPLAY : ipAddr.toString();
				}
				
				/**
				 * Declared after UNKNONW_IP_DISPLAY, so the display string is already set when
				 * this instance is built.
				 */
				static final IpAddressWrapper UNKNOWN_IP_WRAPPER = new IpAddressWrapper();
				
				static IpAddressWrapper getIpAddressWrapper(String address) {
										
					address = address.trim();
					
					return address.equalsIgnoreCase(UNKNOWN_IP_STR_KEY) ? UNKNOWN_IP_WRAPPER 
					                          : new IpAddressWrapper(address);
										
				}
																	
			}
	
	
}
