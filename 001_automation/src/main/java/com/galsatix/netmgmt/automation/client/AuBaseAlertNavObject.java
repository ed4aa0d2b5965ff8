package com.galsatix.netmgmt.automation.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.NavObjectTable;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.phluid.Config;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.base.StandardNavSelector;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;

/**
 * Base class that gets used by subclasses
 */
public class AuBaseAlertNavObject extends AuFolderNavObject 
{

   //----------------------------------------------------------------------
   //---------------------------> Public <---------------------------------

   //---------------------------------------------------------------------
   // Local variables

   protected int           m_categoryType = -1;
   /**
    * Also the local table configuration name used in getBaseViewPanelTabs, so table settings are
    * saved under this title.
    */
   protected String        m_cfgdbTitle = "Alerts";
   protected boolean       m_onlySecurityAlerts = false;

   //---------------------------------------------------------------------
   // AuBaseAlertNavObject::AuBaseAlertNavObject
   //
   // Constructor - initialize the base class and register for alert model events.

   public AuBaseAlertNavObject(String name, String path,
                               AuFolderNavObject parent, NavContainer navCon, 
                               StandardNavSelector ns, Resource res, Tracer trc)
   {
       super(name, path, null, parent, navCon, ns, res, trc);

       // Makes the first getBaseViewPanelTabs call build the table; later calls reuse it.
       m_firstTime = true;
       
       m_modelListener = new AlertModelAdapter();
       // Listens for TriggerConfiguration changes so the table and navigation tree stay in step
       // with the repository.
       ModelEventDispatcher.addListener(true, m_modelListener, TriggerConfiguration.class);
   } //-- AuBaseAlertNavObject::AuBaseAlertNavObject --------------------
   
   //-----------------------------------------------------------------
   // AuBaseAlertNavObject::getTitle
   //
   // Return the string to be displayed in the title

   public String getTitle () 
   {
       return m_res.getString("alertTitle");
   } // AuBaseAlertNavObject::getTitle

   //-----------------------------------------------------------------
   // AuBaseAlertNavObject::getTypeName

   public String getTypeName() 
   {
       return m_res.getString("alert");
   } //-- AuBaseAlertNavObject::getTypeName -----------------------------

   //-----------------------------------------------------------------
   // AuBaseAlertNavObject::getHelpContext

   public String getHelpContext()
   {
      return "alertHelp";
   } //-- AuBaseAlertNavObject::getHelpContext -----------------------------


   //----------------------------------------------------------------------
   //---------------------------> Protected <------------------------------

   protected void addNodeName(AuLeafNavObject leafno)
   {
      m_trc.trace(8, "AuAlertNavObj::addLeafName '" + 
                  leafno.getName() + "'");
      // The name table is static and shared by all alert folders. Two folders with the same alert
      // name overwrite each other's entry, and names are checked for uniqueness across all of
      // them.
      m_alertsHTbl.put(leafno.getName(), leafno);
   } // end addNodeName()

   //----------------------------------------------------------------------
   // removeNodeName

   protected void removeNodeName(String name)
   {
      m_trc.trace(8, "AuAlertNavObj::removeLeafName '" + name + "'");
      m_alertsHTbl.remove(name);
   } // end removeNodeName()

   //---------------------------------------------------------------------
   // AuBaseAlertNavObject::validateName
   //
   // Check if the desired name is valid
   //   o name must pass the base class rules,
   //   o name must not already exist
   //
   // This will return null if the name is OK or an reason if its not valid

   String validateName(String name)
   {
      m_trc.trace (8, "AuAlertNavObj::validate alert " + name);

      // Check base class rules

      String msg = super.validateName(name);

      // Base class rules are checked first; the duplicate check runs only when they pass.
      if (msg != null)
         return msg;

      // Check if the name is already in use

      if (m_alertsHTbl.containsKey(name)) 
      {
         String ctype = getTypeName();
         // Returns the reason as text; a null return means the name is valid.
         msg = "Duplicate " + ctype + " name, \"" + name + "\".\n" +
                          ctype + " names must be unique!";

      }
      return msg;
   } // AuBaseAlertNavObject::validateName()

   //---------------------------------------------------------------------
   // AuBaseAlertNavObject::addChildren
   //
   // Load all the children 

