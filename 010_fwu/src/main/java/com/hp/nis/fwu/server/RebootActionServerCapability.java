/*
 * Runs the reboot-device action. For one action execution descriptor, it reads the optional
 * schedule settings, groups the target devices by the address of the agent that manages them, and
 * posts one reboot request per agent through the dispatcher. executeAction then blocks on an
 * ActiveJobCounts counter sized to the number of targets. Meanwhile ProgressListner, registered
 * for "RbtEvents" local events, records each device's outcome on its ActionTarget and on the
 * descriptor's progress, then releases the counter after the last target reports.
 * CancelActiontModelListener releases the same counter when an abort is flagged, after which
 * executeAction posts a cancel message to each agent.
 */
package com.hp.nis.fwu.server;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.fwu.common.ActiveJobCounts;
import com.hp.nis.fwu.common.CPRMap;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.TornadoXportException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Action server capability for the Reboot Action
 *
 */
@SuppressWarnings("unchecked")
public class RebootActionServerCapability extends BaseActionServerCapability implements ActionServerCapability
{
    /**
     * Contributor component Name to be returned as part of the implemented
     * ActionServerCapability interface
     */
    private static final String s_contributorName = "Software Update";

    /**
     * TypeUid for this action type
     */
    private static int s_typeUid=1036;

    /**
     * Human readable name of this action type
     */
    private static final String s_typeName = "Software Update: Reboot Device(s)";
    
    /**
     * Path within the Help File for context sensitive help
     */
    private static final String s_path = "Home:Actions";
    
    /**
     * Context sensitive help topic for creating the action
     */
    private static final String s_createHelpContext = "ActionCreateHelp";
    
    /**
     * Execution priority of this action type
     */
    private static final int s_executionPriority = 10;

    /**
     * Subkey of the action property DB holding the reboot settings
     */
    public static final String s_RebootPropertyKey = "Reboot_DB";

    /**
     * Name of the property holding the schedule enable flag
     */
    public static final String s_scheduleEnableFlagPropertyName = "SCHEDULE_ENABLE_FLAG";

    /**
     * Name of the property holding the scheduled reboot timestamp
     */
    public static final String s_scheduleTimePropertyName = "SCHEDULE_REBOOT_TIME";

    /**
     * Time to wait after posting a cancel message to an agent.
     */
    private static final long s_deviceLockTimeout = 60000 * 1;

    /**
     * LocalEventServer 
     */
    LocalEventServer m_evSvr;

    /**
     * LocalPropertiesIF
     */
    LocalPropertiesIF m_cpr;
    
    /**
     * HashMap to store the device IP and Target pair
     */
    HashMap<String,ActionTarget> Ip_target;

    /**
     * ProgressListner class
     */
    ProgressListner pl;

    /**
     * Local reference to the abort (cancel) model event listener
     */
    private CancelActiontModelListener cancelAction;
    
    /**
     * Creates an instance of RebootActionServerCapability.
     */
    public RebootActionServerCapability()
    {
        // Only traces construction; all per-execution state (the IP-to-target map, the progress
        // listener and the event server reference) is created inside executeAction.
        FirmwareUpdateServerComponent.trace(0, "FirmwareReboot");
    }

