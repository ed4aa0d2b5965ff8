package com.hp.nis.cfgmgr.server.contrib.action.templates;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.MtxEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrDeployPayload;
import com.hp.nis.cfgmgr.CfgMgrPayload;
import com.hp.nis.cfgmgr.ConfigManagerServer;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.cfgmgr.common.TemplateGroupDeployActionCapability;
import com.hp.nis.cfgmgr.server.common.CommonActionServerCapability;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.IpAddressPool;
import com.hp.nis.model.Template;
import com.hp.nis.model.TemplateIpAddressPoolPair;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Allows the execution of a
 * action to write its template to target
 * devices.  The targeted device list is traversed (1 IPC to deploy on each).
 * 
 * @see ActionServerCapability for details on the action framework methods used here.
 */
public class TemplateGroupDeployActionServerCapability extends BaseActionServerCapability implements ActionServerCapability
{
	/**
	 * Number of milliseconds we will wait for an exclusive device write lock before we abort
	 * trying to deploy committed data to the device.
	 */
	private final static long s_deviceLockTimeout = 60 * 1000;

	/**
	 * Number of milliseconds we will wait for a deploy signal event
	 * before we unlock the device.  We wait for the
	 * signal to complete and unlock the locked management path used to deploy data to the
	 * network device as part of the action.
	 */
	private final static long s_waitForSignalTimeout = 5 * 60 * 1000;

	/**
	 * The action execution priority for this capability.
	 */
	private final static int s_executionPriority = 10;

	/**
	 * The number of targets in the action that have completed, used for notification of overall completion.
	 */
	private int m_targetsComplete;
	
	private int m_targetSuccess;

	/**
	 * The number of targets in the action, used for notification of overall completion.
	 */
	private int m_targetSize;

	/**
	 * The number of targets left to process, used as part of completion notification.
	 */
	private int m_targetsLeft;
	
	/**
	 * Comment string passed to device for identification of modification.
	 */
	private static String m_comment = "Template-Action";
	
	/**
	 * Local event server reference used to register for callback events.
	 */
	private LocalEventServer  m_evSvr;
	
	/**
	 * Used for signalling waiting threads to continue upon completion of device deploy.
	 */
	private MtxEvent m_unlockDeviceSignal = new MtxEvent();

	/**
	 * Used to send traces
	 */
	private Tracer m_tracer = ConfigManagerServerComponent.getTracer();
	
	/**
	 * Used to keep track of current template 
	 */
	private Template m_template;
	
	/**
	 * Used to keep template history
	 */
	ConfigHistory cfgHist;
	
	/**
	 * Used to keep track of the current IP address pool
	 */
	IpAddressPool tpool;
	
	/**
	 * Current template / IP pool pair
	 */
	TemplateIpAddressPoolPair tiapp;
	
	/**
	 * String that holds the regex expression associated with 
	 * the IP_POOL lines in a template
	 */
	private static final String regex = 
			"\\<[\\s]*IP_POOL[\\s]*=[\\s]*(\\w*|\\?){0,1}[\\s]*,[\\s]*(MASK|ADDRESS)[\\s]*,[\\s]*(\\\"[^\\\"]*\\\")([\\s]*([^>]*\\>?))";

	/**
	 * Compiled pattern for the IP_POOL lines of a template.
	 */
	private static final Pattern m_poolLine = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	
	/**
	 * Define the threshold number of addresses in a Ip pool in which to start
	 * raising warning events.
	 */
	private static final int CRIT_NADDR = 3;	// For CRITICAL warning level event
	private static final int WARN_NADDR = 10;	// For WARN level event
	
	/**
	 * EventId to set in the event if the alert is a crit.
	 */
	private static final int EID_ERROR = 1;		// Crit
	
	/**
	 * EventId to set in the event if the alert is just a warning as the pool is running low.
	 */
	private static final int EID_WARN = 3;		// Warning
	
	/**
	 * Event category of the posted event.
	 */
	private static final String EVENT_CAT = "CfgMgrTemplatePolicy";
	
