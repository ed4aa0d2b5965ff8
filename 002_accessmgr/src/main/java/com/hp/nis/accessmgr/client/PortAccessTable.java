/*
 * Swing table of ports built on CustomizedTable, with renderers that turn coded cell strings into
 * icons or text and attach HTML tooltips from the row's Port. The constructor stores deviceType
 * before setupCellRenderers runs, because that value decides which model columns get the
 * state-icon and user-tooltip renderers. Tooltip renderers fetch the row object through
 * ObjectTableModel.getObjectForRow and cast it to Port. createUserTooltip loads the port's user
 * sessions and lists one line for each. Border and colour helpers give focus and selection styling
 * to renderers that call them.
 */
package com.hp.nis.accessmgr.client;

import com.hp.clay.StorableList;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.CustomizedTable;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.Port;
import com.hp.nis.model.PortSecurityInfo;
import com.hp.nis.model.PortUserSession;
import com.hp.phluid.Resource;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

public class PortAccessTable extends CustomizedTable {
	/**
	 * Kept for getTableModel; it is assigned after the renderers are installed.
	 */
	private PortAccessTableModel	m_tmodel;     
	static final Resource  m_res = new Resource("com.hp.nis.accessmgr.client.resource.PortAccessTable");
	private Tracer m_tracer;
	
		//port state and security icons
	static final ImageIcon image_openport = m_res.getImage("icon_auth_State_open");
	static final ImageIcon image_closedport = m_res.getImage("icon_auth_State_close");
	static final ImageIcon image_authport = m_res.getImage("icon_auth_State_auth");
	static final ImageIcon image_failport = m_res.getImage("icon_auth_State_fail");
	static final ImageIcon image_insecuredport = m_res.getImage("icon_auth_State_insecure");
	
	static final ImageIcon image_secure = m_res.getImage("icon_security_secure");
	static final ImageIcon image_insecure = m_res.getImage("icon_security_insecure");
	
	/**
	 * Decides the column indices used by setupCellRenderers.
	 */
	public int deviceType = 0; 
	
	public PortAccessTable(PortAccessTableModel tmodel,
										 PropertyDB configDB, int devType) {

		super(tmodel, configDB);
		m_tracer=AccessMgrClientComponent.getInstance().getTracer();
		m_tracer.trace(5,"PortAccessTable::PropertyDB configDB");
	    deviceType = devType;
		// Must run after deviceType is stored, since the column choice depends on it.
		setupCellRenderers();
		m_tmodel = tmodel;
		
	}

	public PortAccessTableModel getTableModel() {
		return m_tmodel;
	}
	
    protected void setupCellRenderers() {
    	
    	// Group-navigation tables use the same two renderers shifted one column right: columns 5
    	// and 6 instead of 4 and 5. Other device types get no custom renderers here.
    	if (deviceType == PortAccessContentPanel.ICDEVICEOBJECT) {
    		setCellRenderer(new PortIconRenderer(JLabel.LEFT), 4);
    		
    		setCellRenderer(new UsersToolTipRenderer(), 5 );
    	}
    	
        if (deviceType == PortAccessContentPanel.GROUPNAVOBJECT) {
        	setCellRenderer(new PortIconRenderer(JLabel.LEFT), 5);
        	setCellRenderer(new UsersToolTipRenderer(), 6 );
		}
    }

	/**
	 * Produces an HTML tooltip with the port name and port number; the StringBuffer grows past its
	 * initial capacity of 8 as needed.
	 */
	private String createTooltip(Port port) {
		StringBuffer sb = new StringBuffer(8);
		sb.append("<html>");
		sb.append("<b>Port Name:</b> " + port.getPortName());
		sb.append("<br>");
		sb.append("<b>Index:</b> " + port.getPortNumber());
		sb.append("<br>");
	
		return sb.toString();
	}

	/**
	 * Border priority: the focused cell first, then a selected cell in a focused table, then a
	 * selected cell in an unfocused table, otherwise no border.
	 */
	public void setCellBorder(boolean hasFocus, JComponent component, boolean isSelected, boolean tableHasFocus) {
		if (hasFocus)
			component.setBorder(lineBorder);
		else if (isSelected && tableHasFocus)
			component.setBorder(selectedBorder);
		else if (isSelected && !tableHasFocus)
			component.setBorder(selectedBorderNonFocus);
		else
			component.setBorder(noBorder);
	}

