package com.hp.nis.accessmgr.server;

import com.hp.nis.fwu.common.ActiveJobCounts;

/**
 * Counts the devices of a request still being worked on. The requesting thread waits in P()
 * until the last worker, having brought the count to zero, calls V().
 */
public class SecuritySemaphoreObject extends ActiveJobCounts
{
	public SecuritySemaphoreObject(int count)
	{
		super(count);
	}

	/** Waits until V() is called; an interrupt ends the wait. */
	public void P()
	{
		try
		{
			super.P();
		}
		catch (InterruptedException e)
		{
			// Sets the interrupt flag again so the caller can still see it. P() then returns
			// without V() having been called.
			Thread.currentThread().interrupt();
		}
	}
}
