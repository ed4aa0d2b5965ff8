package com.hp.nis.devmgr.common;

/**
 * Checks that a text can be an SNMP community name: 1 to 32 printable ASCII characters with no
 * blanks or quotes.
 */
public class CommNmError
{
    public static final int MAX_LENGTH = 32;

    private final boolean m_ok;

    public CommNmError(String name)
    {
        // Null and empty fail. 0x21 to 0x7e excludes blanks and control characters, and both quote
        // marks are removed from that range, so "my comm" fails.
        m_ok = name != null && name.length() > 0 && name.length() <= MAX_LENGTH
            && name.matches("[\\x21-\\x7e&&[^\"']]+");
    }

    public boolean isOk()
    {
        return m_ok;
    }
}
