package com.galsatix.netmgmt.automation.client.contrib;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.Port;
import com.hp.nis.util.UtilFunctions;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The Action Event Details Panel displays the details related to the Action
 *  tree node selected in the Automation application. <p>
 *  
 * Examples of these nodes:
 * <ul>
 * <li>Automation.../Policies/</li>
 * </ul> <p>
 * 
 */
public abstract class ActionEventDetailsPanel extends BaseEventDetailsPanel {

	private static final String s_properties_detail_title  = "properties_detail_title";
	private static final String s_configuration_detail_title  = "configuration_detail_title";
	private static final String s_progress_detail_title  = "progress_detail_title";
	private static final String s_targets_detail_title  = "target_detail_title";

	private static final String s_name_detail_label  		= "name_detail_label";
	private static final String s_type_detail_label  		= "type_detail_label";
	private static final String s_description_detail_label  = "description_detail_label";
	private static final String s_createdby_detail_label  	= "createdby_detail_label";
	private static final String s_createdon_detail_label  	= "createdon_detail_label";
	private static final String s_lastedituser_detail_label= "lastedituser_detail_label";
	private static final String s_lastediton_detail_label  	= "lastediton_detail_label";
	private static final String s_state_detail_label  		= "state_detail_label";
	private static final String s_progress_detail_label  	= "progress_detail_label";
	private static final String s_resultcode_detail_label  	= "resultcode_detail_label";
	private static final String s_resultdetails_detail_label= "resultdetails_detail_label";
	private static final String s_targetsuccess_detail_label= "targetsuccess_detail_label";
	private static final String s_startdate_detail_label= "startdate_detail_label";
	private static final String s_enddate_detail_label= "enddate_detail_label";
	
	private static final String COMMA_SPACE = ", ";
	private static final String HTML_BOLD_START = "<b>";
	private static final String HTML_BOLD_END = "</b>";
	private static final String YES = "Yes";
	private static final String NO = "No";
	private static final String ALL = "All";
	
	private Resource m_resource = null;

	
	/**
	 * ActionEventDetailsPanel constructor 
	 *
	 * @throws InvalidModelObjectException 
	 */
	public ActionEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException {
		super(so, updateOnModelChange);
		Log.outMinor("ActionEventDetailsPanel()");
		// Checked after super() runs, so the base constructor has already seen the object before
		// an unsupported type is rejected.
		if (!(so instanceof ActionExecutionDescriptor)) {
			throw new InvalidModelObjectException("Invalid model object passed to ActionEventDetailsPanel");
        } 
	}
	
    public Resource getResource()
    {
    	// The resource bundle is created on first use and then reused.
    	if(m_resource == null) {
			m_resource = new Resource("com.galsatix.netmgmt.automation.client.contrib.resources.ActionEventDetailsPanel");
    	}
    	return m_resource;
	}	
	
    /*
	 * This method generates the properties to be displayed in the ActionEventDetailsPanel
	 * based on the Action model object (StorableObject) passed in by the Automation client
	 */
    @Override
    public HashMap<String, HashMap<String, String>> getPropertiesForDisplay(StorableObject so) throws InvalidModelObjectException {
		if (so != null && so instanceof ActionExecutionDescriptor) {
			// A LinkedHashMap keeps the sections in the order they are added: properties,
			// configuration, progress, targets.
			LinkedHashMap<String, HashMap<String, String>> map = new LinkedHashMap<String, HashMap<String, String>>();

			ActionExecutionDescriptor aed = (ActionExecutionDescriptor)so;
			
			String propertiesKey = getResource().getString(s_properties_detail_title);
			HashMap<String, String> propertiesMap = getGeneralPropertiesForDisplay(aed);
			map.put(propertiesKey, propertiesMap);

			String configurationKey = getResource().getString(s_configuration_detail_title);
			HashMap<String, String> configurationMap = getConfigurationPropertiesForDisplay(aed);
			map.put(configurationKey, configurationMap);

			String progressKey = getResource().getString(s_progress_detail_title);
			HashMap<String, String> progressMap = getProgressPropertiesForDisplay(aed);
			map.put(progressKey, progressMap);
			
			String targetKey = getResource().getString(s_targets_detail_title);
			HashMap<String, String> targetMap = getTargetPropertiesForDisplay(aed);
			map.put(targetKey, targetMap);

			return map;
		} 
		else {
			Log.outMajor("ActionEventDetailsPanel::setModelObject() - invalid model class provided, class = "+
					((so == null) ? "null" :so.getClass().getName())
			);
			throw (new InvalidModelObjectException("ActionEventDetailsPanel can not accept model objects of class = " +
					((so == null) ? "null" :so.getClass().getName())));
		}
	}
	
