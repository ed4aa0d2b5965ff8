/*
 * Shows a device's ports in an editable table and writes changed friendly names to the device
 * manager. The table model holds the edited names, and this panel listens to its friendly-name
 * editor: when editing stops with a change and the user has the device-manager permission, Apply
 * and Reset become enabled. Reset reloads the table from the ports. Apply sets the wait cursor and
 * starts a background thread that sends one call per changed port, asking the user on each failure
 * whether to go on. It then disables both buttons and restores the cursor on the event thread.
 */
package com.hp.nis.devmgr.client;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

/**
 * Panel for editing the friendly names of a device's ports
 */
public class PortNamesPanel extends JPanel implements CellEditorListener
{
    public static final String PORTNAMES_HELP_ID = "dm_portnames";
    public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");

    /**
     * Static permission id, overwritten by every constructor call from the resource-named
     * permission; checkPermission on it decides both editability and button enabling.
     */
    public static long s_DevManagerPortNamesPermision;

    protected HelpButton m_helpAction;

    /**
     * A little panel that holds our apply/reset/close/help buttons.
     */
    protected JPanel m_buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    protected DM_Interface m_devMgr;

    // our main interconnect device
    protected InterconnectDevice m_icdev;

    // topmost frame - use to disable component and set new cursor
    protected JFrame m_appWindow;

    private boolean m_changedOccurred = false; 

    /**
     * Apply Action instance variable
     */
    protected ApplyAction m_applyAction;

    /**
     * Reset Action instance variable
     */
    protected ResetAction m_resetAction;

    private NewUserListener m_newUserListener;
    private LocalEventServer m_evSvr;

    private JTable m_portTable;
    private PortNamesTableModel m_tblModel;

    private Tracer m_trc;

    protected FocusListener m_focusListener;

    /**
     * appWindow must be a DevFrame, because its close action is fetched through a cast below; any
     * other JFrame makes construction fail with a ClassCastException.
     */
    public PortNamesPanel(DM_Interface devMgr, InterconnectDevice icdev, JFrame appWindow)
    {
        super( new BorderLayout());
        m_trc = DM_ClientComp.getTracer();
        s_DevManagerPortNamesPermision = UserLookupClass.getPermission(PortNamesPanel.res.getString("PERMISSION_TO_DEVICE_MANAGER"));
        m_icdev = icdev;
        m_appWindow = appWindow;
        m_devMgr = devMgr;

        m_applyAction = new ApplyAction();
        m_resetAction = new ResetAction();
        m_helpAction = new HelpButton();

        // Read once here: without this permission the friendly-name column is never editable, so
        // editingStopped never has a change to report.
        boolean ok2Modify = com.hp.nis.usermgr.UserLookupClass.checkPermission(s_DevManagerPortNamesPermision);
        m_tblModel = new PortNamesTableModel(icdev, ok2Modify);
        m_portTable = new JTable(m_tblModel);
        // setTable installs the friendly-name column's cell editor, so it has to run before the
        // listener is attached to that editor on the next lines.
        m_tblModel.setTable(m_portTable);
        TableColumn tcolumn = m_portTable.getColumnModel().getColumn(PortNamesTableModel.IDX_PORT_FNAME);
        // Registers this panel for editingStopped from the friendly-name editor, which is the only
        // path that turns on Apply and Reset.
        tcolumn.getCellEditor().addCellEditorListener(this);
        JScrollPane jsp = new JScrollPane(m_portTable);
        jsp.setBorder(BorderFactory.createEmptyBorder());

    // we need a panel to add our buttons to
    m_buttonPanel.add(new JButton(m_applyAction));
        m_buttonPanel.add(new JButton(m_resetAction));
    m_buttonPanel.add(new JButton(((DevFrame)m_appWindow).getCloseAction()));
    m_buttonPanel.add(new JButton(m_helpAction));

        this.add(m_buttonPanel, BorderLayout.SOUTH);
        this.add(jsp, BorderLayout.CENTER);

        // Looks up the client event server from the component manager and subscribes to "UserMgr"
        // events; removeListeners undoes this, and dispose does not.
        m_evSvr = (LocalEventServer) DM_ClientComp.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
        m_newUserListener = new NewUserListener();
        m_evSvr.addListener("UserMgr", m_newUserListener);
    }

    /**
     * Handles help context - you can add this to any class that uses help.dat to
     * get your extended help to work as planned.
     */
    protected void showHelpContext()
    {
    DM_ClientComp.showHelpContext(m_appWindow, PORTNAMES_HELP_ID);
    }

    /**
     * Unregisters the "UserMgr" listener added by the constructor; call it before dispose, which
     * clears m_newUserListener.
     */
    public void removeListeners()
    {
        m_evSvr.removeListener( "UserMgr", m_newUserListener );
    }

