/*
 * Callback fired after USMUserPanel makes a user the desired manager.
 */
package com.hp.nis.devmgr.client;

public interface USMUserPanelListenerInf 
{
	public void USMManagerSelected();	
}
