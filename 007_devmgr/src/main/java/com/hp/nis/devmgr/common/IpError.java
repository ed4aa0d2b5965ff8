package com.hp.nis.devmgr.common;

/**
 * Checks that a text is a dotted IPv4 address (or mask): four decimal parts, each 0 to 255.
 */
public class IpError
{
    /**
     * Trimmed input, or "" for null, which never passes.
     */
    protected final String m_addr;
    protected int[] m_octets;

    public IpError(String addr)
    {
        m_addr = addr == null ? "" : addr.trim();
        // The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into five parts and fails.
        String[] parts = m_addr.split("\\.", -1);
        if (parts.length != 4)
            return;
        int[] octets = new int[4];
        for (int i = 0; i < 4; i++) {
            // Digits only, one to three of them, so signs, spaces and empty parts fail and
            // parseInt cannot overflow.
            if (!parts[i].matches("[0-9]{1,3}"))
                return;
            octets[i] = Integer.parseInt(parts[i]);
            // Three digits still allow 256 to 999.
            if (octets[i] > 255)
                return;
        }
        // Set only once all four parts pass; isOk rests on this staying null otherwise.
        m_octets = octets;
    }

    public boolean isOk()
    {
        return m_octets != null;
    }
}
