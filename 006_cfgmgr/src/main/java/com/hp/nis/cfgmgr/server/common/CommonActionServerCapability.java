package com.hp.nis.cfgmgr.server.common;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.CfgMgrUtils;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.cfgmgr.PreferredFirmwareVersion;
import com.hp.nis.cfgmgr.drivers.CfgMgrDevObj;
import com.hp.nis.cfgmgr.scan.ChangedCfgPayload;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.HwConfig;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.OsConfig;
import com.hp.nis.model.SwConfig;

import java.util.Date;

/**
 * Handles the common 'capture' operations of a device scan: capturing the
 * sw, hw, os and rom configurations of a device and storing them in its
 * configuration history.
 */
public class CommonActionServerCapability
{
    //ConfigEvent stuff
    private CfgMgrTracer m_devObjTracer;
    private boolean m_logScanDiffs = true;
    private static LocalPropertiesIF m_cpr = null;

	//Preferred version stuff
	private PreferredFirmwareVersion m_prefVerMgr;    
    
    // the event server
    private LocalEventServer m_evSvr;

    /**
     * Created eagerly when the class loads, so the constructor's component lookups must already
     * succeed at that point.
     */
    private static CommonActionServerCapability s_this = new CommonActionServerCapability();
    
    private static final String DEVOBJ_TRACER_NAME = "DevObjects";
    private static final String DEVOBJ_TRACER_KEY = "CfgMgr.DevObjs";
    private static final String DEVOBJ_TRACER_CAT = "DevObj";
    private static final String CHANGEDCFG_EVENT_CAT = "CfgMgrChangedCfg";
    
    
    /** 
     * ctor
     */
    public CommonActionServerCapability()
    {
        super();
        m_devObjTracer = new CfgMgrTracer();
    	// Static but reassigned by every instance, so the last constructed instance decides its
    	// value.
    	m_cpr  = (LocalPropertiesIF) ConfigManagerServerComponent.getCompMgr().getInterface("CommonPropertiesServerComponent");
    	m_prefVerMgr = new PreferredFirmwareVersion(m_cpr);
        m_evSvr = (LocalEventServer) ConfigManagerServerComponent.getCompMgr().getInterface("EVENT_SERVER");
    }
    /**
     * holder class for Tracer stuff
     */
    public class CfgMgrTracer implements TracerIF {
	    private Tracer m_tracer;
	    
	    /**
	     * ctor
	     */
	    public CfgMgrTracer() {
	        LocalLoggerService lls = 
	            LocalLoggerService.getLocalLoggerService( 
	                    ConfigManagerServerComponent.getCompMgr() );
	        m_tracer = lls.getTracer(DEVOBJ_TRACER_CAT, 
	                                 DEVOBJ_TRACER_KEY, 
	                                 DEVOBJ_TRACER_NAME);
	    }  /* end ctor */
	
	    /**
	     * trace wrapper
	     */
	    public void trace(int severity, String content) {
	        m_tracer.trace(severity, content);
	    }
	    
	    /**
	     * stack trace wrapper
	     */
	    public void stackTrace(int severity, String msg, Throwable t) {
	    	m_tracer.stackTrace(severity, msg, t);
	    }
	    
    } /* end inner class */

