package com.hp.nis.agentmgr.client;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and zip archives.
 */
public class ZipFilter extends FileFilter
{
    public boolean accept(File f)
    {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
    }

    public String getDescription()
    {
        return "Zip archives (*.zip)";
    }
}