    /*
     * (non-Javadoc)
     * @see ActionServerCapability#executeAction(ActionExecutionDescriptor)
     */
    public synchronized void executeAction(ActionExecutionDescriptor aed)
            throws ActionExecutionException
    {
         // Defaults sent to the agents when scheduling is off or the settings cannot be read: no
         // schedule, and a reboot time of 1.
         boolean m_schOption = false;
         Long dateVal = (long)1;
        FirmwareUpdateServerComponent.trace(0,  "reboot policy activated:");
        FirmwareUpdateServerComponent.trace(0,  "aed.getActionTypeId()" + aed.getActionTypeId() );
        FirmwareUpdateServerComponent.trace(0, "aed.getActionTypeName()" +aed.getActionTypeName() );

        // executeAction is synchronized, so a second call on the same instance waits until this
        // one returns; this keeps the shared Ip_target and pl fields from being replaced while
        // this run's listener still reads them.
        FirmwareUpdateServerComponent.trace(7,
                "RebootActionServerCapability::executeAction() - executing AED "
                        + aed.getDbid());

//
//Fetching of schedule info for execution it's in usual action model           
//
       if ((aed.getActionTypeId() == getTypeUid())&&
                aed.getActionTypeName().equals(getTypeName()))
        {
           // Any exception while reading the schedule settings is only logged, and execution
           // continues with whatever values were read before the failure.
           try 
           {
                
                // The settings live in the "Reboot_DB" subkey of the descriptor's property DB; the
                // time is read only when the enable flag is true.
                PropertyDB actionInfo = aed.getPropertyDB().getSubkeyDB(
                        RebootActionServerCapability.s_RebootPropertyKey);
                m_schOption  = actionInfo.getBoolean(null,
                        RebootActionServerCapability.s_scheduleEnableFlagPropertyName,false);
                if (m_schOption)
                {
                    dateVal = actionInfo.getLong(null,
                            RebootActionServerCapability.s_scheduleTimePropertyName,(long)1);
                   FirmwareUpdateServerComponent.trace(0 ,  "schedule option:" +m_schOption +
                            "  Time and date of reboot:" +dateVal);
                }
                else
                {
                    FirmwareUpdateServerComponent.trace(0 ,  "schedule option:" +m_schOption );
                }
            } catch (Exception e)
            {
                FirmwareUpdateServerComponent.stackTrace(1,
                         "exception::",e);
            }
            // Only targets that were not vetoed are rebooted; an empty or null collection takes
            // the "no devices to target" branch at the end.
            Collection<ActionTarget> targets = aed
                    .getNonVetoedTargets();

            // A non-empty target list is required before any device is contacted; everything that
            // registers listeners or posts messages lies inside this branch.
            if (targets != null && targets.size() > 0)
            {
                
                //check if configuration changes are allowed
                //for the given execution
                if(!aed.getAllowDeviceConfigChanges())
                {
                    // When device configuration changes are disallowed for this execution, no
                    // message is sent: the descriptor is closed at 100% progress with 0% success,
                    // stored, announced and completed right here.
                    FirmwareUpdateServerComponent.trace(7,
                        "Reboot action is not allowed on this device");
                    aed.setProgress(100);
                    aed.setActionTargetSuccessPercentange(0);
                    aed.setActionResultText("Policy manager actions on devices is disabled on the device");
                    aed.store();
                    postActionExecutionEvent(aed,
                        "Policy manager actions on devices is disabled on the device");
                    // now, notify the executionEngine on completion
                    notifyListenersExecutionComplete(aed);
                    // Returning here is needed because completion listeners were already notified
                    // above; falling through would notify them a second time.
                    return;
                }
                
            DispatcherIF dispatcher;
            dispatcher =
                FirmwareUpdateServerComponent.getDispatcher();
              // The wait limit grows linearly with the target count, e.g. 3 targets give three
              // times CPRMap.REBOOT_TIMEOUT.
              int targetsize = targets.size();            
              Long timeoutVal = targetsize * CPRMap.REBOOT_TIMEOUT;
             HashMap msgsent;
             // Maps each agent address to a Vector of the DevIDs it must reboot, so each agent
             // gets one message however many of its devices are targeted.
             msgsent = new HashMap();
             // Rebuilt per execution; ProgressListner uses it to turn the IP address carried by
             // each result event back into its ActionTarget, so two targets with the same IP would
             // leave only the last one reachable.
             Ip_target = new HashMap<String, ActionTarget>();
             FirmwareUpdateServerComponent.trace(0, 
                     "reboot policy activated::targetsize:" +targetsize);
                // The parallel arrays share one index per target, which lets the send-failure loop
                // find every target handled by a given agent address.
                ActionTarget[] targetArray = targets
                            .toArray(new ActionTarget[targets.size()]);
                 // compose the message(s)
		 long[] targetDbid = new long[targets.size()];
		 InterconnectDevice[] icDev = new InterconnectDevice[targets.size()];  
                 long[] ldomainID = new long[targets.size()];
                 DevID[] devid = new  DevID[targets.size()];
                 for (int i = 0; i < targetsize; i++)//group the DevIDs by agent address
//into a hashmap of vectors <agent-(devID1,DevID2...DevIDn)>
                 {
                        targetDbid[i] = targetArray[i].getTargetDeviceDbid();
                        // Each target device is loaded from the repository by its Dbid and cast to
                        // InterconnectDevice; its agent address becomes the grouping key.
                        icDev[i] =  (InterconnectDevice) StorableObject.load(new Dbid (targetDbid[i]));
                        ldomainID[i] = icDev[i].getAgentAddress();
                        devid[i] = RemoteDevClass.getDevID(icDev[i]);
                        Ip_target.put(devid[i].getIpAddress(), targetArray[i]);
                        // The long agent address is autoboxed to a Long key here, which is why the
                        // send loop casts keys back to Long; the first target for an agent creates
                        // its Vector and later ones append to it.
                        if (msgsent.containsKey(ldomainID[i]))
                            {
                              Vector tempVect = new Vector();
                              tempVect = (Vector) msgsent.get(ldomainID[i]);
                              tempVect.add(devid[i]);
                              msgsent.put(ldomainID[i], tempVect);
                            }
                          else
                           {
                       
                             Vector tempVect = new Vector();
                              tempVect.add(devid[i]);
                              msgsent.put(ldomainID[i], tempVect);
                           }
                 }
                 FirmwareUpdateServerComponent.trace(8, 
                "Ip_target" + Ip_target);
                 // The counter starts at the number of targets; each reported or failed target
                 // decrements it, and executeAction blocks on it below.
                 ActiveJobCounts rebootJobs = new ActiveJobCounts(targetsize);
                                      
                 // One listener tracks this execution's targets and owns the success and
                 // completion counts written into the descriptor.
                 pl = new ProgressListner(targetsize,aed,rebootJobs); 
                m_evSvr =
                     FirmwareUpdateServerComponent.getEventServer();
                // Both listeners are registered before any request is posted, so results or an
                // abort arriving right after sending are not missed.
                m_evSvr.addServerListener("RbtEvents",pl);
                // Any descriptor of this action type that is updated with its abort flag set
                // releases the counter, not only the one being executed here.
                CancelActiontModelListener cancelAction =
                      new CancelActiontModelListener(getTypeUid(),
                    rebootJobs);                
                ModelEventDispatcher.addListener(cancelAction, ActionExecutionDescriptor.class);                                         
                // fill in the target addrs
                FirmwareUpdateServerComponent.trace(8, 
                        "Agent-devid hashmap::"+msgsent);

                // The key set is copied to an array once so the same agent order serves both the
                // request loop and the later cancel loop.
                Set agentSet = msgsent.keySet();
                int no_of_agents = agentSet.size();
                Object[] agents = agentSet.toArray();
                for ( int i = 0; i < no_of_agents; i++)
                 {
                       //post msg to each agent address with devID values
                        Object[] payload = new Object[5];
                        long destaddr;
                        payload[1] = m_schOption;
                        payload[2] = dateVal;
                        destaddr = ((Long)agents[i]).longValue();
                        payload[0] = msgsent.get(agents[i]);
               FirmwareUpdateServerComponent.trace(8, 
              "Devid's posted:" + msgsent.get(agents[i]) + ";to agent::" + agents[i]);
                        // Message type 4 on the "FirmwareUpdate" channel carries the reboot
                        // request from address 0 to the agent.
                        Msg msg = new Msg(new DAddr(0), new DAddr(destaddr), "FirmwareUpdate", 4, payload);
                        FirmwareUpdateServerComponent.trace(0, "rbtsvrcapab::MSG:" + msg);

                       
                        try
                         {
                           // send the message to destination addr
                           dispatcher.postMsg(msg);      
                           FirmwareUpdateServerComponent.trace(8, 
                          "Reboot policy:: DevID " +devid + " : Agent ID  : "+ ldomainID[0]);
                         }
                        catch (TornadoXportException ex)
                          {
                            FirmwareUpdateServerComponent.trace(8, 
                           "Reboot policy:: Error: " +devid + " : Agent ID  : "+ ldomainID[0]);
                            // A send failure fails every target whose agent address equals this
                            // destination, so those targets count as complete without waiting for
                            // events that will never arrive.
                            for (int j = 0; j < targetsize; j++)
                            {
                                if (ldomainID[j] == destaddr)
                                {
                                    pl.failTarget(targetArray[j], "Reboot request could not be sent to this device.");
                                }
                            }
                          }

                       FirmwareUpdateServerComponent.trace(0, "destination addr"+destaddr);
                 }
                 try
                  { 
                     FirmwareUpdateServerComponent.trace(5, "Waiting for reboot job to complete");                    
                     // A result of 0 is treated as "released before the timeout", either because
                     // all targets reported or because an abort released the counter; any other
                     // value is treated as a timeout.
                     int result = rebootJobs.P(timeoutVal);
                     if (result == 0)
                     {
                         // The abort flag on this execution's own descriptor separates a
                         // cancellation from a normal completion, since both release the counter
                         // the same way.
                         if (aed.getAbortNow())
                         {
                        		 FirmwareUpdateServerComponent.trace(5, "Unblocked as Action was cancelled");
                        		 for ( int i = 0; i < no_of_agents; i++)
                        		 {
                        		        long destaddr;
                        		        destaddr = ((Long)agents[i]).longValue();
                        		        boolean cancelpayload = true;
                        		        // Message type 14 with payload true asks each agent to
                        		        // cancel; one is posted per agent.
                        		        Msg cancelmsg = new Msg(new DAddr(0), new DAddr(destaddr), "FirmwareUpdate", 14, cancelpayload);
                        		        // After each successful post the thread sleeps one minute,
                        		        // so cancelling with 3 agents holds this call for at least
                        		        // three minutes; an interrupted sleep escapes to the outer
                        		        // catch, which then runs the normal cleanup and completion
                        		        // notification.
                        		        try
                        		         {
                        		           // send the message to destination addr
                        		           dispatcher.postMsg(cancelmsg);
                        		           FirmwareUpdateServerComponent.trace(8, "Cancel msg" + cancelmsg);
                        		           FirmwareUpdateServerComponent.trace(8, "posted cancel msg.");
                        		           // give the agent time to process the cancel
                        		           Thread.sleep(s_deviceLockTimeout);
                                           
                        		         }
                        		        catch (TornadoXportException ex)
                        		          {
                        		            FirmwareUpdateServerComponent.trace(8, 
                        		           "Reboot policy:: Error: " +devid + " : Agent ID  : "+ ldomainID[0]);
                        		          }
                        		 }
                                // clean up the rest listeners and just return
                                ModelEventDispatcher.removeListener(cancelAction, ActionExecutionDescriptor.class);
                                // The cancel path removes both listeners and returns without
                                // notifying completion listeners and without a final result text.
                                m_evSvr.removeServerListener("RbtEvents",pl);
                                return;
                         }
                         else
                         {
                        		 FirmwareUpdateServerComponent.trace(5, "Unblocked as devices rebooted in tym");
                         }                         
                     }
                     else
                     {
                         FirmwareUpdateServerComponent.trace(5, "Unblocked as devices did not reboot in time.TIMEOUT");
                         // On timeout every target is passed to failTarget, which skips targets
                         // that already reported, so only the silent ones are marked failed; the
                         // last one completes the count and writes the final result text.
                         for (int i = 0; i < targetsize; i++)
                         {
                             pl.failTarget(targetArray[i], "No reboot result was received from this device in time.");
                         }
                     }                        
                  }catch(Exception e)
                  {
                      // Any exception while waiting is only logged; listener removal and
                      // completion notification still follow.
                      FirmwareUpdateServerComponent.trace(5,
                      "exception in wait");
                  }
                // clean up the listeners


                ModelEventDispatcher.removeListener(cancelAction, ActionExecutionDescriptor.class);
                // Both listeners are removed before completion is signalled, so late events after
                // this point no longer change the descriptor.
                m_evSvr.removeServerListener("RbtEvents",pl);
  
            } else
             {
                // With no targets, the execution is still marked successful, with 100% progress
                // and 0% target success, so it is reported as complete but ineffective rather than
                // failed.
                FirmwareUpdateServerComponent.trace(7, 
                        "RebootActionServerCapability::executeAction() - executing AED "
                                + aed.getDbid() + ", no targets returned, ending execution");

		 // explain the situation as this might not be expected
                 aed.setProgress(100);
                 aed.setActionTargetSuccessPercentange(0);
                 aed.setActionWasSuccessful(true);
		 aed.setActionResultText("No devices to target, execution complete but with no effect");
                 postActionExecutionEvent(aed,
                                "No devices to target, execution complete but with no effect");
                aed.store();
            }
        }
       else
        {
            // An AED whose type id or type name does not match this capability is rejected before
            // anything is read or sent.
            throw new ActionExecutionException(
                    "RebootActionServerCapability unable to execute due to incorrect action type || name in AED "
                            + aed.getDbid());
        }

        // Reached after a normal, timed-out or empty-target run; the early returns for disallowed
        // config changes and for cancellation never get here.
        FirmwareUpdateServerComponent.trace(7, "RebootActionServerCapability::executeAction() - executing AED "
                + aed.getDbid() + ", complete, notifying listeners");

        // notify on completion
        notifyListenersExecutionComplete(aed);
    }
        
