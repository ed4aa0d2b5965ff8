// Stand-in for the host platform's class.
package com.hp.clay;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A connection to the program's database (MariaDB): opened on first use and again after it was
 * lost; one statement at a time goes through it.
 */
public class ConnectionContext {
    private final String m_url;
    private final String m_user;
    private final String m_password;
    private Connection m_connection;

    public ConnectionContext(String url, String user, String password) {
        m_url = url;
        m_user = user;
        m_password = password;
    }

    public String getConnectPath() {
        return m_url;
    }

    /** The open connection (callers hold this context's lock while they use it). */
    public synchronized Connection getConnection() throws SQLException {
        if (m_connection == null || m_connection.isClosed() || !m_connection.isValid(2)) {
            m_connection = DriverManager.getConnection(m_url, m_user, m_password);
            m_connection.setAutoCommit(true);
        }
        return m_connection;
    }

    public synchronized void close() {
        if (m_connection != null) {
            try {
                m_connection.close();
            } catch (SQLException e) {
                // already gone
            }
            m_connection = null;
        }
    }
}
