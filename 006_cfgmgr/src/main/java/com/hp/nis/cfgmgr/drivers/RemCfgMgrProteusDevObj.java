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

public class RemCfgMgrProteusDevObj implements CfgMgrProteusDevObj {

    /**
     * Component name that selects the license driver on the agent, distinct from CFGMGR_DRIVER.
     */
    public static final String CFGMGR_LIC_DRIVER = "ConfigManagerServerComponentProteus";

    private Tracer m_trc;
    private String m_driverID;
    private InterconnectDevice m_dev;

    public RemCfgMgrProteusDevObj(Tracer trc) {
        m_trc = trc;
    }

    public int getVersion() {
        return (0);
    }

    public void initialize(PropertyDB privData) {
    }

    public boolean myDevice(DeviceDataIF devIf) {
        return (false);
    }

    /**
     * Returns this on success, and null when the agent gives no driver ID or the lookup throws, in
     * which case the error is only logged. m_dev is kept even on failure.
     */
    public CfgMgrProteusDevObj loadRemoteDriver(InterconnectDevice dev) {
        m_dev = dev;
        CfgMgrProteusDevObj rtnval = null;
        try {
            m_driverID = RemoteDevClass.getRemoteDriver(dev, CFGMGR_LIC_DRIVER, DOLoaderMessages.RESPONSE_TIMEOUT);
            if (m_driverID == null) {
                return (null);
            }

            rtnval = this;
        } catch (Exception txe) {
            m_trc.stackTrace(5, "CfgMgrDevObj::getRemoteDriver exception!", txe);
        }
        return (rtnval);
    }

    /**
     * The fields are cleared even when the remote release fails, so a new loadRemoteDriver call is
     * needed before further use.
     */
    public void releaseDriver() {
        try {
            RemoteDevClass.releaseRemoteDriver(m_dev, m_driverID, DOLoaderMessages.RESPONSE_TIMEOUT);
        } catch (Exception txe) {
            m_trc.stackTrace(5, "CfgMgrDevObj::releaseRemoteDriver exception!", txe);
        }
        m_driverID = null;
        m_dev = null;
    }

    /**
     * Sends devid and the feature name and waits up to HWID_TIMEOUT. A CfgMgrException raised by
     * the remote driver arrives as the transport cause and is rethrown unchanged.
     */
    public String getLicensesHardwareID(DevID devid, String feature) throws CfgMgrException{

        String hwid=null;
        Object[] params = new Object[2];
        params[0] = devid;
        params[1]= feature;

        try {
                hwid = (String)RemoteDevClass.invokeFunction(m_dev, m_driverID, "getLicensesHardwareID", params, CfgMgrAgentMessages.HWID_TIMEOUT);
        } catch ( TornadoXportException txe ) {
                Throwable t = txe.getCause();
                if ( t instanceof CfgMgrException )
                {
                        CfgMgrException cme = (CfgMgrException) t;
                        throw cme;
                }
                else
                {
                        // The message has no method-name prefix, so the device friendly name and
                        // the logged trace are the only context for which call failed.
                        String errtxt = "Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() +"'";
                        m_trc.stackTrace(5, errtxt, t);
                        CfgMgrException cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                        cme.setStackTrace(t.getStackTrace());
                        throw cme;
                }
        } catch ( Exception gex ) {
                m_trc.stackTrace(5,"GetLicensesHardwareID::Other exception!",gex);
                CfgMgrException cme = new CfgMgrException(gex.getMessage());
                throw cme;
        }

        return hwid;

    }

