/*
 * Installs update packages in a process of its own while the services are stopped. main reads
 * "-name value" pairs, and run loads the services from the server settings, stops them, then
 * installs each id listed under files, found in the update index by the versions order, and
 * records each success in the history file. In a finally block run restarts only the services it
 * stopped and writes the messages gathered in m_message to the status file. Each install runs the
 * package's script tasks, extracts the zip with backups, copies the matching variant, and rolls
 * back the extraction when that copy fails. The exit code is 0 only when every package was
 * installed.
 */
package com.hp.nis.autoupdate.server;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.common.UpdateData;
import com.hp.nis.autoupdate.common.UpdateHistoryData;
import com.hp.nis.autoupdate.common.Util;
import com.hp.nis.autoupdate.server.tasks.ScriptedTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The updater the update server starts in a process of its own for the updates that need the
 * services stopped. It stops the services (all, or all but the database), installs each package
 * (package scripts, files with backup and roll-back, variant files), records the installed ones in
 * the update history, leaves a message for the server's next start in autoupdatestatus.pdb and
 * starts the services again. It logs to data/download/autoupdate/logs/AutoUpdateApp.log. It runs
 * without the server's components, so a condition that a component be present does not hold here.
 *
 * <pre>
 * AutoUpdateApp -nnmver true|false -srvcfg "server settings" -histcfg "history file"
 *   -updcfg "update index" -versions KEY,KEY, -user NAME -mode MANUAL|AUTOMATIC
 *   -stop all|all-except-db -files "ID,ID,"
 * </pre>
 */
public class AutoUpdateApp
{
    /**
     * Relative, so the packages, the logs and the status file are all resolved against the working
     * directory, which is also where copyTree installs files.
     */
    private static final String LOCAL_DIRECTORY = "data/download/autoupdate/";
    /** The suffix of the backups of replaced files, as the update server names them. */
    private static final String BACKUP_SUFFIX = "_old";

    private final Map<String, String> m_args;
    /**
     * Every entry ends with <BR>; the whole text becomes the status message written in run's
     * finally block.
     */
    private final StringBuilder m_message = new StringBuilder();
    private final ServiceController m_controller = new ServiceController();
    /**
     * Only services that stopped successfully, so startServices never starts one it did not stop.
     */
    private final List<PropertyDB> m_stopped = new ArrayList<PropertyDB>();
    /**
     * Stays null when the server settings are missing or unreadable, and then nothing is stopped
     * or started.
     */
    private PropertyDB m_services;

    public AutoUpdateApp(Map<String, String> args)
    {
        m_args = args;
    }

    public static void main(String[] argv)
    {
        File logs = new File(LOCAL_DIRECTORY, "logs");
        logs.mkdirs();
        try {
            // The log is opened for appending with autoflush; if it cannot be opened, Log writes
            // to standard output instead.
            Log.s_trace = new Tracer("AutoUpdateApp",
                    new PrintStream(new FileOutputStream(new File(logs, "AutoUpdateApp.log"), true), true), 9);
        } catch (IOException e) {
            Log.useStdOut = true;
        }
        boolean ok = false;
        try {
            ok = new AutoUpdateApp(parse(argv)).run();
        } catch (Exception e) {
            Log.stackTrace("AutoUpdateApp", e);
        }
        // An exception in run counts as failure, giving exit code 1.
        System.exit(ok ? 0 : 1);
    }

