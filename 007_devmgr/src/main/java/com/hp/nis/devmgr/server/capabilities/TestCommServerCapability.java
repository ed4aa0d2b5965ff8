/*
 * Runs the device manager's communication test on one device and turns its answers into a line of
 * key=value pairs. That line becomes the target's details whether the test passes or fails.
 */
package com.hp.nis.devmgr.server.capabilities;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.devmgr.server.DM_Server;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.InterconnectDevice;

/** Tests how the station reaches each target device; a failed check fails the target. */
public class TestCommServerCapability extends DevMgrActionServerCapability
{
    private static final String[] KEYS = { "SNMPVersion", "ReadCommunity", "WriteCommunity", "USM", "CLImode",
                                           "CliManager", "CliOperator" };

    public TestCommServerCapability()
    {
        super(1030, "Device Management: Test Communication Parameters");
    }

    protected String apply(DM_Server server, InterconnectDevice dev, ActionExecutionDescriptor aed) throws Exception
    {
        PropertyDB r = server.testDevice(dev.getDbid(), null);
        StringBuffer sb = new StringBuffer();
        for (String k : KEYS)
            sb.append(k).append('=').append(r.getString(null, k, "")).append(' ');
        // Fails if any value reads Failed, for example WriteCommunity=Failed, or if the test
        // result carries a Status entry. The thrown message holds the same line, so a failed
        // target still shows every result.
        if (sb.indexOf("Failed") >= 0 || r.getString(null, "Status") != null)
            throw new Exception(sb.toString().trim());
        return sb.toString().trim();
    }
}
