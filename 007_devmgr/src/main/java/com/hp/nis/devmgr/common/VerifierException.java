package com.hp.nis.devmgr.common;

/**
 * Thrown when a device refuses or fails to confirm a change; the body is the text to show.
 */
public class VerifierException extends Exception
{
    private String m_body;

    public VerifierException(String body)
    {
        super(body);
        // The same text as the message, kept for callers that read the body.
        m_body = body;
    }

    public String getBody() { return m_body; }
}