 /**
 * Inner class that implements the ModelEventAdapter's 
 * modelObjectUpdated method.
 */
private class CancelActiontModelListener extends ModelEventAdapter
{
    /**
     * Action type id to match; updates to descriptors of other action types are ignored.
     */
    int m_uid;

    /**
     * The same counter executeAction is blocked on; releasing it here wakes that wait early.
     */
    ActiveJobCounts m_ActiveJobs;

    /**
     * Creates an instance of this class.
     * 
     * @param uid - the uid
     * @param activeJobs - the active jobs
     */
    public CancelActiontModelListener(int uid, ActiveJobCounts activeJobs)
    {        
        m_ActiveJobs = activeJobs;
        m_uid = uid;
    }

    /**
     * This method is invoked when the internal state of the object changes
     * through being updated during an atomic transaction
     * 
     * @param event - the repository event
     * @param object - the object 
     */
    public void modelObjectUpdated(RepositoryEvent event, StorableObject object)
    {
        // Same check as modelAttributeUpdated: a matching type id with the abort flag set releases
        // the counter once per notification.
        if(object instanceof ActionExecutionDescriptor)
        {
            ActionExecutionDescriptor aed = (ActionExecutionDescriptor) object;
            
            if (aed.getActionTypeId() == m_uid)
            {   
                if (aed.getAbortNow())
                {
                    FirmwareUpdateServerComponent.trace(7, "RebootActionServerCapability::modelObjectUpdated() - AbortNow flag detected, returning immediately");
                    m_ActiveJobs.V(); // unblocks the waiting executeAction
                }
            }
        }
    }
    