    /** 
     * Capture the sw, hw, os & rom version configurations, if different 
     *  than the configuration stored for the last scan, and post a
     *  changed-config event when a change is found on a non-first scan.
     *  
     * @param dev InterconnectDevice 
     * @param devid DevID
     * @param dObj CfgMgrDevObj (either a device instance of a VCDevice)
     * @param lastScan Date - last scan as reported during the last scan process
     * @param comment String 
     * @throws CfgMgrException
     * @return int -1 if nothing changed, 0 if a change was captured;
     *  1, 2 or 3 if secure copy was not supported, failed or could not be performed,
     *  multiplied by 4 if a change was captured as well.
     */
    public int captureConfig(InterconnectDevice dev, 
                              DevID devid,
                              CfgMgrDevObj dObj,
                              Date lastScan,
                              String comment,
                              long nScpTftpType,
                              String username,
                              String hostname) throws CfgMgrException {
        
        // determine if this is a 1st scan...
        int bDiff = -1;
        boolean bFirstScan;
        // Checked before anything is added, because addConfiguration later in this method adds an
        // event and would make every scan look like a repeat.
        int nevts = dev.getConfigHistory().getConfigEvents().size();
        if(nevts == 0)
        	bFirstScan = true;
        else
        	bFirstScan = false;

        // Null when no event matches lastScan; every stored text then stays null, so any non-null
        // captured value counts as a change.
        ConfigEvent storedCfg = dev.getConfigHistory().getConfigEvent(lastScan);
        String storedText = null;
		String storedHwText = null;
		String storedOsText = null;
		String storedRomText = null;
		if(storedCfg != null)
		{
		    storedText =  storedCfg.getSwCfgInEffect().getConfigText();
			storedHwText = storedCfg.getHwCfgInEffect().getConfigText();
			storedOsText = storedCfg.getOsCfgInEffect().getOsVersion();
			storedRomText = storedCfg.getOsCfgInEffect().getRomVersion();
		}	    
	       
       
        
		// capture sw config; a message prefixed before "$&$" reports secure copy problems
        String newText = null;  
		try
		{  		 
			newText  = dObj.getSwConfig(devid, nScpTftpType);
			// The message before "$&$" is removed and only the text after it is kept as config.
			// For example "SecureCopy failed$&$abc" leaves "abc" and sets bDiff to 2.
			if(newText.indexOf("$&$")!=-1)
			{
				String message = newText.substring(0,newText.indexOf("$&$"));
				newText = newText.substring(newText.indexOf("$&$")+3, newText.length());
				if(message.indexOf("SecureCopy not supported for this device")!=-1)
					bDiff = 1;
				else if(message.indexOf("SecureCopy failed")!=-1 || message.indexOf("SSH Connection Failed")!=-1)
					bDiff = 2;
				else if(message.indexOf("SecureCopy cannot be performed")!=-1)
					bDiff = 3;
			}
		}
		catch(CfgMgrException cme)
		{
		    throw cme;
		}
		catch(Exception es)
		{
			m_devObjTracer.stackTrace(5, this.getClass().getName()+"::captureConfig(private) exception capturing swConfig", es); 
			throw new CfgMgrException(es.getMessage()); 
		}
		
		String swCfgText = null;
        
		// The result code rule: -1 means no change; 0 means change only; 1-3 is the secure copy
		// problem; 4, 8 or 12 is that problem plus a change.
		System.out.println("***************************CommonActionServerCapability.CaptureConfig()*****************");
        
	    if(newText != null)
	    {
	    	boolean isColubris = false;
	        String backupConfig = newText;
	    	System.out.println("####### CommonActionServerCapability.captureConfig() ########");
	        // For these devices certificate contents are removed from both texts before they are
	        // compared, so certificate-only differences are not counted as a change.
	        if(CfgMgrUtils.isDeviceColubris(dev.getSysOID())){
	        	isColubris = true;
	        	// remove certi contents from configfiles...
	        	storedText = CfgMgrUtils.discardCerti(storedText);
	        	newText = CfgMgrUtils.discardCerti(newText);
	        	
	        }
	        
	        if(!newText.equals(storedText))
	        {
	        	if(isColubris)
	        	{
		            // The full text, certificates included, is what gets stored; the stripped copy
		            // is only used for the comparison.
		            swCfgText = backupConfig;
	        	}
	        	else
	        		swCfgText = newText;
	        	
		    	// This promotion is repeated for each captured part. The bDiff < 4 guard keeps a
		    	// second change from multiplying again, for example 2 -> 8 rather than 32.
		    	if( bDiff < 0 )
		    	{
		    		bDiff = 0;
		    	}
		    	else if( bDiff < 4 )
		    	{
		    		bDiff = bDiff * 4;
		    	}
	        }
	    }
		m_devObjTracer.trace(10, 
				             this.getClass().getName()+"::captureConfig(private) captured swCfgText="+swCfgText);
			
		///capture Hw config
		String newHwText=null;
		try
		{
			newHwText  = dObj.getHwConfig(devid);
		}
		catch(CfgMgrException cme)
		{
		    throw cme;
		}
		catch(Exception e)
		{
		    // Unlike a sw failure, a hw failure only aborts the scan for a CfgMgrException; any
		    // other error leaves newHwText null and counts as no hw change.
		    m_devObjTracer.stackTrace(5, this.getClass().getName()+
										"::captureConfig(private) exception capturing hwConfig",e);	
			// continue after any other exceptions...
		}
        
		String hwText = null;
	    if(newHwText != null && !newHwText.equals(storedHwText))
	    {
            hwText = newHwText;      
	    	
	    	if( bDiff < 0 )
	    	{
	    		bDiff = 0;
	    	}
	    	else if( bDiff < 4 )
	    	{
	    		bDiff = bDiff * 4;
	    	}
	    }
        
		m_devObjTracer.trace(10, 
									this.getClass().getName()+"::captureConfig(private) captured hwText="+hwText);
                      
		 // capture os version
		String newOsText = null;
		String newRomText = null;
		try
		{  		 
	        newOsText   = dObj.getOsVersion(devid);
	        newRomText = dObj.getRomVersion(devid);
			m_devObjTracer.trace(5, this.getClass().getName()+":captureConfig Boot ROM version: "+ newRomText);
		}
		catch(CfgMgrException cme)
		{
		    throw cme;
		}
		catch(Exception e)
		{
		    m_devObjTracer.stackTrace(5, this.getClass().getName()+
										"::captureConfig(private) exception capturing osConfig",e);	
			// continue after any other exceptions...
		}

		String osText = null;
		String romText = null;
		// Both ROM and OS changes set the firmware revision; when both differ, the OS version is
		// written second and wins.
		if(newRomText != null && !newRomText.equals(storedRomText))
		{
            romText = newRomText; 
            dev.setFirmwareRevision(newRomText);
	        m_devObjTracer.trace(5, this.getClass().getName()+":captureConfig storing new Boot ROM version:"+ romText);        		
        	
	    	if( bDiff < 0 )
	    	{
	    		bDiff = 0;
	    	}
	    	else if( bDiff < 4 )
	    	{
	    		bDiff = bDiff * 4;
	    	}
		}
		if(newOsText != null)
		{
			m_devObjTracer.trace(8, this.getClass().getName()+":captureConfig old firmware ROM version:"+ storedOsText + " newOsText:"+newOsText);        		
			if(!newOsText.equals(storedOsText))
			{
	            osText = newOsText;
	            dev.setFirmwareRevision(newOsText);
		        m_devObjTracer.trace(5, this.getClass().getName()+"::captureConfig - storing new firmware ROM version:"+ osText );        		
		    	if( bDiff < 0 )
		    	{
		    		bDiff = 0;
		    	}
		    	else if( bDiff < 4 )
		    	{
		    		bDiff = bDiff * 4;
		    	}
			}
	        
			// Evaluated on every scan that returns an OS version, not only when the version
			// changed; the history is updated only when the flag differs.
			boolean bPrefVer = m_prefVerMgr.isPreferredVersion(dev,newOsText);
			m_devObjTracer.trace( 8, this.getClass().getName() +":captureConfig - isPreferredVersion=" + bPrefVer );
			if(bPrefVer != dev.getConfigHistory().getLatestOS())
			{
				dev.getConfigHistory().setLatestOS(bPrefVer);				
			}
		}
        
		m_devObjTracer.trace(10 ,  
									this.getClass().getName()+"::captureConfig - captured osText="+osText);

	    if(swCfgText != null || osText != null || romText != null || hwText != null)
	    {	    				
	    	// storedCfg is replaced by the new event, or null if one of the parts in effect was
	    	// missing.
	    	storedCfg = addConfiguration(storedCfg, dev.getConfigHistory(), swCfgText, hwText, osText, romText, comment, lastScan);
	        String au_swCfgText = (swCfgText == null)?"No change":swCfgText;
	    	String au_osText = (osText == null)?"No change":osText;
	    	String au_romText = (romText == null)?"No change":romText;
	    	String au_hwText = (hwText==null) ?"No change":hwText;
	        m_devObjTracer.trace( 7 ,  this.getClass().getName()+
                    						"::captureConfig - Scan Configuration - configuration change, "+
				    				"Config Data: "+au_swCfgText+"\nHardware: "+au_hwText+"\nOS Image: "+au_osText+"\nROM : "+au_romText+
				    				  "Username : "+username+"Hostname : "+hostname);
	        m_devObjTracer.trace( 7 ,  
					  this.getClass().getName()+"::captureConfig - addConfiguration done");
	    }
	    
	    
	    // a captured change leaves bDiff a multiple of 4; post a changed-config
	    // event for it unless this is the device's first scan
		int modbDiff = (bDiff % 4) ; 
		System.out.println("######### CommonActionServerCapability.CaptureConfig() modbDiff :" + modbDiff );
    	if(m_logScanDiffs && (modbDiff == 0) && !bFirstScan)
    	{
    		String txt = "The configuration has changed on device '" + dev.getFriendlyName() + "'.";
    		ChangedCfgPayload payload = new ChangedCfgPayload( dev.getIpAddress(), txt );
    		
    		m_evSvr.postServerEvent(new SEvent(CHANGEDCFG_EVENT_CAT, 1L, payload));
    		System.out.println("######### CommonActionServerCapability.CaptureConfig() THROWS EVENT "+txt);
    	}
		System.out.println("######### CommonActionServerCapability.CaptureConfig() <END> returning ############");
	    return bDiff;   
    }  /* end captureConfig() */

    
    /**
     * Adds a new configuration to the configuration history for the device
     * 
     * @param cfgHistory (ConfigHistory) the ConfigHistory to be updated
     * @param swText  (String) the sw configuration text (null if no sw configuration)   
     * @param osText (String) the OS configuration text (null if no OS configuration for this config)
     * @param comment (String) the user-supplied comment for the the configuration
     */
    private ConfigEvent addConfiguration( ConfigEvent storedCfg,
    							ConfigHistory cfgHistory, 
    							String swText, 
    							String hwText,
    							String osText,
    							String romText,
    							String comment, 
    							Date lastScan)    
    {
    	SwConfig newSwCfg = null;
    	HwConfig newHwCfg = null;
    	OsConfig newOsCfg = null;		


		// Flags used only for tracing; they are recomputed below for the new-object check.
		boolean bSw = swText==null;
		boolean bHw = hwText==null;
		boolean bOs = osText==null;
		boolean bRom = romText==null;
        m_devObjTracer.trace(8 , this.getClass().getName()+"::addConfiguration - isNull(SwText)="+bSw +" isNull(HwText)="+bHw+" isNull(OsText)="+bOs+" isNull(RomText)="+bRom);

        // get the swConfig in effect. If swText is non-null, we just captured it. Otherwise we take the swConfig
        // from the previous configHistory
        SwConfig swCfgInEffect;        
        if( swText != null )
        {
            newSwCfg = new SwConfig( lastScan, swText );
            swCfgInEffect = newSwCfg;
        }
        else
        {
        	// An unchanged part reuses the previous part in effect. With no previous event, a
        	// placeholder is created so that the event always has all three parts.
        	if(storedCfg != null)
        		swCfgInEffect = storedCfg.getSwCfgInEffect();
        	else
        	{
        		newSwCfg = new SwConfig( lastScan, "no sw config available");	
        		swCfgInEffect = newSwCfg;
        	}
        }
		
        // get the hwConfig in effect. If hwText is non-null, we just captured it. Otherwise we take the hwConfig
		// from the previous configHistory
        HwConfig hwCfgInEffect;        
        if( hwText != null )
        {
            newHwCfg = new HwConfig( lastScan, hwText );
            hwCfgInEffect =  newHwCfg;
        }
        else
        {
            if(storedCfg!= null)
        	{
        	hwCfgInEffect = storedCfg.getHwCfgInEffect();
        	}
            else
            {
            	newHwCfg = new HwConfig( lastScan, "no hw config available");	
            	hwCfgInEffect = newHwCfg;
            }       
        }
        
        // get the osConfig in effect. If osText or romText is non-null, we just captured it. Otherwise we take
        // the osConfig from the previous configHistory
        OsConfig osCfgInEffect;        
        if( (osText != null) || (romText != null))
        {    
        	// When only one of os/rom changed, the other is carried over from the stored event so
        	// that the new OsConfig holds both values.
        	if(osText == null)
        	{
        		if(storedCfg==null)
        		{
        			osText = "X.XX.XX";
        		}
        		else
        		{
        			osText = storedCfg.getOsCfgInEffect().getOsVersion();
        		}
        	}
        	if(romText == null)
        	{
        		if(storedCfg==null)
        		{
        			romText = "X.XX.XX";
        		}
        		else
        		{
        			romText = storedCfg.getOsCfgInEffect().getRomVersion();
        		}
        	}
        	newOsCfg = new OsConfig( lastScan, osText ,romText , "No OS Yet");
        	osCfgInEffect = newOsCfg;
        }
        else
        {
        	// Reached only when both osText and romText are null, so the null checks below always
        	// substitute the placeholder.
        	if(storedCfg != null )
        		osCfgInEffect = storedCfg.getOsCfgInEffect();
        	else
        	{
        		if(osText == null)
        		{
        			osText = "X.XX.XX";
        		}
	        	if(romText == null)
	        	{
	        		romText = "X.XX.XX";
	        	}
        		newOsCfg = new OsConfig( lastScan, osText, romText, "No OS Yet");
        	    osCfgInEffect = newOsCfg;
        	}
        }	
        
        // if we have a null swConfig, hwConfig or osConfig, DON'T add this ConfigEvent
        if( (swCfgInEffect == null) || 
            (hwCfgInEffect == null) ||
            (osCfgInEffect == null) )
        {
        	m_devObjTracer.trace(5 , this.getClass().getName()+
        							"::addConfiguration - has null configurations! ConfigEvent not stored!");
        	m_devObjTracer.trace(5 , this.getClass().getName()+
        			"::addConfiguration - has null configurations! ConfigEvent not stored!");
            if (swCfgInEffect == null) {
                m_devObjTracer.trace(8 ,  this.getClass().getName()+
						"::addConfiguration - swCfgInEffect is Null!");

            }
            if (hwCfgInEffect == null) {
                m_devObjTracer.trace(8 ,  this.getClass().getName()+
						"::addConfiguration - hwCfgInEffect is Null!");
            }
            if (osCfgInEffect == null) {
                m_devObjTracer.trace(8 ,  this.getClass().getName()+
						"::addConfiguration - osCfgInEffect is Null!");
            }
            return null;
        }
        bSw = (newSwCfg==null);
        bHw = (newHwCfg==null);
        bOs = (newOsCfg==null);
        m_devObjTracer.trace(8 ,  this.getClass().getName()+
				"::addConfiguration - Creating new ConfigEvent " +
                "isNull(newSwCfg)="+bSw +" isNull(newHwCfg)="+bHw+" isNull(newOsCfg)="+bOs);
        // create and store the configEvents in question
        ConfigEvent cfgEvent = 
        		new ConfigEvent( cfgHistory, 
										    	lastScan, 
										    	comment, 
										    	newSwCfg, 
										    	swCfgInEffect, 
										    	newHwCfg,
										    	hwCfgInEffect,
                                                newOsCfg, 
												osCfgInEffect );
        
        
        // Only newly created parts are added to the history; reused ones are already in it.
        cfgHistory.addConfigEvent(cfgEvent);
        if(newSwCfg != null )
		{
			cfgHistory.addSwConfig(newSwCfg);
		}
		if(newHwCfg != null )
		{
			cfgHistory.addHwConfig(newHwCfg);
		}
		if(newOsCfg != null )
		{
			cfgHistory.addOsConfig(newOsCfg);
		}
        m_devObjTracer.trace(8 ,  this.getClass().getName()+
				"::addConfiguration - returned new ConfigEvent");
        return cfgEvent;
    }  /* end addConfiguration() */

