/*
 * Swing panel that lists the trap receivers of one device in a table and lets the user add,
 * modify, delete, delete all and retrieve them through the remote DM_Interface. Each action starts
 * a daemon worker thread. The thread runs its prompts and dialogs on the event thread with
 * invokeAndWait and disables the panel. It then calls the server with the device dbid (plus user
 * and local host name for changes), and on success re-enables the panel and loads the vector the
 * server returned into the table model. Failures show an error dialog chosen by exception type.
 * Button states follow the device-manager permission, a per-device multiple-entries capability,
 * the selection count and the row count, and m_isDeleteAll passes delete-all intent from
 * removeAllObjects to the remove thread.
 */
package com.hp.nis.devmgr.client;

import com.hp.clay.StorableAttribute;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.common.TrapReceiver;
import com.hp.nis.devmgr.common.VerifierException;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.ClientDevMap;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.usermgr.UserLookupClass;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

/**
 * This panel provides the TrapReceiver portion of the Device
 * Manager.
 */

public class TrapReceiverPanel extends BaseDevMgrPanel {
  //------------------------------------------------------
  //  Constructors
  //------------------------------------------------------
    
    public final static String TRAPRECVR_HELP_ID = "dm_traprecvr";
    /**
     * Set by removeAllObjects just before a RemoveTrapThread starts, so that thread's confirmation
     * uses the delete-all wording; it is read inside the prompt Runnable on the event thread and
     * cleared by the thread when nothing is selected or after its switch finishes.
     */
    private boolean m_isDeleteAll = false;
   /**
    * Constructor for TrapReceiver panel.
    * @param devMgr The RMI interface to the device manager server
    * @param dev The device for which is panel is for
    * @param appWin The applications main window
    */   
   public TrapReceiverPanel(
     DM_Interface devMgr,
     InterconnectDevice dev,
     JFrame appWin)
   {
     // Delegates entirely to the base constructor; none of the three constructors does
     // trap-specific setup, and this class adds no instance state beyond m_isDeleteAll.
     super(devMgr, dev, appWin);
   }

   /**
    * Constructor for TrapReceiver panel that allows setting of data model.
    * @param devMgr The RMI interface to the device manager server
    * @param dev The device for which is panel is for
    * @param appWin The applications main window
    * @param dataModel The table model containing information for the
    * panel's table.
    */
   
   public TrapReceiverPanel(
     DM_Interface devMgr,
     InterconnectDevice dev,
     JFrame appWin,
     DevMgrTableModel dataModel)
   {
     // Same as the first constructor but with a caller-supplied DevMgrTableModel, whose rows the
     // worker threads read through getObjectForRow and refill through clearAndSet.
     super(devMgr, dev, appWin, dataModel);
   }

   /**
    * Constructor for TrapReceiver panel with an existing table model and table.
    * @param tblModel The table model containing information for the panel's table
    * @param table The panel's table
    * @param appWin The applications main window
    */   
   public TrapReceiverPanel(
     DevMgrTableModel tblModel,
     BaseTable table,
     JFrame appWin)
   {
     // Builds the panel around an existing model and table, with no server interface or device
     // argument, so the worker threads depend on whatever m_devMgr and m_device the base class
     // holds.
     super(tblModel, table, appWin);
   }

  //-------------------------------------------------
  //  Protected Methods
  //-------------------------------------------------

   protected void createButtonIcons()
   {
    // Icons and tooltips are stored on the five Action objects with putValue, so any control built
    // from the same Action shows them; the image keys are trap-specific while most tooltip keys
    // are the shared ones.
    aButton.putValue(AbstractAction.SMALL_ICON, appRes.getImage("addTrap_icon"));
    dButton.putValue(AbstractAction.SMALL_ICON, appRes.getImage("deleteTrap_icon"));
    mButton.putValue(AbstractAction.SMALL_ICON, appRes.getImage("modifyTrap_icon"));
    daButton.putValue(AbstractAction.SMALL_ICON, appRes.getImage("deleteallTrap_icon"));
    rButton.putValue(AbstractAction.SMALL_ICON, appRes.getImage("retrieveTrap_icon"));
    // Tooltips
    aButton.putValue(Action.SHORT_DESCRIPTION, DM_ClientComp.res.getString("addBtn_tooltip"));
    // Delete is the only action whose tooltip uses a device-manager-specific key.
    dButton.putValue(Action.SHORT_DESCRIPTION, DM_ClientComp.res.getString("deleteBtn_tooltip_Devmgr"));
    mButton.putValue(Action.SHORT_DESCRIPTION, DM_ClientComp.res.getString("modifyBtn_tooltip"));
    daButton.putValue(Action.SHORT_DESCRIPTION, DM_ClientComp.res.getString("deleteallBtn_tooltip"));
    rButton.putValue(Action.SHORT_DESCRIPTION, DM_ClientComp.res.getString("retrieveBtn_tooltip"));
     
   }


