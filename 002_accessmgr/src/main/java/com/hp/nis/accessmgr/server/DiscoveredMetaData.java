package com.hp.nis.accessmgr.server;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

/**
 * The model changes worked out from a device's security payload: the stored objects it replaces
 * (to delete) and the objects to store.
 */
public class DiscoveredMetaData
{
	private StorableList m_deleteList = new StorableList();
	private StorableList m_storeList = new StorableList();

	public StorableList getDeleteList()
	{
		return m_deleteList;
	}

	public StorableList getStoreList()
	{
		return m_storeList;
	}

	void addToDelete(StorableObject so)
	{
		m_deleteList.add(so);
	}

	void addToStore(StorableObject so)
	{
		// Stores skip duplicates, but deletes do not, so an object added twice is deleted twice.
		if (!m_storeList.contains(so))
			m_storeList.add(so);
	}

	public void clearDeleteList()
	{
		m_deleteList.clear();
	}

	public void clearStoreList()
	{
		m_storeList.clear();
	}

	public String toString()
	{
		return "DiscoveredMetaData[delete " + m_deleteList.size() + ", store " + m_storeList.size() + "]";
	}
}