    /**
     * Empties the panel and drops its references; the cell-editor listener is removed through
     * m_portTable, so that field must still be set when this runs.
     */
    public void dispose()
    {
        m_buttonPanel.removeAll();
        this.removeAll();
            m_tblModel = null;
        m_appWindow = null;
        m_helpAction = null;
        m_applyAction = null;
        m_resetAction = null;
        m_focusListener = null;
        m_newUserListener = null;
            TableColumn tcolumn = m_portTable.getColumnModel().getColumn(PortNamesTableModel.IDX_PORT_FNAME);
            tcolumn.getCellEditor().removeCellEditorListener(this);
        m_portTable = null;
    }

    /**
     * Reset button action handler: discards the edits made in the table
     */
    private class ResetAction extends AbstractAction
    {
        public ResetAction()
        {
            super(DM_ClientComp.res.getString("reset_btn_name"));
            this.setEnabled(false);
        }
        /**
         * Disables both buttons before cancelChanges refills every row from its Port and clears
         * the model's change flag, so no pending edit is left to apply.
         */
        public void actionPerformed(ActionEvent e)
        {
            this.setEnabled(false);
            m_applyAction.setEnabled(false);
            m_tblModel.cancelChanges();
        }
    }

    /**
     * Apply button action handler: writes the changed names in a background thread
     */
    private class ApplyAction extends AbstractAction
    {
        public ApplyAction()
        {
            super(DM_ClientComp.res.getString("apply_btn_name"));
            this.setEnabled(false);
        }

        /**
         * Only the cursor changes here; the table stays editable while ApplyThread runs on its own
         * thread, away from the event thread.
         */
        public void actionPerformed(ActionEvent e)
        {

            disablePanel();

            ApplyThread applyThr = new ApplyThread();
            applyThr.start();
        }
    }

