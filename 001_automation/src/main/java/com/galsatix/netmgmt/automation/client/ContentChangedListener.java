package com.galsatix.netmgmt.automation.client;

import com.hp.phluid.NavObject;

/**
 * An interface for receiving content changed events.
 */
public interface ContentChangedListener {
	/**
	 * Invoked when content changes in a part of the page that is navigable.
	 * @param navObj the navigable object representing the new page view
	 */
	public void contentChanged(NavObject navObj);	
}
