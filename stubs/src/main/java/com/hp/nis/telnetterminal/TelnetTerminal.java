// Stand-in for the host platform's class.
package com.hp.nis.telnetterminal;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.tornado.txport.SimulatedDevice;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A terminal window on a device's command line. Arguments: device address, port (23 telnet,
 * 22 SSH), and when reached through the agent proxy, the proxy's host and port.
 */
public class TelnetTerminal {
    private static final List<TelnetTerminal> s_open = new ArrayList<TelnetTerminal>();

    protected final Frame m_owner;
    protected final String m_host;
    protected final String m_port;
    protected final String[] m_proxy;
    protected final Tracer m_tracer;
    protected JFrame m_frame;
    protected final JTextArea m_text = new JTextArea(24, 80);
    private final JTextField m_input = new JTextField();
    private SimulatedDevice.Console m_console;
    private Socket m_socket;
    private BufferedReader m_in;
    private Writer m_out;

    public TelnetTerminal(LocalEventServer evSvr, Frame owner, String[] args, Tracer tracer) {
        this(owner, args[0], args.length > 1 ? args[1] : "23",
            args.length > 3 ? new String[] { args[2], args[3] } : null, tracer);
    }

    protected TelnetTerminal(Frame owner, String host, String port, String[] proxy, Tracer tracer) {
        m_owner = owner;
        m_host = host;
        m_port = port;
        m_proxy = proxy;
        m_tracer = tracer;
    }

    /** The terminals started in this process that are still open. */
    public static synchronized List<TelnetTerminal> getOpenTerminals() {
        return new ArrayList<TelnetTerminal>(s_open);
    }

    protected String getTitle() {
        return "Telnet " + m_host;
    }

    /** Opens the window and connects to the device. */
    public void start() throws IOException {
        String greeting;
        if (m_proxy != null) {
            m_socket = new Socket(m_proxy[0], Integer.parseInt(m_proxy[1]));
            m_in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8));
            m_out = new OutputStreamWriter(m_socket.getOutputStream(), StandardCharsets.UTF_8);
            m_out.write("CONNECT " + m_host + " " + m_port + "\n");
            m_out.flush();
            greeting = readAnswer();
        } else {
            SimulatedDevice dev = SimulatedDevice.find(m_host);
            if (dev == null) {
                throw new IOException("No route to host " + m_host);
            }
            m_console = dev.new Console("22".equals(m_port) ? "ssh" : "telnet");
            greeting = m_console.open();
        }
        m_frame = new JFrame(getTitle());
        m_text.setEditable(false);
        m_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        m_input.addActionListener(e -> {
            String line = m_input.getText();
            m_input.setText("");
            type(line);
        });
        m_frame.getContentPane().add(new JScrollPane(m_text), BorderLayout.CENTER);
        m_frame.getContentPane().add(m_input, BorderLayout.SOUTH);
        m_frame.pack();
        m_frame.setLocationRelativeTo(m_owner);
        m_frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        m_frame.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent e) {
                close();
            }
        });
        m_text.append(greeting);
        synchronized (TelnetTerminal.class) {
            s_open.add(this);
        }
        m_frame.setVisible(true);
    }

    private String readAnswer() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = m_in.read()) > 0) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    /** Logs in with the given credentials without prompting. */
    protected void login(String user, String password) throws IOException {
        String answer;
        if (m_console != null) {
            answer = m_console.login(user, password);
        } else {
            m_out.write("\u0001LOGIN " + user + "\u0001" + password + "\n");
            m_out.flush();
            answer = readAnswer();
        }
        m_text.append(answer);
    }

    /** Sends one line, as typed in the window, and shows the device's answer. */
    public void type(String line) {
        m_text.append(line + "\n");
        try {
            if (m_console != null) {
                m_text.append(m_console.input(line));
            } else {
                m_out.write(line + "\n");
                m_out.flush();
                m_text.append(readAnswer());
            }
        } catch (IOException e) {
            m_text.append("\nConnection lost: " + e.getMessage() + "\n");
        }
    }

    /** What the window shows. */
    public String getText() {
        return m_text.getText();
    }

    public void close() {
        synchronized (TelnetTerminal.class) {
            s_open.remove(this);
        }
        try {
            if (m_socket != null) {
                m_socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        if (m_frame != null) {
            m_frame.dispose();
        }
    }
}
