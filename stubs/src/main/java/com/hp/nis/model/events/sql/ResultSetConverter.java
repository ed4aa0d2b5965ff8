// Stand-in for the host platform's class.
package com.hp.nis.model.events.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Turns the rows of a query's result into the object the caller wants. */
public interface ResultSetConverter {
    Object toObject(ResultSet rs) throws SQLException;
}
