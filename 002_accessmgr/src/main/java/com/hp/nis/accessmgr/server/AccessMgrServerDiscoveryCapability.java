/*
 * Secondary discovery hook that persists the access attributes found on a device. When discovery
 * calls the three-argument store, the payload under Transporter.ACCESSMGR_PAYLOAD_ID goes to a
 * PayloadProcessor, whose result carries a delete list and a store list. Objects on the delete
 * list are deleted first, then the objects on the store list are stored, and both lists are
 * cleared. The other callbacks, discover, poll, delete and the two-argument store, do no storage
 * work.
 */
package com.hp.nis.accessmgr.server;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.accessmgr.common.SecurityAgentPayLoad;
import com.hp.nis.accessmgr.common.Transporter;
import com.hp.nis.discovery.common.DeviceInfo;
import com.hp.nis.discovery.server.DiscoveryCapability;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.model.InterconnectDevice;

import java.util.Iterator;

public class AccessMgrServerDiscoveryCapability implements DiscoveryCapability
{

	private Tracer m_t;
	private AccessMgrTracer m_tracer;

	public static final long serialVersionUID = 1;
	private ComponentMgr s_mgr = null;
	public AccessMgrServerDiscoveryCapability(ComponentMgr mgr)
	{
		m_t = null;
		// trace runs before m_tracer is assigned, and m_t is null, so this first message goes to
		// standard output.
		trace("inside AccessMgrServerDiscoveryCapability constructor-----");
		s_mgr = mgr;
		// set the Tracer object
		m_tracer = new AccessMgrTracer();
		
	}

	public String getDescription()
	{
		return "Device and Port Access Attributes";
	}

	public String getName()
	{
		return "Device and Port Access Attributes";
	}

	/**
	 * Not expected to be called; the discovery work is done in the
	 * store() call back, which also receives the device information.
	 **/
    public void discover(InterconnectDevice icDev, Tracer t) 
    {
		assert(1 == 0);

	}

	public void poll(InterconnectDevice icDev, Tracer t )
	{
	}

	public void delete(InterconnectDevice icDev, Tracer t)
	{
		trace("ACCESSMGR DELETE HAS BEEN CALLED FOR THE DEVICE :"+icDev.getFriendlyName()+":");
		
		
	}

	public void store(InterconnectDevice icDev,Tracer t )
	{
		trace("DEPRECATED store(icDev, tracer ) called!!.");
	}
	
	/**
	 * Handles each device discovery: the device's payload is turned into metadata, and its delete
	 * and store lists are applied in that order.
	 */
	public void store(InterconnectDevice icDev, DeviceInfo devInfo, Tracer t )
	{
		trace("ACCESSMGR STORE HAS BEEN CALLED FOR DEVICE :" +
							icDev.getFriendlyName()+":");	

		
		PayloadProcessor processor = new PayloadProcessor();
		SecurityAgentPayLoad saPayload =
		  (SecurityAgentPayLoad) devInfo.getSecondaryDiscoMap().get(Transporter.ACCESSMGR_PAYLOAD_ID);
		// A device without the payload is handled here: nothing is deleted or stored, and the
		// discovery map is traced for inspection.
		if (saPayload == null)
		{
		
			trace("No Security attributes found for :"+icDev.getFriendlyName());
			trace(" D E B U G !:: SecDiscoMap :::" + devInfo.getSecondaryDiscoMap());
			return ;
		}
		
		DiscoveredMetaData data = processor.operate(saPayload,icDev);
		
		trace("GOT Security-DiscoveredMetaData!!!!..:"+data);

		// Deletes run before stores; null entries in either list are skipped.
		StorableList strLst = data.getDeleteList();
		if (strLst != null)
		{	
			trace(strLst.size() + " items to be deleted");	
			Iterator strIter = strLst.iterator();
			while (strIter.hasNext()) {
				StorableObject tmpObj = (StorableObject)strIter.next();
				trace("Deleting : " + tmpObj);
				if (tmpObj != null) {
					tmpObj.delete();
				}
			}
		}
		// Both clear calls run whether or not the matching list was present.
		data.clearDeleteList();
		strLst = null;

		// store all the data
		strLst = data.getStoreList();
		if (strLst != null)
		{
			trace(strLst.size() + " items to be stored");
			Iterator strIter = strLst.iterator();
			while (strIter.hasNext()) {
				StorableObject tmpObj = (StorableObject)strIter.next();
				
				trace("Storing :"+tmpObj+":");
				
				if (tmpObj != null) {
					tmpObj.store();
				}
			}

		}
		else
			{
			    trace("No items to store for "+devInfo.getIpAddress());
			}
		
		data.clearStoreList();
	
	
		trace("exit of store(..) callback for:"+icDev.getFriendlyName());

	
	} 
	
	/**
	 * Sends the message at a fixed severity to the first sink available: m_t, then the inner
	 * tracer, then standard output.
	 */
	private void trace(String strMessage) {
		if(m_t != null) {
			m_t.trace(4,strMessage);
		} else if(m_tracer != null) {
			m_tracer.trace(4, strMessage);
		} else {
			System.out.println(strMessage);
		}
	}
	/**
	 * Adapts the component's shared logger to TracerIF; it reaches the logger through
	 * AccessMgrServerComponent.s_mgr, so that component must be initialized first.
	 */
	private class AccessMgrTracer implements TracerIF {
		private Tracer m_tracer;
		public AccessMgrTracer() {
			LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(AccessMgrServerComponent.s_mgr);
			m_tracer = lls.getTracer(AccessMgrServerComponent.SECURITYSERVER,
				AccessMgrServerComponent.PROPKEY,
				AccessMgrServerComponent.TRACERNAME);
		}
		public void trace(int severity, String content) {
			m_tracer.trace(severity, content);
		}
		public void stackTrace(int severity, String msg, Throwable t) {
			m_tracer.stackTrace(severity, msg, t);
		}
	}
}
