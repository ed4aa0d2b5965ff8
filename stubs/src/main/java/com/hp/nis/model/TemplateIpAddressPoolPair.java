// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** One IP_POOL tag of a template: the pool it draws from and whether it gives an address (1) or the mask (2). */
public class TemplateIpAddressPoolPair extends StorableObject {
    private long m_poolDbid;
    private int m_type = 1;
    private String m_comment = "";

    public long getIpAddressPoolDbid() { return m_poolDbid; }
    public void setIpAddressPoolDbid(long d) { m_poolDbid = d; }
    public int getType() { return m_type; }
    public void setType(int t) { m_type = t; }
    public String getComment() { return m_comment; }
    public void setComment(String s) { m_comment = s; }

    @Override
    public String toString() {
        return "pool " + m_poolDbid + " type " + m_type + " " + m_comment;
    }
}
