/*
 * Holds a firmware version string with optional prerequisite firmware and BootROM versions. From
 * those that are given, it derives whether a prerequisite exists and of which type. It also
 * carries an upgrade-availability flag, true by default, and two PropertyDB nodes for upgrade and
 * downgrade, set after construction and included by toString.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.util.PropertyDB;

/**
 * This is a wrapper class to hold the firmware version, prereq BootROM version, prereq Firmware version.
 */

public class VersionObject {
    private String m_frmwVer;
    private String m_preReqFrmwVer   =null;
    private String m_preReqBootRomVer=null;
    private boolean m_isPreReqAvailable=false;
    /**
     * Stays NONE unless the three-argument constructor receives a prerequisite version.
     */
    private int  m_isPreReqType= UpdateWizardController.NONE;
    private boolean  m_availableForUpgrade = true;

    private PropertyDB m_upgradeDbNode=null;
    private PropertyDB m_downgraDbNode=null;

    /**
     * The prerequisite type follows from which arguments are non-null. With both given it is ANY,
     * with only the firmware version FIRMWARE, and with only the BootROM version BOOTROM. With
     * neither, the type stays NONE and isPreReqAvailable is false. The firmware check runs first,
     * so the BootROM check can upgrade FIRMWARE to ANY.
     */
    public VersionObject(String frmwVer, String preReqFrmwVer, String preReqBootRomVer)
    {
        if(frmwVer != null)
        {
            m_frmwVer = frmwVer;
        }
        if(preReqFrmwVer != null)
        {
            m_preReqFrmwVer = preReqFrmwVer;
            m_isPreReqAvailable = true;
            m_isPreReqType=UpdateWizardController.FIRMWARE;
        }
        if(preReqBootRomVer != null)
        {
            m_preReqBootRomVer = preReqBootRomVer;
            m_isPreReqAvailable = true;
            if(m_isPreReqType==UpdateWizardController.FIRMWARE) {
                m_isPreReqType=UpdateWizardController.ANY;
            }
            else {
                m_isPreReqType=UpdateWizardController.BOOTROM;
            }
        }

    }
    /**
     * Leaves both prerequisites null, the type NONE and isPreReqAvailable false.
     */
    public VersionObject(String frmwVer)
    {
        if(frmwVer != null)
        {
            m_frmwVer = frmwVer;
        }
    }

    public String getPreReqFirmwareVersion()
    {
        return m_preReqFrmwVer;
    }
    public String getPreReqBootROMVersion()
    {
        return m_preReqBootRomVer;
    }
    public int getPreReqType()
    {
        return m_isPreReqType;
    }

    public boolean isPreReqAvailable()
    {
        return m_isPreReqAvailable;
    }

    public String getFrmVer()
    {
        return m_frmwVer;
    }

    public void setAvailableForUpgrade(boolean flag)
    {
        m_availableForUpgrade=flag;
    }

    public boolean getAvailableForUpgrade()
    {
        return m_availableForUpgrade;
    }

    public PropertyDB getUpgradeDbNode() {
        return m_upgradeDbNode;
    }

    public void setUpgradeDbNode(PropertyDB dbNode) {
        m_upgradeDbNode = dbNode;
    }

    public PropertyDB getDowngradeDbNode() {
        return m_downgraDbNode;
    }

    public void setDowngradeDbNode(PropertyDB dbNode) {
        m_downgraDbNode = dbNode;
    }

    /**
     * Adds only the parts that are set; a version "2.1" with BootROM prerequisite "1.0" gives
     * "Firmware Version: 2.1,PreReqBootROM:1.0".
     */
    public String toString()
    {
        String dispStr = "Firmware Version: "+m_frmwVer;
        if(m_preReqFrmwVer != null)
        {
            dispStr += ",PreReqFrimware:"+m_preReqFrmwVer;
        }
        if(m_preReqBootRomVer != null)
        {
            dispStr += ",PreReqBootROM:"+m_preReqBootRomVer;
        }
        if(m_upgradeDbNode != null) {
            dispStr += ",UpgradeDependentImages:"+m_upgradeDbNode;
        }
        if(m_downgraDbNode != null) {
            dispStr += ",DowngradeDependentImages:"+m_downgraDbNode;
        }
        return dispStr;
    }
}
