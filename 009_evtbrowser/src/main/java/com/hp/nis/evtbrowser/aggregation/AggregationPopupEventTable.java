package com.hp.nis.evtbrowser.aggregation;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.evtbrowser.common.BaseEventTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

/**
 * Popup JTable for viewing specific Groups of {@link AggregationEvent}s.
 *
 * Double clicks on a cell are handled as single clicks.
 * 
 */
public class AggregationPopupEventTable extends BaseEventTable
{

	private static final int DOUBLE_CLICK_COUNT = 2;
	
    public AggregationPopupEventTable(TableModel model, PropertyDB config)
    {
        super(model, config);
    }
    

    /**
     * Processes Mouse Events for the Table.
     * 
     * Ignore Double click events for Popup table.
     */
    @Override
    public void processMouseEvent(MouseEvent event)
    {
    	Point pnt = event.getPoint();
    	int row = rowAtPoint(pnt);
    	int col = columnAtPoint(pnt);
    	
    	int id = event.getID();
    	int clickCount = event.getClickCount();
    	
    	// Only double clicks that land on a cell are rewritten; clicks outside any row or column
    	// pass through unchanged.
    	if (row != -1 && col != -1 && clickCount == DOUBLE_CLICK_COUNT)
    	{
    		//Process this event as Single Click and not the Default Double Click
    		event = new MouseEvent( 
    					(Component)event.getSource(), 
    					id, 
    					event.getWhen(), 
    					event.getModifiers(), 
    					pnt.x, 
    					pnt.y, 
    					1, 
    					false, 
    					1 );
    	}
        super.processMouseEvent(event);
    }
}
