package com.hp.nis.autoupdate.server;

import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.common.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs the files of an update package (a zip) into the installation, the current directory.
 * In backup mode each file that is replaced is first kept beside itself under the backup suffix,
 * so a failed package can be rolled back (backups put back, new files removed) and a good one
 * cleaned up (backups removed). The package's own descriptor, descrip.prp at the zip's top, is
 * not installed. Entries that would land outside the installation are refused.
 */
public class ZipExtractor
{
    /** The log the extraction writes into. */
    public Log log = Log.s_this;

    private static final String DESCRIPTOR = "descrip.prp";

    private boolean m_backupMode;
    /**
     * The suffix used until setBackupSuffix changes it.
     */
    private String m_backupSuffix = "_old";
    private final List<ZipProgressListener> m_listeners = new ArrayList<ZipProgressListener>();

    public void setBackupMode(boolean backup)
    {
        m_backupMode = backup;
    }

    public void setBackupSuffix(String suffix)
    {
        m_backupSuffix = suffix;
    }

    public void addProgressListener(ZipProgressListener l)
    {
        if (l != null && !m_listeners.contains(l)) {
            m_listeners.add(l);
        }
    }

    /**
     * Extracts the package into the current directory. When a file cannot be written, what was
     * done is rolled back and the listeners hear it.
     *
     * @return true when every file of the package is in place
     */
    public boolean extractFile(String zipName)
    {
        File base;
        try {
            // The canonical base lets target compare resolved paths, with ".." and links already
            // resolved.
            base = new File(".").getCanonicalFile();
        } catch (IOException e) {
            log.stackTrace("extractFile", e);
            return false;
        }
        for (ZipProgressListener l : m_listeners) {
            l.extractBegins(zipName);
        }
        Vector<String> deleteFailed = new Vector<String>();
        Vector<String> revertFailed = new Vector<String>();
        List<File> created = new ArrayList<File>();
        boolean ok = true;
        try (ZipFile zip = new ZipFile(zipName)) {
            int backups = 0;
            int count = 0;
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                ZipEntry entry = en.nextElement();
                // The descriptor and entries outside the base are skipped and not counted.
                File f = target(base, entry);
                if (f == null) {
                    continue;
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else {
                    if (m_backupMode && f.exists()) {
                        // The original stays in place and is overwritten next. REPLACE_EXISTING
                        // overwrites a backup left by an earlier run.
                        Files.copy(f.toPath(), backupOf(f).toPath(), StandardCopyOption.REPLACE_EXISTING);
                        backups++;
                        for (ZipProgressListener l : m_listeners) {
                            l.inflationProgress(zipName, backups);
                        }
                    }
                    File dir = f.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    // Recorded before writing, so a failure partway removes only the files this
                    // package created.
                    if (!f.exists()) {
                        created.add(f);
                    }
                    Util.copy(zip.getInputStream(entry), new FileOutputStream(f));
                }
                // Directories count as entries too.
                count++;
                for (ZipProgressListener l : m_listeners) {
                    l.deflationProgress(zipName, count);
                }
            }
            log.debug("extracted " + count + " entries of " + zipName);
        } catch (Exception ex) {
            log.stackTrace("extraction of " + zipName + " failed", ex);
            ok = false;
        }
        if (!ok) {
            // Undo reads the zip again and walks all its file entries, not just the ones reached.
            undo(zipName, base, created, deleteFailed, revertFailed);
        }
        for (ZipProgressListener l : m_listeners) {
            l.extractCompleted(deleteFailed, revertFailed);
        }
        return ok;
    }

    /**
     * Undoes the package's extraction below dir: each of its files that has a backup gets it
     * back, the others (new with the package) are removed.
     */
    public void rollBack(String zipName, String dir)
    {
        Vector<String> deleteFailed = new Vector<String>();
        Vector<String> revertFailed = new Vector<String>();
        try {
            undo(zipName, new File(dir).getCanonicalFile(), null, deleteFailed, revertFailed);
        } catch (IOException e) {
            log.stackTrace("rollBack " + zipName, e);
        }
        for (ZipProgressListener l : m_listeners) {
            l.extractCompleted(deleteFailed, revertFailed);
        }
    }

    /** Removes the backups that the package's extraction left below dir. */
    public void removeBackupFiles(String zipName, String dir)
    {
        try (ZipFile zip = new ZipFile(zipName)) {
            File base = new File(dir).getCanonicalFile();
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                File f = target(base, en.nextElement());
                if (f != null) {
                    File b = backupOf(f);
                    if (b.isFile() && !b.delete()) {
                        log.error("could not remove backup " + b);
                    }
                }
            }
        } catch (IOException e) {
            log.stackTrace("removeBackupFiles " + zipName, e);
        }
    }

    private void undo(String zipName, File base, List<File> created, Vector<String> deleteFailed, Vector<String> revertFailed)
    {
        for (ZipProgressListener l : m_listeners) {
            l.rollingBack("Rolling back " + zipName);
        }
        List<File> files = new ArrayList<File>();
        try (ZipFile zip = new ZipFile(zipName)) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                ZipEntry entry = en.nextElement();
                File f = target(base, entry);
                if (f != null && !entry.isDirectory()) {
                    files.add(f);
                }
            }
        } catch (IOException e) {
            log.stackTrace("rollBack: cannot read " + zipName, e);
            return;
        }
        int count = files.size();
        for (File f : files) {
            File b = backupOf(f);
            if (b.isFile()) {
                try {
                    // The move puts the backup back and removes it in one step.
                    Files.move(b.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    revertFailed.add(f.getPath());
                }
            } else if ((created == null || created.contains(f)) && f.exists() && !f.delete()) {
                deleteFailed.add(f.getPath());
            }
            count--;
            for (ZipProgressListener l : m_listeners) {
                l.deflationProgress(zipName, count);
            }
        }
        log.info("rolled back " + zipName);
    }

    /** Where the entry goes below base, or null for the descriptor and for entries outside base. */
    private File target(File base, ZipEntry entry) throws IOException
    {
        // Backslash separators become slashes, so zips made with them still unpack into folders.
        String name = entry.getName().replace('\\', '/');
        // Only a top-level descriptor is skipped, compared on the whole name ignoring case. One in
        // a subfolder is installed.
        if (name.equalsIgnoreCase(DESCRIPTOR)) {
            return null;
        }
        File f = new File(base, name).getCanonicalFile();
        // Path.startsWith compares whole name elements, so "/opt/app2" is not inside "/opt/app".
        // The base itself is refused too.
        if (!f.toPath().startsWith(base.toPath()) || f.equals(base)) {
            log.error("Skipping entry outside the installation folder: " + entry.getName());
            return null;
        }
        return f;
    }

    private File backupOf(File f)
    {
        // Example: "lib/x.jar" with "_old" gives "lib/x.jar_old".
        return new File(f.getPath() + m_backupSuffix);
    }
}