   Collection addChildren(AuMainDialogWindow parent)
   {

        AuLeafNavObject            lno;
        TriggerConfiguration       alert;
        String                     name;

        // Loads all alert configurations and keeps only those that belong to this folder.
        Vector valerts = StorableObject.loadAll( TriggerConfiguration.class );
        ArrayList navobjs = new ArrayList(valerts.size());
        Enumeration enumIt = valerts.elements();
        m_trc.trace(8, "AuAlertNavObj::addChildren " + 
                "categoryType = " + m_categoryType + 
                ", onlySecurityAlerts = " + m_onlySecurityAlerts);
        while (enumIt.hasMoreElements())
        {
           alert = (TriggerConfiguration)enumIt.nextElement();
           
           // Don't want to show hidden alerts 

           if ( alert.getIsHidden() )
              continue;
           
           // Security alerts have trigger category 1 = 1 and trigger category 2 that
           // varies according to the particular security alert category
           // If we are not looking at security alerts were are interested
           // in worklist alerts whose trigger category 1 is something else
           // than 1.
           if ( (m_onlySecurityAlerts ? 
                    (alert.getTriggerCategory1() != 1 || alert.getTriggerCategory2() != m_categoryType): 
                       (alert.getTriggerCategory1() == 1))
              )
           {
              continue;
           }

           name = alert.getName();

           m_trc.trace(8, "AuAlertNavObj::adding child node '" + 
                       name + "'");

           // Check if the alert has a valid name, if not, stick in a dummy name

           if (name == null) 
           {
              m_trc.trace(8, "!!! AuAlertNavObj::invalid child node " + 
                          "name (type name = " + alert.getTypeName() + ") !!!");

              // This sets the folder's m_name, not the local name, so the leaf below is still
              // created with a null name and stored under a null key.
              m_name = "Invalid";
              alert.setName ("Invalid");
              alert.store ();
           }

           // Get the capability interface; if not found, the alert is
           // still added without one

           AuCapabilityInfo cinf = getCapabilityInfo(alert.getTypeId());
           // Unlike modelObjectAdded, a missing capability here is only traced, and the alert is
           // still shown.
           if (cinf == null) {
              m_trc.trace(8, "AuAlertNavObj::" +
                 "addChildren cinf == null for " + name + ", capability type = '" +
                 alert.getTypeName() + "', ID = " + alert.getTypeId());
           }

           // Now create the Alert "leaf" nav object with its model object

           lno = new AuLeafNavObject(parent, name, alert, cinf, this, m_res,m_trc);

           // Add this "leaf" to the Phluid nav structure

           m_navCon.addToNav(AutomationCfgMgr.getContext(), this, lno, false);

           // Add leaf to model and to the name table 

           ((AuAlertTableModel)model).addObject( alert, lno );
           // Registers the name so validateName rejects duplicates.
           m_alertsHTbl.put(name, lno);
           navobjs.add(lno);
        } // end for each alert configuration
        return navobjs;

   } //-- AuBaseAlertNavObject::addChildren -------------------------------------

    /*
     * (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.AuFolderNavObject#setUserPermissions(boolean, boolean)
     */
   void setUserPermissions(boolean view, boolean modify)
   {
      super.setUserPermissions(view, modify);
      // The panel exists only after the first getBaseViewPanelTabs call.
      if ( m_alertPnl != null )
      {
         m_alertPnl.setUserPermissions(view, modify);
      }
   }

    /*
     * (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.AuFolderNavObject#isPolicyFolder()
     */
    protected boolean isPolicyFolder()
    {
        return false;
    }

   //------------------------------------------------------------------
   // getBaseViewPanelTabs
   // 
   // Return the tabs to be shown in the view panel

