/*
 * Matches a navigation object when the database id of its model is a member of the given group;
 * the model must be a StorableObject.
 */
package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.matchers.Matcher;

import com.hp.clay.StorableObject;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.NavObject;

class DeviceGroupMatcher implements Matcher<NavObject>
{
   private ObGroup _group;

   public DeviceGroupMatcher(ObGroup group)
   {
      _group = group;
   }

   public boolean matches(NavObject item)
   {
      return _group.hasMember(((StorableObject)item.getModel()).getDbid());
   }
}
