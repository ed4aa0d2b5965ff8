/*
 * Base CLI session that caches command results for the life of the instance. get scans the cached
 * command/result pairs for the requested command and returns the stored result on a match.
 * Otherwise it calls rawGet and stores the new pair. The constructor sets the telnet and CLI
 * timeouts from the common properties component, or from fixed defaults when that component cannot
 * be reached.
 */
package com.hp.nis.cfgmgr.drivers;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.cli.AbstractCliSession;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public abstract class CliSession extends AbstractCliSession
{
    // Salient feature is caching of cmd results over the lifetime of the session instance to save time
    // by not resending the inquiry command.
    public String get(String newCliCmd) throws CfgMgrException
    {
    	String result= null;
    	CliCommand cliCmd= null;
    	
    	// See if the previously cached result exists and return if true...
    	for (ListIterator i= m_cachedResults.listIterator(); i.hasNext(); ) {
    		cliCmd= (CliCommand)i.next();
    		// Matching is exact, case-sensitive string equality, so commands that differ only in
    		// spacing are cached separately.
    		if (cliCmd.getCmd().equals(newCliCmd)) {
                trace(5, "get: Returning Cached result: "
                        + m_devid.toString() + ": Cmd: " + newCliCmd
                        + " Result: " + cliCmd.getResult());
    			return cliCmd.getResult();
    		}
    	}
    	
    	// ...otherwise, use normal processing to obtain result...
        result= rawGet(newCliCmd);
        // The pair is stored only after rawGet returns; if rawGet throws, nothing is cached and
        // the next call retries.
        cliCmd= new CliCommand(newCliCmd, result);
        m_cachedResults.add(cliCmd);
    	
        return(result);
    }
    
    // Constructor...
    public CliSession(DevID devid, TracerIF t, PropertyDB privateData)
    {
        super(devid, t, privateData);

        ComponentMgr cmgr= ConfigManagerServerComponent.getCompMgr();
        LocalPropertiesIF cpr= null;
        if((null == cmgr) || (null == (cpr= (LocalPropertiesIF)cmgr.getInterface("CommonPropertiesServerComponent"))))
        {
            m_telnetTimeout= 3000;
            m_cliTimeout= 9000;
        }
        else
        {
            int timeout= privateData.getInteger(null, "MINIMUM_TIMEOUT", 0);
            int globalTimeout= cpr.getInteger("Global.DeviceAccess.Telnet.Timeout", "Value", 3000);
            trace(5, "Setting telnet socket timeout values: Global timeout=" + globalTimeout + "  DriverTimeout=" + timeout);
            // The telnet timeout is the larger of the driver's MINIMUM_TIMEOUT and the global
            // setting. For example, driver 5000 and global 3000 give 5000, and a missing driver
            // value (0) gives the global one.
            m_telnetTimeout= timeout > globalTimeout ? timeout : globalTimeout;

            m_cliTimeout= cpr.getInteger("Global.DeviceAccess.Cli.Timeout", "Value", 9000);
        }
        m_cachedResults= new ArrayList();
    }
    
    /**
     * The list is private and only get adds to it, with nothing ever removed, so it grows by one
     * entry per distinct command.
     */
    private List m_cachedResults= null;    
    
    // Holder class for previously obtained CLI cmd/result outputs
    protected class CliCommand
    {
    	protected CliCommand(String cmd, String res)
    	{
    	    m_cmd= cmd;
    		m_result= res;
    	}
    	
    	protected String getCmd() { return(m_cmd); }
    	protected String getResult() { return(m_result); }
    	
    	protected String m_cmd= null; 
    	protected String m_result= null; 
    }
}
