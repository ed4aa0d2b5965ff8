package com.hp.nis.cfgmgr.client.contrib.deploy;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.GroupDeployActionCapability;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ConfigLabel;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * The GroupDeployActionEventDetailsPanel class displays information regarding
 * a 'Group Deploy' Action's parameters
 *
 */
public class GroupDeployActionEventDetailsPanel extends ActionEventDetailsPanel
{
   public GroupDeployActionEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException
   {
      super(so, updateOnModelChange);
      // super() has already run with so by the time the type is checked, so the check cannot stop
      // the base class from receiving it.
      if (!(so instanceof ActionExecutionDescriptor))
         throw new InvalidModelObjectException("Invalid model object passed to ActionEventDetailsPanel");


   } // GroupDeployActionEventDetailsPanel()

   public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) throws InvalidModelObjectException
   {
      // Rejects descriptors of other action types, whose property keys would not match
      // GroupDeployActionCapability.
      if (aed.getActionTypeId() != GroupDeployActionCapability.getTypeUid())
      {
         throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
      }

      HashMap<String, String> map = new HashMap<String, String>();
      String label = AuCfgMgrResource.getString("file_transfer_option");
      String scpTftpValue = aed.getProperty(
      GroupDeployActionCapability.getPropertyKey(),
      GroupDeployActionCapability.getPropertyNameScpType());
      // Long.valueOf throws NumberFormatException when the stored scp type is missing or not
      // numeric.
      String text = AuCfgMgrResource.getSecureCopyString(Long.valueOf(scpTftpValue));
      map.put(label, text);

      // for Dbid, perform a look up on all of the ConfigLabels in the DB.
      label = AuCfgMgrResource.getString("label_dbid_handle");
      text = aed.getProperty(
      GroupDeployActionCapability.getPropertyKey(),
      GroupDeployActionCapability.getPropertyNameDbid());


      // Look up all of the ConfigLabels
      Vector vCfgLabels = StorableObject.loadAll(ConfigLabel.class);

      // Iterate through, finding the one matching the Dbid from the current model
      Iterator i = vCfgLabels.iterator();
      boolean bItemFound = false;
      while (i.hasNext())
         {
         ConfigLabel cfgLabel = (ConfigLabel)i.next();
         // The stored dbid is compared as its decimal string, so the text must match exactly, for
         // example "42" but not "042".
         if (String.valueOf(cfgLabel.getDbid().longValue()).equals(text))
            {
            // Found a match: find out this label name
            bItemFound = true;
            map.put(label, cfgLabel.getName());
            break;
            }
         }
      // When no label matches, the raw stored dbid string is shown, which may be null.
      if (!bItemFound)
         {
         // the stored dbid value cannot be found in the config label table, so show the raw value
         map.put(label, text);
         }

      return map;
   } // getConfigurationPropertiesForDisplay


} // GroupDeployActionEventDetailsPanel
