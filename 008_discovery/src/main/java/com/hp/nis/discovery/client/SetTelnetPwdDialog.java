/*
 * Collects a CLI manager user name and password for the selected devices and stores them in each
 * device model on a background thread. createTextFields makes field 0 a fixed-width text field and
 * field 1 a password field. handleOk reads both values without validating them, starts a daemon
 * SetTelnetPwdThread and closes the dialog at once.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.gui.FixedWidthPasswordField;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SetTelnetPwdDialog extends MultiDevicePasswordWin {
	public static final String SETTELNET_HELP_ID = "disco_telnetpassword";

    protected static final int MAX_TEXT_LENGTH = 16;
    protected static final int UNAME_INDEX = 0;
	protected static final int PWD_INDEX = 1;

    protected TextFieldFocusListener[] m_textListeners;

    public SetTelnetPwdDialog(Frame appwin, Object[] data) {
        super(	appwin,
				DiscoClientComponent.res.getString("settelnettitle"),
				2,
				data
			);
		       
    }

    public void createTextFields() {
        m_fields = new Vector<>();

        m_textListeners = new TextFieldFocusListener[m_numFields];

        for (int i = 0; i < m_numFields; i++) {
			
            JTextField fwd;
			// Only the password slot gets a FixedWidthPasswordField; handleOk depends on this when
			// it casts that field to JPasswordField.
			if (i == PWD_INDEX) {
				fwd = new FixedWidthPasswordField (50);				
			} else {
				fwd = new FixedWidthTextField(MAX_TEXT_LENGTH);
	        }
            m_textListeners[i] = new TextFieldFocusListener();
            fwd.addFocusListener(m_textListeners[i]);
            fwd.addActionListener(new OkAction());
            m_fields.add(fwd);
        }

		
    }

    public String createFieldsBorderTitle() {
        return DiscoClientComponent.res.getString("settelnettitle");
    }

    public JLabel[] createTextFieldLabels() {
        JLabel[] labels =
            {
                new JLabel(DiscoClientComponent.res.getString("telnetuser_prompt")),                
				new JLabel(DiscoClientComponent.res.getString("telnetpwd_prompt"))
            };
        return labels;
    }

    public void handleOk(ActionEvent e) {
	
        // getPassword returns a char array, which is turned into a String for the thread.
        String pwd = new String (((JPasswordField) m_fields.get(PWD_INDEX)).getPassword());
        // The user name is not trimmed, so any surrounding spaces are stored as typed.
        String uname = new String (((JTextField) m_fields.get(UNAME_INDEX)).getText());
        
        (new SetTelnetPwdThread(m_data,uname,pwd)).start();
        // The dialog closes at once; the storing happens afterwards on the thread and reports
        // nothing back here.
        dispose();
            
    }

    public void showHelpContextID() {
        DiscoClientComponent.showHelpContext(this, SETTELNET_HELP_ID);
    }

    private class SetTelnetPwdThread extends Thread {

        private Object[] m_data;
        private String m_pwd;
		private String m_uname;
		
        public SetTelnetPwdThread(Object[] data, String uname, String pwd) {
            super("SetTelnetPwdThread");
            m_data = data;
            m_uname = new String (uname);
            m_pwd = new String (pwd);
            // Daemon, so this worker never holds up JVM shutdown.
            setDaemon(true);
        }
               
        public void run() {
            
            // Each element must be an IcDeviceNavObject. Only the model is stored; no server event
            // is posted for these credentials.
            for (int i = 0; i < m_data.length; i++) {
                IcDeviceNavObject ic = (IcDeviceNavObject) m_data[i];
                InterconnectDevice id = ic.getModel();

                id.getDeviceSecurityInfo().setCliManagerUsername(m_uname);
                id.getDeviceSecurityInfo().setCliManagerPassword(m_pwd);
                id.store();

            }
            
        }

    }

}
