// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.server;

import com.hp.nis.reportmgr.util.ReportTypeContributorIF;

/** The base of the report types the server makes. */
public abstract class ReportTypeContributorImpl implements ReportTypeContributorIF {
}
