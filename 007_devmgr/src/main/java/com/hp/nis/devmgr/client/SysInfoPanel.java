/*
 * A Swing panel that shows a device's three system-info strings (name, contact, location) and lets
 * a user with the device-manager permission edit them and send them to the device manager.
 * buildData loads a baseline into m_oldValues and the fields, then attaches the panel itself as
 * the document listener, so the first edit sets m_changedOccurred and enables Apply and Reset.
 * Reset writes the baseline back with the listeners detached. Apply snapshots the text on the
 * event thread and sends the trimmed values from ApplyThread. On success the snapshot becomes the
 * new baseline; on failure the old text is restored, and the flag and buttons are then recomputed
 * on the event thread. A "UserMgr" event reloads the fields and re-checks permission;
 * removeListeners must run before dispose, which nulls the fields it uses.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SysInfoPanel extends JPanel implements DocumentListener
{

    /**
     * Sizes both value arrays when a panel is built; the three index constants below must stay
     * under it.
     */
    public static int MAX_VALUES = 3;
    /**
     * Static, so every panel shares the permission id that the latest constructor looked up;
     * enableDefaultFields and NewUserListener check the current user against it.
     */
    public static long s_DevManagerSysInfoPermision;

    public static final Resource res =
        new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
    public static final String SYSINFO_HELP_ID = "dm_sysinfo";

    /**
     * Positions within m_oldValues, ApplyThread's snapshot and the info array passed to buildData.
     */
    protected static int NAME_INDEX     = 0;
    protected static int CONTACT_INDEX  = 1;
    protected static int LOCATION_INDEX = 2;

    protected HelpButton m_helpAction;
    /**
     * True once any edit has happened since the last baseline; the DocumentListener callbacks use
     * it so that only the first edit enables the actions. Reset clears it and ApplyThread
     * recomputes it.
     */
    private boolean m_changedOccurred;

    // Buttons.
    protected JPanel m_buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // Fields.
    protected DM_Interface m_devMgr;
    protected InterconnectDevice m_device;
    protected JFrame m_appWindow;
    protected JLabel m_nameLabel, m_contactLabel, m_locationLabel;
    protected FixedWidthTextField m_nameField, m_contactField, m_locationField;

    // Actions.
    protected ApplyAction m_applyAction;
    protected ResetAction m_resetAction;

    /**
     * The baseline: the values last loaded by buildData or last applied without error, which
     * setFields writes back into the fields.
     */
    protected String[] m_oldValues = new String[MAX_VALUES];
    protected String[] m_newValues = new String[MAX_VALUES];

    /**
     * Set to this at the end of the constructor; every programmatic setText is bracketed by
     * removing and re-adding it so that loading text does not count as a user edit.
     */
    protected DocumentListener m_dListener;
    private NewUserListener  m_newUserListener;
    private LocalEventServer m_evSvr;

    protected FocusListener m_focusListener;
    /**
     * The default of 48 is replaced in the constructor by the width DevMgrUtils derives from the
     * device.
     */
    private int m_sysInfoFieldSize = 48;

    public SysInfoPanel(DM_Interface devMgr, InterconnectDevice dev, JFrame appWin)
    {
        super(new BorderLayout());
        m_changedOccurred = false;

        m_device = dev;
        m_appWindow = appWin;
        m_devMgr = devMgr;
        m_applyAction = new ApplyAction();
        m_resetAction = new ResetAction();
        m_helpAction = new HelpButton();

        m_nameLabel = new JLabel(DM_ClientComp.res.getString("sysNameLabel"),
                                 SwingConstants.LEFT);
        m_contactLabel = new JLabel(DM_ClientComp.res.getString("sysContactLabel"),
                                    SwingConstants.LEFT);
        m_locationLabel = new JLabel(DM_ClientComp.res.getString("sysLocationLabel"),
                                     SwingConstants.LEFT);

        // make the label have a fixed length
        m_nameLabel.setMinimumSize    (new Dimension(100, 21));
        m_nameLabel.setPreferredSize  (new Dimension(100, 21));
        m_nameLabel.setMaximumSize    (new Dimension(100, 21));
        m_contactLabel.setMinimumSize    (new Dimension(100, 21));
        m_contactLabel.setPreferredSize  (new Dimension(100, 21));
        m_contactLabel.setMaximumSize    (new Dimension(100, 21));
        m_locationLabel.setMinimumSize    (new Dimension(100, 21));
        m_locationLabel.setPreferredSize  (new Dimension(100, 21));
        m_locationLabel.setMaximumSize    (new Dimension(100, 21));

        // create a focus listener for the text fields
        m_focusListener = new TextFieldFocusListener();

        // The name field is always 25 columns wide while contact and location take the
        // device-dependent width; all three start disabled until enableDefaultFields or a user
        // event enables them.
        m_nameField = new FixedWidthTextField(25, 21);
        m_nameField.setEnabled(false);
        m_nameField.addFocusListener(m_focusListener);

        m_sysInfoFieldSize = DevMgrUtils.getSystemInfoFieldSize(dev);

        m_contactField = new FixedWidthTextField(m_sysInfoFieldSize, 21);
        m_contactField.setEnabled(false);        
        m_contactField.addFocusListener(m_focusListener);
	
        m_locationField = new FixedWidthTextField(m_sysInfoFieldSize, 21);
        m_locationField.setEnabled(false);
        m_locationField.addFocusListener(m_focusListener);

        // add a listener for the enter key
        m_nameField.addActionListener(m_applyAction);
        m_contactField.addActionListener(m_applyAction);
        m_locationField.addActionListener(m_applyAction);

        // set up our panel with all it's labels ...
        JPanel jp = new JPanel();
        // Two columns, a 10px gutter and a preferred-width column, and three 35px rows; each
        // label/field row goes in column 2 of its own row.
        jp.setLayout(new FormLayout(
                         /*column specifications*/
                         "10px,left:pref",
                         /*row specifications*/
                         "35px, 35px, 35px"
                     ));
        CellConstraints cc = new CellConstraints();

        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(m_nameLabel);
        namePanel.add(m_nameField);
        JPanel contactPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        contactPanel.add(m_contactLabel);
        contactPanel.add(m_contactField);
        JPanel locationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        locationPanel.add(m_locationLabel);
        locationPanel.add(m_locationField);

        jp.add(namePanel, cc.xy(2, 1));
        jp.add(contactPanel, cc.xy(2, 2));
        jp.add(locationPanel, cc.xy(2, 3));

        // The form sits in a borderless scroll pane so the fixed-width fields can scroll when the
        // window is narrower than they are.
        JScrollPane jsp = new JScrollPane();
        jsp.setBorder(BorderFactory.createEmptyBorder());
        jsp.setViewportView(jp);


        // create the buttons ...
        m_buttonPanel.add(new JButton(m_applyAction));
        m_buttonPanel.add(new JButton(m_resetAction));
        // The application window must be a DevFrame, or this cast throws during construction; the
        // close button uses that frame's own action.
        m_buttonPanel.add(new JButton(((DevFrame) m_appWindow).getCloseAction()));
        m_buttonPanel.add(new JButton(m_helpAction));

        // ... and the buttons and fields to the panel
        this.add(m_buttonPanel, BorderLayout.SOUTH);
        this.add(jsp, BorderLayout.NORTH);

        // The client event server comes from the component manager; the listener registered under
        // "UserMgr" here is removed again only by removeListeners.
        m_evSvr = (LocalEventServer)DM_ClientComp.
                  getCompMgr().getInterface("CLIENT_EVENT_SERVER");

        m_newUserListener = new NewUserListener();
        m_evSvr.addListener("UserMgr", m_newUserListener);

        // Document listeners are not attached here; buildData adds them after filling the fields,
        // so the initial load never enables Apply or Reset.
        m_dListener = this;
        this.s_DevManagerSysInfoPermision =
            UserLookupClass.getPermission(res.getString("PERMISSION_TO_DEVICE_MANAGER"));
    }

    protected void showHelpContext()
    {
        DM_ClientComp.showHelpContext(m_appWindow, SYSINFO_HELP_ID);
    }

    /**
     * Undoes every listener the constructor and buildData attached, including the event-server
     * registration. It dereferences the fields, so it has to run before dispose clears them.
     */
    public void removeListeners()
    {
        m_nameField.removeFocusListener(m_focusListener);
        m_contactField.removeFocusListener(m_focusListener);
        m_locationField.removeFocusListener(m_focusListener);
        m_nameField.removeActionListener(m_applyAction);
        m_contactField.removeActionListener(m_applyAction);
        m_locationField.removeActionListener(m_applyAction);
        m_nameField.getDocument().removeDocumentListener(m_dListener);
        m_contactField.getDocument().removeDocumentListener(m_dListener);
        m_locationField.getDocument().removeDocumentListener(m_dListener);
        m_evSvr.removeListener("UserMgr", m_newUserListener);
    }

    /**
     * Only empties the component tree and drops references; it removes no listener, so
     * removeListeners should be called first.
     */
    public void dispose()
    {
        m_buttonPanel.removeAll();
        this.removeAll();

        m_appWindow = null;

        m_newUserListener = null;
        m_focusListener = null;
        m_nameField = null;
        m_contactField = null;
        m_locationField = null;

        m_dListener = null;
        m_applyAction = null;
        m_resetAction = null;
        m_helpAction = null;
    }

    /**
     * Copies the baseline into the fields. Reset, NewUserListener and the ApplyThread error path
     * detach m_dListener before calling it, so the setText calls are not treated as edits.
     */
    protected void setFields()
    {
        m_nameField.setText(this.m_oldValues[this.NAME_INDEX]);
        m_contactField.setText(this.m_oldValues[this.CONTACT_INDEX]);
        m_locationField.setText(this.m_oldValues[this.LOCATION_INDEX]);
    }

    /**
     * Reads entries 0 to 2 of info, so info needs at least three elements. The fields are filled
     * before the listener is attached, which keeps the load from counting as a change.
     */
    public void buildData(String[] info)
    {
        this.m_oldValues[this.NAME_INDEX] = info[this.NAME_INDEX];
        this.m_oldValues[this.CONTACT_INDEX] = info[this.CONTACT_INDEX];
        this.m_oldValues[this.LOCATION_INDEX] = info[this.LOCATION_INDEX];

        this.setFields();

        m_nameField.getDocument().addDocumentListener(this.m_dListener);
        m_contactField.getDocument().addDocumentListener(this.m_dListener);
        m_locationField.getDocument().addDocumentListener(this.m_dListener);
    }

    public void enableDefaultFields()
    {
        // Each field is enabled exactly when the current user holds the permission looked up in
        // the constructor; Apply and Reset are left as they are.
        m_nameField.setEnabled(UserLookupClass.checkPermission(this.s_DevManagerSysInfoPermision));
        m_contactField.setEnabled(UserLookupClass.checkPermission(this.s_DevManagerSysInfoPermision));
        m_locationField.setEnabled(UserLookupClass.checkPermission(this.s_DevManagerSysInfoPermision));
    }

    public void disableFields()
    {
        m_nameField.setEnabled(false);
        m_contactField.setEnabled(false);
        m_locationField.setEnabled(false);
        m_applyAction.setEnabled(false);
        m_resetAction.setEnabled(false);
    }

    /**
     * changedUpdate, insertUpdate and removeUpdate share one rule: the first edit after a baseline
     * sets the flag and enables both actions, and later edits change nothing until Reset or Apply
     * recomputes the flag.
     */
    public void changedUpdate(DocumentEvent e)
    {
        if (!m_changedOccurred)
        {
            m_changedOccurred = true;

            // enable the reset and apply button
            m_applyAction.setEnabled(true);
            m_resetAction.setEnabled(true);
        }
    }

    public void insertUpdate(DocumentEvent e)
    {
        if (!m_changedOccurred)
        {
            m_changedOccurred = true;

            // enable the reset and apply button
            m_applyAction.setEnabled(true);
            m_resetAction.setEnabled(true);
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        if (!m_changedOccurred)
        {
            m_changedOccurred = true;

            // enable the reset and apply button
            m_applyAction.setEnabled(true);
            m_resetAction.setEnabled(true);
        }
    }

    /**
     * Starts disabled and is enabled by the first edit.
     */
    private class ResetAction extends AbstractAction
    {
        public ResetAction()
        {
            super(DM_ClientComp.res.getString("reset_btn_name"));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)
        {
            // remove the listeners so that we don't fire these event when
            // setting the fields
            m_nameField.getDocument().removeDocumentListener(m_dListener);
            m_contactField.getDocument().removeDocumentListener(m_dListener);
            m_locationField.getDocument().removeDocumentListener(m_dListener);

            setFields();

            // add the listeners back on the fields
            m_nameField.getDocument().addDocumentListener(m_dListener);
            m_contactField.getDocument().addDocumentListener(m_dListener);
            m_locationField.getDocument().addDocumentListener(m_dListener);

            m_changedOccurred = false;
            setEnabled(false);
            m_applyAction.setEnabled(false);
        }
    }

    /**
     * Also registered as each field's action listener in the constructor, so pressing Enter in a
     * field runs the same path as the Apply button.
     */
    private class ApplyAction extends AbstractAction
    {
        public ApplyAction()
        {
            super(DM_ClientComp.res.getString("apply_btn_name"));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)
        {
            // disablePanel only shows the wait cursor. Building ApplyThread here, on the event
            // thread, is what makes its field initializer read the text as it was when Apply was
            // pressed.
            disablePanel();

            new ApplyThread().start();
        }
    }

    public void disablePanel()
    {
        m_appWindow.setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
    }

    public void enablePanel()
    {
        m_appWindow.setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
    }

    /**
     * Sends the snapshot over RMI off the event thread. It hands all dialogs, field restoration
     * and button updates back to the event thread with invokeAndWait, so each step finishes before
     * the next one starts.
     */
    private class ApplyThread extends Thread
    {
        // The field text as it was when Apply was pressed, read on the event thread.
        private final String[] m_sentValues = {m_nameField.getText(), m_contactField.getText(),
                                               m_locationField.getText()};

        public void run()
        {
            boolean error = false;
            String hostName = null;
            try
            {
                // A failed host-name lookup is ignored and hostName stays null, which is still
                // passed to the three setter calls.
                hostName = JCoreFramework.getLocalHost().getHostName();
            }
            catch (Exception e)
            {
            }
            String username = UserLookupClass.getCurrentUser();
            // The three setters run in order. If one throws, the later ones are skipped, and the
            // ones already called are not rolled back here.
            try
            {
                // pass in the trimmed values to avoid setting white space on the device
                m_devMgr.setSysName(m_device.getDbid(), m_sentValues[NAME_INDEX].trim(),username, hostName);
                m_devMgr.setSysContact(m_device.getDbid(), m_sentValues[CONTACT_INDEX].trim(),username, hostName);
                m_devMgr.setSysLocation(m_device.getDbid(), m_sentValues[LOCATION_INDEX].trim(),username, hostName);
            }
            catch (RemoteException re)
            {
                // RemoteException is a subclass of IOException, so this handler has to stay ahead
                // of the IOException one; any other IO failure shows the unreachable-device
                // message instead.
                re.printStackTrace();

                try
                {
                    // invokeAndWait blocks this thread until the error dialog is dismissed, so the
                    // fields are restored only after the user has acknowledged it.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            JOptionPane.showMessageDialog(m_appWindow,
                                                          DM_ClientComp.res.getString("rmi_comm_error_message"),
                                                          DM_ClientComp.res.getString("comm_error_title"),
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    DM_ClientComp.trace(4,"DeviceManagerClient::ApplyThread:"
                                        + e.getMessage());
                }
                catch (InvocationTargetException e)
                {
                    DM_ClientComp.trace(4,"DeviceManagerClient::ApplyThread:"
                                        + e.getTargetException());
                }
                // Selects the restore branch below and keeps the Apply and Reset buttons off at
                // the end.
                error = true;
            }
            catch (IOException ioe)
            {
                try
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            JOptionPane.showMessageDialog(m_appWindow,
                                                          DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"),
                                                          DM_ClientComp.res.getString("comm_error_title"),
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    DM_ClientComp.trace(4,"DeviceManagerClient::ApplyThread:"
                                        + e.getMessage());
                }
                catch (InvocationTargetException e)
                {
                    DM_ClientComp.trace(4,"DeviceManagerClient::ApplyThread:"
                                        + e.getTargetException());
                }
                error = true;
            }

            // Detached so that the restore in the error branch does not count as an edit.
            m_nameField.getDocument().removeDocumentListener(m_dListener);
            m_contactField.getDocument().removeDocumentListener(m_dListener);
            m_locationField.getDocument().removeDocumentListener(m_dListener);

            // The baseline becomes the untrimmed snapshot, not the trimmed text that was sent. For
            // example, typing "  Lab 3 " sends "Lab 3", but Reset later brings back "  Lab 3 ".
            if (!error)
            {
                // set the old values so the reset button works
                m_oldValues[NAME_INDEX] = m_sentValues[NAME_INDEX];
                m_oldValues[CONTACT_INDEX] = m_sentValues[CONTACT_INDEX];
                m_oldValues[LOCATION_INDEX] = m_sentValues[LOCATION_INDEX];
            }
            else
            {
                // set the fields back to the previous values
                try
                {
                    // On failure the fields go back to the previous baseline, which also discards
                    // anything typed while the request was running.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            setFields();
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    DM_ClientComp.trace(4,"DeviceManagerClient::ModifyAuthMgrThread:" + e.getMessage());
                }
                catch (InvocationTargetException e)
                {
                    DM_ClientComp.trace(4,"DeviceManagerClient::ModifyAuthMgrThread:" + e.getTargetException());
                }
            }

            m_nameField.getDocument().addDocumentListener(m_dListener);
            m_contactField.getDocument().addDocumentListener(m_dListener);
            m_locationField.getDocument().addDocumentListener(m_dListener);
            // The flag and the buttons are set together on the event thread; text typed after
            // Apply was pressed keeps Apply and Reset enabled.
            final boolean wasError = error;

            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        // After an error the fields hold the baseline, so nothing counts as
                        // changed. After a success, Apply and Reset stay enabled only if the text
                        // now differs from the snapshot; for example, if "A" was sent and the
                        // field now reads "AB", changed is true.
                        boolean changed = !wasError
                            && (!m_nameField.getText().equals(m_sentValues[NAME_INDEX])
                                || !m_contactField.getText().equals(m_sentValues[CONTACT_INDEX])
                                || !m_locationField.getText().equals(m_sentValues[LOCATION_INDEX]));
                        m_changedOccurred = changed;
                        m_applyAction.setEnabled(changed);
                        m_resetAction.setEnabled(changed);
                        // Restores the default cursor, the only panel state that disablePanel
                        // changed.
                        enablePanel();
                    }
                });
            }
            catch (InterruptedException e)
            {
                DM_ClientComp.trace(4,"DeviceManagerClient::ModifyAuthMgrThread:" + e.getMessage());
            }
            catch (InvocationTargetException e)
            {
                DM_ClientComp.trace(4,"DeviceManagerClient::ModifyAuthMgrThread:" + e.getTargetException());
            }
        }
    }

    /**
     * Opens the context help under SYSINFO_HELP_ID in the application window; both constructors
     * set the same text and tooltip and differ only in the icon.
     */
    protected class HelpButton extends AbstractAction implements ActionListener
    {
        public HelpButton()
        {
            super(DM_ClientComp.res.getString("helpBtn_text"));
            putValue(SHORT_DESCRIPTION, DM_ClientComp.res.getString("helpBtn_tooltip"));
            setEnabled(true);
        }

        public HelpButton(ImageIcon image)
        {
            super(DM_ClientComp.res.getString("helpBtn_text"), image);
            putValue(SHORT_DESCRIPTION, DM_ClientComp.res.getString("helpBtn_tooltip"));
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent e)
        {
            showHelpContext();
        }
    }

    /**
     * On a "UserMgr" event it reloads the baseline into the fields, discarding unsaved edits, and
     * re-checks the edit permission for the current user. m_changedOccurred and the Apply and
     * Reset states are left unchanged.
     */
    private class NewUserListener extends LocalEventListener
    {
        public void processEvent(SEvent evt)
        {
            // remove the listeners so that we don't fire these event when
            // setting the fields
            m_nameField.getDocument().removeDocumentListener(m_dListener);
            m_contactField.getDocument().removeDocumentListener(m_dListener);
            m_locationField.getDocument().removeDocumentListener(m_dListener);

            setFields();

            // add the listeners back on the fields
            m_nameField.getDocument().addDocumentListener(m_dListener);
            m_contactField.getDocument().addDocumentListener(m_dListener);
            m_locationField.getDocument().addDocumentListener(m_dListener);

            m_nameField.setEnabled(UserLookupClass.checkPermission(s_DevManagerSysInfoPermision));
            m_contactField.setEnabled(UserLookupClass.checkPermission(s_DevManagerSysInfoPermision));
            m_locationField.setEnabled(UserLookupClass.checkPermission(s_DevManagerSysInfoPermision));
        }
    }
    

}
