/*
 * Navigation object for an aggregated event source, whose model is the source string. Title and
 * name both come from that model, the icon is fixed, and it offers no view tabs, no popup items
 * and does nothing on selection.
 */
package com.hp.nis.evtbrowser.aggregation;

import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.phluid.Config;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Event navigation object.
 *
 */
public class AggregatedEventNavObject extends NavObject
{
	
	public AggregatedEventNavObject(String source) {
		super(source);
	}
	
	protected Vector getBaseViewPanelTabs(NavSelector nav, ProgressIndicator ind, String context, Config cfg, Resource res)
      {
		return new Vector();
	}

	public String getTitle()
	{	
		return getName();
	}

	public Icon getIcon(boolean open)
	{
		return EventBrowserComponent.res.getImage("notDiscoveredDevice");
	}

	public String getName()
	{
		// The cast expects the model to be the String passed to the constructor.
		return (String) getModel();
	}

	public void fireSelectionEvent(NavSelector nav, String context, Component source, boolean newWin)
	{	
	}

	protected Vector getBasePopupItems()
	{
		return new Vector();
	}
	
}