	public HashMap<String, String> getGeneralPropertiesForDisplay(ActionExecutionDescriptor aed) {
		// The result is discarded; this call only fails fast when the parent action instance is
		// missing.
		aed.getParentActionInstance().getParentActionConfiguration();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();		

		//1a. add action name to the map
		String actionName = aed.getActionName();
		map.put(getResource().getString(s_name_detail_label), actionName);

		//1a. add action start time to the map
		long actionStartDate = aed.getExecutionStartTime();
		Date dStart = new Date(actionStartDate);
		// A time of zero or less is shown as an empty string instead of the 1970 epoch date.
		map.put(getResource().getString(s_startdate_detail_label), (actionStartDate>0)?dStart.toString():"");
		//1a. add action end time to the map
		long actionEndDate = aed.getExecutionEndTime();
		Date dEnd = new Date(actionEndDate);
		map.put(getResource().getString(s_enddate_detail_label), (actionEndDate>0)?dEnd.toString():"");
		
		//1b. add action type to the map
		String actionType = aed.getActionTypeName();
		map.put(getResource().getString(s_type_detail_label), actionType);
		
		//1c. add action description
		String description = aed.getActionDescription();
		map.put(getResource().getString(s_description_detail_label),description);

		//1c. add created by info
		String actionCreator = aed.getCreatedByUserName();
		map.put(getResource().getString(s_createdby_detail_label), actionCreator);
		
		//1d.add create time to the map
		long createdTime = aed.getActionCreateTime();
		// Created and edited times are not guarded like start and end, so a zero value prints as
		// the epoch date.
		Date d = new Date(createdTime);
		map.put(getResource().getString(s_createdon_detail_label),d.toString());
		
		//1e. add action last edit userid to the map
		String lastEditUser = aed.getActionLastEditByUser();
		map.put(getResource().getString(s_lastedituser_detail_label), lastEditUser);
		
		//1f.add last edit time to the map
		long editTime = aed.getActionLastEditTime();
		// The same Date is reused; this is safe only because its text was already copied into the
		// map above.
		d.setTime(editTime);
		map.put(getResource().getString(s_lastediton_detail_label), d.toString());
		
		return map;
	}
	
	public HashMap<String, String> getProgressPropertiesForDisplay(ActionExecutionDescriptor aed) {	
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		
		//2: add current state information to the map
		String currentState = aed.getCurrentStateString();
		map.put(getResource().getString(s_state_detail_label), currentState);

		//2a: add progress % information to the map
		int progress = aed.getProgress();
		map.put(getResource().getString(s_progress_detail_label), Integer.toString(progress));

		//2b: add target success % information to the map
		int success = aed.getActionTargetSuccessPercentange();
		map.put(getResource().getString(s_targetsuccess_detail_label), Integer.toString(success));
		
		//2c: add rollback progress % to the map
		int rollbackProgress = aed.getRollbackProgress();
		// These two labels are literal text, not looked up from the resource bundle, so they are
		// not localized.
		map.put("Rollback progress",Integer.toString(rollbackProgress));
		
		//2d: add rollback success % to the map
		int rollbackSuccess = aed.getActionRollbackSuccessPercentange();
		map.put("Rollback success %",Integer.toString(rollbackSuccess));

		//3: add the descriptive results to the map
		String actionResult = aed.getActionResultText();
		map.put(getResource().getString(s_resultdetails_detail_label), (actionResult==null)?"":actionResult);
		
		return map;
	}
	