	/**
	 * Only selected rows in a non-empty table are changed. The non-focus background is used when
	 * neither the table nor its parent has focus.
	 */
	public void setCellColor(int row, Component component, boolean selected, JTable table) {
		if (table.getRowCount() > 0 && selected) {
			if (!table.hasFocus() && !table.getParent().hasFocus())
				component.setBackground(selectionBackgroundNonFocus);
			else
				component.setBackground(selectionBackground);
			component.setForeground(selectionForeground);
		}
	}

	/*************************** CELL RENDERERS ***********************/

	protected class ToolTipRenderer extends SortableTable.SortableTableCellRenderer {
		/**
		 * The row index is passed to getObjectForRow unchanged, and the result must be a Port.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int col) {

			//set the color and tooltip
			JComponent jc =
				(JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		
			// add the tooltip based on the Port properties
			ObjectTableModel model = (ObjectTableModel)table.getModel();         	
			Port port = (Port)model.getObjectForRow(row);
			jc.setToolTipText(createTooltip(port));
	  
			return jc;
		}
	}

    /**
     * Cell values must be Dates. They are formatted with short date and time styles in the default
     * locale.
     */
    protected class DateRenderer extends ToolTipRenderer {
        
    	protected DateRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, 
                boolean isSelected, boolean hasFocus, int row, int col) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                
            Date d = (Date)value;
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

