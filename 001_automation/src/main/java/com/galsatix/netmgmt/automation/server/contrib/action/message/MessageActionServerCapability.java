/*
 * Shows a filled message to users by posting it as a dialog event on the local event server, and
 * records the text and outcome on the AED. The template comes from the MESSAGE_DIALOG properties,
 * and substitute turns a missing template into an empty string.
 */
package com.galsatix.netmgmt.automation.server.contrib.action.message;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

/**
 * "Display Message Dialog" action: fills the message template and posts it as a dialog event,
 * which every logged-in client shows in its alert dialog.
 */
public class MessageActionServerCapability extends BaseActionServerCapability {

    public static final int TYPE_UID = 3000;
    public static final String TYPE_NAME = "Policy Manager: Display Message Dialog";
    public static final String PROPERTY_KEY = "MESSAGE_DIALOG";
    public static final String TEMPLATE_KEY = "MESSAGE_TEMPLATE";
    public static final String TEXT_SENT_KEY = "MESSAGE_TEXT";

    /** Server event category the clients show in their alert dialog. */
    public static final String DIALOG_EVENT_CATEGORY = "DIALOG_EVENT_ACTION";

    public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException {
        checkType(aed);
        String text = substitute(aed.getProperty(PROPERTY_KEY, TEMPLATE_KEY), aed, null);
        // The text is stored on the AED before the event server is checked, so it is kept even
        // when posting fails.
        aed.setProperty(PROPERTY_KEY, TEXT_SENT_KEY, text);
        LocalEventServer es = AutomationServerComponent.getEventServer();
        if (es == null) {
            complete(aed, false, 0, "No event server to post the message to");
            return;
        }
        // Unlike postActionExecutionEvent, this post ignores the SuppressEvents preference.
        es.postServerEvent(new SEvent(DIALOG_EVENT_CATEGORY, 1L, text));
        aed.addExecutionDetails("Message posted: " + text);
        // complete stores the AED and tells the listeners, on failure and success alike.
        complete(aed, true, 100, "Message posted");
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
