/*
 * Shows the authentication managers set on one network device in a table and lets the user add,
 * modify, remove, remove all and retrieve them through the remote DM_Interface. Each action starts
 * a daemon worker thread. The worker runs dialogs and table updates on the Swing event thread with
 * invokeAndWait, disables the panel, and makes the blocking remote call on itself; on success it
 * re-enables the panel and replaces every table row with the Vector the server returns. A
 * RemoteException shows an RMI error, and a VerifierException (add, modify, remove) shows the
 * server's message body. Any other IOException posts an event to the event server and reports the
 * device unreachable; each failure re-enables the panel and leaves the table rows as they were.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.common.VerifierException;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

/**
 * AuthManager Panel Class which is used to display Auth Management functionality
 *
 */
public class AuthMgrPanel extends BaseDevMgrPanel
{
    /**
     * Help topic key handed to DM_ClientComp.showHelpContext when help is asked for on this panel;
     * it is static and not final, so one assignment would change it for every instance.
     */
    private static String AUTHMGR_HELP_ID = "dm_authmgr";

    /**
     * Fixed at construction from the DevMgrUtils device check on the panel's device; both the add
     * and the modify dialog receive it through hideAccesField, so the two dialogs always agree on
     * that field.
     */
    final boolean isColubris;

    /**
     *
     * @param devMgr Remote reference to DevMgr instance on server
     * @param dev InterconnectDevice instance representing the network device
     * whose AuthMgrs are to be managed by this panel
     * @param appWin parent appWindow -- used for dialogs and such
     */
    public AuthMgrPanel(DM_Interface devMgr, InterconnectDevice dev,
                           JFrame appWin)
    {
        // Each panel gives the base class its own new AuthMgrTableModel; the worker threads below
        // fill the table only through tableModel.clearAndSet, never row by row.
        super(devMgr,dev,appWin,new AuthMgrTableModel());

        // A final field must be assigned exactly once on every path, which is why both branches
        // set it; the result is simply the boolean returned by the device check.
        if (DevMgrUtils.isColubrisDev(dev)) {
            isColubris = true;
        } else {
            isColubris = false;
        }
        
    }    // ctor

    /**
     * Opens the panel's help topic with m_appWindow as the parent window, so the help viewer is
     * tied to the application frame passed to the constructor.
     */
    protected void showHelpContext()
    {
        DM_ClientComp.showHelpContext(m_appWindow, AUTHMGR_HELP_ID);
    }


    /**
     * Sets an icon and a tooltip on each of the five toolbar actions (add, delete, modify, delete
     * all, retrieve). Icons come from appRes while tooltips come from DM_ClientComp.res, so a
     * renamed key must be changed in the matching bundle.
     */
    protected void createButtonIcons()
    {
        aButton.putValue(AbstractAction.SMALL_ICON,
                         appRes.getImage("addMgr_icon"));
        dButton.putValue(AbstractAction.SMALL_ICON,
                         appRes.getImage("deleteMgr_icon"));
        mButton.putValue(AbstractAction.SMALL_ICON,
                         appRes.getImage("modifyMgr_icon"));
        daButton.putValue(AbstractAction.SMALL_ICON,
                          appRes.getImage("deleteallMgr_icon"));
        rButton.putValue(AbstractAction.SMALL_ICON,
                         appRes.getImage("retrieveMgr_icon"));
        // Tooltips are set after all icons; the delete action alone uses a Devmgr-specific tooltip
        // key, while the others use the generic button keys.
        aButton.putValue(AbstractAction.SHORT_DESCRIPTION,
                         DM_ClientComp.res.getString("addBtn_tooltip"));
        dButton.putValue(AbstractAction.SHORT_DESCRIPTION,
                         DM_ClientComp.res.getString("deleteBtn_tooltip_Devmgr"));
        mButton.putValue(AbstractAction.SHORT_DESCRIPTION,
                         DM_ClientComp.res.getString("modifyBtn_tooltip"));
        daButton.putValue(AbstractAction.SHORT_DESCRIPTION,
                          DM_ClientComp.res.getString("deleteallBtn_tooltip"));
        rButton.putValue(AbstractAction.SHORT_DESCRIPTION,
                         DM_ClientComp.res.getString("retrieveBtn_tooltip"));
    }

