package com.galsatix.netmgmt.automation.client.contrib;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This is the base class that all trigger plugins
 * should use as a superclass for TriggerEventDetailsPanel
 * implementations. Thie class / panel is used to display
 * details about an AutomationTriggerEvent object
 * on instances where the trigger was executed by this specific contribution type.<br><br>
 */
public abstract class TriggerEventDetailsPanel extends BaseEventDetailsPanel
{	
	// Constants
	/**
	 * The key used to obtain the "Properties" title string to use to display general properties for the change record being displayed.
	 * @resource
	 */
	private static final String s_properties_detail_title = "properties_detail_title";
	/**
	 * The key used to obtain the "Configuration" title string to use to display configuration properties for the change record being displayed.
	 * @resource
	 */
	private static final String s_configuration_detail_title = "configuration_detail_title";
	/**
	 * The key used to obtain the "Source" title string to use to display source properties for the change record being displayed.
	 * @resource
	 */
	private static final String s_source_detail_title = "source_detail_title";

	/**
	 * The key used to obtain the "Name:" label to use to display the trigger name.
	 * @resource
	 */
	private static final String s_name_detail_label = "name_detail_label";
	/**
	 * The key used to obtain the "Type:" label to use to display the trigger type.
	 * @resource
	 */
	private static final String s_type_detail_label = "type_detail_label";
	/**
	 * The key used to obtain the "Description:" label to use to display the trigger description.
	 * @resource
	 */
	private static final String s_description_detail_label = "description_detail_label";
	/**
	 * The key used to obtain the "Created by:" label  to use to display who created the trigger.
	 * @resource
	 */
	private static final String s_createdby_detail_label = "createdby_detail_label";
	/**
	 * The key used to obtain the "Created on:" label to use to display the date that the trigger was created.
	 * @resource
	 */
	private static final String s_createdon_detail_label = "createdon_detail_label";
	/**
	 * The key used to obtain the "Last edited by:" label to use to display the last user that edited this trigger.
	 * @resource
	 */
	private static final String s_lastedituser_detail_label = "lastedituser_detail_label";
	/**
	 * The key used to obtain the "Last edited on:" label to use to display the last time that this trigger was edited.
	 * @resource
	 */
	private static final String s_lastediton_detail_label = "lastediton_detail_label";

	/**
	 * The key used to obtain the "Result:" label to use to display result (if any) from the trigger execution.
	 * @resource
	 */
	private static final String s_result_detail_label = "result_detail_label";	
	/**
	 * The key used to obtain the "Date" label to use to display the date (if any) for when the event triggered.
	 * @resource
	 */
	private static final String s_alertdate_detail_label = "alertdate_details_label";
	/**
	 * The key used to obtain the "ID" label to use to display the alert id (if any) associated with the trigger
	 * being executed.
	 * @resource
	 */
	private static final String s_alertid_detail_label = "alertid_detail_label";
	/**
	 * The key used to obtain the "Event Text" label to use to display the event text
	 * associated with the alert (if any) that the trigger is associated with.
	 * @resource
	 */
	private static final String s_eventtext_detail_label = "eventtext_detail_label";
	/**
	 * The key used to obtain the "Results" title string to use to display results details
	 * for the change record being displayed.
	 * @resource
	 */
	private static final String s_result_detail_title = "result_detail_title";
	
	///////////////////////////////////////////////////////////////////////////
	private Resource m_resource = null;

	/**
	 * Create a new TriggerEventDetailsPanel to display details about the given AutomationTriggerEvent. 
	 * Any AutomationTriggerEvent given must be of the exact contribution type (specified in the subclass) in order
	 * to be able to display the correct configuration properties
	 * from the given object.
	 * 
	 * @param so the AutomationTriggerEvent used as the model object backing this panel.
	 * @param updateOnModelChange indicates if the panel should listen for changes to the underlying model and automatically
	 * update when changed.
	 * @exception InvalidModelObjectException thrown if the model given is not accepted by this panel.
	 */
	public TriggerEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException
	{
		super(so, updateOnModelChange);
		Log.outMinor("TriggerEventDetailsPanel()");
	}

