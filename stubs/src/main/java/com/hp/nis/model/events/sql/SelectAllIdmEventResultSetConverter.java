// Stand-in for the host platform's class.
package com.hp.nis.model.events.sql;

import com.hp.nis.model.events.IdmEvent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The rows of a "select *" on the IdmEvent table, as IdmEvent objects. */
public class SelectAllIdmEventResultSetConverter implements ResultSetConverter {
    public Object toObject(ResultSet rs) throws SQLException {
        List<IdmEvent> events = new ArrayList<IdmEvent>();
        while (rs.next()) {
            IdmEvent e = new IdmEvent();
            e.readColumns(rs);
            events.add(e);
        }
        return events;
    }
}
