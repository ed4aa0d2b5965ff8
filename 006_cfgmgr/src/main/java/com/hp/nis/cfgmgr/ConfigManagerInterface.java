/*
 * Job operations take a key token from getUniqueKeyToken and return nothing; in the test setup,
 * their progress comes back as "CfgMgrServer" events carrying that token. Capture and CLI runs
 * each have a single-device Dbid form and a List form. The adjust and set methods change server
 * settings without a token.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The configuration manager server's remote operations: capture, deploy, import and export of
 * device configurations, command-line runs, software licences and the server's settings.
 */
public interface ConfigManagerInterface extends Remote {
    void adjustCliThreadPoolSize(int size) throws RemoteException;

    void adjustConfigsAgeInterval(int interval) throws RemoteException;

    void adjustDeployThreadPoolSize(int size) throws RemoteException;

    void adjustMaxNumConfigs(int max) throws RemoteException;

    void adjustScanThreadPoolSize(int size) throws RemoteException;

    /**
     * nScpTftpType selects the transfer; the test setup passes
     * CfgMgrScpConstants.CFGMGR_TFTP_ONLY.
     */
    void captureConfig(int keyToken, Dbid dbid, String comment, long nScpTftpType, String username, String hostname)
            throws RemoteException;

    /**
     * A raw List of the devices' ids, one job for all.
     */
    void captureConfig(int keyToken, List dbidList, String comment, long nScpTftpType, String username, String hostname)
            throws RemoteException;

    void exportConfigs(int keyToken, List dbidList) throws RemoteException;

    /**
     * The only method here that declares MyGalsaTixPortalException next to RemoteException.
     */
    String getLicenseAgreementText(String regid) throws MyGalsaTixPortalException, RemoteException;

    CmFeatureList getLicensePkgsStatus(Dbid dbid) throws RemoteException;

    /**
     * Tests take a new token for each job and filter that job's events by it.
     */
    int getUniqueKeyToken() throws RemoteException;

    CmFeatureList getUnlicenseKeys(Dbid dbid) throws RemoteException;

    /**
     * clearCfgs is passed with the import.
     */
    void importConfigs(int keyToken, boolean clearCfgs, List dbidList) throws RemoteException;

    void licenseOptSoftware(int keyToken, Dbid dbid, String regid, String pkgname, String descr, boolean savecfg,
            String username, String hostname)
            throws RemoteException;

    void sendCliCommands(int keyToken, Dbid dbid, String[] cmds, String comment, boolean commit, boolean capture,
            String username, String hostname) throws RemoteException;

    void sendCliCommands(int keyToken, List dbidList, String[] cmds, String comment, boolean commit, boolean capture,
            String username, String hostname) throws RemoteException;

    void sendConfig(int keyToken, Dbid dbid, String cfg, String comment, long nScpTftpType, boolean bIsTemplate,
            String username, String hostname) throws RemoteException;

    void setLogScanDiffs(boolean on) throws RemoteException;

    void setLogScanFailures(boolean on) throws RemoteException;

    void setScpTFTPType(long type) throws RemoteException;

    /**
     * getRegIdForKey is passed along with the uninstall key ulkey.
     */
    void unlicenseOptSoftware(int keyToken, Dbid dbid, boolean getRegIdForKey, String pkgname, boolean savecfg,
            String ulkey, String username, String hostname) throws RemoteException;
}
