/*
 * Contract for a popup action that decides whether it is enabled for one or several selected
 * events, and then launches on them.
 */
package com.hp.nis.evtbrowser;

import com.hp.nis.model.events.ManagedEvent;

import java.util.List;

public interface ContributedPopup
{
	public String getName();

	public boolean enableSingleRowSelected( ManagedEvent mo );

	public boolean enableMultiRowSelected( List<ManagedEvent> l );

	public void launch( ManagedEvent mo );

	public void launch( List<ManagedEvent> mo );
}
