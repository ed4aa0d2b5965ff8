// Stand-in for the host platform's class.
package com.hp.nis.model.events;

import com.hp.clay.Repository;
import com.hp.nis.model.events.sql.EvtDbConn;
import com.hp.nis.model.events.sql.SelectAllIdmEventResultSetConverter;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** An identity management event (table IdmEvent). */
public class IdmEvent extends ManagedEvent {
    public String getTableName() {
        return "IdmEvent";
    }

    /** The newest events, count of them from the start-th. */
    @SuppressWarnings("unchecked")
    public static Iterator getEvents(int start, int count) {
        try {
            List<IdmEvent> l = (List<IdmEvent>) EvtDbConn.doQuery(IdmEvent.class.getName(), "IdmEventPage",
                    new SelectAllIdmEventResultSetConverter(), "select * from IdmEvent order by createdTime desc limit ?, ?",
                    Repository.getModelContext(), start, count);
            return l.iterator();
        } catch (SQLException e) {
            System.err.println("IdmEvent.getEvents: " + e);
            return Collections.emptyIterator();
        }
    }
}