	/**
	 * Executes the action described in the parameter descriptor object.
	 * 
	 * Action description objects can be retrieved using the Clay API
	 * StorableObject.load() method.  Dbid objects are used to reference
	 * contributed state information data objects that are specific to
	 * that capability.  Look at ConfigManagerServer.sendConfig 
	 * for details of configuration deploy IPCs.
	 * 
	 * @param aed action execution descriptor object used to track the status.
	 * @throws ActionExecutionException If an error occurs setting up the
	 *   initial asynchronous actions that comprise action execution.
	 */
	public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException
	{
		log(7, this.getClass().getName() + "::executeAction() - executing AED=" + aed.getDbid() + ", actionName=" + aed.getActionName());
		m_tracer.trace(7, this.getClass().getName() + "::executeAction() - executing AED=" + aed.getDbid() + ", actionName=" + aed.getActionName());
		
		// Both the type uid and the type name must match this capability before anything is
		// deployed.
		if(aed.getActionTypeId() != this.getTypeUid() || 
		   !aed.getActionTypeName().equals(this.getTypeName()))
		{
			String errMsg = "unable to execute due to incorrect action type || name in AED";
			log(5, this.getClass().getName() + "::executeAction() - " + errMsg);
			throw new ActionExecutionException(this.getClass().getName() + "::executeAction() - " + errMsg + aed.getDbid());
		}
		
		Collection<ActionTarget> targets = aed.getNonVetoedTargets();
		
		// With no targets the action is marked 100 percent successful and complete right away,
		// since no listener would ever report completion.
		if(targets == null || targets.size() == 0)
		{
			log(5, this.getClass().getName() + "::executeAction() - Non vetoed device target list is empty, returning immediately");
			m_tracer.trace(5, this.getClass().getName() + "::executeAction() - Non vetoed device target list is empty, returning immediately");
			aed.setProgress(100);
			aed.setActionTargetSuccessPercentange(100);
			postActionExecutionEvent(aed, "Action [" +
										  aed.getActionName() +
										  "] has no devices to target, execution complete but with no effect");
			aed.store();
			notifyListenersExecutionComplete(aed);
			return;
		}

		//keep track of number of targets, when complete we will update overall action completion
		m_targetSize = targets.size();
		m_targetsLeft = m_targetSize;
		m_targetsComplete = 0; // counted anew for each run
		m_targetSuccess = 0;

		//keep handle to component manager
		this.setComponentMgr(ConfigManagerServerComponent.getCompMgr());

		//event server used to register for deploy completion callbacks
		//and to post IP address pool events.
		m_evSvr = (LocalEventServer) ConfigManagerServerComponent.getCompMgr().getInterface("EVENT_SERVER"); 

		//and the config manager server for registering events to get async deploy config
		//completion callback and to access this singleton.
		ConfigManagerServer remote = ConfigManagerServerComponent.getConfigManagerServer();
		
		if(remote == null)
		{
			String errMsg = "unable to get a single instance of ConfigManagerServer object";
			log(5, this.getClass().getName() + "::executeAction() - " + errMsg);
			m_tracer.trace(5, this.getClass().getName() + "::executeAction() - " + errMsg);
			throw new ActionExecutionException(this.getClass().getName() + "::executeAction() - " + errMsg + aed.getDbid());
		}
		
		String sourceDbid = aed.getProperty(TemplateGroupDeployActionCapability.getPropertyKey(), 
												TemplateGroupDeployActionCapability.getPropertyNameDbid());

        String strScpTftpType = aed.getProperty(TemplateGroupDeployActionCapability.getPropertyKey(),
        											TemplateGroupDeployActionCapability.getPropertyNameScpType());
        
        //extract relevant data for this action from the descriptor object.
        if(!CommonActionServerCapability.isValidSCPType(strScpTftpType) ||
           !CommonActionServerCapability.isValidDbidLong(sourceDbid))
        {
        	String errMsg = "Invalid property values in ActionExecutionDescriptor, returning immediately";
			log(5, this.getClass().getName() + "::executeAction() - " + errMsg);
			m_tracer.trace(5, this.getClass().getName() + "::executeAction() - " + errMsg);
        	throw new ActionExecutionException(this.getClass().getName() + "::executeAction() - " + errMsg);
        }
 		
        //extract relevant data for this action from the template object.
		// get template from storable objects
		Vector vCfgTemplates = StorableObject.loadAll(Template.class);
		Iterator i = vCfgTemplates.iterator();
		String tconfig = null;
		String saCfg = null;
		Vector vipaddrs = null;
		Vector vpools = new Vector(20, 20);
		boolean busedTemplate = true;
		boolean fatalError = false;
		StringBuffer susedAddrList = null;
		while (i.hasNext())
		{
			Template cfgTemplate = (Template)i.next();
			// Templates are matched by comparing the stored dbid property with each template dbid
			// as text.
			if (sourceDbid.equals(cfgTemplate.getDbid().toString()))
			{
				tconfig = cfgTemplate.getConfig();
				//store associated template object for later update
				m_template = cfgTemplate;
				break;
			}
		}
		
		if (tconfig == null)
		{
			String errMsg = " Template Id: " + sourceDbid + " Not Found. Return immediately.";
			log(5, this.getClass().getName() + "::executeAction() - " + errMsg);
			m_tracer.trace(5, this.getClass().getName() + "::executeAction() - " + errMsg);
			throw new ActionExecutionException(this.getClass().getName() + "::executeAction() - " + errMsg);
		}
		
		// get the IPPool Ids from the templateIpAddressPoolPair objects
		m_template.loadTemplateIpAddressPoolPairs();
		StorableList poolList = m_template.getTemplateIpAddressPoolPairs();
		
		//update the execution descriptor with the current overall progress
		//the progress is updated as each complete success result is received.
		aed.setProgress(0);
		//assume 0 success for now
		aed.setActionTargetSuccessPercentange(0);
		
		Iterator itseltarget = targets.iterator();
		String msg;
		while(itseltarget.hasNext())
		{
			//if the abort now flag is set, we would want to immediately return.
			if(aed.getAbortNow())
			{
				log(5, this.getClass().getName() + "::executeAction() - AbortNow flag detected, returning immediately");
				return;
			}

			if (Thread.currentThread().isInterrupted())
			{
				log(5, this.getClass().getName() + "::executeAction() - Interrupt flag detected, returning immediately");
				return;
			}

			ActionTarget target = (ActionTarget) itseltarget.next();
			target.setWasExecutionAttempted(true);
			Dbid targetDbid = new Dbid(target.getTargetDeviceDbid());
			InterconnectDevice icDev = (InterconnectDevice)StorableObject.load(targetDbid);
			int keyToken = 0;
			
			// When config changes are disabled each target is still recorded as complete, with
			// result 7, so the remaining-target count still reaches zero.
			if(!aed.getAllowDeviceConfigChanges())
			{
				msg = " Configuration changes not allowed - set globally, skipping device - " + (icDev == null ? "'unknown device'" : icDev.getIpAddress());
				log(5, this.getClass().getName() + "::::executeAction() - " + msg);
				m_tracer.trace(5, this.getClass().getName() + "::::executeAction() - " + msg);
				CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(keyToken, targetDbid, msg, true, 7);
				ProgressListener pl = new ProgressListener(keyToken, targetDbid, aed, target, this);
				pl.setResult(7);
				pl.setResultText(cmp.getText());
				pl.executeComplete(cmp);
				continue;
			}
			
			try
			{
				/** Parse the template */
				Matcher match = m_poolLine.matcher(tconfig);
				// A template without IP_POOL tags is sent unchanged and touches neither pools nor
				// config history.
				if(match.find())
				{
					// We found a template with pool lines!
					vipaddrs = null;
					vpools.clear();
					busedTemplate = true;
					fatalError = false;
							
					// Run through the matched lines
					StringBuffer sb = new StringBuffer(2000);
						
					cfgHist = icDev.getConfigHistory();
					/* Case 1: 
					 * Deal with already deployed templates
					 * Check to see if this object has ever had a template deployed to it.
					 * If so, is the template deployed the same one that we are deploying now?
					 * If it is not the same template (ie id and version) in both places then assume no previous record.
					 */
					if(cfgHist != null &&
						cfgHist.getLastTemplateDeployedVer() == m_template.getRevision() && 
						cfgHist.getLastTemplateDeployedDbid() == m_template.getDbid().longValue())
					{
						busedTemplate = false;
						vipaddrs = new Vector(20, 20);
						String ipaddrs = cfgHist.getLastTemplateDeployedIpAddrList();
						m_tracer.trace(8, "TemplateGroupDeployAction: using previous address info = " + ipaddrs);
						String taddr;
						// Until we hit the end of the line keep parsing
						int end = 0;
						int beg = 0;
						while(end < ipaddrs.length())
						{
							// Each entry is ended by a comma; text after the final comma is
							// dropped, so a list not ending in a comma loses its last address.
							end = ipaddrs.indexOf(',', beg);
							if(end == -1)
							{
								break;
							}
							taddr = ipaddrs.substring(beg, end);
							m_tracer.trace(8, "TemplateGroupDeployAction: beg = " + beg + ", end = " + end + ", addr = " + taddr);
							vipaddrs.add(taddr);
							// Update beg to be the next start position for the search loop.
							beg = end + 1;
						} // End while loop
					} // End if ConfigHistory check
						
					String err = new String();
					/* Case 2:
					 * Handle pool usage and deployment if this is the first time a template has been deployed to this object
					 * or if this is a new version of the template.
					 */
					if(vipaddrs == null)
					{
						susedAddrList = new StringBuffer(160);
						Iterator it = poolList.iterator();
						vipaddrs = new Vector(20, 20);
						while(it.hasNext())
						{
							tiapp = (TemplateIpAddressPoolPair)it.next();
							m_tracer.trace(8, "TemplateGroupDeployAction: Getting a pool pair = " + tiapp);
									
							Dbid dbid = new Dbid(tiapp.getIpAddressPoolDbid());
									
							// Load the IPadressPool object from the DB
							tpool = (IpAddressPool) StorableObject.load(dbid);
									
							// Handle IP pool exception (object is NULL)
							if(tpool == null)
							{
								m_tracer.trace(8, "TemplateGroupDeployAction: IP pool is NULL! ");
								err = "An IP address pool used by template '" + m_template.getName() + "' has been deleted!\nTemplate deployment has failed.\n";
								m_tracer.trace(5, "TemplateGroupDeployAction: " + err);
								//post event to notify of unused pool
								m_evSvr.postServerEvent(new SEvent(EVENT_CAT, EID_ERROR, err));
								// A deleted pool ends allocation for this target; the error event
								// is posted here, while an exhausted pool only fails the target.
								fatalError = true;
								break;
							} 
							m_tracer.trace(8, "TemplateGroupDeployAction: Pool = " + tpool);
									
							// take the pool's subnet mask or allocate an address from the pool
							String taddr;
							// Type 2 pairs take the pool's subnet mask and allocate nothing; every
							// other type allocates one address from the pool.
							if(tiapp.getType() == 2)
							{
								taddr = tpool.getSubnetMask() ;
							} 
							// otherwise an address is allocated
							else
							{
								taddr = tpool.allocateAddress();
								/* Handle CASE 3:
								* Check for pool usage exception in which the pool has run out of addresses
								* Alarm about this problem and break out of the template deploy operation.
								 */
								if(taddr == null) // The pool has run out of addresses
								{
									err = "IP address pool '" +
										  tpool.getName() + 
										  "' has run out of addresses!\n" +
										  "Template '" +
										  m_template.getName() + 
										  "' deployment has failed.\n";
									m_tracer.trace(5, "TemplateGroupDeployAction: " + err);
									fatalError = true;
									break;
								}
							}
							busedTemplate = true;
							vipaddrs.add(taddr);
							vpools.add(tiapp.getType() == 2 ? null : tpool);
							susedAddrList.append(taddr);
							susedAddrList.append(",");
							m_tracer.trace(8, "TemplateGroupDeployAction: Printing susedAddrList :: " + susedAddrList.toString());
						} 
					} // End if vipaddrs is equal null
					
					Iterator it = vipaddrs.iterator();
					/* Do the actual template replacement */
					match = m_poolLine.matcher(tconfig);
					// The regex is re-run from the start because the first matcher was consumed by
					// the single find() that detected pool lines; each match consumes the next
					// address in the same order the pool pairs were listed.
					while(match.find() && !fatalError)
					{
						// The goal is to replace each of these matches as we go along the line.  
						// We can do this if we've got the right number of addresses and the match succeeds.
						if(!it.hasNext())
						{
							// case of more match run out of TemplateIpAddressPoolPair objects.
							m_tracer.trace(8, "TemplateGroupDeployAction:  Ran out of TemplateIpAddressPoolPair objects!");
							fatalError = true;
							err = " Template  '" +
								  m_template.getName() +
								  "' Ran out of TemplateIpAddressPoolPair objects!";
							break;
						}
						
						String taddr = (String)it.next();
						m_tracer.trace(8, "TemplateGroupDeployAction: Orig line = '" + match.group() + "'");
						m_tracer.trace(8, "TemplateGroupDeployAction: New  line = '" + taddr + "'");
								
						// The address is passed as a replacement string, so any '$' or '\' in it
						// would be read as a group reference or escape; the whole matched IP_POOL
						// tag, including any trailing text up to '>', is replaced.
						match.appendReplacement(sb,taddr);
					}
					
					// A target that fails gives the addresses just taken for it back to their pools.
					if(fatalError || it.hasNext())
					{
						for(int n = 0; n < vpools.size(); n++)
						{
							if(vpools.get(n) != null)
								((IpAddressPool)vpools.get(n)).freeAddress((String)vipaddrs.get(n));
						}
					}
							
					if(fatalError)
					{
						msg = this.getClass().getName() + "::::executeAction() - " + err;
						m_tracer.trace(5, msg);
						CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(keyToken, targetDbid, err, true, 2);
						ProgressListener pl = new ProgressListener(keyToken, targetDbid, aed, target, this);
						pl.setResult(2);
						pl.setResultText(cmp.getText());
						pl.executeComplete(cmp);
						continue;
					}
					// Leftover addresses mean the template has fewer IP_POOL tags than pool pairs;
					// the target fails rather than deploying a config with unused allocations.
					if(it.hasNext()) // This is the check for running out of matches from the template
					{
						m_tracer.trace(8, "TemplateGroupDeployAction:  Ran out of matches before TemplateIpAddressPoolPair objects!");
						fatalError = true;
						err = "TemplateGroupDeployAction:  Ran out of matches before TemplateIpAddressPoolPair objects!";
						msg = this.getClass().getName() + "::::executeAction() - " + err;
						m_tracer.trace(5, msg);
						CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(keyToken, targetDbid, err, true, 2);
						ProgressListener pl = new ProgressListener(keyToken, targetDbid, aed, target, this);
						pl.setResult(2);
						pl.setResultText(cmp.getText());
						pl.executeComplete(cmp);
						continue;
					} 
					// appendTail must come after all appendReplacement calls so the text after the
					// last tag is kept; skipping it would truncate the config.
					match.appendTail(sb);
					saCfg = sb.toString();
					/* At this point, we will know that the templateIpAddressPoolPair list has the same number of entries as the number of matches for the pool type in the config. 
					 * Therefore if there is a pool or an address pool missmatch then fatalError is true and the above chectk will be true anyway
					 * and the template isn't deployed and if the pool script is okay, then this point will be reached anyway and this is the point 
					 * where we do the check to set the ConfigHistory, since having it in the if means that a new ConfigHistory object is only set if a
					 * pool is present in the config and if it was able to be deployed. */
					if(busedTemplate && cfgHist != null)
					{
						cfgHist.setLastTemplateDeployedVer(m_template.getRevision());
						cfgHist.setLastTemplateDeployedDbid(m_template.getDbid().longValue());
						cfgHist.setLastTemplateDeployedIpAddrList(susedAddrList.toString());
						cfgHist.store();
						m_tracer.trace(8, "TemplateGroupDeployAction: Adding used addr to History :: " + susedAddrList.toString());
					}
				} // end if Match find
				else
				{
					saCfg = tconfig;
				}		
			
				//attempt to lock device for write, waiting at most s_deviceLockTimeout.
				//returns true if the device was locked before the timeout,
				//false if the lock was not obtained before the timeout.
				if(RemoteDevClass.lockDeviceForWrite(icDev, s_deviceLockTimeout))
				{
					ProgressListener sentPl = null;
					try
					{
						//the config manager server will notify us of completion asynchronously
						//so, we maintain the number of targets left and when hit 0, we call
						//notify execution complete.
						keyToken = remote.getUniqueKeyToken();
						ProgressListener pl = new ProgressListener(keyToken, targetDbid, aed, target, this);
						//set up the event to wait for server callback
						m_evSvr.addServerListener(CfgMgrPayload.CAT, pl);
						sentPl = pl;
						remote.sendConfig(keyToken, targetDbid, saCfg, m_comment, Long.valueOf(strScpTftpType), true, aed.getCreatedByUserName(), null);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
						if(sentPl != null)
							m_evSvr.removeServerListener(CfgMgrPayload.CAT, sentPl);
						CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(keyToken, targetDbid, "Deploy Failure: Remote Exception", true, 2);
						ProgressListener pl = new ProgressListener(keyToken, targetDbid, aed, target, this);
						pl.setResult(2);
						pl.setResultText(cmp.getText());
						pl.executeComplete(cmp);
					}
					finally
					{
						//a mtx event is used since the call to sendConfig()
						//is asynchronous and the work is done on another thread
						//with a callback to notify complete, which signals us
						//so that the device can be unlocked.
			            int rc = m_unlockDeviceSignal.waitForSignal(s_waitForSignalTimeout); 			            
			            log(8, this.getClass().getName() + "::executeAction() - mtxEvent waitForSignal returns rc=" + rc + ", device=" + icDev);
			            //unlock the device now that the signal is received.
						RemoteDevClass.unlockWriter(icDev);
						log(5, this.getClass().getName() + "::executeAction() - unlocked device [" + icDev + "] following template device deploy");
					}
				}
				else
				{
					log(5, this.getClass().getName() + "::executeAction() - cannot obtain lock on [" + icDev + "] for template deploy execution");
					CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(keyToken, targetDbid, "Deploy Failure: Cannot lock device", true, 2);
					ProgressListener pl = new ProgressListener(keyToken, targetDbid, aed, target, this);
					pl.setResult(2);
					pl.setResultText(cmp.getText());
					//make sure to update the event viewer:
					postActionExecutionEvent(aed,
											 "An error occurred preventing template device deploy execution [" +
											  aed.getActionName() +
											  "] on [" +
											  icDev.getIpAddress() +
											  "]" +
											  ".  Device appears to be busy and attempt to obtain write lock timed out."
											);
					pl.executeComplete(cmp);
				}
			}
			catch (Exception e)
			{
				log(5, this.getClass().getName() + "::executeAction() - An error occurred preventing template device deploy execution on [" + icDev + "] ");
				CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(keyToken, targetDbid, "Deploy Failure: An error occurred preventing template device deploy execution", true, 2);
				ProgressListener pl = new ProgressListener(keyToken, targetDbid, aed, target, this);
				pl.setResult(2);
				//make sure to update the event viewer:
				postActionExecutionEvent(aed,
										 "An error occurred preventing template device deploy execution [" +
										  aed.getActionName() +
										  "] on [" +
										  (icDev == null ? "'unknown device'" : icDev.getIpAddress()) +
										  "]"
										);
				pl.setResultText(cmp.getText());
				pl.executeComplete(cmp);
			}
		}	//end loop for targets.
		// busedTemplate reflects only the last target processed; pools are checked once after all
		// targets, not per device.
		if(busedTemplate)
		{
			// run through templatePool list and post warning if pool is running low
			Iterator it = poolList.iterator();
			int eid;
			while(it.hasNext())
			{
				tiapp = (TemplateIpAddressPoolPair)it.next();
				m_tracer.trace(8, "TemplateGroupDeployAction: Getting a pool pair = " + tiapp);
							
				Dbid dbid = new Dbid(tiapp.getIpAddressPoolDbid());
										
				// Load the IPadressPool object from the DB
				tpool = (IpAddressPool) StorableObject.load(dbid);
										
				// Handle IP pool exception (object is NULL)
				if(tpool == null)
				{
					m_tracer.trace(8, "TemplateGroupDeployAction: IP pool is NULL! ");
					continue;
				} 
				else
				{
					m_tracer.trace(8, "TemplateGroupDeployAction: Pool = " + tpool);
								
					/* Handle the pool running low condition. */
					if(tpool.getAvailNumAddresses() <= WARN_NADDR)
					{
						// Pick the event id by how low the pool is.
						if(tpool.getAvailNumAddresses() <= CRIT_NADDR)
						{
							eid = EID_ERROR;
						} 
						else
						{
							eid = EID_WARN;
						}
						String content = "IP address pool '" +
										tpool.getName() + 
										"' is running low on addresses (" +
										tpool.getAvailNumAddresses() + " remaining).";
						
						// Trigger a SEvent
						m_evSvr.postServerEvent(new SEvent(EVENT_CAT, eid, content));
						m_tracer.trace(5, content);
						log(8, content);							
					} // End poolUsage if
				} // End pool if
			} // end while loop
		} // end if busedTemplate
	}
	
