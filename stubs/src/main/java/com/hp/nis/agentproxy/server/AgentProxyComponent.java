// Stand-in for the host platform's class.
package com.hp.nis.agentproxy.server;

import com.hp.jcore.framework.ServerComponent;
import com.hp.nis.tornado.txport.SimulatedDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.rmi.Remote;

/**
 * The agent proxy: each forwarder listens on a loopback port and joins the client to the command
 * line of the device it names, port 23 for telnet and 22 for SSH. Each answer ends with a NUL.
 */
public class AgentProxyComponent extends ServerComponent implements AgentProxyServerIF, Remote {
    public String getName() {
        return "AgentProxyComponent";
    }

    @Override
    public Remote getServerInterface() {
        return this;
    }

    public int createSocketForwarder(long agentId) {
        try {
            ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            ss.setSoTimeout(60000); // a forwarder nobody connects to closes after a minute
            Thread t = new Thread(() -> serve(ss), "AgentProxy-" + agentId);
            t.setDaemon(true);
            t.start();
            return ss.getLocalPort();
        } catch (IOException e) {
            return -1;
        }
    }

    private static void serve(ServerSocket ss) {
        try (ServerSocket server = ss; Socket s = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            String[] target = String.valueOf(in.readLine()).split(" ");
            SimulatedDevice dev = target.length == 3 ? SimulatedDevice.find(target[1]) : null;
            if (dev == null) {
                out.write("No route to host\n\0");
                out.flush();
                return;
            }
            SimulatedDevice.Console console = dev.new Console("22".equals(target[2]) ? "ssh" : "telnet");
            out.write(console.open() + "\0");
            out.flush();
            String line;
            while ((line = in.readLine()) != null) {
                String answer;
                if (line.startsWith("\u0001LOGIN ")) {
                    String[] c = line.substring(7).split("\u0001", -1);
                    answer = console.login(c[0], c.length > 1 ? c[1] : "");
                } else {
                    answer = console.input(line);
                }
                out.write(answer + "\0");
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }
}
