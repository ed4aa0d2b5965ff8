/*
 * Declares the license operations a device object of this kind adds to DevObjIF: reading a
 * hardware ID, listing installed and uninstalled licenses as FeatureInfo arrays, and installing or
 * uninstalling a license. Each operation can throw CfgMgrException.
 */
package com.hp.nis.cfgmgr.drivers;

import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;

//A separate interface for proteus devices, covering license management.

public interface CfgMgrProteusDevObj extends DevObjIF
{
   public String  getLicensesHardwareID(DevID devid, String IPAddress) throws  CfgMgrException;
   
   public FeatureInfo[]   getLicenses(DevID devid) throws CfgMgrException;
 
   public void installLicenses(DevID devid, String HardwareID, String LicenseKey, boolean ConfirmInstall) throws CfgMgrException;
   
   public String unInstallLicenses(DevID devid, String FeatureName, boolean ConfirmUninstall) throws CfgMgrException;
   
   public FeatureInfo[]   getUninstalledLicenseKeys(DevID devid) throws CfgMgrException;
   
}
