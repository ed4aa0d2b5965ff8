/*
 * Serializable value holder for one license feature: a status code, a feature name, an uninstall
 * key and a flag for whether that key is available. It has a getter and a setter for each field,
 * plus printAll for dumping them.
 */
package com.hp.nis.cfgmgr.drivers;

import java.io.Serializable;

public class FeatureInfo 
implements Serializable {
	
	private int    m_nLicenseStatus;
	private String m_nFeatureName;
	private String m_nUninstallKey;
	private boolean m_bUninstallkeyAvailable;
	
	/**
	 * Status becomes 0 and both strings become null; the availability flag keeps the boolean
	 * default, false.
	 */
	public FeatureInfo(){
		m_nLicenseStatus = 0;
		m_nFeatureName = null;
		m_nUninstallKey = null;
	}
	
	/**
	 * Takes the four values in field order: status, name, key, availability flag.
	 */
	public FeatureInfo (int nLicenseStatus
						, String nFeatureName
						, String nUninstallKey
						, boolean nUninstallkeyAvailable)
	{
		m_nLicenseStatus        = nLicenseStatus ;
		m_nFeatureName          = nFeatureName ;
		m_nUninstallKey         = nUninstallKey ;
		m_bUninstallkeyAvailable= nUninstallkeyAvailable;
		
		
		}
		
	public void setLicenseStatus(int nLicenseStatus)
	{
	m_nLicenseStatus = nLicenseStatus;	
	}
	
	public int getLicenseStatus()
	{
		return m_nLicenseStatus;
	}
	
	public void setFeatureName(String nFeatureName)
	{
		m_nFeatureName = nFeatureName;
	}
		
		public String getFeatureName()
		{
			return m_nFeatureName;
		}
	
		public void setUninstallKey(String nUninstallKey)
		{
			m_nUninstallKey = nUninstallKey;
		}
		
			public String getUninstallKey()
			{
				return m_nUninstallKey;
			
			}
			
	/**
	 * Writes all four fields on a single line to standard output.
	 */
	public void printAll()
	{
		System.out.println(" m_nLicenseStatus = : " + m_nLicenseStatus 
							+ " m_nFeatureName = : " + m_nFeatureName
							+ " m_nUninstallKey = : " + m_nUninstallKey
							+ " m_bUninstallkeyAvailable = : " + m_bUninstallkeyAvailable);
	}
	    public void setUninstallkeyAvailable(boolean nUninstallkeyAvailable)
		{
			m_bUninstallkeyAvailable = nUninstallkeyAvailable;
		}
		
			public boolean getUninstallkeyAvailable()
			{
				return m_bUninstallkeyAvailable;
			
			}
			
			
}