	public Class<? extends AutoBaseConfiguration> getConfigurationModelClass()
	{
		return ActionConfiguration.class;
	}

	/**
	 * Returns the contributor component name associated with this capability.
	 * 
	 * @return component name that will be looked-up as part of
	 *   capability instantiation.
	 */
	public String getContributorComponentName()
	{
		return TemplateGroupDeployActionCapability.getContributorComponentName();
	}
	
	/**
	 * Returns the action type name associated with this capability instance.
	 * 
	 * @return type name of the action that will be executed using this
	 *   ActionServerCapability.
	 */
	public String getTypeName()
	{
		return TemplateGroupDeployActionCapability.getTypeName();
	}

	/**
	 * Returns the action execution priority associated with this capability instance.
	 * 
	 * @return priority that will be used for this action handler.
	 */
	public int getExecutionPriority()
	{
		return s_executionPriority;
	}

	/**
	 * Returns the action type uid associated with this capability instance.
	 * 
	 * @return type uid that can be matched in an AED to validate that the AED is in fact
	 *   for this capability (extra safety above and beyond the type name).
	 */
	public int getTypeUid()
	{
		return TemplateGroupDeployActionCapability.getTypeUid();
	}

	/**
	 * Rollback not attempted for template group deploy.
	 */
	public synchronized void rollbackAction(ActionExecutionDescriptor aed) throws ActionExecutionException
	{
		log(8, this.getClass().getName() + "::rollbackAction() - action does not utilize rollback, returning");
	}

