/*
 * Declares a file transfer handle: a readiness check for a device, SCP login and logout returning
 * int codes, copies to and from the remote side, and tracing. It also has an SNMP-based setup call
 * and a settable vector of transfer messages. Most operations can throw CfgMgrException.
 */
package com.hp.nis.cfgmgr.drivers;

import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.galsatix.netmgmt.core.fsnmp.Snmp;
import com.galsatix.netmgmt.core.fsnmp.Target;

import java.util.Vector;

public interface IFileTransferHandle {

	public int isReadyToTransfer(DevID devId) throws CfgMgrException;
	
	public int loginToScp() throws CfgMgrException;
	
	public int logoutFromScp() throws CfgMgrException;
	
     public void transferTo(String localFile, String remoteFile) throws CfgMgrException;
    
     public void transferFrom(String remoteFile, String location) throws CfgMgrException ;

     public void setTracer(TracerIF t);

     public void trace(int level, String msg);

   public void stackTrace(int level, String msg, Throwable ex);

   	public TracerIF getTracer();

    public void setInt(Snmp snmp, Target target, DevID devid, String netId, long timeout) throws CfgMgrException;
    
    /**
     * Paired with setTftpScpMsgVect to read and replace the message vector.
     */
    public Vector getTftpScpMsgVect() ;
                                                                                
    public void setTftpScpMsgVect(Vector msgVect) ;

	}
