/*
 * Runnable progress dispatcher that registers the given progress listener when it is built and,
 * when run, empties its message list and the device collection it was handed, then unregisters
 * that listener.
 */
package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.EventList;

import com.hp.nis.gui.DefaultProgressDispatcher;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.util.ProgressEvent;
import com.hp.nis.util.ProgressListener;

import java.util.Collection;
import java.util.LinkedList;

public class PopulateSyslog extends DefaultProgressDispatcher implements Runnable
{
  protected Collection<CoreDevice> devices;
  private EventList<NetworkEvent> events;
  private ProgressListener progList;
  
  public PopulateSyslog
  (
  EventList<NetworkEvent> events, 
  ProgressListener progList, 
  Collection<CoreDevice> devices
  )
  {
    this.events = events;
    this.progList = progList;
    this.devices = devices;
    // The listener added here is removed again at the end of run(), so it stays registered from
    // construction until run() finishes.
    addProgressListener(this.progList);
  }

  @Override
  public void run()
  {
    ProgressEvent progEvent = new ProgressEvent();
    Collection<NetworkEvent> msgs = new LinkedList<NetworkEvent>();
    double count = 0;
    double curCount = 0;
    
    if (devices != null)
    {
      
    }
    
    msgs.clear();
    if (devices != null)
    {
      // devices holds the caller's collection itself, not a copy, so this empties the collection
      // that was passed to the constructor.
      devices.clear();
    }
    removeProgressListener(progList);
  }
}