    /**
     * Called by action handler to bring up new dialog
     * to add a new auth manager
     */
    protected void addObject()
    {
        // The dialog and the remote call run on a separate thread so that the Swing event thread,
        // which invoked this from the action handler, is not blocked while the server answers.
        new AddAuthMgrThread().start();
    }

    /*
     * @see BaseDevMgrPanel#enableDefaultButtons()
     */
    public void enableDefaultButtons()
    {
        // Computed once and reused for the add, delete and delete-all actions; the modify and
        // retrieve actions depend only on the user's permission.
        boolean bAreMultipleEntriesAllowed = areMultipleEntriesAllowed();

        // Add needs both the multiple-entry rule and the device-manager permission; the toolbar
        // action and its popup twin always get the same value.
        aButton.setEnabled(bAreMultipleEntriesAllowed &&
                           UserLookupClass.checkPermission(s_DevManagerPermision));

        m_aButtonPop.setEnabled(bAreMultipleEntriesAllowed &&
                                UserLookupClass.checkPermission(s_DevManagerPermision));

        // The modify actions are touched only when exactly one row is selected. With zero or
        // several rows selected they keep whatever state they already had. For example, with two
        // rows selected, delete is set but modify stays unchanged.
        int selCount = m_table.getSelectedRowCount();

        if ( selCount > 0)
        {
            if ( selCount == 1)
            {
                mButton.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
                m_mButtonPop.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
            }

            // Delete follows the same rule as add, so it is disabled for any selection when
            // multiple entries are not allowed.
            dButton.setEnabled(bAreMultipleEntriesAllowed &&
                               UserLookupClass.checkPermission(s_DevManagerPermision));
            m_dButtonPop.setEnabled(bAreMultipleEntriesAllowed &&
                                    UserLookupClass.checkPermission(s_DevManagerPermision));
        }
        // Delete-all is only ever switched here when the table has rows; an empty table leaves it
        // as tableChanged last set it.
        if ( m_table.getRowCount() > 0)
        {
            daButton.setEnabled(bAreMultipleEntriesAllowed &&
                                UserLookupClass.checkPermission(s_DevManagerPermision));
            m_daButtonPop.setEnabled(bAreMultipleEntriesAllowed &&
                                     UserLookupClass.checkPermission(s_DevManagerPermision));
        }
        
        // On the policy-manager tab the retrieve actions are not touched at all, so they keep
        // their prior state there.
        if(!m_isPolicyMgrTab)
        {
            rButton.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
            m_rButtonPop.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
        }    
    }

    /*
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e)
    {
        // Only the delete-all actions react to model changes. Any change that empties the table
        // turns them off without checking permission; otherwise they follow the multiple-entry
        // rule and the permission, like enableDefaultButtons.
        int rowCount = m_table.getRowCount();

        if ( rowCount == 0) // means any table deletion case
        {
            daButton.setEnabled(false);
            m_daButtonPop.setEnabled(false);
        }
        else
        {
            boolean bAreMultipleEntriesAllowed = areMultipleEntriesAllowed();

            daButton.setEnabled(bAreMultipleEntriesAllowed &&
                                UserLookupClass.checkPermission(s_DevManagerPermision));
            m_daButtonPop.setEnabled(bAreMultipleEntriesAllowed &&
                                     UserLookupClass.checkPermission(s_DevManagerPermision));
        }
    }

    /**
     * Worker for adding one manager. It shows the add dialog, sends the input to the server, and
     * then loads the server's returned list into the table. The dialog is held in a field so the
     * anonymous Runnables can reach it.
     */
    private class AddAuthMgrThread extends Thread
    {
        private AddAuthMgrDialog addD;
        private Vector tempList = null;
        private AuthMgr mgr = null;
        private int count;

