package com.hp.nis.cfgmgr.drivers;

import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;

import java.util.Vector;

// The base interface for communicating with a device for the purposes of CfgMgr.
public interface CfgMgrDevObj extends DevObjIF
{
    /**
     * The nScpTftpType argument is the SCP or TFTP transfer type passed to the device driver
     * along with the device id.
     */
    public String getSwConfig(DevID devid, long nScpTftpType) throws CfgMgrException;
    
    public String getHwConfig(DevID devid) throws CfgMgrException;

    public String getOsVersion(DevID devid) throws CfgMgrException;
    
    /**
     * Returns a boolean result of waiting for the device to reboot; sleepTO is the wait time
     * limit.
     */
    public boolean waitForReboot(DevID devid, long sleepTO) throws CfgMgrException;

    // Send a new configuration to the device
    public String sendConfig(DevID devid, String newConfig, long nScpTftpType) throws CfgMgrException;
    
    // Similar to getOsVersion(), but string contains ROM version
    public String getRomVersion(DevID devid) throws CfgMgrException;
    
    // Find/extract an IP address value in the given configuration
    public String extractIpAddress(String config, String oldIpAddress) throws CfgMgrException;

    /**
     * Returns the collected TFTP/SCP change messages as an untyped Vector.
     */
    public Vector getTftpScpChanges() throws CfgMgrException ;
}
