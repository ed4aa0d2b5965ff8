// Stand-in for the host platform's class.
package com.hp.nis.model.events.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The first column of the first row of a count query, as an Integer (0 when no row). */
public class SelectCountResultSetConverter implements ResultSetConverter {
    public Object toObject(ResultSet rs) throws SQLException {
        return rs.next() ? Integer.valueOf(rs.getInt(1)) : Integer.valueOf(0);
    }
}
