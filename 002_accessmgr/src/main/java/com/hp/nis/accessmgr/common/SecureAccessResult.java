package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 * The outcome of a device access request sent to a device's access manager driver: a result
 * type, a text for the user and, where the request reads something, the payload read.
 * Types: 0 no driver, 1 done, 2 the driver's own error text, 3 driver or messaging error,
 * 4 error, 5 device locked by another operation, 10 timeout, 11 agent not connected,
 * 12 messaging error.
 */
public class SecureAccessResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * -1 means no type has been set yet. getMessage(-1) gives the unknown-result text.
	 */
	private int m_type = -1;
	private String m_message;
	private Object m_payload;

	public SecureAccessResult()
	{
	}

	public int getType()
	{
		return m_type;
	}

	public void setType(int type)
	{
		m_type = type;
	}

	public String getMessage()
	{
		return m_message;
	}

	public void setMessage(String message)
	{
		m_message = message;
	}

	public Object getPayload()
	{
		return m_payload;
	}

	public void setPayload(Object payload)
	{
		m_payload = payload;
	}

	/** The standard text of a result type. */
	public static String getMessage(int type)
	{
		// Types 2 and 3 have no standard text here and fall to the default. A type 2 result
		// carries its text in the message field.
		switch (type)
		{
		case 0:
			return "The access manager driver could not be loaded for the device.";
		case 1:
			return "The operation completed successfully.";
		case 4:
			return "An error occurred while the device was accessed.";
		case 5:
			return "The device is in use by another operation. Try again later.";
		case 10:
			return "The agent did not answer in time.";
		case 11:
			return "The agent is not connected to the server.";
		case 12:
			return "A messaging error occurred between the server and the agent.";
		default:
			return "Unknown result (" + type + ").";
		}
	}

	public String toString()
	{
		// An unset message prints as "null".
		return "SecureAccessResult[" + m_type + ": " + m_message + "]";
	}
}
