/*
 * Turns selections from an item source into filter changes. Selecting an ObGroup matches the
 * objects in that group, and selecting a String matches nothing.
 */
package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;

import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.NavObject;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class DeviceMatcherEditor extends AbstractMatcherEditor<NavObject> implements ItemListener
{
   public DeviceMatcherEditor(ItemSelectable item)
   {
      item.addItemListener(this);
   }

   public void itemStateChanged(ItemEvent e)
   {
      // Only selection events change the filter; deselection events are ignored.
      if (e.getStateChange() == ItemEvent.SELECTED)
      {
         if (e.getItem() instanceof String)
         {
            fireMatchNone();
         }
         else
         {
            fireChanged(new DeviceGroupMatcher((ObGroup)e.getItem()));
         }
      }
    }
}
