// Stand-in for the host platform's class.
package com.hp.nis.model.events;

import com.hp.nis.util.common.eventmgr.EventEntityEnum;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** An event of a managed network: the agent that reported it and the product that generated it. */
public abstract class ManagedEvent extends BaseEvent {
    private long m_agentAddress;
    private int m_generatingEntity;

    public long getAgentAddress() { return m_agentAddress; }
    public void setAgentAddress(long a) { m_agentAddress = a; }
    public int getGeneratingEntity() { return m_generatingEntity; }
    public void setGeneratingEntity(int e) { m_generatingEntity = e; }

    @Override
    public Map<String, Object> getColumns() {
        Map<String, Object> m = super.getColumns();
        m.put("agentAddress", m_agentAddress);
        return m;
    }

    @Override
    public void readColumns(ResultSet rs) throws SQLException {
        super.readColumns(rs);
        m_agentAddress = rs.getLong("agentAddress");
    }

    protected String originName() {
        EventEntityEnum e = EventEntityEnum.get(m_generatingEntity);
        return e == null ? "" : e.getName();
    }
}
