/*
 * Holds the codes, error values and timeouts that the discovery agent messaging uses. The message
 * codes are fixed constants. The four timeouts are plain mutable statics, so any reader sees the
 * built-in defaults until loadTimeOutValues has replaced them from the agent's config file.
 */
package com.hp.nis.discovery.common;

import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.util.PropertyDB;

import java.io.File;

/**
 * These are the messages being passed between DiscoveryAgent object and the
 * DiscoveryP object.
*/
public class DiscoveryAgentMessages {
    public static final String CATEGORY = "disco";
    public static final String CAT = "discovery";
    /**
     * Message codes run 1 through 24 and then jump to 30, each value distinct; a new code must not
     * reuse any of them.
     */
    public static final long DISCO_INIT = 1;

    public static final long DISCO_DEVICEDISCO = 2;
    public static final long DISCO_VLANDISCO = 3;
    public static final long DISCO_MANUAL = 4;
    public static final long DISCO_SECONDARY = 5;
    public static final long DISCO_DEVDELTED = 6;
    public static final long DISCO_STATUS = 7;
    public static final long DISCO_PINGSUBNET = 8;
    public static final long DISCO_IMPORTSUBNETS = 9;
    public static final long DISCO_STOPALL = 10;
    public static final long DISCO_STARTALL = 11;
    public static final long DISCO_CLEARSUBNETS = 12;
    public static final long DISCO_DELSUBNETS = 13;
    public static final long DISCO_EXCLUDEDEV = 14;
    public static final long DISCO_PRPCHANGED = 15;
    public static final long DISCO_DEVICESTATUS = 16;
	public static final long DISCO_DEVACCESS = 17;
	
	public static final long PORT_CLASSIFICATION_DONE = 18;
	public static final long PASSIVE_DISCO_DONE = 19;
	public static final long INIT_PASSIVE_DISCO = 20;
	
	public static final long DISCO_DEVSECURITYUPDATE = 21;	
	public static final long DISCO_CLEARDEVINFO = 22;
	public static final long DISCO_LLDPINFO = 23;
	public static final long DISCO_SLOWDOWN = 24;
	public static final long DISCO_UDD = 30;

    // timeouts in milliseconds, overridable from DiscoAgentTimeOut.prp
    public static  long RESPONSE_TIMEOUT = 3000;
  	public static  long SCAN_TIMEOUT = 6000;
  	public static  long DEPLOY_TIMEOUT = 600000; // 10 mins
  	public static  long CLI_TIMEOUT = 12000;
  	
  	// error codes returned
  	public static final int ERR_OK = 0;
    /**
     * Zero means success; 300 is the only other error code declared here.
     */
    public static final int ERR_EXCEPTION = 300;
  	
  	
  	/**
  	 * Reads config/DiscoAgentTimeOut.prp under the framework working folder and overwrites the
  	 * timeout statics from it.
  	 */
  	static public void loadTimeOutValues(){
			File f = new File(JCoreFramework.getWorkingFolder() + "/config/DiscoAgentTimeOut.prp");
			PropertyDB pdb = null;
			try {
				pdb = new PropertyDB(f);
				// Each lookup passes the field's current value as its default, so a missing key
				// leaves that timeout unchanged and calling this twice is harmless.
				RESPONSE_TIMEOUT = pdb.getLong(null, "RESPONSE_TIMEOUT", RESPONSE_TIMEOUT);				
				SCAN_TIMEOUT = pdb.getLong(null, "SCAN_TIMEOUT", SCAN_TIMEOUT);				
				DEPLOY_TIMEOUT = pdb.getLong(null, "DEPLOY_TIMEOUT", DEPLOY_TIMEOUT);				
				CLI_TIMEOUT = pdb.getLong(null, "CLI_TIMEOUT", CLI_TIMEOUT);				

				
			} catch (Exception e) {
				// The failure is only printed, not rethrown; timeouts assigned before the failing
				// step keep their new values and the rest keep whatever they held.
				e.printStackTrace();
			}
			

  	}

    	
        
}
