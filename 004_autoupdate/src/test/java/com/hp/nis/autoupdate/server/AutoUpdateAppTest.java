package com.hp.nis.autoupdate.server;

import static com.hp.nis.autoupdate.AutoUpdateSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.UpdateData;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Updates that stop the services are installed by the updater the server starts on its own. */
class AutoUpdateAppTest {
    @Test
    void updaterInstallsRecordsAndReports() throws Exception {
        launcher();
        pkg(new File(DOWNLOADS), "AU_APP", descrip("AU_APP", "au_app.zip", "StopServices=ALL"));
        Vector updates = new Vector();
        for (Object o : server().getUpdatesLocal(CLIENT, DOWNLOADS)) {
            if (((UpdateData) o).getPatchId().equals("AU_APP")) {
                updates.add(o);
            }
        }
        apply(updates, false);
        assertEquals(4, server().downloadUpdatesFile(CLIENT), "scheduled");
        File status = new File(DOWNLOADS, "autoupdatestatus.pdb");
        waitFor("the updater's status", () -> {
            try {
                return status.isFile() && Files.readString(status.toPath()).contains("Message=");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        assertTrue(new PropertyDB(status).getString(null, "Message", "").contains("Update AU_APP was installed"));
        assertEquals("installed by AU_APP", Files.readString(new File(INSTALLED, "AU_APP.txt").toPath()));
        PropertyDB history = new PropertyDB(new File("config/update_history.prp"));
        assertEquals("tester", history.getString(KEY + ".AU_APP", "Account"));
        assertEquals("MANUAL", history.getString(KEY + ".AU_APP", "Mode"));
    }
}
