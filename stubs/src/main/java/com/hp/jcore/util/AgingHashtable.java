// Stand-in for the host platform's class.
package com.hp.jcore.util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/** A hashtable whose entries are forgotten once they are older than the timeout (ms). */
public class AgingHashtable extends Hashtable {
    private final long m_timeout;
    private final Map<Object, Long> m_times = new HashMap<Object, Long>();

    public AgingHashtable(long timeout) {
        m_timeout = timeout;
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        m_times.put(key, System.currentTimeMillis());
        return super.put(key, value);
    }

    @Override
    public synchronized Object get(Object key) {
        Long t = m_times.get(key);
        if (t != null && System.currentTimeMillis() - t > m_timeout) {
            remove(key);
            m_times.remove(key);
            return null;
        }
        return super.get(key);
    }
}
