package com.hp.nis.cfgmgr.server.contrib.action.export;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrPayload;
import com.hp.nis.cfgmgr.ConfigManagerServer;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.cfgmgr.ImportExport.CfgMgrImportExportPayload;
import com.hp.nis.cfgmgr.common.ExportConfigurationActionCapability;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.PolicyTrigger;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Vector;

public class ExportConfigurationActionServerCapability extends BaseActionServerCapability implements ActionServerCapability {
	private static final int s_executionPriority = 10;
    private int m_targetsComplete;
    private int m_targetSuccess;
    private int m_targetSize;
    private int m_targetsLeft;
    private LocalEventServer m_evSvr;

	public ExportConfigurationActionServerCapability() {
		super();
		setComponentMgr(ConfigManagerServerComponent.getCompMgr());
	}
	
	/**
     * The core executeAction implementation. The objective of executeAction is
     * to issue commands to the units targeted by this action and thereby cause
     * the unit to transition from its current state to the desired state. The
     * ActionExecutionDescriptor passed into this method acts as a record whose
     * state is manipulated to track action execution and is updated as
     * execution progresses. Each non-vetoed ActionTarget of the descriptor is
     * exported separately, and a listener tracks the export progress of each.
     *
     * @param aed the action execution descriptor that will be updated
     *        depending on outcomes while executing
     */
    public void executeAction(ActionExecutionDescriptor aed)
        throws ActionExecutionException {

        log(7, getClass().getName() + "::executeAction() - executing AED="
            + aed.getDbid() + ", actionName=" +aed.getActionName());

        // Just do some quick type checking, make sure execution type == this
        // and the action name == this.getTypeName()
        if (aed.getActionTypeId() == getTypeUid() &&
            aed.getActionTypeName().equals(getTypeName())) {
            // Get the targets and determine if the list is empty - if it is,
            // then return without doing anything, but set the aed parent object
            // execution percentage to 100%, as nothing needs to be done....
            Collection<ActionTarget> targets = aed.getNonVetoedTargets();
            int targetSize = targets.size();
            // With no targets there is nothing to wait for, so the descriptor is completed and
            // listeners are notified here. The later percentage code would otherwise divide by
            // zero.
            if (targetSize == 0) {
                log(5, getClass().getName()
                    + "::executeAction() - Non vetoed "
                    + "device target list is empty, returning immediately");
                aed.setProgress(100);
                aed.setActionTargetSuccessPercentange(100);
                postActionExecutionEvent(aed, "Action [" + aed.getActionName() +
                        "] has no devices to target, execution complete but with" +
                        " no effect");
                aed.store();
                notifyListenersExecutionComplete(aed);
                return;
            }

            // The component manager is set again on each execution as well as in the constructor.
            setComponentMgr(ConfigManagerServerComponent.getCompMgr());

            // get the event server
            m_evSvr = (LocalEventServer) ConfigManagerServerComponent.
                getCompMgr().getInterface("EVENT_SERVER");

            // Obtain a reference to the only instance of the
            // ConfigManagerServer
            ConfigManagerServer remote = ConfigManagerServerComponent.
                getConfigManagerServer();
            // With no server instance nothing can be exported. The descriptor is left with its
            // progress unchanged.
            if (remote == null) {
                String errMsg = "unable to get a single instance of " +
                    "ConfigManagerServer object";
                log(5, getClass().getName() + "::executeAction() - " + errMsg);
                throw new ActionExecutionException(getClass().getName() +
                    "::executeAction() - "
                    + errMsg + aed.getDbid());
            }

            // Progress indicator
            m_targetSize = targets.size();
            // The counter falls by one per completed target. The completion notice fires only when
            // it reaches zero.
            m_targetsLeft = m_targetSize;
            m_targetsComplete = 0; // counted anew for each run
            m_targetSuccess = 0;

            aed.setProgress(0);
            aed.setActionTargetSuccessPercentange(0);

            // Iterate through the targets and execute the export of them, then
            // create the event listeners to handle response
            for (ActionTarget target : targets) {
                // Before calling the remote ConfigManagerServer class, check
                // aed.getAbortNow, and also the running thread's interrupted status
                // if either are true, then return immediately...
                if (aed.getAbortNow() == true) {
                    log(5, getClass().getName()
                        + "::executeAction() - AbortNow flag detected, "
                        + "returning immediately");
                    return;
                }
                if (Thread.currentThread().isInterrupted() == true) {
                    log(5, getClass().getName()
                        + "::executeAction() - Interrupt flag detected, "
                        + "returning immediately");
                    return;
                }

                Dbid targetDbid = new Dbid(target.getTargetDeviceDbid());
                int keyToken = 0;
                ProgressListener registered = null;

                // set target to attempted
                target.setWasExecutionAttempted(true);
                try {
                    // obtain a unique key token from the remote object for
                    // tracking this action execution
                    keyToken = remote.getUniqueKeyToken();
                    ProgressListener pl = new ProgressListener(keyToken,
                        targetDbid, aed, target, this);
                    // The listener is registered before exportConfigs. This way events sent while
                    // the export is being started are not missed.
                    m_evSvr.addServerListener(CfgMgrPayload.CAT, pl);
                    registered = pl;

                    //---------------------------------------------------------
                    // Kick off configuration export for the specific IC device
                    // Note that the keyToken being passed is used only for the
                    // action execution instance.
                    //---------------------------------------------------------
                    Vector<Dbid> devList = new Vector<Dbid>();
                    devList.add(targetDbid);
                    // A single-device list is used so that each target gets its own token and its
                    // own completion event.
                    remote.exportConfigs(keyToken, devList);
                } catch (RemoteException e) {
                    if (registered != null) {
                        m_evSvr.removeServerListener(CfgMgrPayload.CAT, registered);
                    }
                    log(5, "An error occurred preventing device configuration"
                        + " export [" + aed.getActionName() + "] on ["
                        + target.getTargetDeviceIp() + "]."
                        + e.getMessage());
                    e.printStackTrace();

                    //create a -1 completion payload so that this target is
                    //finished as failed
                    CfgMgrImportExportPayload cmp = new CfgMgrImportExportPayload(
                        keyToken,
                        CfgMgrImportExportPayload.CM_FAILURE, //s_result
                        true, // complete
                        "Export-Exception");

                    // Forward event
                    ProgressListener pl = new ProgressListener(keyToken,
                        targetDbid, aed, target, this);
                    // A result of -1 makes executeComplete record this target as failed.
                    pl.setResult(-1);
                    postActionExecutionEvent(aed, "An error occurred preventing device configuration"
                   + " export [" + aed.getActionName() + "] on ["
                   + target.getTargetDeviceIp() + "]."
                   + e.getMessage());

                    // This adds "Export-Exception" to the target's result text.
                    pl.setResultText(cmp.getMsg());
                    pl.executeComplete(cmp);
                }
            }
        } else {
            String errMsg = "unable to execute due to incorrect action type "
                + "|| name in AED";
            log(5, getClass().getName() + "::executeAction() - " + errMsg);
            throw new ActionExecutionException(getClass().getName() +
                "::executeAction() - "
                + errMsg + aed.getDbid());
        }
    }


