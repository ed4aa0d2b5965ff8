package com.hp.nis.evtbrowser.aggregation;

import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.evtbrowser.common.EventPageController;
import com.hp.nis.evtbrowser.common.sql.EventDataRetriever;
import com.hp.nis.gui.paging.PagableSortableTableModel;

import java.util.List;

import javax.swing.JTable;

/**
 * This controller is responsible for paging through {@link AggregationEvent}
 * groups and updating the table model.
 *
 *
 */
public class AggregationEventPageController extends EventPageController
{

	/**
	 * Default value for Aggregation Column row grouping defaults to
	 * Severity.
	 */
	private EventColumn aggColumn = EventColumn.SEVERITY;
	
    public AggregationEventPageController(JTable table,
        EventDataRetriever eventDataRetriever, String dataType)
    {
        super(table, eventDataRetriever, dataType);
    }

    @Override
    /**
     * Updates the JTable paging with results.
     */
    public void updatePresentedData()
    {
        // clear the table selections before the model contents change
        if (pageTable.getSelectedRowCount() > 0)
        {
            // change the selection first so the selection indices are not
            // left hanging while the model contents are changing out
            pageTable.changeSelection(0, 0, false, false);
            pageTable.clearSelection();
        }

        // Update Table with column for Aggregation Data
        ((AggregatedEventTableModel)pageTable.getModel()).updateAggregationColumnHeader(aggColumn);
        
        //Update the cell renderer for Column
        ((AggregatedEventTable)pageTable).updateCellRender(aggColumn);
        
        // update the model
        List newRows = currentPageContext.getPageData();

        ((PagableSortableTableModel)pageTable.getModel()).replaceAll(newRows);

        // repaint table header to ensure the sort indicators paint properly
        pageTable.getTableHeader().repaint();

        // applySort is reset before sorting so a later refresh does not sort again unless it is
        // set anew.
        if (applySort)
        {
            // Apply any needed sort reordering in the model so that the
            // table keeps a proper sort order relative to the current
            // page/sort column/sort direction configuration.

            // reset apply sort flag
            applySort = false;

            // do sort in place
            ((PagableSortableTableModel)pageTable.getModel()).sort(sortColumn,
                sortDirection);

            // table sort indicator icon is set up in the model for us.
            // So just repaint.
            pageTable.getTableHeader().repaint();
        }
    }
    
    /**
     * Changes the Aggregation Column used when presenting data.
     * 
     * @param aggregationCol - Column Selected to be displayed as an Aggregation
     */
    public void updateAggregationColumn(EventColumn aggregationCol)
    {
    	// Takes effect only on the next updatePresentedData call; nothing is repainted here.
    	this.aggColumn = aggregationCol;
    }
}
