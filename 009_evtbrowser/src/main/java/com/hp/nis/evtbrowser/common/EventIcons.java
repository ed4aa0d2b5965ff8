/*
 * Loads two shared Swing icons once, at class initialization, from the browser resources: one for
 * acknowledged events, one for unacknowledged.
 */
package com.hp.nis.evtbrowser.common;

import com.hp.nis.evtbrowser.EventBrowserComponent;

import javax.swing.ImageIcon;

public class EventIcons {
    public static final ImageIcon ackedImage = EventBrowserComponent.res.getImage("acked_event");       //*** Lets CACHE
    public static final ImageIcon notAcked   = EventBrowserComponent.res.getImage("new_event");         // *** Lets Cache
}
