package com.hp.nis.accessmgr.server;

/**
 * Counts the devices of a request still being worked on. The requesting thread waits in P()
 * until the last worker, having brought the count to zero, calls V().
 */
public class SecuritySemaphoreObject
{
	private int m_count;
	private boolean m_signalled;

	public SecuritySemaphoreObject(int count)
	{
		m_count = count;
	}

	/** Waits until V() is called. */
	public synchronized void P()
	{
		while (!m_signalled)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
		m_signalled = false;
	}

	/** Wakes the thread waiting in P(). */
	public synchronized void V()
	{
		m_signalled = true;
		notifyAll();
	}

	public synchronized int getCount()
	{
		return m_count;
	}

	public synchronized void decrementCount()
	{
		m_count--;
	}
}
