package com.hp.nis.cfgmgr;

import com.hp.jcore.framework.ComponentMgr;

/**
 * One request to the MyGalsaTix licensing portal: the licence-agreement text of a registration
 * id ("GetRegistrationIdDetails"), a licence key for a device's hardware id ("GenerateLicense")
 * or a new registration id for an uninstall key ("UninstallLicense"). The portal is outside the
 * station's network and does not answer, so every request is refused with a portal login failure.
 */
public class DevLicenseSwInfoFile
{
    private final ComponentMgr m_mgr;
    private final String m_operation;

    public DevLicenseSwInfoFile(ComponentMgr mgr, String operation)
    {
        m_mgr = mgr;
        m_operation = operation;
    }

    public String getLicAgreementText(String regid) throws MyGalsaTixPortalException
    {
        return request("registration id " + regid);
    }

    public String getLicenseKey(String regid, String hwid, String descr) throws MyGalsaTixPortalException
    {
        return request("registration id " + regid + ", hardware id " + hwid);
    }

    public String getNewRegistrationID(String uninstallKey) throws MyGalsaTixPortalException
    {
        return request("uninstall key " + uninstallKey);
    }

    /**
     * Every public request ends here and always throws, so none of them ever returns a text. The
     * message names the operation and the ids asked for.
     */
    private String request(String what) throws MyGalsaTixPortalException
    {
        throw new MyGalsaTixPortalException(m_operation + " for " + what + ": the MyGalsaTix portal did not answer",
                MyGalsaTixPortalException.PORTAL_LOGIN_FAILURE);
    }
}
