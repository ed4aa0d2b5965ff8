/*
 * Sends configuration requests to the Configuration Agent that serves a device, and unpacks the
 * agent's replies. Each public method looks up the device, wraps its DevID and property database
 * in a positional Object[] payload, posts it to the device's agent address through one cached
 * dispatcher, and blocks for the reply. A reply whose category is "ReplyError" yields null. Any
 * other reply is read from fixed result, code and throwable slots. A remote failure is either
 * rethrown as a CfgMgrException or wrapped in a TornadoXportException, depending on the call.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.StorableAttribute;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.server.AgentMgrComponent;
import com.hp.nis.cfgmgr.server.common.CfgMgrAgentMessages;
import com.hp.nis.cfgmgr.server.common.CfgMgrCaptureConfigData;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceData;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.Device;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.TornadoXportException;

/**
 * Sends configuration operations to the remote Configuration Agent
 * of a device (CLI commands, capture, software/hardware scans, etc.).
 */
public class RemoteConfigManager
{
    /*
     * This method is for sending a message to execute CLI commands
     * to  CfgMgr agent.
     *
     * @param dev       Device from DP
     * @param commands  CLI commands to executed
     * @param commit    Commit flag passed on to the agent
     * @param timeout   Time to wait for the reply
     */
    public static Object[] sendCLICommand (Device dev, String [] commands,
                                    boolean commit, long timeout)
                            throws TornadoXportException
    {
        // Stays null when the reply category is "ReplyError", so callers must handle a null return
        // as well as exceptions.
        Object [] response = null;
        DispatcherIF dispatcher = getDispatcher();

        // The destination of the message: the domain address of the agent that serves this device.
        long lDomainID = dev.getAgentAddress();

		String newline = ConfigManagerServerComponent.getNewline();

        // A chassis lookup failure does not stop the request; it travels to the agent as a text
        // message inside this array.
        Object[] lorenzValues = getLorenzAttributes(newline, dev);

        DevID devid = RemoteDevClass.getDevID(dev);
        DeviceData dd = new DeviceData(dev);
        PropertyDB ddpdb = dd.getPropDB();

        // The size 5 must be larger than every index constant used below, or an assignment throws
        // ArrayIndexOutOfBoundsException.
        Object[] payload = new Object[5];
        payload[CfgMgrAgentMessages.DEVID_INDEX] = devid;
        payload[CfgMgrAgentMessages.DEVDATA_INDEX] = ddpdb;
        payload[CfgMgrAgentMessages.LORENZATT_INDEX] = lorenzValues;
        payload[CfgMgrAgentMessages.COMMANDS_INDEX] = commands;
        // Boxed because the payload is an Object[].
        payload[CfgMgrAgentMessages.COMMIT_INDEX] = new Boolean(commit);

        // Sent from DAddr(0L) to the agent's domain, under the CfgMgr category with the
        // CLI_COMMAND type; the other methods differ only in the type constant and payload.
        Msg msg = new Msg(new DAddr(0L), new DAddr(lDomainID),
                    CfgMgrAgentMessages.CATEGORY, CfgMgrAgentMessages.CLI_COMMAND,
                    payload);

        // Blocks the calling thread until a reply arrives or the caller's timeout ends.
        Msg respMsg = dispatcher.postAndWait(msg, timeout);
        if (!respMsg.getCategory().equals("ReplyError"))
        {
			// A remote failure reported with a throwable surfaces here as a TornadoXportException.
			response = (Object[]) getResponse(respMsg);
        }
        return response;
    }



    /**
     * Reads the reply payload as Object[]: the result at RES_INDEX, an Integer code at
     * RESCODE_INDEX and a Throwable at index 2. It throws only when the code is not ERR_OK and a
     * throwable is present. A non-OK code with a null throwable still returns the result, so
     * callers cannot rely on an exception to detect every failure.
     */
    private static Object getResponse (Msg msg) throws TornadoXportException
    {
        Object resp = null;

        Object [] resultArray = (Object [])msg.getPayload();

		resp = resultArray[CfgMgrAgentMessages.RES_INDEX];
		int errorCode = ((Integer)resultArray[CfgMgrAgentMessages.RESCODE_INDEX]).intValue();
		Throwable t = (Throwable) resultArray[2];

        if (errorCode != CfgMgrAgentMessages.ERR_OK && t != null)
        {
			TornadoXportException e = new TornadoXportException
			    ("Exception in remote code");
			e.initCause(t);
			throw e;
        }

        return resp;
    }