        public AddAuthMgrThread()
        {
            super("AddAuthMgrThread");
            // As a daemon, a thread still waiting on a dialog or a remote call does not keep the
            // JVM running once the rest of the application has ended.
            setDaemon(true);
        }

        public void run()
        {
            // The dialog object is built on this worker thread; only showing it is moved onto the
            // event thread below.
            addD = new AddAuthMgrDialog( m_appWindow,
                                         appRes.getString( "add_authmgr_title"),
                                         true, "");
            // Must be called before the dialog is shown so the field's visibility is already
            // decided when it appears.
            addD.hideAccesField(isColubris);
            try
            {
                // The code relies on showCentered returning only after the dialog is closed,
                // because canceled() and getInput() are read right after invokeAndWait returns.
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        addD.showCentered();
                    }
                });
            }
            catch (InterruptedException e)
            {
                // Interruption or an exception inside the dialog is only traced at level 4; the
                // thread still goes on to check canceled() as if the dialog had closed normally.
                DM_ClientComp.trace(4,
                                    "DeviceManagerClient::AddAuthMgrThread:" +
                                    e.getMessage());
            }
            catch (java.lang.reflect.InvocationTargetException e)
            {
                DM_ClientComp.trace(4,
                                    "DeviceManagerClient::AddAuthMgrThread:" +
                                    e.getTargetException());
            }

            // A cancelled dialog ends the thread here, with the panel never disabled and nothing
            // sent to the server.
            if (!addD.canceled())
            {
                try
                {
                    // The panel is disabled before the remote call so the user cannot start
                    // another action on the same table while this one is pending. Each exit path
                    // below re-enables it on the event thread.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            disablePanel();
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::AddAuthMgrThread:" +
                                        e.getMessage());
                }
                catch (java.lang.reflect.InvocationTargetException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::AddAuthMgrThread:" +
                                        e.getTargetException());
                }

                // The dialog's input is cast to AuthMgr, so getInput must return an AuthMgr or
                // this thread fails with a ClassCastException.
                mgr = (AuthMgr)addD.getInput();

                // If the local host lookup throws, the exception is swallowed and a null hostName
                // is passed on to the server with the username.
                String hostName = null;
                try
                {
                    hostName = JCoreFramework.getLocalHost().getHostName();
                }
                catch (Exception ex)
                {

                }

                String username = UserLookupClass.getCurrentUser();

                // RemoteException is itself an IOException, so its catch must come before the
                // IOException catch or RMI failures would be reported as an unreachable device. On
                // success the returned Vector later replaces the whole table.
                try
                {
                    //set auth manager to server
                    tempList = m_devMgr.setAuthMgr(mgr,m_device.getDbid(),username,hostName);
                }
                catch (RemoteException re)
                {
                    // After printing the trace, the error dialog and enablePanel run as one
                    // event-thread task. The return then skips the table update, so the rows shown
                    // before the add remain.
                    re.printStackTrace();
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                JOptionPane.showMessageDialog(m_appWindow,
                                                              DM_ClientComp.res.getString("rmi_comm_error_message"),
                                                              DM_ClientComp.res.getString("comm_error_title"),
                                                              JOptionPane.ERROR_MESSAGE);
                                enablePanel();
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::AddAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::AddAuthMgrThread:" +
                                            e.getTargetException());
                    }
                    return;
                }
                catch (VerifierException ve)
                {
                    // Copied to a final local so the anonymous Runnable can capture it; the
                    // server-supplied body is shown as the message text without change.
                    final String s = ve.getBody();
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                JOptionPane.showMessageDialog(m_appWindow,
                                                              s,
                                                              DM_ClientComp.res.getString("add_authmgr_error_title"),
                                                              JOptionPane.ERROR_MESSAGE);
                                enablePanel();
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::AddAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::AddAuthMgrThread:" +
                                            e.getTargetException());
                    }
                    return;
                }
                catch (IOException ioe)
                {
                    StringBuffer error = new StringBuffer();
                    
                    error.append(DM_ClientComp.res.getString("app_event_mgrs_add"));
                    error.append(" "+m_device.getIpAddress());
                    error.append(" "+DM_ClientComp.res.getString("app_event_timeout"));
                    
                    // Post the event to the event server showing the error
                    DM_ClientComp.getEventServer().postServerEvent(
                    new SEvent("DeviceManager", 
                               64L, 
                               error.toString()));
                    
                    // The event is posted before the user sees the dialog, so it is recorded even
                    // if the user leaves the dialog open.
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                JOptionPane.showMessageDialog(m_appWindow,
                                                              DM_ClientComp.res.getString("unreachable_comm_error"),
                                                              DM_ClientComp.res.getString("comm_error_title"),
                                                              JOptionPane.ERROR_MESSAGE);
                                enablePanel();
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::AddAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::AddAuthMgrThread:" +
                                            e.getTargetException());
                    }
                    return;
                }

                // Re-enabling and reloading happen in a single event-thread task, so the buttons
                // that enablePanel restores already see the new rows.
                try
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            enablePanel();
                            tableModel.clearAndSet(tempList);
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::AddAuthMgrThread:" +
                                        e.getMessage());
                }
                catch (java.lang.reflect.InvocationTargetException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::AddAuthMgrThread:" +
                                        e.getTargetException());
                }
            }

        }
    }

    /**
     * Called by action handler when 'remove auth mgrs'
     * clicked.
     */
    protected void removeObject()
    {
        // Selection counts and row objects are read inside the worker, not here, so what is
        // removed is what is selected when the thread runs.
        new RemoveAuthMgrThread().start();
    }

    private class RemoveAuthMgrThread extends Thread
    {
        /**
         * Written by the confirm dialog on the event thread and read by this worker after
         * invokeAndWait returns; it starts at 0, which is the value of JOptionPane.YES_OPTION.
         */
        private int retVal;
        /**
         * Collects the AuthMgr objects behind the selected rows; a new thread, and so a new empty
         * Vector, is made for each remove action.
         */
        private Vector tempAuthMgrs = new Vector();
        private Vector newList;

        public RemoveAuthMgrThread()
        {
            super("RemoveAuthMgrThread");
            setDaemon(true);
        }

        public void run()
        {
            // Both counts are taken once, before any dialog, and decide which confirmation text is
            // shown.
            final int selCount = m_table.getSelectedRowCount();
            final int rowCount = m_table.getRowCount();
            
            // With nothing selected the thread ends at once, with no dialog and no server call.
            if (selCount >= 1)
            {
                // When every row is selected, including the removeAllObjects path, the delete-all
                // message with a warning icon and its own title is used. For example, three of
                // three rows gives this dialog, while two of three gives the plain one.
                if (selCount == rowCount)
                {
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                retVal = JOptionPane.showConfirmDialog(m_appWindow,
                                                          DM_ClientComp.res.getString(
                                    "am_confirm_deleteall_message"),
                                                              DM_ClientComp.res.getString(
                                    "am_confirm_deleteall_title"),
                                                              JOptionPane.YES_NO_OPTION,
                                                              JOptionPane.WARNING_MESSAGE);
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RemoveAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                    }
                }
                else
                {
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                retVal = JOptionPane.showConfirmDialog(m_appWindow,
                                    DM_ClientComp.res.getString("am_confirm_delete_message"),
                                    "Select an Option",
                                    JOptionPane.YES_NO_OPTION);
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RemoveAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RemoveAuthMgrThread:" +
                                            e.getTargetException());
                    }
                }

                // Yes removes the rows and No clears the selection. Closing the dialog returns a
                // value matched by neither case, so it falls to default and does nothing. The No
                // case has no break and runs into default, which only breaks.
                switch (retVal)
                {
                    case JOptionPane.YES_OPTION:
                    try
                    {
                        // Disabled before the selection is read and the server is called, so the
                        // selection cannot be changed through the panel while the removal is
                        // pending.
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                disablePanel();
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RemoveAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RemoveAuthMgrThread:" +
                                            e.getTargetException());
                    }

                    // Rows are mapped to model objects by their indexes at this moment; the list
                    // sent to the server holds objects, not row numbers.
                    int[] selectedRows = m_table.getSelectedRows();

                    for (int i=0;i<selectedRows.length;i++)
                    {
                        tempAuthMgrs.add( (AuthMgr)tableModel.getObjectForRow(
                            selectedRows[i]));
                    }

                    // As in the add path, a failed host lookup leaves hostName null and the call
                    // still goes ahead.
                    String hostName = null;
                    try
                    {
                        hostName = JCoreFramework.getLocalHost().getHostName();
                    }
                    catch (Exception ex)
                    {

                    }

                    String username = UserLookupClass.getCurrentUser();

                    try
                    {
                        // The server gets all selected managers in one call and returns the list
                        // that replaces the table on success.
                        newList = m_devMgr.removeAuthMgrs(tempAuthMgrs,m_device.getDbid(),username,hostName);
                    }
                    catch (RemoteException re)
                    {
                        // On an RMI failure nothing is removed from the table; only the error
                        // dialog is shown and the panel re-enabled.
                        re.printStackTrace();
                        try
                        {
                            SwingUtilities.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(m_appWindow,
                                                                  DM_ClientComp.res.getString("rmi_comm_error_message"),
                                                                  DM_ClientComp.res.getString("comm_error_title"),
                                                                  JOptionPane.ERROR_MESSAGE);
                                    enablePanel();
                                }
                            });
                        }
                        catch (InterruptedException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::RemoveAuthMgrThread:" +
                                                e.getMessage());
                        }
                        catch (java.lang.reflect.InvocationTargetException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::RemoveAuthMgrThread:" +
                                                e.getTargetException());
                        }
                        return;
                    }
                    catch (VerifierException ve)
                    {
                        // The verifier's message body is shown under the remove-specific error
                        // title.
                        final String s = ve.getBody();
                        try
                        {
                            SwingUtilities.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(m_appWindow,
                                                                  s,
                                                                  DM_ClientComp.res.getString("remove_authmgr_error_title"),
                                                                  JOptionPane.ERROR_MESSAGE);
                                    enablePanel();
                                }
                            });
                        }
                        catch (InterruptedException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::RemoveAuthMgrThread:" +
                                                e.getMessage());
                        }
                        catch (java.lang.reflect.InvocationTargetException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::RemoveAuthMgrThread:" +
                                                e.getTargetException());
                        }
                        return;
                    }
                    catch (IOException ioe)
                    {
                        StringBuffer error = new StringBuffer();
                    
                        error.append(DM_ClientComp.res.getString("app_event_mgrs_remove"));
                        error.append(" "+m_device.getIpAddress());
                        error.append(" "+DM_ClientComp.res.getString("app_event_timeout"));
                    
                        // Post the event to the event server showing the error
                        DM_ClientComp.getEventServer().postServerEvent(
                            new SEvent("DeviceManager",
                                       64L,
                                       error.toString()));
                        
                        
                        try
                        {
                            SwingUtilities.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(m_appWindow,
                                                                  DM_ClientComp.res.getString(
                                        "unreachable_comm_error"),
                                                                  DM_ClientComp.res.getString(
                                        "comm_error_title"),
                                                                  JOptionPane.ERROR_MESSAGE);
                                    enablePanel();
                                }
                            });
                        }
                        catch (InterruptedException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::RemoveAuthMgrThread:" +
                                                e.getMessage());
                        }
                        catch (java.lang.reflect.InvocationTargetException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::RemoveAuthMgrThread:" +
                                                e.getTargetException());
                        }
                        return;
                    }

                    // On success the table is rebuilt from newList rather than by deleting the
                    // selected rows locally.
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                enablePanel();
                                tableModel.clearAndSet(newList);
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RemoveAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RemoveAuthMgrThread:" +
                                            e.getTargetException());
                    }
                    break;

                    // Declining only clears the selection; the panel was never disabled, so no
                    // enablePanel call is needed.
                    case JOptionPane.NO_OPTION:
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                m_table.clearSelection();
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RemoveAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RemoveAuthMgrThread:" +
                                            e.getTargetException());
                    }

                    default: break;
                }
            }
        }
    }

    /**
     * Called by action handler when 'remove all' clicked.
     * Differs from removeObject in that removeObject removes the selected
     * rows; removeAllObject removes all the objects in the table.
     */
    protected void removeAllObjects()
    {
        // Selecting every row makes RemoveAuthMgrThread find the selected count equal to the row
        // count, so the delete-all confirmation is used. On an empty table both counts are 0 and
        // nothing happens.
        m_table.selectAll();
        removeObject();
    }

    /**
     * Called by action handler when 'retrieve auth mgrs'
     * clicked.
     */
    public void retrieveObjects(boolean showConfirm) throws IOException
    {
        // The IOException in the signature is never thrown here; the thread reports its own
        // failures through dialogs and the event server.
        new RetrieveAuthMgrThread(showConfirm).start();
    }

    private class RetrieveAuthMgrThread extends Thread
    {
        /**
         * Filled by getAuthMgrs and given to clearAndSet only after a successful call.
         */
        private Vector tempAmList = null;
        /**
         * Stays at its default 0 when no confirmation is asked for; since 0 is
         * JOptionPane.YES_OPTION, the switch below then fetches without prompting.
         */
        private int    retVal;
        private boolean m_confirm;

        public RetrieveAuthMgrThread(boolean conf)
        {
            super("RetrieveAuthMgrThread");
            setDaemon(true);
            m_confirm = conf;
        }

        public void run()
        {
            // Only when confirmation was requested is the user asked. No or closing the dialog
            // sets retVal to a value that falls to default, so nothing is fetched.
            if ( m_confirm)
            {
                try
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            retVal = JOptionPane.showConfirmDialog(m_appWindow,
                                       DM_ClientComp.res.getString(
                                "am_confirm_retrieve_message"),
                                           "Select an Option",
                                           JOptionPane.YES_NO_OPTION);
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                        e.getMessage());
                }
                catch (java.lang.reflect.InvocationTargetException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                        e.getTargetException());
                }
            }

            // Yes, or no confirmation at all, disables the panel, fetches and reloads the table;
            // any other answer ends the thread without changing anything.
            switch( retVal)
            {
                case JOptionPane.YES_OPTION:
                try
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            disablePanel();
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                        e.getMessage());
                }
                catch (java.lang.reflect.InvocationTargetException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                        e.getTargetException());
                }

                // Only RemoteException and IOException are handled here, since getAuthMgrs is a
                // read with no verifier step in this code.
                try
                {
                    // throws IOException
                    tempAmList = m_devMgr.getAuthMgrs(m_device.getDbid());
                }
                catch (RemoteException re)
                {
                    // The rows already shown stay in place when the fetch fails over RMI.
                    re.printStackTrace();
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                JOptionPane.showMessageDialog(m_appWindow,
                                                              DM_ClientComp.res.getString("rmi_comm_error_message"),
                                                              DM_ClientComp.res.getString("comm_error_title"),
                                                              JOptionPane.ERROR_MESSAGE);
                                enablePanel();
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                            e.getTargetException());
                    }
                    return;
                }
                catch (IOException ioe)
                {
                    // The event text is the localized retrieve phrase, the device IP and the
                    // timeout phrase, each separated by a space.
                    StringBuffer error = new StringBuffer();
                    
                    error.append(DM_ClientComp.res.getString("app_event_mgrs_retrieve"));
                    error.append(" "+m_device.getIpAddress());
                    error.append(" "+DM_ClientComp.res.getString("app_event_timeout"));
                    
                    // Post the event to the event server showing the error
                    DM_ClientComp.getEventServer().postServerEvent(
                    new SEvent("DeviceManager", 
                               64L, 
                               error.toString()));
                    
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                JOptionPane.showMessageDialog(m_appWindow,
                                                              DM_ClientComp.res.getString(
                                    "unreachable_comm_error"),
                                                              DM_ClientComp.res.getString(
                                    "comm_error_title"),
                                                              JOptionPane.ERROR_MESSAGE);
                                enablePanel();
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                            e.getTargetException());
                    }
                    return;
                }
                // enablePanel runs before clearAndSet in the same event-thread task, as in the add
                // and remove paths.
                try
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            enablePanel();
                            tableModel.clearAndSet(tempAmList);
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                        e.getMessage());
                }
                catch (java.lang.reflect.InvocationTargetException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::RetrieveAuthMgrThread:" +
                                        e.getTargetException());
                }
                break;

                default: break;
            }
        }
    }

    /**
     * Unlike add and remove, modify checks the permission again itself, so a call from an enabled
     * button still does nothing without the right.
     */
    protected void modifyObject()
    {
        if ( UserLookupClass.checkPermission(s_DevManagerPermision))
            new ModifyAuthMgrThread().start();
    }

    /**
     * Worker for editing the one selected manager. It shows the modify dialog seeded with the
     * current entry, then sends the old and the new entry to the server.
     */
    private class ModifyAuthMgrThread extends Thread
    {
        private AuthMgr newAm = null;
        private AuthMgr oldAm;
        private Vector tempAmList;
        private ModifyAuthMgrDialog modD;

        public ModifyAuthMgrThread()
        {
            super("ModifyAuthMgrThread");
            setDaemon(true);
        }

        public void run()
        {
            // Any selection other than exactly one row ends the thread silently, matching the
            // modify buttons, which valueChanged enables only for a single selection.
            if (m_table.getSelectedRowCount() == 1)
            {
                int index = m_table.getSelectedRow();

                // The object at the selected row both fills the dialog and is sent unchanged as
                // the old value in modifyAuthMgr.
                oldAm = (AuthMgr) tableModel.getObjectForRow(index);

                modD = new ModifyAuthMgrDialog(m_appWindow,
                                               appRes.getString(
                                                   "modify_authmgr_title"),
                                               true, "");
                // Set before the dialog is shown, so the modify dialog uses the same field rule as
                // the add dialog.
                modD.hideAccesField(isColubris);
                try
                {
                    // The cancel and input checks right after this rely on showCentered returning
                    // only once the dialog is closed.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            modD.showCentered(oldAm);
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::ModifyAuthMgrThread:" +
                                        e.getMessage());
                }
                catch (java.lang.reflect.InvocationTargetException e)
                {
                    DM_ClientComp.trace(4,
                                        "DeviceManagerClient::ModifyAuthMgrThread:" +
                                        e.getTargetException());
                }

                // A cancelled edit ends the thread without disabling the panel or calling the
                // server.
                if (!modD.canceled())
                {
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                disablePanel();
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::ModifyAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::ModifyAuthMgrThread:" +
                                            e.getTargetException());
                    }

                    // The edited entry is a separate object from oldAm; both are passed to the
                    // server so it receives the before and after values.
                    newAm = (AuthMgr)modD.getInput();

                    String hostName = null;
                    try
                    {
                        hostName = JCoreFramework.getLocalHost().getHostName();
                    }
                    catch (Exception ex)
                    {

                    }

                    String username = UserLookupClass.getCurrentUser();

                    try
                    {
                        // The catch order again matters: RemoteException precedes
                        // VerifierException and the general IOException.
                        tempAmList = m_devMgr.modifyAuthMgr(oldAm, newAm,
                            m_device.getDbid(),username,hostName);
                    }
                    catch (RemoteException re)
                    {
                        re.printStackTrace();
                        try
                        {
                            SwingUtilities.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(m_appWindow,
                                                                  DM_ClientComp.res.getString("rmi_comm_error_message"),
                                                                  DM_ClientComp.res.getString("comm_error_title"),
                                                                  JOptionPane.ERROR_MESSAGE);
                                    enablePanel();
                                }
                            });
                        }
                        catch (InterruptedException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::ModifyAuthMgrThread:" +
                                                e.getMessage());
                        }
                        catch (java.lang.reflect.InvocationTargetException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::ModifyAuthMgrThread:" +
                                                e.getTargetException());
                        }
                        return;
                    }
                    catch (VerifierException ve)
                    {
                        // The verifier's body is shown under the modify-specific error title, and
                        // the table keeps its old rows.
                        final String s = ve.getBody();
                        try
                        {
                            SwingUtilities.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(m_appWindow,
                                                                  s,
                                                                  DM_ClientComp.res.getString("modify_authmgr_error_title"),
                                                                  JOptionPane.ERROR_MESSAGE);
                                    enablePanel();
                                }
                            });
                        }
                        catch (InterruptedException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::ModifyAuthMgrThread:" +
                                                e.getMessage());
                        }
                        catch (java.lang.reflect.InvocationTargetException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::ModifyAuthMgrThread:" +
                                                e.getTargetException());
                        }
                        return;
                    }
                    catch (IOException ioe)
                    {
                        StringBuffer error = new StringBuffer();
                    
                        error.append(DM_ClientComp.res.getString("app_event_mgrs_modify"));
                        error.append(" "+m_device.getIpAddress());
                        error.append(" "+DM_ClientComp.res.getString("app_event_timeout"));
                    
                        // Post the event to the event server showing the error
                        DM_ClientComp.getEventServer().postServerEvent(
                            new SEvent("DeviceManager",
                                       64L,
                                       error.toString()));
                        
                        
                        try
                        {
                            SwingUtilities.invokeAndWait(new Runnable()
                                {
                                    public void run()
                                    {
                                        JOptionPane.showMessageDialog(m_appWindow,
                                                                      DM_ClientComp.res.getString(
                                            "unreachable_comm_error"),
                                                                      DM_ClientComp.res.getString(
                                            "comm_error_title"),
                                                                      JOptionPane.ERROR_MESSAGE);
                                        enablePanel();
                                    }
                                });
                        }
                        catch (InterruptedException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::ModifyAuthMgrThread:" +
                                                e.getMessage());
                        }
                        catch (java.lang.reflect.InvocationTargetException e)
                        {
                            DM_ClientComp.trace(4,
                                                "DeviceManagerClient::ModifyAuthMgrThread:" +
                                                e.getTargetException());
                        }
                        return;
                    }
                    // The table is rebuilt from the server's list, so the edited row's position
                    // follows whatever order that list has.
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                enablePanel();
                                tableModel.clearAndSet(tempAmList);
                            }
                        });
                    }
                    catch (InterruptedException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::ModifyAuthMgrThread:" +
                                            e.getMessage());
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        DM_ClientComp.trace(4,
                                            "DeviceManagerClient::ModifyAuthMgrThread:" +
                                            e.getTargetException());
                    }
                }
            }

        }
    }

    /**
     * Recomputes the modify and delete actions from the selection. Adjusting events are ignored,
     * so a drag updates the buttons once when it ends. Unlike enableDefaultButtons, delete here
     * depends only on the permission and not on the multiple-entry rule.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        int count = m_table.getSelectedRowCount();
        int selectedRow = m_table.getSelectedRow();

        if ( e.getValueIsAdjusting())
            return;

        // With nothing selected, modify and delete are switched off regardless of permission.
        if ( count == 0)
        {
            m_mButtonPop.setEnabled(false);
            m_dButtonPop.setEnabled(false);
            mButton.setEnabled(false);
            dButton.setEnabled(false);
        }
        else if ( count == 1 && selectedRow>=0 )
        {
            m_mButtonPop.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
            m_dButtonPop.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
            mButton.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
            dButton.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
        }
        else if(count > 1 && selectedRow>=0)
        {
            // Several selected rows allow delete but never modify, since ModifyAuthMgrThread works
            // on exactly one row. For example, three rows selected gives modify off and delete on
            // if permitted.
            m_mButtonPop.setEnabled(false);
            m_dButtonPop.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
            mButton.setEnabled(false);
            dButton.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
        }
    }
}    // class AuthMgrPanel