	/**
	 * Signals the waiting deploy thread that the device can be unlocked.
	 */
	private void updateData()
	{
		m_unlockDeviceSignal.signalEvent();
	}

	public CfgMgrDeployPayload extractPayload(SEvent e)
	{
		return(new CfgMgrDeployPayload((PropertyDB)e.getPayload()));
	}
	
	/*
	 * ----------------------------------------- Inner Classes ---------------------------------------------------------
	 */
			
	/**
	 * Listens for the deploy events of one target device and records
	 * the result on the action target and descriptor.
	 */
	private class ProgressListener extends LocalEventListener
	{
		private int m_keyToken;
		/**
		 * Event id 4 is the only deploy event type this listener acts on.
		 */
		private long m_progType = CfgMgrPayload.DeployProgress;
		private Dbid m_dbid;
		private int m_result;
		private String m_resultText;
		private final ActionTarget actionTarget;
		private final ActionExecutionDescriptor actionExecutionDescriptor;
		private final TemplateGroupDeployActionServerCapability templateDeployActionServerCapability;
		private final static String s_DELIMITER = " ";

		public ProgressListener (int keyToken, Dbid dbidDev, 
									  ActionExecutionDescriptor aed, 
									  ActionTarget target,
									  TemplateGroupDeployActionServerCapability rasc)
		{
			m_keyToken = keyToken;
			m_dbid = dbidDev;
			actionExecutionDescriptor = aed;
			actionTarget = target;
			templateDeployActionServerCapability = rasc;
			m_resultText = "";
		}
    

