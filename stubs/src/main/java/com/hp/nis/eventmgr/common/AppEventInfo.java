// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.common;

import java.util.LinkedHashMap;
import java.util.Map;

/** The information of an application event, with its user-defined text fields. */
public class AppEventInfo implements IEventInfo {
    private final Map<String, Object> m_items = new LinkedHashMap<String, Object>();
    private String m_userDefinedText4;

    public synchronized void setItem(String key, Object value) {
        m_items.put(key, value);
    }

    public synchronized Object getItem(String key) {
        return m_items.get(key);
    }

    public String getUserDefinedText4() {
        return m_userDefinedText4;
    }

    public void setUserDefinedText4(String s) {
        m_userDefinedText4 = s;
    }

    @Override
    public synchronized String toString() {
        return m_items + (m_userDefinedText4 == null ? "" : " text4=" + m_userDefinedText4);
    }
}
