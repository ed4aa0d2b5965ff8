package com.hp.nis.cfgmgr.drivers;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.server.common.CfgMgrAgentMessages;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.doloader.common.DOLoaderMessages;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.TornadoXportException;

import java.util.Vector;

public class RemCfgMgrDevObj implements CfgMgrDevObj
{
    /**
     * Component name sent to getRemoteDriver to choose which driver the agent loads for this
     * proxy.
     */
    public static final String  CFGMGR_DRIVER = "ConfigManagerServerComponent";

    /**
     * Device and driver handle set by loadRemoteDriver and used by every remote call;
     * releaseDriver sets both back to null.
     */
    private InterconnectDevice  m_dev;
    private Tracer  m_trc;
    private String  m_driverID;

    public RemCfgMgrDevObj(Tracer trc)
    {
        m_trc = trc;
    }
    
    /**
     * Always reports version 0.
     */
    public int getVersion()
    {
        return(0);
    }

    /**
     * Takes no private settings; the proxy's state comes only from loadRemoteDriver.
     */
    public void initialize(PropertyDB privData)
    {
    }

    /**
     * Always answers false, so this proxy never claims a device from its device data.
     */
    public boolean myDevice(DeviceDataIF devIf)
    {
        return(false);
    }
    
    /**
     * Returns this when the agent hands back a driver ID, and null when the ID is null or the
     * lookup throws. In the exception case the error is logged and swallowed. m_dev is stored
     * before the lookup, so it stays set even when the result is null.
     */
    public CfgMgrDevObj loadRemoteDriver(InterconnectDevice dev)
    {
        m_dev = dev;
        CfgMgrDevObj    rtnval = null;
        try
        {
            m_driverID = RemoteDevClass.getRemoteDriver(dev, CFGMGR_DRIVER, DOLoaderMessages.RESPONSE_TIMEOUT);
            if (m_driverID == null) { return(null); }

            rtnval = this;
        } catch(Exception txe)
        {
            m_trc.stackTrace(5, "CfgMgrDevObj::getRemoteDriver exception!", txe);
        }
        return(rtnval);
    }
    
    /**
     * A failed remote release is only logged, and both fields are still cleared afterwards. The
     * object must therefore be loaded again before any further remote call.
     */
    public void releaseDriver()
    {
        try
        {
            RemoteDevClass.releaseRemoteDriver(m_dev, m_driverID, DOLoaderMessages.RESPONSE_TIMEOUT);
        } catch(Exception txe)
        {
            m_trc.stackTrace(5, "CfgMgrDevObj::releaseRemoteDriver exception!", txe);
        }
        m_driverID = null;
        m_dev = null;
    }

	/**
	 * Sends devid and the transfer type, boxed as a Long, as parameters 0 and 1, and waits up to
	 * SCAN_TIMEOUT. The reply is cast to String, so a reply of any other type raises
	 * ClassCastException, which the general catch wraps.
	 */
	public String getSwConfig(DevID devid, long nScpTftpType) throws CfgMgrException
	{
		Object[]	params = new Object[2];
		params[0] = devid;
		params[1] = new Long(nScpTftpType);
		String      newText = null;
        
		try
		{
			newText = (String) RemoteDevClass.invokeFunction(m_dev, m_driverID, "getSwConfig", params, CfgMgrAgentMessages.SCAN_TIMEOUT);
		} catch(TornadoXportException txe)
		{
            // The transport exception carries the driver-side error as its cause. That lets a
            // CfgMgrException raised inside the remote driver reach the caller as its own object.
            Throwable t = txe.getCause();
            if (t instanceof CfgMgrException)
            {
                CfgMgrException    cme = (CfgMgrException) t;
                // A throw from inside this catch block is not caught by the later catch
                // (Exception) clause of the same try, so it leaves the method unchanged.
                throw cme;
            } else
            {
                String              errtxt = "GetSwCfg::Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() + "'";
                m_trc.stackTrace(5, errtxt, t);
                CfgMgrException    cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                // Copies the cause's stack trace, so the wrapper points at where the transport
                // failure happened and not at this line.
                cme.setStackTrace(t.getStackTrace());
                throw cme;
            }
		} catch(Exception gex)
		{
            // Covers everything that is not a transport exception, such as a failed cast. Only the
            // message is kept; the original type and stack trace survive only in the log.
            m_trc.stackTrace(5, "GetSwCfg::Other exception!", gex);
            CfgMgrException    cme = new CfgMgrException(gex.getMessage());
            throw cme;
		}
		return(newText);
	}
    
