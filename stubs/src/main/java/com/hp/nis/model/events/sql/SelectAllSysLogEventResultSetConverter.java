// Stand-in for the host platform's class.
package com.hp.nis.model.events.sql;

import com.hp.nis.model.events.SyslogEvent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The rows of a "select *" on the SyslogEvent table, as SyslogEvent objects. */
public class SelectAllSysLogEventResultSetConverter implements ResultSetConverter {
    public Object toObject(ResultSet rs) throws SQLException {
        List<SyslogEvent> events = new ArrayList<SyslogEvent>();
        while (rs.next()) {
            SyslogEvent e = new SyslogEvent();
            e.readColumns(rs);
            events.add(e);
        }
        return events;
    }
}
