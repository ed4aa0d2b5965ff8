package com.galsatix.netmgmt.automation.client;

import javax.swing.event.ChangeListener;

/*
 * Defines UI specific callbacks from the GUI part of the capability.
 */

public interface AuCapGuiChangeIF extends ChangeListener
{
	/* Called when some attempt to change the value of the specified field is attempted.
	 * The returned string must be NULL if the change is valid, or else contain
	 * a parseable error message describing why the change is not valid. This error
	 * message will be rendered in the format "fieldname : ErrorString".
	 */
	String validateName(String name);
}
