/*
 * Runs a multi-line CLI script against each non-vetoed device target of an action execution
 * descriptor, reporting per-device and overall results back onto that descriptor. executeAction
 * reads the action's properties, optionally opens an output file under ./data, then handles each
 * device in turn: it takes a write lock, registers a ProgressListener for config-manager payload
 * events, sends the commands, and waits on a shared signal before unlocking. Skips, lock timeouts
 * and errors build a payload locally and push it through the same listener completion path, so
 * every target is counted. The listener that brings the remaining-target count to zero writes the
 * final progress and success percentage, notifies listeners and closes the output file.
 */
package com.hp.nis.cfgmgr.server.contrib.action.cli;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.MtxEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrCliPayload;
import com.hp.nis.cfgmgr.CfgMgrPayload;
import com.hp.nis.cfgmgr.ConfigManagerServer;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.cfgmgr.common.CLIGroupActionCapability;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.InterconnectDevice;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Holds the state of the current run in instance fields that executeAction sets and the inner
 * listeners update from event-delivery threads.
 */
public class CLIGroupActionServerCapability 
extends BaseActionServerCapability
implements ActionServerCapability {
    /**
     * Passed to RemoteDevClass.lockDeviceForWrite; if the lock is not obtained in this time, the
     * device is recorded as failed with result code 2.
     */
    private static final long s_deviceLockTimeout = 60*1000; //60 seconds (1 min.)
    /**
     * Bounds the wait in the finally block, so a device whose completion event never arrives holds
     * the run for at most this long before it is unlocked.
     */
    private static final long s_waitForSignalTimeout = 5*60*1000; //5 minutes
    private static final int s_executionPriority = 10;

    /**
     * Sent with the commands and written to the audit log on success; it is never changed from
     * this value.
     */
    private String m_comment = "CLI-Action";
    /**
     * These flags and the command list are reloaded from the descriptor's properties at the start
     * of each executeAction call.
     */
    private boolean m_bCaptureOutput = false;
    private boolean m_bAppendOutput = false;
    private String  m_outputFileName;
    private boolean m_bCommit = false;
    private boolean m_bCaptureConfig = false;
    private String[] m_cmds = null;
    
    /**
     * Completed targets; drives the progress percentage and is only updated inside a block
     * synchronized on this capability.
     */
    private int m_targetsComplete;
    /**
     * Successful targets, used for the final success percentage and result text.
     */
    private int m_targetSuccess;
    private int m_targetSize;
    /**
     * Counts down from m_targetSize; the completion that brings it to zero triggers the final
     * notification.
     */
    private int m_targetsLeft;
    private LocalEventServer m_evSvr;
    /**
     * Raised by updateData when a device that was sent commands reports completion, releasing the
     * executor blocked in the finally block.
     */
    private MtxEvent m_unlockDeviceSignal = new MtxEvent();
    /**
     * Non-null only when output capture was requested and the file opened; processEvent appends
     * each matching payload's text to it.
     */
    private FileWriter m_fileWriter;


   	/* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability#executeAction(com.hp.nis.model.ActionExecutionDescriptor)
	 */
	public void executeAction(ActionExecutionDescriptor actionExecDesc)
	throws ActionExecutionException {
		Collection<ActionTarget> targets;

		log(7,
            getClass().getName() +
	        "::executeAction() - executing AED=" +
	        actionExecDesc.getDbid() +
            ", actionName=" + actionExecDesc.getActionName());

        // Both the numeric type id and the type name in the descriptor must match this
        // capability's, otherwise nothing runs.
        if (actionExecDesc.getActionTypeId() != getTypeUid() || 
        	!(actionExecDesc.getActionTypeName().equals(getTypeName()) )) {
            String errMsg = "unable to execute due to incorrect action type || name in AED";

            log(5, getClass().getName() + "::executeAction() - " + errMsg);
            throw new ActionExecutionException(
                getClass().getName() + "::executeAction() - " + errMsg +
                actionExecDesc.getDbid()
            );
        }

        targets = actionExecDesc.getNonVetoedTargets();
        // With no targets, the action is marked 100% complete and 100% successful and listeners
        // are notified at once, without touching the event server or output file.
        if ((targets == null) || (targets.size() == 0)) {
            log(5,
                getClass().getName() +
                "::executeAction() - Non vetoed device target list is empty, returning immediately");
			actionExecDesc.setProgress(100);
			actionExecDesc.setActionTargetSuccessPercentange(100);
			postActionExecutionEvent(actionExecDesc,
				 "Action [" + 
				 actionExecDesc.getActionName() +
				 "] has no devices to target, execution complete but with no effect");
			actionExecDesc.store();
			notifyListenersExecutionComplete(actionExecDesc);
            return;
        }

        // The event server is fetched on each run; ProgressListener uses this field to add and
        // remove itself.
        m_evSvr = (LocalEventServer)
            		ConfigManagerServerComponent.getCompMgr().getInterface("EVENT_SERVER");

        com.hp.nis.cfgmgr.ConfigManagerServer remote =
        ConfigManagerServerComponent.getConfigManagerServer();

        // Without the config manager server no commands can be sent, so the whole action fails
        // before any target is marked as attempted.
        if ( null == remote ) {
            String errMsg = "unable to get a single instance of " + "ConfigManagerServer object";

            log(5, getClass().getName() + "::executeAction() - " + errMsg);
            throw new ActionExecutionException(
                getClass().getName() + "::executeAction() - " + errMsg +
                actionExecDesc.getDbid()
            );
        }
        
       	String strCommit = actionExecDesc.getProperty(
       			CLIGroupActionCapability.getPropertyKey(),
       			CLIGroupActionCapability.getPropertyNameCommit());
       	// new Boolean(String) yields true only for "true" in any letter case; a missing property
       	// (null) or any other text gives false.
       	m_bCommit = (new Boolean(strCommit)).booleanValue();
        
       	String strCaptureConfig = actionExecDesc.getProperty(
       			CLIGroupActionCapability.getPropertyKey(),
       			CLIGroupActionCapability.getPropertyNameCapture());
       	m_bCaptureConfig = (new Boolean(strCaptureConfig)).booleanValue();

       	String script = actionExecDesc.getProperty(
       			CLIGroupActionCapability.getPropertyKey(),
       			CLIGroupActionCapability.getPropertyNameScript());
       	// The script property is split into one command per line; a null or empty script yields an
       	// empty command array.
       	m_cmds = getCliCommands(script);

       	String strCaptureOutput = actionExecDesc.getProperty(
       			CLIGroupActionCapability.getPropertyKey(),
       			CLIGroupActionCapability.getPropertyNameOutputCapture());
       	m_bCaptureOutput = (new Boolean(strCaptureOutput)).booleanValue();

       	String strAppend = actionExecDesc.getProperty(
       			CLIGroupActionCapability.getPropertyKey(),
       			CLIGroupActionCapability.getPropertyNameOutputAppend());
       	m_bAppendOutput = (new Boolean(strAppend)).booleanValue();

       	// Only used when output capture is on, as a name relative to the ./data folder.
       	m_outputFileName = actionExecDesc.getProperty(
       			CLIGroupActionCapability.getPropertyKey(),
       			CLIGroupActionCapability.getPropertyNameOutputFile());

        // Zero is used as the key token for targets that were never sent commands; executeComplete
        // skips the unlock signal for token 0.
        int instanceNum = 0;
        
        if (m_bCaptureOutput) {      	
        	File dataDir = new File("./data");
        	File outputFile =  new File(dataDir,m_outputFileName);
            try {
            	// The resolved output path must lie below ./data, so a name such as "../x.txt"
            	// resolves outside it and raises the IOException handled below.
            	if (!isInsideFolder(dataDir, outputFile)) {
            		throw new IOException("output file is outside the data folder: " + m_outputFileName);
            	}
            	// The second argument selects append mode versus truncating any existing file.
            	m_fileWriter = new FileWriter(outputFile, m_bAppendOutput);
            } 
            catch (IOException ioe) {
                // A file that cannot be opened fails the whole action with 0% success, before any
                // device is contacted.
                ioe.printStackTrace();
                String errMsg = 
                	"unable to create a file on server folder: data/" + m_outputFileName;                
                log(5, getClass().getName() + "::ProgressListener exception on FileWriter " + m_outputFileName);
                actionExecDesc.setProgress(100);
                actionExecDesc.setActionTargetSuccessPercentange(0);
                postActionExecutionEvent(actionExecDesc,
                                         "Action [" + 
                                         actionExecDesc.getActionName() +
                                         "] " +
                                         errMsg +
                                         " , execution failed");
                actionExecDesc.store();
                notifyListenersExecutionComplete(actionExecDesc);
                return;
            }
        }

		// Counters are reset here, after all early returns, so a descriptor that returns early
		// leaves them as they were.
		m_targetSize = targets.size();
		m_targetsLeft = m_targetSize;
		m_targetsComplete = 0; // counted anew for each run
		m_targetSuccess = 0;
		actionExecDesc.setProgress(0);
		actionExecDesc.setActionTargetSuccessPercentange(0);

          
        //iterate through the targeted devices execute action
        Iterator<ActionTarget> iter = targets.iterator();
        ActionTarget target;
        InterconnectDevice icDev;

		while (iter.hasNext()) {
			// An abort or interrupt returns immediately; targets not yet reached are left
			// unattempted and no completion notification is sent from here.
			if (actionExecDesc.getAbortNow()) {
				log(5,
					getClass().getName() +
					"::executeAction() - AbortNow flag detected, returning immediately");
				return;
			}

			if (Thread.currentThread().isInterrupted()) {
				log(5,
					getClass().getName() +
					"::executeAction() - Interrupt flag detected, returning immediately");
                return;
            }

            target = iter.next();
            // Reset for each target so a token vended for a previous device is not reused in a
            // failure payload.
            instanceNum = 0;
            
            target.setWasExecutionAttempted(true);

            // The device may fail to load, in which case icDev is null; the messages below guard
            // for that with 'unknown device'.
            Dbid targetDbid = new Dbid(target.getTargetDeviceDbid());

            icDev =
            (InterconnectDevice)(StorableObject.load(targetDbid));
            
            String msg;
            // When configuration changes are disallowed, each target is completed as failed with
            // result code 7 without locking or contacting the device.
            if (!actionExecDesc.getAllowDeviceConfigChanges()) {
            	msg =
             		" Configuration changes not allowed - set globally, skipping device - " +
             		(icDev == null ? "'unknown device'" : icDev.getIpAddress());
            	log(5, getClass().getName() + "::::executeAction() - " + msg);
                //create payload mimicking config manager server payload 
        		CfgMgrCliPayload cmp = new CfgMgrCliPayload(
        				instanceNum,
        				targetDbid,
        				msg,
        				true,
        				7);
        		
                // The listener is not registered with the event server here; it is only used to
                // run the completion bookkeeping directly.
                ProgressListener pl =
                    new ProgressListener(instanceNum, targetDbid, actionExecDesc, target, this);
                
                pl.setResult(7);
                
                pl.setResultText(cmp.getText());

                // executeComplete counts this target as done, so the final notification still
                // fires even if every target is skipped.
                pl.executeComplete(cmp);
            	continue; //go get next device
            }
            try {
                // all the following operations within this if statement
                //   depend on a local (per device) lock
                // we need to call unlockWriter once getWriteLock okay
                if (RemoteDevClass.lockDeviceForWrite(icDev, s_deviceLockTimeout)) {
					// Tracks whether the listener was registered, so the error path can remove it
					// only in that case.
					ProgressListener sentPl = null;

					try {
						// The vended token ties events from the config manager server to this
						// device's listener; processEvent ignores payloads with any other token.
						instanceNum = remote.getUniqueKeyToken();

						// Registered before sending the commands, so progress events raised for
						// this token are not missed.
						ProgressListener pl =
							new ProgressListener(instanceNum, targetDbid, actionExecDesc, target, this);

						//add server event progress listener
						m_evSvr.addServerListener(CfgMgrPayload.CAT, pl);
						sentPl = pl;

						// On success, completion arrives asynchronously through processEvent,
						// which calls executeComplete when a payload reports progress complete.
						remote.sendCliCommands(
								instanceNum, 
								targetDbid,
								m_cmds,
								m_comment, 
								m_bCommit,
								m_bCaptureConfig,
                                actionExecDesc.getCreatedByUserName(), null);
					}
					catch ( RemoteException remoteEx ) {
						remoteEx.printStackTrace();
						// A send failure is reported as result code 4 through a fresh listener; if
						// a token was vended, its completion raises the signal the finally block
						// waits on.
						if (sentPl != null)
							m_evSvr.removeServerListener(CfgMgrPayload.CAT, sentPl);
                        
                        //create payload mimicking config manager server payload 
                		CfgMgrCliPayload cmp = new CfgMgrCliPayload(
                				instanceNum,
                				targetDbid,
                				"CLI-exception",
                				true,
                				4);
                		
                        ProgressListener pl =
                            new ProgressListener(instanceNum, targetDbid, actionExecDesc, target, this);
                        
                        pl.setResult(4);
                        
                        pl.setResultText(cmp.getText());

                        pl.executeComplete(cmp);
					}

					//attempt to "synchronize" with threads involved in action processing
					finally {
						// Blocks until the listener for this device signals completion or the
						// timeout passes, so devices are handled one at a time and each lock is
						// held until its commands finish.
						int rc = m_unlockDeviceSignal.waitForSignal(s_waitForSignalTimeout);
                        log(8, getClass().getName() +
	                               "::executeAction() - mtxEvent waitForSignal returns rc=" +
	                               rc + ", device=" + icDev);
	                    // Runs whether the send succeeded or failed, so a lock obtained above is
	                    // released in both cases.
	                    RemoteDevClass.unlockWriter(icDev);
	                    log(5,this.getClass().getName() +"::executeAction() - unlocked device ["+icDev+"] following cli execution");
					}

                } else { 
                    log(5, getClass().getName() + 
	            	       "::executeAction() - cannot obtain lock on ["+icDev+"] for cli execution");
            		//create payload mimicking config manager server payload 
            		CfgMgrCliPayload cmp = new CfgMgrCliPayload(
            				instanceNum,
            				targetDbid,
            				"CLI - cannot lock device",
            				true,
            				2);

            		// Token is still 0 here, so executeComplete records result code 2 without
            		// signalling the unlock event, as no lock is held.
            		ProgressListener pl =
            			new ProgressListener(instanceNum, targetDbid, actionExecDesc, target, this);

                    pl.setResult(2);

					postActionExecutionEvent(
	                     actionExecDesc,
	                     "An error occurred preventing device cli execution [" +
		                 actionExecDesc.getActionName() +
		                 "] on [" + icDev.getIpAddress() + "]" + 
			             ".  Device appears to be busy and attempt to obtain write lock timed out." 
			                        );	
            		
                    pl.setResultText(cmp.getText());

                    pl.executeComplete(cmp);
                }
            }
            catch ( Exception e ) {
                // Covers exceptions outside the inner try, such as those from lockDeviceForWrite
                // or a null device; the target is completed with result code 2.
                log(5, getClass().getName() +
	            	       "::executeAction() - An error occurred " +
	            	       "preventing device cli execution on [" + icDev+"] ");
            	//create payload mimicking config manager server payload 
        		CfgMgrCliPayload cmp = new CfgMgrCliPayload(
        				0,
        				targetDbid,
        				"CLI - An error occurred preventing device cli execution",
        				true,
        				2);
        		
                ProgressListener pl =
                    new ProgressListener(instanceNum, targetDbid, actionExecDesc, target, this);
                
                pl.setResult(2);

				// The device address is guarded for null here because a failed load is one way to
				// reach this handler.
				postActionExecutionEvent( 
			                        actionExecDesc,
			                        "An error occurred preventing device cli execution [" +
				                    actionExecDesc.getActionName() +
				                    "] on [" + (icDev == null ? "'unknown device'" : icDev.getIpAddress()) + "]"); 
				
                pl.setResultText(cmp.getText());

                pl.executeComplete(cmp);
            }
         }
    }


    /**
     * returns model class for action contributor configuration
     * @return configuration model class for this action contributor
	 */
	public Class<? extends AutoBaseConfiguration> getConfigurationModelClass() {
		// The plain ActionConfiguration model is returned; this capability adds no configuration
		// class of its own.
		return ActionConfiguration.class;
	}

	/* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability#getContributorComponentName()
	 */
	public String getContributorComponentName() {
		// Contributor name, type name and type id all come from CLIGroupActionCapability, and
		// executeAction compares the descriptor's type against the latter two.
		return CLIGroupActionCapability.getContributorComponentName();
	}

	/* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability#getExecutionPriority()
	 */
	public int getExecutionPriority() {
		// Returns the fixed priority value 10.
		return s_executionPriority;
	}

	/* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability#getTypeName()
	 */
	public String getTypeName() {
		return CLIGroupActionCapability.getTypeName();
	}

	/* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability#getTypeUid()
	 */
	public int getTypeUid() {
		return CLIGroupActionCapability.getTypeUid();
	}

	/* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability#rollbackAction(com.hp.nis.model.ActionExecutionDescriptor)
	 */
	public synchronized void rollbackAction(ActionExecutionDescriptor actionExecDesc)
			throws ActionExecutionException {
		//This action does not support rollback
        log(8, getClass().getName() + "::rollbackAction() - action does not utilize rollback, returning");
        // Nothing is undone; commands already sent to devices stay applied.
        return;
	}

	//checks that the given file resolves to a location below the given folder
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Canonical paths resolve "." and ".." segments (and symbolic links), so the prefix test
		// compares real locations.
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Appending the separator keeps a sibling such as "/srv/data2/x" from matching
		// "/srv/data", and makes the folder itself fail the test.
		return filePath.startsWith(folderPath + File.separator);
	}

	//called by the inner progress listener to release the executor waiting on the device lock
	private void updateData() {
		// Wakes the executor in the finally block of executeAction so it can unlock the device and
		// move to the next target.
		m_unlockDeviceSignal.signalEvent();
	}
    
	/**
	 * Method getCliCommands.
	 * description: returns an array containing all target commands listed in the single
	 * concatenated script string 
	 * @param script String of all concatenated target commands separated by newline
	 * @return String[] or elements where each element is a target command
	 */
	
	private String[] getCliCommands(String script) {
		if (script == null || script.length() <= 0) {
			return new String[0];
		}
		// Either CR or LF ends a command, and runs of delimiters are collapsed, so "a\r\n\nb"
		// gives ["a", "b"] with no empty entries.
		StringTokenizer parser = new StringTokenizer(script, "\n\r");
		String cmd;
		// The token count sizes the array exactly, so the loop fills every slot.
		int count = parser.countTokens();
		String[] cmds = new String[count];

		for (int index = 0; parser.hasMoreTokens() && index < count; ++index) {
			cmd = parser.nextToken();
			cmds[index] = cmd;
		}

		return cmds;
	}

	//inner class
	private class ProgressListener extends LocalEventListener {
		/**
		 * Key token the listener accepts payloads for; 0 for targets never sent commands.
		 */
		private int m_keyToken;
		/**
		 * Only events with this ID are handled in processEvent; others are ignored.
		 */
		private long m_progType = CfgMgrPayload.CLIProgress;
		private Dbid m_dbid;
        /**
         * Last non-zero result code seen; zero means success in executeComplete.
         */
        private int m_result;
        /**
         * Accumulates error texts, each followed by a space, from events and setResultText.
         */
        private String m_resultText;
        /**
         * Outer instance used for synchronizing the shared counters and for logging, audit and
         * event calls.
         */
        private final CLIGroupActionServerCapability cliGroupActionServerCapability;
		private final ActionTarget actionTarget;
		private final ActionExecutionDescriptor actionExecutionDescriptor;
		private static final String s_DELIMITER = " ";

		public ProgressListener(
				int keyToken,
				Dbid dbidDev,
				ActionExecutionDescriptor aed,
				ActionTarget target,
				CLIGroupActionServerCapability capability) {

			m_keyToken = keyToken;
            m_dbid = dbidDev;
			actionExecutionDescriptor = aed;
			actionTarget = target;
			cliGroupActionServerCapability = capability;
            m_resultText = "";
	    }
		/**
		 * Method extractPayload.
		 * @param e SEvent
		 * @return CfgMgrPayload
		 */
		public CfgMgrPayload extractPayload(SEvent e) {
			// Wraps the event's PropertyDB payload as a CLI payload so its key token, result code
			// and text can be read.
			return new CfgMgrCliPayload((PropertyDB) e.getPayload());
		}

		/**
		 * Method executeComplete.
		 * @param cmp CfgMgrCliPayload
		 */
		public void executeComplete(CfgMgrCliPayload cmp) {
            
            // The device is reloaded by id here because the listener may run on an event thread
            // separate from executeAction.
            InterconnectDevice icDev =
            (InterconnectDevice)(StorableObject.load(m_dbid));
            
			// Logs the device and the payload's key token for this completion.
			log(5,
			getClass().getName() +
			"::executeAction():executeComplete() - device [" + icDev + "], payload's token is[" + cmp.getKeyToken() + "]");

            //Note: release write lock only if command received from the vending of the token
			if (null != icDev && cmp.getKeyToken() != 0)
			{
				// A token of 0 means no commands were sent for this target, so there is no waiting
				// executor to release.
				cliGroupActionServerCapability.updateData();				
			}            

    	    String devName;
            if (icDev == null) {
                devName = "'unknown device'";
            } else {
                devName = icDev.getFriendlyName();
            }
            
            // Angle brackets in the accumulated text become parentheses before it is put into
            // events and target details.
            m_resultText = m_resultText.replace("<", "(");
            m_resultText = m_resultText.replace(">", ")");
            
            String content = "CLI action (" + actionExecutionDescriptor.getActionName()+ ")"
								+ " on [" + devName + "] " + m_resultText;
			// Any non-zero result code, whatever its value, is treated as a failure.
			boolean bFailed = false;
			//for now treat all failures the same
			if ((m_result != 0) 
                    )
			{
				bFailed = true;
			}

			if (bFailed)
			{
				content = content + ": failed to completely execute the action";

                cliGroupActionServerCapability.postActionExecutionEvent(
                        actionExecutionDescriptor,
                        content
                        );
                actionTarget.setExecutionDetails(content);
                actionTarget.setWasExecutionSuccessful(false);
            }
            else{

				// Synchronized on the capability because completions for different targets can
				// update the shared counters from different threads.
				synchronized (cliGroupActionServerCapability) {
					m_targetSuccess++;
				}
				content = content + ": executed successfully.";

                cliGroupActionServerCapability.logToAuditLog(
                                        icDev,
                                        m_comment, 
                                        "Configuration Manager",
                                        content,
                                        actionExecutionDescriptor.getCreatedByUserName()
                                     );
                actionTarget.setExecutionDetails(content);
                actionTarget.setWasExecutionSuccessful(true);
            }
             
            // The target's details and success flag are persisted before the overall progress is
            // updated.
            actionTarget.store();

			log(8, getClass().getName() + "::executeComplete - " + content);

			boolean lastTarget;
			synchronized (cliGroupActionServerCapability) {
				m_targetsComplete++;
				m_targetsLeft--;
				// Deciding lastTarget under the same lock as the decrement lets exactly one
				// completion see zero and send the final notification.
				lastTarget = (m_targetsLeft == 0);

				//update actionExecutionDescriptor progress
				actionExecutionDescriptor.setProgress(Math.round((100*m_targetsComplete)/m_targetSize));
			}
			// Progress uses integer division, e.g. 1 of 3 targets done gives 100/3 = 33.
			actionExecutionDescriptor.store();

			// The listener removes itself after completion so later events for this token are no
			// longer delivered to it.
			m_evSvr.removeServerListener(CfgMgrPayload.CAT, this);
			//once every target has reported, finish the action
			if (lastTarget)
			{
				// Runs on whichever thread completed the last target, which may be an event thread
				// rather than the executor.
				notifyActionExecutionComplete();
			}

		}

		/**
		 * Method processEvent.
		 * @param e SEvent
		 */
		public void processEvent(SEvent e) {
			//filter out unwanted event types
			if (e.getID() == m_progType ) {
				// Only payloads carrying this listener's key token are processed; events for other
				// devices or runs pass through.
				CfgMgrCliPayload cmp =
				(CfgMgrCliPayload) extractPayload(e);		
				
				//filter out false progress completions - ie. those issued other than by the trigger by this thread"        
				if (cmp.getKeyToken() == m_keyToken) {
					
					log(8, getClass().getName() + "::processEvent() - " +
							"getProgressComplete=" + cmp.getProgressComplete());
						 
					try {
						// Every matching payload's text is written to the capture file, success or
						// not.
						if (m_fileWriter != null) {
							m_fileWriter.write(cmp.getText());
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}

					//save the result
					if (!(cmp.getResultCode() == 0)) {
						// Only failing payloads change the stored result, so one failure at any
						// point marks the target failed even if later payloads report 0.
						m_result = cmp.getResultCode();
						m_resultText = m_resultText + cmp.getText() + s_DELIMITER;
					}
					//check to see if progress complete
					if (cmp.getProgressComplete()) {
					    // The final payload for this token finishes the target, which also
					    // releases the executor through updateData.
					    executeComplete(cmp);
					}
				}
			}
		}

		/**
		 * Method notifyActionExecutionComplete.
		 */
		public void notifyActionExecutionComplete() {
			// Called once per run, from the last completing target.
			actionExecutionDescriptor.setProgress(100);
			// Integer division rounds down before Math.round, e.g. 2 of 3 successful gives 200/3 =
			// 66.
			actionExecutionDescriptor.setActionTargetSuccessPercentange(Math.round((100*m_targetSuccess) / m_targetSize));
			// Produces text such as "2 out of 3 devices succeeded".
			actionExecutionDescriptor.setActionResultText("" + m_targetSuccess + " out of " + m_targetSize + " devices succeeded");
			actionExecutionDescriptor.store();
			cliGroupActionServerCapability.notifyListenersExecutionComplete(actionExecutionDescriptor);
			//close file
			if (m_fileWriter != null) {
				// The capture file is closed only here, after every target has reported.
				try {
					m_fileWriter.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		/**
		 * Method setResult.
		 * @param resultCode int
		 */
		public void setResult(int resultCode){
			// Used on the locally built failure paths, where no event supplies a result code.
			m_result = resultCode;
		}
		
		/**
		 * Method setResultText.
		 * @param msg String
		 */
		public void setResultText(String msg){
			// Appends rather than replaces, with the same space delimiter that processEvent uses.
			m_resultText += msg + s_DELIMITER;
		}
	}
}
