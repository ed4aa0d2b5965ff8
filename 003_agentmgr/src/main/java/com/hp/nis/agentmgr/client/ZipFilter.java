package com.hp.nis.agentmgr.client;

import com.hp.nis.backuprestore.client.ZipFileFilter;

/**
 * File chooser filter that shows folders and zip archives.
 */
public class ZipFilter extends ZipFileFilter
{
    /**
     * This text labels the filter in the file chooser's type list.
     */
    public String getDescription()
    {
        return "Zip archives (*.zip)";
    }
}
