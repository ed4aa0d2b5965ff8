package com.hp.nis.accessmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.CustomizedTable;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.Port;
import com.hp.phluid.Resource;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

/*
 * PortUserSessionTable is the table which lists the user 
 * sessions on the selected ports.
 */
public class PortUserSessionTable extends CustomizedTable
{
	private PortUserSessionTableModel m_tmodel;
	private int m_deviceType;
	/**
	 * Column offset added to every fixed column index; 1 for device type 2, else 0.
	 */
	private int m_shift = 0;
	
	// resource bundle
	final static Resource m_res = new Resource("com.hp.nis.accessmgr.client.resource.PortAccessTable");
	final static ImageIcon image_openport         = m_res.getImage("icon_auth_State_open");
	final static ImageIcon image_closedport         = m_res.getImage("icon_auth_State_close");
	final static ImageIcon image_authport         = m_res.getImage("icon_auth_State_auth");
	final static ImageIcon image_failport         = m_res.getImage("icon_auth_State_fail");
	final static ImageIcon image_insecuredport         = m_res.getImage("icon_auth_State_insecure");
	final static ImageIcon image_secure         = m_res.getImage("icon_security_secure");
	final static ImageIcon image_insecure         = m_res.getImage("icon_security_insecure");
	
	/*
	 * Constructor - called to create the user session table.
	 */
	public PortUserSessionTable(PortUserSessionTableModel model, PropertyDB configDB, int deviceType)
	{
		super(model, configDB);
		m_tmodel = model;
		m_deviceType = deviceType;				//pass in types of table model
		setupCellRenderers();
	}
	
	/**
	 * Get the backing model for this table
	 * @return backing model
	 */
	public PortUserSessionTableModel getTableModel()
	{
		return m_tmodel;
	}
	
	
	/**
	 * Configure how the cells should be rendered in the table.
	 */
	protected void setupCellRenderers()
	{
		// For Device = location type or Multiple port type the columns are shifted by one
		if(m_deviceType == PortAccessContentPanel.GROUPNAVOBJECT)
			m_shift = 1;
		
		// Column 3 is the "Access status" column
		setCellRenderer(new PortIconRenderer(JLabel.LEFT), PortUserSessionTableModel.AUTHSTATE_COL+m_shift);
	}
	
	/**
	 * Creates the tool tip that will display on mouse over inside
	 * the table cells.
	 * @param port
	 * @return <em>String</em> tooltip string 
	 */
	private String createTooltip(Port port)
	{
		StringBuffer sb = new StringBuffer(8);
		sb.append("<html>");
		sb.append("<b>Port Name:</b> "+port.getPortName());
		sb.append("<br>");
		sb.append("<b>Index:</b> "+port.getPortNumber());
		sb.append("<br>");
		return sb.toString();
	}

	/**
	 * Takes the JComponent and sets the border on it based the following
	 * rules:
	 * 1. If this cell has focus, use the line border
	 * 2. If this cell is selected and the table has focus, use the selected border
	 * 3. If this cell is selected and the table does not have focus, use the non-focus selected border
	 * 4. If none of the above then use the no border. 
	 * @param hasFocus
	 * @param component
	 * @param isSelected
	 * @param tableHasFocus
	 */
	public void setCellBorder(boolean hasFocus, JComponent component, boolean isSelected, boolean tableHasFocus)
	{
		if (hasFocus)
		{
			component.setBorder(lineBorder);
		} 
		else if (isSelected && tableHasFocus)
		{
			component.setBorder(selectedBorder);
		} 
		else if (isSelected && !tableHasFocus)
		{
			component.setBorder(selectedBorderNonFocus);
		} 
		else
		{
			component.setBorder(noBorder);
		}
	}

	/**
	 * Set the foreground, background based on the selected flag.  This method is called from the renderers
	 * @param row
	 * @param component
	 * @param selected
	 * @param table
	 */
	public void setCellColor(int row, Component component, boolean selected, JTable table)
	{
		// Colours are changed only for selected cells of a non-empty table; unselected cells keep
		// whatever colours the component had.
		if (table.getRowCount() > 0)
		{
			if (selected)
			{ 
				// For the selected cell, we must take into account whether the table has focus
				if (table.hasFocus() || table.getParent().hasFocus())
				{ 
					// If the table has focus, use the selection background/foreground
					// color
					component.setBackground(selectionBackground);
				} 
				else
				{
					component.setBackground(selectionBackgroundNonFocus);
				}
				component.setForeground(selectionForeground);
			}
		}
	}
	
