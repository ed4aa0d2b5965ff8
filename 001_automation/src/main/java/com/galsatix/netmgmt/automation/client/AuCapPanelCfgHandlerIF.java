package com.galsatix.netmgmt.automation.client;

import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.Collection;

/**
 * Handler for one tab of a capability configuration dialog.
 */
public interface AuCapPanelCfgHandlerIF {

	/*
	 * Returns the title of the tab to be displayed.
	 */
	String getTabTitle();
	
	/*
	 * Checks that the current configuration of the UI represents a valid configuration for
	 * this policy. It must be ready to deal with repeated calls.
	 * 
	 * This is known as model side validation, which is validating
	 * against data within model objects alone (like typically, uniqueness of name).
	 * 
	 * @return This returns a collection of error messages (strings) which describe the  
	 * configuration error. These should be Localized and parseable.
	 * If the values entered in the gui are valid, 
	 * this function should return NULL (or an empty list).
	 */
	public Collection<String> isConfigurationValid();
	
	/*
	 * Rolls up all changes made to the GUI field data into model data objects
	 * known to this capability (contribution or subscription).
	 * 
	 * This does not include checking for model-model validation - that
	 * is how to implement the domain-model semantics of an object and
	 * uniqueness of name is a typical example.
	 * @throws InvalidModelObjectException
	 * @throws InvalidConfigurationException
	 */
	void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException;
	
	/*
	 * This method is called by the configuration framework when canceling a configuration edit.
	 * The UI component should use this call to unwind any interim tab-specific state.
	 */
	void cancelChanges();
	
	/*
	 * The JAR file name and help context ID to be used when calling
	 * help off this client library.
	 */
	String getHelpContext();
	
	/*
	 * Called by the framework to set the panel read only or editable.
	 */
	void setReadOnly(boolean readOnly);
	
	/*
	 * Called by the framework to advise a panel which user is doing the work
	 */
	void setCurrentUser(String userName);
}
