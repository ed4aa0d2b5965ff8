/*
 * Table model that shows each stored CLI group, template deploy and device deploy policy as a row
 * of five text columns, and carries out the panel's delete, edit and enable/disable actions on the
 * stored objects. Each action first finds the row with the given name to learn its policy type. It
 * then loads all stored objects of the matching class and acts on the ones with that name.
 * buildData reloads every row from storage; the constructor calls it, and the panel calls it again
 * on each policy model event.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.cli.CLIWizardController;
import com.hp.nis.cfgmgr.deploy.DeployWizardController;
import com.hp.nis.cfgmgr.templates.DeployTemplateWizardController;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.CLIGroupPolicy;
import com.hp.nis.model.DeviceDeployPolicy;
import com.hp.nis.model.DevicePortsGroup;
import com.hp.nis.model.TemplateDeployPolicy;
import com.hp.nis.util.SortableTableModel;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ConfigStatusTableModel extends SortableTableModel {
   /**
    * Short date and time format in the default locale, used for the Last Enforcement column.
    */
   private DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
   private Tracer      m_tracer = ConfigManagerComponent.getTracer();

   public ConfigStatusTableModel() {

			buildData();
   }

   /**
    * The row is added with flag false; the five values go in the same column order that buildData
    * uses.
    */
   public void addNewRow(String policyName, String policytype, String policystatus, String lastEnforce, String executionstatus) {
       MyTableRow mRow = new MyTableRow(policyName, policytype, policystatus, lastEnforce, executionstatus);
       addRow(mRow, false);
   }

   /**
    * Removes the first table row with this name and then deletes the stored policy of that row's
    * type. If no row matches, policyType stays empty and nothing in storage is touched.
    */
   public void deleteRow(String policyName) {
      String policyType = new String();
      m_tracer.trace(8, "Trying to delete policy = " + policyName);

      for(int indx = 0; indx < getRowCount(); indx++) {
         MyTableRow mRow = (MyTableRow)this.getRowAt(indx);
         if (mRow.getpolicyName().equals(policyName)) {
            policyType = mRow.getPolicyType();
	        removeRow(mRow);
	        break;
         }
      }

      // For CLI and template policies, the first DevicePortsGroup whose name equals the policy
      // name is also deleted; device deploy policies have no such step.
      if (policyType.equals("CLI")) {
		 Vector m_dataVector = StorableObject.loadAll(CLIGroupPolicy.class);
		 Iterator i = m_dataVector.iterator();

         while (i.hasNext()) {
			CLIGroupPolicy policy =(CLIGroupPolicy) i.next();
			if (policy.getName().equals(policyName)) {
               policy.delete();
               Iterator iter = StorableObject.loadAll(DevicePortsGroup.class).iterator();
               while (iter.hasNext()) {
                  try{
                  DevicePortsGroup dpg = (DevicePortsGroup)iter.next();
                  // Groups with other names are only removed from the freshly loaded list, not
                  // deleted from storage. Any exception while checking a group is swallowed and
                  // the scan goes on.
                  if(!dpg.getName().equals(policy.getName())) {
                     iter.remove();
                  }
                  else {
                     dpg.delete();
                     break;
                 }
                 }
                 catch(Exception e){
                 }

              }

  		      // Stops after the first stored policy with this name.
  		      break;
			}
         }
       } else if (policyType.equals("Deploy Template")) {
		 Vector m_dataVector = StorableObject.loadAll(TemplateDeployPolicy.class);
		 Iterator i = m_dataVector.iterator();

         while (i.hasNext()) {
			TemplateDeployPolicy policy =(TemplateDeployPolicy) i.next();
			if (policy.getName().equals(policyName)) {
                policy.delete();
                Iterator iter = StorableObject.loadAll(DevicePortsGroup.class).iterator();
                while (iter.hasNext()) {
                   try{
                   DevicePortsGroup dpg = (DevicePortsGroup)iter.next();
                   if(!dpg.getName().equals(policy.getName())) {
                      iter.remove();
                   }
                   else {
                      dpg.delete();
                      break;
                  }
                  }
                  catch(Exception e) {
                  }
                }
		      break;
			}
         }
	} else if (policyType.equals("Deploy")) {
		 Vector m_dataVector = StorableObject.loadAll(DeviceDeployPolicy.class);
		 Iterator i = m_dataVector.iterator();
         while (i.hasNext()) {
			DeviceDeployPolicy policy =(DeviceDeployPolicy) i.next();
			if (policy.getName().equals(policyName)) {
				policy.delete();
			    break;
			}
         }
    }
   }

   /*Edit selected policy*/
   public void editRow(String policyName) {
      String policyType = new String();

	  m_tracer.trace(8, "Trying to edit policy = " + policyName);

	  for(int indx = 0; indx < getRowCount(); indx++) {
	     MyTableRow mRow = (MyTableRow)this.getRowAt(indx);
         if (mRow.getpolicyName().equals(policyName)) {
            policyType = mRow.getPolicyType();
	        break;
		 }
      } 
      
      if (policyType.equals("CLI")) {
 		 Vector m_dataVector = StorableObject.loadAll(CLIGroupPolicy.class);
 		 Iterator i = m_dataVector.iterator();

        while (i.hasNext()) {
             CLIWizardController cliwiz  = null;
			 CLIGroupPolicy policy =(CLIGroupPolicy) i.next();
			 if (policy.getName().equals(policyName)) {
                 // The false flag passed to each wizard controller is used in the same way for all
                 // three policy types.
                 cliwiz =  new CLIWizardController(policy, false);

		 	     Wizard wizard = new Wizard(cliwiz,ConfigManagerComponent.getBaseUI().getAppWin());
                 wizard.setResizable(true);
                 // Whether this call blocks until the wizard closes depends on the Wizard class;
                 // the loop goes on to the remaining policies either way.
                 wizard.setVisible(true);
			}
	      }
      } 

      if (policyType.equals("Deploy")) {
   	     Vector m_dataVector = StorableObject.loadAll(DeviceDeployPolicy.class);
   	     Iterator i = m_dataVector.iterator();

         while (i.hasNext()) {
              DeployWizardController deploywiz  = null;
              DeviceDeployPolicy policy =(DeviceDeployPolicy) i.next();
  	          if (policy.getName().equals(policyName)) {
                  deploywiz = new DeployWizardController(policy, false, ConfigManagerComponent.getCompMgr());
                  Wizard wizard = new Wizard(deploywiz,ConfigManagerComponent.getBaseUI().getAppWin());
			      wizard.setResizable(true);
                  wizard.setVisible(true);
  	          }
         }
      } 

      if (policyType.equals("Deploy Template")) {
         Vector m_dataVector = StorableObject.loadAll(TemplateDeployPolicy.class);
         Iterator i = m_dataVector.iterator();

         while (i.hasNext()) {
             DeployTemplateWizardController deployTemplatewiz  = null;
             TemplateDeployPolicy policy =(TemplateDeployPolicy) i.next();
  	         if (policy.getName().equals(policyName)) {
                 deployTemplatewiz = new DeployTemplateWizardController(policy, false, ConfigManagerComponent.getCompMgr());
                 Wizard wizard = new Wizard(deployTemplatewiz, ConfigManagerComponent.getBaseUI().getAppWin());
  			     wizard.setResizable(true);
                 wizard.setVisible(true);
  	          }
         }
     }	
   }

 /*Toggle policy status*/

  public void togglepolicystatus(String policyName) {
      boolean policystatus = true;
      String policyType = new String();

	  // There is no break here, so every row with this name is flipped, and policyType comes from
	  // the last one that matches.
	  for(int indx = 0; indx < getRowCount(); indx++) {
		 MyTableRow mRow = (MyTableRow)this.getRowAt(indx);
         if (mRow.getpolicyName().equals(policyName)) {
            policyType = mRow.getPolicyType();

            if(mRow.getStatus().equals("Enabled")) {
               policystatus = true;
			   m_tracer.trace(8, "setting policystatus for policy " + policyName + " = "
	  	           + "Disabled");
	  			mRow.setStatus("Disabled");
	 			// Repaints just this row right away; the store below also fires a model event,
	 			// which rebuilds the full table.
	 			fireTableRowsUpdated(indx, indx);
			}
			else {
			   policystatus = false;  
			   m_tracer.trace(8, "setting policystatus for policy " + policyName + " = "
			       + "Enabled");
	  			mRow.setStatus("Enabled");
	 		    fireTableRowsUpdated(indx, indx);
		    }
         }
	  } 

      if (policyType.equals("CLI")) {
		  Vector m_dataVector = StorableObject.loadAll(CLIGroupPolicy.class);
		  Iterator i = m_dataVector.iterator();

          while (i.hasNext()) {
			  CLIGroupPolicy policy =(CLIGroupPolicy) i.next();
			  if (policy.getName().equals(policyName)) {
				  m_tracer.trace(8, "setting policystatus for policy " + policy.getName() + " = "
	  			      + (policystatus ? "0" : "1"));
	  			  // The stored flag is the negation of the row's old state, so it ends up matching
	  			  // the new row text.
	  			  policy.setEnabled(!policystatus);
		          policy.store();
			  }
          }
      }
      else if (policyType.equals("Deploy Template")) {
		  Vector m_dataVector = StorableObject.loadAll(TemplateDeployPolicy.class);
		  Iterator i = m_dataVector.iterator();

          while (i.hasNext()) {
	          TemplateDeployPolicy policy =(TemplateDeployPolicy) i.next();
			  if (policy.getName().equals(policyName)) {
		           m_tracer.trace(8, "setting policystatus for policy " + policy.getName() + " = "
                      + (policystatus ? "0" : "1"));
	               policy.setEnabled(!policystatus);
		           policy.store();
			  }
		  }
      }
	  else if (policyType.equals("Deploy")) {
  		  Vector m_dataVector = StorableObject.loadAll(DeviceDeployPolicy.class);
  		  Iterator i = m_dataVector.iterator();

          while (i.hasNext()) {
  			 DeviceDeployPolicy policy =(DeviceDeployPolicy) i.next();
  			 if (policy.getName().equals(policyName)) {
  			    m_tracer.trace(8, "setting policystatus for policy " + policy.getName() + " = "
  		  		   + (policystatus ? "0" : "1"));
  		  		policy.setEnabled(!policystatus);
  		        policy.store();
  		  	}
  		 }
	  }
  }

   /**
    * Rebuilds all rows in a fixed order: CLI policies first, then template deploy, then device
    * deploy. In each row, a last enforcement date of -1 is shown as "---", and null enforcement
    * details are shown as "Never Executed".
    */
   public void buildData() {
      int index = 0;
      Vector rowVector = new Vector();
      Vector m_dataVector = StorableObject.loadAll(CLIGroupPolicy.class);
      Iterator i = m_dataVector.iterator();
      while (i.hasNext()) {
         CLIGroupPolicy policy =(CLIGroupPolicy) i.next();
         String policyName =  policy.getName();
	  	 String policyType = "CLI";
         String policystatus = policy.getEnabled() ? "Enabled" : "Disabled";
         // The date is a millisecond timestamp turned into a Date and formatted with the short
         // date-time formatter.
         String lastEnforce = (policy.getLastEnforcementDate() == -1 ? "---" : formatter.format(new Date(policy.getLastEnforcementDate())));
         String executionstatus =  policy.getLastEnforcementDetails() == null ? "Never Executed" : policy.getLastEnforcementDetails();
         rowVector.addElement(new MyTableRow(policyName, policyType, policystatus, lastEnforce, executionstatus));

		 index++;
      }

      m_dataVector = StorableObject.loadAll(TemplateDeployPolicy.class);
      i = m_dataVector.iterator();

      while (i.hasNext()) {
         TemplateDeployPolicy policy =(TemplateDeployPolicy) i.next();
         String policyName =  policy.getName();
  		 String policyType = "Deploy Template";
         String policystatus = policy.getEnabled() ? "Enabled" : "Disabled";
         String lastEnforce = (policy.getLastEnforcementDate() == -1 ? "---" : formatter.format(new Date(policy.getLastEnforcementDate())));
         String executionstatus =  policy.getLastEnforcementDetails() == null ? "Never Executed" : policy.getLastEnforcementDetails();
         rowVector.addElement(new MyTableRow(policyName, policyType, policystatus, lastEnforce, executionstatus));

  		 index++;
      }

      m_dataVector = StorableObject.loadAll(DeviceDeployPolicy.class);
      i = m_dataVector.iterator();

      while (i.hasNext()) {
         DeviceDeployPolicy policy =(DeviceDeployPolicy) i.next();
         String policyName =  policy.getName();
  		 String policyType = "Deploy";
         String policystatus = policy.getEnabled() ? "Enabled" : "Disabled";
         String lastEnforce = (policy.getLastEnforcementDate() == -1 ? "---" : formatter.format(new Date(policy.getLastEnforcementDate())));
         String executionstatus =  policy.getLastEnforcementDetails() == null ? "Never Executed" : policy.getLastEnforcementDetails();
         rowVector.addElement(new MyTableRow(policyName, policyType, policystatus, lastEnforce, executionstatus));

  		 index++;
      }

      // Replaces the data and headers as a whole; the header order must match the MyTableRow
      // column indices.
      setData(rowVector, new String[] { "Policy Name", "Policy Type", "Policy Status", "Last Enforcement", "Last Execution Status"});
      // A full data-changed event makes the JTable drop its selection, which fires the panel's
      // selection listener.
      fireTableDataChanged();
   }

   // An inner class
   public class MyTableRow extends TableRow    {

     public MyTableRow(String policyName, String policytype, String policystatus, String lastEnforce, String executionstatus) {
        cols = new Object[5];
        cols[0] = policyName;
        cols[1] = policytype;
        cols[2] = policystatus;
        cols[3] = lastEnforce;
        cols[4] = executionstatus;
     }

     public String getpolicyName() {
        return (String)cols[0];
     }

     /**
      * Changes only the displayed status; the caller must fire the row update and store the policy
      * itself.
      */
     public void setStatus(String status) {
        cols[2] = status;
     }

     public String getStatus() {
        return (String)cols[2];
     }

     public String getPolicyType() {
        return (String)cols[1];
    }    
   }
}
