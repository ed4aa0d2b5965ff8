/*
 * Holds the results of one registration id lookup: license counts, agreement text, software type,
 * feature group, product number, platform group and three flags. Every field is set once by the
 * constructor and is read only through getters; no shown code changes a field after construction.
 */
package com.hp.nis.cfgmgr;

/**
 * Encapsulates the data returned by the lookup of an HP Registration id.
 *
 */
public class RegistrationIdFields
{
    /**
     * Available and total license counts are stored as given; no relation between them is checked.
     */
    private int m_availLicenses;
    private int m_totalLicenses;
    private String m_licenseAgreementText;
    private String m_softwareType;
    private String m_featureGroup;
    private String m_productNumber;
    private int m_platformGroup;
    private boolean m_isProvisional;
    private boolean m_isValidRegId;
    private boolean m_isLicenseAgreementRequired;

    /**
     * Arguments map to fields in the order given; nothing is validated, so null strings or
     * negative counts are kept as passed.
     */
    public RegistrationIdFields( int availLic, int totalLic, String licAgreementText, String swType, String featureGroup,
            String prodNumber, int platformGroup, boolean isProvisional, boolean isValidRegId, boolean isLicAgreementReqd )
    {
        m_availLicenses = availLic;
        m_totalLicenses = totalLic;
        m_licenseAgreementText = licAgreementText;
        m_softwareType = swType;
        m_featureGroup = featureGroup;
        m_productNumber = prodNumber;
        m_platformGroup = platformGroup;
        m_isProvisional = isProvisional;
        m_isValidRegId = isValidRegId;
        m_isLicenseAgreementRequired = isLicAgreementReqd;
    }

    public int getAvailLicenses()
    {
        return m_availLicenses;
    }
    public int getTotalLicenses()
    {
        return m_totalLicenses;
    }
    public int getPlatformGroup()
    {
        return m_platformGroup;
    }
    /**
     * Returns the license agreement text that the constructor received.
     */
    public String getLicenseText()
    {
        return m_licenseAgreementText;
    }
    public String getFeatureGroup()
    {
        return m_featureGroup;
    }
    public String getSoftwareType()
    {
        return m_softwareType;
    }
    public String getProductNumber()
    {
        return m_productNumber;
    }
    /**
     * Reports the validity flag passed in; other fields are stored whether or not it is true.
     */
    public boolean getIsValidRegId()
    {
        return m_isValidRegId;
    }
    public boolean getIsProvisional()
    {
        return m_isProvisional;
    }
    public boolean getIsLicenseAgreementRequired()
    {
        return m_isLicenseAgreementRequired;
    }
}
