/*
 * Drives paging of an event table: each navigation call records the requested page action in the
 * shared page context, then has the data retriever count the rows and fill that page using the
 * current page definition, turning SQL failures into paging exceptions. The definition holds the
 * where clause and its parameters, while the context holds page number, size, totals and fetched
 * rows. Showing the data is a separate step: updatePresentedData copies the context's rows into
 * the table model and applies any header sort queued by setPageHeaderSort. Both setters must be
 * called before navigation or presentation, because only getWhereClause checks for a missing
 * definition and nothing checks for a missing context.
 */
package com.hp.nis.evtbrowser.common;

import com.hp.nis.evtbrowser.common.sql.EventDataRetriever;
import com.hp.nis.gui.paging.PagableSortableTableModel;
import com.hp.nis.gui.paging.PageControlException;
import com.hp.nis.gui.paging.database.DbPageController;
import com.hp.nis.gui.paging.database.PageContext;
import com.hp.nis.gui.paging.database.PageDefinition;

import java.sql.SQLException;
import java.util.List;

import javax.swing.JTable;

/**
manipulation of a page controllable table
*/
public class EventPageController implements DbPageController {

    /**
     * Default display name, used by the two-argument constructor.
     */
    private static final String DATA_TYPE_NAME = "events";
    private EventDataRetriever dRetriever;
    protected JTable pageTable;
    protected PageDefinition currentPageDef;
    protected PageContext currentPageContext;
    private String dataTypeForDisplay;

    /**
     * Leaves the table, retriever and display name null, and the page objects stay unset until the
     * setters are called.
     */
    public EventPageController() {
    }

    /**
     use when the data manipulation you will do on a page could be on any sort of info

     @param table
     @param retriever
     */
    public EventPageController(JTable table, EventDataRetriever retriever) {
        this(table, retriever, DATA_TYPE_NAME);
    }

    /**
     use if you know the general event type you are getting (just FYI for the user-a pretty string to display)

     @param table
     @param retriever
     @param dataType
     */
    public EventPageController(JTable table, EventDataRetriever retriever, String dataType) {
        pageTable = table;
        dRetriever = retriever;
        dataTypeForDisplay = dataType;
    }

    public void setPageDefinition(PageDefinition definition) {
        currentPageDef = definition;
    }

    public void setPageContext(PageContext context) {
        currentPageContext = context;
    }

    public String getWhereClause() {
        return (currentPageDef == null) ? null : currentPageDef.getWhereQueryString();
    }

    public Object[] getWhereParams() {
        // Unlike getWhereClause, this has no null check, so a page definition must already be set.
        return (currentPageDef.getParamList());
    }

    public void updateWhereClause(String clause, Object[] params) {
        currentPageDef.updateWhereClause(clause, params);
    }

    public void getFirstPage() throws PageControlException {
        currentPageContext.updatePageAction(PageDefinition.ACTION.FIRST);
        retrieveData();
    }

    public void getNextPage() throws PageControlException {
        currentPageContext.updatePageAction(PageDefinition.ACTION.NEXT);
        retrieveData();
    }

    public void getPreviousPage() throws PageControlException {
        currentPageContext.updatePageAction(PageDefinition.ACTION.PREVIOUS);
        retrieveData();
    }

    public void getLastPage() throws PageControlException {
        currentPageContext.updatePageAction(PageDefinition.ACTION.LAST);
        retrieveData();
    }

    public void getGoToPage(int pageNum) throws PageControlException {
        currentPageContext.updatePageAction(PageDefinition.ACTION.GOTOPAGE);
        // The action and the target number are both stored in the context before retrieveData
        // passes it to the retriever.
        currentPageContext.updateGoToPageNumber(pageNum);
        retrieveData();
    }

    public void refetchCurrentPage() throws PageControlException {
        currentPageContext.updatePageAction(PageDefinition.ACTION.REFRESH);
        retrieveData();
    }

    public void updatePresentedData() {
        // Moves the selection to the first cell and then clears it, so that no selected row from
        // the old page remains when the model's rows are replaced.
        if (pageTable.getSelectedRowCount() > 0) {
            pageTable.changeSelection(0, 0, false, false);
            pageTable.clearSelection();
        }

        // Reads the rows stored by the last fetch; this method fetches nothing itself.
        List newRows = currentPageContext.getPageData();
        ((PagableSortableTableModel) pageTable.getModel()).replaceAll(newRows);
        // A queued header sort is applied once to the new rows, then the flag is cleared so that
        // later presentations do not sort again.
        if (applySort) {
            applySort = false;
            ((PagableSortableTableModel) pageTable.getModel()).sort(sortColumn, sortDirection);
            // updates sort graphics in header
            pageTable.getTableHeader().repaint();
        }
    }

    public int getCurrentPageNumber() {
        return currentPageContext.getPageNumber();
    }

    public int getTotalPossiblePages() {
        return currentPageContext.getTotalNumPages();
    }

    public int getStartRowNumber() {
        return currentPageContext.getRowStartValue();
    }

    public long getTotalNumberOfRows() {
        return currentPageContext.getTotalRowCount();
    }

    public int getPageSize() {
        return currentPageContext.getPageSize();
    }

    public void updatePageSize(int pageSizeToUse) {
        currentPageContext.updatePageSize(pageSizeToUse);
    }

    public String getDataTypeName() {
        return dataTypeForDisplay;
    }

    /**
     * The row count is processed before the page, both with the same definition and context. An
     * SQLException is rethrown as a PageControlException that carries only its message.
     */
    private void retrieveData() throws PageControlException {
        try {
            dRetriever.processRowCount(currentPageDef, currentPageContext);
            dRetriever.processPage(currentPageDef, currentPageContext);
        }
        catch (SQLException sqe) {
            throw new PageControlException(sqe.getMessage());
        }
    }

    // pending header sort, applied when the next page data is presented
    protected boolean applySort = false;
    protected int     sortColumn;
    protected boolean sortDirection;

    /**
     * Only queues the sort, which takes effect on the next updatePresentedData call. For example,
     * setPageHeaderSort(2, true) followed by getNextPage and updatePresentedData sorts the newly
     * fetched page by column 2.
     */
    public void setPageHeaderSort(int sortColumn, boolean sortDirection) {
        this.sortColumn    = sortColumn;
        this.sortDirection = sortDirection;
        applySort          = true;
    }

}