    /**
     * getConfigurationModelClass is used to provide a mapping between the
     * Action object and the associated ActionConfiguration Object.
     *
     * @return the base class type of the ActionConfiguration for this action.
     */
    public Class<? extends AutoBaseConfiguration> getConfigurationModelClass() {
        return ActionConfiguration.class;
    }

    /**
     * returns the Component Name from which this class is instantiated.
     *
     * @return the name of the component that instantiated this class
     */
    public String getContributorComponentName() {
        return ExportConfigurationActionCapability.getContributorComponentName();
    }

	/**
     * This method specifies the order in which the action executes with respect
     * to other action types (if any) specified for the same policy.
     *
     * @return the execution priority of this action
     */
	public int getExecutionPriority() {
		return s_executionPriority;
	}

	/**
     * returns name of the action type that this instance implements.
     *
     * @return the name of the action being implemented by this action server
     *         capability
     */
	public String getTypeName() {
		return ExportConfigurationActionCapability.getTypeName();
	}

	/**
     * returns unique id of the action type that this instance implements.
     *
     * @return the unique integer identifier of the action being implemented
     *         by this action server capability
     */
	public int getTypeUid() {
		return ExportConfigurationActionCapability.getTypeUid();
	}

	/**
     * Rolls back the action for the given descriptor. This action does not
     * utilize rollback, so the call only logs and returns.
     *
     * @param aed the actionExecutionDescriptor that identifies the set of
     *        target devices implementing the action
     * @throws ActionExecutionException declared by the capability contract
     */
	public synchronized void rollbackAction(ActionExecutionDescriptor aed)
	throws ActionExecutionException {
		log(8, getClass().getName()
				+ "::rollbackAction() - action does not utilize rollback, returning");
	}

	private class ProgressListener extends LocalEventListener {

		private int m_keyToken;

		/**
		 * This is the event id this listener reacts to. All other event ids are ignored in
		 * processEvent.
		 */
		private long m_progType = CfgMgrPayload.ImportExportProgress;

		private Dbid m_dbid;

		private int m_result;

		private String m_resultText;

		private final ActionTarget actionTarget;

		private final ActionExecutionDescriptor actionExecutionDescriptor;

		private final ExportConfigurationActionServerCapability exportActionServerCapability;

		private static final String s_DELIMITER = " ";

		public ProgressListener(int keyToken, Dbid dbidDev,
				ActionExecutionDescriptor aed, ActionTarget target,
				ExportConfigurationActionServerCapability capability) {
			m_keyToken = keyToken;
			m_dbid = dbidDev;
			actionExecutionDescriptor = aed;
			actionTarget = target;
			exportActionServerCapability = capability;
			m_resultText = "";
		}