    /**
    * Shows context-sensitive help for the panel.
    */  
    protected void showHelpContext() {
        // Opens the help topic registered under TRAPRECVR_HELP_ID, parented to the application
        // window.
        DM_ClientComp.showHelpContext(m_appWindow, TRAPRECVR_HELP_ID);
    }


   
   /**
    * Check if multiple entries are allowed by the device
    *
    * @return True if multiple entries are allowed, false otherwise
    */

   protected boolean areMultipleEntriesAllowed()
   {
     // The capability is looked up by the device's system OID in the client device map; if no
     // "Capabilities.multipleTraps" value is found, the default argument makes the answer true.
     // When it is false, add, delete and delete all are kept disabled, leaving modify and
     // retrieve.
     ClientDevMap devmap = TreeComponent.getClientDevMap();
     return devmap.getBooleanProperty(m_device.getSysOID(),
     "Capabilities.multipleTraps", true);
   }

   /**
    * Deletes the selected objects. This method spawns a thread that actually
    * deletes the selected objects. It also interacts with the user to decide
    * whether or not to delete the objects.
    */

   protected void removeObject()
   {
     // Returns at once; confirmation, the remote delete and the table refresh all run on a new
     // RemoveTrapThread, one per call.
     new RemoveTrapThread().start(); 
   }

   // Deletes all entries by selecting every row and removing the selection

   protected void removeAllObjects()
   {
       // Must be set before removeObject starts the thread, because the thread reads it while
       // building the prompt text.
       m_isDeleteAll = true;
       // Selecting every row turns delete-all into an ordinary delete of the whole selection, so
       // the server receives the object of every row.
       m_table.selectAll();
       removeObject();  

   }

