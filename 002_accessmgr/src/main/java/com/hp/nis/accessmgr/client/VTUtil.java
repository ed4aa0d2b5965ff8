/*
 * Translates VT status, sensitivity and action codes from VTConstant to and from localized labels
 * read from one resource bundle. It also builds name/object pair lists for devices and blocked
 * hosts, and decides whether a device supports VT. The support check uses a ClientDevMap if
 * initialize was given one, and the static DevMap lookup otherwise; both lookups key on the
 * device's sysOID and firmware revision.
 */
package com.hp.nis.accessmgr.client;

import com.hp.nis.accessmgr.common.NameStorableObjectPair;
import com.hp.nis.accessmgr.common.VTBlockedHostInfo;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.doloader.DevMap;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.ClientDevMap;
import com.hp.phluid.Resource;

import java.util.ArrayList;
import java.util.Vector;

public class VTUtil
{
    /**
     * Assigned once in the static block at the end of the class; every label conversion reads it,
     * so the bundle must hold each key used here.
     */
    private static final Resource m_res;
    /**
     * Stays null until initialize is called; while null, isVTSupported falls back to DevMap.
     */
    private static ClientDevMap m_clientDevMap = null;

    public VTUtil()
    {
    }
          
    /**
     * Matches labels case-insensitively, as the reverse of getStringForVTStatus; any other text,
     * including the default label, yields VT_UNKNOWN. A null argument throws NullPointerException.
     */
    public static int getIntForVTStatus(String vtstatus)
    {
        if(vtstatus.equalsIgnoreCase(m_res.getString("vtStatusEnable")))
            return VTConstant.VT_ENABLED;
        if(vtstatus.equalsIgnoreCase(m_res.getString("vtStatusDisable")))
            return VTConstant.VT_DISABLED;
        else
            return VTConstant.VT_UNKNOWN;
    }

    public static void initialize( ClientDevMap devmap )
    {
        m_clientDevMap = devmap;
    }
    
    /**
     * Unmatched text returns -1, the same code that getStringForVTSensitivity maps to the default
     * label, so that label converts back to -1.
     */
    public static int getIntForVTSensitivity(String vtsensitivity)
    {
        if(vtsensitivity.equalsIgnoreCase(m_res.getString("vtSensitivityLow")))
            return VTConstant.VT_SENSITIVITY_LOW;
        if(vtsensitivity.equalsIgnoreCase(m_res.getString("vtSensitivityMedium")))
            return VTConstant.VT_SENSITIVITY_MEDIUM;
        if(vtsensitivity.equalsIgnoreCase(m_res.getString("vtSensitivityHigh")))
            return VTConstant.VT_SENSITIVITY_HIGH;
        if(vtsensitivity.equalsIgnoreCase(m_res.getString("vtSensitivityAggressive")))
            return VTConstant.VT_SENSITIVITY_AGGRESSIVE;
        else
            return -1;
    }
    
    /**
     * Output index i holds input element i, labelled with its friendly name; every element must be
     * an InterconnectDevice, or the cast throws ClassCastException.
     */
    public static ArrayList<NameStorableObjectPair> createPairListFromIcDev(ArrayList icdevList)
    {
		int len = icdevList.size();
		ArrayList<NameStorableObjectPair> list = new ArrayList<NameStorableObjectPair>(len);
        for(int i = 0; i < len; i++)
        {
            InterconnectDevice icdev = (InterconnectDevice)icdevList.get(i);
            list.add(i,new NameStorableObjectPair(icdev.getFriendlyName(), icdev));
        }
        return list;

    }
    
    public static ArrayList<NameStorableObjectPair> createPairListFromVTBlockedHostInfo(Vector vtblockedhostList) 
    { 
		int len = vtblockedhostList.size();
		ArrayList<NameStorableObjectPair> list = new ArrayList<NameStorableObjectPair>(len);
        for(int i = 0; i < len; i++)
        {
            VTBlockedHostInfo vtblockedhostinfo = (VTBlockedHostInfo)vtblockedhostList.get(i);
            InterconnectDevice icdev = InterconnectDevice.getInterconnectDeviceByIpAddress(vtblockedhostinfo.getIPaddr());
            String displayName = icdev.getFriendlyName()+"/"+vtblockedhostinfo.getblockIPaddr(); 
            list.add(i,new NameStorableObjectPair(displayName,icdev));
        }
        return list;

    }
    
