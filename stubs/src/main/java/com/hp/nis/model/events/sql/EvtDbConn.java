// Stand-in for the host platform's class.
package com.hp.nis.model.events.sql;

import com.hp.clay.ConnectionContext;
import com.hp.nis.model.events.BaseEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Runs the event queries and updates on the event database, with their "?" parameters bound. */
public class EvtDbConn {

    /** Runs the query and gives its rows to the converter; the converter's result is returned. */
    public static Object doQuery(String className, String statementName, ResultSetConverter converter, String sql,
            ConnectionContext ctx, Object... params) throws SQLException {
        if (ctx == null) {
            throw new SQLException("No event database connection (" + className + ")");
        }
        synchronized (ctx) {
            try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql)) {
                bind(ps, params);
                try (ResultSet rs = ps.executeQuery()) {
                    return converter == null ? null : converter.toObject(rs);
                }
            }
        }
    }

    /** Runs the update; the number of rows changed is returned. */
    public static int doUpdate(String className, String statementName, String sql, ConnectionContext ctx,
            Object... params) throws SQLException {
        if (ctx == null) {
            throw new SQLException("No event database connection (" + className + ")");
        }
        synchronized (ctx) {
            try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql)) {
                bind(ps, params);
                return ps.executeUpdate();
            }
        }
    }

    /** Writes the event as a new row of its table; its new uid is set and returned. */
    public static long insert(BaseEvent event, ConnectionContext ctx) throws SQLException {
        Map<String, Object> cols = event.getColumns();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : cols.entrySet()) {
            names.append(names.length() == 0 ? "" : ",").append(e.getKey());
            marks.append(marks.length() == 0 ? "?" : ",?");
            values.add(e.getValue());
        }
        String sql = "insert into " + event.getTableName() + " (" + names + ") values (" + marks + ")";
        synchronized (ctx) {
            Connection c = ctx.getConnection();
            try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                bind(ps, values.toArray());
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next()) {
                        event.setUid(keys.getLong(1));
                    }
                }
            }
        }
        return event.getUid();
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
    }
}
