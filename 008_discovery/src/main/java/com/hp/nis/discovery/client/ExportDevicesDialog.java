/*
 * Shows a dialog that exports every stored interconnect device, with its SNMP and CLI credentials,
 * as one comma-separated line per device in a text file. The constructor turns the PCM agents into
 * combo labels of the form "name (id)". The Export button reads the file name and the chosen
 * agent, then starts an ExportFile runnable on its own thread. That thread loads all devices,
 * skips those of other agents unless All Devices is checked, and writes an SNMPv3 or an SNMPv1/v2
 * row for each. Every screen update from that thread is wrapped in a small Runnable and posted to
 * the event dispatch thread; m_halt and m_progressValue are shared by both threads.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.model.Agent;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.util.TextEncoder;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExportDevicesDialog extends JDialog {
    /**
     * Help context key passed to DiscoClientComponent.showHelpContext by the Help button.
     */
    public static String HELP_CONTENT_ID_PATH = "exportDevicesHelp";
    /**
     * Resource bundle that supplies only the dialog title here; every other label is a literal
     * string.
     */
    private final static Resource res = new Resource("com.hp.nis.discovery.client.resource.discoclient");

    //  Main components
    private JFrame m_frame = null;
    private BaseUI m_baseui;
    private PropertyDB m_prpdb;
    private LocalEventServer m_ESvr;
    /**
     * Set by the Halt button, cleared at the start of each export, and checked by the export
     * thread before each device.
     */
    private boolean m_halt = false;
    // progress bar status
    private int m_progressValue = 0;

    private DiscoveryIF m_discoveryIF;
    private ExportDevicesListener m_ExportDevicesListener;

    private JPanel panel1;
    private JPanel panel2;
    private JPanel panela;
    private JPanel mainpnl;
    private JLabel fileNameLabel;
    private JTextField fileNameField;
    private JFileChooser fileChooser;
    private JButton fileChooserButton;
    private JButton exportButton;
    private JButton haltButton;
    private JButton closeButton;
    private JButton helpButton;
    private JPanel statusPanel;
    private JProgressBar progressBar;
    private JScrollPane scrollPane;
    private JTextArea statusArea;
    /**
     * Combo labels built in the constructor, one per PCM agent and in the order returned;
     * getAgentId parses them back into ids.
     */
    private String[] m_ag = null;
    /**
     * Agent id used for filtering when All Devices is cleared; it stays 0, or keeps the previous
     * export's value, if the combo has no selection.
     */
    private long m_agId = 0;
    private JComboBox agents;
    private JLabel agent;
    private JCheckBox allDevices;

    public ExportDevicesDialog(BaseUI base, JFrame frame, DiscoveryIF discoIF, LocalEventServer eSvr, PropertyDB db) {
        super(frame, false);

        setTitle(res.getString("export_devices_dialog_title"));
        m_baseui = base;
        m_frame = frame;
        m_discoveryIF = discoIF;
        m_ESvr = eSvr;
        m_prpdb = db;

        // The labels must exist before initialize(), because initComponents builds the combo model
        // from m_ag.
        Vector domains = AgentMgrUtil.getAgentsByType("PCM");
        Iterator iter = domains.iterator();
        m_ag = new String[domains.size()];
        int index = 0;
        Agent domain = null;

        while (iter.hasNext()) {
            domain = (Agent) (iter.next());
            // The agent's address serves as its id, both in the label and when compared with a
            // device's agent address during export.
            Long agentId = new Long(domain.getAddress());
            System.out.println("AgentID == " + agentId.longValue() + " # of Agents " + domains.size());
            // Names under 20 characters are kept whole; longer ones keep their first 19 characters
            // plus "..". A 25-character name becomes 19 characters, "..", then " (id)", so the id
            // stays in the trailing parentheses that getAgentId reads.
            if (domain.getName().length() < 20) {
                m_ag[index++] = domain.getName() + " (" + agentId.toString() + ")";

            } else {
                m_ag[index++] = domain.getName().substring(0, 19) + ".." + " (" + agentId.toString() + ")";
            }

        }
        initialize();
    }

    /**
     * Initializes the UI for this dialog.
     **/
    private void initialize() {
        int width = 600;
        int height = 400;
        Dimension dim = new Dimension(width, height);
        setPreferredSize(dim);
        // The window's close box does nothing by itself; WindowCloser routes it through close(),
        // the same path the Close button uses.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloser());
        // Centres a 600 by 400 window over the parent frame.
        setLocation(com.hp.nis.gui.GuiUtils.windowCenter(m_frame, width, height));
        setResizable(true);

        Container contentPanel = getContentPane();
        contentPanel.setLayout(new BorderLayout());

        // Builds panel1, panel2 and statusPanel, which the layout below expects to exist.
        initComponents();
        mainpnl = new JPanel(new BorderLayout());
        mainpnl.setBorder(new EmptyBorder(8, 8, 8, 8));

        panela = new JPanel(new BorderLayout());
        panela.add(panel1, BorderLayout.NORTH);
        panela.add(panel2, BorderLayout.CENTER);

        mainpnl.add(panela, BorderLayout.NORTH);
        mainpnl.add(statusPanel, BorderLayout.CENTER);

        contentPanel.add(mainpnl, BorderLayout.CENTER);

        // pack() sizes the window from the preferred size set above.
        this.pack();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        fileChooser = new JFileChooser();

        panel1 = new JPanel();
        panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));

        fileNameLabel = new JLabel("File  ");
        fileNameField = new JTextField();
        fileChooserButton = new JButton("Browse...");
        fileChooserButton.addActionListener(new FileChooserActionListener());

        panel2 = new JPanel();
        exportButton = new JButton();
        haltButton = new JButton();
        closeButton = new JButton();
        helpButton = new JButton();
        agent = new JLabel("Agent");
        agents = new JComboBox();
        // The combo starts disabled because All Devices starts checked; the change listener below
        // keeps the two in step.
        agents.setEnabled(false);
        allDevices = new JCheckBox();
        allDevices.setSelected(true);

        statusPanel = new JPanel(new BorderLayout());
        progressBar = new JProgressBar();

        agents.setModel(new DefaultComboBoxModel(m_ag));

        panel1.setBorder(new TitledBorder(""));
        panel1.add(fileNameLabel);
        panel1.add(fileNameField);
        panel1.add(Box.createHorizontalStrut(5));
        panel1.add(fileChooserButton);

        panel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel2.add(agent);
        panel2.add(agents);
        allDevices.setText("All Devices");

        panel2.add(allDevices);
        // The agent combo is enabled only while All Devices is cleared, so an agent can be picked
        // only when the export will filter by it.
        allDevices.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (allDevices.isSelected()) {
                    agents.setEnabled(false);
                } else {
                    agents.setEnabled(true);
                }

            }

        });
        exportButton.setText("Export");
        exportButton.setActionCommand("Export");
        exportButton.addActionListener(new ExportActionListener());
        panel2.add(exportButton);

        haltButton.setText("Halt");
        haltButton.setActionCommand("Halt");
        // Halt is enabled only while an export runs: Export turns it on, and DoGuiImportDone turns
        // it off again.
        haltButton.setEnabled(false);
        haltButton.addActionListener(new HaltActionListener());
        panel2.add(haltButton);

        closeButton.setText("Close");
        closeButton.setActionCommand("Close");
        closeButton.addActionListener(new CloseActionListener());
        panel2.add(closeButton);

        helpButton.setText("Help");
        helpButton.setActionCommand("Help");
        helpButton.addActionListener(new HelpActionListener());
        panel2.add(helpButton);

        statusPanel.setBorder(BorderFactory.createTitledBorder("Status"));
        statusPanel.add(progressBar, BorderLayout.NORTH);
        progressBar.setVisible(true);

        // Read-only log of the rows written and of the final message.
        statusArea = new JTextArea(5, 20);
        statusArea.setMargin(new Insets(5, 5, 5, 5));
        statusArea.setEditable(false);
        scrollPane = new JScrollPane(statusArea);
        statusPanel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Only disposes the window; it does not set m_halt, so an export thread that is running keeps
     * going.
     */
    private void close() {
        dispose();
    }

    /**
     * 0 and 100 set the bar outright; any other value is added to the running total, which drops
     * back to 50 once it passes 100. For example, 98 plus 5 gives 103, so the bar shows 50. The
     * value is captured now and shown later on the event dispatch thread.
     */
    void updateProgressStatusGUI(int val) {
        if (val == 0 || val == 100) {
            m_progressValue = val;
        } else {
            m_progressValue += val;
            if (m_progressValue > 100) {
                m_progressValue = 50;
            }
        }
        SwingUtilities.invokeLater(new DoGuiProgressUpdate(m_progressValue));
    }

    /**
     * Posts the text without waiting; every posted update also advances the progress total by 5
     * when it runs.
     */
    void updateStatusPanelGUI(String txt) {
        SwingUtilities.invokeLater(new DoGuiStatusPanelUpdate(txt));
    }

    void clearStatusPanelGUI() {
        SwingUtilities.invokeLater(new DoGuiStatusPanelClear());
    }

    /**
     * Uses invokeAndWait, so the calling export thread blocks until the user closes the message
     * box; Swing forbids invokeAndWait on the event dispatch thread itself, so these two methods
     * are meant for worker threads.
     */
    void displayWarnMesgGUI(String mesg, String title) {
        try {
            SwingUtilities.invokeAndWait(new DoGuiInfoMesg(mesg, title, JOptionPane.WARNING_MESSAGE));
        } catch (Exception ex) {
            Log.printError("displayWarning", ex);
        }
    }

    void displayInfoMesgGUI(String mesg, String title) {
        try {
            SwingUtilities.invokeAndWait(new DoGuiInfoMesg(mesg, title, JOptionPane.INFORMATION_MESSAGE));
        } catch (Exception ex) {
            Log.printError("displayInfoMesgGUI", ex);
        }
    }

    /**
     * Posts the end-of-export step, which appends the message, re-enables Export, disables Halt
     * and fills the bar.
     */
    void updateDoneGUI(String mesg) {
        SwingUtilities.invokeLater(new DoGuiImportDone(mesg));
    }

    /**
     * Runs on the worker thread that Export starts; it holds the target path and touches widgets
     * only through the posting helpers, apart from reading the All Devices checkbox.
     */
    private class ExportFile implements Runnable {
        String fileName = null;

        public ExportFile(String fileName) {
            this.fileName = fileName;
        }

        public void run() {
            ExportDevices();
        }

        // Exports the device names and credentials to a file
        void ExportDevices() {
            // Any exception from opening the file, the loop or closing sets this, so the user gets
            // a warning dialog and "Export failed" instead of "Finished".
            boolean failed = false;
            try {
                // clear the status panel and reset progress bar
                updateProgressStatusGUI(0);
                clearStatusPanelGUI();
                updateStatusPanelGUI("Exporting ...\n");
                File file = new File(fileName);
                // FileWriter creates the file or truncates an existing one; errors such as a bad
                // directory land in the IOException handler below.
                FileWriter writer = new FileWriter(file);
                BufferedWriter out = new BufferedWriter(writer);
                // exportDevices catches its own exceptions other than write errors, so closing the
                // stream is skipped only when creating the writer or a write fails.
                exportDevices(out); // do the export
                out.close();
            } catch (IOException ioe) {
                Log.printError("exportDevices", ioe);
                failed = true;
            } catch (Exception ex) {
                Log.printError("exportDevices", ex);
                failed = true;
            }
            // A halted export or one whose device list failed to load is not counted as failed:
            // the rows written so far stay in the file and "Finished" is appended.
            if (failed) {
                displayWarnMesgGUI("Export devices failed", fileName);
            }
            // re-enable the buttons and fill the progress bar
            updateDoneGUI(failed ? "\nExport failed" : "\nFinished");
        }

        /**
         * Writes every device (or only those of the selected agent) to the output.
         */
        void exportDevices(BufferedWriter out) throws Exception {
            try {
                // A failure while loading is caught by the outer handler and logged only, so the
                // file ends up empty and the export still reports "Finished".
                Vector devices = StorableObject.loadAll("com.hp.nis.model.InterconnectDevice");

                Iterator it = devices.iterator();
                while (it.hasNext()) {

                    // Checked once per device, so Halt takes effect before the next row; the
                    // status text and a blocking warning dialog follow, then the loop ends
                    // normally.
                    if (m_halt == true) {
                        updateStatusPanelGUI("Export devices halted");
                        displayWarnMesgGUI("Export devices halted", fileName);
                        break;
                    }

                    // A failure on one device, other than a write error, is logged and the loop
                    // moves to the next one, so a single bad record does not stop the file.
                    try {
                        InterconnectDevice icDev = (InterconnectDevice) it.next();

                        // Null entries in the loaded list are skipped without a log line.
                        if (icDev == null) {
                            continue;
                        }
                        // Agent filtering applies only when All Devices is cleared; skipped
                        // devices are logged with their address and the wanted id.
                        if (!allDevices.isSelected()) {
                            if (icDev.getAgentAddress() != m_agId) {
                                Log.println("Device " + icDev.getIpAddress() + ", does not belongs to agent Id : " + m_agId);
                                continue;
                            }
                        }
                        DeviceSecurityInfo devInfo = icDev.getDeviceSecurityInfo();
                        // Management version 3 uses the SNMPv3 layout; every other value goes to
                        // the v1/v2 writer, which tells 0 apart from the rest.
                        if (devInfo.getManagementSnmpVersion() == 3) {
                            exportSNMPv3Device(icDev, out);
                        } else {
                            exportSNMPv2Device(icDev, out);
                        }
                    } catch (IOException ioe2) {
                        // Write errors are passed up so the whole export stops and is reported as
                        // failed.
                        throw ioe2;
                    } catch (Exception ex2) {
                        //  swallow the exception
                        Log.printError("exportDevices", ex2);
                    }
                }
            } catch (IOException ioe) {
                throw ioe;
            } catch (Exception ex) {
                // Reached when the device list cannot be loaded; the error is logged and the
                // method returns as if it had finished.
                Log.printError("exportDevices", ex);
            }
        }

        /**
         * Exports SNMPv3 device properties to a file
         */
        void exportSNMPv3Device(InterconnectDevice icDevice, BufferedWriter out) throws Exception {
            // Protocol codes become names: auth 2 gives MD5, 3 gives SHA and anything else NONE;
            // privacy is DES when the DES flag is set, otherwise NONE.
            DeviceSecurityInfo devInfo = icDevice.getDeviceSecurityInfo();

            String ipAddr = icDevice.getIpAddress();
            long agentId = icDevice.getAgentAddress();
            String snmpVersion = "SNMPv3";
            String userName = devInfo.getSnmpV3Username();
            String authProto = "NONE";
            if (devInfo.getSnmpV3AuthProtocol() == 2) {
                authProto = "MD5";
            } else if (devInfo.getSnmpV3AuthProtocol() == 3) {
                authProto = "SHA";
            }
            String authPasswd = devInfo.getSnmpV3AuthPassword();
            // Each non-empty password is passed through TextEncoder.encryptString and prefixed
            // with "$"; an empty one is written as an empty field with no prefix.
            if (authPasswd.length() > 0) {
                authPasswd = "$" + TextEncoder.encryptString(authPasswd);
            }
            String privProto = "NONE";
            if (devInfo.getIsSnmpV3PrivacyProtocolDES()) {
                privProto = "DES";
            }
            String privPasswd = devInfo.getSnmpV3PrivacyPassword();
            if (privPasswd.length() > 0) {
                privPasswd = "$" + TextEncoder.encryptString(privPasswd);
            }
            String telnetPasswd = devInfo.getCliManagerPassword();
            if (telnetPasswd.length() > 0) {
                telnetPasswd = "$" + TextEncoder.encryptString(telnetPasswd);
            }
            String telnetUser = devInfo.getCliManagerUsername();
            String model = icDevice.getProductName();
            String dnsName = icDevice.getDNSName();
            String serialNum = icDevice.getSerialNumber();

            // SNMPv3 row order: version, ip, user, auth protocol, auth password, privacy protocol,
            // privacy password, telnet password, telnet user, agent id, model, dns name, serial.
            // Fields are joined by commas with no quoting, so a comma inside a value shifts the
            // later columns.
            StringBuffer strbuf = new StringBuffer();
            strbuf.append(snmpVersion);
            strbuf.append(",");
            strbuf.append(ipAddr);
            strbuf.append(",");
            strbuf.append(userName);
            strbuf.append(",");
            strbuf.append(authProto);
            strbuf.append(",");
            strbuf.append(authPasswd);
            strbuf.append(",");
            strbuf.append(privProto);
            strbuf.append(",");
            strbuf.append(privPasswd);
            strbuf.append(",");
            strbuf.append(telnetPasswd);
            strbuf.append(",");
            strbuf.append(telnetUser);
            strbuf.append(",");
            strbuf.append(agentId);
            strbuf.append(",");
            strbuf.append(model);
            strbuf.append(",");
            strbuf.append(dnsName);
            strbuf.append(",");
            strbuf.append(serialNum);
            strbuf.append("\n");

            // The row goes to the file first and is then echoed to the status area; a write
            // failure leaves the row off both.
            out.write(strbuf.toString());
            updateStatusPanelGUI(strbuf.toString());
        }

        /**
         * Exports SNMPv2 device properties to a file
         */
        void exportSNMPv2Device(InterconnectDevice icDevice, BufferedWriter out) throws Exception {
            // Unlike the v3 writer, this one encrypts and prefixes the read and write community
            // names even when they are empty, so those two fields always start with "$".
            DeviceSecurityInfo devInfo = icDevice.getDeviceSecurityInfo();

            String ipAddr = icDevice.getIpAddress();
            long agentId = icDevice.getAgentAddress();
            String readComm = "$" + TextEncoder.encryptString(devInfo.getReadCommunityName());
            String writeComm = "$" + TextEncoder.encryptString(devInfo.getWriteCommunityName());
            String telnetPasswd = devInfo.getCliManagerPassword();
            if (telnetPasswd.length() > 0) {
                telnetPasswd = "$" + TextEncoder.encryptString(telnetPasswd);
            }
            String telnetUser = devInfo.getCliManagerUsername();
            String model = icDevice.getProductName();
            String dnsName = icDevice.getDNSName();
            String serialNum = icDevice.getSerialNumber();
            String snmpVersion = "SNMPv2";
            // Management version 0 is labelled SNMPv1; any other value that is not 3 is labelled
            // SNMPv2.
            if (devInfo.getManagementSnmpVersion() == 0) {
                snmpVersion = "SNMPv1";
            }

            // SNMPv1/v2 row order: version, ip, read community, write community, telnet password,
            // telnet user, model, dns name, serial, agent id. The agent id comes last here but
            // tenth in SNMPv3 rows, and fields are joined with commas and no quoting.
            StringBuffer strbuf = new StringBuffer();
            strbuf.append(snmpVersion);
            strbuf.append(",");
            strbuf.append(ipAddr);
            strbuf.append(",");
            strbuf.append(readComm);
            strbuf.append(",");
            strbuf.append(writeComm);
            strbuf.append(",");
            strbuf.append(telnetPasswd);
            strbuf.append(",");
            strbuf.append(telnetUser);
            strbuf.append(",");
            strbuf.append(model);
            strbuf.append(",");
            strbuf.append(dnsName);
            strbuf.append(",");
            strbuf.append(serialNum);
            strbuf.append(",");
            strbuf.append(agentId);
            strbuf.append("\n");

            out.write(strbuf.toString());
            updateStatusPanelGUI(strbuf.toString());
        }

        /**
         * True when InetAddress.getByName resolves the text; literal IP addresses are parsed
         * directly, while host names may need a DNS lookup, so a call can block.
         */
        boolean isValidAddr(String addr) {
            try {
                InetAddress.getByName(addr);
                return true;
            } catch (UnknownHostException e) {
                return false;
            }
        }

        String removeComments(String str) {
            try {
                String[] comments = str.split("#");
                if (comments.length == 0) {
                    return str.trim();
                } else {
                    return comments[0].trim();
                }
            } catch (Exception ex) {
                // For example, a null argument throws inside the try and comes back as null.
                return str;
            }
        }

    }

    /**
     * Runs on the event dispatch thread; besides appending the text, it adds 5 to the shared
     * progress total, wrapping past 100 to 50 just as updateProgressStatusGUI does.
     */
    class DoGuiStatusPanelUpdate implements Runnable {
        String str = null;

        public DoGuiStatusPanelUpdate(String str) {
            this.str = str;
        }

        public void run() {
            statusArea.append(str);
            m_progressValue += 5;
            if (m_progressValue > 100) {
                m_progressValue = 50;
            }
            progressBar.setValue(m_progressValue);
            m_baseui.refresh();
        }
    }

    /**
     * Empties the status area; posted at the start of each export.
     */
    class DoGuiStatusPanelClear implements Runnable {
        public DoGuiStatusPanelClear() {
        }

        public void run() {
            statusArea.setText("");
            m_baseui.refresh();
        }
    }

    /**
     * Last step of every export, whether it finished, failed or was halted; without it Export
     * would stay disabled.
     */
    class DoGuiImportDone implements Runnable {
        String m_mesg = null;

        public DoGuiImportDone(String mesg) {
            m_mesg = mesg;
        }

        public void run() {
            if (m_mesg != null) {
                statusArea.append(m_mesg);
            }
            // Returns the buttons to their idle state so a new export can start.
            exportButton.setEnabled(true);
            haltButton.setEnabled(false);
            progressBar.setValue(100);
            m_baseui.refresh();
        }
    }

    /**
     * Shows a value captured when the update was posted rather than the live total.
     */
    class DoGuiProgressUpdate implements Runnable {
        int val = 0;

        public DoGuiProgressUpdate(int val) {
            this.val = val;
        }

        public void run() {
            progressBar.setValue(val);
            m_baseui.refresh();
        }
    }

    /**
     * Message box run through invokeAndWait; m_level is one of the JOptionPane message types.
     */
    class DoGuiInfoMesg implements Runnable {
        String m_mesg;
        String m_title;
        int m_level;

        public DoGuiInfoMesg(String mesg, String title, int level) {
            m_mesg = mesg;
            m_title = title;
            m_level = level;
        }

        public void run() {
            JOptionPane.showMessageDialog(m_baseui.getAppWin(), m_mesg, m_title, m_level);
        }
    }

    /**
     * Needed because the default close operation is DO_NOTHING_ON_CLOSE.
     */
    private class WindowCloser extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            close();
        }
    }

    //--------------------- Action Listeners -----------------------------//

    /**
     * Delegate method for the "Browse..." button
     */
    private class FileChooserActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                // A save dialog parented to this dialog; cancelling leaves the file field and
                // status unchanged.
                int returnVal = fileChooser.showSaveDialog(ExportDevicesDialog.this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    // Only an explicit No keeps the old field value; any other answer to the
                    // overwrite prompt goes on to use the chosen file.
                    if (file.exists()) {
                        String mesg = file.getAbsolutePath() + " already exists.\nDo you want to replace it?";
                        String title = "Export Devices";
                        int ret = JOptionPane.showConfirmDialog(m_baseui.getAppWin(), mesg, title, JOptionPane.YES_NO_OPTION);
                        if (ret == JOptionPane.NO_OPTION) {
                            return;
                        }
                    }
                    // Choosing a file also resets the bar and clears the status log from any
                    // earlier export.
                    fileNameField.setText(file.getAbsolutePath());
                    progressBar.setValue(0);
                    statusArea.setText("");
                    m_baseui.refresh();
                }
            } catch (Exception rexp) {
                Log.printError("fileChooser", rexp);
            }
        } // actionPerformed
    }

    /**
     * Delegate method for the "Close" button
     */
    private class CloseActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            close();
        }
    }

    /**
     * Delegate method for the "Help" button
     */
    private class HelpActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            DiscoClientComponent.showHelpContext(m_frame, HELP_CONTENT_ID_PATH);
        }
    }

    /**
     * Delegate method for the "Halt" button
     */
    private class HaltActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Only raises the flag; the export thread sees it before its next device, so the row
            // being written still completes.
            m_halt = true;
        }
    }

    /**
     * Delegate method for the "Export" button
     */
    private class ExportActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // if user did not specify a filename, report error and return
            String fileName = fileNameField.getText().trim();
            // Only an empty or blank name is rejected here; whether the file can be opened is
            // learned on the worker thread.
            if (fileName.length() == 0) {
                JOptionPane.showMessageDialog(m_baseui.getAppWin(), "Please select a file to export",
                        "File not specified", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // reset progress status gui information
            m_progressValue = 0;
            // Sets the running total to 0 and then adds 5, so the bar shows 5 until the worker
            // thread resets it to 0.
            updateProgressStatusGUI(5);

            // Disabling Export prevents a second worker thread from starting while this one runs.
            exportButton.setEnabled(false);
            haltButton.setEnabled(true);

            m_halt = false;
            // Returns null when the combo is empty, which happens when there are no PCM agents.
            String agentId = (String) (agents.getSelectedItem());
            // no agent is selectable when there are no PCM agents
            if (agentId != null) {
                m_agId = getAgentId(agentId);
            }
            Log.println("Agent Id = " + m_agId);
            statusArea.setText("");
            m_baseui.refresh();

            try {
                //  start export engine in a separate thread.
                ExportFile exportFile = new ExportFile(fileName);
                // The export runs off the event dispatch thread so the dialog stays responsive and
                // Halt can be pressed.
                Thread exportThread = new Thread(exportFile, "Export Devices");
                exportThread.start();
            } catch (Exception ex) {
                // Reached only if the thread cannot be created or started; file errors are
                // reported by ExportFile.
                JOptionPane.showMessageDialog(m_baseui.getAppWin(), "Unable to open the specified file", "Invalid File",
                        JOptionPane.WARNING_MESSAGE);
                Log.printError("exportActionPerformed", ex);
            }
        }
    }

    /**
     * Parses a combo label built in the constructor, "name (id)". The text after the last "(" is
     * taken and its last character, the ")", is dropped. For example, "Core (42)" gives "42)",
     * which gives 42.
     */
    public long getAgentId(String agentId) {
        Log.println("Agent selected is -->" + agentId);
        // If the label has no "(", lastIndexOf gives -1 and the whole label is used, so its last
        // character is dropped and the rest must still parse as a number, or a
        // NumberFormatException is thrown.
        String agentIdStr = agentId.substring(agentId.lastIndexOf("(") + 1);
        Log.println("Agent selected is -->" + agentId + ", and the ID is :" + agentIdStr.substring(0, agentIdStr.length() - 1));
        return new Long(agentIdStr.substring(0, agentIdStr.length() - 1));
    }

    /**
     * Event listener type whose processEvent ignores every event it receives.
     */
    public class ExportDevicesListener extends LocalEventListener {
        public void processEvent(SEvent evt) {
        }
    }
}