    /**
     * Method to disable the panel.
     * Set the cursor to the hourglass while the changes are being applied
     */
    public void disablePanel()
    {
        m_appWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Method to enable the panel
     */
    public void enablePanel()
    {
        m_appWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    // ---- Methods required by CellEditorListener
    public void editingCanceled(ChangeEvent ce)
    {
    }

    /**
     * Called when a cell edit is committed, after the model's setValueAt may have set its change
     * flag. Buttons are only ever enabled here, never disabled, so a later edit back to the old
     * value leaves them on.
     */
    public void editingStopped(ChangeEvent ce)
    {
            m_trc.trace(8, "editingStopped:: entered");
            if(m_tblModel.getIsChanged())
            {
                m_trc.trace(8, "editingStopped:: Table contents have changed");

                // Activate Apply and Reset buttons
                if(com.hp.nis.usermgr.UserLookupClass.checkPermission(s_DevManagerPortNamesPermision))
                {
                    m_applyAction.setEnabled(true);
                    m_resetAction.setEnabled(true);
                }
            }
    }
    // ---- End of Methods required by CellEditorListener

    private class ApplyThread extends Thread
    {
                /**
                 * optn keeps the button chosen in the last error dialog; errmsg and errtitle
                 * describe the last failed call. All three are written on the event thread inside
                 * invokeAndWait and read here afterwards.
                 */
                private int optn = -1;
                private String errmsg;
                private String errtitle;

        /**
         * Walks the table rows in order and sends one setFriendlyPortName call per row whose cell
         * text differs from the Port's stored friendly name. A failure shows an OK/Cancel error
         * dialog, where Cancel stops the walk and OK moves on to the next port. The buttons are
         * disabled and the cursor restored in every case.
         */
        public void run()
        {
            Dbid dev_dbid = m_icdev.getDbid();

                        // The new friendly names are taken from the table model rather than from
                        // the ports held in the interconnect device.

                        int nports = m_tblModel.getRowCount();
                        for (int i = 0; i < nports; i++)
                        {
                Port aport = (Port) m_tblModel.getObjectForRow(i);
                String pfname = (String) m_tblModel.getValueAt(i, PortNamesTableModel.IDX_PORT_FNAME);
                String pname = aport.getPortFriendlyName();
                // A row with neither a stored nor an edited name is skipped. A null stored name
                // counts as "", so for example stored null and cell "uplink" is sent, while stored
                // "uplink" and cell "uplink" is not.
                if ((pname != null) || (pfname != null))
                {
                                        // this handles the case of creating a new friendly name, or deleting an old one. In either case
                                        // the string in the table model will not match the one in our in-memory representation of the
                                        // interconnect device!
                                        if (pname == null)
                        {
                            pname = "";
                        }
                        if (!pname.equals(pfname))
                        {
                                                m_trc.trace(8,"PortNamesPanel:: setting port name to = '" + pname + "' on port " + aport.getIfIndex());
                                                Dbid port_dbid = aport.getDbid();

                        // A failed host lookup is ignored, and the call goes ahead with a null
                        // host name.
                        String hostName = null;
                        try
                        {
                            hostName = JCoreFramework.getLocalHost().getHostName();
                        }
                        catch (Exception e) {}
                        String username = com.hp.nis.usermgr.UserLookupClass.getCurrentUser();
                        try
                        {

                                                   // Cleared before each call, so a dialog appears only
                                                   // for the port whose own call just failed, not for
                                                   // an earlier error.
                                                   errmsg = null;
                                                   m_devMgr.setFriendlyPortName(dev_dbid, port_dbid, pfname, username, hostName);
                        }
                        catch (RemoteException re)
                        {
                            errmsg = DM_ClientComp.res.getString("rmi_comm_error_message");
                            errtitle = DM_ClientComp.res.getString("comm_error_title");
                            m_trc.stackTrace(4, "DevMgr PortNamesPanel::ApplyThread:", re);
                        }

                        catch (java.io.IOException ioe)
                        {
                            errmsg = ioe.getMessage();
                            errtitle = DM_ClientComp.res.getString("comm_error_title");
                            m_trc.stackTrace(4, "DevMgr PortNamesPanel::ApplyThread:", ioe);
                        }
                        catch (Exception ex) 
                        {
                            errmsg = ex.getMessage();
                            errtitle = "Unexpected Exception in setFriendlyPortName()!";
                            m_trc.stackTrace(4, "DevMgr PortNamesPanel::ApplyThread:", ex);
                        }
                        if (errmsg != null)
                        {
                            try
                            {
                                 // The dialog is built on the event thread, and invokeAndWait
                                 // blocks this thread until the user answers, so optn holds that
                                 // answer on the next line.
                                 SwingUtilities.invokeAndWait(new Runnable()
                                             {
                                                     public void run()
                                                     {
                                                            optn = JOptionPane.showConfirmDialog(m_appWindow, errmsg, errtitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE );

                                                     }
                                             }
                                 );
                                                m_trc.trace(8, "PortNamesPanel:: optn returned = " + optn);
                             }
                             catch (InterruptedException e)
                             {
                                                 m_trc.trace(4, "DevMgr PortNamesPanel::ApplyThread:" + e.getMessage() );
                             }
                             catch (InvocationTargetException e)
                             {
                                                 m_trc.trace(4, "DevMgr PortNamesPanel::ApplyThread:" + e.getTargetException() );
                             }
                                                // Only Cancel ends the loop; OK, closing the dialog,
                                                // or an interrupted or failed dialog call leave optn
                                                // at an earlier value and go on to the next port.
                                                if (optn == JOptionPane.CANCEL_OPTION)
                                                        break;
                            }
                        }
                    }
                }

            // Runs after every port has been tried or the user has cancelled. Both buttons are
            // disabled even if some calls failed, and the table keeps the edited text.
            try
            {
                 SwingUtilities.invokeAndWait(new Runnable()
                             {
                                     public void run()
                                     {
                                             m_applyAction.setEnabled(false);
                                             m_resetAction.setEnabled(false);
                                         enablePanel();
                                     }
                         }
                     );
             }
             catch (InterruptedException ex)
             {
                        m_trc.trace(4, "DevMgr PortNamesPanel::ApplyThread:" + ex.getMessage() );
             }
                catch (InvocationTargetException ex)
                {
                        m_trc.trace(4, "DevMgr PortNamesPanel::ApplyThread:" + ex.getTargetException() );
            }

        }
    }

    /**
     * Help action whose click opens the help context for PORTNAMES_HELP_ID against the application
     * window.
     */
    protected class HelpButton extends AbstractAction implements ActionListener
    {
        public HelpButton()
        {
            super(DM_ClientComp.res.getString("helpBtn_text"));
            this.putValue(Action.SHORT_DESCRIPTION, DM_ClientComp.res.getString("helpBtn_tooltip"));
            this.setEnabled(true);
        }

        public HelpButton(ImageIcon image)
        {
            super(DM_ClientComp.res.getString("helpBtn_text"), image);
            this.putValue(Action.SHORT_DESCRIPTION, DM_ClientComp.res.getString("helpBtn_tooltip"));
            this.setEnabled(true);
        }

        public void actionPerformed(ActionEvent e)
        {
            showHelpContext();
        }
    }

        /**
         * Registered with the event server for "UserMgr" events; processEvent leaves the panel
         * unchanged.
         */
        private class NewUserListener extends LocalEventListener
        {
                public void processEvent( SEvent evt)
                {
                    // nothing to do here
                }
        }

}
