// Stand-in for the host platform's class.
package com.hp.nis.sshterminal;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.telnetterminal.TelnetTerminal;

import java.awt.Frame;
import java.io.IOException;

/**
 * An SSH terminal window on a device's command line. Arguments: the device address, then
 * options: -p (password) or -k (public key) authentication, -u user, -pw password, -key key,
 * -port port; when reached through the agent proxy, the proxy's host and port.
 */
public class SSHTerminal extends TelnetTerminal {
    private final String m_user;
    private final String m_password;

    public SSHTerminal(LocalEventServer evSvr, Frame owner, String[] args, Tracer tracer) {
        this(evSvr, owner, args, null, tracer);
    }

    public SSHTerminal(LocalEventServer evSvr, Frame owner, String[] args, String[] proxyArgs, Tracer tracer) {
        super(owner, args[0], option(args, "-port", "22"), proxyArgs, tracer);
        m_user = option(args, "-u", "");
        m_password = option(args, "-pw", "");
    }

    private static String option(String[] args, String name, String def) {
        for (int i = 1; i < args.length - 1; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return def;
    }

    @Override
    protected String getTitle() {
        return "SSH " + m_user + "@" + m_host;
    }

    /** Opens the window, connects and logs in with the given user. */
    @Override
    public void start() throws IOException {
        super.start();
        login(m_user, m_password);
    }
}
