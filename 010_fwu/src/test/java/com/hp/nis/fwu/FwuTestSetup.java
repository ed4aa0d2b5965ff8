/*
 * Brings up the firmware update components once per JVM for every test class, together with a
 * software site served over HTTP on the loopback interface. start first clears schedules and
 * downloads left from earlier runs. It then writes the site's index and two zip packages to a
 * temporary directory, points the stored index download settings at the site's port, and only
 * after that launches the component packages. server reads the shared launcher, so start must have
 * run before it is called. installIndex, aed, waitFor and zip do not touch the launcher.
 */
package com.hp.nis.fwu;

import com.hp.jcore.framework.Launcher;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesRepository;
import com.hp.nis.fwu.server.FirmwareUpdateServerComponent;
import com.hp.nis.fwu.server.fwuServerInt;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.TreeComponent;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the software update components the way the launcher joins them, with a software site on
 * a local HTTP server that offers a small index and two image packages for the GT Switch 5406
 * (10.20.0.11, reached through agent 1), and the index download settings pointing at that site.
 */
public final class FwuTestSetup {
    public static final String DEVICE_IP = "10.20.0.11";
    public static final long AGENT = 1;
    /**
     * Dotted form as the server API takes it; the index names the same OID with underscores and no
     * leading dot.
     */
    public static final String SYS_OID = ".1.3.6.1.4.1.99999.2.1";
    public static final String NEW_VERSION = "K.15.20.0001";
    /**
     * The PackageFileName of NEW_VERSION's section in indexText, with the dots of the version
     * turned into underscores.
     */
    public static final String NEW_PACKAGE = "K_15_20_0001.zip";
    public static final String INDEX = "galsatix_firmware.prp";
    public static final File DOWNLOAD_DIR = new File("data/download");

    /**
     * Set once by start and then shared by every test class. Because start is synchronized and
     * returns early when this is set, the site and the components start only once.
     */
    private static Launcher s_launcher;
    private static HttpServer s_site;
    private static Path s_siteDir;

    private FwuTestSetup() {
    }

    /** The index of the site: two versions of the 5406's software. */
    public static String indexText() {
        // Model sections are keyed by the OID and version sections by the OID plus the underscored
        // version. Tests compare the downloaded file with this text character for character, so it
        // must come out the same on every call.
        String oid = "1_3_6_1_4_1_99999_2_1";
        return "[" + oid + "]\nFirmwareVersion=2\n"
                + "[" + oid + ".K_15_20_0001]\nFileName=K_15_20_0001.swi\nPackageFileName=K_15_20_0001.zip\n"
                + "[" + oid + ".K_15_18_0007]\nFileName=K_15_18_0007.swi\nPackageFileName=K_15_18_0007.zip\n";
    }

    public static synchronized Launcher start() throws Exception {
        if (s_launcher != null) {
            return s_launcher;
        }
        // Removes the schedule file so schedules from an earlier run cannot show up. The server
        // test checks that the file exists again after start.
        new File("config/fwuSchedule.prp").delete();
        // listFiles returns null when the directory does not exist yet, which the loop's null
        // check allows for.
        File[] old = DOWNLOAD_DIR.listFiles((dir, name) -> name.matches(".*\\.(prp|zip|swi|ver|old)"));
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        s_siteDir = Files.createTempDirectory("software-site");
        Files.writeString(s_siteDir.resolve(INDEX), indexText());
        // Each package holds one .swi entry whose content is the text "image " plus the version,
        // so a transferred package can be told apart from the other.
        for (String v : new String[] { "K_15_20_0001", "K_15_18_0007" }) {
            Files.write(s_siteDir.resolve(v + ".zip"), zip(v + ".swi", ("image " + v).getBytes(StandardCharsets.UTF_8)));
        }
        // Port 0 lets the system pick a free port, which is read back below for the settings URL.
        s_site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s_site.createContext("/pub/networking/software/", ex -> {
            // The file name is whatever follows the context prefix, looked up in the site
            // directory. Anything that is not a regular file gets a 404 with length -1, meaning no
            // body is sent.
            String name = ex.getRequestURI().getPath().substring("/pub/networking/software/".length());
            Path f = s_siteDir.resolve(name);
            byte[] body = Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing the exchange ends the response in both the 200 and the 404 case.
            ex.close();
        });
        s_site.start();
        // The settings are stored before Launcher.start, so they are already in place when the
        // components come up.
        PropertyDB dl = new PropertyDB("IndexDownload");
        dl.setString(null, "FTP_SERVER_URL", "http://localhost:" + s_site.getAddress().getPort());
        dl.setString(null, "FTP_SERVER_REMOTE_DIR", "/pub/networking/software/");
        PropertiesRepository.getInstance().storeSubTree("Global.CfgMgr.IndexDownload", dl);
        s_launcher = Launcher.start("com.hp.nis.cpr.", "com.hp.nis.auditlog.", "com.hp.nis.coreserver.",
                "com.hp.nis.agentmgr.server.", "com.hp.nis.fwu.");
        return s_launcher;
    }

    /** Puts the site's index in the server's download directory, as a finished download would. */
    public static void installIndex() throws IOException {
        // mkdirs does nothing when the directory already exists, so this may be called before or
        // after a download has created it.
        DOWNLOAD_DIR.mkdirs();
        Files.writeString(new File(DOWNLOAD_DIR, INDEX).toPath(), indexText());
    }

    public static fwuServerInt server() {
        // Throws NullPointerException if start has not run, since s_launcher is still null.
        return (fwuServerInt) s_launcher.getServerMgr().getServerInterface(FirmwareUpdateServerComponent.NAME);
    }

    public static InterconnectDevice device() {
        return InterconnectDevice.getInterconnectDeviceByIpAddress(DEVICE_IP);
    }

    public static IcDeviceNavObject deviceNavObject() {
        return TreeComponent.getTreeComponent().findDeviceNavObject(device());
    }

    /** An execution of the action type, on the given devices. */
    public static ActionExecutionDescriptor aed(int typeId, String typeName, InterconnectDevice... targets) {
        // Each target records the device's dbid and address and links back to this descriptor.
        // With no targets the descriptor suits actions that need no device, such as the index
        // download.
        ActionExecutionDescriptor aed = new ActionExecutionDescriptor();
        aed.setActionTypeId(typeId);
        aed.setActionTypeName(typeName);
        aed.setAllowDeviceConfigChanges(true);
        aed.setPropertyDB(new PropertyDB("ActionExecutionDb"));
        for (InterconnectDevice d : targets) {
            ActionTarget t = new ActionTarget();
            t.setTargetDeviceDbid(d.getDbid().longValue());
            t.setTargetAddress(d.getIpAddress());
            t.setParentActionExecutionDescriptor(aed);
            aed.addTarget(t);
        }
        return aed;
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for up to 30 seconds, then fails the test with the description in the
        // message.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Builds an in-memory archive with exactly one entry. The entry name may contain folders,
     * which a test uses for a package with nested directories.
     */
    public static byte[] zip(String entry, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(content);
            z.closeEntry();
        }
        return bytes.toByteArray();
    }
}
