package com.hp.nis.cfgmgr.client.common;

import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.phluid.Resource;

/**
 * This is a wrapper of the Resource class.
 */
public final class AuCfgMgrResource
{
	// - - - - - - - - constants - - - - - - - -

	/** Domain of AU Config Mgr resources. */
	private static final Resource s_auCfgMgrRes
		= new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");

	// - - - - - - - - static methods - - - - - - - -

	/**
	 * @return An instance of Resource class for obtaining resources.
	 */
	public static Resource getResource()
	{
		// One shared Resource instance serves every caller of this class.
		return s_auCfgMgrRes;
	}

	/**
	 * Convenience method for obtaining Strings.
	 * @param resourceName The ID that specifies the configuration mgr
	 * 		resource string to retrieve from the Java resource bundle.
	 * @return The {@link java.lang.String} value corresponding
	 *         to <i>resourceName</i> in the configuration mgr
	 *         resource bundle.
	 */
	public static String getString(String resourceName)
	{
		return s_auCfgMgrRes.getString(resourceName);
	}

	/**
	 * Maps a combined SCP/TFTP flag value to its display string. Only the exact flag combinations
	 * listed match; any other value, including unknown bits, falls through to "tftp_only".
	 */
	public static String getSecureCopyString(long scpTftpType)
	{
		if (scpTftpType == CfgMgrScpConstants.CFGMGR_SCP_ONLY)
		{
			return getString("secure_copy_only");
		}
		else if (scpTftpType == (CfgMgrScpConstants.CFGMGR_SCP_ONLY |
				CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP |
				CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED))
		{
			return getString("allow_tftp_if_scp_fails_and_not_supported");
		}
		else if (scpTftpType == (CfgMgrScpConstants.CFGMGR_SCP_ONLY |
				CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP))
		{
			return getString("allow_tftp_if_scp_fails");
		}
		else if (scpTftpType == (CfgMgrScpConstants.CFGMGR_SCP_ONLY |
				CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED))
		{
			return getString("allow_tftp_if_scp_not_supported");
		}
		else
		{
			return getString("tftp_only");
		}
	}
}
