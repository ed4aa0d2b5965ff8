/*
 * Tests the firmware update server component through its remote interface and its FwuEvents event
 * channel, with the components and software site started by FwuTestSetup. A listener registered
 * once collects every FwuEvents event into a shared list, and the tests wait on it by event ID for
 * replies such as a scan result or a finished index download. The tests cover start-up state,
 * index downloads that succeed or fail, device scans, the schedule lifecycle up to an error,
 * sysOID updates and the custom image entries that join the catalogue. Several tests rewrite the
 * index or custom.prp and put the shared index back in finally.
 */
package com.hp.nis.fwu.server;

import com.hp.jcore.eventserver.EventDelivery;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesRepository;
import com.hp.nis.fwu.FwuTestSetup;
import com.hp.nis.model.InterconnectDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server jobs: start, device scan, schedules, version catalogue, index download, events. */
class FirmwareUpdateServerTest {
    /**
     * A copy-on-write list because the listener adds events on the event thread while tests
     * iterate the list from their own thread.
     */
    private static final List<SEvent> s_events = new CopyOnWriteArrayList<SEvent>();
    private static fwuServerInt s_server;

    @BeforeAll
    static void start() throws Exception {
        FwuTestSetup.start();
        // Registered once for the whole class. Events pile up across tests unless a test clears
        // the list.
        FirmwareUpdateServerComponent.getEventServer().addServerListener("FwuEvents", new LocalEventListener() {
            public void processEvent(SEvent e) {
                s_events.add(e);
            }
        });
        s_server = FwuTestSetup.server();
    }

    /**
     * Returns the first collected event with the ID, or null if none has arrived.
     */
    private static SEvent event(long id) {
        for (SEvent e : s_events) {
            if (e.getID() == id) {
                return e;
            }
        }
        return null;
    }