    /**
     * Same reply layout as getResponse, but a remote CfgMgrException is rethrown as-is. Any other
     * remote Throwable is wrapped in a TornadoXportException instead.
     */
    private static Object getScanResponse (Msg msg)
    	throws TornadoXportException, CfgMgrException
    {

        Object resp = null;
        Object [] resultArray = (Object [])msg.getPayload();

		resp = resultArray[CfgMgrAgentMessages.RES_INDEX];
		int errorCode = ((Integer)resultArray[CfgMgrAgentMessages.RESCODE_INDEX]).intValue();
		Throwable t = (Throwable) resultArray[2];

        // Checked before the general case so that a CfgMgrException reaches the caller unwrapped;
        // if the order were reversed, it would arrive wrapped in a TornadoXportException.
        if (errorCode != CfgMgrAgentMessages.ERR_OK && t instanceof CfgMgrException)
        {
        	throw (CfgMgrException)t;
        }

        if (errorCode != CfgMgrAgentMessages.ERR_OK && t != null)
        {
			TornadoXportException e = new TornadoXportException
			    ("Exception in remote code");
			e.initCause(t);
			throw e;
        }

        return resp;
    }




    /**
     * Capture configuration request to Configuration Agent based on DevID
     *
     * @param   devId  Device ID
     * @param   nScpTftpType  SCP or TFTP type
     */
	public static CfgMgrCaptureConfigData captureConfig(DevID devId, long nScpTftpType)
		throws CfgMgrException, TornadoXportException
	{
        // The result here is a CfgMgrCaptureConfigData object that carries its own error code and
        // throwable. Those are checked on the object rather than through getScanResponse's payload
        // slots.
        CfgMgrCaptureConfigData data = null;
        DispatcherIF dispatcher = getDispatcher();

        // The device is resolved from the IP address inside the DevID, and its agent address is
        // the message destination.
        InterconnectDevice dev =
            InterconnectDevice.getInterconnectDeviceByIpAddress
               (devId.getIpAddress());
        long lDomainID = dev.getAgentAddress();

        DeviceData dd = new DeviceData(dev);
        PropertyDB ddpdb = dd.getPropDB();

        Object[] payload = new Object[3];
        payload[CfgMgrAgentMessages.DEVID_INDEX] = devId;
        payload[CfgMgrAgentMessages.DEVDATA_INDEX] = ddpdb;
        // Index 2 holds the transfer type as a Long; the three-element payload leaves no slot for
        // chassis data.
        payload[2] = new Long(nScpTftpType);


        Msg msg = new Msg(new DAddr(0L), new DAddr(lDomainID),
                CfgMgrAgentMessages.CATEGORY, CfgMgrAgentMessages.CAPTURE_SW_CONFIG,
                payload);

        // Uses the fixed SCAN_TIMEOUT, unlike sendCLICommand, which takes its timeout from the
        // caller.
        Msg respMsg = dispatcher.postAndWait(msg, CfgMgrAgentMessages.SCAN_TIMEOUT);
        if (!respMsg.getCategory().equals("ReplyError"))
        {
        	Object[] response = (Object[]) respMsg.getPayload();
        	data = (CfgMgrCaptureConfigData)response[CfgMgrAgentMessages.RES_INDEX];
        	// A null result is returned as-is without any error check; a non-null one is checked
        	// in the same order as getScanResponse.
        	if (data != null) {
	            int errorCode = data.getErrorCode();
	            Throwable t = data.getThrowable();

	            if (errorCode != CfgMgrAgentMessages.ERR_OK &&
	                    t instanceof CfgMgrException)
	            {
	                throw (CfgMgrException)t;
	            }

	            if (errorCode != CfgMgrAgentMessages.ERR_OK &&
	                        t != null)
	            {
	    			TornadoXportException e =
	    			    new TornadoXportException("Exception in remote code");
	    			e.initCause(t);
	    			throw e;
	            }
        	}
        }
        return data;
    }

    /**
     * Get software level SCP configuration request to Configuration Agent based on DevID
     *
     * @param   devid  Device ID
     * @param   nScpTftpType  SCP or TFTP type
     */
    public static Object[] getSwConfig(DevID devid, long nScpTftpType)
        throws CfgMgrException, TornadoXportException
    {

        // Builds the same payload as captureConfig, but the reply goes through getScanResponse and
        // the raw result array is returned.
        Object[] response = null;
        DispatcherIF dispatcher = getDispatcher();

        InterconnectDevice dev =
            InterconnectDevice.getInterconnectDeviceByIpAddress
               (devid.getIpAddress());
        long lDomainID = dev.getAgentAddress();

        DeviceData dd = new DeviceData(dev);
        PropertyDB ddpdb = dd.getPropDB();

        Object[] payload = new Object[3];
        payload[CfgMgrAgentMessages.DEVID_INDEX] = devid;
        payload[CfgMgrAgentMessages.DEVDATA_INDEX] = ddpdb;
        payload[2] = new Long(nScpTftpType);

        Msg msg = new Msg(new DAddr(0L), new DAddr(lDomainID),
            CfgMgrAgentMessages.CATEGORY, CfgMgrAgentMessages.GET_SW_CONFIG,
            payload);
        Msg respMsg = dispatcher.postAndWait(msg, CfgMgrAgentMessages.SCAN_TIMEOUT);
        if (!respMsg.getCategory().equals("ReplyError"))
        {
			response = (Object[]) getScanResponse(respMsg);
        }

        return response;
    }

