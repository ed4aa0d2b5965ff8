// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import java.io.Serializable;

/**
 * A message between the server and an agent: source, destination, category (the service that
 * handles it), type (the request within the service) and payload. An answer's payload is
 * {result, error code (0 = none), Throwable or null}; a failed request is answered in the
 * category "ReplyError".
 */
public class Msg implements Serializable {
    public static final String REPLY_ERROR = "ReplyError";

    private final DAddr m_src;
    private final DAddr m_dest;
    private final String m_category;
    private final long m_type;
    private final Object m_payload;

    public Msg(DAddr src, DAddr dest, String category, long type, Object payload) {
        m_src = src;
        m_dest = dest;
        m_category = category;
        m_type = type;
        m_payload = payload;
    }

    public DAddr getSrc() {
        return m_src;
    }

    public DAddr getDest() {
        return m_dest;
    }

    public String getCategory() {
        return m_category;
    }

    public long getType() {
        return m_type;
    }

    public Object getPayload() {
        return m_payload;
    }

    /** The answer to this message carrying the given result. */
    public Msg reply(Object result) {
        return new Msg(m_dest, m_src, m_category, m_type, new Object[] { result, Integer.valueOf(0), null });
    }

    /** The answer to this message telling that handling it failed. */
    public Msg replyError(Throwable t) {
        return new Msg(m_dest, m_src, REPLY_ERROR, m_type, new Object[] { null, Integer.valueOf(1), t });
    }

    @Override
    public String toString() {
        return "Msg[" + m_category + "/" + m_type + " " + m_src + " -> " + m_dest + "]";
    }
}
