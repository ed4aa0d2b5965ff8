package com.hp.nis.evtbrowser.dashboard;

import com.hp.nis.model.events.sql.ResultSetConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Reads the rows of the dashboard query "select severity, count(*) ... group by severity" into a
 * map of severity index to event count.
 */
public class EventDashboardResultSetConverter implements ResultSetConverter {

    public Object toObject(ResultSet rs) throws SQLException {
        HashMap<Integer, Double> counts = new HashMap<Integer, Double>();
        while (rs.next()) {
            // Counts are stored as Double. If a severity came back twice, its last row's count
            // wins. A query with no rows gives an empty map.
            counts.put(Integer.valueOf(rs.getInt(1)), Double.valueOf(rs.getLong(2)));
        }
        return counts;
    }
}
