// Stand-in for the host platform's class.
package com.hp.nis.model.events;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event kept in an event table: id (uid), type (0 application, 1 device trap, 2 syslog),
 * source, severity, creation time, text, category bits, and whether, when and by whom it was
 * acknowledged.
 */
public abstract class BaseEvent implements Serializable {
    private long m_uid;
    private int m_type;
    private String m_source = "";
    private int m_severity;
    private long m_createdTime = System.currentTimeMillis();
    private String m_text = "";
    private int m_categories;
    private boolean m_isAcknowledged;
    private String m_ackUser;
    private long m_ackTime;

    /** The table the events of this kind are kept in. */
    public abstract String getTableName();

    public long getUid() { return m_uid; }
    public void setUid(long uid) { m_uid = uid; }
    public int getType() { return m_type; }
    public void setType(int type) { m_type = type; }
    public String getSource() { return m_source; }
    public void setSource(String source) { m_source = source; }
    public int getSeverity() { return m_severity; }
    public void setSeverity(int severity) { m_severity = severity; }
    public long getCreatedTime() { return m_createdTime; }
    public void setCreatedTime(long t) { m_createdTime = t; }
    public Date getDateTime() { return new Date(m_createdTime); }
    public String getText() { return m_text; }
    public void setText(String text) { m_text = text; }
    public int getCategories() { return m_categories; }
    public void setCategories(int categories) { m_categories = categories; }
    public boolean getIsAcknowledged() { return m_isAcknowledged; }
    public void setIsAcknowledged(boolean acked) { m_isAcknowledged = acked; }
    public String getAckUser() { return m_ackUser; }
    public void setAckUser(String user) { m_ackUser = user; }
    public long getAckTime() { return m_ackTime; }
    public void setAckTime(long t) { m_ackTime = t; }
    public Date getAckDateTime() { return new Date(m_ackTime); }

    /** The column values of this event, by column name (uid excluded). */
    public Map<String, Object> getColumns() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("type", m_type);
        m.put("source", m_source);
        m.put("severity", m_severity);
        m.put("createdTime", m_createdTime);
        m.put("text", m_text);
        m.put("isAcknowledged", m_isAcknowledged ? 1 : 0);
        m.put("ackUser", m_ackUser);
        m.put("ackTime", m_ackTime);
        return m;
    }

    /** Reads the values of this event from the current row. */
    public void readColumns(ResultSet rs) throws SQLException {
        m_uid = rs.getLong("uid");
        m_type = rs.getInt("type");
        m_source = rs.getString("source");
        m_severity = rs.getInt("severity");
        m_createdTime = rs.getLong("createdTime");
        m_text = rs.getString("text");
        m_isAcknowledged = rs.getInt("isAcknowledged") != 0;
        m_ackUser = rs.getString("ackUser");
        m_ackTime = rs.getLong("ackTime");
    }

    protected void setCategoriesValue(int c) {
        m_categories = c;
    }

    @Override
    public String toString() {
        return getTableName() + "#" + m_uid + " " + m_source + ": " + m_text;
    }
}
