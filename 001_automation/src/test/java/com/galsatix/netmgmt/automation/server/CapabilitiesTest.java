/*
 * Checks end to end that the built-in alert and action types do their work. Each test stores an
 * alert and actions, wires them into a policy, and fires it by a schedule, a posted server event
 * or a direct triggerAutomationNow call. It then waits for the policy's single execution and reads
 * the result from the execution descriptor, the stored trigger events, or what reached a local
 * listener, socket, file or device. All tests share the one launcher from AutomationSetup, so a
 * test that changes a server-wide setting restores it before it ends.
 */
package com.galsatix.netmgmt.automation.server;

import com.hp.jcore.eventserver.EventDelivery;
import static com.galsatix.netmgmt.automation.AutomationSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.eventmgr.server.SMTPProfile;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.Automation;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.tornado.txport.SimulatedDevice;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.GrpUpdateInfo;
import com.hp.nis.util.SchedulerSpec;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/** The built-in alert and action types doing their work on the stand-ins. */
class CapabilitiesTest {

    @Test
    void scheduledAlertFiresAtItsOccurrence() throws Exception {
        server();
        // The one-time schedule is 2.5 seconds ahead, well inside the 20-second wait of
        // finishedExecution.
        String spec = SchedulerSpec.createOneTimeSchedulerSpec(System.currentTimeMillis() + 2500, false).getSpecString();
        // Type 100 is the schedule trigger type id declared in AutomationDescriptor, and its spec
        // goes under SCHEDULE_DB and SCHEDULE_SPEC.
        TriggerConfiguration tc = alert("in a moment", 100, "SCHEDULE_DB", "SCHEDULE_SPEC", spec);
        Automation p = policy("Scheduled", tc, action("cmd", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        assertTrue(finishedExecution(p).getActionWasSuccessful());
        assertEquals(100, triggerEvents(p).get(0).getTriggerTypeId());
        // Waits past the first firing so that any second occurrence would have time to add another
        // trigger event.
        Thread.sleep(2000);
        assertEquals(1, triggerEvents(p).size(), "a one-time schedule fires once");
    }

    @Test
    void eventAlertFiresWhenMatchingEventsReachTheCount() throws Exception {
        server();
        // Type 101 is the event trigger type id from AutomationDescriptor. Its settings go in as
        // strings, such as the count "2" and the severity level "Minor".
        TriggerConfiguration tc = alert("link down twice", 101, "EVENT_DB", "EVENT_COUNT", "2",
            "EVENT_SEVERITY_CHECK", "true", "EVENT_SEVERITY_OPERATOR", "greater than", "EVENT_SEVERITY_LEVEL", "Minor",
            "EVENT_CONTENT_CHECK", "true", "EVENT_CONTENT", "link down");
        Automation p = policy("On link down", tc, action("cmd", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        // Three events come first, all from the same source: two have "link down" in the text and
        // one has "link up". The assertion below records that only one of them passes every check,
        // so the count of two is not reached.
        post(new NetworkEvent("10.20.0.11", 1, "1.3.6.1.6.3.1.1.5.3", 4, "Port A1 link down", System.currentTimeMillis()));
        post(new NetworkEvent("10.20.0.11", 1, "1.3.6.1.6.3.1.1.5.3", 2, "Port A2 link down", System.currentTimeMillis()));
        post(new NetworkEvent("10.20.0.11", 1, "1.3.6.1.6.3.1.1.5.4", 5, "Port A1 link up", System.currentTimeMillis()));
        assertTrue(triggerEvents(p).isEmpty(), "only one event matched so far");
        // This link-down event is the second match, which reaches the count and fires the alert.
        // The trigger event takes its source, severity name and text from this last event.
        post(new NetworkEvent("10.20.0.11", 1, "1.3.6.1.6.3.1.1.5.3", 5, "Port A3 link down", System.currentTimeMillis()));
        finishedExecution(p);
        AutomationTriggerEvent ate = triggerEvents(p).get(0);
        assertEquals("10.20.0.11", ate.getPhysicalSourceIP());
        assertEquals("Critical", ate.getEventSeverity());
        assertEquals("Port A3 link down", ate.getTriggeringEventText());
    }

    private static void post(NetworkEvent e) throws Exception {
        // Every event this test posts goes out in category "NetworkEvents" with event id 1.
        serverEvents().postEvent(new SEvent("NetworkEvents", 1L, e));
    }

    @Test
    void jcoreEventAlertFiresOnItsServerEvent() throws Exception {
        server();
        // This alert type listens for one server event category and id, here BackupEvents with id
        // 7. The event with id 6 below must not fire it, or finishedExecution would see two
        // executions.
        TriggerConfiguration tc = alert("backup done", 1, "JCE_DB", "CATEGORY", "BackupEvents", "EVENT_ID", "7");
        Automation p = policy("After backup", tc, action("cmd", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        server().enableAutomation(p.getDbid());
        serverEvents().postEvent(new SEvent("BackupEvents", 6, "other"));
        serverEvents().postEvent(new SEvent("BackupEvents", 7, "backup of config done"));
        finishedExecution(p);
        assertTrue(triggerEvents(p).get(0).getTriggeringEventText().contains("backup of config done"));
    }

    @Test
    void newDeviceAlertTargetsTheDeviceAddedToTheGroup() throws Exception {
        server();
        InterconnectDevice dev = InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.12");
        TriggerConfiguration tc = alert("new device", 104, "NEWDEV_DB");
        Automation p = policy("Greet new devices", tc, action("cmd", 3004, "COMMAND_PROPS",
            "COMMAND_TEMPLATE", "echo $IP", "EXECUTE_ONCE_PER_TARGET", "true"));
        // Makes the devices newly added to a group the policy's targets.
        p.setTargetNewDevicesAddedToLocations(true);
        Vector<DevicePortList> added = new Vector<DevicePortList>();
        added.add(new DevicePortList(dev.getDbid()));
        // A group update that names the device as added. The trigger event records that device's
        // id, and the command's $IP is filled with its address, as COMMAND_ISSUED shows.
        serverEvents().postEvent(new SEvent("CGrpMgrEvents", 4L, new GrpUpdateInfo(77L, added)));
        ActionExecutionDescriptor aed = finishedExecution(p);
        assertEquals(dev.getDbid().longValue(), triggerEvents(p).get(0).getNewDeviceDbid());
        assertEquals("echo 10.20.0.12", aed.getProperty("COMMAND_PROPS", "COMMAND_ISSUED"));
    }

    @Test
    void messageActionPostsTheFilledMessageToTheClients() throws Exception {
        List<Object> shown = new ArrayList<Object>();
        // Registered before the policy runs so the posted message cannot be missed.
        serverEvents().addListener("DIALOG_EVENT_ACTION", new LocalEventListener() {
            public void processEvent(SEvent e) {
                shown.add(e.getPayload());
            }
        });
        // There is no alert, so the policy runs only through triggerAutomationNow.
        Automation p = policy("Tell", null, action("msg", 3000, "MESSAGE_DIALOG", "MESSAGE_TEMPLATE", "Policy $POLICY ran"));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        assertTrue(finishedExecution(p).getActionWasSuccessful());
        // Lets the listener receive the event before the list is checked.
        EventDelivery.drain();
        // $POLICY in the template is replaced by the policy name, "Tell".
        assertEquals(List.of("Policy Tell ran"), shown);
    }

    @Test
    void emailActionSendsThroughTheSmtpProfile() throws Exception {
        server();
        // Port 0 gives a free loopback port. receiveMail waits on it in another thread, so the
        // action has a server to connect to.
        try (ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> receiveMail(smtp));
            SMTPProfile profile = new SMTPProfile();
            profile.setName("Local relay");
            profile.setSmtpServer("127.0.0.1");
            profile.setPort(smtp.getLocalPort());
            profile.setReplyAddr("station@example.org");
            List<SMTPProfile> profiles = new ArrayList<SMTPProfile>();
            profiles.add(profile);
            // Posts the SMTP profile list to the event manager. Draining delivery makes sure the
            // profile is known before the action looks it up by name.
            serverEvents().postEvent(new SEvent("EventMgrServer", 64L, profiles));
            EventDelivery.drain();
            // FROM is empty, and the MAIL FROM assertion shows that the sender is taken from the
            // profile's reply address.
            Automation p = policy("Mail", null, action("mail", 3001, "EMAIL_PROPS", "TO", "ops@example.org",
                "FROM", "", "SUBJECT", "Policy $POLICY", "BODY_TEMPLATE", "Alert $ALERT", "SMTP_PROFILE", "Local relay"));
            server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
            // Blocks up to 20 seconds for the whole conversation.
            String data = mail.get(20, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(data.contains("MAIL FROM:<station@example.org>"), data);
            assertTrue(data.contains("RCPT TO:<ops@example.org>"), data);
            assertTrue(data.contains("Subject: Policy Mail"), data);
            assertTrue(finishedExecution(p).getActionWasSuccessful());
        }
    }

    /** A minimal SMTP server: takes one message and returns the whole conversation from the client. */
    private static String receiveMail(ServerSocket ss) {
        StringBuilder sb = new StringBuilder();
        try (Socket s = ss.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            // The greeting goes out first, before any client line is read.
            out.print("220 localhost\r\n");
            out.flush();
            String line;
            boolean data = false;
            while ((line = in.readLine()) != null) {
                sb.append(line).append('\n');
                // Inside DATA every line is recorded but not answered until the lone "." that ends
                // the message, so headers such as Subject appear in the transcript.
                if (data) {
                    if (line.equals(".")) {
                        data = false;
                        out.print("250 queued\r\n");
                        out.flush();
                    }
                    continue;
                }
                // Upper-cased so that commands match whatever case the client uses.
                String cmd = line.toUpperCase();
                if (cmd.startsWith("DATA")) {
                    data = true;
                    // Flushed at the end of the loop along with the other replies.
                    out.print("354 go ahead\r\n");
                } else if (cmd.startsWith("QUIT")) {
                    out.print("221 bye\r\n");
                    out.flush();
                    // QUIT ends the loop, and a client that closes the connection instead ends it
                    // through readLine returning null.
                    break;
                } else if (cmd.startsWith("EHLO")) {
                    out.print("250 localhost\r\n");
                } else {
                    out.print("250 ok\r\n");
                }
                out.flush();
            }
        } catch (Exception e) {
            // A failure is appended to the transcript so that the assertion messages show it.
            sb.append("ERROR ").append(e);
        }
        return sb.toString();
    }

    @Test
    void trapActionSendsAnSnmpTrapToTheReceiver() throws Exception {
        server();
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // A 20-second timeout makes receive throw instead of blocking forever when no trap
            // arrives.
            receiver.setSoTimeout(20000);
            Automation p = policy("Forward", null, action("trap", 3003, "TRAP_DB", "TRAP_RECEIVER", "127.0.0.1",
                "PORT", String.valueOf(receiver.getLocalPort()), "COMMUNITY_NAME", "public", "TRAP_TEMPLATE", "policy $POLICY"));
            server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
            DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
            receiver.receive(packet);
            // ISO-8859-1 maps each byte to one char of the same value, so byte checks such as 0xA7
            // can use indexOf on the string.
            String raw = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
            assertEquals(0x30, packet.getData()[0] & 0xff, "BER sequence");
            assertTrue(raw.contains("public"), "community");
            assertTrue(raw.contains("policy Forward"), "message");
            // The index must be above 0 because index 0 holds the sequence tag checked above.
            assertTrue((raw.indexOf((char) 0xA7)) > 0, "SNMPv2 trap PDU");
            // TRAP_SENT records the message after $POLICY was filled in.
            assertEquals("policy Forward", finishedExecution(p).getProperty("TRAP_DB", "TRAP_SENT"));
        }
    }

    @Test
    void commandActionRunsTheCommandOnTheServer() throws Exception {
        server();
        // Deleted right away so that the file exists only if the command created it.
        File out = File.createTempFile("policy", ".txt");
        out.delete();
        Automation p = policy("Run", null, action("cmd", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE",
            "echo $POLICY > " + out.getAbsolutePath()));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        assertTrue(finishedExecution(p).getActionWasSuccessful());
        // trim drops the line end that echo writes.
        assertEquals("Run", Files.readString(out.toPath()).trim());
        out.delete();
    }

    @Test
    void commandActionWithLongOutputSucceeds() throws Exception {
        server();
        // seq 100000 prints about 690 kilobytes, counting the digits of 1 to 100000 plus a newline
        // each. The assertion fails with the execution details if this output makes the action
        // fail.
        Automation p = policy("Long output", null, action("cmd", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "seq 100000"));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        ActionExecutionDescriptor aed = finishedExecution(p);
        assertTrue(aed.getActionWasSuccessful(), aed.getExecutionDetails());
    }

    @Test
    void stpActionChangesTheTargetDevicesOnlyWhenConfigurationChangesAreAllowed() throws Exception {
        server();
        SimulatedDevice dev = SimulatedDevice.find("10.20.0.11");
        // Starts with STP off so the change can be seen.
        dev.set("stp", "false");
        Automation refused = policy("STP refused", null, action("stp", 1000, "STP_DB", "STP_ENABLE_FLAG", "true"));
        refused.addLocation(1L);
        server().triggerAutomationNow(refused.getDbid(), "operator", -1, 0);
        // With the preference at its default, the action must fail and leave the device as it was.
        assertFalse(finishedExecution(refused).getActionWasSuccessful());
        assertEquals("false", dev.get("stp"));

        // Turns on the DeviceConfigAllowed preference through the common properties server.
        // Draining delivery afterwards gives the policy manager the new value before the second
        // policy runs.
        LocalPropertiesIF cpr = (LocalPropertiesIF) launcher().getServerMgr().getInterface("CommonPropertiesServerComponent");
        PropertyDB prefs = cpr.getSubTree("Global.PolicyMgr.Preferences");
        prefs.setBoolean(null, "DeviceConfigAllowed", true);
        cpr.storeSubTree("Global.PolicyMgr.Preferences", prefs);
        EventDelivery.drain();
        Automation allowed = policy("STP on", null, action("stp", 1000, "STP_DB", "STP_ENABLE_FLAG", "true"));
        allowed.addLocation(1L);
        server().triggerAutomationNow(allowed.getDbid(), "operator", -1, 0);
        ActionExecutionDescriptor aed = finishedExecution(allowed);
        assertTrue(aed.getActionWasSuccessful(), aed.getExecutionDetails());
        assertEquals("true", dev.get("stp"));
        // The allowed run records at least two target devices.
        assertTrue(aed.getTargets().size() >= 2, "every device of All Devices is a target");
        // Resets the preference because the launcher and its settings are shared with the other
        // tests.
        prefs.setBoolean(null, "DeviceConfigAllowed", false);
        cpr.storeSubTree("Global.PolicyMgr.Preferences", prefs);
        EventDelivery.drain();
    }
}
