/*
 * Four single-bit long flags, one per TFTP/SCP transfer mode, so modes can be combined and tested
 * bitwise.
 */
package com.hp.nis.cfgmgr.drivers;

public class CfgMgrScpConstants {
	public static long CFGMGR_TFTP_ONLY         = 0x00000001;
	public static long CFGMGR_SCP_ONLY          = 0x00000002;
	public static long CFGMGR_SCP_NOT_SUPPORTED = 0x00000004;
	public static long CFGMGR_SCP_FAILED_OVER_TFTP = 0x00000008;
}
