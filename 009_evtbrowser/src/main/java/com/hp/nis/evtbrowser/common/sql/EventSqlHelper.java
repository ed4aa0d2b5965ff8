/*
 * Builds SQL text for the event tables and passes it, with its bind parameters, to
 * EventDataRetriever.processUpdateRequest for deletes and acknowledgements. It also builds
 * order-by, preference-lookup and aggregation where clauses. Each update statement is first given
 * a name by getCachedStatementName, so identical SQL text always maps to the same
 * prepared-statement name. Those names come from one static map and counter shared by every
 * instance and guarded by a single lock, so one instance's names are visible to all the others.
 * Bulk operations append a caller-supplied where clause, and the caller's parameters are bound
 * after any parameters this class adds itself.
 */
package com.hp.nis.evtbrowser.common.sql;

import com.hp.clay.StorableList;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.model.events.BaseEvent;
import com.hp.nis.usermgr.UserLookupClass;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventSqlHelper {
    /**
     * Returned by InterconnectDeviceManager.buildICDevWherePart when it knows no device addresses,
     * in place of a where fragment.
     */
    public static final String HIDDEN_QUERY_NOTHING = "noQuery";
    public static final String HIDDEN_QUERY_ANYTHING = "";

    private static final String UPDATE_START = "update ";
    private static final String UPDATE_SET = " set ";
    private static final String EQUAL_SIGN = "= ";
    private static final int ACKED_EVENT = 1;
    private static final int UN_ACKED_EVENT = 0;
    private static final String UPDATE_ACK_USER = " ackUser = ";
    private static final String UPDATE_ACK_TIME = " ackTime = ";
    private static final String UPDATE_END = " where uid in ";

    // Used in acknowledge all update SQL
    private static final String UPDATE_ALL_SET = " set isAcknowledged = ";
    private static final String UPDATE_ALL_USER = " ackuser = '";
    private static final String UPDATE_ALL_ACK_TIME = " acktime = ";

    private static final String BLNK_SPACE = " ";
    private static final String SINGLE_QUOTE = "'";
    private static final String COMMA = ",";
    private static final String QUESTION_MARK = "?";
    private static final String OPEN_PAREN = "(";
    private static final String CLOSE_PAREN = ")";
    private static final String DELETE_START = "delete from ";
    private static final String DELETE_END = " where uid in ";

    private static final String ORDER_BY = "order by ";
    private static final String SQL_ASCENDING = " asc";
    private static final String SQL_DESCENDING = " desc";

    private static final String PREF_DB_LOOKUP_WHERE = "where type = '";
    private static final String PREF_DB_LOOKUP_KEY1 = " and key1 = '";
    private static final String PREF_DB_LOOKUP_KEY2 = " and key2 = '";
    private static final String PREF_DB_TYPE = "userPageConfig";
    private static final String PREF_DB_ORDER = "order by key1";
    private static final String EMPTY_STRING = "";

    private static final String SQL_AND = " and ";
    private static final String WHERE_QUERY_START = "where ";

    // The reference counter is used to uniquely identify prepared results for different
    // where clauses and orderby clause.
    private static int refCount = 0;

    /**
     * Static and created once by generateClauseMap, so it is shared by all instances. It maps the
     * full SQL key to its statement name and only grows.
     */
    private static HashMap<String, String> generatedWhereClauseMap;
    private String statementNameStart;
    /**
     * Guards both the shared map and refCount, so a name is never handed out twice.
     */
    private static final Object cacheNameSyncObj = new Object();

    /**
     * The preface becomes the prefix of every statement name this instance creates, such as "evt0"
     * and "evt1" for the preface "evt".
     */
    public EventSqlHelper(String statementPreface) {
        statementNameStart = statementPreface;
        generateClauseMap();
    }

    /**
     * This method sets up a cache to keep track of the prepared statements we want
     * to cache in the SQL driver. So the method either returns a match or generates
     * a new key / value pair to represent the cached statement.
     *
     * @param whereClause - sql where clause string.
     * @param orderBy     - sql orderby clause. This can be null or ""
     */
    public String getCachedStatementName(String whereClause, String orderBy) {
        // A null orderBy and an empty one give the same key. When a key is already present, the
        // stored name is returned even if another instance, with a different preface, created it.
        String statementKey;
        if (orderBy != null) {
            statementKey = whereClause + orderBy;
        } else {
            statementKey = whereClause;
        }
        String statementName;
        synchronized (cacheNameSyncObj) {
            statementName = generatedWhereClauseMap.get(statementKey);
            if (statementName == null) {
                statementName = statementNameStart + refCount;
                refCount++;
                generatedWhereClauseMap.put(statementKey, statementName);
            }
        }
        return statementName;
    }

    public int deleteSubsetOfEvents(List<Long> evtToDeleteList, String dbTable)
            throws SQLException {
        int numEventsToDelete = evtToDeleteList.size();

        // An empty list returns -1 and sends nothing to the database.
        if (numEventsToDelete <= 0) {
            return -1;
        }

        // Builds the parameter list: (?, ?, ?, ...)
        StringBuilder eventIdBuilder = new StringBuilder();
        for (int i = 0; i < numEventsToDelete; i++) {
            // For three ids this yields "(?,?,?)". The SQL, and so the cached name, depend only on
            // the table and the id count, so different id sets of the same size reuse one
            // statement.
            eventIdBuilder.append(eventIdBuilder.length() == 0 ? OPEN_PAREN : COMMA);
            eventIdBuilder.append(QUESTION_MARK);
        }

        eventIdBuilder.append(CLOSE_PAREN);

        // Set up the delete statement
        StringBuilder delUpdateStringBuilder = new StringBuilder();
        delUpdateStringBuilder.append(DELETE_START);
        delUpdateStringBuilder.append(dbTable);
        delUpdateStringBuilder.append(DELETE_END);
        delUpdateStringBuilder.append(eventIdBuilder.toString());

        String whereString = delUpdateStringBuilder.toString();
        String statement = getCachedStatementName(whereString, null);
        // The list elements bind to the placeholders in list order.
        return EventDataRetriever.processUpdateRequest(this.getClass().getName(),
                whereString, statement, evtToDeleteList.toArray());
    }

    /**
     * This method will update the ackUser and ackTime for all the selected acknowledge events.
     *
     * @param evts
     * @param dbTable
     */
    public int acknowledgeSubsetOfEvent(List<BaseEvent> evts, String dbTable)
            throws SQLException {

        // The user and the current time are added first because their placeholders come before the
        // uid list in the statement built below.
        List<Object> ackEventParams = new ArrayList<Object>();
        ackEventParams.add(UserLookupClass.getCurrentUser());
        ackEventParams.add(Long.valueOf(System.currentTimeMillis()));

        // Builds the parameter list: (?, ?, ?, ...)
        StringBuilder eventIdBuilder = new StringBuilder();
        for (BaseEvent evtToAck : evts) {
            eventIdBuilder.append(eventIdBuilder.length() == 0 ? OPEN_PAREN : COMMA);
            eventIdBuilder.append(QUESTION_MARK);
            // Each uid is added in the same order as its placeholder. For two events the
            // parameters are [user, time, uid1, uid2].
            ackEventParams.add(Long.valueOf(evtToAck.getUid()));
        }
        eventIdBuilder.append(CLOSE_PAREN);

        // Update where string
        StringBuilder ackUpdateStringBuilder = new StringBuilder();
        ackUpdateStringBuilder.append(UPDATE_START);
        ackUpdateStringBuilder.append(dbTable);
        ackUpdateStringBuilder.append(UPDATE_SET);
        ackUpdateStringBuilder.append(EventColumn.ACKNOWLEDGE.getDatabaseCol());
        ackUpdateStringBuilder.append(EQUAL_SIGN);
        ackUpdateStringBuilder.append(ACKED_EVENT);
        ackUpdateStringBuilder.append(COMMA);
        ackUpdateStringBuilder.append(UPDATE_ACK_USER);
        ackUpdateStringBuilder.append(QUESTION_MARK);
        ackUpdateStringBuilder.append(COMMA);
        ackUpdateStringBuilder.append(UPDATE_ACK_TIME);
        ackUpdateStringBuilder.append(QUESTION_MARK);
        ackUpdateStringBuilder.append(UPDATE_END);
        // For two events the result is "update T set <ack column>= 1, ackUser = ?, ackTime = ?
        // where uid in (?,?)".
        ackUpdateStringBuilder.append(eventIdBuilder.toString());

        String whereString = ackUpdateStringBuilder.toString();
        String statement = getCachedStatementName(whereString, null);
        return EventDataRetriever.processUpdateRequest(this.getClass().getName(),
                whereString, statement, ackEventParams.toArray());
    }

    /**
     * whereClause must already contain its "where" keyword, because only " and <ack column>= 0" is
     * appended to it. Rows that are already acknowledged are therefore left untouched.
     */
    public int acknowledgedAllEvents(String whereClause, Object[] params, String dbTable)
            throws SQLException {
        StringBuilder whereClauseModifier = new StringBuilder();
        whereClauseModifier.append(whereClause);
        whereClauseModifier.append(SQL_AND);
        whereClauseModifier.append(EventColumn.ACKNOWLEDGE.getDatabaseCol());
        whereClauseModifier.append(EQUAL_SIGN);
        whereClauseModifier.append(UN_ACKED_EVENT);
        StringBuilder updateStringBuilder = new StringBuilder();
        String user = UserLookupClass.getCurrentUser();
        long ackTime = System.currentTimeMillis();
        updateStringBuilder.append(UPDATE_START);
        updateStringBuilder.append(dbTable);
        updateStringBuilder.append(UPDATE_ALL_SET);
        updateStringBuilder.append(ACKED_EVENT);
        updateStringBuilder.append(COMMA);
        updateStringBuilder.append(UPDATE_ACK_USER);
        updateStringBuilder.append(QUESTION_MARK);
        updateStringBuilder.append(COMMA);
        updateStringBuilder.append(UPDATE_ACK_TIME);
        updateStringBuilder.append(QUESTION_MARK);
        updateStringBuilder.append(BLNK_SPACE);
        updateStringBuilder.append(whereClauseModifier.toString());
        String whereString = updateStringBuilder.toString();
        String statement = getCachedStatementName(whereString, null);

        // The user and time parameters of the set clause come before the where clause parameters
        int paramCount = params == null ? 0 : params.length;
        // With null params the array holds only the user and the time.
        Object[] updateParams = new Object[paramCount + 2];
        updateParams[0] = user;
        updateParams[1] = Long.valueOf(ackTime);
        if (params != null) {
            System.arraycopy(params, 0, updateParams, 2, paramCount);
        }
        return EventDataRetriever.processUpdateRequest(this.getClass().getName(),
                whereString, statement, updateParams);
    }

    /**
     * whereClause is appended after a single space, so it must carry its own "where" keyword.
     * params are passed through unchanged.
     */
    public int deleteAllEvents(String whereClause, Object[] params, String dbTable)
            throws SQLException {
        StringBuilder delAllStringBuilder = new StringBuilder();
        delAllStringBuilder.append(DELETE_START);
        delAllStringBuilder.append(dbTable);
        delAllStringBuilder.append(BLNK_SPACE);
        delAllStringBuilder.append(whereClause);
        String delWhereString = delAllStringBuilder.toString();
        String statement = getCachedStatementName(delWhereString, null);
        return EventDataRetriever.processUpdateRequest(this.getClass().getName(),
                delWhereString, statement, params);
    }

    /**
     * Create a generic order by statement for queries to the event tables.
     *
     * @param reverseSort
     * @param orderBy
     */
    public String createOrderByString(boolean reverseSort, String orderBy) {
        StringBuilder orderByString = new StringBuilder();
        orderByString.append(ORDER_BY);

        // Origin and category are sorted by their name columns
        if (orderBy.equalsIgnoreCase(EventColumn.ORIGIN.getDatabaseCol())) {
            orderBy = "origin_name";
        } else if (orderBy.equalsIgnoreCase(EventColumn.CATEGORY.getDatabaseCol())) {
            orderBy = "categories_name";
        }

        orderByString.append(orderBy);
        // A true reverseSort gives ascending order. For example, false with "severity" yields
        // "order by severity desc".
        orderByString.append(reverseSort ? SQL_ASCENDING : SQL_DESCENDING);
        return orderByString.toString();
    }

    /**
     * Produces "where type = 'userPageConfig' and key1 = '<user dbid>' and key2 = '<dbTable>'",
     * ordered by key1. The values are written into the text, not bound as parameters.
     */
    public StorableList getPreferencesDB(String dbTable) {
        String prefDbWhere;
        String prefDbOrderBy = PREF_DB_ORDER;
        StringBuilder basePerfWhereClause = new StringBuilder();
        basePerfWhereClause.append(PREF_DB_LOOKUP_WHERE);
        basePerfWhereClause.append(PREF_DB_TYPE);
        basePerfWhereClause.append(SINGLE_QUOTE);
        basePerfWhereClause.append(PREF_DB_LOOKUP_KEY1);
        basePerfWhereClause.append(UserLookupClass.getUserDbid());
        basePerfWhereClause.append(SINGLE_QUOTE);
        StringBuilder prefLookupBuilder = new StringBuilder();
        prefLookupBuilder.append(basePerfWhereClause.toString());
        prefLookupBuilder.append(PREF_DB_LOOKUP_KEY2);
        prefLookupBuilder.append(dbTable);
        prefLookupBuilder.append(SINGLE_QUOTE);
        prefDbWhere = prefLookupBuilder.toString();
        return PreferencesDB.getPreferencesDBs(prefDbWhere, prefDbOrderBy);
    }

    public String getAggregationWhereString(String hiddenQuery, EventColumn aggCriteria,
                                            String aggregationValue) {
        StringBuffer whereStringBuffer = new StringBuffer();
        // A non-blank hiddenQuery is expected to begin with its own "where", because only " and "
        // is added after it.
        if (null != hiddenQuery && !hiddenQuery.trim().equals("")) {
            whereStringBuffer.append(hiddenQuery);
            whereStringBuffer.append(SQL_AND);
        } else {
            whereStringBuffer.append(WHERE_QUERY_START);
        }

        whereStringBuffer.append(aggCriteria.getDatabaseCol());
        String sqlValue = aggregationValue == null ? null
                : getSqlFormattedEventColumnValue(aggCriteria, aggregationValue);
        // A null value yields "<column> is null". Otherwise the result has the form "where
        // <column>= 3", with no space before "=".
        if (sqlValue == null) {
            whereStringBuffer.append(" is null");
        } else {
            whereStringBuffer.append(EQUAL_SIGN);
            whereStringBuffer.append(sqlValue);
        }
        return whereStringBuffer.toString();
    }

    private String getSqlFormattedEventColumnValue(EventColumn aggCrit, String value) {
        String sqlFormatValue;
        // Description and activity type are always quoted, even when the text is numeric.
        if (aggCrit == EventColumn.DESCRIPTION || aggCrit == EventColumn.ACTIVITY_TYPE) {
            StringBuilder quoteBuilder = new StringBuilder();
            quoteBuilder.append(SINGLE_QUOTE);
            quoteBuilder.append(escapeQuotes(value));
            quoteBuilder.append(SINGLE_QUOTE);
            sqlFormatValue = quoteBuilder.toString();
        } else if (aggCrit == EventColumn.SOURCE || aggCrit == EventColumn.OFFENDER_SOURCE_IP || aggCrit == EventColumn.VICTIM_DEST_IP) {
            // For this we need to remove the parenthesis.
            StringBuilder sourceBuilder = new StringBuilder();
            sourceBuilder.append(SINGLE_QUOTE);
            int index = value.indexOf(OPEN_PAREN);
            int size = value.length();
            sqlFormatValue = (index != -1) ? value.substring(index + 1, size - 1) : value;
            sourceBuilder.append(escapeQuotes(sqlFormatValue));
            sourceBuilder.append(SINGLE_QUOTE);
            sqlFormatValue = sourceBuilder.toString();
        } else if (value == null || isNumeric(value)) {
            sqlFormatValue = value;
        } else {
            StringBuilder quoteBuilder = new StringBuilder();
            quoteBuilder.append(SINGLE_QUOTE);
            quoteBuilder.append(escapeQuotes(value));
            quoteBuilder.append(SINGLE_QUOTE);
            sqlFormatValue = quoteBuilder.toString();
        }
        return sqlFormatValue;
    }

    /**
     * Returns true if the value is a plain numeric literal.
     */
    private static boolean isNumeric(String value) {
        try {
            // BigDecimal also accepts signs, decimals and exponents such as "1E3", so those are
            // left unquoted. Blank text throws and is treated as non-numeric.
            new java.math.BigDecimal(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeQuotes(String value) {
        // Doubles each single quote, so "O'Brien" becomes "O''Brien".
        return value == null ? null : value.replace(SINGLE_QUOTE, "''");
    }


    /**
     * Method sets up the clause map if it does not exist.
     */
    private void generateClauseMap() {
        // Called from every constructor. The null check under the lock ensures the shared map is
        // created only once.
        synchronized (cacheNameSyncObj) {
            if (generatedWhereClauseMap == null) {
                generatedWhereClauseMap = new HashMap<String, String>();
            }
        }
    }
}
