/*
 * Starts a configured list of services in Index order. The constructor takes each subblock of the
 * task block except Conditions, reuses the known ServiceInfo with the same Name and sets its
 * Index, or else builds one from ConfigFile, then sorts the list. executeTask checks the
 * conditions and starts each service through the shared ServiceController, throwing on the first
 * failure.
 */
package com.hp.nis.autoupdate.server.tasks;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.server.ServiceController;
import com.hp.nis.autoupdate.server.ServiceInfo;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * This task starts a list of services
 */
public class StartServicesTask extends ScriptedTask implements Serializable
{
	private PropertyDB m_pdb;
	private Vector<ServiceInfo> m_services;
	private Vector<ServiceInfo> m_tmp;
	private static ServiceController s_controller = new ServiceController();

	public StartServicesTask()
	{
		m_name = new String("Start Services: ");
	}
	
	public StartServicesTask(PropertyDB pdb, Vector<ServiceInfo> services, String parentPath)
	{
		Log.debug("Adding StartServiceTask:" + pdb);
		m_pdb = pdb;
		m_services = new Vector<ServiceInfo>();
		// Known services, read only by findService; reused entries are the same objects, so setId
		// also changes them in that list.
		m_tmp = services;
		
		m_index = pdb.getInteger(null, "Index", -1);
		try
		{
			Vector v = pdb.getSubkeys(null);
			Iterator<String> iter = v.iterator();
			while (iter.hasNext())
			{
				String key = iter.next();
				
				PropertyDB db = pdb.getSubkeyDB(key);
				key = key.toLowerCase();
			
				// The comparison is case-insensitive, so a "conditions" subblock is skipped too.
				if (key.equals(CONDITION_STRING.toLowerCase()))continue;
				String s = db.getString(null, "Name");
				int id = db.getInteger(null, "Index", -1);
				ServiceInfo info = findService(s);
				
				if (info != null)
				{
					info.setId(id);
				}
				else
				{
					// An unmatched name with no ConfigFile adds no service.
					String cfg = db.getString(null, "ConfigFile", "");
					if (cfg.length() > 0)
					{
						// If configFile is not a full path, then take it from properties path
						if (cfg.indexOf(File.separatorChar) == -1)
						{
							// A bare "svc.cfg" becomes parentPath plus separator plus "svc.cfg"; a
							// value containing the separator is used as given.
							cfg = parentPath + File.separator + cfg;
						}
						
						info = new ServiceInfo();
						info.setName(s);
						info.setConfigName(cfg);
					}
				}
				if (info != null)
				{
					m_services.add(info);
				}
			}
			checkforConditions(pdb);

			Collections.sort(m_services);
		}
		catch (Exception ex)
		{
			Log.stackTrace("startServicesTask", ex);
		}
		m_name = new String("Start Services: ");
	}
	
	private ServiceInfo findService(String name)
	{
		ServiceInfo info = null;
		Iterator<ServiceInfo> iter = m_tmp.iterator();
		boolean found = false;
		while (iter.hasNext())
		{
			info = iter.next();
			if (info.getName().equals(name.trim()))
			{
				found = true;
				break;
			}
		}
		if (found == false)info = null;
		return info;
	}
		
	public void executeTask(StringBuffer logBuffer) throws Exception
	{
		try
		{
			if ((m_eval != null) && (m_eval.evaluate() != true))
			{
				Log.debug("Skipping task execution as conditions evaluation fails!");
				return;
			}
			
			Iterator<ServiceInfo> iter = m_services.iterator();
			while (iter.hasNext())
			{
				ServiceInfo info = iter.next();
				if (s_controller.startService(info.getConfigName()) == false)
				{
					if (logBuffer != null)
					{
						logBuffer.append("StartService fails for.. " + info.getName() + "\r\n" );
					}
					// Throwing ends the loop, so services after a failed one are not started.
					throw new Exception(info.getName() + ": Starting failed!");
				}
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
}