    /**
     * This method is invoked when a particular (committed and stored) 
     * attribute is updated as part of a complex update
     * 
     * @param event - the repository event
     * @param object - the object 
     */
    public void modelAttributeUpdated(RepositoryEvent event, StorableObject object)
    {
        // Same check as modelObjectUpdated, covering descriptors changed through a complex
        // attribute update rather than a whole-object update.
        if(object instanceof ActionExecutionDescriptor)
        {
            ActionExecutionDescriptor aed = (ActionExecutionDescriptor) object;
            
            if (aed.getActionTypeId() == m_uid)
            {   
                if (aed.getAbortNow())
                {
                    FirmwareUpdateServerComponent.trace(7, "RebootActionServerCapability::modelAttributeUpdated() - AbortNow flag detected, returning immediately");
                    m_ActiveJobs.V(); // unblocks the waiting executeAction
                }
            }
        }
    }
}
        
    
    /**
     * Class used to "listen" for local events that specify that a target has
     * reported it has completed.  When the number of targets complete matches
     * the targetSize specified in the constructor, the reboot job counter is
     * released, indicating the event processing is complete.
     */
    private class ProgressListner extends LocalEventListener
    {

        /**
         * The action execution descriptor being tracked
         */
        private ActionExecutionDescriptor m_aed = null;

