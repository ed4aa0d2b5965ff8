// Stand-in for the host platform's class.
package com.hp.nis.gui.paging.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a paged view is: page size, total rows, current page and the page move asked for; and the
 * rows of the page fetched.
 */
public class PageContext {
    private int m_pageSize;
    private long m_totalRows;
    private int m_pageNumber = 1;
    private int m_goToPage = 1;
    private PageDefinition.ACTION m_action = PageDefinition.ACTION.FIRST;
    private List m_pageData = new ArrayList();

    public PageContext(int pageSize) {
        m_pageSize = Math.max(1, pageSize);
    }

    public void updatePageAction(PageDefinition.ACTION action) {
        m_action = action;
    }

    public void updateGoToPageNumber(int page) {
        m_goToPage = page;
    }

    /** Sets the total and works out the page the move asked for lands on. */
    public void updateTotalRowCount(long total) {
        m_totalRows = total;
        int last = getTotalNumPages();
        switch (m_action) {
        case FIRST:
            m_pageNumber = 1;
            break;
        case NEXT:
            m_pageNumber++;
            break;
        case PREVIOUS:
            m_pageNumber--;
            break;
        case LAST:
            m_pageNumber = last;
            break;
        case GOTOPAGE:
            m_pageNumber = m_goToPage;
            break;
        default:
            break;
        }
        m_pageNumber = Math.max(1, Math.min(m_pageNumber, last));
    }

    /** The limit parameters of the current page: row offset, row count. */
    public Object[] getLimitParams() {
        return new Object[] { Integer.valueOf(getRowStartValue()), Integer.valueOf(m_pageSize) };
    }

    public void fillPageData(List data) {
        m_pageData = data;
    }

    public List getPageData() {
        return m_pageData;
    }

    public int getPageNumber() {
        return m_pageNumber;
    }

    public int getTotalNumPages() {
        return (int) Math.max(1, (m_totalRows + m_pageSize - 1) / m_pageSize);
    }

    /** The offset of the first row of the current page. */
    public int getRowStartValue() {
        return (m_pageNumber - 1) * m_pageSize;
    }

    public long getTotalRowCount() {
        return m_totalRows;
    }

    public int getPageSize() {
        return m_pageSize;
    }

    public void updatePageSize(int size) {
        m_pageSize = Math.max(1, size);
    }
}
