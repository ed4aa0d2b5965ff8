/*
 * Collects a read and a write SNMP community name for the selected devices and applies them on a
 * background thread. handleOk checks both names with CommNmError and shows an error dialog for the
 * first bad one. Only when both pass does it start a daemon SetCommNameThread and close the
 * dialog. The thread stores the names in each device model and then posts a server event carrying
 * the device address, both names and the framework ID.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.devmgr.common.CommNmError;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class SetSNMPDialog extends MultiDevicePasswordWin {
    public static final String SETSNMP_COMMNAMES_HELP_ID = "disco_snmpcommnames";
    protected static final int MAX_TEXT_LENGTH = 16;
    /**
     * Positions of the read and write fields in m_fields; they match the label order in
     * createTextFieldLabels.
     */
    protected static final int READ_INDEX = 0;
    protected static final int WRITE_INDEX = 1;
    protected TextFieldFocusListener[] m_textListeners;

    public SetSNMPDialog(Frame appwin, Object[] data) {
        super(appwin, DiscoClientComponent.res.getString("setsnmptitle"), 2,
            data);
    }

    public void createTextFields() {
        m_fields = new Vector<>();

        m_textListeners = new TextFieldFocusListener[m_numFields];

        for (int i = 0; i < m_numFields; i++) {
            JTextField fwd = new FixedWidthTextField(MAX_TEXT_LENGTH);
            m_textListeners[i] = new TextFieldFocusListener();
            fwd.addFocusListener(m_textListeners[i]);
            // Each field gets its own OkAction, which Swing fires when Enter is pressed in that
            // field.
            fwd.addActionListener(new OkAction());
            m_fields.add(fwd);
        }
    }

    public String createFieldsBorderTitle() {
        return DiscoClientComponent.res.getString("snmpPanel_title");
    }

    public JLabel[] createTextFieldLabels() {
        JLabel[] labels = { new JLabel(DiscoClientComponent.res
            .getString("read_comm_prompt")),
            new JLabel(DiscoClientComponent.res.getString("write_comm_prompt")) };
        return labels;
    }

    public void handleOk(ActionEvent e) {
        CommNmError rComm = new CommNmError(((JTextField) m_fields.get(0))
            .getText().trim());
        CommNmError wComm = new CommNmError(((JTextField) m_fields.get(1))
            .getText().trim());
        boolean error = false;

        // The read name is checked first; if it fails, the write name is never checked, so at most
        // one error dialog appears.
        if (!rComm.isOk()) {
            error = true;
            JOptionPane.showMessageDialog(m_appWindow,
                DiscoClientComponent.res.getString("bad_commname") + " "
                    + ((JTextField) m_fields.get(0)).getText().trim(),
                DiscoClientComponent.res.getString("bad_commanme_title"),
                JOptionPane.ERROR_MESSAGE);
        }

        if (!error) {
            if (!wComm.isOk()) {
                error = true;
                JOptionPane.showMessageDialog(m_appWindow,
                    DiscoClientComponent.res.getString("bad_commname") + " "
                        + ((JTextField) m_fields.get(WRITE_INDEX)).getText()
                            .trim(), DiscoClientComponent.res
                        .getString("bad_commanme_title"),
                    JOptionPane.ERROR_MESSAGE);
            } else {
                error = false;
            }

            // Reached only when both names are valid. After an error dispose is not called, so the
            // dialog stays open for correction.
            if (!error) {
                (new SetCommNameThread(m_data, ((JTextField) m_fields
                    .get(READ_INDEX)).getText().trim(), ((JTextField) m_fields
                    .get(WRITE_INDEX)).getText().trim())).start();
                dispose();
            }
        }
    }

    public void showHelpContextID() {
        DiscoClientComponent.showHelpContext(this, SETSNMP_COMMNAMES_HELP_ID);
    }

    private class SetCommNameThread extends Thread {

        private Object[] m_data;
        private String m_readComm;
        private String m_writeComm;

        public SetCommNameThread(Object[] data, String readComm,
                String writeComm) {
            super("SetCommNameThread");
            m_data = data;
            // Both names were already trimmed in handleOk, so devices receive no surrounding
            // spaces.
            m_readComm = new String(readComm);
            m_writeComm = new String(writeComm);
            // Daemon, so this worker does not keep the JVM alive at exit.
            setDaemon(true);
        }

        public void run() {
            // Fetched once and reused in every device's package.
            long clientID = DiscoClientComponent
                .getCompMgr().getFramework().getFrameworkID();

            // Each element of m_data must be an IcDeviceNavObject; devices are handled in array
            // order.
            for (int i = 0; i < m_data.length; i++) {
                IcDeviceNavObject ic = (IcDeviceNavObject) m_data[i];
                InterconnectDevice id = ic.getModel();

                id.getDeviceSecurityInfo().setReadCommunityName(m_readComm);
                id.getDeviceSecurityInfo().setWriteCommunityName(m_writeComm);
                // The model is stored before the event is posted, so each device's names are
                // persisted first.
                id.store();

                DiscoDevicePackage pkg = new DiscoDevicePackage(id
                    .getIpAddress(), m_writeComm, m_readComm, clientID);

                DiscoClientComponent.getEventServer().postServerEvent(
                    new SEvent(DiscoClientComponent.PCMNNM_COMMNAME_CAT, DiscoClientComponent.PCMNNM_COMMNAME_ID, pkg));
            }

        }

    }

}