        /**
         * Targets that have reported success or failure so far; it reaches m_nTargetSize exactly
         * once, when the last target completes.
         */
        private int m_nTargetsComplete = 0;

        /**
         * Total targets in the execution; used as the denominator for both the progress and
         * success percentages.
         */
        private int m_nTargetSize;

        /**
         * Targets reported as rebooted or scheduled; it feeds the success percentage and the final
         * result text.
         */
        private int m_nTargetSuccess = 0;
        
        /**
         * A reference to the targets jobs created for execution
         * The blocking thread is waiting on this before returning
         */
        private ActiveJobCounts m_rbtJobs;

        /**
         * Set only when the last target completes, and together with a counter at 0 it triggers
         * the final result text and release in storeResult.
         */
        private boolean bDone;
         /**
         * Creates an instance of this class.
         * 
         * @param targetSize the number of targets
         * @param aed the action execution descriptor
         * @param rbtJobs the reboot jobs 
         */
        public ProgressListner (int targetSize,ActionExecutionDescriptor aed,
                ActiveJobCounts rbtJobs)
        {
            // The listener starts with no targets complete and bDone false, so the final result
            // can only be written after the target count has been reached.
            m_nTargetSize = targetSize;
            m_aed = aed;
            m_rbtJobs = rbtJobs;
            bDone = false;;
        }

