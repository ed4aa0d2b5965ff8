package com.hp.nis.accessmgr.server;

import com.hp.clay.Dbid;
import com.hp.nis.accessmgr.common.Log;
import com.hp.nis.accessmgr.common.OperationGroupID;
import com.hp.nis.accessmgr.common.OperationStatus;

/**
 * One device's part of an operation group. It reports its progress as OperationStatus events on
 * the group's event category (id OperationGroupID.EVENT_ID), with the index the status dialog
 * knows the device by: working, then completed or failed; aborted when the group was aborted
 * before it started.
 */
public abstract class Operation implements Runnable
{
	protected final OperationGroupID m_opGroupID;
	protected final Dbid m_dbid;
	private final OperationStatus m_status;
	private volatile boolean m_aborted;

	protected Operation(OperationGroupID opGroupID, Dbid dbid, int index)
	{
		m_opGroupID = opGroupID;
		m_dbid = dbid;
		m_status = new OperationStatus(dbid, index);
	}

	/** Keeps the operation from running and reports it aborted. */
	public void abort()
	{
		// Only the first abort posts an event; later calls change nothing.
		if (m_aborted)
			return;
		m_aborted = true;
		m_status.setAborted();
		post();
	}

	public boolean isAborted()
	{
		return m_aborted;
	}

	/** A copy of the operation's last reported status. */
	public OperationStatus getStatus()
	{
		return new OperationStatus(m_status);
	}

	public final void run()
	{
		// Aborted before starting: the aborted event was already posted, so nothing more is
		// reported.
		if (m_aborted)
			return;
		m_status.setWorking(0);
		post();
		try
		{
			String result = execute();
			// Aborted while executing, for instance by a HALT seen inside execute(): the aborted
			// status already posted stands, and no completion follows it.
			if (m_aborted)
				return;
			m_status.setCompleted();
			m_status.setMsg(result);
		}
		catch (Exception e)
		{
			Log.warn("Operation " + getClass().getSimpleName() + " failed: " + e);
			// An exception without a message is reported by its toString(), so the failure text is
			// not left null.
			m_status.setFailed(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		post();
	}

	/** Reports progress of the running operation, in percent. */
	protected void progress(int percent)
	{
		m_status.setWorking(percent);
		post();
	}

	/** Does the operation's work; the text to report with its completion. */
	protected abstract String execute() throws Exception;

	private void post()
	{
		// Posts a new OperationStatus made from the current one, not m_status itself, which keeps
		// changing as the operation goes on.
		AccessMgrServer.postEvent(m_opGroupID.getEventCategory(), OperationGroupID.EVENT_ID, new OperationStatus(m_status));
	}
}
