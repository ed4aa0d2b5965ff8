/*
 * Wraps a ManagedEvent as a navigation object that offers no view tabs and no popup items, and
 * that ignores selection events. Its title and name are both the event's source, and its icon is
 * the normal status icon whether it is open or not.
 */
package com.hp.nis.evtbrowser;

import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.gui.lnf.icon.StatusIcon;
import com.hp.nis.model.events.ManagedEvent;
import com.hp.phluid.Config;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;

public class AppEventNavObject extends NavObject
{
public AppEventNavObject(ManagedEvent ne) 
  {
    super(ne);
  }

  protected Vector getBaseViewPanelTabs(NavSelector nav, ProgressIndicator pi,
                                        String contextName, Config cfg, Resource res) 
  {
    return new Vector();
  }
  public void fireSelectionEvent(NavSelector nav, String context, Component source, boolean newWin) {
  }
  protected Vector getBasePopupItems()
  {
    return new Vector();
  }
  
  public String getTitle()
  {
    return getName();
  }
  
  public Icon getIcon(boolean open)
  {
    return IconFactory.getIconFor(StatusIcon.NORMAL);
  }
  
  public String getName()
  {
    // Assumes the model passed to the constructor is a ManagedEvent.
    return ((ManagedEvent)getModel()).getSource();
  }
}
