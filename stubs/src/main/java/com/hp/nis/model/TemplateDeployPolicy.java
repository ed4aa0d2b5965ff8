// Stand-in for the host platform's class.
package com.hp.nis.model;

/** A policy that deploys a template to its target groups or devices. */
public class TemplateDeployPolicy extends Policy {
    private long m_templateDbid;
    private boolean m_deleteAfterDeploy;
    private boolean m_isDeviceList;

    public long getTemplateDbid() { return m_templateDbid; }
    public void setTemplateDbid(long d) { m_templateDbid = d; }
    /** True when the policy is deleted once it has run. */
    public boolean getDeleteAfterDeploy() { return m_deleteAfterDeploy; }
    public void setDeleteAfterDeploy(boolean b) { m_deleteAfterDeploy = b; }
    public boolean getIsDeviceList() { return m_isDeviceList; }
    public void setIsDeviceList(boolean b) { m_isDeviceList = b; }
}
