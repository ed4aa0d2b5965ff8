// Stand-in for the host platform's class.
package com.hp.phluid.widget;

import java.io.IOException;

/**
 * Opens an address in a web browser. The devices here are simulated and serve no web pages, so the
 * address is only kept and written to the log.
 */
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
        System.out.println("BrowserLauncher: open " + url);
    }
}