    /** 
     * Sets the lastScanDate and lastScanResult for the configuration history
     * 
     * @param configHistory is ConfigHistory
     * @param lastScanDate is Date
     * @param nResultCode is int
     */
    public void setScanResult(ConfigHistory configHistory, 
    						   Date lastScanDate, 
    						   int nResultCode)
    {
        configHistory.setLastScanDate(lastScanDate);
        configHistory.setLastScanResult(nResultCode);
        // The history is stored first, and the device only when it was marked dirty, for example
        // by setFirmwareRevision during the capture.
        configHistory.store();

        InterconnectDevice dev = configHistory.getInterconnectDevice();
        if(dev.isDirty())
	        dev.store();
        
        m_devObjTracer.trace(10 ,  
									this.getClass().getName()+"::setScanResult - complete");
    }  /* end setScanResult() */
    
    
    /**
     * returns the singleton instance
     */
    public static CommonActionServerCapability getInstance() {
        return s_this;
    }
    
    /**
     * facade to local trace instance; by operating in this way, only one 
     * instance of the tracer is created at a time.
     */
    public static void trace(int severity, String content) {
        getInstance().m_devObjTracer.trace(severity, content);
    }
    
    /**
     * facade to local stackTrace instance; by operating in this way, only one 
     * instance of the tracer is created at a time.
     */
    public static void stackTrace(int severity, String content, Throwable t) {
        getInstance().m_devObjTracer.stackTrace(severity, content, t);
    }

    
    
