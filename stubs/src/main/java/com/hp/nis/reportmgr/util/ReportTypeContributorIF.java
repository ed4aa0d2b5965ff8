// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.util;

import com.hp.jcore.util.PropertyDB;

/** A report type as the server makes it. */
public interface ReportTypeContributorIF {
    String getName();

    ReportIF getReport(PropertyDB configuration);
}
