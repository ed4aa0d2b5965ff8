// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

/** A stored settings row: type, label, two keys and a text payload. */
public class PreferencesDB extends StorableObject {
    private String m_type;
    private String m_label;
    private String m_key1;
    private String m_key2;
    private String m_payload;

    /** The rows matching the query text (see ModelQuery), in the given order. */
    public static StorableList getPreferencesDBs(String where, String order) {
        return ModelQuery.select(PreferencesDB.class, where, order);
    }

    public String getType() { return m_type; }
    public void setType(String s) { m_type = s; }
    public String getLabel() { return m_label; }
    public void setLabel(String s) { m_label = s; }
    public String getKey1() { return m_key1; }
    public void setKey1(String s) { m_key1 = s; }
    public String getKey2() { return m_key2; }
    public void setKey2(String s) { m_key2 = s; }
    public String getPayload() { return m_payload; }
    public void setPayload(String s) { m_payload = s; }
}
