// Stand-in for the host platform's class.
package com.hp.clay;

import com.hp.jcore.framework.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens connections to the program's database by connect path (a JDBC URL; user and password
 * from the settings), kept per thread group until closed.
 */
public class Repository {
    private static final Map<ThreadGroup, ConnectionContext> s_contexts = new HashMap<ThreadGroup, ConnectionContext>();
    private static ConnectionContext s_model;

    /** A connection context for the thread group (the one it has, if any). */
    public static synchronized ConnectionContext open(String connectPath, ThreadGroup group, int maxStatements) {
        ConnectionContext ctx = s_contexts.get(group);
        if (ctx == null) {
            ctx = new ConnectionContext(connectPath, Settings.get("db.user", "netmgmt"), Settings.get("db.password", ""));
            s_contexts.put(group, ctx);
        }
        return ctx;
    }

    public static synchronized void close(ThreadGroup group) {
        ConnectionContext ctx = s_contexts.remove(group);
        if (ctx != null) {
            ctx.close();
        }
    }

    /** The connection the model objects kept in the database use. */
    public static synchronized ConnectionContext getModelContext() {
        if (s_model == null) {
            s_model = new ConnectionContext(Settings.jdbcUrl(), Settings.get("db.user", "netmgmt"), Settings.get("db.password", ""));
        }
        return s_model;
    }
}
