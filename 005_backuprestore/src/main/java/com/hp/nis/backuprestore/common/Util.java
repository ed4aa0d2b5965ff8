package com.hp.nis.backuprestore.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File helpers shared by the backup and restore programs and the server: stream copy, directory
 * copy and delete, and the backup archive. The archive holds the folder "backupfiles" with the
 * entry names written with backslashes ("backupfiles\Manifest.prp"), as the server looks them up.
 */
public class Util {
    /** Folder that a backup collects its files in before zipping. */
    public static final String BACKUP_DIR = "backupfiles";
    /**
     * Entry names use backslashes on every platform. For example, a file in config/ is stored as
     * "backupfiles\config\x.prp". unZip turns them back into slashes.
     */
    private static final String ENTRY_PREFIX = BACKUP_DIR + "\\";

    /** Copies the whole stream and closes both streams. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            // The nested finally closes out even when in.close throws.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }

    /** Copies the content of the directory from into the directory to, recursively. */
    public static void dirCopy(File to, File from) throws IOException {
        // A null list means from is missing or cannot be read. The copy stops before the target is
        // created.
        File[] entries = from.listFiles();
        if (entries == null) {
            throw new IOException("Cannot read directory " + from.getAbsolutePath());
        }
        // An existing target is merged into, and files with the same name are overwritten.
        if (!to.exists() && !to.mkdirs()) {
            throw new IOException("Cannot create directory " + to.getAbsolutePath());
        }
        for (File f : entries) {
            File newF = new File(to, f.getName());
            if (f.isDirectory()) {
                dirCopy(newF, f);
            } else {
                // copy closes both streams, so no file stays open.
                copy(new FileInputStream(f), new FileOutputStream(newF));
            }
        }
    }

    /** Deletes the directory and everything in it; returns whether it is gone. */
    public static boolean dirDelete(File dir) {
        // A null list (not a directory, or missing) skips straight to deleting dir itself. Failed
        // deletes inside are ignored here and show up in the result.
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (File f : entries) {
                if (f.isDirectory()) {
                    dirDelete(f);
                } else {
                    f.delete();
                }
            }
        }
        // Also true when dir did not exist to begin with.
        return dir.delete() || !dir.exists();
    }

    /**
     * Zips the folder "backupfiles" of the working directory into a new file in destDir and
     * returns the zip's file name (without the directory).
     */
    public static String doZip(String destDir) throws IOException {
        File src = new File(BACKUP_DIR);
        if (!src.isDirectory()) {
            throw new IOException("Nothing to zip: " + src.getAbsolutePath());
        }
        // The name holds the local time to the second, as "Backup_yyyyMMdd_HHmmss.zip", so names
        // sort by time.
        String name = "Backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip";
        File zip = new File(destDir, name);
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        try {
            addToZip(zos, src, ENTRY_PREFIX);
        } finally {
            zos.close();
        }
        return name;
    }

    /**
     * Only files get entries. Folders appear just as part of the names, so empty folders are not
     * stored.
     */
    private static void addToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] entries = dir.listFiles();
        // A folder that cannot be listed is skipped without an error.
        if (entries == null) {
            return;
        }
        for (File f : entries) {
            if (f.isDirectory()) {
                addToZip(zos, f, prefix + f.getName() + "\\");
            } else {
                zos.putNextEntry(new ZipEntry(prefix + f.getName()));
                InputStream in = new BufferedInputStream(new FileInputStream(f));
                try {
                    // transferTo leaves zos open; only the entry is closed afterwards.
                    in.transferTo(zos);
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * Extracts a backup zip into the working directory, leaving out the "backupfiles" folder, so
     * that backup.sql, Manifest.prp and config/ land in the working directory.
     */
    public static void unZip(String zip) throws IOException {
        // A canonical root lets the check below compare resolved paths.
        File root = new File(".").getCanonicalFile();
        ZipFile zf = new ZipFile(zip);
        try {
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements();) {
                ZipEntry entry = en.nextElement();
                // "backupfiles\config\a.prp" becomes "config/a.prp" relative to the working
                // directory.
                String name = entry.getName().replace('\\', '/');
                if (name.startsWith(BACKUP_DIR + "/")) {
                    name = name.substring(BACKUP_DIR.length() + 1);
                }
                File out = new File(root, name).getCanonicalFile();
                // An entry that resolves outside the working directory (e.g. "../x") stops the
                // extraction. Entries extracted before it stay.
                if (!out.toPath().startsWith(root.toPath())) {
                    throw new IOException("Entry outside the backup: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here because archives written by doZip carry no folder
                // entries.
                out.getParentFile().mkdirs();
                copy(zf.getInputStream(entry), new FileOutputStream(out));
            }
        } finally {
            zf.close();
        }
    }
}