   protected Vector getBaseViewPanelTabs(NavSelector nav,
                                         ProgressIndicator progress,
                                         String title,
                                         Config config,
                                         Resource resource) 
   {
      m_trc.trace( 8, "++++++++++ AuBaseAlertNavObject::getBaseViewPanelTabs" );
      // The table is built once and kept. The view panel is destroyed and rebuilt on each call
      // around that same table.
      if (m_firstTime)
      {
         AuMainDialogWindow parent = AutomationCfgMgr.getInstance().getParentWin();

         PropertyDB cfgdb = PropertiesClient.findOrCreateLocalConfig( "Tables", 
                                                     m_cfgdbTitle );

         // Create the table
         
         m_table = new AuAlertTable(parent, model, cfgdb);

         m_trc.trace( 8, "AuBaseAlertNavObject::getBaseViewPanelTabs created table model" );

         // Create the view panel

         m_alertPnl = new AuAlertViewPanel( parent, m_table, m_navCon, m_navSel, this,
                                               m_parentNO, m_res, m_trc );

         m_trc.trace( 8, "AuBaseAlertNavObject::getBaseViewPanelTabs created Alert view panel" );
         m_firstTime = false;
      }
      else
      {
         m_alertPnl.destroy();
         AuMainDialogWindow parent = AutomationCfgMgr.getInstance().getParentWin();

         m_alertPnl = new AuAlertViewPanel( parent, m_table, m_navCon, m_navSel, this,
               m_parentNO, m_res, m_trc );
      }

      // The panel is always viewable; whether it can be edited follows this folder.
      m_alertPnl.setUserPermissions(true, getIsModifiable());                                             

      // Create a dummy panel to wrap the view panel

      JPanel dummy = new JPanel(new BorderLayout());
      dummy.add(m_alertPnl, BorderLayout.CENTER);

      // Return the wrapped tab panel

      ViewPanelTab tab = new ViewPanelTab(dummy, getName());
      Vector viewTabs = new Vector();
      viewTabs.add(tab);
      
      return viewTabs;
      
} //-- AuBaseAlertNavObject::getBaseViewPanelTabs -----------------------------------
   
//-----------------------------------------------------------------
   // commitChanges

   void commitChanges()
   {

   } // end commitChanges()   

   //----------------------------------------------------------------------            
   // Local Variables      

   protected boolean    m_firstTime;
   protected AuAlertViewPanel       m_alertPnl = null;
   protected ModelEventAdapter      m_modelListener = null;

   /**
    * Lets the inner listener classes refer to this folder.
    */
   private AuBaseAlertNavObject     m_this = this;
   private static HashMap             m_alertsHTbl = new HashMap(307);

//----------------------------------------------------------------------            
//----------------------> Local Classes <-------------------------------          


   //----------------------------------------------------------------------
   // AuAlertTable class

   private class AuAlertTable extends NavObjectTable 
   {

      //----------------------------------------------------------------------
      // Constructor 

      public AuAlertTable ( Window parent, Object model, PropertyDB config ) 
      {
         super( (AuAlertTableModel )model, config, m_navSel );
         m_trc.trace (4, "AuAlertTable::Constructor");
         init(parent);
      }
      
      //----------------------------------------------------------------------
      // processMouseEvent

      public void processMouseEvent( MouseEvent e )
      {
         
         // Handle right click for popup menu
         
         if ( e.isPopupTrigger() )
         {
            // Selection follows a right click. Clicking an already selected row inside a multiple
            // selection keeps that selection, so the popup acts on all of those rows.
            int row = rowAtPoint(e.getPoint());
            // The return value is not used.
            columnAtPoint(e.getPoint());
            
            // If not already selected, then select single row

            if ( row >= 0 && ( getSelectedRowCount() <= 1 || !isRowSelected( row ) ) )
            {
               setRowSelectionInterval(row,row);
            }

            // if the user right clicks, without cancelling any edit in
            // progress, he can get 2 edits in a row, so here we cancel
            // any edit as if the escape key was pressed

            TableCellEditor ed = getCellEditor();

            if ( ed != null )
            {
                // Cancels any edit in progress so a right click cannot start a second edit.
                ed.cancelCellEditing();
            }


         }


         // Always passed on, so normal mouse handling and the popup still happen.
         super.processMouseEvent(e);


      } // end processMouseEvent()


      //----------------------------------------------------------------------
      // init

      protected void init ( Window parent ) 
      {
         setColumnWidths();
         // Calls setCellRenderers. The setupCellRenderers method defined below is a different name
         // and is not called from here.
         setCellRenderers();
      }
      
      //----------------------------------------------------------------------
      // setColumnWidths 

      protected void setColumnWidths ()
      {
         // Inherit default column widths

      }
      
      //----------------------------------------------------------------------
      // setupCellRenderers

