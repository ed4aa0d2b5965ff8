// Stand-in for the host platform's class.
package com.hp.nis.model;

/** A policy that runs a command-line script on its target devices, optionally writing the output to a file. */
public class CLIGroupPolicy extends Policy {
    private String m_script = "";
    private String m_filename = "";
    private boolean m_autoCommit;
    private boolean m_autoScan;
    private boolean m_append;
    private boolean m_outputToFile;
    private boolean m_isDeviceList;

    public String getScript() { return m_script; }
    public void setScript(String s) { m_script = s; }
    public String getFilename() { return m_filename; }
    public void setFilename(String s) { m_filename = s; }
    public boolean getAutoCommit() { return m_autoCommit; }
    public void setAutoCommit(boolean b) { m_autoCommit = b; }
    public boolean getAutoScan() { return m_autoScan; }
    public void setAutoScan(boolean b) { m_autoScan = b; }
    public boolean getAppend() { return m_append; }
    public void setAppend(boolean b) { m_append = b; }
    public boolean getOutputToFile() { return m_outputToFile; }
    public void setOutputToFile(boolean b) { m_outputToFile = b; }
    /** True when the targets are a list of devices (an ad-hoc group) rather than groups. */
    public boolean getIsDeviceList() { return m_isDeviceList; }
    public void setIsDeviceList(boolean b) { m_isDeviceList = b; }
}