	/**
	 * A renderer which sets a tooltip with the port name and index of the row.
	 */
	protected class ToolTipRenderer extends SortableTable.SortableTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(	JTable table, Object value,	boolean isSelected,
			boolean hasFocus, int row, int col)
		{
			JComponent jc = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			ObjectTableModel model = (ObjectTableModel)table.getModel();
			// Assumes every row object is a Port; another row type throws ClassCastException while
			// rendering.
			Port port = (Port)model.getObjectForRow(row);
			jc.setToolTipText(createTooltip(port));
			return jc;
		}
	}
	
	/**
	 * A renderer which formats the time and date.
	 */
	protected class DateRenderer extends ToolTipRenderer
	{
		protected DateRenderer()
		{
			super();
		}

		@Override
		public Component getTableCellRendererComponent(	JTable table, Object value,	boolean isSelected,
			boolean hasFocus, int row, int col)
		{
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

			
			// The cast fails unless the column holds Date values; a null value would fail in
			// format().
			Date d = (Date) value;
			// A new short date and time format for the default locale is made on each call, since
			// DateFormat instances are not thread safe to share.
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			((JLabel)c).setText(df.format(d));
			return c;
		}
	}
	
	/**
	 * A renderer which is for boolean values
	 */
	protected class BooleanRenderer extends ToolTipRenderer
	{
		protected BooleanRenderer()
		{
			super();
		}

		@Override
		public Component getTableCellRendererComponent(	JTable table, Object value,	boolean isSelected,
			boolean hasFocus, int row, int col)
		{
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

			c.setBackground(Color.WHITE);
			setCellBorder(hasFocus, (JComponent) c, isSelected, table.hasFocus());
			return c;
		}
	}
	
	/**
	 * Label Icon Renderer
	 */
	public class PortIconRenderer extends SortableTable.DefaultImageRenderer
	{
		public PortIconRenderer(int alignment)
		{
			super(alignment);
		}

		@Override
		public Component getTableCellRendererComponent(
		    JTable table,
		    Object value,
		    boolean isSelected,
		    boolean hasFocus,
		    int row,
		    int col) {
		    ImageIcon image = null;
		    // The value must be a String; a null or non-String value throws while rendering.
		    String stringValue = (String)value;
		    String colortip = "color code";
			// Codes 1 to 4 map to open, closed, authenticating and insecure; any other string
			// shows the fail icon.
			if(stringValue.toString().equalsIgnoreCase("1"))
			{
				image = image_openport;
				colortip = "open";
			}
			else if (stringValue.toString().equalsIgnoreCase("2"))
			{
				image = image_closedport;
				colortip = "closed";
			}
		   else if (stringValue.toString().equalsIgnoreCase("3"))
		    {
		    	image = image_authport;
		    	colortip = "authenticating";
		    }
		   else if (stringValue.toString().equalsIgnoreCase("4"))
		    {
		    	image = image_insecuredport;
		    	colortip = "insecured";
		    }
			else
			{
				image = image_failport;
				colortip = "failed";
			}
		  JLabel component =
		      (JLabel) super.getTableCellRendererComponent(
		            table, image, isSelected, hasFocus, row, col);
		  component.setToolTipText(colortip);
		  return component;
		}
	}
	
	/**
	 * Label Icon Renderer
	 */
	public class SecurityIconRenderer extends SortableTable.DefaultImageRenderer
	{
		public SecurityIconRenderer(int alignment)
		{
			super(alignment);
		}

		@Override
		public Component getTableCellRendererComponent(
		    JTable table,
		    Object value,
		    boolean isSelected,
		    boolean hasFocus,
		    int row,
		    int col) {
		    ImageIcon image = null;
		    String stringValue = (String)value;
		    String locktip = "security code";
			// Only the exact word "Secure", in any case, shows the secure icon; every other string
			// shows insecure.
			if(stringValue.toString().equalsIgnoreCase("Secure"))
			{
				image = image_secure;
				locktip = "Secured";
			}
			else
			{
				image = image_insecure;
				locktip = "Insecured";
			}
		  JLabel component =
		      (JLabel) super.getTableCellRendererComponent(
		            table, image, isSelected, hasFocus, row, col);
		  component.setToolTipText(locktip);
		  return component;
		}
	}
	
	//mapping QoS values {0..7, -2, -3} to their display strings
	public class QosMapRenderer extends SortableTable.SortableTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(	JTable table, Object value,	boolean isSelected,
			boolean hasFocus, int row, int col)
		{
			String mapQosString = null;
			// The created instance is discarded; the mapping is called statically below.
			new AccMgrQosMap();
			// The value must be a non-null String; "-2" and "-3" are matched by their decimal
			// text.
			String stringValue = (String)value;
			
			if(stringValue.toString().equalsIgnoreCase("0"))
				mapQosString = AccMgrQosMap.mapQosIntToString(0);
			else if(stringValue.toString().equalsIgnoreCase("1"))
				mapQosString = AccMgrQosMap.mapQosIntToString(1);
			else if (stringValue.toString().equalsIgnoreCase("2"))
				mapQosString = AccMgrQosMap.mapQosIntToString(2);
			else if (stringValue.toString().equalsIgnoreCase("3"))
				mapQosString = AccMgrQosMap.mapQosIntToString(3);
			else if (stringValue.toString().equalsIgnoreCase("4"))
				mapQosString = AccMgrQosMap.mapQosIntToString(4);
			else if (stringValue.toString().equalsIgnoreCase("5"))
				mapQosString = AccMgrQosMap.mapQosIntToString(5);
			else if (stringValue.toString().equalsIgnoreCase("6"))
				mapQosString = AccMgrQosMap.mapQosIntToString(6);
			else if (stringValue.toString().equalsIgnoreCase("7"))
				mapQosString = AccMgrQosMap.mapQosIntToString(7);
			else if (stringValue.toString().equalsIgnoreCase(String.valueOf(-3)))
				mapQosString = AccMgrQosMap.mapQosIntToString(-3);
			else if (stringValue.toString().equalsIgnoreCase(String.valueOf(-2)))
				mapQosString = AccMgrQosMap.mapQosIntToString(-2);
			else
				mapQosString = "Unknown";
			
			// The mapped text, not the raw code, is passed on, so unmatched codes show "Unknown".
			JComponent component =
			      (JComponent) super.getTableCellRendererComponent(
			            table, mapQosString, isSelected, hasFocus, row, col);
		  return component;
		}
	}

}