            ((JLabel)c).setText(df.format(d));
            return c;
        }
    }

    protected class BooleanRenderer extends ToolTipRenderer {
        protected BooleanRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, 
                boolean isSelected, boolean hasFocus, int row, int col) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            // The background is forced to white before the shared border rules apply.
            c.setBackground(Color.WHITE);
            setCellBorder(hasFocus, (JComponent)c, isSelected, table.hasFocus());
       
            return c;
        }
    }   

    
	/**
	 * Turns a state code string into one of the port-state icons, with a matching tooltip.
	 */
	public class PortIconRenderer extends SortableTable.DefaultImageRenderer 
	{
		public PortIconRenderer(int alignment) 
		{
			super(alignment);
	    }
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) 
		{
			ImageIcon image = null;
			String stringValue = (String)value;
			
			
			String colortip = "color code";
			// "1" to "4" pick open, closed, authenticating and insecured. Any other string, such
			// as "7", falls to the fail icon with tooltip "unknown". The value must be a String.
			if(stringValue.toString().equalsIgnoreCase("1") )
			{
				image = image_openport;
				colortip = "open";
			}
	    	else if(stringValue.toString().equalsIgnoreCase("2") ) 
			{
	    		image = image_closedport;
				colortip = "closed";
			}
	    	else if(stringValue.toString().equalsIgnoreCase("3") ) 
			{
				image = image_authport;
				colortip = "authenticating";
			}
	    	else if(stringValue.toString().equalsIgnoreCase("4") ) 
			{
				image = image_insecuredport;
				colortip = "insecured";
			}
	    	else 
			{
				image = image_failport;
				colortip = "unknown";
	    	}
			
			
			// The icon, not the code string, is handed to the image renderer.
			JLabel component = (JLabel)super.getTableCellRendererComponent(table, image, isSelected, hasFocus, row, col);
			component.setToolTipText(colortip);			
			return component;
		}
	}
	
	public class SecurityIconRenderer extends SortableTable.DefaultImageRenderer 
	{
		public SecurityIconRenderer(int alignment) 
		{
			super(alignment);
	    }
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) 
		{
			ImageIcon image = null;
			String stringValue = (String)value;
			
			String locktip = "security code";
			// Only "Secure", matched case-insensitively, gives the secure icon; every other string
			// gives the insecure icon.
			if(stringValue.toString().equalsIgnoreCase("Secure") )
			{
				image = image_secure;
				locktip = "Secured";
			}
	    	else {
				image = image_insecure;
				locktip = "Insecured";
			}
						
			JLabel component = (JLabel)super.getTableCellRendererComponent(table, image, isSelected, hasFocus, row, col);
			
			component.setToolTipText(locktip);
					
			
			
			return component;
		}
		
	}
	
	public class QosMapRenderer extends SortableTable.SortableTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) 
		{
			String mapQosString = null;
			
			// A new mapper is created on every render call.
			AccMgrQosMap qosmap = new AccMgrQosMap();
			
			String stringValue = (String)value;
			
			// "0" to "7", "-3" and "-2" are passed to the mapper as their int values; for example
			// "5" calls mapQosIntToString(5). Any other string is shown as "Unknown".
			if(stringValue.toString().equalsIgnoreCase("0") )
			{
				mapQosString = qosmap.mapQosIntToString(0);
			}
	    	else if(stringValue.toString().equalsIgnoreCase("1") ) 
			{
	    		mapQosString = qosmap.mapQosIntToString(1);
			}
	    	else if(stringValue.toString().equalsIgnoreCase("2") ) 
			{
	    		mapQosString = qosmap.mapQosIntToString(2);
			}
	    	else if(stringValue.toString().equalsIgnoreCase("3") ) 
			{
	    		mapQosString = qosmap.mapQosIntToString(3);
	    	}
	    	else if(stringValue.toString().equalsIgnoreCase("4") ) 
			{
	    		mapQosString = qosmap.mapQosIntToString(4);
	    	}
	    	else if(stringValue.toString().equalsIgnoreCase("5") ) 
			{
	    		mapQosString = qosmap.mapQosIntToString(5);
	    	}
	    	else if(stringValue.toString().equalsIgnoreCase("6") ) 
			{
	    		mapQosString = qosmap.mapQosIntToString(6);
	    	}
	    	else if(stringValue.toString().equalsIgnoreCase("7") ) 
			{
	    		mapQosString = qosmap.mapQosIntToString(7);
	    	}
	    	else if(stringValue.toString().equalsIgnoreCase(String.valueOf(-3)) ) 
			{
	    		mapQosString = qosmap.mapQosIntToString(-3);
	    	}
	    	else if(stringValue.toString().equalsIgnoreCase(String.valueOf(-2)) ) 
			{
	    		mapQosString = qosmap.mapQosIntToString(-2);
	    	}
	    	else 
			{
	    		mapQosString = "Unknown";
	    	}
			
			
			JComponent component = (JComponent)super.getTableCellRendererComponent(table, mapQosString, isSelected, hasFocus, row, col);
			
			
			return component;
		}

	}
	
	/**
	 * Attaches the per-port user-session tooltip to the default cell rendering.
	 */
	public class UsersToolTipRenderer extends SortableTable.SortableTableCellRenderer {
		
		public Component getTableCellRendererComponent(JTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int col) { 

		//set the color and tooltip
		JComponent jc =
			(JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		
			ObjectTableModel model = (ObjectTableModel)table.getModel();         	
			Port port = (Port)model.getObjectForRow(row);
			jc.setToolTipText(createUserTooltip(port));
			
		 
			return jc;
		}
		
	}
	
	/**
	 * Starts with the port name. Session lines are added only when the port has security info;
	 * otherwise the tooltip holds just the name.
	 */
	private String createUserTooltip(Port port) {
		String userName = null;;
		String macAddr = null;
		StringBuffer sb = new StringBuffer(8);
		sb.append("<html>");
		sb.append("Port Name: " + port.getPortName());
		
		sb.append("<br>");
		
		PortSecurityInfo ps = port.getPortSecurityInfo();
		if(ps != null)
		{
			
			String str = ps.toString();
			StorableList userSessionList = port.loadPortUserSessions();
			String str1 = String.valueOf(userSessionList.size());
			// With an empty session list the tooltip ends with "No user".
			if (userSessionList.size() > 0)
			{
				
			
				Iterator it = userSessionList.iterator();
				
				while(it.hasNext())
				{
					PortUserSession user = (PortUserSession)it.next();
					String Status;
					int type;
					
					Status = user.getStatus();
					type = user.getAuthType();
				
					// Traced at level 1 once for each session.
					m_tracer.trace(1,"****Status ofthe User " + Status + "AuthType" + type);
					
					
						
					// Status is compared case-insensitively with "authenticated". Any other status
					// adds an "Unauthenticated User" line instead of the session details.
					if (Status.compareToIgnoreCase("authenticated") == 0)
					{
										
						if(user != null)
						{
							userName = user.getUserName();
							// An empty user name or MAC shows "Unknown". For example, a session
							// with an empty name gives "User: Unknown" before its MAC.
							if (userName.length() >0)
							{
								sb.append("<b>User: </b>");
								sb.append( userName );
							}
							else
							{
								sb.append("<b>User: </b>");
								sb.append("Unknown");
							}
							
							macAddr = user.getMacAddress();
							if (macAddr.length() >0)
							{
								sb.append("<b>    MAC: </b>");
								sb.append( macAddr );
							}
							else
							{
								sb.append("<b>    MAC: </b>");
								sb.append("Unknown");
							}
						}
							
							sb.append("<br>");
						
					}
					else
					{
						sb.append(" <b> Unauthenticated User </b>");
						sb.append("  <br>");
					}
							
						}
					
				}
			else
			{
				sb.append("No user");
				
			}
		}
		
		
		
		return sb.toString();

	}
	
	
}