      protected void setupCellRenderers ()
      {
          setCellRenderer (new NavObjectTableCellRenderer(), 0);
      }

   } // end AuAlertTable

    //----------------------------------------------------------------------
    //----------------------> ModelEventAdapter <---------------------------          

    private class AlertModelAdapter extends ModelEventAdapter
    {        
        public void modelObjectUpdated(RepositoryEvent event, StorableObject object)
        {
            AuAlertTableModel  m_model = (AuAlertTableModel)model;

            m_trc.trace(1, "AuAlertNavObj::modelObjectUpdated");        
            m_model.updateObject((TriggerConfiguration) object);

            m_trc.trace(4, "AuAlertNavObj::modelObjectUpdated done - " + 
                           ((TriggerConfiguration) object).getName());        
        }

        public void modelObjectAdded(RepositoryEvent event, StorableObject object)
        {                
           TriggerConfiguration alert = (TriggerConfiguration) object;

           m_trc.trace (8, "AuAlertNavObj:: new Alert(" + 
                        alert.getName() + ") object added to " + m_this.getName());

           AuAlertTableModel  m_model = (AuAlertTableModel) model;
           int   row = m_model.findRowIndex(object);

           m_trc.trace (8, "AuAlertNavObj:: modelObjectAdded row index = " + row);
           
           // The object is already in the table, so it is only refreshed, not filtered or added
           // again.
           if (row == -1) 
           {
              if ( alert.getIsHidden() )
                 return;            

              // Same category filter as addChildren, so live additions match the first load.
              if (m_onlySecurityAlerts)
              {
                 if(alert.getTriggerCategory1() != 1)
                 {
                    return;
                 }
                 if(alert.getTriggerCategory2() != m_categoryType)
                 {
                    return;
                 }
              }
              else
              {
                 if(alert.getTriggerCategory1() == 1)
                 {
                    return;
                 }
              }
              // Get the capability interface; if not found, the alert is not added

              AuCapabilityInfo cinf = m_this.getCapabilityInfo(alert.getTypeId());

              if (cinf == null)
              {
                 m_trc.trace (8, "AuAlertNavObj::modelObjectAdded() " + 
                        "cinf is null for alert '" + alert.getName() + ", TypeId = " + alert.getTypeId() + "!");
                 // Here an alert without capability info is not added, unlike in addChildren.
                 return;
              }

              // Now create the alert "leaf" nav object with the model object

              AuMainDialogWindow parent = AutomationCfgMgr.getInstance().getParentWin();
              AuLeafNavObject alertNO = new AuLeafNavObject(parent, alert.getName(), 
                                                                 alert, cinf, m_this, m_res,m_trc);

              // Add this "leaf" to the phluid nav structure

              m_this.addLeafNode(alertNO);
           
              // Register its name with the configuration framework
              alertNO.regConfigFramework(AutomationCfgMgr.getChangeListener());                    
           
              // Add alert to model
              m_model.addObject( object, alertNO );                           
           }
           else
           {
              m_trc.trace (8, "AuAlertNavObj::modelObjectAdded() row = " + row);
              m_model.updateObject((TriggerConfiguration) object);        
           }

           

        } //-- modelObjectAdded -----------------------------------------------------

        public void modelObjectDeleted(RepositoryEvent event, StorableObject object)
        {        
           AuAlertTableModel  m_model = (AuAlertTableModel) model;                
           int   row = m_model.findRowIndex(object);

           m_trc.trace (8, "AuAlertNavObj:: Alert object deleted at row " + row);
        
           if (row != -1) 
           {
              ObjectTableModel.ObjectTableRow otr = (ObjectTableModel.ObjectTableRow)m_model.getRowAt(row);
              // Removes from the table first, then from the navigation tree and then the name
              // table, all from the same row.
              m_model.removeObject(otr.getObject());

              m_navCon.removeFromNav(AutomationCfgMgr.getContext(), otr.getNavObject(), "Model object deleted");
              AuLeafNavObject alertNO = (AuLeafNavObject) otr.getNavObject();
              // Only leaf objects that exist have a name to remove from the name table.
              if (alertNO != null) {
                 removeNodeName(alertNO.getName());
              }

           }
           
        } // end modelObjectDeleted()
   }

} // end class AuBaseAlertNavObject
