/*
 * Builds an SNMPv2c trap by hand and sends it in one UDP datagram for a policy action.
 * executeAction validates the receiver and port, defaults the community, fills the message text
 * and calls encodeTrap. encodeTrap nests BER type-length-value blocks through tlv, integer,
 * unsigned and oid, innermost first. A failure to resolve the receiver or to send ends in a failed
 * complete, while success stores the text and posts a policy event.
 */
package com.galsatix.netmgmt.automation.server.contrib.action.trap;

import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * "Forward Trap" action: fills the trap template and sends it as an SNMPv2c trap to the
 * configured receiver and UDP port, with the configured community. The trap carries
 * sysUpTime.0, snmpTrapOID.0 (the policy-action trap) and the message text.
 */
public class TrapActionServerCapability extends BaseActionServerCapability {

    public static final int TYPE_UID = 3003;
    public static final String TYPE_NAME = "Policy Manager: Forward Trap";
    public static final String PROPERTY_KEY = "TRAP_DB";
    public static final String TEMPLATE_KEY = "TRAP_TEMPLATE";
    public static final String TRAP_SENT_KEY = "TRAP_SENT";
    public static final String PORT_KEY = "PORT";
    public static final String RECEIVER_KEY = "TRAP_RECEIVER";
    public static final String COMMUNITY_KEY = "COMMUNITY_NAME";

    public static final int DEFAULT_PORT = 162;
    public static final String DEFAULT_COMMUNITY = "public";

    /** OIDs of the trap: sysUpTime.0, snmpTrapOID.0, the policy-action trap and its message. */
    public static final String SYS_UPTIME_OID = "1.3.6.1.2.1.1.3.0";
    public static final String SNMP_TRAP_OID = "1.3.6.1.6.3.1.1.4.1.0";
    public static final String POLICY_TRAP_OID = "1.3.6.1.4.1.99999.1.2.0.1";
    public static final String POLICY_MESSAGE_OID = "1.3.6.1.4.1.99999.1.2.1.1.0";

    /**
     * Shared by every execution in the process and incremented once per trap, starting at 1.
     */
    private static final AtomicInteger s_requestId = new AtomicInteger(1);

    public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException {
        checkType(aed);
        String receiver = aed.getProperty(PROPERTY_KEY, RECEIVER_KEY);
        if (receiver == null || receiver.trim().length() == 0) {
            complete(aed, false, 0, "No trap receiver configured");
            return;
        }
        // A blank or missing port keeps 162, and a non-numeric one fails the action before any
        // socket is opened.
        int port = DEFAULT_PORT;
        try {
            String p = aed.getProperty(PROPERTY_KEY, PORT_KEY);
            if (p != null && p.trim().length() > 0) {
                port = Integer.parseInt(p.trim());
            }
        } catch (NumberFormatException e) {
            complete(aed, false, 0, "Invalid trap port: " + aed.getProperty(PROPERTY_KEY, PORT_KEY));
            return;
        }
        String community = aed.getProperty(PROPERTY_KEY, COMMUNITY_KEY);
        if (community == null || community.length() == 0) {
            community = DEFAULT_COMMUNITY;
        }
        String text = substitute(aed.getProperty(PROPERTY_KEY, TEMPLATE_KEY), aed, null);
        // The socket binds to an ephemeral local port and is closed after the single send; an
        // unresolvable receiver name also surfaces here as an IOException.
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] pdu = encodeTrap(community, s_requestId.getAndIncrement(),
                ManagementFactory.getRuntimeMXBean().getUptime() / 10, text);
            socket.send(new DatagramPacket(pdu, pdu.length, InetAddress.getByName(receiver.trim()), port));
        } catch (IOException e) {
            complete(aed, false, 0, "Sending the trap to " + receiver + ":" + port + " failed: " + e.getMessage());
            return;
        }
        aed.setProperty(PROPERTY_KEY, TRAP_SENT_KEY, text);
        postActionExecutionEvent(aed, "Policy action [" + aed.getActionName() + "] sent a trap to " + receiver + ":" + port);
        complete(aed, true, 100, "Trap sent to " + receiver + ":" + port);
    }

    /** The BER encoding of an SNMPv2c trap message. */
    static byte[] encodeTrap(String community, int requestId, long upTimeTicks, String text) {
        // Tag 0x30 is a SEQUENCE, 0x43 TimeTicks and 0x04 OCTET STRING; each varbind pairs an OID
        // with its value, in the order SNMPv2 requires, with sysUpTime.0 first and snmpTrapOID.0
        // second.
        byte[] varbinds = seq(0x30, concat(
            seq(0x30, concat(oid(SYS_UPTIME_OID), tlv(0x43, unsigned(upTimeTicks)))),
            seq(0x30, concat(oid(SNMP_TRAP_OID), oid(POLICY_TRAP_OID))),
            seq(0x30, concat(oid(POLICY_MESSAGE_OID), tlv(0x04, text.getBytes(StandardCharsets.UTF_8))))));
        // 0xA7 is the SNMPv2-Trap-PDU tag, and the two zero integers are error-status and
        // error-index.
        byte[] pdu = seq(0xA7, concat(integer(requestId), integer(0), integer(0), varbinds));
        // The message wraps version 1, which denotes SNMPv2c, the community string and the PDU.
        return seq(0x30, concat(integer(1), tlv(0x04, community.getBytes(StandardCharsets.UTF_8)), pdu));
    }

    private static byte[] seq(int tag, byte[] content) {
        return tlv(tag, content);
    }

    private static byte[] tlv(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.length;
        // Lengths below 128 use the short form; otherwise 0x81 or 0x82 says that one or two length
        // bytes follow, so 200 gives 81 C8 and 300 gives 82 01 2C.
        if (len < 128) {
            out.write(len);
        } else if (len < 256) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len & 0xff);
        }
        out.write(content, 0, len);
        return out.toByteArray();
    }

    private static byte[] integer(long v) {
        // BigInteger gives the minimal two's-complement bytes, so 0 encodes as 02 01 00 and 128 as
        // 02 02 00 80.
        return tlv(0x02, java.math.BigInteger.valueOf(v).toByteArray());
    }

    private static byte[] unsigned(long v) {
        // Only the low 32 bits are kept, and toByteArray adds a leading zero when the top bit is
        // set, which keeps the value positive: 0x80000000 becomes the five bytes 00 80 00 00 00.
        return java.math.BigInteger.valueOf(v & 0xffffffffL).toByteArray();
    }

    private static byte[] oid(String dotted) {
        String[] parts = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first two arcs share one byte as 40*first+second, so "1.3" becomes 43 (0x2B).
        out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            long v = Long.parseLong(parts[i]);
            int n = 0;
            byte[] tmp = new byte[10];
            // Each later arc is split into 7-bit groups and written most significant first, with
            // the high bit set on every group but the last, so 200 becomes 81 48.
            do {
                tmp[n++] = (byte) (v & 0x7f);
                v >>= 7;
            } while (v > 0);
            for (int j = n - 1; j >= 0; j--) {
                out.write(tmp[j] | (j > 0 ? 0x80 : 0));
            }
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    public Class<? extends AutoBaseConfiguration> getConfigurationModelClass() {
        return ActionConfiguration.class;
    }

    public String getContributorComponentName() {
        return "Policy Manager";
    }

    public int getExecutionPriority() {
        return 10;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public int getTypeUid() {
        return TYPE_UID;
    }
}
