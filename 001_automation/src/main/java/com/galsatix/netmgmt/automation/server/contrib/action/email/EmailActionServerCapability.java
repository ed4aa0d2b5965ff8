/*
 * Sends one email per action execution and records the result on the AED. executeAction reads the
 * addresses and templates from the EMAIL_PROPS properties and fills subject and body through
 * substitute. It finds the SMTP profile through findProfile, which asks the event manager's server
 * interface, and passes host, port and addresses to send, which builds a JavaMail message and
 * delivers it with Transport. Every exit path ends in complete, so the listeners are told on
 * failure too.
 */
package com.galsatix.netmgmt.automation.server.contrib.action.email;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.nis.eventmgr.server.EventMgrServerIF;
import com.hp.nis.eventmgr.server.SMTPProfile;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.util.Collection;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * "Send Email" action: fills the body template and sends the mail through the SMTP server of the
 * configured SMTP profile (the event manager's profiles), from the configured sender to the
 * configured recipients (separated by commas or semicolons).
 */
public class EmailActionServerCapability extends BaseActionServerCapability {

    public static final int TYPE_UID = 3001;
    public static final String TYPE_NAME = "Policy Manager: Send Email";
    public static final String PROPERTY_KEY = "EMAIL_PROPS";
    public static final String TO_KEY = "TO";
    public static final String FROM_KEY = "FROM";
    public static final String SUBJECT_KEY = "SUBJECT";
    public static final String BODY_TEMPLATE_KEY = "BODY_TEMPLATE";
    public static final String BODY_SENT_KEY = "BODY_SENT";
    public static final String SMTP_PROFILE_KEY = "SMTP_PROFILE";

    /** Server interface name of the event manager that keeps the SMTP profiles. */
    public static final String EVENT_MGR_NAME = "EventMgrServerComp";

    /** Longest wait for the SMTP server, in milliseconds. */
    private static final String SMTP_TIMEOUT = "30000";

    public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException {
        checkType(aed);
        String to = aed.getProperty(PROPERTY_KEY, TO_KEY);
        String from = aed.getProperty(PROPERTY_KEY, FROM_KEY);
        String subject = substitute(aed.getProperty(PROPERTY_KEY, SUBJECT_KEY), aed, null);
        String body = substitute(aed.getProperty(PROPERTY_KEY, BODY_TEMPLATE_KEY), aed, null);
        String profileName = aed.getProperty(PROPERTY_KEY, SMTP_PROFILE_KEY);

        // A missing profile name, a missing event manager or a failed remote call all arrive here
        // as null and are reported as a profile that was not found, before the recipient is
        // checked.
        SMTPProfile profile = findProfile(profileName);
        if (profile == null) {
            complete(aed, false, 0, "SMTP profile '" + profileName + "' not found");
            return;
        }
        if (to == null || to.trim().length() == 0) {
            complete(aed, false, 0, "No recipient configured");
            return;
        }
        if (from == null || from.trim().length() == 0) {
            from = profile.getReplyAddr();
        }
        try {
            send(profile.getSmtpServer(), profile.getPort(), from, to, subject, body);
        } catch (MessagingException e) {
            postActionExecutionEvent(aed, "Policy action [" + aed.getActionName() + "] could not send email to "
                + to + " through " + profile.getSmtpServer() + ": " + e.getMessage());
            complete(aed, false, 0, "Sending failed: " + e.getMessage());
            return;
        }
        // The filled body is saved only after a successful send.
        aed.setProperty(PROPERTY_KEY, BODY_SENT_KEY, body);
        postActionExecutionEvent(aed, "Policy action [" + aed.getActionName() + "] sent email to " + to);
        complete(aed, true, 100, "Email sent to " + to);
    }

    /** The event manager's SMTP profile of that name, or null. */
    private SMTPProfile findProfile(String name) {
        if (name == null) {
            return null;
        }
        ComponentMgr mgr = getComponentMgr();
        Object o = mgr == null ? null : mgr.getServerInterface(EVENT_MGR_NAME);
        if (!(o instanceof EventMgrServerIF)) {
            log(3, "EmailActionServerCapability - no event manager to read SMTP profiles from");
            return null;
        }
        try {
            Collection<SMTPProfile> profiles = ((EventMgrServerIF) o).getSMTPProfiles();
            if (profiles != null) {
                for (SMTPProfile p : profiles) {
                    // Both names are trimmed before comparing, so " alerts " matches a profile
                    // named "alerts"; the first match wins.
                    if (name.trim().equals(String.valueOf(p.getName()).trim())) {
                        return p;
                    }
                }
            }
        } catch (java.rmi.RemoteException e) {
            log(3, "EmailActionServerCapability - reading SMTP profiles failed: " + e);
        }
        return null;
    }

    static void send(String host, int port, String from, String to, String subject, String body)
            throws MessagingException {
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", host);
        // A port of 0 or below falls back to the standard SMTP port 25.
        props.setProperty("mail.smtp.port", String.valueOf(port > 0 ? port : 25));
        // Both the connect and the read timeout are set to 30 seconds, so a silent SMTP server
        // cannot hold the action thread indefinitely.
        props.setProperty("mail.smtp.connectiontimeout", SMTP_TIMEOUT);
        props.setProperty("mail.smtp.timeout", SMTP_TIMEOUT);
        Session session = Session.getInstance(props);
        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(from));
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to.replace(';', ','), false));
        msg.setSubject(subject);
        msg.setSentDate(new Date());
        msg.setText(body);
        // Transport.send opens the connection, sends and closes it within the call.
        Transport.send(msg);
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
