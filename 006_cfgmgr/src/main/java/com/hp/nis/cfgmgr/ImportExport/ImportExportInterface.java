/*
 * Callbacks through which ImportExportThread reports each status message and the end of a run.
 */
package com.hp.nis.cfgmgr.ImportExport;

public interface ImportExportInterface
{
    public void showProgress(int status, String msg);
    public void progressComplete();
}