	/**
	 * Same call-and-translate pattern as getSwConfig, with devid as the only parameter and a
	 * SCAN_TIMEOUT wait.
	 */
	public String getHwConfig(DevID devid) throws CfgMgrException
	{
		Object[]	params = new Object[1];
		params[0] = devid;
		String      newHwText = null;
        
		try
		{
			newHwText = (String) RemoteDevClass.invokeFunction(m_dev, m_driverID, "getHwConfig", params, CfgMgrAgentMessages.SCAN_TIMEOUT);
		} catch(TornadoXportException txe)
		{
            Throwable t = txe.getCause();
            if (t instanceof CfgMgrException)
            {
                CfgMgrException    cme = (CfgMgrException) t;
                throw cme;
            } else
            {
                String              errtxt = "GetHwCfg::Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() + "'";
                m_trc.stackTrace(5, errtxt, t);
                CfgMgrException    cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                cme.setStackTrace(t.getStackTrace());
                throw cme;
            }
		} catch(Exception gex)
		{
            m_trc.stackTrace(5, "GetHwCfg::Other exception!", gex);
            CfgMgrException    cme = new CfgMgrException(gex.getMessage());
            throw cme;
		}
		return(newHwText);
	}

 	/**
 	 * Asks the remote driver for the device's OS version text, using the same parameter, timeout
 	 * and error handling as getHwConfig.
 	 */
 	public String getOsVersion(DevID devid) throws CfgMgrException
	{
		Object[]	params = new Object[1];
		params[0] = devid;
		String      newOsText = null;
        
		try
		{			
			newOsText = (String) RemoteDevClass.invokeFunction(m_dev, m_driverID, "getOsVersion", params, CfgMgrAgentMessages.SCAN_TIMEOUT);
		} catch(TornadoXportException txe)
		{
            Throwable t = txe.getCause();
            if (t instanceof CfgMgrException)
            {
                CfgMgrException    cme = (CfgMgrException) t;
                throw cme;
            } else
            {
                String              errtxt = "getOsVersion::Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() + "'";
                m_trc.stackTrace(5, errtxt, t);
                CfgMgrException    cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                cme.setStackTrace(t.getStackTrace());
                throw cme;
            }
		} catch(Exception gex)
		{
            m_trc.stackTrace(5, "GetOsVersion::Other exception!", gex);
            CfgMgrException    cme = new CfgMgrException(gex.getMessage());
            throw cme;
		}
		return(newOsText);
	}
 	/**
 	 * Asks the remote driver for the ROM version text, with the same one-parameter call and error
 	 * mapping as getOsVersion.
 	 */
 	public String getRomVersion(DevID devid) throws CfgMgrException
	{
		Object[]	params = new Object[1];
		params[0] = devid;
		String      newRomText = null;
        
		try
		{
			newRomText = (String) RemoteDevClass.invokeFunction(m_dev, m_driverID, "getRomVersion", params, CfgMgrAgentMessages.SCAN_TIMEOUT);
		} catch(TornadoXportException txe)
		{
            Throwable t = txe.getCause();
            if (t instanceof CfgMgrException)
            {
                CfgMgrException    cme = (CfgMgrException) t;
                throw cme;
            } else
            {
                String              errtxt = "getRomVersion::Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() + "'";
                m_trc.stackTrace(5, errtxt, t);
                CfgMgrException    cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                cme.setStackTrace(t.getStackTrace());
                throw cme;
            }
		} catch(Exception gex)
		{
            m_trc.stackTrace(5, "getRomVersion::Other exception!", gex);
            CfgMgrException    cme = new CfgMgrException(gex.getMessage());
            throw cme;
		}
		return(newRomText);
	}
	/**
	 * The timeout argument is not sent. The remote side always receives the fixed Integer 240000
	 * as parameter 1, and the local wait is bounded by DEPLOY_TIMEOUT.
	 */
	public boolean waitForReboot(DevID devid, long timeout) throws CfgMgrException
	{
		Boolean	bOk = new Boolean(false);
		Object[]	params = new Object[2];
		params[0]  = devid;
		params[1] = new Integer(240000);
		
		try
		{
			bOk = (Boolean)RemoteDevClass.invokeFunction(m_dev, m_driverID, "waitForReboot", params, CfgMgrAgentMessages.DEPLOY_TIMEOUT);
		} catch(TornadoXportException txe)
		{
            Throwable t = txe.getCause();
            if (t instanceof CfgMgrException)
            {
                throw((CfgMgrException) t);
            } else
            {
                String              errtxt = "waitForReboot::Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() + "'";
                m_trc.stackTrace(5, errtxt, t);
                CfgMgrException    cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                cme.setStackTrace(t.getStackTrace());
                throw cme;
            }
               		
		} catch(Exception gex)
		{
            m_trc.stackTrace(5, "waitForReboot::Other exception!", gex);
            CfgMgrException    cme = new CfgMgrException(gex.getMessage());
            throw cme;
		}
		// Unboxes the Boolean returned by the remote driver.
		return(bOk.booleanValue());
	}         