    /**
     * facade to local tracer instance
     */
    public static CfgMgrTracer getCfgMgrTracer() {
        return getInstance().m_devObjTracer;
    }    
    
    /**
     * provides static mapping of exception codes to resultCodes
     * 
     * @param excCode (int) one of the exceptionCodes from CfgMgrExeption
     * @return (int) the equivalent ResultCode (-4 for unmapped codes)
     */
    public static int mapExceptionCodeToResultCode(int excCode) {
        int retVal;

        switch(excCode) {
        case 3:
        case 8:
        case 25:
            retVal = -2;
            break;
        case 5:
        case 6:
        case 7:
        case 22:
        case 23:
        case 24:
            retVal = -1;
            break;
        default:
            retVal = -4;
            break;
        }        
        return retVal;
    }
    
    /**
     * provides static mapping of exception codes to CLI resultCodes
     * 
     * @param excCode (int) one of the exceptionCodes from CfgMgrExeption
     * @return (int) the equivalent CLI ResultCode (parse error for unmapped codes)
     */
    public static int mapExceptionCodeToCliResultCode(int excCode) {
        int retVal;

        switch(excCode) {
        case 5:
        case 7:
        case 22:
        case 24:
        		retVal = CfgMgrAgentMessages.CM_CLI_LOGINFAILURE;
            break;
        case 3:
        case 8:
        case 25:
        		retVal = CfgMgrAgentMessages.CM_CLI_TIMEOUT;
            break;
        case 6:        	
        	case 23:
        		retVal = CfgMgrAgentMessages.CM_CLI_LOGOUTFAILURE;
        		break;
        default:
        		retVal = CfgMgrAgentMessages.CM_CLI_PARSEERROR; //UNKNOWN error
            break;
        }        
        return retVal;
    }

	/**
	 * True for any text that Long.valueOf parses, including negative values, but false when
	 * surrounding spaces are present, because only the emptiness check trims.
	 */
	public static boolean isValidSCPType(String scpType)
	{
		if(scpType == null || scpType.trim().length()==0)
			return false;
		try
		{
			Long.valueOf(scpType);
			return true;
		}
		catch (NumberFormatException ex) 
		{
			return false;
		}
	}
	
	/**
	 * Same rule as isValidSCPType: blank or unparsable is false, and untrimmed spaces make it
	 * false.
	 */
	public static boolean isValidDbidLong(String strDbid)
	{
		if(strDbid == null || strDbid.trim().length()==0)
			return false;
		try
		{
			Long.valueOf(strDbid);
			return true;
		}
		catch (NumberFormatException ex) 
		{
			return false;
		}
	}
	
}  /* end class CommonActionServerCapability */
