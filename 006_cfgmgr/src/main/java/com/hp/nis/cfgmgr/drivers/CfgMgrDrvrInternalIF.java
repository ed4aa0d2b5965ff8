package com.hp.nis.cfgmgr.drivers;

import com.hp.nis.cli.AbstractDeviceCliSession;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

import java.net.SocketException;
import java.net.UnknownHostException;

// Methods used internally within the DO layer.
public interface CfgMgrDrvrInternalIF
{
    void setTracer(TracerIF t);

    // Returns IpAddress (String) of active chassis management controller
    String getChassisIpAddress(DevID devid) throws CfgMgrException;
    
    // Returns Slot (String) in which supervisory is currently installed
    String getChassisSlot(DevID devid) throws CfgMgrException;
    
    // Properly tailored concrete session class.
    public AbstractDeviceCliSession openSession(DevID devid) throws CfgMgrException;
    
    // Establish slot value that should always be targeted by device management actions such as reboot and upload.
    void setChassisSlot(String slot) throws CfgMgrException;
    
    // Trace
    void trace(int level, String msg);
    /**
     * The level argument has the same meaning as in trace().
     */
    void stackTrace(int level, String msg, Throwable exc);
    TracerIF getTracer();
    
    /**
     * Secure transfer can fail with CfgMgrException, while the TFTP handle reports only socket and
     * host-resolution errors.
     */
    IFileTransferHandle getSecureFileTransferHandle(DevID devid) throws CfgMgrException;
    
    /**
     * Unlike the secure handle, this declares SocketException and UnknownHostException rather than
     * CfgMgrException.
     */
    IFileTransferHandle getTftpFileTransferHandle(DevID devid) throws SocketException, UnknownHostException;

}