        /**
         * Invoked from the Server.LocalEventServer
         * 
         * @param event
         *            the Event
         */
        public synchronized void processEvent(SEvent event)
        {
                // processEvent is synchronized, as is failTarget, so event threads and the
                // executing thread do not update the counts at the same time.
                FirmwareUpdateServerComponent.trace(5,
                "Reboot event received:: category:" + event.getCategory() + "Event ID:" + event.getID());
            // Only "RbtEvents" events are handled; the payload is the device IP, looked up in the
            // map built by executeAction.
            if (event.getCategory().equals("RbtEvents"))
            {
                FirmwareUpdateServerComponent.trace(5,
                "Reboot event received is processed.");
               
                String ev_devIP = (String)event.getPayload();
                ActionTarget ev_target = Ip_target.get(ev_devIP);
                FirmwareUpdateServerComponent.trace(5,
                "target obtained::" + ev_target + "IP::" + ev_devIP );
                // IDs 8000 (rebooted) and 8004 (reboot scheduled) count as successes; 8001, 8005,
                // 8006, 8007 and 8008 count as failures with their own detail texts.
                if(event.getID() == 8000)
                {
                    processSuccessMsg();
                    ev_target.setWasExecutionAttempted(true);
                    ev_target.setWasExecutionSuccessful(true);
                    ev_target.setExecutionDetails("This device rebooted successfully.");
                    postActionExecutionEvent(m_aed,
                            "Successfully rebooted device with IP [" + ev_devIP + "],");
                    FirmwareUpdateServerComponent.trace(8,
                            "Progress:"+m_aed.getProgress() + "success" + m_aed.getActionTargetSuccessPercentange()  );
               }   
                if(event.getID() == 8004)
                {
                    processSuccessMsg();
                    ev_target.setWasExecutionAttempted(true);
                    ev_target.setWasExecutionSuccessful(true);
                    ev_target.setExecutionDetails("Reboot scheduled successfully.");
                    postActionExecutionEvent(m_aed,
                            "Successfully scheduled reboot on device with IP [" + ev_devIP + "],");
                    FirmwareUpdateServerComponent.trace(8,
                            "Progress:"+m_aed.getProgress() + "success" + m_aed.getActionTargetSuccessPercentange()  );
               }   
                if(event.getID() == 8001)
                   {
                       processFailMsg();
                       ev_target.setWasExecutionAttempted(true);
                       ev_target.setWasExecutionSuccessful(false);
                       ev_target.setExecutionDetails("This device failed to reboot.");
                       postActionExecutionEvent(m_aed,
                                                "Unable to reboot device with IP [" + ev_devIP + "],");
                       FirmwareUpdateServerComponent.trace(8,
                                                           "Progress:"+m_aed.getProgress() + "success" + 
                                                               m_aed.getActionTargetSuccessPercentange()  );
                    }
                if(event.getID() == 8005)
                {
                    processFailMsg();
                    ev_target.setWasExecutionAttempted(true);
                    ev_target.setWasExecutionSuccessful(false);
                    ev_target.setExecutionDetails("This device does not support Scheduled Reboot.");
                    postActionExecutionEvent(m_aed,
                            "Unable to schedule reboot for device with IP [" + ev_devIP + "], as it is not supported");
                    FirmwareUpdateServerComponent.trace(8,
                            "Progress:"+m_aed.getProgress() + "success%:" + m_aed.getActionTargetSuccessPercentange()  );
               }  

                if(event.getID() == 8006)
                   {
                       processFailMsg();
                       ev_target.setWasExecutionAttempted(true);
                       ev_target.setWasExecutionSuccessful(false);
                       ev_target.setExecutionDetails("This device might not be reachable or verify device credentials.");
                       postActionExecutionEvent(m_aed,
                                                "Unable to reboot device with IP [" + ev_devIP + "], as it is not reachable");
                       FirmwareUpdateServerComponent.trace(8,
                                                           "Progress:"+m_aed.getProgress() + "success %:" + m_aed.getActionTargetSuccessPercentange()  );
                    }                     
                if(event.getID() == 8007)
                   {
                       processFailMsg();
                       ev_target.setWasExecutionAttempted(true);
                       ev_target.setWasExecutionSuccessful(false);
                       ev_target.setExecutionDetails("SNMP credentials are wrong.");
                       postActionExecutionEvent(m_aed,
                                                "Unable to reboot device with IP [" + ev_devIP + "], as SNMP credentials are wrong");
                       FirmwareUpdateServerComponent.trace(8,
                                                           "Progress:"+m_aed.getProgress() + "success %:" + m_aed.getActionTargetSuccessPercentange()  );
                    }                     
                if(event.getID() == 8008)
                   {
                       processFailMsg();
                       ev_target.setWasExecutionAttempted(true);
                       ev_target.setWasExecutionSuccessful(false);
                       ev_target.setExecutionDetails("Failed to Schedule Reboot in this device.");
                       postActionExecutionEvent(m_aed,
                                                "Failed to schedule reboot in device with IP [" + ev_devIP + "]");
                       FirmwareUpdateServerComponent.trace(8,
                                                           "Progress:"+m_aed.getProgress() + "success %:" + m_aed.getActionTargetSuccessPercentange()  );
                    }                     
                 // The target and descriptor are stored for every "RbtEvents" event, including IDs
                 // not listed above, which change no counts.
                 ev_target.store();
                 FirmwareUpdateServerComponent.trace(0,
                "rbtsvrcapab::Event processed:");
                 storeResult();
            }
        }

