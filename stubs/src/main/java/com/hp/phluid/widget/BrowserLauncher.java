// Stand-in for the host platform's class.
package com.hp.phluid.widget;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/** Opens an address in the desktop's web browser. */
public class BrowserLauncher {
    private static String s_lastURL;

    /** The address last asked to be opened. */
    public static synchronized String getLastURL() {
        return s_lastURL;
    }

    public static void openURL(String url) throws IOException {
        synchronized (BrowserLauncher.class) {
            s_lastURL = url;
        }
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("No web browser to open " + url);
        }
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (java.net.URISyntaxException e) {
            throw new IOException("Bad address " + url, e);
        }
    }
}