	/**
	 * Sends devid, the configuration text and the transfer type boxed as a Long, as parameters 0
	 * to 2. It waits up to DEPLOY_TIMEOUT rather than SCAN_TIMEOUT.
	 */
	public String sendConfig	(DevID devid, String cfg, long nScpTftpType) throws CfgMgrException
	{
		String	    strg=null;
        Object[]    params = new Object[3];
        params[0]  = devid;
        params[1] = cfg;
		params[2] = new Long(nScpTftpType);
        
		try
		{
			strg = (String)RemoteDevClass.invokeFunction(m_dev, m_driverID, "sendConfig", params, CfgMgrAgentMessages.DEPLOY_TIMEOUT);
		} catch(TornadoXportException txe)
		{
            Throwable t = txe.getCause();
            if (t instanceof CfgMgrException)
            {
                throw((CfgMgrException) t);
            } else
            {
                String              errtxt = "sendCfg::Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() + "'";
                m_trc.stackTrace(5, errtxt, t);
                CfgMgrException    cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                cme.setStackTrace(t.getStackTrace());
                throw cme;
            }
		} catch(Exception gex)
		{
            m_trc.stackTrace(5, "sendConfig::Other exception!", gex);
            CfgMgrException    cme = new CfgMgrException(gex.getMessage());
            throw cme;
		}

		return(strg);
	}
   
	/**
	 * Unlike the other calls it sends no DevID, only the configuration text and the old address.
	 * It uses the shorter general RESPONSE_TIMEOUT.
	 */
	public String extractIpAddress(String config, String oldIpAddress) throws CfgMgrException
	{
		String	    strg = null;
		Object[]	    params = new Object[2];
		params[0]  = config;
		params[1] = oldIpAddress;
		
		try
		{
			strg = (String)RemoteDevClass.invokeFunction(m_dev, m_driverID, "extractIpAddress", params, DOLoaderMessages.RESPONSE_TIMEOUT);
		} catch(TornadoXportException txe)
		{
            Throwable t = txe.getCause();
            if (t instanceof CfgMgrException)
            {
                throw((CfgMgrException) t);
            } else
            {
                String              errtxt = "extractIpAddress::Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() + "'";
                m_trc.stackTrace(5, errtxt, t);
                CfgMgrException    cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                cme.setStackTrace(t.getStackTrace());
                throw cme;
            }
		} catch(Exception gex)
		{
            m_trc.stackTrace(5, "ExtractIpAddress::Other exception!", gex);
            CfgMgrException    cme = new CfgMgrException(gex.getMessage());
            throw cme;
		}
		return(strg);
	}
	
	/**
	 * Sends a null parameter array because the remote method takes no arguments. The reply is cast
	 * to a raw Vector whose element type this code does not fix.
	 */
	public Vector getTftpScpChanges() throws CfgMgrException 
	{
		Vector	msgTftpScp = null;
		
		try
		{
			msgTftpScp = (Vector)RemoteDevClass.invokeFunction(m_dev, m_driverID, "getTftpScpChanges", null, CfgMgrAgentMessages.SCAN_TIMEOUT);
		} catch(TornadoXportException txe)
		{
            Throwable t = txe.getCause();
            if (t instanceof CfgMgrException)
            {
                CfgMgrException    cme = (CfgMgrException) t;
                throw cme;
            } else
            {
                String              errtxt = "getTftpScpChanges::Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() + "'";
                m_trc.stackTrace(5, errtxt, t);
                CfgMgrException    cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                cme.setStackTrace(t.getStackTrace());
                throw cme;
            }
		} catch(Exception gex)
		{
            m_trc.stackTrace(5, "GetTftpScpChanges::Other exception!", gex);
            CfgMgrException    cme = new CfgMgrException(gex.getMessage());
            throw cme;
		}
		return(msgTftpScp);
	}
};
