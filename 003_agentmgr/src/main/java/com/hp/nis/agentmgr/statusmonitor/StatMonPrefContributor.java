/*
 * Supplies the status-monitoring parts of the agent manager client: a preferences tab for an
 * agent, a right-click menu item for a single interconnect device, and a toolbar button for device
 * tables. Both the menu item and the toolbar button toggle a device's acknowledged flag through
 * toggleStatusAcknowledged. That method sets acknowledgement only on devices whose status is not
 * normal, but always allows clearing it. The selection listener enables the toolbar button only
 * when at least one selected device is not at normal status. MONITORING_CONTRIBUTOR_ID is also the
 * key2 value DeviceStatusMonitor uses to find and match monitoring preferences.
 */
package com.hp.nis.agentmgr.statusmonitor;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.agentmgr.client.AgentTabContributorIF;
import com.hp.nis.agentmgr.common.StatMonThreshold;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ObjectTableSelectionListenerIF;
import com.hp.nis.gui.ToolCache;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.phluid.NavObject;
import com.hp.phluid.PopupContributor;
import com.hp.phluid.Resource;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class StatMonPrefContributor
  implements AgentTabContributorIF, PopupContributor
{

    public StatMonPrefContributor()
    {
    }

    public String getContributorID() { return MONITORING_CONTRIBUTOR_ID; }

    /**
     * A new panel is built on each call, and contribData is passed to it as given.
     */
    public AgentMgrTabBasePanel getTab(AgentMgrDialogIF amd, Agent agent, PropertyDB contribData)
    {
	StatusMonPrefPanel prefPnl =
	    new StatusMonPrefPanel(amd, MONITORING_CONTRIBUTOR_ID, agent, contribData);
	return prefPnl;
    }

    public String getTitle()
    {
	// Read from the StatusMonitoring resource bundle.
	return res.getString("prefpanel_title");
    }


    // =================================================
    //	Right click items
    // =================================================
    public void contributeRightClickItem(IcDeviceNavObject no)
    {
	// Registering this object as a popup contributor makes the nav object call
	// getPopupContribution when its menu is built.
	no.addPopupContributor(this);
    }

    /**
     * The single cache is shared by every table it is added to. It is both the source of the
     * button and the selection listener that enables or disables it.
     */
    public void contributeToolbutton(ObjectTableNavObject no)
    {
	// We have only one toolcache.
	if (m_tcache == null)
	    m_tcache = new AckClearAckToolcache();

	// make that tool available for this particular tool location
	no.addToolbarButton(m_tcache, "StatusMonitoring");

	// Listener handles selection
	no.addSelectionListener(m_tcache);
    }

    // =================================================
    //	PopupContributor (for single right-click)
    // =================================================
    public Vector getPopupContribution(NavObject no)
    {
	// The cast relies on this contributor being registered only through contributeRightClickItem.
	// A new action is built for every menu, so its enabled state reflects the device's status when
	// the menu opens.
	JMenuItem jm = new JMenuItem(new AckClearAckAction((IcDeviceNavObject)no));
	Vector v = new Vector();
	v.add(jm);
	return v;
    }


    // =================================================
    //	Action/Toolcache (for multiple master-rc-select)
    // =================================================

    private static final Resource res =
	new Resource("com.hp.nis.agentmgr.client.resource.StatusMonitoring");

    /**
     * Created on the first contributeToolbutton call and reused afterwards.
     */
    private AckClearAckToolcache  m_tcache = null;


    /**
     * Trace of the cases: an acknowledged device is cleared whatever its status. An unacknowledged
     * device that is not at normal status becomes acknowledged. An unacknowledged normal device is
     * left as is. The device is stored in all three cases.
     */
    private void toggleStatusAcknowledged(InterconnectDevice dev)
    {
	// Now either acknowledge/unacknowledge the condition depending on state
	boolean bSt = dev.getIsStatusAcknowledged();
	if (bSt)
	    dev.setIsStatusAcknowledged(!bSt);
	else
	if (dev.getStatus() != StatMonThreshold.DEV_STATUS_NORMAL)
	    dev.setIsStatusAcknowledged(true);
	dev.store();
    }


    private class AckClearAckToolcache extends ToolCache
      implements ObjectTableSelectionListenerIF
    {
	public AckClearAckToolcache() { super(1, false); }
	/**
	 * Each table and clone ID gets its own multi-select action bound to that table and clone.
	 */
	protected AbstractAction createActionHandler(int index, NetMgmtNavObject no, int cloneID)
	{
	    return new AckClearAckMultiAction((ObjectTableNavObject)no, cloneID);
	}

	public void selectionChanged(ObjectTableNavObject no, int cloneID, int num)
	{
	    System.out.println("[StatMonPrefContributor::AckClearAckToolcache::selectionChanged] NO="+no.getName()+" Num="+num);
	    // With nothing selected the tool stays disabled. Otherwise it is enabled as soon as one
	    // selected IcDeviceNavObject is not at normal status; for example, with three selected
	    // devices where only the third is non-normal, the loop enables at the third and stops.
	    // Other nav object types are skipped.
	    boolean bState = (num > 0);
	    if (bState)
	    {
		// for each object, see if this state allows ack/clearing
		Object[] sel = no.getSelectedNavObjects(cloneID);
		int n = sel.length;
		bState = false;
		for (int i=0; i<n; ++i)
		{
		    if (sel[i] instanceof IcDeviceNavObject)
		    {
			IcDeviceNavObject idno = (IcDeviceNavObject)sel[i];
			if (idno.getModel().getStatus() != StatMonThreshold.DEV_STATUS_NORMAL)
			{
			    bState = true;
			    break;
			}
		    }
		    else
			System.out.println("[StatMonPrefContributor::AckClearAckToolcache::selectionChanged] Item "+i+" class = "+sel[i].getClass().getName());
		}
	    }
	    //handle index=0 stuff here
	    enableTool(0, no, cloneID, bState);
	}
    }

    private class AckClearAckMultiAction extends AbstractAction
    {
	private static final long serialVersionUID = 1L;

        public AckClearAckMultiAction(ObjectTableNavObject otno, int cloneID)
        {
	    super(res.getString("toggle_state"),
		res.getImage("toggle_icon"));
	    m_otno = otno;
	    m_cloneID = cloneID;
	    putValue(Action.SHORT_DESCRIPTION, res.getString("toggleaction_tooltip"));
        }

	/**
	 * Works on the selected model objects, while selectionChanged inspects nav objects. Any device
	 * at normal status sets the note flag before it is toggled, whether or not an existing
	 * acknowledgement is then cleared. Selected objects that are not InterconnectDevice are
	 * skipped.
	 */
	public void actionPerformed(ActionEvent e)
	{
	    // We should make sure a notification of the items not changed is happening
	    boolean bSomeNotChanged = false;
	    Object[] selObjs = m_otno.getSelectedObjects(m_cloneID);
	    for (Object o : selObjs)
	    {
		if (o instanceof InterconnectDevice)
		{
		    InterconnectDevice dev = (InterconnectDevice)o;
		    if (dev.getStatus() == StatMonThreshold.DEV_STATUS_NORMAL)
			bSomeNotChanged = true;
		    toggleStatusAcknowledged(dev);
		}
	    }
	    if (bSomeNotChanged)
	    {
		// The note is shown once, after all toggles are done, with the application window as its
		// parent.
		JOptionPane.showMessageDialog(m_otno.getBaseUI().getAppWin(), res.getString("only_some_changed"),
			res.getString("note"), JOptionPane.INFORMATION_MESSAGE);
	    }
	}

	private ObjectTableNavObject m_otno;
	private int m_cloneID;
    }

    // =================================================
    //	Action (for single context menu)
    // =================================================

    private class AckClearAckAction extends AbstractAction
    {
	private static final long serialVersionUID = 1L;

        public AckClearAckAction(IcDeviceNavObject icno)
        {
	    super(res.getString("toggle_state"));
	    m_icno = icno;
	putValue(Action.SHORT_DESCRIPTION, res.getString("toggleaction_tooltip"));
	    InterconnectDevice dev = icno.getModel();
	    // The enabled state is fixed when the action is built; clicking reads the device again
	    // from the nav object at that moment.
	    setEnabled( dev.getStatus() != StatMonThreshold.DEV_STATUS_NORMAL );
        }

	public void actionPerformed(ActionEvent e)
	{
	    // Now either acknowledge/unacknowledge the condition
	    InterconnectDevice dev = m_icno.getModel();
	    toggleStatusAcknowledged(dev);
	}

	private IcDeviceNavObject m_icno = null;
    }

    // =================================================
    //	Local vars
    // =================================================
public static final String MONITORING_CONTRIBUTOR_ID = "StatusMonitoringRollup";
}
