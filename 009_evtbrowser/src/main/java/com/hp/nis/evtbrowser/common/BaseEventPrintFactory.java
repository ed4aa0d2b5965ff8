package com.hp.nis.evtbrowser.common;

import com.hp.nis.gui.DefaultPrintFactory;
import com.hp.nis.gui.PrintImageRenderer;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.gui.paging.PagableSortableTable;
import com.hp.nis.model.Agent;
import com.hp.nis.model.events.BaseEvent;
import com.hp.nis.util.PrintRendererIF;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.java4less.rreport.RObject;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.EnumSet;

/**
 * Class to contains Printing related Custom Renders for Print Data.
 */
public class BaseEventPrintFactory extends DefaultPrintFactory
{
	
    public BaseEventPrintFactory(PagableSortableTable table, String title)
    {
		super(table, title);
	}
    
    /**
     * Gets the Custom Renderer for a given column.
     * 
     * 
     * @return PrintRendererIF Custom Render if any defined for column
     */
    public PrintRendererIF getColumnRenderer(int col)
    {
        AbstractEventTableModel tableModel = ((AbstractEventTableModel)m_table
            .getModel());
        // getColumnIndex returns -1 for columns missing from the tab, and a column index is never
        // -1, so missing columns never match.
        int sevCol = tableModel.getColumnIndex(EventColumn.SEVERITY);
        int statusCol = tableModel.getColumnIndex(EventColumn.ACKNOWLEDGE);
        
        int categoryCol = tableModel.getColumnIndex(EventColumn.CATEGORY);
        int originCol = tableModel.getColumnIndex(EventColumn.ORIGIN);
        int agentCol = tableModel.getColumnIndex(EventColumn.AGENT);
        
        if (col == sevCol)
        {
            return new EventSeverityRenderer();
        } 
        else if (col == statusCol)
        {
            return new EventStatusRenderer();
        } 
        else if (col == categoryCol)
        {
        	return new EventCategoryRenderer();
        }
        else if (col == originCol)
        {
        	return new EventOriginPrintRenderer();
        }
        else if (col == agentCol)
        {
        	return new EventAgentPrintRenderer();
        }
        else
        {
            // Returning null leaves the column to the default print rendering.
            return null;
        }
    }

    /**
     * Gets the Value of a particular cell.
     * 
     * 
     * @return Object obtained value
     */
    public Object getCellValue(int row, int col)
    {
    	AbstractEventTableModel tableModel = ((AbstractEventTableModel)m_table.getModel());
        Object o = null;

        int descriptionCol = tableModel.getColumnIndex(EventColumn.DESCRIPTION);
        if (col == descriptionCol)
        {
            // pick the value out of the model itself:
            BaseEvent ne = (BaseEvent)tableModel.getObjectForRow(row);
            o = ne.getText();
        }
        else
        {
            o = super.getCellValue(row, col);
        }

        return o;
    }

    /**
     * Function for the Cell Alignment
     * 
     * @param col
     *            Column to print
     * @return int alignment of the column
     */
    public int getCellAlignment(int col)
    {
        AbstractEventTableModel tableModel = ((AbstractEventTableModel)m_table
            .getModel());
        int align = super.getCellAlignment(col);

        // Render the acknowledge image centered.
        if (col == tableModel.getColumnIndex(EventColumn.ACKNOWLEDGE))
        {
            // An alignment of 0 centers the acknowledge image.
            align = 0;
        }

        return align;
    }
    
    /**
     * Custom EventSeverity contains the Severity Image along with
     * text.
     */
    public static class EventSeverityRenderer extends PrintImageRenderer
    {
        /**
         * Render the Identified EventSeverity image icon along with text.
         * 
         * @param g - the graphic context to paint into
         * @param px - left of where
         * @param py - top of where (in absolute coordinates)
         * @param value - the value of the column cell
         * @param rObj - report object (associated x,y,width)
         */
        public void render(Graphics g, double px, double py, Object value,
                RObject rObj)
        {
            // The cell value must be an Integer severity code; any other value throws
            // ClassCastException.
            int iStatus = ((Integer) value).intValue();
            Image img = IconFactory.getIconFor(SeverityEnum.get(iStatus)).getImage();

            // Paint icon at edge
            super.render(g, px, py, img, rObj);
            
            //Draw Text next to Icon
            String sStatus = SeverityEnum.get(iStatus).getName();
            
            int iW = img.getWidth(null);
            final FontMetrics fm = g.getFontMetrics();
            final int fH = fm.getHeight();
            // Width estimate scales the report object's width by px over its x; when rObj.x is 0
            // this divides by zero, giving an infinite or NaN double.
            int pxlWidth = (int)((px / rObj.x) * rObj.width);

            // Position text next to Image
            sStatus = trim(sStatus, pxlWidth - (iW + 1), fm);
            g.drawString(sStatus, (int) px + iW + 1, (int) py + fH);
        }
        