    /**
     * Get hardware level configuration request to Configuration Agent based on DevID
     *
     * @param   devid  Device ID
     *
     */
    public static Object[] getHwConfig(DevID devid)
        throws CfgMgrException, TornadoXportException
    {
        // The payload has only the DevID and device properties; the agent tells the requests apart
        // by the GET_HW_CONFIG type.
        Object[] response = null;
        DispatcherIF dispatcher = getDispatcher();

        InterconnectDevice dev =
            InterconnectDevice.getInterconnectDeviceByIpAddress
               (devid.getIpAddress());

        DeviceData dd = new DeviceData(dev);
        PropertyDB ddpdb = dd.getPropDB();

        long lDomainID = dev.getAgentAddress();

        Object[] payload = new Object[2];
        payload[CfgMgrAgentMessages.DEVID_INDEX] = devid;
        payload[CfgMgrAgentMessages.DEVDATA_INDEX] = ddpdb;


        Msg msg = new Msg(new DAddr(0L), new DAddr(lDomainID),
            CfgMgrAgentMessages.CATEGORY, CfgMgrAgentMessages.GET_HW_CONFIG,
            payload);

        Msg respMsg = dispatcher.postAndWait(msg, CfgMgrAgentMessages.SCAN_TIMEOUT);
        if (!respMsg.getCategory().equals("ReplyError"))
        {
        	response = (Object[]) getScanResponse(respMsg);
        }
        return response;
    }


    /**
     * Get OS version of device based on DevID
     *
     * @param   devid  Device ID
     *
     */
    public static Object[] getOsVersion(DevID devid)
        throws CfgMgrException, TornadoXportException
    {

        // Identical to getHwConfig except for the GET_OS_VERSION message type.
        Object[] response = null;
        DispatcherIF dispatcher = getDispatcher();

        InterconnectDevice dev =
            InterconnectDevice.getInterconnectDeviceByIpAddress
               (devid.getIpAddress());

        DeviceData dd = new DeviceData(dev);
        PropertyDB ddpdb = dd.getPropDB();

        long lDomainID = dev.getAgentAddress();

        Object[] payload = new Object[2];
        payload[CfgMgrAgentMessages.DEVID_INDEX] = devid;
        payload[CfgMgrAgentMessages.DEVDATA_INDEX] = ddpdb;

        Msg msg = new Msg(new DAddr(0L), new DAddr(lDomainID),
            CfgMgrAgentMessages.CATEGORY, CfgMgrAgentMessages.GET_OS_VERSION,
            payload);

        Msg respMsg = dispatcher.postAndWait(msg, CfgMgrAgentMessages.SCAN_TIMEOUT);
        if (!respMsg.getCategory().equals("ReplyError"))
        {
        	response = (Object[]) getScanResponse(respMsg);
        }
        return response;
    }


    /**
     * Get ROM version of device based on DevID
     *
     * @param   devid  Device ID
     *
     */
    public static Object[] getRomVersion(DevID devid)
        throws CfgMgrException, TornadoXportException
    {

        // Identical to getHwConfig except for the GET_ROM_VERSION message type.
        Object[] response = null;
        DispatcherIF dispatcher = getDispatcher();

        InterconnectDevice dev =
            InterconnectDevice.getInterconnectDeviceByIpAddress
               (devid.getIpAddress());

        DeviceData dd = new DeviceData(dev);
        PropertyDB ddpdb = dd.getPropDB();

        long lDomainID = dev.getAgentAddress();

        Object[] payload = new Object[2];
        payload[CfgMgrAgentMessages.DEVID_INDEX] = devid;
        payload[CfgMgrAgentMessages.DEVDATA_INDEX] = ddpdb;


        Msg msg = new Msg(new DAddr(0L), new DAddr(lDomainID),
            CfgMgrAgentMessages.CATEGORY, CfgMgrAgentMessages.GET_ROM_VERSION,
            payload);

        Msg respMsg = dispatcher.postAndWait(msg, CfgMgrAgentMessages.SCAN_TIMEOUT);
        if (!respMsg.getCategory().equals("ReplyError"))
        {
        	response = (Object[]) getScanResponse(respMsg);

        }
        return response;
    }