    /** The "-name value" pairs of the command line; values lose surrounding quotes. */
    public static Map<String, String> parse(String[] argv)
    {
        Map<String, String> args = new HashMap<String, String>();
        // Arguments are taken in pairs, so a final name with no value is dropped:
        // ["-mode","AUTOMATIC","-files"] gives {mode=AUTOMATIC}. A repeated name keeps its last
        // value.
        for (int i = 0; i + 1 < argv.length; i += 2) {
            String v = argv[i + 1].trim();
            // Quotes are removed only when both ends have one, so a lone quote character stays as
            // it is.
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }
            // All leading dashes are stripped, so "--stop" and "-stop" both become "stop".
            args.put(argv[i].replaceFirst("^-+", ""), v);
        }
        return args;
    }

    private String arg(String name)
    {
        String v = m_args.get(name);
        return v == null ? "" : v;
    }

    private static List<String> list(String s)
    {
        // Blank parts are skipped: "A, ,B," gives [A, B], and an empty string gives an empty list.
        List<String> out = new ArrayList<String>();
        for (String p : s.split(",")) {
            if (p.trim().length() > 0) {
                out.add(p.trim());
            }
        }
        return out;
    }

    /** Installs the packages; true when all of them are installed. */
    public boolean run() throws IOException
    {
        Log.info("AutoUpdateApp " + m_args);
        // Any mode other than the automatic string, compared ignoring case, counts as manual.
        boolean automatic = arg("mode").equalsIgnoreCase(UpdateHistoryData.AUTOMATIC_MODE_STRING);
        loadServices();
        // Only "all-except-db" keeps the database services running; any other value stops all of
        // them.
        stopServices(arg("stop").equalsIgnoreCase("all-except-db"));
        // The try begins after the services are stopped, so the finally block restarts them and
        // writes the status even if the index or history cannot be read.
        try {

        PropertyDB updates = new PropertyDB(new File(arg("updcfg")));
        File histFile = new File(arg("histcfg"));
        PropertyDB history = histFile.isFile() ? new PropertyDB(histFile) : new PropertyDB("AutoUpdate");
        // A new history gets the file set here so that store writes to the given path.
        history.setFile(histFile);

        boolean all = true;
        for (String id : list(arg("files"))) {
            UpdateData data = find(updates, id);
            // An id missing from the index is noted and skipped; the other packages are still
            // installed, but the run reports failure.
            if (data == null) {
                Log.error("no update " + id + " in " + arg("updcfg"));
                m_message.append("Update ").append(id).append(" was not found.<BR>");
                all = false;
                continue;
            }
            if (install(data)) {
                UpdateHistoryData h = new UpdateHistoryData(data);
                h.setUpdateMode(automatic ? UpdateHistoryData.AUTOMATIC_MODE : UpdateHistoryData.MANUAL_MODE);
                // The user is recorded only for manual installs.
                if (!automatic) {
                    h.setUser(arg("user"));
                }
                // History entries are grouped under their product version and stored after each
                // success, so earlier entries are kept if a later package fails.
                history.addSubkey(data.getProductVersion()).addSubkey(h.getPDB());
                history.store(true);
                m_message.append("Update ").append(id).append(" was installed successfully.<BR>");
            } else {
                m_message.append("Update ").append(id).append(" could not be installed; the previous files were restored.<BR>");
                all = false;
            }
        }

        return all;
        } finally {
            startServices();
            PropertyDB status = new PropertyDB("AutoUpdateStatus");
            status.setString(null, "Message", m_message.toString());
            status.store(new File(LOCAL_DIRECTORY, "autoupdatestatus.pdb"), true);
            Log.info("AutoUpdateApp done: " + m_message);
        }
    }

    /** The update of that id in the index, under the first product version that has it. */
    private UpdateData find(PropertyDB updates, String id)
    {
        // The versions order decides which version's entry is used when several list the same id.
        for (String key : list(arg("versions"))) {
            PropertyDB versionDb = updates.getSubkeyDB(key);
            PropertyDB pdb = versionDb == null ? null : versionDb.getSubkeyDB(id);
            if (pdb != null) {
                String file = null;
                PropertyDB packDb = pdb.getSubkeyDB("PackageFiles");
                if (packDb != null) {
                    // Without a PackageFiles section the update is built with a null file.
                    file = new PackageSelector(packDb, true, null).getSelectedFile();
                }
                return new UpdateData(pdb, key, file);
            }
        }
        return null;
    }

    /** Scripts, files and variant files of one package; rolled back when one of them fails. */
    private boolean install(UpdateData data)
    {
        String zip = LOCAL_DIRECTORY + data.getUpdateFile();
        Log.info("INSTALLING " + data.getPatchId() + " from " + zip);
        // The unpacked package directory is named by the lower-cased patch id.
        File patchDir = new File(LOCAL_DIRECTORY + data.getPatchId().toLowerCase());
        File script = new File(patchDir, "bin/execscript.prp");
        // The script is optional; a task that throws is logged and neither stops the other tasks
        // nor fails the install.
        if (script.isFile()) {
            Vector<ServiceInfo> infos = new Vector<ServiceInfo>();
            if (m_services != null) {
                for (String s : m_services.getSubkeys(null)) {
                    infos.add(new ServiceInfo(m_services.getSubkeyDB(s)));
                }
            }
            StringBuffer msgs = new StringBuffer();
            data.readScriptFile(script.getPath(), infos, msgs);
            for (ScriptedTask task : data.getTaskList()) {
                try {
                    task.executeTask(msgs);
                } catch (Exception e) {
                    Log.stackTrace("script task " + task.getName(), e);
                }
            }
            if (msgs.length() > 0) {
                // CRLF line ends become <BR> to match the rest of the status message.
                m_message.append(msgs.toString().replace("\r\n", "<BR>"));
            }
        }
        ZipExtractor zx = new ZipExtractor();
        // Each replaced file is kept as a copy with the _old suffix, which rollBack restores and
        // removeBackupFiles deletes.
        zx.setBackupMode(true);
        zx.setBackupSuffix(BACKUP_SUFFIX);
        // When the zip file is missing nothing is extracted and the install fails.
        boolean ok = new File(zip).isFile() && zx.extractFile(zip);
        if (ok) {
            try {
                copyVariant(patchDir);
            } catch (IOException e) {
                Log.stackTrace("variant files of " + data.getPatchId(), e);
                // A failed variant copy undoes the zip extraction from the backups.
                zx.rollBack(zip, ".");
                ok = false;
            }
        }
        if (ok) {
            zx.removeBackupFiles(zip, ".");
        }
        // The unpacked package directory is deleted whether the install succeeded or not.
        Util.dirDelete(patchDir);
        return ok;
    }

    /** Copies the files of the package's first variant whose verify.prp holds. */
    private void copyVariant(File patchDir) throws IOException
    {
        File[] variants = patchDir.listFiles();
        // listFiles gives null when the directory does not exist, and then no variant is copied.
        if (variants == null) {
            return;
        }
        // At most one variant is copied; listFiles has no guaranteed order, so "first" follows the
        // listing order.
        for (File dir : variants) {
            File verify = new File(dir, "verify.prp");
            if (dir.isDirectory() && verify.isFile()) {
                PackageSelector selector = new PackageSelector(new PropertyDB(verify), false);
                if (selector.evaluate()) {
                    Log.info("variant " + dir.getName() + " applies");
                    copyTree(dir, new File("."));
                    return;
                }
            }
        }
    }

    private static void copyTree(File from, File to) throws IOException
    {
        File[] entries = from.listFiles();
        if (entries == null) {
            return;
        }
        to.mkdirs();
        for (File f : entries) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                copyTree(f, t);
            } else if (!f.getName().equals("verify.prp") && !f.getName().endsWith(BACKUP_SUFFIX)) {
                Util.copy(new FileInputStream(f), new FileOutputStream(t));
            }
        }
    }

    /** The SERVICES section of the server settings, when they can be read. */
    private void loadServices()
    {
        File cfg = new File(arg("srvcfg"));
        if (!cfg.isFile()) {
            Log.info("no server settings " + cfg + "; no services to stop");
            return;
        }
        try {
            PropertyDB info = new PropertyDB(cfg);
            m_services = info.getSubkeyDB("CONFIG_PARAMS.SERVICES");
            // The wrapper executable is optional; a blank value leaves the controller's default.
            String exec = m_services == null ? null : m_services.getString(null, "WRAPPER_EXECUTABLE", null);
            if (exec != null && exec.trim().length() > 0) {
                m_controller.setWrapperExecutable(exec.trim());
            }
        } catch (IOException e) {
            Log.stackTrace("server settings " + cfg, e);
        }
    }

    /** The services by id in the order the list names them. */
    private List<PropertyDB> ordered(String order)
    {
        // Named services come first in the list's order and the rest follow in settings order:
        // services A, B, C with order "C,A" give C, A, B. Ids in the list with no service are
        // ignored.
        Map<String, PropertyDB> byId = new LinkedHashMap<String, PropertyDB>();
        for (String s : m_services.getSubkeys(null)) {
            PropertyDB db = m_services.getSubkeyDB(s);
            byId.put(db.getString(null, "ID", "").trim(), db);
        }
        List<PropertyDB> out = new ArrayList<PropertyDB>();
        for (String id : list(order)) {
            if (byId.containsKey(id)) {
                out.add(byId.remove(id));
            }
        }
        out.addAll(byId.values());
        return out;
    }

    private void stopServices(boolean keepDatabase)
    {
        if (m_services == null) {
            return;
        }
        for (PropertyDB svc : ordered(m_services.getString(null, "STOP_ORDER", ""))) {
            // Database services are left running when keepDatabase is set.
            if (keepDatabase && svc.getBoolean(null, "ISDB", false)) {
                continue;
            }
            String conf = svc.getString(null, "CONFIG_FILE", "").trim();
            Log.info("stopping " + svc.getString(null, "NAME", conf));
            // A service that fails to stop is noted and not recorded, so it will not be started
            // again.
            if (m_controller.stopService(conf)) {
                m_stopped.add(svc);
            } else {
                m_message.append("Could not stop ").append(svc.getString(null, "NAME", conf)).append(".<BR>");
            }
        }
    }

    private void startServices()
    {
        if (m_services == null) {
            return;
        }
        for (PropertyDB svc : ordered(m_services.getString(null, "START_ORDER", ""))) {
            // Services are started in START_ORDER, but only the ones this run stopped.
            if (m_stopped.contains(svc)) {
                String conf = svc.getString(null, "CONFIG_FILE", "").trim();
                Log.info("starting " + svc.getString(null, "NAME", conf));
                if (!m_controller.startService(conf)) {
                    m_message.append("Could not start ").append(svc.getString(null, "NAME", conf)).append(".<BR>");
                }
            }
        }
    }
}