	/**
	 * The resource bundle is created lazily on first use and then reused; every label and title
	 * lookup in this class goes through here.
	 */
	public Resource getResource()
	{
		if (m_resource == null) m_resource = new Resource("com.galsatix.netmgmt.automation.client.contrib.resources.TriggerEventDetailsPanel");
		return m_resource;
	}
	
	/**
	 * Returns the four sections as a LinkedHashMap so they display in insertion order: properties,
	 * configuration, source, then result. Each key is a localized title, so two titles resolving
	 * to the same string would make the later section replace the earlier one.
	 */
	public HashMap<String,HashMap<String,String>> getPropertiesForDisplay(StorableObject so) 
		throws InvalidModelObjectException
	{
		// Null or any object other than an AutomationTriggerEvent is rejected with
		// InvalidModelObjectException rather than yielding an empty map; the message names the
		// class, or "null".
		if((so != null) && (so instanceof AutomationTriggerEvent))
		{
			LinkedHashMap<String,HashMap<String,String>> map = new LinkedHashMap<String,HashMap<String,String>>();

			AutomationTriggerEvent ate = (AutomationTriggerEvent)so;
			
			String key = null;
			key = getResource().getString(s_properties_detail_title);
			HashMap<String,String> genProps = getGeneralPropertiesForDisplay(ate);
			map.put(key, genProps);
			
			key = getResource().getString(s_configuration_detail_title);
			// The configuration section comes from the subclass, so any
			// InvalidModelObjectException it throws for a mismatched trigger type propagates out
			// of this method.
			HashMap<String,String> configProps = getConfigurationPropertiesForDisplay(ate);
			map.put(key, configProps);
			
			key = getResource().getString(s_source_detail_title);
			HashMap<String, String> sourceProps = getSourcePropertiesForDisplay(ate);
			map.put(key, sourceProps);
			
			key = getResource().getString(s_result_detail_title);
			HashMap<String, String> resultProps = getResultPropertiesForDisplay(ate);
			map.put(key, resultProps);
			
			return map;
		}
		else
		{
			Log.outMajor("TriggerEventDetailsPanel::getPropertiesForDisplay() - invalid model class provided, class = " +
				((so == null) ? "null" : so.getClass().getName()));
			throw new InvalidModelObjectException("TriggerEventDetailsPanel can not accept model objects of class = " +
				((so == null) ? "null" : so.getClass().getName()));
		}		
	}
	/**
	 * Builds the general section in a fixed display order. Null descriptions, creators and editors
	 * show as an empty string, while the trigger name and capability type are put in unchanged
	 * even when null.
	 */
	public HashMap<String,String> getGeneralPropertiesForDisplay(AutomationTriggerEvent ate)
	{
		LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
		
		String name = ate.getTriggerName();
		map.put(getResource().getString(s_name_detail_label), name);
		
		long id = ate.getId();
		// The value shown under the alert ID label is the event's own id, not a separate alert id.
		map.put(getResource().getString(s_alertid_detail_label), Long.toString(id));
		
		long alertTime = ate.getEventDateTime();
		Date aDate = new Date(alertTime);
		// A time of zero or less means no date was recorded and displays as an empty string rather
		// than the 1970 epoch date.
		String alertDate = (alertTime > 0) ? aDate.toString() : "";
		map.put(getResource().getString(s_alertdate_detail_label), alertDate);
		
		String actionType = ate.getCapabilityType();
		map.put(getResource().getString(s_type_detail_label), actionType);
		
		String description = (ate.getTriggerDescription() != null) ? ate.getTriggerDescription() : "";
		map.put(getResource().getString(s_description_detail_label), description);
		
		String triggerCreator = (ate.getTriggerCreator() != null) ? ate.getTriggerCreator() : "";
		map.put(getResource().getString(s_createdby_detail_label), triggerCreator);
		
		long createdTime = ate.getTriggerCreateTime();
		Date d = new Date(createdTime);
		String time = (createdTime > 0) ? d.toString() : "";
		map.put(getResource().getString(s_createdon_detail_label), time);
		
		String lastEditUser = (ate.getTriggerLastEditUser() != null) ? ate.getTriggerLastEditUser() : "";
		map.put(getResource().getString(s_lastedituser_detail_label), lastEditUser);
		
		// The Date object from the created-on step is reused here; any non-positive edit time is
		// normalized to -1, so the test below leaves the field empty. For example, an edit time of
		// 0 shows "" instead of the epoch.
		long editTime = (ate.getTriggerLastEditTime() > 0) ? ate.getTriggerLastEditTime() : -1;
		d.setTime(editTime);
		time = (editTime > 0) ? d.toString() : "";
		map.put(getResource().getString(s_lastediton_detail_label), time);
	
		return map;
	}
	