    /**
     * Get TFTP/SCP module change notification based on DevID
     *
     * @param   devid  Device ID
     *
     */
    public static Object[] getTftpScpChanges(DevID devid)
        throws CfgMgrException, TornadoXportException
    {

        // Identical to getHwConfig except for the GET_TFTP_SCP_CHANGES message type.
        Object[] response = null;
        DispatcherIF dispatcher = getDispatcher();

        InterconnectDevice dev =
            InterconnectDevice.getInterconnectDeviceByIpAddress
               (devid.getIpAddress());

        DeviceData dd = new DeviceData(dev);
        PropertyDB ddpdb = dd.getPropDB();

        long lDomainID = dev.getAgentAddress();

        Object[] payload = new Object[2];
        payload[CfgMgrAgentMessages.DEVID_INDEX] = devid;
        payload[CfgMgrAgentMessages.DEVDATA_INDEX] = ddpdb;


        Msg msg = new Msg(new DAddr(0L), new DAddr(lDomainID),
            CfgMgrAgentMessages.CATEGORY, CfgMgrAgentMessages.GET_TFTP_SCP_CHANGES,
            payload);
        Msg respMsg = dispatcher.postAndWait(msg, CfgMgrAgentMessages.SCAN_TIMEOUT);

        if (!respMsg.getCategory().equals("ReplyError"))
        {
        	response = (Object[]) getScanResponse(respMsg);
        }
        return response;
    }

    /**
     * Looks up and caches the agent manager's dispatcher interface.
     */
    private static DispatcherIF getDispatcher()
    {
        // The first call resolves the dispatcher through the component manager's
        // "AgentMgrComponent" interface, and later calls reuse the cached value.
        if (s_dispatcher == null)
        {
            AgentMgrComponent dmc = (AgentMgrComponent)
                ConfigManagerServerComponent.getCompMgr().getInterface
                    ("AgentMgrComponent");
            s_dispatcher = dmc.getDispatcherIF();
        }
        return s_dispatcher;
    }

    /**
     * Shared by every request method in this class; set only by getDispatcher.
     */
    private static DispatcherIF s_dispatcher = null;
    /**
     * Name of the device attribute whose string value is taken as the chassis IP address.
     */
    public static final String LORENZ_CHASSIS = "chassisIP";
    /**
     * Name of the device attribute whose string value is taken as the slot of the module in the
     * chassis.
     */
    public static final String LORENZ_SLOT = "moduleSlot";

    /**
     * Returns a 3-element array holding the chassis DevID, the slot and an error text, with at
     * most one error set. The lookup stops at the first missing piece. For example, if the IP and
     * slot attributes exist but no interconnect device matches that IP, the result is a null
     * DevID, the slot string and the "Failed to get the Chassis Interconnect Device" text followed
     * by newline.
     */
    private static Object[] getLorenzAttributes(String newline, Device dev) {

		StorableAttribute sa;

        String chassisIpAddr = null;
        DevID devidChassis = null;
        String chassisSlot = null;
		String chassisRes = null;

		// The slot is looked up only when this attribute exists, so a missing IP leaves both the
		// DevID and the slot null.
		sa = dev.getAttribute(LORENZ_CHASSIS);
		if(sa != null)
		{
			chassisIpAddr = sa.toString();

			sa = dev.getAttribute(LORENZ_SLOT);
			if(sa != null)
			{
				chassisSlot = sa.toString();


				InterconnectDevice icDeviceChassis =
					InterconnectDevice.getInterconnectDeviceByIpAddress(
						chassisIpAddr);
				if(icDeviceChassis != null)
					devidChassis = RemoteDevClass.getDevID(icDeviceChassis);
				else
					chassisRes = "Failed to get the Chassis Interconnect"+
						" Device" + newline;

			}
			else
			{
				chassisRes = "Failed to get the slot name of the chassis"+
					" that has the blade" + newline;
			}
		}
		else
		{
			chassisRes = "Failed to get the Chassis IP address" + newline;
		}

		// The slots are placed by the CHASSIS_* index constants, so the array size 3 must exceed
		// each of them.
		Object[] lorenzValues = new Object[3];

		lorenzValues[CfgMgrAgentMessages.CHASSIS_DEVID] = devidChassis;
		lorenzValues[CfgMgrAgentMessages.CHASSIS_SLOT] = chassisSlot;
		lorenzValues[CfgMgrAgentMessages.CHASSIS_RES] = chassisRes;

		return lorenzValues;
	}
} // end class RemoteConfigManager
