// Stand-in for the host platform's class.
package com.hp.nis.gui.paging.database;

import com.hp.nis.gui.paging.PageControlException;

/** Moves a paged view through the pages of a database query. */
public interface DbPageController {
    void setPageDefinition(PageDefinition definition);

    void setPageContext(PageContext context);

    void getFirstPage() throws PageControlException;

    void getNextPage() throws PageControlException;

    void getPreviousPage() throws PageControlException;

    void getLastPage() throws PageControlException;

    void getGoToPage(int page) throws PageControlException;

    void refetchCurrentPage() throws PageControlException;

    /** Shows the rows of the page fetched (called on the event thread). */
    void updatePresentedData();

    int getCurrentPageNumber();

    int getTotalPossiblePages();

    int getStartRowNumber();

    long getTotalNumberOfRows();

    int getPageSize();

    String getDataTypeName();
}