	public HashMap<String,String> getResultPropertiesForDisplay(AutomationTriggerEvent ate)
	{
		LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
		
		String result = ate.getTriggerResultDetails();
		// A missing result is shown as an empty string so the result row is always present.
		map.put(getResource().getString(s_result_detail_label), (result != null) ? result : "");
	
		return map;
	}
	
	/**
	 * Manual triggers get a single "Source" row with the value "manual"; otherwise the event text,
	 * physical source, logical source and port rows are added. Each of those composite values
	 * joins its parts with " , ", using "unknown" for any null part.
	 */
	public HashMap<String,String> getSourcePropertiesForDisplay(AutomationTriggerEvent ate)
	{
		LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
		
		if(ate.getIsManualTrigger())
		{
			map.put("Source", "manual");
		}
		else
		{
			// Event Text
			String eventText = ate.getTriggeringEventText();
			// Null or whitespace-only event text is shown as "unknown".
			eventText = ((eventText == null) || (eventText.trim().equals(""))) ? "unknown" : eventText;
			map.put(getResource().getString(s_eventtext_detail_label), eventText);
			
			//Physical source information
			map.put("Physical source (DNS,IP,MAC) ",
				((ate.getPhysicalSourceDnsName() == null) ? "unknown" :
				ate.getPhysicalSourceDnsName()) +
				" , " +
				((ate.getPhysicalSourceIP() == null) ? "unknown" :
				ate.getPhysicalSourceIP()) +
				" , " +
				((ate.getPhysicalSourceMac() == null) ? "unknown" :
				ate.getPhysicalSourceMac())
			);
			
			//Logical source information
			map.put("Logical source (DNS,IP,MAC) ",
				((ate.getLogicalSourceDnsName() == null) ? "unknown" :
				ate.getLogicalSourceDnsName()) +
				" , " +
				((ate.getLogicalSourceIP() == null) ? "unknown" :
				ate.getLogicalSourceIP()) +
				" , " +
				((ate.getLogicalSourceMac() == null) ? "unknown" :
				ate.getLogicalSourceMac())
			);
			
			//Logical source port
			map.put("Source port (name, index)",
				((ate.getLogicalSourcePortName() == null) ? "unknown" :
				ate.getLogicalSourcePortName()) +
				" , " +
				((ate.getLogicalSourcePortIfIndex() == -1) ? "unknown" :
				ate.getLogicalSourcePortIfIndex())
			);
		}
		
		return map;
	}
	
	/**
	 * This method is intended to be overridden by subclasses to allow the subclass to 
	 * provide a custom key/value pair mapping to display configuration property information
	 * for objects of the type supported by the subclass. This method should return
	 * a HashMap of String key/value pairs ready to display.
	 * 
	 * @param ate the AutomationTriggerEvent to obtain configuration
	 * properties from for display.
	 * @return a HashMap of properties pulled from the trigger event given.
	 * @exception InvalidModelObjectException thrown if the trigger event
	 * given is not of the type that the subclass supports.
	 */
	public abstract HashMap<String,String> getConfigurationPropertiesForDisplay(AutomationTriggerEvent ate) throws InvalidModelObjectException;

}
