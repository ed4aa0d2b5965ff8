// Stand-in for the host platform's class.
package com.hp.nis.gui.paging.database;

/**
 * A paged query on one table: "select * from table where ... order by ... limit ?, ?" and
 * "select count(*) from table where ...", or with the given select, group by and count select.
 */
public class DbPageDef implements PageDefinition {
    private final String m_table;
    private final String m_statement;
    private String m_where;
    private final String m_orderBy;
    private Object[] m_params;
    private final String m_select;
    private final String m_groupBy;
    private final String m_countSelect;

    public DbPageDef(String table, String statement, String where, String orderBy, Object[] params) {
        this(table, statement, where, orderBy, params, null, null, null);
    }

    public DbPageDef(String table, String statement, String where, String orderBy, Object[] params,
            String select, String groupBy, String countSelect) {
        m_table = table;
        m_statement = statement;
        m_where = where == null ? "" : where;
        m_orderBy = orderBy == null ? "" : orderBy;
        m_params = params;
        m_select = select == null ? "select * from " : select;
        m_groupBy = groupBy == null ? "" : groupBy;
        m_countSelect = countSelect == null ? "select count(*) from " : countSelect;
    }

    public String getTableName() {
        return m_table;
    }

    public String getWhereQueryString() {
        return m_where;
    }

    public Object[] getParamList() {
        return m_params;
    }

    public void updateWhereClause(String clause, Object[] params) {
        m_where = clause == null ? "" : clause;
        m_params = params;
    }

    public String getQuerySql() {
        return m_select + m_table + " " + m_where + " " + m_groupBy + " " + m_orderBy + " limit ?, ?";
    }

    public String getStatementName() {
        return m_statement;
    }

    public String getCountSql() {
        return m_countSelect + m_table + " " + m_where;
    }

    public String getCountStatementName() {
        return m_statement + "Count";
    }
}
