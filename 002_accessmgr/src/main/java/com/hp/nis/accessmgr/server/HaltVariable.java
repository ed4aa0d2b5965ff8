package com.hp.nis.accessmgr.server;

/**
 * The flag a client's HALT sets for a running request: once set, no further device of the request
 * is started.
 */
public class HaltVariable
{
	/**
	 * Read and written under the object's lock, so a HALT set by another thread is seen by the
	 * workers.
	 */
	private boolean m_flag;

	public synchronized boolean isFlagSet()
	{
		return m_flag;
	}

	public synchronized void setFlag(boolean flag)
	{
		m_flag = flag;
	}
}