    /**
     * Sets buttons only in the cases it covers. Add is always set; modify only when exactly one
     * row is selected; delete when at least one is; delete all when the table has rows; retrieve
     * outside the policy manager tab. Other controls keep their previous state. Each enable also
     * needs the device-manager permission. Example: multipleTraps false, two rows, one selected,
     * permission granted: add, delete and delete all become disabled, while modify and retrieve
     * become enabled.
     */
    public void enableDefaultButtons()
   {
      // This code is used to disable some features when having
      // mutiple entries is not supported by the device. 
      boolean bAreMultipleEntriesAllowed = areMultipleEntriesAllowed();
      aButton.setEnabled(bAreMultipleEntriesAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
      m_aButtonPop.setEnabled(bAreMultipleEntriesAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));

      // With several rows selected, modify is not touched here; valueChanged disables it in that
      // case.
      int selCount = m_table.getSelectedRowCount();
      if (selCount > 0) {
          // Only allow Modify if only one item is selected.
          if (selCount == 1) {
              mButton.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
              m_mButtonPop.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
          }
          // All delete options should only be allowed if multiple entries
          // are allowed by device.
          dButton.setEnabled(bAreMultipleEntriesAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
          m_dButtonPop.setEnabled(bAreMultipleEntriesAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
      }
      // Enable Delete All only there are items in the list.
      if (m_table.getRowCount() > 0) {
          daButton.setEnabled(bAreMultipleEntriesAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
          m_daButtonPop.setEnabled(bAreMultipleEntriesAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
      }
      // On the policy manager tab retrieve is neither enabled nor disabled by this method.
      if (!m_isPolicyMgrTab) {
          rButton.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
          m_rButtonPop.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
      }   
   }



   /**
    * Updates the Delete All buttons when the table contents change.
    *
    */ 

    public void tableChanged(TableModelEvent e)
   {
      //called when the model changes
      int rowCount = m_table.getRowCount();

      // An empty table disables delete all regardless of permission; otherwise the same capability
      // and permission rule as enableDefaultButtons applies. Only the delete-all controls change
      // here, and selection-driven buttons are left to valueChanged.
      if (rowCount == 0) {
         daButton.setEnabled(false);
         m_daButtonPop.setEnabled(false);
      }
      else  {
         boolean bAreMultipleEntriesAllowed = areMultipleEntriesAllowed();
         daButton.setEnabled(bAreMultipleEntriesAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
         m_daButtonPop.setEnabled(bAreMultipleEntriesAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
      }

   }


  //-------------------------------------------------------
  //  Private Inner Classes
  //-------------------------------------------------------

   private class RemoveTrapThread extends Thread {
     /**
      * Answer from the confirmation dialog, written on the event thread and read by this worker
      * after invokeAndWait returns.
      */
     private int retVal;
     /**
      * Row indexes used only to gather deletedTraps.
      */
     private int[] selectedRows;
     /**
      * Model objects of the selected rows, in the order getSelectedRows returns them; this whole
      * vector is sent to the server in one call.
      */
     private Vector deletedTraps = new Vector();
     /**
      * Vector the server returns from removeTrapReceivers; it is loaded into the table only when
      * the call succeeds.
      */
     private Vector newTraps = new Vector();
     
     public RemoveTrapThread()
     {
       super("RemoveTrapThread");
       // Daemon so a pending delete does not keep the JVM alive when the application exits.
       setDaemon(true);
     }
     
     public void run()
     {
       int count = m_table.getSelectedRowCount();
       
       // With no selection there is nothing to delete, so the flag is cleared and no prompt is
       // shown.
       if (count < 1) {
         m_isDeleteAll = false;
         return;
       }

        try {
          // invokeAndWait blocks this worker until the Runnable has run on the event thread, so
          // retVal already holds the user's answer when the switch reads it.
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                String str;
                // The delete-all wording appears only when removeAllObjects started this thread.
                if (m_isDeleteAll) {
                    str =  DM_ClientComp.res.getString("trap_confirm_deleteall_message");
                } else {
                    str =  DM_ClientComp.res.getString("trap_confirm_delete_message");
                }

              retVal = JOptionPane.showConfirmDialog(m_appWindow,
                                           str,
                                           "Select an Option",
                                           JOptionPane.YES_NO_OPTION);
            }
          });
        } catch (InterruptedException e) {
           DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:"
                               +e.getMessage());
        } catch (InvocationTargetException e) {
          DM_ClientComp.trace(4, "DeviceManagerClient::removeTrapThread:"
                               + e.getTargetException());
        }

        // Yes deletes, No clears the selection, and any other result, such as closing the dialog
        // (JOptionPane.CLOSED_OPTION), only falls through to the flag reset.
        switch(retVal) {
        case JOptionPane.YES_OPTION:
         try {
          SwingUtilities.invokeAndWait(new Runnable() {
             public void run()
             {
               // The panel is disabled before the remote call, and each error dialog and the
               // success refresh below re-enable it on the event thread.
               disablePanel();
             }
           });
         } catch (InterruptedException e) {
           DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:"
                               +e.getMessage());
           
         } catch (InvocationTargetException e) {
          DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                           e.getTargetException());
         }
         
         // Indexes are mapped to model objects with getObjectForRow, so the server receives
         // TrapReceiver objects rather than positions; for example, selected rows {0, 2} send the
         // objects of the first and third rows.
         selectedRows = m_table.getSelectedRows();

         for (int i=0; i < selectedRows.length; i++) {
           deletedTraps.add(tableModel.getObjectForRow(selectedRows[i]));
         }
         
         // A failing host name lookup is swallowed and leaves null; the user name and host name
         // travel with the request alongside the device dbid.
         String hostName = null;
         try {
             hostName = JCoreFramework.getLocalHost().getHostName();
         } catch (Exception ex) {}
         String username = UserLookupClass.getCurrentUser();

         // Catch order matters: RemoteException is a subclass of IOException, so it has to be
         // caught before the general IOException clause or that clause would take it.
         try {
           newTraps = m_devMgr.removeTrapReceivers(deletedTraps,
                                                   m_device.getDbid(),
                                                   username, hostName);
           
         } catch (RemoteException re) {
           re.printStackTrace();
           
           try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                   // RMI failure: show the generic communication message, re-enable the panel and
                   // return without touching the table, so the rows stay as they were.
                   JOptionPane.showMessageDialog(m_appWindow,
                   DM_ClientComp.res.getString("rmi_comm_error_message"),
                   DM_ClientComp.res.getString("comm_error_title"),
                   JOptionPane.ERROR_MESSAGE);

                  enablePanel();
                }
              });
           } catch (InterruptedException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                                  e.getMessage());
           } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                                  e.getTargetException());
           }
           return;
           
         } catch (VerifierException ve) {
            // The verifier's body text becomes the dialog message; it is copied into a final local
            // so the anonymous Runnable can capture it.
            final String s = ve.getBody();
             
            try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                   JOptionPane.showMessageDialog(m_appWindow,
                   s,
                   DM_ClientComp.res.getString(
                   "delete_trap_error_title"),
                   JOptionPane.ERROR_MESSAGE);
                   
                    enablePanel();
                }
              });
            } catch (InterruptedException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                                  e.getMessage());
            } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                                  e.getTargetException());
            }
            return;
         } catch (IOException ioe) {
            try {
               // Builds a device-specific explanation for any other I/O failure: the first device
               // family gets one message, the second gets a message plus a chassis hint, and every
               // other device gets the generic one.
               StringBuffer errStr = new StringBuffer();               
               if (DevMgrUtils.isColubrisDev(m_device)) {
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_colDevFrame"));
               } else if(DevMgrUtils.isWirelessCtnrlDev(m_device)) {
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_lorenz"));
                   m_device.flushAttributes();
                   StorableAttribute sa = m_device.getAttribute("chassisIP");
                   if(sa == null ) {
                       errStr.append(DM_ClientComp.res.getString("unreachable_chassis_dis_error_for_lorenz"));
                   } else {
                       String chassiIp = sa.toString();
                        InterconnectDevice icDev = InterconnectDevice.getInterconnectDeviceByIpAddress(chassiIp);
                        if(icDev == null) {
                            errStr.append("\n2) The chassis("+ chassiIp +") is discovered");
                        } else {
                              errStr.append(DM_ClientComp.res.getString("unreachable_chassis_cli_error_for_lorenz")
                                                              + "(" + chassiIp +")");  
                              errStr.append("\n3) The chassis("+ chassiIp +") is connected and operating");                        
                        }
                   }
               } else { 
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"));
               }
               // errStr is passed as the message object, which JOptionPane renders through its
               // toString; being effectively final lets the Runnable capture it.
               SwingUtilities.invokeAndWait(new Runnable() {
                  public void run()
                  {
                     JOptionPane.showMessageDialog(m_appWindow,
                     errStr,
                     DM_ClientComp.res.getString("comm_error_title"),
                     JOptionPane.ERROR_MESSAGE);
                     
                     enablePanel();
                  }
               });
            } catch (InterruptedException e) {
                DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                                    e.getMessage());
            } catch (InvocationTargetException e) {
                DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                                    e.getTargetException());
            }
            return;
         }
         
         try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  // Success: re-enable and load the server's returned vector in a single
                  // event-thread step, so the table shows exactly what the server returned.
                  enablePanel();
                  
                  tableModel.clearAndSet(newTraps);
                }
              });
            } catch (InterruptedException e) {
               DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                                   e.getMessage());
            } catch (InvocationTargetException e) {
               DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                                   e.getTargetException());
            }
         break;
        case JOptionPane.NO_OPTION:
          try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  // Declining clears the selection, including the full selection that
                  // removeAllObjects made.
                  m_table.clearSelection();
                }
              });
          } catch (InterruptedException e) {
             DM_ClientComp.trace(4, "DeviceManagerClient::RemoveTrapThread:" +
                                 e.getMessage());
          } catch (InvocationTargetException e) {
             DM_ClientComp.trace(4, "DeviceManagerClient::removeTrapThread:" +
                                 e.getTargetException());
          }
          break;
        default:
          break;
        }

       // Reached after a successful delete, a No, or any other answer; the error branches of the
       // Yes case return before this line.
       m_isDeleteAll = false;
     }
   }

   /**
    * Retrieves the list of objects for the device
    * This method spawns a thread that actually
    * retrieves the list of objects.
    */
   
   public void retrieveObjects(boolean showConfirm)
 throws IOException
   {
     // Returns at once. When showConfirm is false, the thread skips the prompt and fetches
     // immediately.
     new RetrieveTrapThread(showConfirm).start(); 
   }

   /**
    * Worker that optionally confirms, then refreshes the table from the server's current list for
    * the device.
    */
   private class RetrieveTrapThread extends Thread {

     /**
      * Filled on this worker by getTrapReceivers and read by the event-thread refresh.
      */
     private Vector tempTrList = null;
     /**
      * Stays 0 when no prompt is shown; 0 equals JOptionPane.YES_OPTION, which is how a retrieval
      * without confirmation goes straight to the fetch.
      */
     private int retVal;
     /**
      * Whether to ask the user before fetching.
      */
     private boolean m_confirm;
     
     public RetrieveTrapThread(boolean conf)
     {
       super("RetrieveTrapThread");
       setDaemon(true);
       m_confirm = conf;
     }
     
     public void run()
     {
        if (m_confirm) {
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run()
              {
                retVal = JOptionPane.showConfirmDialog(m_appWindow,
                DM_ClientComp.res.getString("trap_confirm_retrieve_message"),
                "Select an Option",
                JOptionPane.YES_NO_OPTION);
              }
            });
          } catch (InterruptedException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveTrapThread:" + e.getMessage());
          } catch (InvocationTargetException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveTrapThread:" + e.getTargetException());
          }
        }
     
        // Only a Yes, or the unprompted default, fetches; No or a closed dialog ends the thread
        // without changing the selection or the table.
        switch(retVal) {
        case JOptionPane.YES_OPTION:
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run()
              {
                disablePanel();
              }
            });
          } catch (InterruptedException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveTrapThread:" + e.getMessage());
          } catch (InvocationTargetException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::RetreiveTrapThread:" + e.getTargetException());
          }
          
          try {
            // Reads send only the device dbid; unlike the change operations, no user or host name
            // is attached.
            tempTrList = m_devMgr.getTrapReceivers(m_device.getDbid());
          } catch (RemoteException re) {
            re.printStackTrace();
            try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    JOptionPane.showMessageDialog(m_appWindow,
                    DM_ClientComp.res.getString("rmi_comm_error_message"),
                    DM_ClientComp.res.getString("comm_error_title"),
                    JOptionPane.ERROR_MESSAGE);
                    enablePanel();
                }
              });
            } catch (InterruptedException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::RetreiveTrapThread:" + e.getMessage());
            } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveTrapThread:" + e.getTargetException());
            }
            return;
          }catch (IOException ioe) {
            try {
               StringBuffer errStr = new StringBuffer();               
               if (DevMgrUtils.isColubrisDev(m_device)) {
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_colDevFrame"));
               } else if(DevMgrUtils.isWirelessCtnrlDev(m_device)) {
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_lorenz"));
                   m_device.flushAttributes();
                   StorableAttribute sa = m_device.getAttribute("chassisIP");
                   if(sa == null ) {
                       errStr.append(DM_ClientComp.res.getString("unreachable_chassis_dis_error_for_lorenz"));
                   } else {
                       String chassiIp = sa.toString();
                        InterconnectDevice icDev = InterconnectDevice.getInterconnectDeviceByIpAddress(chassiIp);
                        if(icDev == null) {
                            errStr.append("\n2) The chassis("+ chassiIp +") is discovered");
                        } else {
                              errStr.append(DM_ClientComp.res.getString("unreachable_chassis_cli_error_for_lorenz")
                                                              + "(" + chassiIp +")");  
                              errStr.append("\n3) The chassis("+ chassiIp +") is connected and operating");                        
                        }
                   }
               } else { 
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"));
               }
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  JOptionPane.showMessageDialog(m_appWindow,
                  errStr,
                  DM_ClientComp.res.getString("comm_error_title"),
                  JOptionPane.ERROR_MESSAGE);
                  enablePanel();
                }
              });
            } catch (InterruptedException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveTrapThread:" + e.getMessage());
            } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveTrapThread:" + e.getTargetException());
            }
            return; 
          }
          
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run()
              {
                enablePanel();
                // The table is refilled after the panel is re-enabled, inside the same
                // event-thread Runnable.
                tableModel.clearAndSet(tempTrList);
              }
            });
          } catch (InterruptedException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveTrapThread:" + e.getMessage());
          } catch (InvocationTargetException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveTrapThread:" + e.getTargetException());
          }
          break;
        default:
          break;
        }
     }
   }
   
   /**
    * Adds an object to the devices table model. This method spawns a thread that
    * actually adds the new object. It also handles any errors that may have occured
    * wile trying to add the object.
    */   
   protected void addObject()
   {
     new AddTrapThread().start();
   }

   
   /**
    * Worker that shows the add dialog, sends the new entry to the server and reloads the table
    * from the list the server returns.
    */
   private class AddTrapThread extends Thread {
     /**
      * Created on this worker and shown on the event thread; read again afterwards for canceled()
      * and getInput().
      */
     private AddTrapRecvrDialog addD;
     private TrapReceiver trapR;
     private Vector tempTrList = null;
     private int count;
     public AddTrapThread()
     {
       super("AddTrapThread");
       setDaemon(true);
     }
     
     public void run()
     {
        try {
          // Whether the device supports trap filters is asked from the server before the dialog
          // exists; a RemoteException there ends the thread with only a trace and no dialog.
          addD = new AddTrapRecvrDialog(m_appWindow, null,
                                        m_devMgr.supportsTrapFilters(
                                            m_device.getDbid()));
          // The dialog receives the entries currently in the panel through getObjects.
          addD.setCurrentIps(getObjects());
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
              // Shown on the event thread; the worker waits for that invocation to finish before
              // checking canceled().
              addD.showCentered();
            }
          });
        } catch (InterruptedException e) {
          DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getMessage());
        } catch (InvocationTargetException e) {
          DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getTargetException());
        } catch (RemoteException re) {
          DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + re.getMessage());
          return;
        }

        // A cancelled dialog ends the thread with no server call, and the panel is never disabled.
        if (!addD.canceled()) {
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run()
              {
                disablePanel();
              }
            });
          } catch (InterruptedException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getMessage());
          } catch (InvocationTargetException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getTargetException());
          }
          
          // getInput returns a plain object that is cast to TrapReceiver; its string form is
          // traced and reused in the error title.
          trapR = (TrapReceiver) addD.getInput();

          DM_ClientComp.trace(1, "DeviceManagerClient::Adding trap "+trapR);
          
          DM_ClientComp.trace(1, "DeviceManagerClient::Got trappers");

          String hostName = null;
          try {
            hostName = JCoreFramework.getLocalHost().getHostName();
          } catch (Exception ex) {}
          String username = UserLookupClass.getCurrentUser();
     
          try {
            // setTrapReceiver returns the device's list after the addition, and that list is what
            // the table shows on success.
            tempTrList = m_devMgr.setTrapReceiver(trapR, m_device.getDbid(),
                                                  username, hostName);
          } catch (RemoteException re) {
            re.printStackTrace();
            try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  JOptionPane.showMessageDialog(m_appWindow,
                  DM_ClientComp.res.getString("rmi_comm_error_message"),
                  DM_ClientComp.res.getString("comm_error_title"),
                  JOptionPane.ERROR_MESSAGE);
                  enablePanel();
                }
              });
            } catch (InterruptedException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getMessage());
            } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getTargetException());
            }
            return;
          } catch (VerifierException ve) {
            final String s = ve.getBody();
            
            try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  // The error title ends with the rejected TrapReceiver's string form, so the user
                  // sees which entry failed.
                  JOptionPane.showMessageDialog(m_appWindow, s,
                  DM_ClientComp.res.getString("add_trap_error_title")+trapR,
                  JOptionPane.ERROR_MESSAGE);
                  enablePanel();
                }
              });
            } catch (InterruptedException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" +
                                  e.getMessage());
            } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" +
                                  e.getTargetException());
            }
            return;
          } catch (IOException ioe) {
            try {
              StringBuffer errStr = new StringBuffer();               
               if (DevMgrUtils.isColubrisDev(m_device)) {
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_colDevFrame"));
               } else if(DevMgrUtils.isWirelessCtnrlDev(m_device)) {
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_lorenz"));
                   m_device.flushAttributes();
                   StorableAttribute sa = m_device.getAttribute("chassisIP");
                   if(sa == null ) {
                       errStr.append(DM_ClientComp.res.getString("unreachable_chassis_dis_error_for_lorenz"));
                   } else {
                       String chassiIp = sa.toString();
                        InterconnectDevice icDev = InterconnectDevice.getInterconnectDeviceByIpAddress(chassiIp);
                        if(icDev == null) {
                            errStr.append("\n2) The chassis("+ chassiIp +") is discovered");
                        } else {
                              errStr.append(DM_ClientComp.res.getString("unreachable_chassis_cli_error_for_lorenz")
                                                              + "(" + chassiIp +")");  
                              errStr.append("\n3) The chassis("+ chassiIp +") is connected and operating");                        
                        }
                   }
               } else { 
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"));
               }
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  JOptionPane.showMessageDialog(m_appWindow,
                  errStr,
                  DM_ClientComp.res.getString("comm_error_title"),
                  JOptionPane.ERROR_MESSAGE);
                  enablePanel();
                }
              });
            } catch (InterruptedException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getMessage());
            } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getTargetException());
            }
            return;
          }
          
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run()
              {
                enablePanel();
                
                // The table is refreshed only on success; every failure branch above returns
                // first.
                tableModel.clearAndSet(tempTrList);
              }
            });
          } catch (InterruptedException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getMessage());
          } catch (InvocationTargetException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::AddTrapThread:" + e.getTargetException());
          }
        }
     }
   }

   /**
    * Modifies the selected object. This method prompts the user for new
    * data and spawns a thread that actually modifies the object. It also 
    * handles any errors that may have occured. 
    */
   protected void modifyObject()
   {
     // Permission is checked here as well as in the button logic, so triggering modify without
     // device-manager rights starts no thread.
     if(UserLookupClass.checkPermission(s_DevManagerPermision))
         new ModifyTrapThread().start();
   }

   
   /**
    * Worker that edits the single selected entry and sends both the original and the edited
    * version to the server.
    */
   private class ModifyTrapThread extends Thread {
     private TrapReceiver newTrap = null;
     private TrapReceiver oldTrap;
     private Vector traps = new Vector();
     private ModifyTrapRecvrDialog modD;
     
     public ModifyTrapThread()
     {
      super("ModifyTrapThread");
      setDaemon(true);
     }
     
     public void run()
     {
       // Modify works on exactly one row; with zero or several selected, the thread exits without
       // any dialog.
       if (m_table.getSelectedRowCount() == 1) {
         // Final so the index can be used from inner classes; it identifies the row whose object
         // is edited.
         final int index = m_table.getSelectedRow();
         
         try {
            modD = new ModifyTrapRecvrDialog(m_appWindow,
                                             "Modify Trap Receiver",
                                             true, null,
                                             m_devMgr.supportsTrapFilters(
                                                 m_device.getDbid()));
           
           modD.setCurrentIps(getObjects());
           
           // The original entry is read from the selected row before the dialog opens, and is
           // later passed to modifyTrapReceiver together with the edited one.
           oldTrap = (TrapReceiver) tableModel.getObjectForRow(index);
           SwingUtilities.invokeAndWait(new Runnable() {
             public void run()
             {
               // Preloaded on the event thread just before showing, so the dialog opens with the
               // entry's current values.
               modD.setTrapRecvr(oldTrap);
               modD.showCentered();
             }
           });
         } catch (InterruptedException e) {
           DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" + e.getMessage());
         } catch (InvocationTargetException e) {
           DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" + e.getTargetException());
         } catch (RemoteException re) {
           DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" + re.getMessage());
           return;
         }
         
         if (!modD.canceled()) {
           try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  disablePanel();
                }
              });
           } catch (InterruptedException e) {
             DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" + e.getMessage());
           } catch (InvocationTargetException e) {
            DM_ClientComp.trace(4, "DeviceManagerClient::MOdTrapThread:" + e.getTargetException());
           }
           // The edited entry comes from the dialog's input, cast to TrapReceiver.
           newTrap = (TrapReceiver) modD.getInput();
           String hostName = null;
           try {
             hostName = JCoreFramework.getLocalHost().getHostName();
           } catch (Exception ex) {}
           String username = UserLookupClass.getCurrentUser();
         
           try {
             traps = m_devMgr.modifyTrapReceiver(oldTrap, newTrap,
                                                 m_device.getDbid(),
                                                 username, hostName);
           } catch (RemoteException re) {
             re.printStackTrace();
             try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  JOptionPane.showMessageDialog(m_appWindow,
                  DM_ClientComp.res.getString("rmi_comm_error_message"),
                  DM_ClientComp.res.getString("comm_error_title"),
                  JOptionPane.ERROR_MESSAGE);
                 enablePanel();
                }
              });
             } catch (InterruptedException e) {
               DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" + e.getMessage());
             } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" +
                                  e.getTargetException());
             }
             return;
           } catch (VerifierException ve) {
            final String s = ve.getBody();
            try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  // The error title ends with the edited entry's string form, not the original's.
                  JOptionPane.showMessageDialog(m_appWindow, s,
                  DM_ClientComp.res.getString("modify_trap_error_title")+newTrap,
                  JOptionPane.ERROR_MESSAGE);
                  enablePanel();
                }
              });
            } catch (InterruptedException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" +
                                  e.getMessage());
            } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" +
                                  e.getTargetException());
            }
            // Only this verifier branch also prints the stack trace, after the dialog has been
            // handled.
            ve.printStackTrace();
            return;
          } catch (IOException ioe) {
            try {
               StringBuffer errStr = new StringBuffer();               
               if (DevMgrUtils.isColubrisDev(m_device)) {
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_colDevFrame"));
               } else if(DevMgrUtils.isWirelessCtnrlDev(m_device)) {
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_lorenz"));
                   m_device.flushAttributes();
                   StorableAttribute sa = m_device.getAttribute("chassisIP");
                   if(sa == null ) {
                       errStr.append(DM_ClientComp.res.getString("unreachable_chassis_dis_error_for_lorenz"));
                   } else {
                       String chassiIp = sa.toString();
                        InterconnectDevice icDev = InterconnectDevice.getInterconnectDeviceByIpAddress(chassiIp);
                        if(icDev == null) {
                            errStr.append("\n2) The chassis("+ chassiIp +") is discovered");
                        } else {
                              errStr.append(DM_ClientComp.res.getString("unreachable_chassis_cli_error_for_lorenz")
                                                              + "(" + chassiIp +")");  
                              errStr.append("\n3) The chassis("+ chassiIp +") is connected and operating");                        
                        }
                   }
               } else { 
                   errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"));
               }
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                  JOptionPane.showMessageDialog(m_appWindow,
                  errStr,
                  DM_ClientComp.res.getString("comm_error_title"),
                  JOptionPane.ERROR_MESSAGE);
                  enablePanel();
                }
              });
            } catch (InterruptedException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" +
                                  e.getMessage());
            } catch (InvocationTargetException e) {
              DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" +
                                  e.getTargetException());
            }
            return;
          }
           
          try {
             SwingUtilities.invokeAndWait(new Runnable() {
               public void run()
               {
                 enablePanel();
              
                 // The table is replaced with the list modifyTrapReceiver returned.
                 tableModel.clearAndSet(traps);
                 
               }
             });
           } catch (InterruptedException e) {
             DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" + e.getMessage());
           } catch (InvocationTargetException e) {
             DM_ClientComp.trace(4, "DeviceManagerClient::ModTrapThread:" + e.getTargetException());
           }
       }
      }
    }
   }

   //-------------------------------------------------------------
  //  Overridden Methods
  //-------------------------------------------------------------

  public void valueChanged(ListSelectionEvent e)
   {
      // The capability is evaluated on every selection event, including adjusting events that then
      // return early.
      boolean bMultipleAllowed = areMultipleEntriesAllowed();

      int count = m_table.getSelectedRowCount();
      int selectedRow = m_table.getSelectedRow();
      // Intermediate events during a drag are skipped, so the buttons update once the selection
      // settles.
      if (e.getValueIsAdjusting())
         return;

      // With no selection, modify and delete are disabled; delete all is left as tableChanged or
      // enableDefaultButtons set it.
      if (count == 0) {
         m_mButtonPop.setEnabled(false);
         m_dButtonPop.setEnabled(false);
         
         mButton.setEnabled(false);
         dButton.setEnabled(false);
      }
      else if ((count == 1) && (selectedRow >= 0)) {
         // Enable delete buttons only if multiple entries
         // are allowed by device.
         m_mButtonPop.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
         m_dButtonPop.setEnabled(bMultipleAllowed &&  UserLookupClass.checkPermission(s_DevManagerPermision));

         // Example: one row selected, multipleTraps false, permission granted: modify becomes
         // enabled, while delete and delete all become disabled.
         mButton.setEnabled(UserLookupClass.checkPermission(s_DevManagerPermision));
         dButton.setEnabled(bMultipleAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
         daButton.setEnabled(bMultipleAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
         m_daButtonPop.setEnabled(bMultipleAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
      }
      else if ((count > 1) && (selectedRow >= 0)) {
         // With several rows, modify is disabled because it edits one entry, and the deletes
         // follow capability and permission. A positive count with selectedRow -1 matches no
         // branch and changes nothing.
         m_mButtonPop.setEnabled(false);
         m_dButtonPop.setEnabled(bMultipleAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));

         mButton.setEnabled(false);
         dButton.setEnabled(bMultipleAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
         daButton.setEnabled(bMultipleAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
         m_daButtonPop.setEnabled(bMultipleAllowed && UserLookupClass.checkPermission(s_DevManagerPermision));
      }

   }


}
