package com.hp.nis.agentmgr.common;

import java.io.Serializable;

/**
 * Answer to a log file request: a result code and the bytes of a zip archive or of one fragment
 * of it. The codes are those of the log dialog: 5 the whole archive, 6 the first fragment, 8 a
 * following fragment, 9 the last fragment, 3 an error (the data then holds the message text).
 */
public class Result implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final long ERROR = 3;
    public static final long WHOLE_FILE = 5;
    public static final long FIRST_FRAGMENT = 6;
    public static final long NEXT_FRAGMENT = 8;
    public static final long LAST_FRAGMENT = 9;

    private final long m_resultCode;
    private final byte[] m_data;

    public Result(long resultCode, byte[] data)
    {
        m_resultCode = resultCode;
        // Null data becomes an empty array, so getData never returns null.
        m_data = (data == null) ? new byte[0] : data;
    }

    public long getResultCode()
    {
        return m_resultCode;
    }

    public byte[] getData()
    {
        // The array is returned as held, not copied.
        return m_data;
    }
}
