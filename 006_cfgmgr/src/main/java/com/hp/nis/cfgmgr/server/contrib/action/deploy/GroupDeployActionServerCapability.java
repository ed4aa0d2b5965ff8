/*
 * Runs a group deploy action that pushes one labelled configuration to every non-vetoed target
 * device, one device at a time. executeAction resolves the label name from a dbid property, then
 * for each device checks its config history and the site-wide permission, takes a write lock and
 * calls sendConfig. It then blocks on a shared MtxEvent until the device's deploy finishes or the
 * wait times out. A ProgressListener per device matches progress events by key token, records the
 * outcome on the ActionTarget, and updates counters shared under the outer instance's monitor. The
 * listener that finishes the last target reports completion for the whole action.
 */
package com.hp.nis.cfgmgr.server.contrib.action.deploy;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.MtxEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrDeployPayload;
import com.hp.nis.cfgmgr.CfgMgrPayload;
import com.hp.nis.cfgmgr.ConfigManagerServer;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.cfgmgr.common.GroupDeployActionCapability;
import com.hp.nis.cfgmgr.server.common.CommonActionServerCapability;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigLabel;
import com.hp.nis.model.InterconnectDevice;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is the server side implementation of the Group Deploy Action.
 * The purpose of this action is to allow the user to send a labelled
 * configuration to a group of devices.
 * <p>
 * This also defines the run-time execution for the
 * group deploy action.
 */
