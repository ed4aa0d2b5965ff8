/*
 * Chooses an EventPageController for a database table name. It wires the given JTable to an
 * EventDataRetriever whose result-set converter matches that event table.
 */
package com.hp.nis.evtbrowser.common;

import com.hp.nis.evtbrowser.common.sql.EventDataRetriever;
import com.hp.nis.model.events.sql.SelectAllIdmEventResultSetConverter;
import com.hp.nis.model.events.sql.SelectAllNetworkEventResultSetConverter;
import com.hp.nis.model.events.sql.SelectAllSysLogEventResultSetConverter;

import javax.swing.JTable;

public class PageControllerFactory {
    public static EventPageController createPageController(
            JTable table, String dbTableName) {
        EventPageController pageController = null;
        // Names must match exactly, including case. Any other name returns null, and a null name
        // throws a NullPointerException from equals.
        if (dbTableName.equals("NetworkEvent")) {
            pageController = new EventPageController(table,
                    new EventDataRetriever(new SelectAllNetworkEventResultSetConverter()));
        } else if (dbTableName.equals("SyslogEvent")) {
            pageController = new EventPageController(table,
                    new EventDataRetriever(new SelectAllSysLogEventResultSetConverter()));
        } else if (dbTableName.equals("IdmEvent")) {
            pageController = new EventPageController(table,
                    new EventDataRetriever(new SelectAllIdmEventResultSetConverter()));
        }
        return pageController;

    }

}
