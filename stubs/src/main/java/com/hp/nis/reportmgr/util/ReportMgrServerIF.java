// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.util;

import com.hp.jcore.util.PropertyDB;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The report manager server: knows the report types and makes reports. */
public interface ReportMgrServerIF extends Remote {
    void addContributor(ReportTypeContributorIF contributor) throws RemoteException;

    /** Makes the named report from the configuration the wizard panels filled. */
    ReportIF generateReport(String name, PropertyDB configuration) throws RemoteException;
}