	public HashMap<String, String> getTargetPropertiesForDisplay(ActionExecutionDescriptor aed) {
		LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
				
		//4; add the target information to the map
		StorableList<ActionTarget> slTargets = aed.loadTargets();

		//add the target count to the details. This is to make sure the user knows that
		//they are only seeing a portion of all the targets if the target number is big enough
		map.put(HTML_BOLD_START+"Target device count",HTML_BOLD_START+Integer.toString(slTargets.size())+"<b>");
		
		//we have various index pointers used to track the status of the query
		//but this one is important. +1 for each target
		int count = 0;
		//we get a maximum number of targets we want to show in the case that the user has selected
		//a very large amount of targets. 
		int maxCount = AutomationClientComponent.getMaxTargetsInDetailsPanel();
		// Entries are keyed by the 1-based count because map keys must be unique and several
		// targets may share the same field labels.
		for(ActionTarget at : slTargets) {
			//we always increment the counter here. The first target found increments count to 1. etc..
			if(++count>maxCount) {
				map.put(" -- ","<br>!! Maximum number of devices reached !!<br>No further devices will be shown.");
				//!!! bail out of the for now since we dont want to show any more targets!!!
				break;
			}
			String ip = at.getTargetDeviceIp();
			String mac = at.getTargetDeviceMac();
			String name = at.getTargetDeviceDnsName();
			String target = name+COMMA_SPACE+ip+COMMA_SPACE+mac;
			StringBuffer portsStr = new StringBuffer();
			if (at.getTargetAllPorts()) {
				portsStr.append(ALL);
			}
			else {
				ActionTarget.PortDescriptor[] ports = at.getTargetPorts();
				boolean useFriendlyPortNames = 
					UtilFunctions.getUseFriendlyPortNames(
							AutomationClientComponent.getCompMgr(), "PolicyMgr");
				for (ActionTarget.PortDescriptor port : ports) {
					String pname = null;
					if (useFriendlyPortNames) {
						// load the port from DB
						Port aport = (Port)StorableObject.load (new Dbid(port.getPortDbid()));
						if (aport != null) {
							pname = aport.getPortFriendlyName();
						}
					}
					// Falls back to the interface description when friendly names are off, the
					// port cannot be loaded, or its friendly name is empty.
					if((pname == null) || (pname.length() == 0)) {
						pname = port.getIfDescr();
					}
					if (portsStr.length() == 0) {
						portsStr.append(pname);
					}
					else {
						portsStr.append(COMMA_SPACE).append(pname);
					}
				}
			}
			//we add the device and ports. include a leading tag to bold the entry
			StringBuilder deviceStringBld = new StringBuilder();
			deviceStringBld.append(HTML_BOLD_START).append(count);
			deviceStringBld.append(": Device (DNS").append(COMMA_SPACE);
			deviceStringBld.append("IP").append(COMMA_SPACE);
			deviceStringBld.append("MAC)").append(HTML_BOLD_END);
			map.put(deviceStringBld.toString(), HTML_BOLD_START + target + HTML_BOLD_END);
			map.put(count+": -- Target ports",portsStr.toString());
			map.put(count+": -- Action attempted",(at.getWasExecutionAttempted())?YES:NO);
			map.put(count+": -- Action successful",(at.getWasExecutionSuccessful())?YES:NO);
			map.put(count+": -- Action result",(at.getExecutionDetails()==null)?"":at.getExecutionDetails());
			
			//only include rollback data if the action is to be rolled back.
			if (aed.getIsActionToBeRolledBack()) {
				map.put(count+": ---- Rollback attempted",(at.getWasRollbackAttempted())?YES:NO);
				map.put(count+": ---- Rollback successful",(at.getWasRollbackSuccessful())?YES:NO);
				map.put(count+": ---- Rollback result",(at.getRollbackDetails()==null)?"":at.getRollbackDetails());
			}
		}
		return map;
	}
	
	/*
	 * This method must be implemented by the underlying action plug-ins
	 * this returns plug-in specific configuration information results for
	 * display.
	 */
	public abstract HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) 
		throws InvalidModelObjectException;

}
