// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.common;

/** The information of one event, as named items (see EventInfoKeys). */
public interface IEventInfo {
    void setItem(String key, Object value);

    Object getItem(String key);
}
