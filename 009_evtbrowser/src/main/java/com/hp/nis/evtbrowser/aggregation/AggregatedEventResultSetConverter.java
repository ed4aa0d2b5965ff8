/*
 * Turns a result set of grouped event rows into an ArrayList of AggregatedEventData, one per row,
 * read by column position. SQL errors are rethrown wrapped, while any other exception is traced
 * through an optional static tracer, and the rows read up to that point are returned. With no
 * tracer set, tracing does nothing.
 */
package com.hp.nis.evtbrowser.aggregation;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.model.events.sql.ResultSetConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class AggregatedEventResultSetConverter implements ResultSetConverter {

    /**
     * Shared by all instances and set through setTracer; while it is null, trace and stackTrace do
     * nothing.
     */
    private static Tracer s_tracer = null;

    public AggregatedEventData createAggregatedEventData() {
        return new AggregatedEventData();
    }

    public Object toObject(ResultSet rs) throws SQLException {

        ArrayList<Object> data = new ArrayList<Object>();
        try {
            while (rs.next()) {
                //retrieve one result row
                AggregatedEventData aggData = createAggregatedEventData();

                // Columns are read by position 1 to 5: grouping value, event count, latest time in
                // epoch milliseconds, event type, agent address; the SELECT must return them in
                // this order.
                int i = 1;
                aggData.setGroupingIdentifer(rs.getObject(i++));
                aggData.setNumEvents(rs.getInt(i++));
                Date mostRecent = new Date(rs.getLong(i++));
                aggData.setLastOccuranceDate(mostRecent);
                int eventType = rs.getInt(i++);
                aggData.setEventType(eventType);
                long agentAddr = rs.getLong(i);
                aggData.setAgentAddress(agentAddr);
                data.add(aggData);
            }
        } catch (SQLException e) {
            // The original SQLException becomes the cause of the new one.
            throw new SQLException(e);
        } catch (Exception e) {
            // Any other exception ends the loop; it is only traced, and the partly filled list is
            // still returned.
            stackTrace(5, e.getMessage(), e);
        }

        return data;
    }

    //Helper methods in order to provide Tracing

    public static void setTracer(Tracer tracer) {
        s_tracer = tracer;
    }

    private static void trace(int level, String msg) {
        if (s_tracer != null) {
            s_tracer.trace(level, msg);
        }
    }

    private static void stackTrace(int level, String msg, Exception e) {
        if (s_tracer != null) {
            s_tracer.stackTrace(level, msg, e);
        }
    }
}
