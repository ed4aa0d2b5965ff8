// Stand-in for the host platform's class.
package com.hp.nis.model.events;

import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * A network event (trap or application event) the event manager received: source, agent, type,
 * severity, text, category bits, origin and throttling; kept in the NetworkEvent table.
 */
public class NetworkEvent extends ManagedEvent {
    private String m_eventOid = "";
    private int m_subEntity1;
    private int m_subEntity2;
    private String m_subEntity3 = "";
    private boolean m_hasBeenThrottled;
    private int m_numOccurrences;
    private int m_throttlePeriod;
    private String m_securitySourceIp = "";
    private long m_securitySourceMac;
    private String m_securityDestIp = "";
    private long m_securityDestMac;
    private int m_sourcePortIfIndex = -1;

    public NetworkEvent() {
        setType(1);
    }

    public NetworkEvent(String source, long agentAddress, String eventOid, int severity, String text, long createdTime) {
        this();
        setSource(source);
        setAgentAddress(agentAddress);
        m_eventOid = eventOid;
        setSeverity(severity);
        setText(text);
        setCreatedTime(createdTime);
    }

    public String getTableName() {
        return "NetworkEvent";
    }

    /** The event's type (trap OID). */
    public String getEventOid() { return m_eventOid; }
    public void setEventOid(String oid) { m_eventOid = oid; }
    public int getGeneratingSubEntity1() { return m_subEntity1; }
    public void setGeneratingSubEntity1(int v) { m_subEntity1 = v; }
    public int getGeneratingSubEntity2() { return m_subEntity2; }
    public void setGeneratingSubEntity2(int v) { m_subEntity2 = v; }
    public String getGeneratingSubEntity3() { return m_subEntity3; }
    public void setGeneratingSubEntity3(String v) { m_subEntity3 = v; }
    public boolean getHasBeenThrottled() { return m_hasBeenThrottled; }
    public void setHasBeenThrottled(boolean v) { m_hasBeenThrottled = v; }
    public int getNumOccurrences() { return m_numOccurrences; }
    public void setNumOccurrences(int v) { m_numOccurrences = v; }
    public int getThrottlePeriod() { return m_throttlePeriod; }
    public void setThrottlePeriod(int v) { m_throttlePeriod = v; }
    public String getSecuritySourceIp() { return m_securitySourceIp; }
    public void setSecuritySourceIp(String v) { m_securitySourceIp = v; }
    public long getSecuritySourceMac() { return m_securitySourceMac; }
    public void setSecuritySourceMac(long v) { m_securitySourceMac = v; }
    public String getSecurityDestIp() { return m_securityDestIp; }
    public void setSecurityDestIp(String v) { m_securityDestIp = v; }
    public long getSecurityDestMac() { return m_securityDestMac; }
    public void setSecurityDestMac(long v) { m_securityDestMac = v; }
    /** The ifIndex of the source device's port the event is about (a trap's port varbind); -1 for none. */
    public int getSourcePortIfIndex() { return m_sourcePortIfIndex; }
    public void setSourcePortIfIndex(int v) { m_sourcePortIfIndex = v; }

    @Override
    public Map<String, Object> getColumns() {
        Map<String, Object> m = super.getColumns();
        m.put("eventOid", m_eventOid);
        m.put("categories", getCategories());
        m.put("categories_name", EventCategoriesEnum.getEnumSet(getCategories()).toString());
        m.put("generatingEntity", getGeneratingEntity());
        m.put("origin_name", originName());
        m.put("generatingSubEntity1", m_subEntity1);
        m.put("generatingSubEntity2", m_subEntity2);
        m.put("generatingSubEntity3", m_subEntity3);
        m.put("hasBeenThrottled", m_hasBeenThrottled ? 1 : 0);
        m.put("numOccurrences", m_numOccurrences);
        m.put("throttlePeriod", m_throttlePeriod);
        m.put("securitySourceIp", m_securitySourceIp);
        m.put("securitySourceMac", m_securitySourceMac);
        m.put("securityDestIp", m_securityDestIp);
        m.put("securityDestMac", m_securityDestMac);
        return m;
    }

    @Override
    public void readColumns(ResultSet rs) throws SQLException {
        super.readColumns(rs);
        m_eventOid = rs.getString("eventOid");
        setCategories(rs.getInt("categories"));
        setGeneratingEntity(rs.getInt("generatingEntity"));
        m_subEntity1 = rs.getInt("generatingSubEntity1");
        m_subEntity2 = rs.getInt("generatingSubEntity2");
        m_subEntity3 = rs.getString("generatingSubEntity3");
        m_hasBeenThrottled = rs.getInt("hasBeenThrottled") != 0;
        m_numOccurrences = rs.getInt("numOccurrences");
        m_throttlePeriod = rs.getInt("throttlePeriod");
        m_securitySourceIp = rs.getString("securitySourceIp");
        m_securitySourceMac = rs.getLong("securitySourceMac");
        m_securityDestIp = rs.getString("securityDestIp");
        m_securityDestMac = rs.getLong("securityDestMac");
    }
}
