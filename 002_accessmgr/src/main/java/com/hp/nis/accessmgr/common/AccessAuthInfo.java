package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 * Class defines the structure for accessing the Device from the Desktop.
 */
public class AccessAuthInfo implements Serializable {

    /**
     * Each field defaults to 1, but the only constructor overwrites all of them.
     */
    private int m_nLoginPrimary = 1;
    private int m_nLoginSecondary = 1;
    private int m_nEnablePrimary = 1;
    private int m_nEnableSecondary = 1;
    private int m_nAccessType = 1;

    /**
     * @param nLoginPrimary
     *            primary login
     * @param nLoginSecondary
     *            secondary login
     * @param nEnablePrimary
     *            primary enable
     * @param nEnableSecondary
     *            secondary enable
     * @param nAccessType
     *            access type
     */
    public AccessAuthInfo(int nLoginPrimary, int nLoginSecondary, int nEnablePrimary, int nEnableSecondary, int nAccessType) {
        this.m_nLoginPrimary = nLoginPrimary;
        this.m_nLoginSecondary = nLoginSecondary;
        this.m_nEnablePrimary = nEnablePrimary;
        this.m_nEnableSecondary = nEnableSecondary;
        this.m_nAccessType = nAccessType;
    }

    /**
     * @param nLoginPrimary
     *            primary login
     */
    public void setLoginPrimary(int nLoginPrimary) {
        this.m_nLoginPrimary = nLoginPrimary;
    }

    /**
     * @return primary login
     */
    public int getLoginPrimary() {
        return this.m_nLoginPrimary;
    }

    /**
     * @param nLoginSecondary
     *            secondary login
     */
    public void setLoginSecondary(int nLoginSecondary) {
        this.m_nLoginSecondary = nLoginSecondary;
    }

    /**
     * @return secondary login
     */
    public int getLoginSecondary() {
        return this.m_nLoginSecondary;
    }

    /**
     * @param nEnablePrimary
     *            primary enable
     */
    public void setEnablePrimary(int nEnablePrimary) {
        this.m_nEnablePrimary = nEnablePrimary;
    }

    /**
     * @return primary enable
     */
    public int getEnablePrimary() {
        return this.m_nEnablePrimary;
    }

    /**
     * @param nEnableSecondary
     *            secondary enable
     */
    public void setEnableSecondary(int nEnableSecondary) {
        this.m_nEnableSecondary = nEnableSecondary;
    }

    /**
     * @return secondary enable
     */
    public int getEnableSecondary() {
        return this.m_nEnableSecondary;
    }

    /**
     * @param nAccessType
     *            access type
     */
    public void setAccessType(int nAccessType) {
        this.m_nAccessType = nAccessType;
    }

    /**
     * @return access type
     */
    public int getAccessType() {
        return this.m_nAccessType;
    }

    /**
     * Debug dump to stdout. The order differs from the fields: access type is printed before the
     * enable values.
     */
    public void printAll() {
        System.out.println(" m_nLoginPrimary = : " + this.m_nLoginPrimary + " m_nLoginSecondary = : " + this.m_nLoginSecondary + " Access Type = : " + this.m_nAccessType
                + " m_nEnablePrimary = : " + this.m_nEnablePrimary + " m_nEnableSecondary = : " + this.m_nEnableSecondary);
    }
}