        /**
         * Marks a target that will not report as failed
         */
        private synchronized void failTarget(ActionTarget target, String details)
        {
            // Targets that already reported are skipped, so a late timeout or send failure never
            // counts the same target twice or overwrites its result.
            if (target.getWasExecutionAttempted())
            {
                return;
            }
            processFailMsg();
            target.setWasExecutionAttempted(true);
            target.setWasExecutionSuccessful(false);
            target.setExecutionDetails(details);
            target.store();
            storeResult();
        }

        /**
         * Stores the AED, with the final result text once the last target has reported
         */
        private void storeResult()
        {
                 // The final text and release happen only once every target is complete; e.g. 2
                 // successes of 3 give "[2] target devices, out of [3] targets attempted".
                 if ((m_rbtJobs.getCount() == 0) && (bDone == true))
                {
                    // The final result text is set and stored before the counter is released, from
                    // the success and completed totals, e.g. "[2] ... out of [3]".
                    m_aed.setActionResultText("Reboot Action executed successfully on [" + m_nTargetSuccess
                            + "] target devices, out of [" + m_nTargetsComplete + "] targets attempted");
                    m_aed.store();
                    // Releasing the counter here wakes executeAction's wait, which then sees no
                    // abort and ends the execution normally.
                    m_rbtJobs.V(); // unblocks the waiting executeAction
                
                }
                else
                {
                // Before the last target, only the descriptor's updated progress and success
                // percentage are stored.
                m_aed.store();
                }
        }

        /**
         * Used to process a fail message
         */
        private void processFailMsg()
        {
            // Each failure advances completion without success; with 3 targets and 1 earlier
            // success, a failure gives progress round(66.67)=67 and success round(33.33)=33.
            m_nTargetsComplete++;            
            // decrement the outstanding job count
            m_rbtJobs.decrementCount();
            FirmwareUpdateServerComponent.trace(8,
            "Targets comp::" + m_nTargetsComplete + "target sise::" + m_nTargetSize);
            if (m_nTargetsComplete == m_nTargetSize)
            {
                m_aed.setProgress(100);
                m_aed.setActionTargetSuccessPercentange(Math.round( 100.0F * (1.0F * m_nTargetSuccess / m_nTargetSize)));
                FirmwareUpdateServerComponent.trace(8,
                "Targets comp::" + m_nTargetsComplete + "target size::" + m_nTargetSize);
                // Once all targets are complete the action is marked successful however many
                // targets failed; the per-target outcome shows in the success percentage and
                // result text.
                m_aed.setActionWasSuccessful(true);
                bDone = true;
            }
            else
            { 
              // Percentages are rounded floats, so for 3 targets progress moves 33, 67, then 100
              // from the completion branch.
              m_aed.setProgress(Math.round( 100.0F * (m_nTargetsComplete*1.0F / m_nTargetSize)));
              m_aed.setActionTargetSuccessPercentange(Math.round( 100.0F * (1.0F * m_nTargetSuccess / m_nTargetSize)));
            }
        }

