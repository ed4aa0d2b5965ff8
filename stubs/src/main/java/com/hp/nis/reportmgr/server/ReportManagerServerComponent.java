// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.server;

import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportIF;
import com.hp.nis.reportmgr.util.ReportMgrServerIF;
import com.hp.nis.reportmgr.util.ReportTypeContributorIF;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

/** The report manager server: report types by name, and the reports they make. */
public class ReportManagerServerComponent extends ServerComponent implements ReportMgrServerIF {
    private final Map<String, ReportTypeContributorIF> m_contributors = new LinkedHashMap<String, ReportTypeContributorIF>();

    public String getName() {
        return "ReportManagerServerComponent";
    }

    @Override
    public Remote getServerInterface() {
        return this;
    }

    public synchronized void addContributor(ReportTypeContributorIF contributor) {
        m_contributors.put(contributor.getName(), contributor);
    }

    public ReportIF generateReport(String name, PropertyDB configuration) throws RemoteException {
        ReportTypeContributorIF c;
        synchronized (this) {
            c = m_contributors.get(name);
        }
        if (c == null) {
            throw new RemoteException("No report type " + name);
        }
        return c.getReport(configuration);
    }
}
