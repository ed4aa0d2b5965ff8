/*
 * Table for device access rows, built on NavObjectTable, that installs custom cell renderers.
 * Column 0 uses ColRenderer. Columns 7 and 8 use PercentRenderer, which turns an Integer
 * percentage into one of eleven ten-percent icons and shows the exact number in a tooltip.
 * setCellBorder and setCellColor set borders and colors from selection and focus; BooleanRenderer
 * uses setCellBorder.
 */
package com.hp.nis.accessmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.NavObjectTable;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.Port;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class DeviceAccessTable extends NavObjectTable {

    /**
     * Bundle for the percentage icons and the "percent" word in the tooltips.
     */
    static final Resource m_res = new Resource("com.hp.nis.accessmgr.client.resource.DeviceAccessTable");
  
    /**
     * One icon per ten-percent band, from 100 down to 00; PercentRenderer chooses among them.
     */
    static final ImageIcon image_portAccess100 = m_res.getImage("icon_portAccess100");
    static final ImageIcon image_portAccess90 = m_res.getImage("icon_portAccess90");
    static final ImageIcon image_portAccess80 = m_res.getImage("icon_portAccess80");
    static final ImageIcon image_portAccess70 = m_res.getImage("icon_portAccess70");
    static final ImageIcon image_portAccess60 = m_res.getImage("icon_portAccess60");
    static final ImageIcon image_portAccess50 = m_res.getImage("icon_portAccess50");
    static final ImageIcon image_portAccess40 = m_res.getImage("icon_portAccess40");
    static final ImageIcon image_portAccess30 = m_res.getImage("icon_portAccess30");
    static final ImageIcon image_portAccess20 = m_res.getImage("icon_portAccess20");
    static final ImageIcon image_portAccess10 = m_res.getImage("icon_portAccess10");
    static final ImageIcon image_portAccess00 = m_res.getImage("icon_portAccess00");
       
    
    /**
     * Typed reference to the model, so getTableModel can return a DeviceAccessTableModel without a
     * cast.
     */
    private DeviceAccessTableModel m_tmodel;
    
   public DeviceAccessTable(DeviceAccessTableModel model, PropertyDB config, NavSelector sel) {
        super(model, config, sel);       
        // Column 0 gets its renderer here; setupCellRenderers then installs the rest and can be
        // overridden.
        setCellRenderer(new ColRenderer(),0);        
        setupCellRenderers();       
        m_tmodel = model;      
    }   

    protected void setupCellRenderers()
    { 
        // Both percentage columns are centered and rendered as band icons.
        setCellRenderer(new PercentRenderer(SwingConstants.CENTER),7);      
        setCellRenderer(new PercentRenderer(SwingConstants.CENTER),8);      
       
    }    
    
   /**
    * Builds an HTML snippet with the port's name and number on separate lines.
    */
   private String createTooltip(Port port)
    {
        StringBuffer sb = new StringBuffer(8);
        
        sb.append("<html>");
        sb.append("<b>Port Name:</b> " + port.getPortName());   
        sb.append("<br>");
        
        sb.append("<b>Index:</b> " + port.getPortNumber());   
        sb.append("<br>");
       
           
        return sb.toString();       
    } 
   
   public void processMouseEvent(MouseEvent event)
    {       
      //  The row where the mouse is

        Point pnt = event.getPoint();
        int row = rowAtPoint(pnt);
              
        event.getID();
      
        // rowAtPoint returns -1 outside any row, so this guard keeps getValueAt from receiving -1.
        if (row != -1)
        {
            Object o = getModel().getValueAt(row, 0);

            if (o instanceof NavObjectTableCell)
            {               
                ((NavObjectTableCell) o).getNavObject();             
            }
        }
        // Always passes the event to the superclass, so normal mouse handling runs whatever the
        // checks above find.
        super.processMouseEvent(event);
    }  
    
    public com.hp.nis.accessmgr.client.DeviceAccessTableModel getTableModel()
    {
        return m_tmodel;
    }    
  
    /**
     * The cases are checked in priority order. The focused cell gets the line border, then a
     * selected cell gets the border for a focused or an unfocused table, and any other cell gets
     * no border.
     */
    public void setCellBorder(boolean hasFocus, JComponent component, boolean isSelected, boolean tableHasFocus)
    {
        if (hasFocus )
        {   
            component.setBorder(lineBorder); 
                 
        }
        else if (isSelected && tableHasFocus)
        {   
            component.setBorder(selectedBorder);
        }
        else if (isSelected && (tableHasFocus == false))
        {   
           component.setBorder(selectedBorderNonFocus);  
        }
        else
        {                
            component.setBorder(noBorder);
        }                          
    }
    /**
     * Only selected rows are recolored; unselected rows keep whatever the renderer set. Focus on
     * the table's parent counts as focus, so the focused selection color still applies in that
     * case.
     */
    public void setCellColor(int row, Component component, boolean selected, JTable table)
    {
        if (table.getRowCount() > 0 && selected)
        {       
            if (table.hasFocus() || table.getParent().hasFocus())
            {              
                component.setBackground(selectionBackground);
            }
            else
            {
                component.setBackground(selectionBackgroundNonFocus);
            }
            component.setForeground(selectionForeground);
        }
    }   
   
    /**
     * Pass-through that subclasses extend.
     */
    protected class ToolTipRenderer extends SortableTable.SortableTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int row, int col)
        {
            JComponent jc = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        
            return jc;
        }
    }
    
    protected class BooleanRenderer extends ToolTipRenderer
    {
        protected BooleanRenderer()
        {
            super();
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            // Forces a white background even on selected rows; the border still shows selection
            // and focus.
            c.setBackground(java.awt.Color.WHITE);
            setCellBorder(hasFocus, (JComponent) c, isSelected, table.hasFocus());
            return c;
        }
    }
    
    protected class TextColorRenderer extends  ToolTipRenderer
    {
        protected TextColorRenderer()
        {
            super();
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
                        
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        }
    }    
    
    /**
     * Expects the cell value to be an Integer, since it is cast without a check.
     */
    protected class PercentRenderer extends  SortableTable.DefaultImageRenderer
    {
   
        public PercentRenderer(int alignment)
        {
            super(alignment);           
        }
           
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int col )
  {
       
      ImageIcon image=null;
      // Integer division gives the band: 100 gives 10, 87 gives 8 and 45 gives 4. Values above 109
      // or at or below -10 match no case and leave image null.
      switch(((Integer) value).intValue()/10)
      {
          case 10:  image =image_portAccess100;
                      break;      
          case 9: image = image_portAccess90;
              break;
          case 8:image = image_portAccess80;
              break;
          case 7:image = image_portAccess70;
              break;
          case 6:image = image_portAccess60;
              break;
          case 5:image = image_portAccess50;
              break;
          case 4:image = image_portAccess40;
              break;
          case 3:image =image_portAccess30;
              break;
          case 2:image = image_portAccess20;
              break;
          case 1:image =image_portAccess10;
              break;
          case 0:image = image_portAccess00;
              break;
      }
      int nval = ((Integer) value).intValue();
      // Values 1 to 9 fall into band 0 but are shown with the 10 icon, so a nonzero percentage
      // never looks like zero. For example, 5 gives 5/10 = 0, which is then replaced by the 10
      // icon.
      if (nval > 0 && nval < 10)
      {
          image = image_portAccess10;
      }
     
        // The image renderer receives the icon, not the number; the number appears only in the
        // tooltip.
        JComponent component = (JComponent) super.getTableCellRendererComponent(table, image, isSelected, hasFocus, row, col);       
     
        // The tooltip is, for example, "87 " followed by the bundle's "percent" text.
        component.setToolTipText(new String(((Integer)value).toString() + " " +  m_res.getString("percent")));     
        return component ;
  }     
 }
    
  /**
   * Pass-through renderer installed on column 0 by the constructor.
   */
  public static class ColRenderer extends NavObjectTable.NavObjectTableCellRenderer {  
    
    public ColRenderer() {
           super();      
    } 

    public Component getTableCellRendererComponent(JTable table, 
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {       
         return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }   
  }
}
