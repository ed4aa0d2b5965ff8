package com.hp.nis.devmgr.client;

import static com.hp.nis.devmgr.DevMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SmokeTest {
    @Test
    void starts() throws Exception {
        launcher();
        assertNotNull(server());
        System.out.println("buttons " + navObject(CORE).getToolbarButtons(0).size());
        System.out.println("sysName " + server().getSysName(device(CORE).getDbid()));
    }
}
