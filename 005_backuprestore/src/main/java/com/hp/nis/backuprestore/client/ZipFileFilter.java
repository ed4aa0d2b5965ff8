package com.hp.nis.backuprestore.client;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and zip files, the form a backup is saved in.
 */
public class ZipFileFilter extends FileFilter {
    public boolean accept(File f) {
        // Directories are kept so the user can browse. ".ZIP" matches too, because the name is
        // lower-cased first.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
    }

    public String getDescription() {
        return "Backup files (*.zip)";
    }
}
