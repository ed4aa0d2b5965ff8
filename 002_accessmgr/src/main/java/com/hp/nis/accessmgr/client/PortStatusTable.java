package com.hp.nis.accessmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.CustomizedTable;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.Port;
import com.hp.phluid.Resource;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

/*
 * PortStatusTable is the table which lists the ports and 
 * their status for the selected device.
 */
public class PortStatusTable extends CustomizedTable
{
	/**
	 * Kept for getTableModel(); assigned only after setupCellRenderers() has run in the
	 * constructor.
	 */
	private PortStatusTableModel m_tblmodel;

	// resource bundle
	final static Resource m_res = new Resource("com.hp.nis.accessmgr.client.resource.PortAccessTable");
	private Tracer  m_tracer;
	
	// Icons
	final static ImageIcon image_openport         = m_res.getImage("icon_authState_open");
	final static ImageIcon image_downport         = m_res.getImage("icon_authState_down");
	final static ImageIcon image_failport         = m_res.getImage("icon_authState_fail");
	// Literals for port status
	final static String PORT_STATUS_UP = "up";
	final static String PORT_STATUS_DOWN = "down";
	final static String PORT_STATUS_UNKNOWN = "Unknown";
	
	// Device type this table created for
	public int deviceType = 0;
	
	/*
	 * Constructor - called to create the Status table.
	 */
	public PortStatusTable(PortStatusTableModel tbmodel, PropertyDB configDB, int devType)
	{
		super(tbmodel, configDB);

		// The tracer must be set before setupCellRenderers(), because each PortIconRenderer
		// constructor traces through m_tracer.
		m_tracer = AccessMgrClientComponent.getInstance().getTracer();
		m_tracer.trace(5,"PortStatusTable::PropertyDB configDB");
        m_tracer.trace(5, configDB.toString());
        
        // deviceType must be set before setupCellRenderers(), which reads it to choose the status
        // column; any other value than 1 or 2 leaves the default renderers in place.
        deviceType = devType;
        
		setupCellRenderers();
		m_tblmodel = tbmodel;
	}
	
	/**
	 * Get the backing model for this table
	 * @return backing model
	 */
	public PortStatusTableModel getTableModel()
	{
		return m_tblmodel;
	}
	
	/**
	 * Configure how the cells should be rendered in the table.
	 */
	protected void setupCellRenderers()
	{
		// Set up specialized rendering for the status column.
		
		// For Device = port type or Multiple port type
		if(deviceType == PortStatusContentPanel.ICDEVICEOBJECT)
			// Column 2 is the "Access Status" column
			setCellRenderer(new PortIconRenderer(JLabel.LEFT), 2);
		
		// Both branches pass 2 as the alignment; only the column index differs with the device
		// type.
		if(deviceType == PortStatusContentPanel.GROUPNAVOBJECT)
			// Column 3 is the "Status" column
			setCellRenderer(new PortIconRenderer(JLabel.LEFT), 3);
	}
	
	/**
	 * Creates the tool tip that will display on mouse over inside
	 * the table cells.
	 * @param port
	 * @return <em>String</em> tooltip string 
	 */
	private String createTooltip(Port port)
	{
		// The capacity of 8 is only an initial size; the buffer grows as the name and index are
		// appended.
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
	 * A renderer which sets a tooltip with the port name and index of the row.
	 */
	protected class ToolTipRenderer extends SortableTable.SortableTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(	JTable table, Object value,	boolean isSelected,
			boolean hasFocus, int row, int col)
		{
			// The row is the view row as passed by the table and is looked up in the model without
			// conversion, so it assumes the model order matches the view.
			JComponent jc = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			ObjectTableModel model = (ObjectTableModel)table.getModel();
			Port port = (Port)model.getObjectForRow(row);
			jc.setToolTipText(createTooltip(port));
			return jc;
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

			// A white background is forced on every call, so selection colour never shows in these
			// cells; only the border marks selection and focus.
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
			m_tracer.trace(5,"PortStatusTable::PortIconRenderer");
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
		    String colortip = "";
			
			// For Device = port type or Multiple port type the ToolTip should show the 
			// full Status text
			
			// Set default image and tool tip
			image = image_failport;
			// Any value that matches neither rule below, including null or another type, falls
			// through to the fail icon with the "Unknown" tip.
			colortip = PORT_STATUS_UNKNOWN;
			
			if(value instanceof String)
			{
				// String status is compared without regard to case, so "UP" and "up" both give the
				// open icon.
				if( ((String)value).equalsIgnoreCase(PORT_STATUS_UP))
				{
					image = image_openport;
					colortip = "Up";
				}
				else if( ((String)value).equalsIgnoreCase(PORT_STATUS_DOWN))
				{
					image = image_downport;
					colortip = "Down";
				}
			}
			else if(value instanceof Integer)
			{
				int portStat = ((Integer)value).intValue();
				
				// SNMP port state: 2 is up, 1 is down
				if(portStat == 2)
				{
					image = image_openport;
					colortip = "Up";
				}
				else if(portStat == 1)
				{
					image = image_downport;
					colortip = "Down";
				}
			}

		  // The icon, not the raw value, is passed to the image renderer, so the cell shows no
		  // text; the status text appears only in the tooltip.
		  JLabel component =
		      (JLabel) super.getTableCellRendererComponent(
		            table, image, isSelected, hasFocus, row, col);
		  component.setToolTipText(colortip);
		  return component;
		}
	}
	
}