        public CfgMgrDeployPayload extractPayload(SEvent e)
        {
            return(new CfgMgrDeployPayload((PropertyDB)e.getPayload()));
        }
    
		public void executeComplete(CfgMgrDeployPayload cmp)
		{
			InterconnectDevice icDev = (InterconnectDevice)StorableObject.load(m_dbid);
			// Only a callback with a nonzero key token signals the waiting deploy thread; the
			// synchronous failure paths build payloads with token 0 and so never signal.
			if (icDev != null && cmp.getKeyToken() != 0)
			{
				templateDeployActionServerCapability.updateData();
			}
			
			String devName;
			if (icDev == null)
				devName = "'unknown device'";
			else
				devName = icDev.getFriendlyName();
			
			// Make sure we don't leave a bit of especially bad html that could pollute the output
			m_resultText = m_resultText.replace( "<", "(" );
			m_resultText = m_resultText.replace( ">", ")" );

			String content = "Template action (" + actionExecutionDescriptor.getActionName() + ") on [" + 
			                  devName + "] " +
							  m_resultText;

			if(m_result != 0)
			{
				content = content + ": failed to completely execute the action";
				templateDeployActionServerCapability.postActionExecutionEvent(actionExecutionDescriptor, content);
				actionTarget.setExecutionDetails(content);
				actionTarget.setWasExecutionSuccessful(false); 
			}
			else
			{
				synchronized(TemplateGroupDeployActionServerCapability.this) { m_targetSuccess++; }
				content = content + ": executed successfully.";
				logToAuditLog(icDev, m_comment, "Configuration Manager", content, actionExecutionDescriptor.getCreatedByUserName());
				actionTarget.setExecutionDetails(content);
				actionTarget.setWasExecutionSuccessful(true); 
			}
			
			actionTarget.store();
			log(8, this.getClass().getName() + "::executeComplete content = " + content);
			//keep track of number of targets returning complete state, when it equals the original target size
			//we will update overall action completion
			int complete;
			boolean done;
			synchronized(TemplateGroupDeployActionServerCapability.this)
			{
				m_targetsComplete++;
				//decrement the number of targets left here, when at 0, we will notify of overall completion.
				m_targetsLeft--;
				complete = m_targetsComplete;
				done = (m_targetsLeft == 0);
			}

			//update the execution descriptor with the current overall progress so far
			actionExecutionDescriptor.setProgress(Math.round((complete * 100)/m_targetSize));

			actionExecutionDescriptor.store();
			
			//remove us from the event server,
			//then notify complete if done processing all targets
			m_evSvr.removeServerListener(CfgMgrPayload.CAT, this);
			if(done)
			{
    			notifyActionExecutionComplete();
			}
		}

		
        public void processEvent(SEvent e)
        {
          	// Only progress events of type 4 are handled, and only those carrying this listener's
          	// key token, since all listeners share the "CfgMgrServer" registration.
          	if (e.getID() == m_progType)
         	{
            	CfgMgrDeployPayload cmp = extractPayload(e);
            	if (cmp.getKeyToken() == m_keyToken)
				{
                	templateDeployActionServerCapability.log(8, this.getClass().getName() +"::processEvent() - getProgressComplete=" + cmp.getProgressComplete());
                	// A nonzero result code is kept and never reset to zero by later events, so
                	// one failure marks the whole target as failed.
                	if (cmp.getResultCode() != 0)
                		m_result = cmp.getResultCode();
        			m_resultText = m_resultText + cmp.getText() + s_DELIMITER;
                	// Text from every event is accumulated, but the result is only recorded once
                	// the event flagged as progress complete arrives.
                	if (cmp.getProgressComplete())
                		executeComplete(cmp);
				}
        	}
        }
        
        public void notifyActionExecutionComplete()
        {
			actionExecutionDescriptor.setProgress(100);

			//set the last piece of interest along with our cached storage of target success
			actionExecutionDescriptor.setActionTargetSuccessPercentange(Math.round((m_targetSuccess * 100)/m_targetSize));
			//and for display purposes, what the number successful out of the total targets
			actionExecutionDescriptor.setActionResultText(m_targetSuccess + " out of " + m_targetSize + " devices succeeded");

			actionExecutionDescriptor.store();
			templateDeployActionServerCapability.notifyListenersExecutionComplete(actionExecutionDescriptor);
        }
        
		public void setResult(int resultCode)
		{
			m_result = resultCode;
		}
    
		public void setResultText(String msg)
		{
			m_resultText += msg + s_DELIMITER;
		}
	}
}
