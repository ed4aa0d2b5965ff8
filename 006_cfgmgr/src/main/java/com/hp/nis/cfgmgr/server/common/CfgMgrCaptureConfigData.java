/*
 * Serializable result of a configuration capture: five Object arrays for sw config, TFTP/SCP
 * changes, hw config, OS version and ROM version, plus an error code and a throwable. It is filled
 * either through the five-array constructor or through the no-arg constructor and setters. Arrays
 * are stored and returned by reference, so a caller that changes one changes what every holder of
 * this object sees.
 */
package com.hp.nis.cfgmgr.server.common;

import java.io.Serializable;

public class CfgMgrCaptureConfigData implements Serializable{
	
	private Object [] m_swConfigData = null;
	private Object [] m_hwConfigData = null;
	private Object [] m_osVersionData = null;
	private Object [] m_romVersionData = null;
	private Object [] m_tftpScpChanges = null;
	/**
	 * Stays -1 until setErrorCode is called.
	 */
	private int m_errorCode = -1;
	private Throwable m_throwable = null;
	
	public CfgMgrCaptureConfigData()
	{
		super();	
	}
	/**
	 * The second argument is the TFTP/SCP changes, not the hw config, so callers must follow this
	 * order rather than the field order.
	 */
	public CfgMgrCaptureConfigData(Object[] swConfigData, Object [] tftpScpChanges, Object [] hwConfigData, Object [] osVersionData, Object [] romVersionData)
	{
		super();
		this.m_swConfigData = swConfigData;
		this.m_tftpScpChanges = tftpScpChanges;
		this.m_hwConfigData = hwConfigData;
		this.m_osVersionData = osVersionData;
		this.m_romVersionData = romVersionData;
	}
	
	/**
	 * @return Returns the m_errorCode.
	 */
	public int getErrorCode() {
		return m_errorCode;
	}
	/**
	 * @param errorCode The m_errorCode to set.
	 */
	public void setErrorCode(int errorCode) {
		this.m_errorCode = errorCode;
	}
	
	/**
	 * @return Returns the throwable.
	 */
	public Throwable getThrowable() {
		return m_throwable;
	}
	/**
	 * @param throwable The throwable to set.
	 */
	public void setThrowable(Throwable throwable) {
		this.m_throwable = throwable;
	}
	public Object[] getSwConfig()
	{
		return m_swConfigData;
	}
	public void setSwConfig(Object[] swConfig)
	{
		m_swConfigData = swConfig;
	}
	public Object[] getTftpScpChanges()
	{
		return m_tftpScpChanges;
	}
	public void setTftpScpChanges(Object[] changes)
	{
		m_tftpScpChanges = changes;
	}
	
	public Object[] getHwConfig()
	{
		return m_hwConfigData;
	}
	public void setHwConfig(Object[] hwConfig)
	{
		m_hwConfigData = hwConfig;
	}
	public Object[] getOsVersion()
	{
		return m_osVersionData;
	}
	public void setOsVersion(Object[] osVersion)
	{
		m_osVersionData = osVersion;
	}
	public Object[] getRomVersion()
	{
		return m_romVersionData;
	}
	public void setRomVersion(Object[] romVersion)
	{
		m_romVersionData = romVersion;
	}
	
}