        String trim(String sVal, int w, FontMetrics fm)
        {
            int sW = fm.stringWidth(sVal);
            // Text narrower than the width is returned unchanged; otherwise characters are dropped
            // until the rest plus "..." fits.
            if (sW < w)
            {
                return sVal;
            }
            
            // width of the ellipsis appended to the trimmed text
            int extW = fm.stringWidth("...");

            // remove a character at a time:
            char[] chs = sVal.toCharArray();
            int n = chs.length;

            // remove the extra .. length from what is entitled to us
            w -= extW; 
            sW = fm.charsWidth(chs, 0, n);
            // Stops at n equal to 0, so a very narrow width yields just "...".
            while (sW >= w && n > 0)
            {
                n--;
                sW = fm.charsWidth(chs, 0, n);
            }

            return new String(chs, 0, n) + "...";
        }
    }
    
    /**
     * Custom Acknowledge Row Cell that contains an Acknowledged
     * Image.
     * 
     */
    public static class EventStatusRenderer extends PrintImageRenderer
    {
        /**
         * Render the acknowledge image icon.
         * 
         * @param g - the graphic context to paint into
         * @param px - left of where
         * @param py - top of where (in absolute coordinates)
         * @param value - the value of the column cell
         * @param rObj - report object (associated x,y,width)
         */
        public void render(Graphics g, double px, double py, Object value,
                RObject rObj)
        {
            /** Determine whether to draw an Ack or Unack'd image */
            boolean acked = ((Boolean) value).booleanValue();

            // Chooses the acknowledged or unacknowledged icon from the Boolean cell value; a
            // non-Boolean value throws ClassCastException.
            Image img = (acked ? EventIcons.ackedImage.getImage()
                : EventIcons.notAcked.getImage());

            super.render(g, px, py, img, rObj);
        }
    }
    
    /**
     * 
     * Renderer for printing out Event Categories.
     * 
     */
    public static class EventCategoryRenderer implements PrintRendererIF
    {
    
        /**
         * Render the category names as text.
         * 
         * @param g - the graphic context to paint into
         * @param px - left of where
         * @param py - top of where (in absolute coordinates)
         * @param value - the value of the column cell
         * @param rObj - report object (associated x,y,width)
         */
        public void render(Graphics g, double px, double py, Object value,
                RObject rObj)
        {
        	EnumSet categorySet = EventCategoriesEnum.getEnumSet((Integer) value);
            
        	// EnumSet.toString gives "[A, B]", so dropping the first and last characters leaves
        	// "A, B".
        	String cats = categorySet.toString();
        	//Remove beginning [] from return of TO_STRING
        	cats = cats.substring(1, cats.length()-1);

            final FontMetrics fm = g.getFontMetrics();
            final int fH = fm.getHeight();
            int pxlWidth = (int)((px / rObj.x) * rObj.width);

            // Draw the text
            g.drawString(cats, (int) px, (int) py + fH);
                        
        }
    }
    
    /**
     * 
     * Renderer for Printing out Event Origin information.
     */
    public static class EventOriginPrintRenderer implements PrintRendererIF
    {
        public void render(Graphics g, double px, double py, Object value,
                RObject rObj)
        {
        	String product = EventEntityEnum.get((Integer) value).getName();
            
        	final FontMetrics fm = g.getFontMetrics();
            final int fH = fm.getHeight();
            int pxlWidth = (int)((px / rObj.x) * rObj.width);

            // Draw the text
            g.drawString(product, (int) px, (int) py + fH);
        	
        }
    }
    
    /**
     * Renderer for Printing out Event Agent Name
     *
     */
    public static class EventAgentPrintRenderer implements PrintRendererIF
    {

        public void render(Graphics g, double px, double py, Object value, RObject rObj)
        {
            
            // The cell value must be a Long agent address.
            Agent agt = Agent.getAgentByAddress((Long)value);
            String agentName = agt != null ? agt.getName() : String.valueOf(value);
            
            final FontMetrics fm = g.getFontMetrics();
            final int fH = fm.getHeight();
            int pxlWidth = (int)((px / rObj.x) * rObj.width);

            // Draw the text
            g.drawString(agentName, (int) px, (int) py + fH);
        	
        }
        
        
    }
}