    /**
     * Returns the remote array of installed features, waiting up to GET_LICS_TIMEOUT.
     */
    public FeatureInfo[] getLicenses(DevID devid) throws CfgMgrException{

        // Every return path overwrites this empty array with the cast reply, so a null reply is
        // returned as null, not as an empty array.
        FeatureInfo[] pkgs=new FeatureInfo[0];
        Object[] params = new Object[1];
        params[0] = devid;

        try {
                pkgs = (FeatureInfo[])RemoteDevClass.invokeFunction(m_dev, m_driverID, "getLicenses", params, CfgMgrAgentMessages.GET_LICS_TIMEOUT);
        } catch ( TornadoXportException txe ) {
                Throwable t = txe.getCause();
                if ( t instanceof CfgMgrException )
                {
                        CfgMgrException cme = (CfgMgrException) t;
                        throw cme;
                }
                else
                {
                        String errtxt = "Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() + "'";
                        m_trc.stackTrace(5, errtxt, t);
                        CfgMgrException cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                        cme.setStackTrace(t.getStackTrace());
                        throw cme;
                }
        } catch ( Exception gex ) {
                m_trc.stackTrace(5,"GetLicenses::Other exception!",gex);
                CfgMgrException cme = new CfgMgrException(gex.getMessage());
                throw cme;
        }
        return pkgs;
    }
  	/**
  	 * Sends devid, feature, key and the save flag, which is autoboxed to a Boolean, as parameters
  	 * 0 to 3. The remote reply is discarded. It shares HWID_TIMEOUT with the hardware-ID lookup.
  	 */
  	public  void installLicenses(DevID devid,String feature, String lickey,boolean savecfg) throws CfgMgrException{

      Object[] params = new Object[4];
      params[0] = devid;
      params[1] = feature;
      params[2] = lickey;
      params[3] = savecfg;
      try {
      	RemoteDevClass.invokeFunction(m_dev, m_driverID, "installLicenses", params,CfgMgrAgentMessages.HWID_TIMEOUT);
      } catch ( TornadoXportException txe ) {
      	Throwable t = txe.getCause();
      	if ( t instanceof CfgMgrException )
      	{
      		CfgMgrException cme = (CfgMgrException) t;
      		throw cme;
      	}
      	else
      	{
      		String errtxt = "Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() +"'";
      		m_trc.stackTrace(5, errtxt, t);
      		CfgMgrException cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
      		cme.setStackTrace(t.getStackTrace());
      		throw cme;
      	}
      } catch ( Exception gex ) {
      		m_trc.stackTrace(5,"installLicenses::Other exception!",gex);
      		CfgMgrException cme = new CfgMgrException(gex.getMessage());
      		throw cme;
      }
      }

    /**
     * Sends devid, feature and the autoboxed save flag, and returns the String that the remote
     * driver answers, waiting up to UNINSTALL_LIC_TIMEOUT.
     */
    public  String unInstallLicenses(DevID devid, String feature,boolean savecfg) throws CfgMgrException{
      String ukey=null;
      Object[] params = new Object[3];
      params[0] = devid;
      params[1] = feature;
      params[2] = savecfg;

      try {
          ukey = (String)RemoteDevClass.invokeFunction(m_dev, m_driverID, "unInstallLicenses", params, CfgMgrAgentMessages.UNINSTALL_LIC_TIMEOUT);
      } catch ( TornadoXportException txe ) {
          Throwable t = txe.getCause();
          if ( t instanceof CfgMgrException )
          {
                  CfgMgrException cme = (CfgMgrException) t;
                  throw cme;
          }
          else
          {
                  String errtxt = "Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() +"'";
                  m_trc.stackTrace(5, errtxt, t);
                  CfgMgrException cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                  cme.setStackTrace(t.getStackTrace());
                  throw cme;
          }
  } catch ( Exception gex ) {
          m_trc.stackTrace(5,"uninstallLicenses::Other exception!",gex);
          CfgMgrException cme = new CfgMgrException(gex.getMessage());
          throw cme;
  }
      return ukey;
    }

/**
 * Lists the keys of uninstalled features, waiting up to GET_DEL_LICKEYS_TIMEOUT.
 */
public FeatureInfo[] getUninstalledLicenseKeys(DevID devid) throws CfgMgrException{

      // As in getLicenses, this empty array is always replaced by the remote reply before the
      // method returns.
      FeatureInfo[] keys=new FeatureInfo[0];
      Object[] params = new Object[1];
      params[0] = devid;


    try {
        keys = (FeatureInfo[])RemoteDevClass.invokeFunction(m_dev, m_driverID, "getUninstalledLicenseKeys", params, CfgMgrAgentMessages.GET_DEL_LICKEYS_TIMEOUT);

    } catch ( TornadoXportException txe ) {
        Throwable t = txe.getCause();
        if ( t instanceof CfgMgrException )
        {
                CfgMgrException cme = (CfgMgrException) t;
                throw cme;
        }
        else
        {
                String errtxt = "Unknown TornadoXportException for agent device '" + m_dev.getFriendlyName() +"'";
                m_trc.stackTrace(5, errtxt, t);
                CfgMgrException cme = new CfgMgrException(errtxt + "\n" + t.getMessage());
                cme.setStackTrace(t.getStackTrace());
                throw cme;
        }
} catch ( Exception gex ) {
        m_trc.stackTrace(5,"getUninstallLicenseKeys::Other exception!",gex);
        CfgMgrException cme = new CfgMgrException(gex.getMessage());
        throw cme;
}
       return   keys;

    }





}
