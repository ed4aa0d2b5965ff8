// Stand-in for the host platform's class.
package com.hp.nis.gui.paging.database;

/** What a paged query fetches: its SQL, its count SQL, where clause and parameters. */
public interface PageDefinition {
    /** The page moves. */
    enum ACTION { FIRST, NEXT, PREVIOUS, LAST, GOTOPAGE, REFRESH }

    String getWhereQueryString();

    Object[] getParamList();

    void updateWhereClause(String clause, Object[] params);

    /** The select of one page; its last two parameters are the limit offset and row count. */
    String getQuerySql();

    String getStatementName();

    String getCountSql();

    String getCountStatementName();
}