    /**
     * Codes without a case fall through to the default label, so -1 and any unknown code return
     * the same text.
     */
    public static String getStringForVTAction(int vtaction)
    {
        switch(vtaction)
        {
        case VTConstant.VT_NOTIFY_ONLY:
            return new String(m_res.getString("vtActionNotifyOnly"));
            
        case VTConstant.VT_NOT_CONFIGURED:
            return new String(m_res.getString("vtActionNo"));
            
        case VTConstant.VT_THROTTLE:
            return new String(m_res.getString("vtActionThrottle"));
            
        case VTConstant.VT_BLOCK:
            return new String(m_res.getString("vtActionBlock"));
            
        case -1:
            return new String(m_res.getString("vtActionDefault"));
        }
        return new String(m_res.getString("vtActionDefault"));
    }

    /**
     * Mirrors getStringForVTAction; the "vtActionNo" label maps to VT_NOT_CONFIGURED, and
     * unmatched text maps to -1.
     */
    public static int getIntForVTAction(String vtaction)
    {
        if(vtaction.equalsIgnoreCase(m_res.getString("vtActionNotifyOnly")))
            return VTConstant.VT_NOTIFY_ONLY;
        if(vtaction.equalsIgnoreCase(m_res.getString("vtActionThrottle")))
            return VTConstant.VT_THROTTLE;
        if(vtaction.equalsIgnoreCase(m_res.getString("vtActionBlock")))
            return VTConstant.VT_BLOCK;
        if(vtaction.equalsIgnoreCase(m_res.getString("vtActionNo")))
            return VTConstant.VT_NOT_CONFIGURED;
        else
            return -1;
    }

    public static String getStringForVTSensitivity(int vtsensitivity)
    {
        switch(vtsensitivity)
        {
        case VTConstant.VT_SENSITIVITY_AGGRESSIVE:
            return new String(m_res.getString("vtSensitivityAggressive"));
            
        case VTConstant.VT_SENSITIVITY_HIGH:
            return new String(m_res.getString("vtSensitivityHigh"));
            
        case VTConstant.VT_SENSITIVITY_MEDIUM:
            return new String(m_res.getString("vtSensitivityMedium"));
            
        case VTConstant.VT_SENSITIVITY_LOW:
            return new String(m_res.getString("vtSensitivityLow"));
            
        case -1:
            return new String(m_res.getString("vtSensitivityDefault"));
        }
        return new String(m_res.getString("vtSensitivityDefault"));
    }
    
    /**
     * The default branch covers every code other than enabled and disabled, including VT_UNKNOWN.
     */
    public static String getStringForVTStatus(int vtstatus)
    {
        switch(vtstatus)
        {                   
        case VTConstant.VT_ENABLED:
            return new String(m_res.getString("vtStatusEnable"));
            
        case VTConstant.VT_DISABLED:
            return new String(m_res.getString("vtStatusDisable"));
            
        default:
            return new String(m_res.getString("vtStatusDefault"));
        }
    }
    
    /**
     * Returns false before any lookup when the device, its sysOID or its firmware revision is
     * null.
     */
    public static boolean isVTSupported( InterconnectDevice icdev )
    {
        if ( icdev == null )
            return false;
        String sysOid = icdev.getSysOID();
        String firmwareVer = icdev.getFirmwareRevision();

        if (( sysOid == null ) || ( firmwareVer == null ))
            return false;
        
        // The initial false is always overwritten by whichever lookup runs below.
        Boolean isVTSupported = Boolean.valueOf(false);
        if ( m_clientDevMap != null )
            isVTSupported = m_clientDevMap.lookupBooleanPropertyByFirmware( sysOid,VTConstant.VT_PROPERTY_DB_KEY,firmwareVer, false);
        else
            isVTSupported = DevMap.getBooleanPropertyByFirmware( sysOid,VTConstant.VT_PROPERTY_DB_KEY, firmwareVer,false );  
        // The Boolean is unboxed here, so a null result from either lookup would throw
        // NullPointerException.
        return isVTSupported;
        
    }

    static 
    {  
        // Runs when the class loads, so m_res is set before any static method can use it.
        m_res = new Resource("com.hp.nis.accessmgr.client.resource.VTConfigDialog");
    }
}
