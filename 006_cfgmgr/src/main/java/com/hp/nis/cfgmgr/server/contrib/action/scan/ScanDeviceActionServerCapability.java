package com.hp.nis.cfgmgr.server.contrib.action.scan;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.MtxEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrPayload;
import com.hp.nis.cfgmgr.CfgMgrScanPayload;
import com.hp.nis.cfgmgr.ConfigManagerServer;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.cfgmgr.common.ScanDeviceActionCapability;
import com.hp.nis.cfgmgr.server.common.CommonActionServerCapability;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.InterconnectDevice;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * <p>
 * Name: ScanDeviceActionServerCapability
 * </p>
 *
 * <p>
 * Description: Server capability that actuate device config scanning
 * </p>
 */

public class ScanDeviceActionServerCapability extends
    BaseActionServerCapability implements ActionServerCapability {

    /**
     * Passed to captureConfig as the scan comment and written with each audit entry.
     */
    private String m_comment = "Scan-Action";

    // timeout in ms for obtaining the write lock on a device
    private static final long s_deviceLockTimeout = 1000 * 60;

    /**
     * Upper bound on how long one device is held locked while waiting for its scan to finish.
     */
    private static final long s_waitForSignalTimeout = 5 * 60 * 1000;

    /**
     * Constant priority returned to the action framework.
     */
    private static final int s_executionPriority = 10;

    private int m_targetsComplete; // Number of targets completed thus far

    private int m_targetSuccess; // Number of targets which executed

                                    // successfully

    private int m_targetSize; // Number of targets to be completed in total

    private int m_targetsLeft; // Number of targets left to be completed

    private LocalEventServer m_evSvr;

    private MtxEvent m_unlockDeviceSignal = new MtxEvent();

    /**
     * Executes the Scan action.
     *
     * @param aed
     *            ActionExecutionDescriptor encompassing the details for the
     *            Scan Action. This includes the targets and all appropriate
     *            configuration retrieved from the AED properties.
     *
     * @throws ActionExecutionException
     *             This is thrown if there is a failure in the overall Scan
     *             Action workflow.
     */
    public void executeAction(ActionExecutionDescriptor aed)
        throws ActionExecutionException {
        log(7, getClass().getName()
            + "::executeAction() - executing AED=" + aed.getDbid()
            + ", actionName=" + aed.getActionName());

        // Check AED action type uid + name
        if (aed.getActionTypeId() != getTypeUid()
            || !aed.getActionTypeName().equals(getTypeName())) {
            String errMsg = "unable to execute due to "
                + "incorrect action type || name in AED";
            log(5, getClass().getName() + "::executeAction() - "
                + errMsg);
            throw new ActionExecutionException(getClass().getName()
                + "::executeAction() - " + errMsg + aed.getDbid());
        }

        Collection<ActionTarget> targets = aed.getNonVetoedTargets();

        // Iterate through targets in AED and get scan
        if (targets == null || targets.size() == 0) {
            log(5, getClass().getName()
                + "::executeAction() - Non vetoed device target list is empty, "
                + "returning immediately");
            // An empty list finishes at once with 100% progress. It returns before m_targetSize is
            // set, so the later divisions by it never see this case.
            aed.setProgress(100);
            aed.setActionTargetSuccessPercentange(100);
            postActionExecutionEvent(aed, "Action [" + aed.getActionName()
                + "] has no devices to target, execution complete "
                + "but with no effect");
            aed.store();
            notifyListenersExecutionComplete(aed);
            return;
        }

        // m_targetsLeft counts down once per executeComplete call. Reaching zero triggers final
        // completion.
        m_targetSize = targets.size();
        m_targetsLeft = m_targetSize;
        m_targetsComplete = 0; // counted anew for each run
        m_targetSuccess = 0;

        // The event server is fetched on every run, because the listeners added below register
        // with it.
        setComponentMgr(ConfigManagerServerComponent.getCompMgr());
        m_evSvr = (LocalEventServer) ConfigManagerServerComponent
            .getCompMgr().getInterface("EVENT_SERVER");

        ConfigManagerServer remote = ConfigManagerServerComponent
            .getConfigManagerServer();
        if (remote == null) {
            String errMsg = "unable to get single instance of "
                + "ConfigManagerServer object";
            log(5, getClass().getName() + "::executeAction() - "
                + errMsg);
            throw new ActionExecutionException(getClass().getName()
                + "::executeAction() - " + errMsg + aed.getDbid());
        }

        String strScpTftpType = aed
            .getProperty(ScanDeviceActionCapability.getPropertyKey(),
                ScanDeviceActionCapability.getPropertyNameScpType());
        // The transfer type is checked before any device is locked, because Long.valueOf parses it
        // for every target.
        if (!CommonActionServerCapability.isValidSCPType(strScpTftpType)) {
            String errMsg = "Invalid property values in ActionExecutionDescriptor,"
                + " returning immediately";
            log(5, getClass().getName() + "::executeAction() - "
                + errMsg);
            throw new ActionExecutionException(getClass().getName()
                + "::executeAction() - " + errMsg + aed.getDbid());
        }

        aed.setProgress(0);
        aed.setActionTargetSuccessPercentange(0);
        for (ActionTarget target : targets) {
            // Returns without setting progress to 100 or notifying listeners. The same holds for
            // the interrupt check below.
            if (aed.getAbortNow()) { // Someone voted to abort
                log(5, getClass().getName()
                    + "::executeAction() - AbortNow flag detected, "
                    + "returning immediately");
                return;
            }
            // stop scanning if execution thread was interrupted
            if (Thread.currentThread().isInterrupted()) {
                log(5, getClass().getName()
                    + "::executeAction() - Interrupt flag detected, "
                    + "returning immediately");
                return;
            }
            target.setWasExecutionAttempted(true);
            Dbid targetDbid = new Dbid(target.getTargetDeviceDbid());
            // Loaded before the try block. A load failure here is not caught by the per-target
            // handler below.
            InterconnectDevice icDev = (InterconnectDevice)StorableObject.load(targetDbid);
            // Stays 0 unless captureConfig was reached. Payloads built with 0 let executeComplete
            // tell that no wait is pending.
            int keyToken = 0;
            try // We need to catch all exceptions from reading the DB,
            { // as well as those from the scan
                if (RemoteDevClass
                    .lockDeviceForWrite(icDev, s_deviceLockTimeout)) {
                    log(5, getClass().getName()
                        + "::executeAction() - locked device [" + icDev
                        + "] for scan");
                    ProgressListener sentPl = null;
                    try {
                        keyToken = remote.getUniqueKeyToken();// Get the token
                        // Next we create a ProgressListener to look for events from
                        // the CfgMgr, and add it as a Listener
                        // to the LocalEventServer
                        ProgressListener pl = new ProgressListener(keyToken,
                            targetDbid, aed, target, this);
                        // The listener is registered before captureConfig starts, so progress
                        // events sent right after the call are not lost.
                        m_evSvr.addServerListener(CfgMgrPayload.CAT, pl);
                        sentPl = pl;
                        log(5, getClass().getName()
                            + "::executeAction() - added scan progress "
                            + "ServerListener for device [" + icDev + "]");
                        remote.captureConfig(keyToken, targetDbid, m_comment,
                            Long.valueOf(strScpTftpType), aed
                                .getCreatedByUserName(), null);
                    } catch (RemoteException e2) {
                        e2.printStackTrace();
                        if (sentPl != null)
                            m_evSvr.removeServerListener(CfgMgrPayload.CAT, sentPl);
                        // A failure payload is built with the success code -1 and progress
                        // complete set. It is pushed through a fresh listener so the target is
                        // counted and recorded like any other.
                        CfgMgrScanPayload cmp = new CfgMgrScanPayload(keyToken,
                            targetDbid, -1, false, true,
                            "Scan-Exception");
                        ProgressListener pl = new ProgressListener(keyToken,
                            targetDbid, aed, target, this);
                        pl.setResult(-1);
                        postActionExecutionEvent(aed,
                            "An error occurred preventing device configuration "
                                + "scanning [" + aed.getActionName()
                                + "] on [" + icDev.getIpAddress()
                                + "]." + e2.getMessage());
                        pl.setResultText(cmp.getMsg());
                        pl.executeComplete(cmp); // Executes the complete code on the ProgressListener
                    } finally {
                        // wait until the scan of this device has completed
                        int rc = m_unlockDeviceSignal
                            .waitForSignal(s_waitForSignalTimeout);
                        log(8,
                            getClass().getName()
                                + "::executeAction() - mtxEvent waitForSignal returns rc="
                                + rc + ", device=" + icDev);
                        RemoteDevClass.unlockWriter(icDev);
                        log(5, getClass().getName()
                            + "::executeAction() - unlocked device ["
                            + icDev + "] following scan");
                    }
                    // Skips the lock-failure reporting below, which applies only when
                    // lockDeviceForWrite returns false.
                    continue;
                }
                log(5, getClass().getName()
                    + "::executeAction() - cannot obtain lock on [" + icDev
                    + "] for scanning");
                // Same reporting as the remote-exception path, used when the write lock times out.
                // keyToken is still 0 here, so no wait signal is sent.
                CfgMgrScanPayload cmp = new CfgMgrScanPayload(keyToken,
                    targetDbid, -1, false, true,
                    "Scan-Cannot lock device");
                ProgressListener pl = new ProgressListener(keyToken,
                    targetDbid, aed, target, this);
                pl.setResult(-1);
                postActionExecutionEvent(aed,
                    "An error occurred preventing device configuration scanning "
                        + "["
                        + aed.getActionName()
                        + "] on ["
                        + icDev.getIpAddress()
                        + "].  Device appears to be busy and "
                        + "attempt to obtain write lock timed out.");
                pl.setResultText(cmp.getMsg());
                pl.executeComplete(cmp); // Executes the complete code on the ProgressListener
            } catch (Exception e) {
                log(5, getClass().getName()
                    + "::executeAction() - An error occurred preventing "
                    + "device configuration scanning on [" + icDev + "] ");
                // Catches any failure, including loading the device or taking the lock. The target
                // is still counted, so m_targetsLeft can reach zero.
                CfgMgrScanPayload cmp = new CfgMgrScanPayload(keyToken,
                    targetDbid, -1, false, true,
                    "Scan-An error occurred preventing Scan");
                ProgressListener pl = new ProgressListener(keyToken,
                    targetDbid, aed, target, this);
                pl.setResult(-1);
                postActionExecutionEvent(aed,
                    "An error occurred preventing device configuration scanning "
                        + "["
                        + aed.getActionName()
                        + "] on ["
                        + (icDev == null ? "'unknown device'" : icDev.getIpAddress()) + "]");
                pl.setResultText(cmp.getMsg());
                pl.executeComplete(cmp); // Executes the complete code on the ProgressListener
            }
        }
    }

    /**
     * This method retrieves the configuration model class for Scan configuration
     *
     */
    @SuppressWarnings("unchecked")
    public Class<? extends AutoBaseConfiguration> getConfigurationModelClass() {
        return ActionConfiguration.class;
    }

    public String getContributorComponentName() {
        return ScanDeviceActionCapability.getContributorComponentName();
    }

    public int getExecutionPriority() {
        return s_executionPriority;
    }

    public String getTypeName() {
        return ScanDeviceActionCapability.getTypeName();
    }

    public int getTypeUid() {
        return ScanDeviceActionCapability.getTypeUid();
    }

    /**
     * Scanning changes nothing that needs undoing, so rollback does nothing.
     */
    public synchronized void rollbackAction(ActionExecutionDescriptor aed)
        throws ActionExecutionException {
        log(8, getClass().getName()
            + "::rollbackAction() - action does not utilize rollback, "
            + "returning");
        return;
    }

    /**
     * Wakes the loop in executeAction that waits in the finally block before unlocking a device.
     */
    private void updateData() {
        m_unlockDeviceSignal.signalEvent();
    }

    /**
     * This class allows the catching and processing of events. This involves
     * registering an instance of this class to a Local Event server. This
     * instance must have an event ID of ProgType.
     */
    private class ProgressListener extends LocalEventListener {

        // This value is obtained in CfgMgrServer. This value is used to
        // match up events with scan tasks
        private int m_keyToken;

        // Event ID of the progress events of interest
        private long m_progType = CfgMgrPayload.ScanProgress;

        // Device object ID in DBMS
        private Dbid m_dbid;

        // Result of the configuration scan
        private int m_result;

        private String m_resultText;

        private final ActionTarget actionTarget;

        private final ActionExecutionDescriptor actionExecutionDescriptor;

        private final ScanDeviceActionServerCapability scanActionServerCapability;

        private static final String s_DELIMITER = " ";

        // This is the constructor for a ProgressListener. A good token and DBID
        // must be passed; the token is compared to the tokens
        // of incoming events
        public ProgressListener(int keyToken, Dbid dbidDev,
            ActionExecutionDescriptor aed, ActionTarget target,
            ScanDeviceActionServerCapability rasc) {
            super();
            m_keyToken = keyToken;
            m_dbid = dbidDev;
            actionExecutionDescriptor = aed;
            actionTarget = target;
            scanActionServerCapability = rasc;
            m_resultText = "";
        }

        /**
         * Extracts a CfgMgrPayLoad object from a SEvent.
         *
         * @param e
         *            is a SEvent object containing the payload of interest.
         *
         * @return the CfgMgrScanPayload built from the event's payload.
         */
        public CfgMgrPayload extractPayload(SEvent e) {
            // Event payloads are expected to be PropertyDB instances.
            return new CfgMgrScanPayload((PropertyDB) e.getPayload());
        }

        /**
         * This method records the results of Scan when configuration
         * scanning is completed.
         *
         * @param cmp
         *           is a CfgMgrPayLoad object containing the payload of
         *           interest.
         */
        public void executeComplete(CfgMgrPayload cmp) {
            // The device may fail to load, so devName falls back to a placeholder.
            InterconnectDevice icDev = (InterconnectDevice)StorableObject.load(m_dbid);

            log(5, getClass().getName()
                + "::executeAction():executeComplete() - device [" + icDev
                + "], payload's token is[" + cmp.getKeyToken() + "]");
            // Only signals the waiting loop when the device loaded and a real token exists. A
            // token of 0 marks a target that never reached captureConfig, so no thread is waiting
            // on it.
            if (icDev != null
                && cmp.getKeyToken() != 0) {
                scanActionServerCapability.updateData();
            }
            String devName;
            if (icDev == null) {
                devName = "'unknown device'";
            } else {
                devName = icDev.getFriendlyName();
            }
            // Angle brackets in the collected messages are turned into parentheses before the text
            // goes to the audit log and target details.
            m_resultText = m_resultText.replace("<", "(");
            m_resultText = m_resultText.replace(">", ")");
            String content = "Scan action ("
                + actionExecutionDescriptor.getActionName() + ") on ["
                + devName + "] " + m_resultText;
            // Both 0 and -2 count as success. The error paths set -1, which is recorded as a
            // failure.
            if (m_result == 0 || m_result == -2) {
                synchronized (scanActionServerCapability) {
                    m_targetSuccess++;
                }
                log(5, getClass().getName()
                    + "::executeComplete() - calling logToAuditLog()");
                content += ": executed successfully.";
                logToAuditLog(icDev, m_comment, "Configuration Manager",
                    content, actionExecutionDescriptor.getCreatedByUserName());
                actionTarget.setExecutionDetails(content);
                actionTarget.setWasExecutionSuccessful(true);
            } else {
                content += ": failed to scan";
                actionTarget.setExecutionDetails(content);
                actionTarget.setWasExecutionSuccessful(false);
            }
            actionTarget.store();
            log(8, getClass().getName()
                + ":: executeComplete content = " + content);

            boolean lastTarget;
            synchronized (scanActionServerCapability) {
                m_targetsComplete++;
                m_targetsLeft--;
                lastTarget = (m_targetsLeft == 0);
                // Integer division runs before Math.round, so the value is already truncated. For
                // example, 1 of 3 targets done gives 100/3 = 33.
                actionExecutionDescriptor.setProgress(Math
                    .round((100 * m_targetsComplete) / m_targetSize));
            }
            actionExecutionDescriptor.store();
            // Each listener unregisters itself once its target has completed.
            m_evSvr
                .removeServerListener(
                    CfgMgrPayload.CAT,
                    this);
            log(5, getClass().getName()
                + "::executeComplete() - removed scan progress "
                + "ServerListener for device [" + icDev + "]");
            // Every path calls executeComplete exactly once per target, either from an event or
            // directly. When the counter reaches zero, the last target has finished, and the final
            // notification happens only then.
            if (lastTarget) { // If that was the last target, we are
                // done.
                notifyActionExecutionComplete();
            }
        }

        /**
         * Processes the incoming event. If the keyToken matches the
         * keyToken this class was initiated with, then the data in the
         * event is applied.
         *
         * @param e
         *            is SEvent obj. This event must match m_keyToken
         *            to be of interest.
         */
        public void processEvent(SEvent e) {
            // Only events with ID 2 carry scan progress. All other events are ignored.
            if ((e.getID() == m_progType)) {
                CfgMgrScanPayload cmp = (CfgMgrScanPayload) extractPayload(e);
                // Tokens tie each event to the device scan this listener was created for. Events
                // from other scans on the same server are skipped.
                if (cmp.getKeyToken() == m_keyToken) // If this
                // is
                // my
                // payload,
                // it
                // has
                // my
                // token.
                {
                    // Push each line of the percentComplete stream into the
                    // progress details
                    log(8, getClass().getName()
                        + "::processEvent() - getProgressComplete="
                        + cmp.getProgressComplete());
                    // Only non-zero codes are kept. Once a failure code is recorded, a later event
                    // reporting 0 cannot turn the target back into a success.
                    if (cmp.getSuccess() != 0) {
                        m_result = cmp.getSuccess();
                    }
                    // Messages build up across events and are separated by a space.
                    m_resultText += cmp.getMsg() + s_DELIMITER;
                    // If this was the last one, call
                    // executeComplete().
                    if (cmp.getProgressComplete()) {
                        executeComplete(cmp);
                    }
                }
            }

        }

        /**
         * Sets 100% progress and stores before notifying listeners, so listeners read the final
         * state.
         */
        public void notifyActionExecutionComplete() {
            actionExecutionDescriptor.setProgress(100);
            actionExecutionDescriptor.setActionTargetSuccessPercentange(
                Math.round((100 * m_targetSuccess) / m_targetSize));
            actionExecutionDescriptor.setActionResultText(m_targetSuccess
                + " out of " + m_targetSize + " devices succeeded");
            actionExecutionDescriptor.store(); // Store before calling the
            // listeners!
            scanActionServerCapability
                .notifyListenersExecutionComplete(actionExecutionDescriptor);
        }

        public void setResult(int resultCode) {
            this.m_result = resultCode;
        }

        public void setResultText(String msg) {
            // Appends rather than replaces, keeping any text already collected.
            this.m_resultText += msg + s_DELIMITER;
        }
    }
}
