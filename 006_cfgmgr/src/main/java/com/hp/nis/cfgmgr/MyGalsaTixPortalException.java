package com.hp.nis.cfgmgr;

import java.io.IOException;

/**
 * Represents an IOException for portal communication errors.
 * The exception message is prefixed with the text for the exception code passed to the constructor
 */

public class MyGalsaTixPortalException extends IOException
{
    public MyGalsaTixPortalException( final String msg,
	    final int exceptionCode )
    {
	// The code indexes the message table, so it must be 0 to 2, or an
	// ArrayIndexOutOfBoundsException is thrown. Example: code 1 with "timeout" gives "Connection
	// to Portal Failed: timeout".
	super( m_exceptionMsg[exceptionCode] + ": " + msg );
	m_exceptionCode = exceptionCode;
    }

    public MyGalsaTixPortalException( final String msg )
    {
	this( msg, GENERIC_ERROR );
    }

    public int getExceptionCode() { return m_exceptionCode; }

    /**
     * These codes are indexes into m_exceptionMsg and must stay in the same order as its entries.
     */
    public static final int GENERIC_ERROR = 0;
    public static final int PORTAL_LOGIN_FAILURE = 1;
    public static final int PORTAL_RESPONSE_ERR = 2;

    private static final String[] m_exceptionMsg =
	{
	    "ERROR",
		"Connection to Portal Failed",
		"MyGalsaTix portal error"
	};

    private int m_exceptionCode;
}