    @Test
    void startCreatesScheduleFileSettingsAndCapabilities() {
        // The setup deleted this file, so its presence shows that starting the server created it
        // again.
        assertTrue(new File("config/fwuSchedule.prp").isFile());
        assertNotNull(FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule"));
        PropertyDB dl = PropertiesRepository.getInstance().getSubTree("Global.CfgMgr.IndexDownload");
        assertEquals("galsatix_firmware.prp", dl.getString(null, "FIRMWARE_PROPERTIES_FILE_NAME"));
        assertTrue(dl.getString(null, "FTP_SERVER_URL").startsWith("http://localhost:"));
        // The three action types of the component must be registered with the automation server
        // once it has started.
        for (int type : new int[] { 1018, 1035, 1036 }) {
            assertNotNull(AutomationServer.getActionCapability(type), "capability " + type);
        }
    }

    @Test
    void indexDownloadFetchesTheIndexFromTheSoftwareSite() throws Exception {
        new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX).delete();
        s_server.download_Galsatix_firmwareFile();
        // Waits for event 32 as the sign of a finished download, then compares the file with the
        // site's index text exactly.
        FwuTestSetup.waitFor("index downloaded", () -> event(32) != null);
        assertEquals(FwuTestSetup.indexText(),
                Files.readString(new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX).toPath()));
        assertNotNull(PropertiesRepository.getInstance().getSubTree("Global.CfgMgr.IndexDownload")
                .getString(null, "LastIndexRetrieval"));
        // The versions come back dotted and ascending, although the index lists K_15_20_0001
        // first.
        assertArrayEquals(new String[] { "K.15.18.0007", "K.15.20.0001" },
                s_server.getAvailableVersions(FwuTestSetup.SYS_OID, 1));
    }

    @Test
    void indexDownloadRequestEventFetchesTheIndex() throws Exception {
        File index = new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX);
        index.delete();
        // Clearing the events first means that event 32 must come from the request posted below.
        s_events.clear();
        // Posting ID 16 on FwuEvents asks the server to fetch the index, without calling the
        // remote interface.
        FirmwareUpdateServerComponent.getEventServer().postServerEvent(new SEvent("FwuEvents", 16L, null));
        FwuTestSetup.waitFor("index downloaded", () -> event(32) != null);
        assertEquals(FwuTestSetup.indexText(), Files.readString(index.toPath()));
    }

    @Test
    void failedIndexDownloadKeepsThePreviousIndex() throws Exception {
        FwuTestSetup.installIndex();
        String site = FirmwareUpdateServerComponent.remoteFTPServer;
        // remoteFTPServer is a static field read by the download, so pointing it below a missing
        // path makes the site answer 404. It is restored in finally so that later tests reach the
        // real site.
        FirmwareUpdateServerComponent.remoteFTPServer = site + "/missing";
        try {
            // run is called directly, so the download happens on this thread before the events are
            // drained.
            new DownloadIndexFile().run();
        } finally {
            FirmwareUpdateServerComponent.remoteFTPServer = site;
        }
        EventDelivery.drain();
        // The failure is reported as event 64, and the index installed beforehand is still in
        // place.
        assertNotNull(event(64));
        assertTrue(new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX).isFile());
    }

    @Test
    void deviceScanReportsTheImagesAndTheVersionsOnOffer() throws Exception {
        FwuTestSetup.installIndex();
        InterconnectDevice dev = FwuTestSetup.device();
        // Asks for a scan of one device with client ID 7 and unique ID scan-1.
        s_server.requestDeviceInfo(new Dbid[] { dev.getDbid() }, 7L, "scan-1");
        FwuTestSetup.waitFor("scan reply", () -> event(1) != null);
        PropertyDB db = (PropertyDB) event(1).getPayload();
        assertEquals("scan-1", db.getString(null, "UniqueID"));
        // ScanStatus is read with a default of -1, so a payload without the key fails this check.
        assertEquals(0, db.getInteger(null, "ScanStatus", -1));
        assertEquals("K.15.18.0007", db.getString(null, "Primary"));
        assertEquals("K.15.16.0004", db.getString(null, "Secondary"));
        // There is one Available subkey for each version section of the 5406 in the index.
        assertEquals(2, db.getSubkeys("Available").size());
        assertTrue(s_server.isLatestVersion(dev, "K.15.20.0001"));
        assertFalse(s_server.isLatestVersion(dev, "K.15.18.0007"));
        // The package map is keyed by the underscored version and holds the zip name.
        assertEquals("K_15_20_0001.zip", s_server.getFirmwarePackage().get("K_15_20_0001"));
    }

    @Test
    void packageMapLeavesOutAModelTheDeviceMapDoesNotKnow() throws Exception {
        // Adds a model section whose OID the device map does not know. The map must still hold the
        // known model's entries, and the shared index is restored in finally.
        Files.writeString(new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX).toPath(), FwuTestSetup.indexText()
                + "[1_3_6_1_4_1_99999_9_9]\nFirmwareVersion=1\n"
                + "[1_3_6_1_4_1_99999_9_9.Z_01_01]\nFileName=Z_01_01.swi\nPackageFileName=Z_01_01.zip\n");
        try {
            assertEquals("K_15_20_0001.zip", s_server.getFirmwarePackage().get("K_15_20_0001"));
        } finally {
            FwuTestSetup.installIndex();
        }
    }

    @Test
    void scheduleWhosePackageCannotBeHadEndsInError() throws Exception {
        long n = s_server.getNextScheduleNumber(2);
        // A call with 0 reads the next number without taking any, so two reserved numbers leave it
        // at n + 2.
        assertEquals(n + 2, s_server.getNextScheduleNumber(0));
        PropertyDB s = new PropertyDB("Dev" + n);
        s.setString(null, "DEVICE_IP_ADDRESS", "10.20.0.12");
        s.setString(null, "NEW_IMAGE_VERSION", "R_11_80");
        s.setString(null, "FILENAME", "R_11_80.swi");
        s.setString(null, "PACKAGE_FILE_NAME", "R_11_80.zip");
        // The schedule time is now, so the schedule is due at once.
        s.setLong(null, "TIME", new Date().getTime());
        s.setString(null, "STATUS", "Waiting");
        Vector v = new Vector();
        v.add(s);
        assertTrue(s_server.writeToFwuPropertyDB(v));
        assertNotNull(s_server.getFwuSchedules().getSubkeyDB("Dev" + n));
        // The schedule must reach the agent with status Waiting before it is started.
        FwuTestSetup.waitFor("agent has the schedule", () -> status("10.20.0.12").equals("Waiting"));
        Vector names = new Vector();
        names.add("Dev" + n);
        s_server.FwuUpdateSchedules(names);
        // R_11_80.zip is on neither the site nor the download directory, so the update ends in
        // Error.
        FwuTestSetup.waitFor("schedule failed", () -> status("10.20.0.12").equals("Error"));
        // The server's error text names the package it could not get.
        assertTrue(s_server.getFwuSchedules().getString("Dev" + n, "ERRORSTRING").contains("R_11_80.zip"));
        // Deleting by address removes the schedule written above, which targets this address.
        assertTrue(s_server.deleteFwuUpdateScheduleByIp("10.20.0.12"));
        assertNull(s_server.getFwuSchedules().getSubkeyDB("Dev" + n));
    }

    /**
     * Wraps RemoteException into AssertionError so that waitFor's BooleanSupplier can call it.
     */
    private static String status(String ip) {
        try {
            return s_server.getFwuScheduleStatusByIp(ip);
        } catch (java.rmi.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void sysOidReportRewritesTheDeviceRecord() {
        // An event with ID 9991 carries the device address and the new sysOID as a two-element
        // array. Draining delivers it before the device record is read.
        FirmwareUpdateServerComponent.getEventServer().postEvent(
                new SEvent("FwuEvents", 9991L, new String[] { "10.20.0.21", ".1.3.6.1.4.1.99999.3.2" }));
        EventDelivery.drain();
        assertEquals(".1.3.6.1.4.1.99999.3.2", InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.21").getSysOID());
    }

    @Test
    void customImageEntriesAreZippedAndJoinTheCatalogue() throws Exception {
        FwuTestSetup.installIndex();
        Files.writeString(new File(FwuTestSetup.DOWNLOAD_DIR, "custom.prp").toPath(), "");
        Files.writeString(new File(FwuTestSetup.DOWNLOAD_DIR, "R.11.80.swi").toPath(), "image R.11.80");
        PropertyDB entry = new PropertyDB("entry");
        entry.setString(null, "Image_filename", "R.11.80.swi");
        entry.setString(null, "Software_version", "R.11.80");
        // The OID is given without its leading dot, while getAvailableVersions below takes it with
        // the dot.
        assertTrue(s_server.addSoftwareUpdateEntry("1.3.6.1.4.1.99999.2.2", entry));
        // The server zips the image under the same name with .zip in place of .swi.
        assertTrue(new File(FwuTestSetup.DOWNLOAD_DIR, "R.11.80.zip").isFile());
        // The custom entry is keyed by the OID and the version, both with underscores for dots.
        assertEquals("R.11.80.zip", s_server.getCustomPRPDb().getString("1_3_6_1_4_1_99999_2_2.R_11_80", "PackageFileName"));
        assertArrayEquals(new String[] { "R.11.80" }, s_server.getAvailableVersions(".1.3.6.1.4.1.99999.2.2", 1));
        assertTrue(s_server.deleteSoftwareUpdateEntry("1.3.6.1.4.1.99999.2.2", "R.11.80", "R.11.80.swi"));
        assertNull(s_server.getCustomPRPDb().getSubkeyDB("1_3_6_1_4_1_99999_2_2.R_11_80"));
        new File(FwuTestSetup.DOWNLOAD_DIR, "custom.prp").delete();
    }

    @Test
    void editingACustomImageEntryReplacesItsVersionAndZipsTheNewImage() throws Exception {
        Files.writeString(new File(FwuTestSetup.DOWNLOAD_DIR, "custom.prp").toPath(), "");
        Files.writeString(new File(FwuTestSetup.DOWNLOAD_DIR, "R.11.80.swi").toPath(), "image R.11.80");
        Files.writeString(new File(FwuTestSetup.DOWNLOAD_DIR, "R.11.81.swi").toPath(), "image R.11.81");
        PropertyDB entry = new PropertyDB("entry");
        entry.setString(null, "Image_filename", "R.11.80.swi");
        entry.setString(null, "Software_version", "R.11.80");
        assertTrue(s_server.addSoftwareUpdateEntry("1.3.6.1.4.1.99999.2.2", entry));
        entry.setString(null, "Image_filename", "R.11.81.swi");
        entry.setString(null, "Software_version", "R.11.81");
        // The edit names the old version and image, so the entry under R_11_80 is replaced instead
        // of a second one being added.
        assertTrue(s_server.editSoftwareUpdateEntry("1.3.6.1.4.1.99999.2.2", entry, "R.11.80", "R.11.80.swi"));
        assertTrue(new File(FwuTestSetup.DOWNLOAD_DIR, "R.11.81.zip").isFile());
        assertNull(s_server.getCustomPRPDb().getSubkeyDB("1_3_6_1_4_1_99999_2_2.R_11_80"));
        assertEquals("R.11.81.zip", s_server.getCustomPRPDb().getString("1_3_6_1_4_1_99999_2_2.R_11_81", "PackageFileName"));
        new File(FwuTestSetup.DOWNLOAD_DIR, "custom.prp").delete();
    }

    @Test
    void customEntryKeepsTheVendorVersionsOfItsModel() throws Exception {
        String oid = "1.3.6.1.4.1.99999.2.2";
        Files.writeString(new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX).toPath(), FwuTestSetup.indexText()
                + "[1_3_6_1_4_1_99999_2_2.R_11_80]\nFileName=R_11_80.swi\nPackageFileName=R_11_80.zip\n");
        Files.writeString(new File(FwuTestSetup.DOWNLOAD_DIR, "custom.prp").toPath(), "");
        Files.writeString(new File(FwuTestSetup.DOWNLOAD_DIR, "R.11.91.swi").toPath(), "image R.11.91");
        PropertyDB entry = new PropertyDB("entry");
        entry.setString(null, "Image_filename", "R.11.91.swi");
        entry.setString(null, "Software_version", "R.11.91");
        try {
            assertTrue(s_server.addSoftwareUpdateEntry(oid, entry));
            // Both the vendor and the custom version are offered, in ascending order.
            assertArrayEquals(new String[] { "R.11.80", "R.11.91" }, s_server.getAvailableVersions("." + oid, 1));
            InterconnectDevice edge = InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.12");
            s_events.clear();
            s_server.requestDeviceInfo(new Dbid[] { edge.getDbid() }, 7L, "scan-edge");
            // Waits on the event delivery for the scan reply of the edge switch, which counts both
            // versions as available.
            EventDelivery.await(() -> event(1) != null);
            assertEquals(0, ((PropertyDB) event(1).getPayload()).getInteger(null, "ScanStatus", -1));
            assertEquals(2, ((PropertyDB) event(1).getPayload()).getSubkeys("Available").size());
            assertTrue(s_server.deleteSoftwareUpdateEntry(oid, "R.11.91", "R.11.91.swi"));
            // Deleting the custom entry leaves the vendor version on offer.
            assertArrayEquals(new String[] { "R.11.80" }, s_server.getAvailableVersions("." + oid, 1));
        } finally {
            // Clears the events, removes custom.prp and restores the shared index, so later tests
            // start from the setup's state.
            s_events.clear();
            new File(FwuTestSetup.DOWNLOAD_DIR, "custom.prp").delete();
            FwuTestSetup.installIndex();
        }
    }
}
