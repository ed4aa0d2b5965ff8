package com.hp.nis.evtbrowser.common.sql;

import com.hp.clay.ConnectionContext;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.gui.paging.database.PageContext;
import com.hp.nis.gui.paging.database.PageDefinition;
import com.hp.nis.model.events.sql.EvtDbConn;
import com.hp.nis.model.events.sql.ResultSetConverter;
import com.hp.nis.model.events.sql.SelectCountResultSetConverter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility to update data, fill select paging data and fill row count.
 */
public class EventDataRetriever
{
    /**
     * Used only by processRowCount to read the single count value.
     */
    ResultSetConverter defaultConverter = new SelectCountResultSetConverter();
    ResultSetConverter m_converter;

    public EventDataRetriever()
    {
        // With no converter, processPage passes null to doQuery.
        this(null);
    }

    public EventDataRetriever(ResultSetConverter converter)
    {
        this.m_converter = converter;
    }

    /**
     * Processes an update request against the event browser database.
     *
     * @throws java.sql.SQLException
     *          the SQLException
     */
    public static int processUpdateRequest(String className, String updateString, String statement, Object... params) throws SQLException
    {
        ConnectionContext ctx = EventBrowserComponent.getEventBrowserDbContext();
        return EvtDbConn.doUpdate(className, statement, updateString, ctx, params);
    }

    /**
     * Retrieves the data for the currently selected page range, and loads it into the pageContext.
     *
     * @param def     The page definition
     * @param context The page context
     * @throws java.sql.SQLException
     *          the SQLException
     */
    public void processPage(PageDefinition def, PageContext context) throws SQLException
    {
        // "noQuery" is the sentinel from AgentAddressManager meaning no agents are selected; an
        // empty page is filled without touching the database.
        if(def.getWhereQueryString().equals(EventSqlHelper.HIDDEN_QUERY_NOTHING))
        {
            context.fillPageData(new ArrayList(0));
        }
        else
        {
            Object[] paramList = def.getParamList();
            Object[] limitParams = context.getLimitParams();

            if(paramList != null && paramList.length > 0)
            {
                // The two limit parameters are appended after the filter parameters, so the paging
                // placeholders must come last in the query SQL.
                paramList = Arrays.copyOf(paramList, paramList.length + 2);
                paramList[paramList.length - 2] = limitParams[0];
                paramList[paramList.length - 1] = limitParams[1];
            }
            else
            {
                paramList = limitParams;
            }

            String sql = def.getQuerySql();
            String statementName = def.getStatementName();

            ConnectionContext ctx = EventBrowserComponent.getEventBrowserDbContext();
            List data = (List)EvtDbConn.doQuery(getClass().getName(), statementName, m_converter, sql, ctx, paramList);
            if(data == null)
            {
                // A null result is treated as an empty page.
                data = new ArrayList();
            }
            context.fillPageData(data);
        }
    }

    /**
     * Retrieves the total row count stored with the database.
     *
     * @param def     The page definition
     * @param context The page context
     * @throws java.sql.SQLException
     *          the SQLException
     */
    public void processRowCount(PageDefinition def, PageContext context) throws SQLException
    {
        Integer totRowCount;
        if(def.getWhereQueryString().equals(EventSqlHelper.HIDDEN_QUERY_NOTHING))
        {
            context.updateTotalRowCount(0);
        }
        else
        {
            Object[] paramList = def.getParamList();
            ConnectionContext ctx = EventBrowserComponent.getEventBrowserDbContext();
            // Count queries get only the filter parameters, since they have no paging limits.
            totRowCount = (Integer)EvtDbConn.doQuery(getClass().getName(), def.getCountStatementName(), defaultConverter, def.getCountSql(), ctx, paramList);
            if(totRowCount == null)
            {
                // A null count is reported as zero rows.
                totRowCount = 0;
            }
            context.updateTotalRowCount(totRowCount);
        }
    }
}