		/**
		 * Provide extract of proper payload
		 */
		public CfgMgrPayload extractPayload(SEvent e) {
			return new CfgMgrImportExportPayload((PropertyDB) e.getPayload());
		}

		public void executeComplete(CfgMgrPayload cmp) {
			// get device details
			InterconnectDevice icDev = (InterconnectDevice) StorableObject.load(m_dbid);
			log(5, getClass().getName() + "::executeAction():executeComplete() - " + "device [" + icDev + "], payload's token is[" + cmp.getKeyToken() + "]");
			String devName;
			if (icDev == null) {
				devName = "'unknown device'";
			} else {
				devName = icDev.getFriendlyName();
			}

			// Angle brackets in the collected messages are turned into parentheses before the text
			// is stored as execution details.
			m_resultText = m_resultText.replace("<", "(");
			m_resultText = m_resultText.replace(">", ")");

			String content = "Configuration export action ("
					+ actionExecutionDescriptor.getActionName() + ") on ["
					+ devName + "] " + m_resultText;

			// result codes -1 and 2 mark a failed transfer
			if (m_result == CfgMgrImportExportPayload.CM_FAILURE
					|| m_result == CfgMgrImportExportPayload.CM_SKIP_DEV) {
				content = content + ": failed to completely execute the action";
				actionTarget.setExecutionDetails(content);
				actionTarget.setWasExecutionSuccessful(false);
				postActionExecutionEvent(actionExecutionDescriptor, content);
			} else {
				// These counters belong to the enclosing capability instance and are shared by
				// every listener of one execution. They are not reset at the start of
				// executeAction.
				synchronized (exportActionServerCapability) {
					m_targetSuccess++;
				}
				content = content + ": executed successfully.";
				actionTarget.setExecutionDetails(content);
				actionTarget.setWasExecutionSuccessful(true);
			}
			actionTarget.store();
			log(8, getClass().getName() + "::executeComplete content = "
					+ content);

			boolean lastTarget;
			synchronized (exportActionServerCapability) {
				m_targetsComplete++;

				// Decrement how many devices left
				m_targetsLeft--;
				lastTarget = (m_targetsLeft == 0);

				// Compute and set progress
				actionExecutionDescriptor.setProgress(Math
						.round(100 * m_targetsComplete / m_targetSize));
			}
			actionExecutionDescriptor.store();

			// Each listener detaches itself from the event server once its target is complete.
			m_evSvr.removeServerListener(CfgMgrPayload.CAT, this);

			// If no more devices left, compute 'success' target as a percentage,
			// set the action to complete and notify listeners
			if (lastTarget) {
				notifyActionExecutionComplete();
			}
		}

		public void progressEvent(CfgMgrPayload cmp, Policy p,
				PolicyTrigger trigger) {
			if (((CfgMgrImportExportPayload) cmp).getSuccess() == CfgMgrImportExportPayload.CM_NEW_DEV
					|| ((CfgMgrImportExportPayload) cmp).getSuccess() == CfgMgrImportExportPayload.CM_SKIP_DEV) {
			}
		}

		public void processEvent(SEvent e) {
			if (e.getID() == m_progType) {
				CfgMgrImportExportPayload cmp = (CfgMgrImportExportPayload) extractPayload(e);

				// this event is not ours if there is a key token mismatch
				if (cmp.getKeyToken() == m_keyToken) {
					log(8, getClass().getName()
							+ "::processEvent() - getProgressComplete="
							+ cmp.getProgressComplete());

					// A success value of zero never overwrites a code already seen. Once a later
					// event reports a failure code, the target keeps it unless a later nonzero
					// value replaces it.
					if (cmp.getSuccess() != 0)
						m_result = cmp.getSuccess();
					// Messages from every matching event are joined with a space. The result
					// becomes part of the target's execution details.
					m_resultText += cmp.getMsg() + s_DELIMITER;

					// see if this is our termination event
					if (cmp.getProgressComplete()) {
						executeComplete(cmp);
					}
				}
			}
		}

		public void notifyActionExecutionComplete() {
			// set the execution descriptor to 100% and set the action target
			// percentage and text description
			actionExecutionDescriptor.setProgress(100);
			actionExecutionDescriptor.setActionTargetSuccessPercentange(Math
					.round(100 * m_targetSuccess / m_targetSize));
			actionExecutionDescriptor.setActionResultText(m_targetSuccess
					+ " out of " + m_targetSize + " devices succeeded");
			actionExecutionDescriptor.store();

			// call the parent capability class with the updated
			// actionExecutionDescriptor
			exportActionServerCapability
					.notifyListenersExecutionComplete(actionExecutionDescriptor);
		}

		public void setResult(int resultCode) {
			m_result = resultCode;
		}

		public void setResultText(String msg) {
			m_resultText += msg + s_DELIMITER;
		}
	}

}