public class GroupDeployActionServerCapability extends
        BaseActionServerCapability implements ActionServerCapability {

    /**
     * Shared by every ProgressListener this instance creates: all listeners register under the
     * same "CfgMgrServer" name, and each one is removed when its final event arrives.
     */
    private LocalEventServer m_evSvr;
    /**
     * Static label passed to sendConfig as the deploy comment and to logToAuditLog on success.
     */
    private static String m_comment = "Deploy-Action";
    /**
     * Updated only inside synchronized blocks on this instance, because ProgressListener callbacks
     * change it from event delivery as well as from the executeAction loop.
     */
    private int m_targetsComplete;
    private int m_targetSuccess;
    /**
     * Number of non-vetoed targets for the current run. It is the divisor for both percentages,
     * and executeAction sets it only after ruling out an empty list.
     */
    private int m_targetSize;
    /**
     * Counts down once per finished target; the listener that brings it to zero issues the
     * completion notification.
     */
    private int m_targetsLeft;

    /**
     * Milliseconds (one minute) to wait for the exclusive write lock on a device before giving up
     * on that target.
     */
    private static final long s_deviceLockTimeout = 60 * 1000;
    /**
     * Milliseconds (five minutes) the loop waits for a deploy-complete signal before it unlocks
     * the device anyway.
     */
    private static final long s_waitForSignalTimeout = 5 * 60 * 1000;
    /**
     * Returned unchanged by getExecutionPriority.
     */
    private static final int s_executionPriority = 10;

    /**
     * A single event reused for every device. executeAction waits on it after each send, and
     * updateData fires it when a listener sees the completing payload.
     */
    private MtxEvent m_unlockDeviceSignal = new MtxEvent();

    public GroupDeployActionServerCapability() {
    }

    ////////////////////////// Standard implemented methods //////////////////////////

    /**
     * Method for running the group deploy action on all non vetoed targets.
     * 
     * @param actionExec --
     *            The ActionExecutionDescriptor for this action execution.
     * @exception ActionExecutionException
     *                thrown upon error
     */
    public void executeAction(ActionExecutionDescriptor actionExec)
            throws ActionExecutionException {
        // Logged at level 7 before any checks, so the AED dbid appears even when the run is
        // rejected below.
        log(7, this.getClass().getName()
                + "::executeAction() - executing AED=" + actionExec.getDbid()
                + ", actionName=" + actionExec.getActionName());

        //// sanity checks:
        //
        if (actionExec.getActionTypeId() != this.getTypeUid()
                || !actionExec.getActionTypeName().equals(this.getTypeName())) {
            // Both the numeric type UID and the type name must match this capability's; a mismatch
            // in either one rejects the descriptor.
            String errMsg = "unable to execute due to incorrect action type || name in AED";
            log(5, this.getClass().getName()
                    + "::executeAction() - " + errMsg);
            throw new ActionExecutionException(this.getClass().getName()
                    + "::executeAction() - " + errMsg + actionExec.getDbid());
        }

        //// initializations:
        //
        setComponentMgr(ConfigManagerServerComponent.getCompMgr());
        // Looked up on every run and kept in m_evSvr, because the listeners need it to unregister
        // themselves once their deploy completes.
        m_evSvr = (LocalEventServer) ConfigManagerServerComponent.getCompMgr()
                .getInterface("EVENT_SERVER");
        ConfigManagerServer remote = ConfigManagerServerComponent
                .getConfigManagerServer();

        // Without the ConfigManagerServer there is no way to get key tokens or send configs, so
        // the run fails before any target is touched.
        if (remote == null) {
            String errMsg = "unable to get a single instance of ConfigManagerServer object";
            log(5, this.getClass().getName()
                    + "::executeAction() - " + errMsg);
            throw new ActionExecutionException(this.getClass().getName()
                    + "::executeAction() - " + errMsg + actionExec.getDbid());
        }

        //// determine targets:
        //
        Collection<ActionTarget> targets = actionExec.getNonVetoedTargets();
        // With no targets (null or empty), the action is marked 100% done and 100% successful,
        // then stored and reported complete right away, before the label properties are even read.
        if (targets == null || targets.size() == 0) {
            log(5, this.getClass().getName()
                    + "::executeAction() - Non vetoed device target list is empty, returning immediately");
            actionExec.setProgress(100);
            actionExec.setActionTargetSuccessPercentange(100);
            postActionExecutionEvent(actionExec, "Action ["
                    + actionExec.getActionName()
                    + "] has no devices to target, execution complete but with no effect");
            // Stored before the listeners are notified, so they see the final progress and success
            // values.
            actionExec.store();
            this.notifyListenersExecutionComplete(actionExec);
            return;
        }

        // get the property values set in Action Execution Descriptor
        String sourceDbid = actionExec.getProperty(GroupDeployActionCapability
                .getPropertyKey(), GroupDeployActionCapability
                .getPropertyNameDbid());
        // Transfer type property, later parsed with new Long when it is passed to sendConfig.
        String strScpTftpType = actionExec.getProperty(
                GroupDeployActionCapability.getPropertyKey(),
                GroupDeployActionCapability.getPropertyNameScpType());

        // Both properties must pass validation; if either fails, the run throws without touching
        // any target.
        if (!(CommonActionServerCapability.isValidSCPType(strScpTftpType) && CommonActionServerCapability
                .isValidDbidLong(sourceDbid))) {
            String errMsg = "Invalid property values in ActionExecutionDescriptor, returning immediately";
            log(5, this.getClass().getName()
                    + "::executeAction() - " + errMsg);
            throw new ActionExecutionException(this.getClass().getName()
                    + "::executeAction() - " + errMsg);
        }

        String sourceLabel = null;
        // get the labelName from dbid of the label
        Dbid labelDbidObj = new Dbid(sourceDbid);
        // Loads every ConfigLabel and scans it linearly; the first label whose dbid equals the
        // requested one supplies the name used to find each device's config event.
        Vector vCfgLabels = StorableObject.loadAll(ConfigLabel.class);
        Iterator i = vCfgLabels.iterator();
        while (i.hasNext()) {
            ConfigLabel cfgLabel = (ConfigLabel) i.next();
            if (cfgLabel.getDbid().longValue() == labelDbidObj.longValue()) {
                sourceLabel = cfgLabel.getName();
                break;
            }
        }
        // A dbid that matches no stored label stops the whole action, because no device could be
        // deployed without the name.
        if (sourceLabel == null) {
            String errMsg = "Source label is not found for dbid=" + sourceDbid
                    + " , returning immediately";
            log(5, this.getClass().getName()
                    + "::executeAction() - " + errMsg);
            throw new ActionExecutionException(this.getClass().getName()
                    + "::executeAction() - " + errMsg);
        }
        // Counters are reset before the loop, so the listeners of this run divide by this run's
        // target count.
        m_targetSize = targets.size();
        m_targetsLeft = m_targetSize;
        m_targetsComplete = 0; // counted anew for each run
        m_targetSuccess = 0;
        // Progress and success start at 0 and are raised only through
        // ProgressListener.executeComplete, once per target.
        actionExec.setProgress(0);
        actionExec.setActionTargetSuccessPercentange(0);
        //// iterate the targets
        for (ActionTarget target : targets) {
            // Checked before each target; the method returns without notifying completion, and
            // targets not yet reached keep their attempted flag unset.
            if (actionExec.getAbortNow()) {
                log(5, this.getClass().getName()
                        + "::executeAction() - AbortNow flag detected, returning immediately");
                return;
            }
            // The interrupt flag is checked with isInterrupted, which leaves it set for the
            // caller.
            if (Thread.currentThread().isInterrupted()) {
                log(5, this.getClass().getName()
                        + "::executeAction() - Interrupt flag detected, returning immediately");
                return;
            }

            // Record that the execution was attempted so the Action can
            // calculate the percent of devices on which it succeeded!
            target.setWasExecutionAttempted(true);

            // get the InterconnectDevice object for the devcice to which we are
            // deploying
            Dbid targetDbid = new Dbid(target.getTargetDeviceDbid());
            // A device that cannot be loaded counts as a failed, finished target, so the
            // completed-target count still reaches the total.
            InterconnectDevice icDev = (InterconnectDevice) StorableObject.load(targetDbid);
            if (icDev == null) {
                log(5, this.getClass().getName()
                        + "::executeAction() - cannot load device [" + targetDbid + "]");
                // Failure paths build a payload and call executeComplete directly on a listener
                // that is never registered. setResult with a non-zero code forces the failure
                // branch there.
                CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(0,
                        targetDbid, "Deploy Failure: Cannot load device", true, 2);
                ProgressListener pl = new ProgressListener(0,
                        targetDbid, actionExec, target, this);
                pl.setResult(2);
                pl.setResultText(cmp.getText());
                pl.executeComplete(cmp);
                continue;
            }
            
            // get the labelObject for the this device from the label name
            // for this device
            ConfigEvent cfgEv = icDev.getConfigHistory().getConfigEvent(
                    sourceLabel);
            // Stays 0 until a token is obtained after locking. Paths that exit earlier pass 0, and
            // executeComplete does not fire the unlock signal for a 0 token.
            int keyToken = 0;
            if (cfgEv != null) 
            {
                ////
                // check whether the device allows config changes - if not
                // we skip
                // We determine support via a Site Wide attribute
                //
                if(actionExec.getAllowDeviceConfigChanges()==false) {
                    // When the descriptor disallows device config changes, the device is skipped
                    // with result code 7 rather than 2 and no lock is taken.
                    String msg = " Configuration changes not allowed - set globally, skipping device - "
                        + icDev.getIpAddress();
                    log( 5, this.getClass().getName() + "::::executeAction() - " +  msg );
                    CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(keyToken,
                        targetDbid, msg, true, 7 );
                    ProgressListener pl = new ProgressListener(keyToken, targetDbid, actionExec, target, this);
                    pl.setResult(7);
                    pl.setResultText(cmp.getText());
                    pl.executeComplete(cmp);
                    continue;
                }

                // Any exception other than RemoteException thrown while locking, sending, waiting
                // or unlocking lands in the outer catch below and records a failure.
                try {
                    // acquire exclusive lock on this device before executing
                    // the group deploy
                    if (RemoteDevClass.lockDeviceForWrite(icDev, s_deviceLockTimeout)) {
                        // Remembers the registered listener so the RemoteException handler can
                        // unregister it; it stays null if the failure happens before registration.
                        ProgressListener sentPl = null;
                        try {
                            // get the configuration text of the labelled
                            // configuration we want to deploy
                            String cfgTxt = cfgEv.getSwCfgInEffect()
                                    .getConfigText();

                            // now sending the configuration to the device
                            keyToken = remote.getUniqueKeyToken();

                            // The listener is registered under CfgMgrPayload.CAT before sendConfig
                            // is called, so progress events raised by the send find it already in
                            // place.
                            ProgressListener pl = new ProgressListener(
                                    keyToken, targetDbid, actionExec, target, this);

                            m_evSvr.addServerListener(
                                    CfgMgrPayload.CAT, pl);
                            sentPl = pl;
                            // Returns once the request is issued; the outcome arrives later
                            // through the listener's processEvent, and the finally block below
                            // waits for it.
                            remote.sendConfig(keyToken, 
                                                        targetDbid, 
                                                        cfgTxt, 
                                                        m_comment, 
                                                        new Long(strScpTftpType),
                                                        false,
                                                        actionExec.getCreatedByUserName(),
                                                        null /*createdByAction*/);

                        } catch (RemoteException e2) {
                            // The registered listener is removed and a fresh one records failure
                            // code 2. If getUniqueKeyToken threw, keyToken is still 0, so no
                            // signal is fired and the wait below runs until its timeout.
                            e2.printStackTrace();
                            if (sentPl != null)
                                m_evSvr.removeServerListener(CfgMgrPayload.CAT, sentPl);
                            CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(
                                    keyToken, targetDbid, "Deploy Failure: Remote Exception",
                                    true, 2);
                            ProgressListener pl = new ProgressListener(
                                    keyToken, targetDbid, actionExec, target, this);
                            pl.setResult(2);
                            pl.setResultText(cmp.getText());
                            pl.executeComplete(cmp);
                        } finally {

                            //wait for the deploy operation to complete or timeout, either way release the write lock
                            int rc = m_unlockDeviceSignal.waitForSignal(s_waitForSignalTimeout);
                            // rc is only logged; unlocking happens whether the wait ended by
                            // signal or by timeout.
                            log(8, this
                                    .getClass().getName()
                                    + "::executeAction() - mtxEvent waitForSignal returns rc="
                                    + rc + ", device=" + icDev);
                            // Inside finally, so the write lock obtained above is released on
                            // success, on RemoteException and on any other exception from the try
                            // body.
                            RemoteDevClass.unlockWriter(icDev);
                            log(5, this.getClass()
                                    .getName()
                                    + "::executeAction() - unlocked device ["
                                    + icDev
                                    + "] following group device deploy");
                        }
                    } else {
                        // The lock attempt timed out. Nothing was sent and no wait happens in this
                        // branch, and keyToken is still 0 here.
                        log(5, this.getClass().getName()
                                + "::executeAction() - "
                                + "cannot obtain lock on [" + icDev
                                + "] for group deploy execution");
                        CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(
                                keyToken, targetDbid,
                                "Deploy Failure: Cannot lock device", true,
                                2);
                        ProgressListener pl = new ProgressListener(keyToken,
                                targetDbid, actionExec, target, this);
                        pl.setResult(2);
                        postActionExecutionEvent(actionExec,
                                "An error occurred preventing group device deploy execution ["
                                        + actionExec.getActionName() + "] on ["
                                        + icDev.getIpAddress() + "]"
                                        + ".  Device appears to be busy and attempt to obtain write lock timed out.");
                        pl.setResultText(cmp.getText());
                        pl.executeComplete(cmp);
                    }
                } catch (Exception e) {
                    // Records code 2 for this target and posts an execution event naming the
                    // device address; the loop then moves on to the next target.
                    log(5, this.getClass().getName()
                            + "::executeAction() - "
                            + "An error occurred preventing group device deploy execution on ["
                            + icDev + "] ");
                    CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(keyToken,
                            targetDbid,
                            "Deploy Failure: An error occurred preventing group device deploy execution",
                            true, 2);
                    ProgressListener pl = new ProgressListener(keyToken,
                            targetDbid, actionExec, target, this);
                    pl.setResult(2);
                    postActionExecutionEvent(actionExec,
                            "An error occurred preventing group device deploy execution ["
                                    + actionExec.getActionName() + "] on ["
                                    + icDev.getIpAddress() + "]");
                    pl.setResultText(cmp.getText());
                    pl.executeComplete(cmp);
                }
            } else {
                // The device has no config event under the label name, so it fails with code 2.
                // Unlike the other failure paths, this one does not call setResultText.
                log(5, this.getClass().getName()
                        + "::executeAction() - " + "cannot obtain label ["
                        + sourceLabel + "] for device [" + icDev
                        + "] in group deploy execution");
                CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(0,
                        targetDbid, "Deploy Failure: Cannot get the label "
                                + sourceLabel, true,
                        2);
                ProgressListener pl = new ProgressListener(keyToken,
                        targetDbid, actionExec, target, this);
                pl.setResult(2);
                postActionExecutionEvent(actionExec, "cannot obtain label ["
                        + sourceLabel + "] occurred preventing group device deploy execution ["
                        + actionExec.getActionName() + "] on ["
                        + icDev.getIpAddress() + "]");
                pl.executeComplete(cmp);
            }
        }
    }

    ////////////////////////// Standard needed manual methods //////////////////////

    public String getContributorComponentName() {
        // The contributor name, type name and type UID come from GroupDeployActionCapability, so
        // they match the descriptor check in executeAction.
        return GroupDeployActionCapability.getContributorComponentName();
    }

    public String getTypeName() {
        return GroupDeployActionCapability.getTypeName();
    }

    public int getTypeUid() {
        return GroupDeployActionCapability.getTypeUid();
    }

    public Class<? extends AutoBaseConfiguration> getConfigurationModelClass() {
        // The generic ActionConfiguration model is used because this action keeps no configuration
        // of its own.
        return ActionConfiguration.class; // indicates what we use, we don't
                                            // have a specialized set
    }

    public int getExecutionPriority() {
        return s_executionPriority;
    }

    /**
     * The Action does not do anything on rollback, we immediately return, with
     * no exception
     * 
     * @param actionDescriptor --
     *            The ActionExecutionDescriptor for this action execution.
     * @exception ActionExecutionException --
     *                thrown on error.
     */
    public synchronized void rollbackAction(
            ActionExecutionDescriptor actionDescriptor)
            throws ActionExecutionException {
        // Deploys already sent are not undone; this method only logs and returns.
        log(
                8,
                this.getClass().getName()
                        + "::rollbackAction() - action does not utilize rollback, returning");
        return;
    }

    /**
     * Signals that the deploy on the current device has completed, so the
     * device lock can be released.
     */
    private void updateData() {
        // Wakes the waitForSignal in executeAction, which then unlocks the current device and
        // continues with the next target.
        m_unlockDeviceSignal.signalEvent();
    }

    public CfgMgrDeployPayload extractPayload(SEvent e) {
        // Wraps the event's PropertyDB payload in a CfgMgrDeployPayload; the listener carries its
        // own copy of this method.
        return new CfgMgrDeployPayload((PropertyDB) e.getPayload());
    }
    
    /**
     * This Listener class handles the events coming from Configuration Manager. 
     * Here we are checking for the execute complete event and comparing the keyToken 
     * of the event with the keyToken this listener is expecting.
     * 
     */
    private class ProgressListener extends LocalEventListener {
        /**
         * Only progress events whose payload carries this exact token are handled; for listeners
         * created on failure paths it may be 0.
         */
        private int m_keyToken;
        /**
         * Event ID that processEvent accepts; events with any other ID are ignored.
         */
        private long m_progType = CfgMgrPayload.DeployProgress;
        private Dbid m_dbid;
        /**
         * Stays 0 unless setResult or a progress event with a non-zero code changes it; any
         * non-zero value marks the target failed.
         */
        private int m_result;
        /**
         * Collects the text of each message, each followed by a space delimiter, in the order
         * received.
         */
        private String m_resultText;
        private final GroupDeployActionServerCapability groupDeployActionServerCapability;
        private final ActionTarget actionTarget;
        private final ActionExecutionDescriptor actionExecutionDescriptor;
        /**
         * A constant, which lets this non-static inner class declare a static field.
         */
        private static final String s_DELIMITER = " ";

        public ProgressListener(int keyToken, Dbid dbidDev, ActionExecutionDescriptor aed, 
            ActionTarget target, GroupDeployActionServerCapability rasc) {
            // Starts the result text empty so the appends in processEvent and setResultText build
            // on a blank string.
            super();
            m_keyToken = keyToken;
            m_dbid = dbidDev;
            this.actionExecutionDescriptor = aed;
            this.actionTarget = target;
            this.groupDeployActionServerCapability = rasc;
            m_resultText = "";
        }

        public CfgMgrDeployPayload extractPayload(SEvent e) {
            return new CfgMgrDeployPayload((PropertyDB) e.getPayload());
        }

        public void executeComplete(CfgMgrDeployPayload cmp) {
            // Reloads the device by dbid; it is used for the signal check, the device name in
            // messages and the audit log entry.
            InterconnectDevice icDev = (InterconnectDevice) StorableObject.load(m_dbid);
            GroupDeployActionServerCapability.this.log(5, this.getClass().getName()
                    + "::executeAction():executeComplete() - device ["
                    + icDev + "], payload's token is["
                    + cmp.getKeyToken() + "]");
            // Fires the unlock signal only when the device loaded and the payload has a non-zero
            // token. That is the case for real deploy completions and for RemoteException failures
            // that happen after a token was issued.
            if (icDev != null) {
                if (cmp.getKeyToken() != 0) {
                    groupDeployActionServerCapability
                            .updateData();
                }
            }

            String devName;
            if (icDev == null)
                devName = "'unknown device'";
            else
                devName = icDev.getFriendlyName();

            // Angle brackets in the collected text become parentheses before the text is put into
            // execution details and events.
            m_resultText = m_resultText.replace("<", "(");
            m_resultText = m_resultText.replace(">", ")");

            String content = "Deploy action ("
                    + actionExecutionDescriptor.getActionName() + ") on ["
                    + devName + "] "
                    + m_resultText.replace("<" + ">", s_DELIMITER);

            // For failure, the message is saved on the target, the target is marked unsuccessful
            // and an execution event is posted; no audit entry is written.
            if (m_result != 0) {
                content = content
                        + ": failed to completely execute the action";
                actionTarget.setExecutionDetails(content);
                actionTarget.setWasExecutionSuccessful(false);
                GroupDeployActionServerCapability.this.postActionExecutionEvent(actionExecutionDescriptor, content);

            } else {
                content += ": executed successfully.";
                synchronized (GroupDeployActionServerCapability.this) {
                    // The success count is raised under the outer monitor, because listeners for
                    // different devices may run on event-delivery threads.
                    m_targetSuccess++;
                }
                // Only successful deploys are written to the audit log, under the static deploy
                // comment and the creating user's name.
                this.groupDeployActionServerCapability.logToAuditLog(
                    icDev, 
                    GroupDeployActionServerCapability.m_comment,
                    "Configuration Manager", 
                    content,
                    this.actionExecutionDescriptor.getCreatedByUserName());
                actionTarget.setExecutionDetails(content);
                actionTarget.setWasExecutionSuccessful(true);
            }

            // The target is stored on both paths before the shared counters change, so its details
            // are saved by the time completion is counted.
            actionTarget.store();
            GroupDeployActionServerCapability.this.log(8, this.getClass().getName()
                    + "::executeComplete " + content);
            boolean last;
            // Incrementing, decrementing, computing progress and testing for the last target
            // happen in one synchronized block, so exactly one listener sees the count reach zero.
            synchronized (GroupDeployActionServerCapability.this) {
                m_targetsComplete++;
                m_targetsLeft--;
                // Integer division comes before rounding. For example, 2 of 3 targets gives 200/3
                // = 66, not 67, and 3 of 3 gives 100.
                actionExecutionDescriptor.setProgress(Math.round(100 * m_targetsComplete/m_targetSize));
                actionExecutionDescriptor.store();
                last = (m_targetsLeft == 0);
            }
            // The listener that completes the last target reports completion for the whole
            // action. Registered listeners remove themselves when their final event arrives.
            if (last) {
                // Called outside the lock; it reads the shared counters to build the final result
                // text.
                notifyActionExecutionComplete();
            }
        }

        public void processEvent(SEvent e) {
            // The listener is registered for the whole CfgMgrPayload.CAT category, so events of
            // other IDs and of other devices' tokens also reach it and are filtered here.
            if (e.getID() == m_progType) {
                CfgMgrDeployPayload cmp = extractPayload(e);
                if (cmp.getKeyToken() == m_keyToken) {
                    GroupDeployActionServerCapability.this.log(8, this.getClass().getName()
                            + "::processEvent() - getProgressComplete="
                            + cmp.getProgressComplete());
                    // A non-zero code replaces any earlier code, but a later zero never clears a
                    // failure. For example, codes 0, 2, 0 leave m_result at 2.
                    if (cmp.getResultCode() != 0) {
                        m_result = cmp.getResultCode();
                    }
                    // Every matching event adds its text, so the final details join all progress
                    // messages with spaces.
                    m_resultText += cmp.getText() + s_DELIMITER;
                    // On the completing event the listener unregisters first, then records the
                    // outcome, so later events with the same token cannot reach it again.
                    if (cmp.getProgressComplete()) {
                        m_evSvr.removeServerListener(
                                CfgMgrPayload.CAT, this);
                        executeComplete(cmp);
                    }
                }
            }
        }

        public void notifyActionExecutionComplete() {
            // Overwrites the last step's progress with 100, whatever rounding gave.
            this.actionExecutionDescriptor.setProgress(100);
            // Uses the same integer division; 2 successes of 3 targets gives 66 and 0 of 3 gives
            // 0.
            this.actionExecutionDescriptor.setActionTargetSuccessPercentange(
                Math.round(100 * m_targetSuccess/m_targetSize));
            // Produces text such as "2 out of 3 devices succeeded" from the shared counters.
            this.actionExecutionDescriptor.setActionResultText(
                    m_targetSuccess + " out of " +
                    m_targetSize + " devices succeeded");
            this.actionExecutionDescriptor.store();
            this.groupDeployActionServerCapability.notifyListenersExecutionComplete(
                this.actionExecutionDescriptor);
        }

        /**
         * Used by the failure paths so that executeComplete takes its failure branch without any
         * progress event.
         */
        public void setResult(int resultCode) {
            m_result = resultCode;
        }

        public void setResultText(String msg) {
            // Appends rather than replaces, keeping any text gathered before, with the same
            // delimiter as processEvent.
            m_resultText = m_resultText + msg + s_DELIMITER;
        }
    }
}
