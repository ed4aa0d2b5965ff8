/*
 * Lists alert configurations (TriggerConfiguration objects) in a table with a new/edit/delete
 * toolbar, with most of the panel behaviour supplied by AuFolderViewPanel through the overridden
 * hooks. The constructor builds the table, labels the three toolbar actions, and shows the toolbar
 * and main panel. Deleting is the main work. The selected alerts are confirmed with the user, and
 * enabled policies (Automation objects) that use them must be disabled first. Each alert is then
 * deleted through the remote automation server, and its trigger instances are removed from every
 * policy that used it, before the base class finishes the delete.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventListener;
import com.hp.clay.StorableIterator;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.Automation;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.TriggerInstance;
import com.hp.phluid.NavContainer;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * Also registered as a model event listener, but no listener callbacks are overridden here.
 */
public class AuAlertViewPanel extends AuFolderViewPanel
    implements ModelEventListener
{
//----------------------------------------------------------------------
//---------------------------> Local Variables <------------------------

   protected boolean        m_modify;

//----------------------------------------------------------------------
//------------------------> Constructor <-------------------------------

   public AuAlertViewPanel( AuMainDialogWindow parent, SortableTable t,
                            NavContainer navCon, StandardNavSelector navSel, 
                            AuFolderNavObject navObj, AuFolderNavObject parentNO, 
                            Resource res, Tracer trc 
                            )
   {
      // The base constructor runs first, so m_res and m_trc are set before the lines below use
      // them.
      super( parent, t, navCon, navSel, navObj, parentNO, res, trc );

      trc.trace(8, "++++++++++ AuAlertViewPanel constructor");

      //---------------------------
      // Initialize the Alert view 
      //---------------------------

      init(t);


      // Set the icons for the toolbar buttons.

      getAddAction().setIcon(res.getImage("create_alert_icon"));
      // Icons come from the res argument, while the action texts below come from the inherited
      // m_res.
      getModAction().setIcon(res.getImage("modify_alert_icon"));
      getDelAction().setIcon(res.getImage("delete_alert_icon"));

      getAddAction().setText(m_res.getString("new"));
      getModAction().setText(m_res.getString("edit"));
      getDelAction().setText(m_res.getString("delete"));

      // Show the tool bar
      //------------------
      showToolBar(true);

      // Show screen
      //------------

      showMainPanel(true);

   } // end AuAlertViewPanel constructor

//----------------------------------------------------------------------
//-----------------------> Public Methods <-----------------------------

   public void destroy() 
   {
      super.destroy();
   }

   public JToolBar getToolBar()
   {
      return super.getToolBar();
   }

   //------------------------------------------------------------------
   // CommitChanges

   public void commitChanges()
   {
      // Only traces the call; this panel keeps no pending edits to commit.
      m_trc.trace(8, "AuAlertViewPanel::commitChanges entered");
   } // end commitChanges()

//----------------------------------------------------------------------
//----------------------> Overriden Methods <---------------------------
    

   protected void init(SortableTable t)
   {
      super.init(t);
   }

   //------------------------------------------------------------------
   // getHelpContextID

   protected String getHelpContextID()
   {
       return "AlertTblHelp";
   } // end getHelpContextID()
  
   //------------------------------------------------------------------
   // getModelObjectClass
     
    protected Class getModelObjectClass()
    {
       // The table's row objects are of this class, which doDelete relies on when it casts them.
       return TriggerConfiguration.class;
    }

   //------------------------------------------------------------------
   // getObjectName

    protected String getObjectName()
    {
        // Also used in the delete confirmation text, so it is the plural resource string.
        return m_res.getString("alerts");
    }

    //------------------------------------------------------------------
    // getIsPolicy()

    protected boolean getIsPolicy()
    {
        return false;
    }
    
   //------------------------------------------------------------------
   // doModify()
    
    protected boolean doModify ()
    {
        // Editing needs nothing beyond the base class behaviour for alerts.
        return super.doModify();

    } // end doModify()

   //------------------------------------------------------------------
   // doDelete()
    
    protected boolean doDelete ()
    {
        // Runs before the selection is read, so the count and rows below reflect what the base
        // class leaves selected.
        super.checkForNonDeletableRows();
        int nsr = m_table.getSelectedRowCount();
            
        // With nothing selected, returns true without asking or deleting anything.
        if (nsr <= 0)
        {
            return true;
        }
        
        // Confirm user intention 

        int[] rows = m_table.getSelectedRows();
        
        // With 3 rows selected, the message is the "delSel" string, then " 3 ", then the "alerts"
        // string and the "pluralSuffix" string.
        int del = JOptionPane.showConfirmDialog( this, 
                                                 m_res.getString("delSel") + 
                                                 " " + rows.length + " " +
                                                 getObjectName() + 
                                                 m_res.getString("pluralSuffix"), 
                                                 m_res.getString("ConfirmDelete"), 
                                                 JOptionPane.YES_NO_OPTION );

        if (del == JOptionPane.YES_OPTION) 
        {
            // Enabled policies to warn about and disable; a policy that uses several selected
            // alerts is added once for each of them.
            Vector enbPolicies = new Vector();
            //Hashtable for all policies to which we must remove the actions
            Hashtable actPolicies = new Hashtable(101); 
            // Collect the policies that use the selected alerts
            for (int i = rows.length - 1; i >= 0 ;i--) 
            {
               // get selected objects
               TriggerConfiguration alert = (TriggerConfiguration)
                                              m_model.getObjectForRow( rows[i] );
               // An empty default means a failed lookup below leaves the alert with no policies,
               // so it is skipped rather than failing.
               Collection<Long> policies = new Vector<Long>();
               try 
               {
                   // Looks up, by the alert's database id, the ids of the policies that use it.
                   policies = TriggerConfiguration.
                                    getAutomationsWithTriggerConfiguration(alert.getDbid().longValue());
               } catch (Exception ex) {
                        m_trc.stackTrace(8, "AuLeafNavObj::" +
                                "Exception getting policies for alert/action.", ex);
               }
               if (policies.size() != 0)
               {
                  // Maps the alert name to its policy ids so that the deletion loop can find the
                  // same policies again without a second server query.
                  actPolicies.put(alert.getName(), policies);
                  Iterator<Long> pit = policies.iterator();
                  while (pit.hasNext())
                  {
                     // Each policy is loaded from its id just to check whether it is enabled.
                     Automation policy = (Automation)StorableObject.load(new Dbid(pit.next().longValue()));
                     if (policy.getCfgEnabled())
                        enbPolicies.add(policy);
                  }
               }

            }

            //
            // Warn if any policies are enabled
            //
            AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();
            // The warning and the disabling are skipped when no policy that uses the selected
            // alerts is enabled.
            if (enbPolicies.size() != 0)
            {
               AuWarnEnabledPolicyDialog warnDialog =
                        new AuWarnEnabledPolicyDialog( m_parent, 
                                       m_res.getString("deleteAlertTxt"),
                                       null, true, enbPolicies, m_res );
               // A cancel returns true before any policy is disabled or any alert is deleted.
               if (warnDialog.getWasCancelled())
               {
                  return true;
               }
               Iterator<Automation> eit = enbPolicies.iterator();
               while (eit.hasNext())
               {
                  Automation policy = eit.next();
                  try {
                     // A failure to disable a policy is only traced; the alerts are still deleted
                     // afterwards.
                     remIf.disableAutomation(policy.getDbid(),true,true, 
                                             10000L);
                  } catch (Exception ex) 
                  {
                     m_trc.stackTrace(8, 
                              "Exception disabling policy "+policy.getName()+"!", ex);
                  }
               }               
               
            }

            // The rows array was taken before the dialogs, so deselecting a row below does not
            // change which rows this loop visits.
            for (int i = rows.length - 1; i >= 0 ;i--) 
            {
               // delete selected objects
                TriggerConfiguration alert = (TriggerConfiguration)
                                              m_model.getObjectForRow( rows[i] );

                // Delete the alert on the server

                try 
                {
                   // A failure on the server is traced, and the alert's row is deselected so that
                   // it is kept and its trigger instances are left in place.
                   remIf.deleteTriggerConfiguration(alert.getDbid());
                } catch (Exception ex) {
                   m_trc.stackTrace(8, 
                      "Exception deleting alert "+alert.getName()+"!", ex);                         
                   // Deselecting the row keeps this alert out of the base class's delete, and the
                   // continue leaves its trigger instances in the policies.
                   m_table.removeRowSelectionInterval(rows[i], rows[i]);
                   continue;
                }         
                // Delete the trigger instances of this alert from any
                // policies that use the alert, setting their parent fields
                // to null before deleting the alert instances in question.
               Collection<Long> policies = (Collection)actPolicies.get(alert.getName());
               // Null when the alert had no policies or their lookup failed, and then there is
               // nothing to unlink.
               if (policies != null)
               {
                  Iterator<Long> pit = policies.iterator();
                  while (pit.hasNext())
                  {
                     // The policy is loaded again here, because the objects from the collection
                     // loop were not kept.
                     Automation policy = (Automation)StorableObject.load(new Dbid(pit.next().longValue()));
                     StorableIterator<TriggerInstance> ait = policy.getTriggerInstancesIterator();
                     while (ait.hasNext())
                     {
                        TriggerInstance alertInst = ait.next();
                        // Compares by reference, so only instances whose parent is this very alert
                        // object are removed.
                        if (alertInst.getParentTriggerConfiguration() == alert)
                        {
                           // Both parent links are cleared before the instance is removed from the
                           // policy and deleted.
                           alertInst.setParentTriggerConfiguration(null);
                           alertInst.setParentAutomation(null);
                           policy.removeTriggerInstance(alertInst);
                           alertInst.delete();
                           // The policy is stored after each removed instance, not once per
                           // policy.
                           policy.store();
                        }
                     }
                     // The iterator is closed after each policy.
                     ait.close();
                  }
               }

            } // for selected range

            // Let the base class finish the delete.

            return super.doDelete();
        }
        // Reached when the user answers No; nothing is deleted.
        return true;

    } // end doDelete()

//----------------------------------------------------------------------
//-------------------> Internal Methods <-------------------------------

    protected String getAddButtonTitle()
    {
        // The title, tooltip and modify/delete getters below supply alert-specific resource
        // strings for the base class toolbar.
        return m_res.getString("create_alert_label");
    }

    protected String getAddButtonToolTip()
    {
        return m_res.getString("create_alert_tooltip"); 
    }

    protected String getModifyButtonTitle()
    {
        return m_res.getString("modify_alert_label");
    }

    protected String getModifyButtonToolTip()
    {
        return m_res.getString("modify_alert_tooltip");
    }

    protected String getDeleteButtonTitle()
    {
        return m_res.getString("delete_alert_label");
    }

    protected String getDeleteButtonToolTip()
    {
        return m_res.getString("delete_alert_tooltip");
    }

} // end class AuAlertViewPanel
