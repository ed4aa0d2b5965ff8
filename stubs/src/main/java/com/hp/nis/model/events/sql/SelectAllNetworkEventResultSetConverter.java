// Stand-in for the host platform's class.
package com.hp.nis.model.events.sql;

import com.hp.nis.model.events.NetworkEvent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The rows of a "select *" on the NetworkEvent table, as NetworkEvent objects. */
public class SelectAllNetworkEventResultSetConverter implements ResultSetConverter {
    public Object toObject(ResultSet rs) throws SQLException {
        List<NetworkEvent> events = new ArrayList<NetworkEvent>();
        while (rs.next()) {
            NetworkEvent e = new NetworkEvent();
            e.readColumns(rs);
            events.add(e);
        }
        return events;
    }
}
