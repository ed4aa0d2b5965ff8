/*
 * Declares the operations a client calls on the firmware update server through Java RMI, which is
 * why each one can throw RemoteException. The calls cover device scans, update schedules kept as
 * named PropertyDB subkeys such as Dev<n>, the catalogue of versions per device sysObjectID,
 * fetching the index from the software site, and custom image entries added beside that index.
 */
package com.hp.nis.fwu.server;

import com.hp.clay.Dbid;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

/**
 * The firmware update server's remote operations: device scans, update schedules, the firmware
 * version catalogue, the index download and the custom image entries.
 */
public interface fwuServerInt extends Remote {
    void FwuUpdateSchedule(String scheduleName) throws RemoteException;

    void FwuUpdateSchedules(Vector scheduleNames) throws RemoteException;

    boolean addSoftwareUpdateEntry(String sysOid, PropertyDB db) throws RemoteException;

    boolean deleteFwuUpdateSchedule(String scheduleName) throws RemoteException;

    boolean deleteFwuUpdateScheduleByIp(String deviceIP) throws RemoteException;

    boolean deleteSoftwareUpdateEntry(String sysOid, String version, String imageFileName) throws RemoteException;

    void download_Galsatix_firmwareFile() throws RemoteException;

    boolean editSoftwareUpdateEntry(String sysOid, PropertyDB db, String oldVersion, String oldImageFile)
            throws RemoteException;

    /**
     * Takes the sysObjectID in dotted form with its leading dot. The server tests get the versions
     * back dotted and ascending, for example K.15.18.0007 before K.15.20.0001.
     */
    String[] getAvailableVersions(String deviceSysObjID, int id) throws RemoteException;

    PropertyDB getCustomPRPDb() throws RemoteException;

    Vector getDependentImageNode(String deviceSysObjID, int id, String firmwareVer) throws RemoteException;

    HashMap getFirmwarePackage() throws RemoteException;

    String getFwuScheduleStatus(String scheduleName) throws RemoteException;

    String getFwuScheduleStatusByIp(String deviceIP) throws RemoteException;

    PropertyDB getFwuSchedules() throws RemoteException;

    PropertyDB getFwuVersionsPropertyDb(int id) throws RemoteException;

    PropertyDB getModelnamesSupportedforPrptool() throws RemoteException;

    PropertyDB getModelsFirmware() throws RemoteException;

    /**
     * The server tests show the counter advancing by the argument: a call with 2 that returns n is
     * followed by a call with 0 that returns n + 2.
     */
    long getNextScheduleNumber(int numNewSchedules) throws RemoteException;

    boolean isLatestVersion(InterconnectDevice device, String version) throws RemoteException;

    /**
     * The reply arrives later as an FwuEvents event with ID 1 whose PropertyDB payload echoes
     * uniqueID.
     */
    void requestDeviceInfo(Dbid[] devIds, long clientID, String uniqueID) throws RemoteException;

    boolean writeToFwuPropertyDB(PropertyDB db) throws RemoteException;

    boolean writeToFwuPropertyDB(Vector newSchedules) throws RemoteException;
}
