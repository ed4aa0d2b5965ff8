/*
 * Shows automation alerts and action descriptors for an interconnect group. The group node itself
 * gets one row, and each distinct parent group of its interconnect devices gets another. Both
 * filtering matchers accept everything, so the rows alone sort the items. An alert goes to the row
 * whose region-qualified name equals the implicit group of its source device. An action descriptor
 * goes to a group row when any of its target devices is a member of that group. init registers a
 * navigation listener that adds group rows as devices appear, drops rows when groups are removed
 * and sets the matchers again to refresh; destroy unregisters it.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GroupingList;
import ca.odell.glazedlists.matchers.Matcher;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.presentation.SummaryModelEvent;
import com.hp.nis.gui.presentation.SummaryModelEventType;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.groupmgr.CoreGroupManagerCE;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.nis.util.glazedlists.BucketList;
import com.hp.nis.util.glazedlists.Pair;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerListener;
import com.hp.phluid.NavObject;
import com.hp.phluid.base.StandardBaseUI;
import com.galsatix.netmgmt.automation.util.ActionCapabilityType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AutomationInterconnectGroupTab extends AutomationTab {

    private TheNavContainerListener theNavContainerListener;
    /**
     * Accepts every alert; the split into rows happens in alertMatchesGroup. It is replaced only
     * through setAlertGroupMatcher, which also notifies the base tab.
     */
    private Matcher<AutomationTriggerEvent> ateMatcher = new Matcher<AutomationTriggerEvent>() {
        public boolean matches(AutomationTriggerEvent ate) {
            return true;
        }
    };
    /**
     * Accepts every descriptor; the bucket matcher in createActionBucketList chooses the rows.
     */
    private Matcher<ActionExecutionDescriptor> aedMatcher = new Matcher<ActionExecutionDescriptor>() {

        public boolean matches(ActionExecutionDescriptor item) {
            return true;
        }
    };

    private final class TheNavContainerListener implements NavContainerListener {
        public void navObjectWillBeRemoved(NavObject no, String contextName, Vector childrenOfTheRemoved,
                NavContainer navCon, String reason) {
        }

        /**
         * A new device adds its parent group as a row only if that group is not yet a row, so
         * several devices in one group produce a single row.
         */
        public void navObjectAdded(NavObject no, String contextName, NavContainer navCon) {
            if (no instanceof IcDeviceNavObject) {
                NavObject parent = getView().getSelector().getSelectedContext().getParent(no);
                if (parent != null && !getChildren().contains(parent)) { // getParent can return null
                    addChild(parent);
                    getAlertSummaryModel().fireSummaryModelChangedEvent(
                            new SummaryModelEvent(getAlertSummaryModel(), SummaryModelEventType.childAdded, parent, 0));
                    getActionSummaryModel()
                            .fireSummaryModelChangedEvent(
                                    new SummaryModelEvent(getActionSummaryModel(), SummaryModelEventType.childAdded, parent, 0));
                }
                // The matchers are set again even when no row was added. Each setter calls
                // ateMatcherChanged or aedMatcherChanged, so the base tab's change handlers run
                // for the new device.
                setAlertGroupMatcher(ateMatcher); // refresh
                setDescriptorGroupMatcher(aedMatcher);
            }
        }

        public void navObjectRemoved(NavObject no, String contextName, Vector childrenOfTheRemoved, NavContainer navCon,
                String reason) {
            // A removed device leaves its group row in place and only causes the refresh; the row
            // goes away only when the group itself is removed.
            if (no instanceof IcDeviceNavObject) {
                setAlertGroupMatcher(ateMatcher); // refresh
                setDescriptorGroupMatcher(aedMatcher);
            } else if (no instanceof IcDeviceGroupNavObject) {
                IcDeviceGroupNavObject groupNavObject = (IcDeviceGroupNavObject) no;
                // Events fire only when the removed group was one of this tab's rows.
                if (removeChild(groupNavObject)) {
                    getAlertSummaryModel().fireSummaryModelChangedEvent(
                            new SummaryModelEvent(getAlertSummaryModel(), SummaryModelEventType.childDeleted, groupNavObject, 0));
                    getActionSummaryModel()
                            .fireSummaryModelChangedEvent(
                                    new SummaryModelEvent(getActionSummaryModel(), SummaryModelEventType.childDeleted, groupNavObject, 0));
                }
            }
        }
    }

    /**
     * The group node is the first row. Each device child then adds its parent from the selected
     * context, at most once.
     */
    public List<NavObject> loadChildren() {
        NetMgmtNavObject parentNO = getView().getNavObject();
        assert parentNO instanceof InterconnectGroupNavObject;

        Vector<NavObject> children = getView().getSelector().getSelectedContext().childList(parentNO);
        ArrayList<NavObject> retVal = new ArrayList<NavObject>();
        retVal.add(parentNO);
        // Iterate devices finding unique parent groups of devices
        for (NavObject child : children) {
            if (child instanceof IcDeviceNavObject) {
                NavObject childParent = getView().getSelector().getSelectedContext().getParent(child);
                // The contains check keeps parents unique. A parent equal to the group node is
                // skipped because it is already the first row.
                if (childParent != null && !retVal.contains(childParent)) {
                    retVal.add(childParent);
                }
            }
        }
        return retVal;
    }

    public String getChildName(NavObject child) {
        // The group node's row is named Indeterminate; it receives the alerts whose source has no
        // implicit group.
        if (child == getView().getNavObject())
            return "Indeterminate";

        // Prefix the name of the parent device group
        NavObject parentNavObj = getView().getSelector().getSelectedContext().getParent(child);
        // A child named G under device group P is shown as P.G. alertMatchesGroup and the bucket
        // matcher put the region in front of this full name.
        if (parentNavObj != null  &&  parentNavObj instanceof IcDeviceGroupNavObject)
            return (parentNavObj.getName() + "." + super.getChildName(child));

        return super.getChildName(child);
    }

    public void destroy() {
        super.destroy();

        // Unregisters the listener that init registered, if init ran.
        if (theNavContainerListener != null) {
            ((StandardBaseUI) AutomationClientComponent.getBaseUI()).removeNavContainerListener(theNavContainerListener);
        }
    }

    protected GroupingList<AutomationTriggerEvent> createATEGroupingList(EventList<AutomationTriggerEvent> sourceList) {

        GroupingList<AutomationTriggerEvent> list = new GroupingList<AutomationTriggerEvent>(sourceList,
            new Comparator<AutomationTriggerEvent>() {
                // Sorts alerts into groups by trigger type, ascending, and then by the implicit
                // group of the source device. The group is looked up through the group manager on
                // every comparison.
                public int compare(AutomationTriggerEvent ate1, AutomationTriggerEvent ate2) {
                    try {
                    // Group by trigger type
                    if (ate1.getTriggerTypeId() < ate2.getTriggerTypeId())
                        return -1;
                    else if (ate1.getTriggerTypeId() > ate2.getTriggerTypeId())
                        return 1;

                    // Then by implicit group of the source device
                    ObGroup group1 = CoreGroupManagerCE.getInstance().findImplicitGroupByDeviceUniqueId(ate1.getLogicalSourceUniqueId());
                    ObGroup group2 = CoreGroupManagerCE.getInstance().findImplicitGroupByDeviceUniqueId(ate2.getLogicalSourceUniqueId());
                    // Alerts whose source has no implicit group sort after those that have one,
                    // and two such alerts compare equal.
                    if (group1 == null && group2 == null)
                        return 0;
                    if (group1 == null && group2 != null)
                        return 1;
                    if (group1 != null && group2 == null)
                        return -1;

                    // Group IDs are ordered descending: IDs 5 and 9 give 9 - 5 = 4, so the alert
                    // in group 9 comes first. Equal IDs give 0 and share a group. The long
                    // difference is cast to int.
                    return (int) (group2.getID() - group1.getID());
                    }
                    catch (RuntimeException e) {
                        // Any runtime exception inside the comparator is printed and then thrown
                        // again, so the GroupingList still receives it.
                        e.printStackTrace();
                        throw e;
                    }
                }
            });

        return list;
    }

    protected boolean alertMatchesGroup(NavObject child, AutomationTriggerEvent ate) {

        String uniqueId = ate.getLogicalSourceUniqueId();
      ObGroup group = null;
        // A null or empty source id skips the lookup and leaves group null.
        if (uniqueId == null || uniqueId.length() == 0) {
            // No source device, so no group to look up
        } else {
            group = CoreGroupManagerCE.getInstance().findImplicitGroupByDeviceUniqueId(uniqueId);
        }
        if (group == null) {
            // Assign the alert to the interconnect base node
            return (child == getView().getNavObject());
        }
        // An alert that has a group never lands on the base node row, so each alert goes either to
        // the base node or to the group rows.
        if (child == getView().getNavObject())
            return false;
        // Every row other than the base node is treated as a device group here.
        IcDeviceGroupNavObject groupNavObject = (IcDeviceGroupNavObject) child;
        String name = getChildName(groupNavObject);
        // Implicit group names are prefixed with the region name
        String region = groupNavObject.getRegionNavObject().getName();
        // Region R1 and child name P.G give R1.P.G, which must equal the implicit group's name
        // exactly.
        String fullName = region + '.' + name;
        return (fullName.equals(group.getName()));
    }

    public Matcher<AutomationTriggerEvent> getATEMatcher() {
        return ateMatcher;
    }

    /**
     * Stores the matcher and then calls ateMatcherChanged so the base tab can react; the listener
     * depends on this to refresh.
     */
    public void setAlertGroupMatcher(Matcher<AutomationTriggerEvent> automationTriggerEventMatcher) {
        this.ateMatcher = automationTriggerEventMatcher;
        ateMatcherChanged();
    }

    protected Matcher<ActionExecutionDescriptor> getAEDMatcher() {
        return aedMatcher;
    }

    /**
     * Works like setAlertGroupMatcher but for descriptors, notifying through aedMatcherChanged.
     */
    public void setDescriptorGroupMatcher(Matcher<ActionExecutionDescriptor> actionExecutionDescriptorMatcher) {
        aedMatcher = actionExecutionDescriptorMatcher;
        aedMatcherChanged();
    }

    protected BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> createActionBucketList(EventList<ActionExecutionDescriptor> sourceList,
            List<ActionCapabilityType> actionTypeList) {
        BucketList.BucketMatcher<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> bucketMatcher = new BucketList.BucketMatcher<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>>() {
            public boolean matches(ActionExecutionDescriptor aed, Pair<NavObject, ActionCapabilityType> bucket) {
                if (aed.getActionTypeId() != bucket.getObj2().getTypeUid())
                    return false;
                // Rows that are not device groups take no descriptors.
                if (!(bucket.getObj1() instanceof IcDeviceGroupNavObject))
                    return false;

                IcDeviceGroupNavObject no = (IcDeviceGroupNavObject) bucket.getObj1();
                String region = no.getRegionNavObject().getName();
                String fullName = (region + '.' + getChildName(no));
                // Finds the group by the same region-qualified name that alertMatchesGroup builds,
                // so alerts and descriptors for one group land on the same row.
                ObGroup group = CoreGroupManagerCE.getInstance().findImplicitGroupByName(fullName);
                if (group == null)
                    return false;

                StorableList<ActionTarget> targets = aed.getTargets();
                // Load the targets if none are present
                if (targets.size() == 0)
                    targets = aed.loadTargets();
                // A descriptor matches as soon as one target's device dbid is a member of the
                // group. If it still has no targets after loading, it matches nothing.
                for (ActionTarget target : targets)
                    if (group.hasMember(new Dbid(target.getTargetDeviceDbid())))
                        return true;
                return false;
            }
        };

        // Builds one bucket per action type and row, with the action type as the outer loop, from
        // the rows present at build time; 2 types and 4 rows give 8 buckets.
        ArrayList<Pair<NavObject, ActionCapabilityType>> buckets = new ArrayList<Pair<NavObject, ActionCapabilityType>>();
        for (Iterator<ActionCapabilityType> iter = actionTypeList.iterator(); iter.hasNext();) {
            ActionCapabilityType type = iter.next();
            for (Iterator<NavObject> navIter = getChildren().iterator(); navIter.hasNext();) {
                NavObject no = navIter.next();
                buckets.add(new Pair<NavObject, ActionCapabilityType>(no, type));
            }
        }
        BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> bucketList = new BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>>(
                sourceList, buckets, bucketMatcher);

        return bucketList;
    }

    public void init(AutomationTabView view) {
        super.init(view);

        // The listener is registered after the base init, since its callbacks reach the view.
        theNavContainerListener = new TheNavContainerListener();
        ((StandardBaseUI) AutomationClientComponent.getBaseUI()).addNavContainerListener(theNavContainerListener);
    }
}
