package com.galsatix.netmgmt.automation.client;

import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;

/**
 * Configuration handler for a capability's container panel; validation gives back a single error
 * string instead of a collection.
 */
public interface AuCapabilityCfgHandlerIF
{	
	/*
	 * Checks that the current configuration of the UI represents a valid configuration for
	 * this policy. It must be ready to deal with repeated calls.
	 * 
	 * @return This returns a string describing the configuration error; the error 
	 * should be Localized and parseable.
	 */
	public String isConfigurationValid();
	
	/*
	 * Rolls up all changes made to the GUI field data into model data objects
	 * known to this capability (contribution or subscription).
	 * 
	 * This does not include checking for model-model validation - that
	 * is how to implement the domain-model semantics of an object and
	 * uniqueness of name is a typical example.
	 * @throws InvalidConfigurationException
	 */
	
	public void writeToModelObject() throws InvalidConfigurationException;
	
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
