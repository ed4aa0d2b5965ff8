/*
 * Shows and edits how an agent's devices serve their web agent: disabled, HTTP or HTTPS, and the
 * port. The constructor loads the "WebAgent" subtree of the agent's settings, or starts an empty
 * one, and initComponents sets the radio buttons and spinner from it. Every edit reports a change
 * to the response handler. commitChanges writes the selection back into the same PropertyDB, hands
 * it to the handler, and pushes protocol and port, on a background thread, to each device of the
 * agent that uses the default settings.
 */
package com.hp.nis.devmgr.client;

import com.hp.clay.StorableList;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The "Web Agent" tab of the agent's device-access settings: how the devices of the agent serve
 * their web agent (disabled, HTTP or HTTPS) and on which port. It edits the "WebAgent" subtree of
 * the agent's settings; committing also gives the new defaults to every device of the agent that
 * uses the default web agent settings.
 */
public class WebAgentHandlerObject extends AgentMgrTabBasePanel {

    private static final String DEVICE_ACCESS_WEBAGENT = "WebAgent";
    private static final String PROTOCOL = "Protocol";
    private static final String PORT = "Port";
    private static final String VALUE = "Value";
    /**
     * Used when the stored subtree has no protocol value; 1 stands for HTTP.
     */
    private static final int DEFAULT_PROTOCOL = 1;
    private static final int DEFAULT_PORT = 80;

    private final AgentDeviceAccessConfigPanel.ResponseHandler responseHandler;
    private final Agent agent;
    protected DM_Interface m_compMgr;
    /**
     * Holds the "WebAgent" settings; it is read at start-up to fill the controls and written back
     * to on commit.
     */
    private PropertyDB m_remoteDb;

    private final JRadioButton m_disabledRadBtn = new JRadioButton(DM_ClientComp.res.getString("webagent_disabled_label"));
    private final JRadioButton m_httpRadBtn = new JRadioButton(DM_ClientComp.res.getString("webagent_http_label"));
    private final JRadioButton m_httpsRadBtn = new JRadioButton(DM_ClientComp.res.getString("webagent_https_label"));
    /**
     * The spinner allows ports 1 to 65535, starting at 80 until initComponents loads the stored
     * port.
     */
    private final SpinnerNumberModel m_portModel = new SpinnerNumberModel(DEFAULT_PORT, 1, 65535, 1);

    public WebAgentHandlerObject(AgentMgrDialogIF amd, String contributorID, Agent agent, PropertyDB config,
                                 AgentDeviceAccessConfigPanel.ResponseHandler respHandler, ComponentMgr mgr) {
        super(amd, contributorID, agent, config);
        this.agent = agent;
        responseHandler = respHandler;
        m_compMgr = (DM_Interface) mgr.getServerInterface("DeviceManager");
        m_remoteDb = m_configData.getSubkeyDB(DEVICE_ACCESS_WEBAGENT);
        if (m_remoteDb == null)
            m_remoteDb = new PropertyDB(DEVICE_ACCESS_WEBAGENT);
        initComponents();
    }

    private void initComponents() {
        // The button group makes the three protocol choices exclusive; a stored protocol outside 0
        // to 2 leaves all three unselected.
        ButtonGroup grp = new ButtonGroup();
        grp.add(m_disabledRadBtn);
        grp.add(m_httpRadBtn);
        grp.add(m_httpsRadBtn);
        int protocol = getProtocol();
        m_disabledRadBtn.setSelected(protocol == 0);
        m_httpRadBtn.setSelected(protocol == 1);
        m_httpsRadBtn.setSelected(protocol == 2);
        m_portModel.setValue(Integer.valueOf(getPort()));

        JPanel protoPanel = new JPanel();
        protoPanel.setLayout(new BoxLayout(protoPanel, BoxLayout.Y_AXIS));
        protoPanel.setBorder(BorderFactory.createTitledBorder(DM_ClientComp.res.getString("webagent_protocol_title")));
        protoPanel.add(m_disabledRadBtn);
        protoPanel.add(m_httpRadBtn);
        protoPanel.add(m_httpsRadBtn);

        JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        portPanel.add(new JLabel(DM_ClientComp.res.getString("webagent_port_label")));
        JSpinner portSpnr = new JSpinner(m_portModel);
        portPanel.add(portSpnr);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(protoPanel, BorderLayout.NORTH);
        panel.add(portPanel, BorderLayout.CENTER);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);

        m_disabledRadBtn.addActionListener(e -> changed());
        // Picking HTTP or HTTPS sets the usual port, 80 or 443; if that changes the value, the
        // spinner's own listener also reports a change.
        m_httpRadBtn.addActionListener(e -> { m_portModel.setValue(Integer.valueOf(80)); changed(); });
        m_httpsRadBtn.addActionListener(e -> { m_portModel.setValue(Integer.valueOf(443)); changed(); });
        portSpnr.addChangeListener(e -> changed());
        setEnabledFields(true);
    }

    private void changed() {
        responseHandler.fireChanges();
    }

    /** The stored protocol: 0 disabled, 1 HTTP, 2 HTTPS. */
    public int getProtocol() {
        return m_remoteDb.getInteger(PROTOCOL, VALUE, DEFAULT_PROTOCOL);
    }

    public int getPort() {
        return m_remoteDb.getInteger(PORT, VALUE, DEFAULT_PORT);
    }

    private int selectedProtocol() {
        // Returns HTTP when neither disabled nor HTTPS is selected, which includes the case of no
        // button being selected.
        return m_disabledRadBtn.isSelected() ? 0 : m_httpsRadBtn.isSelected() ? 2 : 1;
    }

    public String validateData() {
        return null;
    }

    public void setEnabledFields(boolean enable) {
        m_disabledRadBtn.setEnabled(enable);
        m_httpRadBtn.setEnabled(enable);
        m_httpsRadBtn.setEnabled(enable);
    }

    /** Stores the settings and gives them to the agent's devices that use the defaults. */
    public void commitChanges() {
        // The values are read into final locals so that the thread below uses this commit's
        // values, not later edits.
        final int protocol = selectedProtocol();
        final int port = m_portModel.getNumber().intValue();
        m_remoteDb.setInteger(PROTOCOL, VALUE, protocol);
        m_remoteDb.setInteger(PORT, VALUE, port);
        // The edited subtree goes back to the handler under the same "WebAgent" key it was read
        // from.
        responseHandler.setConfigData(m_remoteDb, DEVICE_ACCESS_WEBAGENT);
        Thread t = new Thread("SetDefaultWebAgentThread") {
            public void run() {
                StorableList devices = InterconnectDevice.getInterconnectDevicesByAgentAddress(agent.getAddress());
                for (int i = 0; i < devices.size(); i++) {
                    InterconnectDevice icdev = (InterconnectDevice) devices.get(i);
                    try {
                        // Only devices flagged to use the default web agent settings are updated;
                        // the others keep their own settings.
                        if (icdev.getUseDefaultWebAgentSettings())
                            m_compMgr.setDefaultWebAgentSettings(icdev.getDbid(), protocol, port);
                    } catch (RemoteException re) {
                        DM_ClientComp.trace(4, "DeviceManagerClient::WebAgentHandlerObject: " + re.getMessage());
                    }
                }
            }
        };
        // As a daemon thread, the device updates never keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }
}
