/*
 * An automation tab for a device group that tracks the interconnect devices sitting directly under
 * the group's nav object. loadChildren filters the selected context's children down to direct
 * children. A nav container listener, registered in init and removed in destroy, then keeps the
 * tab's children and both summary models in step as devices are added or removed. The group passed
 * to the constructor fixes the trigger-event and action-descriptor matchers. Trigger events are
 * grouped by trigger type and logical source, and action descriptors are sorted into one bucket
 * per device and action type.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GroupingList;
import ca.odell.glazedlists.matchers.Matcher;

import com.hp.nis.gui.presentation.SummaryModelEvent;
import com.hp.nis.gui.presentation.SummaryModelEventType;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AutomationIcDeviceGroupTab extends AutomationTab {

    private static final long serialVersionUID = -6815642295680140927L;

	// The group shown by this tab
    private final ObGroup group;
    
	// Automation trigger event matching
	private Matcher<AutomationTriggerEvent> automationTriggerEventMatcher = null;

	// Action execution descriptor matching
	private Matcher<ActionExecutionDescriptor> actionExecutionDescriptorMatcher = null;
    
    /**
     * Stays null until init runs, which is why destroy checks it before unregistering.
     */
    private TheNavContainerListener theNavContainerListener = null;
    
	private final class TheNavContainerListener implements NavContainerListener {

		/**
		 * Reacts only to devices whose parent in the selected context is this view's nav object.
		 * After adding the child, it fires childAdded on both the alert and action summary models
		 * so they include the new device.
		 */
		public void navObjectAdded(NavObject no, String contextName,
				NavContainer navCon) {

			if (no instanceof IcDeviceNavObject) {

				IcDeviceNavObject device = (IcDeviceNavObject) no;

				// The parent test is a reference comparison against the view's nav object,
				// matching the one used in loadChildren.
				if (getView().getSelector().getSelectedContext().getParent(
						device) != getView().getNavObject()) {
					// This group tab does not care about anything added to
					// something deep inside the tree
				} else {

					addChild(device);

					getAlertSummaryModel().fireSummaryModelChangedEvent(
							new SummaryModelEvent(getAlertSummaryModel(),
									SummaryModelEventType.childAdded, device, 0));
					getActionSummaryModel().fireSummaryModelChangedEvent(
							new SummaryModelEvent(getActionSummaryModel(),
									SummaryModelEventType.childAdded, device, 0));
				}
			}
		}

		public void navObjectWillBeRemoved(NavObject no, String contextName,
				Vector childrenOfTheRemoved, NavContainer navCon, String reason) {
			// Nothing to do before the removal
		}

		public void navObjectRemoved(NavObject no, String contextName,
				Vector childrenOfTheRemoved, NavContainer navCon, String reason) {

			if(no instanceof IcDeviceNavObject) {
				
				IcDeviceNavObject device = (IcDeviceNavObject) no;

				// Events fire only when the device was actually one of this tab's children, so
				// removals elsewhere in the tree stay silent.
				if(removeChild(device)) {
					
					getAlertSummaryModel().fireSummaryModelChangedEvent(
							new SummaryModelEvent(getAlertSummaryModel(),
									SummaryModelEventType.childDeleted, device, 0));
					
					getActionSummaryModel().fireSummaryModelChangedEvent(
							new SummaryModelEvent(getActionSummaryModel(),
									SummaryModelEventType.childDeleted, device, 0));
				}
				
			}
		}

	}

	// The view will tell us what needs to be drawn
	@Override
	public List<NavObject> loadChildren() {
		
		// We know this is what we will be confronted with
		assert getView().getNavObject() instanceof IcDeviceGroupNavObject;
		
		// Select all children of this group
		Vector<NavObject> children = getView().getSelector().getSelectedContext().childList(getView().getNavObject());
		
		
		// Get rid of all the children that are not directly in this group
		Iterator<NavObject> iter = children.iterator();
		// Removes through the iterator so the Vector can be changed safely while it is being
		// walked.
		while(iter.hasNext()) {
			NavObject child = iter.next();
			if(getView().getSelector().getSelectedContext().getParent(child) != getView().getNavObject()) {
				// It is not directly in this group
				iter.remove();
			}
		}
		
		return children;
	}

	/**
	 * The matchers are built once here from the group and are returned unchanged by getATEMatcher
	 * and getAEDMatcher.
	 */
	public AutomationIcDeviceGroupTab(ObGroup group) {
		this.group = group;

		this.automationTriggerEventMatcher = new ATEDeviceGroupEventMatcher(group);
		this.actionExecutionDescriptorMatcher = new AEDDeviceGroupEventMatcher(group);
	}
	
    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.AutomationTab#init(com.galsatix.netmgmt.automation.client.AutomationTabView)
     */
    @Override
    public void init(final AutomationTabView view) {
        // The listener is registered with the shared base UI only after the superclass has set up
        // the view that the listener queries.
        super.init(view);
        
        theNavContainerListener = new TheNavContainerListener();
        ((StandardBaseUI)AutomationClientComponent.getBaseUI()).addNavContainerListener(theNavContainerListener);
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.AutomationTab#destroy()
     */
    @Override
    public void destroy() {
        super.destroy();
        
        if(theNavContainerListener != null) {
            ((StandardBaseUI)AutomationClientComponent.getBaseUI()).removeNavContainerListener(theNavContainerListener);
        }
    }
    
    
    /**
     * Events that compare as 0 fall into the same group. The order is by trigger type id, then by
     * logical source unique id, with null ids last; for example, (type 2, "a") sorts before (type
     * 2, null), which sorts before (type 3, "a").
     */
    public GroupingList<AutomationTriggerEvent> createATEGroupingList(EventList<AutomationTriggerEvent> sourceList) {
		// Order first by trigger type
		// then by trigger object such as logical source id.
		GroupingList<AutomationTriggerEvent> groupingList = new GroupingList<AutomationTriggerEvent>(
		sourceList, new Comparator<AutomationTriggerEvent>() {

			public int compare(AutomationTriggerEvent event1,
					AutomationTriggerEvent event2) {

				if (event1.getTriggerTypeId() < event2.getTriggerTypeId()) {
					return -1;
				}
				if (event1.getTriggerTypeId() > event2.getTriggerTypeId()) {
					return 1;
				}

				// The trigger types match. Now compare by object id.
				String logicalSource1 = event1.getLogicalSourceUniqueId();
				String logicalSource2 = event2.getLogicalSourceUniqueId();
				if ((logicalSource1 == null) && (logicalSource2 == null)) {
					return 0;
				}
				if ((logicalSource1 == null) && (logicalSource2 != null)) {
					return 1;
				}
				if ((logicalSource1 != null) && (logicalSource2 == null)) {
					return -1;
				}
				return logicalSource1.compareTo(logicalSource2);
			}
		});
		return groupingList;
	}

	
	/**
	 * Expects child to be an IcDeviceNavObject. An event with no logical source never matches;
	 * otherwise it matches when its id equals the device model's unique id.
	 */
	protected boolean alertMatchesGroup(NavObject child,
			AutomationTriggerEvent ate) {
		
		IcDeviceNavObject device = (IcDeviceNavObject) child;
		
		String logicalSourceUniqueId = ate.getLogicalSourceUniqueId();
		if(logicalSourceUniqueId == null) {
			return false;
		}
		return logicalSourceUniqueId.equals(device
				.getModel().getUniqueId());
	}

	/**
	 * A descriptor fits a bucket when its action type id equals the bucket type's uid and its
	 * target map contains the bucket device's unique id.
	 */
	protected BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> createActionBucketList(
			EventList<ActionExecutionDescriptor> sourceList,
			List<ActionCapabilityType> actionTypeList) {

		// This is a "buckets by" object implementation

		BucketList.BucketMatcher<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> bucketMatcher = new BucketList.BucketMatcher<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>>() {
			public boolean matches(ActionExecutionDescriptor aed,
					Pair<NavObject, ActionCapabilityType> bucket) {

				// They don't even match the action type
				if (aed.getActionTypeId() != bucket.getObj2().getTypeUid()) {
					return false;
				}
				
				// They don't even match the interconnect
				IcDeviceNavObject no = (IcDeviceNavObject) bucket.getObj1();
				InterconnectDevice interconnectDevice = no.getModel();
				HashMap<String, ActionTarget> map = aed.getUniqueIdToActionTargetMap();
				if(!map.containsKey(interconnectDevice.getUniqueId())) {
					return false;
				}

				return true;
			}
		};

		// List of buckets for each interconnect device in the group
		ArrayList<Pair<NavObject, ActionCapabilityType>> buckets = new ArrayList<Pair<NavObject, ActionCapabilityType>>();
		
		
		// Buckets are ordered with action type as the outer loop and children as the inner loop;
		// for example, 2 types and 3 children give 6 buckets. They reflect only the children
		// present when this method is called.
		for(ActionCapabilityType type : actionTypeList) {
		
			// One bucket per child and action type
			List<NavObject> children = getChildren();
			for (NavObject no : children) {
			
				buckets.add(new Pair<NavObject, ActionCapabilityType>(no,
												type));
			}
		}

		BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> bucketList = new BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>>(
				sourceList, buckets, bucketMatcher);

		return bucketList;
	}

    public ObGroup getGroup() {
        return this.group;
    }

	/**
	 * Built from the group in the constructor.
	 */
	@Override
	protected Matcher<ActionExecutionDescriptor> getAEDMatcher() {
		return this.actionExecutionDescriptorMatcher;
	}

	@Override
	public Matcher<AutomationTriggerEvent> getATEMatcher() {
		return this.automationTriggerEventMatcher;
	}
}
