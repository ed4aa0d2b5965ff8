/*
 * Shows automation alerts and action descriptors for one interconnect device. The device itself
 * gets one row, and each of its ports gets a row. The constructor builds the alert and action
 * matchers from the device model. init registers a navigation listener that keeps the port rows in
 * step with the tree, and destroy unregisters it. Alerts are grouped by trigger type, logical
 * source and port index. Actions go into buckets made by pairing every action type with every row,
 * and a bucket matcher decides which bucket each descriptor lands in.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GroupingList;
import ca.odell.glazedlists.matchers.Matcher;

import com.hp.nis.gui.presentation.SummaryModelEvent;
import com.hp.nis.gui.presentation.SummaryModelEventType;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.ActionTarget.PortDescriptor;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.InfrastructureDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.PortNavObject;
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

public class AutomationIcDeviceTab extends AutomationTab
{
	/**
	 * Set once in the constructor; this class has no setter for it.
	 */
	private Matcher<AutomationTriggerEvent> ateMatcher;

	private TheNavContainerListener theNavContainerListener;
	private AEDDeviceMatcher aedMatcher;

	/**
	 * Gets navigation tree events from the base UI once init registers it, and copies port
	 * additions and removals into this tab's rows and into both summary models.
	 */
	private final class TheNavContainerListener implements NavContainerListener	{
		/**
		 * Nothing is done before removal; the row is dropped in navObjectRemoved.
		 */
		public void navObjectWillBeRemoved(NavObject no, String contextName, Vector childrenOfTheRemoved, NavContainer navCon, String reason) {
		}

		public void navObjectAdded(NavObject no, String contextName, NavContainer navCon) {
			if (no instanceof PortNavObject) {
				PortNavObject port = (PortNavObject) no;

				// Only add ports whose parent in the selected context is this device
				if (getView().getSelector().getSelectedContext().getParent(port) == getView().getNavObject()) {
					// The port becomes a new row, and the alert and action summary models each get
					// a childAdded event so both views learn of it.
					addChild(port);
					getAlertSummaryModel().fireSummaryModelChangedEvent(new SummaryModelEvent(getAlertSummaryModel(), SummaryModelEventType.childAdded, port, 0));
					getActionSummaryModel().fireSummaryModelChangedEvent(new SummaryModelEvent(getActionSummaryModel(), SummaryModelEventType.childAdded, port, 0));
				}
			}
		}
		public void navObjectRemoved(NavObject no, String contextName, Vector childrenOfTheRemoved, NavContainer navCon, String reason) {
			if (no instanceof PortNavObject) {
				PortNavObject port = (PortNavObject) no;
				// removeChild reports whether the port was one of this tab's rows, so events fire
				// only for ports this tab shows and not for ports of other devices.
				if (removeChild(port)) {
					getAlertSummaryModel().fireSummaryModelChangedEvent(new SummaryModelEvent(getAlertSummaryModel(), SummaryModelEventType.childDeleted, port, 0));
					getActionSummaryModel().fireSummaryModelChangedEvent(new SummaryModelEvent(getActionSummaryModel(), SummaryModelEventType.childDeleted, port, 0));
				}
			}
		}
	}

	public AutomationIcDeviceTab(IcDeviceNavObject no) {

		// Alert is matched if the source device is this device
	    ateMatcher = new ATEDeviceMatcher(no.getModel());

	    // Action descriptors that use this device as a target
	    aedMatcher = new AEDDeviceMatcher(no.getModel());
	}

	/**
	 * The base init runs first, because the listener reads getView() on every event it handles.
	 */
	public void init(AutomationTabView view) {
		super.init(view);

		theNavContainerListener = new TheNavContainerListener();
		((StandardBaseUI) AutomationClientComponent.getBaseUI()).addNavContainerListener(theNavContainerListener);
	}

	/**
	 * Unregisters the listener and clears the field, so a second destroy call skips the removal.
	 */
	public void destroy() {
		super.destroy();

		if (theNavContainerListener != null) {
			((StandardBaseUI) AutomationClientComponent.getBaseUI()).removeNavContainerListener(theNavContainerListener);
			theNavContainerListener = null;
		}
	}
	/**
	 * Returns the interconnect and its port navobjects
	 */
	protected List<NavObject> loadChildren() {

		// The device comes first, so it is the first row; its ports follow in the order
		// getPortNavObjects returns them.
		ArrayList<NavObject> children = new ArrayList<NavObject>();
		children.add(getView().getNavObject());
		children.addAll(((IcDeviceNavObject) getView().getNavObject()).getPortNavObjects());
		return children;
	}

	/**
	 * Group the alerts by trigger type, then by logical source and port
	 */
    protected GroupingList<AutomationTriggerEvent> createATEGroupingList(EventList<AutomationTriggerEvent> sourceList)
    {
		return new GroupingList<AutomationTriggerEvent>(sourceList, new Comparator<AutomationTriggerEvent>() {
			public int compare(AutomationTriggerEvent ate1, AutomationTriggerEvent ate2) {
                // Trigger type ids are compared first, in ascending order; ids 2 and 5 give -1, so
                // type 2 groups before type 5.
                if (ate1.getTriggerTypeId() < ate2.getTriggerTypeId())
                    return -1;
                else if (ate1.getTriggerTypeId() > ate2.getTriggerTypeId())
                    return 1;

                String logicalSource1 = ate1.getLogicalSourceUniqueId();
                String logicalSource2 = ate2.getLogicalSourceUniqueId();

                // Events without a logical source sort last
                if (logicalSource1 == null && logicalSource2 == null)
                    return 0;
                if (logicalSource1 == null && logicalSource2 != null)
                    return 1;
                if (logicalSource1 != null && logicalSource2 == null)
                    return -1;

                int comp = logicalSource1.compareTo(logicalSource2);
                if (comp != 0) return comp;
                // For the same source, port ifIndex is ordered descending because ate2 is
                // subtracted first: ifIndex 3 and 7 give 7 - 3 = 4, so the event on port 7 comes
                // first. Equal ifIndex gives 0, which puts both events in one group.
                return ate2.getLogicalSourcePortIfIndex() - ate1.getLogicalSourcePortIfIndex();
			}
		});
	}

    public Matcher<AutomationTriggerEvent> getATEMatcher()
    {
       return ateMatcher;
    }

	protected BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> createActionBucketList(EventList<ActionExecutionDescriptor> sourceList, List<ActionCapabilityType> actionTypeList)
    {
        // Decides whether a descriptor belongs in a (row, action type) bucket. The action type id
        // must match first; the target check then depends on whether the row is the device or a
        // port.
        BucketList.BucketMatcher<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> bucketMatcher = new BucketList.BucketMatcher<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>>() {

            public boolean matches(ActionExecutionDescriptor aed, Pair<NavObject, ActionCapabilityType> bucket) {
                if (aed.getActionTypeId() != bucket.getObj2().getTypeUid())
                    return false;

                HashMap<String, ActionTarget> map = aed.getUniqueIdToActionTargetMap();
                // The only row that is not a port is the device, so it is cast to
                // IcDeviceNavObject. A descriptor matches that row only when it has a target for
                // this device and does not target ports, so port-level actions never show on the
                // device row.
                if (!(bucket.getObj1() instanceof PortNavObject)) {
                	IcDeviceNavObject no = (IcDeviceNavObject) bucket.getObj1();
                	InterconnectDevice interconnectDevice = no.getModel();
                    ActionTarget target = map.get(interconnectDevice.getUniqueId());
                    if (target == null)
                        return false;
                    if (!aed.getActionTargetsPorts())
                        return true;
                    return false;
                } else {
                    // Port rows accept only descriptors that target ports, found through the
                    // unique id of the port's owning device.
                    if (!aed.getActionTargetsPorts())
                        return false;
                	PortNavObject no = (PortNavObject) bucket.getObj1();
                	Port port = no.getModel();
                	InfrastructureDevice interconnectDevice = port.getInfrastructureDevice();
                    ActionTarget target = map.get(interconnectDevice.getUniqueId());
                    if (target == null)
                        return false;
                    // A target covering all ports matches every port row of that device; otherwise
                    // the port's dbid must appear among the listed port descriptors.
                    if (target.getTargetAllPorts())
                        return true;
                    for (Iterator<PortDescriptor> portIter = java.util.Arrays.asList(target.getTargetPorts()).iterator(); portIter.hasNext();) {
                    	PortDescriptor portDescriptor = portIter.next();
                        if (portDescriptor.getPortDbid() == port.getDbid().longValue())
                            return true;
                    }
                    return false;
                }
            }
        };

        // Builds one bucket per action type and row, with the action type as the outer loop. For 2
        // types and 3 rows (the device and 2 ports) this makes 6 buckets, and the first three are
        // for the first type. The list holds the rows present when it is built.
        ArrayList<Pair<NavObject, ActionCapabilityType>> buckets = new ArrayList<Pair<NavObject, ActionCapabilityType>>();
        for (Iterator<ActionCapabilityType> iter = actionTypeList.iterator(); iter.hasNext();) {
            ActionCapabilityType type = iter.next();
            for (Iterator<NavObject> navIter = getChildren().iterator(); navIter.hasNext();) {
                NavObject no = navIter.next();
                buckets.add(new Pair<NavObject, ActionCapabilityType>(no, type));
            }
        }
        return new BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>>(sourceList, buckets, bucketMatcher);
    }

    protected boolean alertMatchesGroup(NavObject child, AutomationTriggerEvent ate)
    {
        // A port row takes the alerts whose source ifIndex equals that port's ifIndex.
        if (child instanceof PortNavObject) {
            PortNavObject port = (PortNavObject) child;
            return ate.getLogicalSourcePortIfIndex() == port.getModel().getIfIndex();
        }

        // The device row takes only alerts with a negative ifIndex; an ifIndex of 0 or higher is
        // left to the port rows.
        return ate.getLogicalSourcePortIfIndex() < 0;
    }

    protected Matcher<ActionExecutionDescriptor> getAEDMatcher()
    {
        return aedMatcher;
    }

    /**
     * Only the device's own row gets the This Device label around the base name; port rows keep
     * the base name.
     */
    public String getChildName(NavObject child) {
    	if (child == getView().getNavObject())
    		return "This Device (" + super.getChildName(child) + ")";
    	else
    		return super.getChildName(child);
	}
}
