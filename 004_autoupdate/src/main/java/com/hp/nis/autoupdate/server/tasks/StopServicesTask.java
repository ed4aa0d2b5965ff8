/*
 * Stops a configured list of services. The constructor turns each subblock of the task block into
 * a ServiceInfo, either the known one with the same Name and its Index updated or a new one built
 * from ConfigFile, then attaches conditions. Unlike the start task it skips no subblock by name
 * and does not sort, so services stop in the order getSubkeys returns their subblocks. executeTask
 * checks the conditions and stops each service through the shared ServiceController, throwing on
 * the first failure.
 */
package com.hp.nis.autoupdate.server.tasks;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.server.ServiceController;
import com.hp.nis.autoupdate.server.ServiceInfo;

import java.io.File;
import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * This task stops a list of services
 */
public class StopServicesTask extends ScriptedTask implements Serializable
{
	private PropertyDB m_pdb;
	private Vector<ServiceInfo> m_services;
	private Vector<ServiceInfo> m_tmp;
	private static ServiceController s_controller = new ServiceController();

	public StopServicesTask ()
	{
		// Starting with an empty list lets executeTask run with nothing to stop.
		m_services = new Vector<ServiceInfo>();
		m_name = new String("Stop Services: ");
	}
	
	public StopServicesTask(PropertyDB pdb, Vector<ServiceInfo> services, String parentPath)
	{
		Log.debug("Adding StopServicesTask:" + pdb);

		m_pdb = pdb;
		// Known services, read only by findService; matched entries are the same objects, so setId
		// also changes them in that list.
		m_tmp = services;
		m_services = new Vector<ServiceInfo>();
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
			
				String s = db.getString(null, "Name");
				int id = db.getInteger(null, "Index", -1);
				
				// A Conditions subblock also passes through here; with no Name matching a known
				// service and no ConfigFile it adds no service.
				ServiceInfo info = findService(s);
				if (info != null)
				{
					info.setId(id);
				}
				else
				{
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
		}
		catch (Exception ex)
		{
			Log.stackTrace("stopServicesTask", ex);
		}
		// Any parse error is logged, leaving only the services read before it.
		m_name = new String("Stop Services: ");
	}
	
	private ServiceInfo findService(String name)
	{
		ServiceInfo info = null;
		Iterator<ServiceInfo> iter = m_tmp.iterator();
		boolean found = false;
		while (iter.hasNext())
		{
			info = iter.next();
			// A null name matches nothing instead of failing on trim.
			if (name != null && info.getName().equals(name.trim()))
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
				if (s_controller.stopService(info.getConfigName()) == false)
				{
					if (logBuffer != null)
					{
						logBuffer.append("StopService fails for.. " + info.getName() + "\r\n" );
					}
					// Throwing ends the loop, so services after a failed one keep running.
					throw new Exception(info.getName() + ": Stopping failed!");
				}
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
	
	/**
	 * Builds and prints a sample block with three Service subblocks indexed 1 to 3; the stream is
	 * created but no task is built or run.
	 */
	public static void main(String[] ar)
	{
		StringBuffer sb = new StringBuffer("StopServices");
		sb.append("\r\n");
		sb.append("{");
		sb.append("\r\n");
		sb.append("Service");
		sb.append("\r\n");
		sb.append("{");
		sb.append("\r\n");
		sb.append("Name=HP GalsaTix Traffic Launch Service");		
		sb.append("\r\n");
		sb.append("Index=1");
		sb.append("\r\n");
		sb.append("}");
		sb.append("Service");
		sb.append("\r\n");
		sb.append("{");
		sb.append("\r\n");
		sb.append("Name=HP GalsaTix Network Manager Server");
		sb.append("\r\n");
		sb.append("Index=2");
		sb.append("\r\n");
		sb.append("}");
		sb.append("Service");
		sb.append("\r\n");
		sb.append("{");
		sb.append("\r\n");
		sb.append("Name=HP GalsaTix Datastore");
		sb.append("\r\n");
		sb.append("Index=3");
		sb.append("\r\n");
		sb.append("}");
		sb.append("\r\n");
		sb.append("}");

		System.out.println(sb.toString());
		new StringBufferInputStream(sb.toString());
	}
}