        /**
         * Used to process a success message
         */
        private void processSuccessMsg()
        {
            // Each success advances both counts; with 3 targets, successes after one failure move
            // success to 33 and then 67 when the last target completes.
            m_nTargetsComplete++;
            m_nTargetSuccess++;
            // decrement the outstanding job count
            m_rbtJobs.decrementCount();

              FirmwareUpdateServerComponent.trace(8,
             "Targets comp::" + m_nTargetsComplete + "target sise::" + m_nTargetSize) ;
            if ( m_nTargetsComplete == m_nTargetSize)
                {
                m_aed.setProgress(100);
                 m_aed.setActionTargetSuccessPercentange( Math.round( 100.0F * (1.0F * m_nTargetSuccess / m_nTargetSize)));
                 FirmwareUpdateServerComponent.trace(8, "setting success state");
                m_aed.setActionWasSuccessful(true);
                // Setting bDone here lets the storeResult call that follows write the final text
                // and release the counter.
                bDone = true;
                }
              else
                {
                FirmwareUpdateServerComponent.trace(8,
                            "Targets comp::" + m_nTargetsComplete + "target sise::" + m_nTargetSize);
                m_aed.setProgress(Math.round( 100.0F * (m_nTargetsComplete *1.0F/ m_nTargetSize)));
                m_aed.setActionTargetSuccessPercentange( Math.round( 100.0F * (1.0F * m_nTargetSuccess / m_nTargetSize)));  
                }  
            }
}
    
    /*
     * (non-Javadoc)
     * @see ActionServerCapability#getConfigurationModelClass()
     */
    public Class<? extends AutoBaseConfiguration> getConfigurationModelClass()
    {
        // The action is configured through the generic ActionConfiguration model class.
        return ActionConfiguration.class;
    }

    /*
     * (non-Javadoc)
     * @see ActionServerCapability#getContributorComponentName()
     */
    public String getContributorComponentName()
    {
        // Returns the fixed contributor name "Software Update".
        return RebootActionServerCapability.s_contributorName;
    }

    /*
     * (non-Javadoc)
     * @see ActionServerCapability#getExecutionPriority()
     */
    public int getExecutionPriority()
    {
        // Returns the fixed execution priority of 10.
        return RebootActionServerCapability.s_executionPriority;
    }

    /*
     * (non-Javadoc)
     * @see ActionServerCapability#getTypeName()
     */
    public String getTypeName()
    {
        // executeAction compares this name with the descriptor's type name, so changing it stops
        // existing descriptors from matching.
        return RebootActionServerCapability.s_typeName;
    }

    /*
     * (non-Javadoc)
     * @see ActionServerCapability#getTypeUid()
     */
    public int getTypeUid()
    {
        // Also passed to the cancel listener as its type filter, so it must match the type id
        // stored on descriptors of this action.
        return RebootActionServerCapability.s_typeUid;
    }

    /*
     * (non-Javadoc)
     * @see ActionServerCapability#requiresTargets()
     */
    public boolean requiresTargets()
    {
        // The action always needs targets; executeAction still handles an empty target list by
        // finishing without effect.
        return true;
    }


    /*
     * (non-Javadoc)
     * @see BaseActionServerCapability#rollbackAction(ActionExecutionDescriptor)
     */
    @Override
    public synchronized void rollbackAction(ActionExecutionDescriptor aed)
            throws ActionExecutionException
    {
        // Reboots are not undone; the request is only logged and handed to the base
        // implementation.
        FirmwareUpdateServerComponent.trace(8,
                "RebootActionServerCapability::rollbackAction() - action does not utilize rollback, returning");
        super.rollbackAction(aed);
    }

  
}
