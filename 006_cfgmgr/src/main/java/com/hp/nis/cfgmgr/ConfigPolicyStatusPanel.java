/*
 * Shows every stored configuration policy in a sortable table and lets the user close, delete,
 * enable or disable, edit or get help for the selected rows. A selection listener rebuilds
 * m_selectedPolicies, the list of selected policy names, and switches the action buttons on or
 * off. Each button handler walks that list and calls the matching ConfigStatusTableModel method.
 * Any add, update or delete event for the three policy classes makes the model reload all rows, so
 * changes made by the handlers, or elsewhere, show up in the table.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.CLIGroupPolicy;
import com.hp.nis.model.DeviceDeployPolicy;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.TemplateDeployPolicy;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class ConfigPolicyStatusPanel extends JPanel {
   boolean isClose = false;

   private long m_clientID;
   private LocalEventServer  m_evSvr;
   private HelpHandler m_helpHandler = null;
   /**
    * Resource and tracer come from the owning component; m_res must be declared before the buttons
    * below, because their labels are looked up from it during field initialization.
    */
   private Resource    m_res = ConfigManagerComponent.getResource();
   private Tracer      m_tracer = ConfigManagerComponent.getTracer();

   JPanel table_panel = new JPanel();
   JPanel btn_status_panel = new JPanel();
   JPanel panelButtons = new JPanel();
   JPanel panelStatus = new JPanel();

   /**
    * Labels come from resource keys, so the visible text depends on the loaded resource bundle.
    */
   JButton closeButton = new JButton(m_res.getString("close"));
   JButton deleteButton = new JButton(m_res.getString("delete"));
   JButton enable_diableButton = new JButton(m_res.getString("enable_disable"));
   JButton editButton = new JButton(m_res.getString("edit"));
   JLabel errorLabel = new JLabel();
   BorderLayout borderLayout = new BorderLayout();

  /**
   * table and g_table end up pointing to the same SortableTable; the selection listener reads
   * g_table.
   */
  JTable table;
  
   protected static PropertyDB m_propDb;
   PropertyDB  m_DevpropDb;
   PropertyDB m_SchedulepropDb;
   JDialog m_parent;
   /**
    * Index of the last row handled by the selection listener; -1 until a selection is made.
    */
   int selectedRow = -1;
   /**
    * Names (column 0) of the rows currently selected, refilled on each settled selection change
    * and read by the edit, enable/disable and delete handlers.
    */
   Vector m_selectedPolicies = new Vector();

   JTable g_table;

   ConfigStatusTableModel tblModel;

   /**
    * The parent dialog is kept so the Close button can dispose it. An exception from jbInit is
    * only printed, so the panel may be left partly built.
    */
   public ConfigPolicyStatusPanel(JDialog parent) {
      m_parent = parent;

      try {
         jbInit();
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Action behind the Help button; its name, taken from the "help" resource, becomes the button
    * label.
    */
   private class HelpHandler extends AbstractAction {
     private JDialog   m_dialog = null;

     public HelpHandler() {
       super(m_res.getString("help"));
     }

     public void actionPerformed(ActionEvent event) {
       // Opens the help topic for this panel against the application's main window, not the parent
       // dialog.
       HelpFileLoaderComponent.showContext("configmgr_policy_status",
           ConfigManagerComponent.getBaseUI().getAppWin()
       );
     }

     public void destroy() {
       m_dialog = null;
     }
   }


   /**
    * Builds the table, buttons and layout, and registers for policy model events; called once from
    * the constructor.
    */
   private void jbInit() throws Exception {

      InterconnectDevice[] devs = new InterconnectDevice[1];
      // Delete, edit and enable/disable start disabled; only the selection listener turns them on.
      deleteButton.setEnabled(false);
      editButton.setEnabled(false);

      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            closeButton_actionPerformed(e);
         }
      });

      deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            deleteButton_actionPerformed(e);
         }
      });

      enable_diableButton.setEnabled(false);

      enable_diableButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            enable_diableButton_actionPerformed(e);
         }
      });

      editButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            editButton_actionPerformed(e);
         }
      });

      m_helpHandler = new HelpHandler(); 
      // The model's constructor has already loaded all rows, so this sort runs on real data; it
      // sorts on column 0, the policy name.
      tblModel = new ConfigStatusTableModel();
      tblModel.sort(0, false);
      table = new SortableTable(tblModel);
      g_table = table;

      int vColIndex = 0;

      // Name column gets 125 pixels; the type, status, enforcement and execution columns get 90
      // each. The indices assume the model's five-column order.
      TableColumn col  = table.getColumnModel().getColumn(vColIndex);
      col.setPreferredWidth(125);
      col = table.getColumnModel().getColumn(1);
      col.setPreferredWidth(90);
      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(90);
      col = table.getColumnModel().getColumn(3);
      col.setPreferredWidth(90);
      col = table.getColumnModel().getColumn(4);
      col.setPreferredWidth(90);

      // With vColIndex at 0 this tests for an empty table.
      if(table.getRowCount() < (vColIndex+1)) {
         deleteButton.setEnabled(false);
      }

      SelectionListenerStatus listener = new SelectionListenerStatus(tblModel);
      table.getSelectionModel().addListSelectionListener(listener);


      JScrollPane jScrollPane1 = new JScrollPane(table);
      jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      table_panel.setLayout(borderLayout);
      btn_status_panel.setLayout(new BorderLayout());
      panelButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
      panelButtons.add(closeButton);
      panelButtons.add(deleteButton);
      panelButtons.add(enable_diableButton);
      panelButtons.add(editButton);
      // The button takes its label and click behaviour from the HelpHandler action.
      panelButtons.add(new JButton(m_helpHandler));

      panelStatus.setLayout(new FlowLayout(FlowLayout.LEFT));
      panelStatus.setBorder(new BevelBorder(BevelBorder.LOWERED));
      errorLabel.setText("");
      errorLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
      panelStatus.add(errorLabel);

      btn_status_panel.add(panelButtons, BorderLayout.CENTER);
      btn_status_panel.add(panelStatus, BorderLayout.SOUTH);

      table_panel.add(jScrollPane1, BorderLayout.CENTER);

      table_panel.add(btn_status_panel, BorderLayout.SOUTH);
      setLayout(new BorderLayout());

      add(table_panel, BorderLayout.CENTER);

      // One listener serves all three policy classes, so a change to any of them reloads the whole
      // table.
      ConfigMgrPolicyModelListener cfgpolicyml = new ConfigMgrPolicyModelListener();
      ModelEventDispatcher.addListener(false, cfgpolicyml, CLIGroupPolicy.class);
      ModelEventDispatcher.addListener(false, cfgpolicyml, DeviceDeployPolicy.class);
      ModelEventDispatcher.addListener(false, cfgpolicyml, TemplateDeployPolicy.class);
  }

   /*============================= Model events ==============================*/
   private class ConfigMgrPolicyModelListener extends ModelEventAdapter  {
     /**
      * Add, update and delete events are handled the same way.
      */
     public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
        updateCfgPolicyStatusModel(object);
     }

     public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
        updateCfgPolicyStatusModel(object);
     }

     public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
        updateCfgPolicyStatusModel(object);
     }
   }

   /**
    * The changed object is not used; the table is rebuilt from storage every time, which also
    * drops the current table selection.
    */
   private void updateCfgPolicyStatusModel(StorableObject object) {
      tblModel.buildData();
   } 

  
   public void closeButton_actionPerformed(ActionEvent e) { 

      m_parent.dispose();

   }

   /**
    * Opens one wizard per selected name, working from the end of the list. The button is only
    * turned on when exactly one row is selected, so normally this loop runs once.
    */
   public void editButton_actionPerformed(ActionEvent e) {
      int nRowCount = m_selectedPolicies.size();

	  String PolicyName;
   
	  for(int i = nRowCount-1; i>=0; i--) {
	     PolicyName = (String)m_selectedPolicies.elementAt(i);
		 tblModel.editRow(PolicyName);
		 m_tracer.trace(8, "ConfigPolicyStatusDialog :: edit policy called for policy = " 
	        + PolicyName); 
	  }	 	   
   } 

   public void enable_diableButton_actionPerformed(ActionEvent e) {
      // Works on a copy because each store fires a model update that rebuilds the table; that
      // resets the selection, and the listener then clears m_selectedPolicies while this loop is
      // still reading it.
      Vector policies = (Vector)m_selectedPolicies.clone();
      int nRowCount = policies.size();

      String PolicyName;

      for(int i = nRowCount-1; i>=0; i--) {
         PolicyName = (String)policies.elementAt(i);
         tblModel.togglepolicystatus(PolicyName);
         m_tracer.trace(8, "ConfigPolicyStatusDialog :: togglepolicystatus called for policy = "
            + PolicyName);
      }
   }

   public void deleteButton_actionPerformed(ActionEvent e) {
      boolean okToDelete = false;
    
      // A null parent makes Swing place the dialog on its default frame. Swing defines YES_OPTION
      // and OK_OPTION as the same value, so choosing Yes passes the check below; No or closing the
      // dialog deletes nothing.
      int status = JOptionPane.showConfirmDialog(null,
                                                 m_res.getString("status_delete_dialog_msg"),
                                                 m_res.getString("status_delete_dialog_title"),
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE);

      if (status == JOptionPane.OK_OPTION) {
         okToDelete = true;
      }

      if (okToDelete) {
         Vector policies = (Vector)m_selectedPolicies.clone();
         int nRowCount = m_selectedPolicies.size();     

         String PolicyName;

         for(int i = nRowCount-1; i>=0; i--) {
            PolicyName = (String)policies.elementAt(i);
            // Each delete fires a model event that rebuilds the table and may change the
            // selection. The names are copied into a local list first, so the loop still
            // works from the original list.
            tblModel.deleteRow(PolicyName); 
         }
      }
   }


   /**
   *  This is a listener for a ListSelect event.  When the
   *  selection changes in the table,  this will handle it.
   */
   public class SelectionListenerStatus implements ListSelectionListener  {

      ConfigStatusTableModel tblModel;

      SelectionListenerStatus(ConfigStatusTableModel tblModel) {
         this.tblModel = tblModel;
      }
      /**
       * Ignores events fired while the selection is still being dragged, and then rebuilds the
       * name list from the table's current selection.
       */
      public void valueChanged(ListSelectionEvent e)  {
         if (!e.getValueIsAdjusting())  {
            m_selectedPolicies.removeAllElements();
            int nRowCount = g_table.getSelectedRowCount();
            int rowSelected[] = g_table.getSelectedRows();

            // With nothing selected, all action buttons are turned off and the status text is
            // cleared.
            if (nRowCount == 0) {
               deleteButton.setEnabled(false);
               enable_diableButton.setEnabled(false);
               editButton.setEnabled(false);
               errorLabel.setText("");
               return;
            }

            for(int i = 0; i < nRowCount; i++) {
               // After the loop, selectedRow is the last index in the selection; e.g. selecting
               // rows 2 and 5 leaves it at 5.
               selectedRow = rowSelected[i];			  
               // The policy name is read from column 0 of the row, which is the field that model
               // lookups match on.
               String policyName = (String)tblModel.getRowAt(selectedRow).get(0);
               ConfigStatusTableModel.MyTableRow mRow = (ConfigStatusTableModel.MyTableRow)tblModel.getRowAt(selectedRow);
               m_selectedPolicies.addElement(policyName);
               deleteButton.setEnabled(true);
               enable_diableButton.setEnabled(true);
               // Edit is turned on only for a single selected row.
               if(nRowCount == 1 ) {
                   editButton.setEnabled(true);
               }			
            }			
         }
      }
   }
}
