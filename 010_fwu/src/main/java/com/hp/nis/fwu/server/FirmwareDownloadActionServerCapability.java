/*
 * Runs the "Software Update: DownLoad Software for Devices" automation action. It reads a
 * per-model selection of firmware images and packages from the action's property database, queues
 * one download job per package on a thread pool, then waits while "FwuEvents" events report back.
 * The inner ProgressListner counts each outcome, and for each id 96 event, which carries a package
 * name, it pushes that package to every operational PCM agent through
 * TransferFirmwarePackageZipToAgent while updating progress on the shared descriptor. An
 * ActiveJobCounts object links the threads: executeAction calls P() after queueing, and the
 * listener or DownloadFirmwareFile's abort path calls V().
 */
package com.hp.nis.fwu.server;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.jcore.util.ThreadPool;
import com.hp.nis.agentmgr.server.AgentMgrComponent;
import com.hp.nis.coreserver.common.FileTransferIF;
import com.hp.nis.coreserver.common.FileTransferPayload;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.doloader.TimeoutCalculator;
import com.hp.nis.fwu.common.ActiveJobCounts;
import com.hp.nis.fwu.common.data.SWUFTData;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.Agent;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.TornadoXportException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.io.File;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class  FirmwareDownloadActionServerCapability extends BaseActionServerCapability  
	implements ActionServerCapability 
{
    private static final String s_contributorName = "Software Update";

    /**
     * Must equal the descriptor's action type id, together with s_typeName matching its name, or
     * executeAction refuses it.
     */
    private static int s_typeUid = 1035;

    private static final String s_typeName =
        "Software Update: DownLoad Software for Devices";

    private static final int s_executionPriority = 10;
    
    /**
     * Descriptor of the run in progress; set by executeAction and read by the abort checks in
     * DownloadFirmwareFile and TransferFirmwarePackageZipToAgent, including calls made from the
     * listener.
     */
    private ActionExecutionDescriptor m_aed = null;
    
    /**
     * Subkey of the descriptor's property database that holds one subkey per model, each with
     * comma-separated PackageList and Firmwares strings.
     */
    private static final String s_DBKEY = "Firmware_Selection";
    
    private static final String FIRMWARELIST = "Firmwares";
    private static final String PACKAGELIST = "PackageList";
    
    
    LocalEventServer m_evSvr; 
   	LocalPropertiesIF m_cpr;
	PropertyDB m_FwupropDb;
	PropertyDB m_SchedulepropDb;
	Remote m_remote;
	
	protected PropertyDB m_listFileDb;
	protected ComponentMgr m_compMgr;
    /**
     * Maps an image name such as "K_15_01.swi" to its package file. Entries are cleared at the
     * start of each run, so a run downloads only its own selection.
     */
    private HashMap m_FirmwarePackage;
    /**
     * Shared by every run of this instance; queued work is purged after each run's wait ends.
     */
    private ThreadPool DownLoadPool = new ThreadPool( "DownLoadPool" , 1 , 5 , 10000 );       

    public int getExecutionPriority()
    {
        return s_executionPriority;
    }

    public Class getConfigurationModelClass()
    {
        return ActionConfiguration.class;
    }

    public String getContributorComponentName()
    {
        return s_contributorName;
    }

    public String getTypeName()
    {
        return s_typeName;
    }

    public int getTypeUid()
    {
        return s_typeUid;
    }

    public boolean requiresTargets()
    {
        return false;
    }

    public FirmwareDownloadActionServerCapability()
    {
	m_FirmwarePackage = new HashMap();
    }

        /**
         * Synchronized, so one instance runs one action at a time; m_aed and m_FirmwarePackage
         * hold per-run state that another concurrent call would overwrite.
         */
        public synchronized void executeAction( ActionExecutionDescriptor aed ) throws ActionExecutionException
    {
	m_aed = aed;
	System.out.println("FWU FirmwareDownloadActionServerCapability:executed action");
        log(7, "FirmwareDownloadActionServerCapability::executeAction() - executing AED " + aed.getDbid());
        // Rejects a descriptor whose type id or type name differs from this capability's.
        if ( aed.getActionTypeId() != getTypeUid()                   ||
                !aed.getActionTypeName().equals( getTypeName() ) )
        {
            throw new ActionExecutionException(
                "FirmwareDownloadActionServerCapability unable to execute " +
                "due to incorrect action type || name in AED " + aed.getDbid() );
        }
        
        PropertyDB firmwareSelectionDB = aed.getPropertyDB( ).getSubkeyDB(s_DBKEY);
        String strModelName  , PackageList , FirmwareList;
        String FirmwarePackageNames[]; 
        String Firmwares[];
        // Cleared per run so entries from an earlier selection are not downloaded again.
        m_FirmwarePackage.clear();
        Iterator Models = firmwareSelectionDB.getSubkeys(null).iterator();
        
        while ( Models.hasNext() )
        {
        	strModelName = (String)Models.next();
        	PropertyDB modelDB = firmwareSelectionDB.getSubkeyDB( strModelName );
        	FirmwareUpdateServerComponent.trace( 7 , "Downloading Firmware for :" + strModelName );
        	
        	PackageList = modelDB.getString( null, PACKAGELIST );
        	FirmwareList = modelDB.getString( null, FIRMWARELIST );
        	FirmwareUpdateServerComponent.trace( 7 , "Downloading Firmware for :" + PackageList );
        	FirmwareUpdateServerComponent.trace( 7 , "Downloading Firmware for :" + FirmwareList );
        	
        	// The two lists are paired by position, the i-th firmware with the i-th package, so
        	// PackageList needs at least as many entries as Firmwares.
        	FirmwarePackageNames = PackageList.split( ",");
        	Firmwares = FirmwareList.split( ",");
 	
            
                // Map each firmware image name to its package name
                for( int i = 0 ; i < Firmwares.length ; i++ )
                {
                	// Dots become underscores and .swi is appended: "K.15.01" paired with "p1.zip"
                	// maps "K_15_01.swi" to "p1.zip". A repeated image name, in this or another
                	// model, overwrites the earlier entry.
                	m_FirmwarePackage.put( Firmwares[ i ].replace(".","_") + ".swi", FirmwarePackageNames[ i ]);
                }
        }
        
        FirmwareUpdateServerComponent.trace( 7 , "Executing After Concatination............ pakage"  );
        
        // Iterate thru the package list and print it out
        {
    		Iterator FirmwareList1 = m_FirmwarePackage.entrySet().iterator();
        
    		while( FirmwareList1.hasNext() )
    		{
    			Map.Entry me = (Map.Entry) FirmwareList1.next();
    			FirmwareUpdateServerComponent.trace( 7, "FirmwareNameConcatednated : " + me.getKey() + "PackageName : " + me.getValue() );
    		}
        }
        
        // The target count is the number of distinct image keys, so duplicates collapsed above
        // count once; the listener compares its completions against it.
        int size = m_FirmwarePackage.size();
	ActiveJobCounts downloadJobs = new ActiveJobCounts(size);
        ProgressListner pl = new ProgressListner(size, aed,downloadJobs);
        m_evSvr = FirmwareUpdateServerComponent.getEventServer( );
        // Registered before any job is queued, so no completion event can arrive before the
        // listener exists.
        m_evSvr.addServerListener( "FwuEvents", pl );
        
        // An abort already requested returns here, before any download is queued.
        if (aed.getAbortNow())
        {
            log(5, "FirmwareDownloadActionServerCapability::executeAction() - "+
                "AbortNow flag detected, returning immediately");
            return;
        }
        // Progress 2 is stored once all jobs are queued and before the wait.
        DownloadFirmwareFile(downloadJobs); 
        aed.setProgress( 2 );
        aed.store();
	try
        {
            FirmwareUpdateServerComponent.trace( 5 , "Waiting for Download job to complete" );
            // The traces around this call mark the wait. V() is called by the listener when all
            // targets are done or on event 256, and by DownloadFirmwareFile on abort. An exception
            // here is traced and execution carries on.
            downloadJobs.P();
            FirmwareUpdateServerComponent.trace( 5 , "Waiting  complete" );
        }
        catch( Exception e )
        {
            FirmwareUpdateServerComponent.trace( 5 , "Kida in download exception wait" );

        }
        
        FirmwareUpdateServerComponent.trace( 5 , "notification : " + aed.toDebugString() );
       
	// The listener is removed and queued pool work purged before the result is stored, so later
	// events no longer reach this run's listener.
	m_evSvr.removeServerListener( "FwuEvents" , pl );
        DownLoadPool.purgeWorkQueue();
       // On abort the result is neither stored nor announced.
       if (aed.getAbortNow())
       {
           return;
        }
        aed.store();
	// Completion is announced only after the final store.
	notifyListenersExecutionComplete(aed);
       
    }
    
    /**
     * Same probe as FileDispatcher's but sent through the AgentMgrComponent dispatcher. Returns
     * false on ReplyError, on any exception or on a false answer, and the caller then transfers
     * the file.
     */
    public boolean isFilePresentOnAgent(long lAddress, String strZipFile)
    	{
		boolean bStatus = false;
    	try
        {
    		FirmwareUpdateServerComponent.trace( 7 , " File Existence Check : " + strZipFile );
            AgentMgrComponent dmc = ( AgentMgrComponent )FirmwareUpdateServerComponent.getMgr( ).getInterface( "AgentMgrComponent" );
            Object[] payload = new Object[1];
            payload[0] = strZipFile;
            Msg msg = new Msg( new DAddr(  0L ), new DAddr(lAddress), "FirmwareUpdate" , 5L, payload );
            long response_timeout = TimeoutCalculator.getAgentResponseTimeout(lAddress);
            FirmwareUpdateServerComponent.trace(8,"fwuServerImpl:: isFilePresentOnAgent policy "+
            		" : AgentID : " + lAddress +
            		" Timeout : " + response_timeout); 
            Msg respMsg = dmc.getDispatcherIF().postAndWait( msg, response_timeout  );

            if(!respMsg.getCategory().equals( "ReplyError" ))
            	{
            	 Boolean Status = (Boolean)getResponse( respMsg );
            		bStatus = Status.booleanValue();
            	}
        }
        catch( Exception e )
        {
            FirmwareUpdateServerComponent.trace( 5, "Error in getting  status : " + e );
        }
        return bStatus;
    }
        /**
         * Slot 0 is the result, slot 1 an Integer code, slot 2 a Throwable or null; it throws only
         * when the code is non-zero and a cause is present.
         */
        private Object getResponse( Msg msg ) throws TornadoXportException
    	{
        Object resp = null;

        Object[] resultArray = ( Object[] )msg.getPayload();
        
        resp = resultArray[0]; // correct return value/object
        
        int errorCode = (( Integer )resultArray[1]).intValue();
        
        Throwable t = ( Throwable )resultArray[2];
        
        if( errorCode != 0 && t != null )
        	{
            TornadoXportException e = new TornadoXportException( "Exception in remote code" );
            e.initCause(t);
            throw e;
        }
        return resp;
    }

    /**
     * Pushes one package to every operational agent of type PCM, skipping agents that already hold
     * it; other agent types are only traced. Returns true only if no PCM agent failed. An abort
     * returns false before the next agent, and agents already served keep the file.
     */
    public boolean TransferFirmwarePackageZipToAgent(String strZipFile)
    {

        FirmwareUpdateServerComponent.trace( 7 , "Trying To Transfer: " + strZipFile );
        File zip_file = null;
        boolean status = true;
        AgentMgrComponent dmc = ( AgentMgrComponent )FirmwareUpdateServerComponent.getMgr( ).getInterface( "AgentMgrComponent" );        
        // Get the operational agents
        Set AgentSet = dmc.getOperationalAgents( null );
                        
        Iterator agentList = AgentSet.iterator(); 
        // Slots are filled in iteration order; the iterator, not the array length, drives the
        // loop.
        Agent d[] = new Agent[ AgentSet.size() ];
        for ( int i = 0 ; agentList.hasNext() ; i++ ){
        	if (m_aed.getAbortNow())
            	{
               		FirmwareUpdateServerComponent.trace( 7, "TransferFirmwarePackageZipToAgent  :: executeAction() - "+
                	"AbortNow flag detected, returning immediately");
                	return false;
            	}
        	d[ i ] = ( Agent )agentList.next();
        	// compareTo returning 0 means an exact, case-sensitive match with "PCM".
        	if ( d[i].getType().compareTo("PCM")==0 )
        	{
        		FirmwareUpdateServerComponent.trace( 7 , "Agent Information : " + d[i].toDebugString( ) );	
    	        	try
    	        	{
    	                zip_file = new File( "./data/download/"  + strZipFile);
    	                // Length is 0 for a missing file, which gives an extract flag of true.
    	                long size = zip_file.length();    	                	
        	            if ( isFilePresentOnAgent( d[ i ].getAddress( ) , strZipFile ) )
        	            {
	        	        	// File Exists on Agent
	                        FirmwareUpdateServerComponent.trace (7, "File Exists on Agent : " + d[i] );
        	            }
        	            else
        	            {

        		             FileTransferPayload filePayload = new FileTransferPayload(
        								 "./data/download/", 
        							     "../data/download", 
        							     strZipFile);
        		             
        		             FileTransferIF fTif = (FileTransferIF)FirmwareUpdateServerComponent.getMgr( ).getInterface( "CoreServerComponent" );
        		             // Source directory here, target directory relative to the agent, then
        		             // the name; the reply's error code alone decides success.
        		             FileTransferPayload responsePayload = fTif.sendFileToAgent( d[i].getAddress(), filePayload);
        				 
        		             if ( responsePayload.getErrorCode() == 0)
        		             {        					
		        		// Transfer succeeded, so get the agent to process the file
        	                	FirmwareUpdateServerComponent.trace( 7 , " File Transfered Successfully " + responsePayload.toString() );
        		                
		        		DispatcherIF dispatcher = FirmwareUpdateServerComponent.getDispatcher( );
		        		Object[] payload = new Object[2];
							
				                /**
                    	    	    * Flags whether the file is small enough (30 MB)
						    * to be extracted on the agent
		                            */
				
					if ( size > 31457280L )
						payload[0] = new Boolean( false );
					else              
						payload[0] = new Boolean( true );
						
		        		// Slot 0 is the extract flag: a 31457280-byte file gets true and one byte
		        		// more gets false. Code 1 below asks the agent to process the file.
		        		payload[1] = strZipFile;
				
						Msg msg = null;
						msg = new Msg( new DAddr (0L), new DAddr( d[i].getAddress() ), "FirmwareUpdate" , 1L , payload );
						dispatcher.postMsg( msg );
			
		
					}
					else
					{
						FirmwareUpdateServerComponent.trace( 7 , " Could not  Transfer File Successfully " + responsePayload.toString() );
						// A rejected transfer, like a thrown exception, only marks failure and the
						// loop moves on to the remaining agents.
						status = false;
					}
        	        }
        	    }
                catch( OutOfMemoryError  out)
                {
                    FirmwareUpdateServerComponent.trace ( 7, "Exception occured : "  + out);
                    // Running out of memory is caught per agent like any exception, so the loop
                    // continues with the next agent.
                    status = false;
                }
            		
                catch( Exception e )
                {
                    FirmwareUpdateServerComponent.trace ( 7, "Exception occured : "  + e);
		    status = false;
                }
        }
        	FirmwareUpdateServerComponent.trace( 7 , " Agent Type : " + d[ i ].getType() );
        }
	return status;
    }

    /**
     * Queues one pool job per map entry. Each job gets the remote FTP directory and server, the
     * package name as both remote and local file name, ./data/download/ as local directory, the
     * image key, the job counter and the descriptor. On abort it calls V() once and returns, and
     * jobs already queued stay queued.
     */
    public void DownloadFirmwareFile(ActiveJobCounts downloadJobs )
    {
    		Iterator FirmwareList = m_FirmwarePackage.entrySet().iterator();
    		while( FirmwareList.hasNext() )
    		{
    		    if (m_aed.getAbortNow())
            	{
            	    FirmwareUpdateServerComponent.trace( 7, "DownloadFirmwareFile  :: executeAction() - "+
                	"AbortNow flag detected, returning immediately");
			downloadJobs.V();
                	return;
            	}
    			Map.Entry me = (Map.Entry) FirmwareList.next();
    			FirmwareUpdateServerComponent.trace( 7, "FirmwareName : " + me.getKey() + "PackageName : " + me.getValue() );
				SWUFTData imgFTData = new SWUFTData();
                imgFTData.setRemoteFileDir(FirmwareUpdateServerComponent.remoteFTPDirectory);
                imgFTData.setRemoteFileName( (String) me.getValue() );
                imgFTData.setRemoteUrl(FirmwareUpdateServerComponent.remoteFTPServer);
                imgFTData.setLocalFileDir("./data/download/");
                imgFTData.setLocalFileName( (String) me.getValue());
                DownLoadPool.addWork( new getFirmwareImagePackage( imgFTData , (String) me.getKey(), downloadJobs,m_aed));
                FirmwareUpdateServerComponent.trace( 5 , "Download Thread Created .............................");    
    		}
    }
    
    /**
     * Counts one outcome per download target. Ids 96 and 128 each count a completed target, only
     * 96 can count a success, and 256 cancels the listener.
     */
    private class ProgressListner extends LocalEventListener
    {
    	
		private int m_nTargetsComplete = 0;
		private int m_nTargetSize;
		/**
		 * Completed targets whose push to agents returned true; it feeds the success percentage.
		 */
		private  int m_nTargetSuccess;
		private ActionExecutionDescriptor m_aed;
                private ActiveJobCounts m_downloadJobs;
		/**
		 * Set when completions reach the target count; the final V() needs it together with a zero
		 * job count.
		 */
		private boolean bDone;
		/**
		 * Once event 256 sets this, every later event is ignored.
		 */
		private boolean isCancelled;

		public ProgressListner( int targetSize , ActionExecutionDescriptor aed, ActiveJobCounts downloadJobs)
		{
				super();
				this.m_nTargetSize = targetSize;
				this.m_aed = aed;
                                this.m_downloadJobs =downloadJobs;
				bDone = false;
				this.isCancelled=false;
		}

		
		public void processEvent( SEvent event )
		{
			if (this.isCancelled==true)
			{
			return;
			}
			
			if ( event.getID() ==  96)
			{
				m_nTargetsComplete++;
				// The payload is the package file name. The push to all PCM agents runs here,
				// inside event handling, before progress is updated.
				if ( TransferFirmwarePackageZipToAgent( (String)event.getPayload())== true) 
				{
					m_nTargetSuccess++;
				}
				if( m_nTargetsComplete == m_nTargetSize )
				{
					m_aed.setProgress( 100 );
					// With 3 targets all complete and 2 successes, 100*(2/3)=66.67 rounds to 67.
					// The action is marked successful whenever all targets complete, whatever the
					// success count.
					m_aed.setActionTargetSuccessPercentange( Math.round(100*( ( 1.0f*m_nTargetSuccess )/m_nTargetSize) ) );
            				m_aed.setActionWasSuccessful( true );
						bDone = true;
				}
				else
				{	
					// For example, 1 of 4 targets complete gives progress 25.
					m_aed.setProgress( Math.round(100*( ( m_nTargetsComplete*1.0f )/m_nTargetSize) ) );
					m_aed.setActionTargetSuccessPercentange( Math.round(100*( ( 1.0f*m_nTargetSuccess )/m_nTargetSize) ) );
				}
			}
			
			if ( event.getID() == 128 )
			{
				// Counts a completion only; the success count is untouched, which lowers the
				// success percentage.
				m_nTargetsComplete++;
				if( m_nTargetsComplete == m_nTargetSize )
				{
					m_aed.setProgress( 100 );
					m_aed.setActionTargetSuccessPercentange( Math.round(100*( ( 1.0f*m_nTargetSuccess )/m_nTargetSize) ) );
            			m_aed.setActionWasSuccessful( true );
					bDone = true;
			}
				else
				{	m_aed.setProgress( Math.round(100*( ( m_nTargetsComplete*1.0f )/m_nTargetSize) ) );
				m_aed.setActionTargetSuccessPercentange( Math.round(100*( ( 1.0f*m_nTargetSuccess )/m_nTargetSize) ) );
			}
			}

			if (event.getID() == 256 )
			{
				// Releases the waiting executeAction and stops further processing, without storing
				// or setting a result text.
				m_downloadJobs.V();
				this.isCancelled=true;
				return ;
			}
                        // Stored after every event except 256, including ids this listener does
                        // not otherwise handle.
                        m_aed.store();
			// The final release needs the counter at zero and all targets complete. The text
			// reports success only if every completion was a success.
			if ( m_downloadJobs.getCount() == 0 && bDone )
			{
				if ( m_nTargetsComplete == m_nTargetSuccess )
					m_aed.setActionResultText( "Software download action executed successfully" );
				else
					m_aed.setActionResultText( "Software download action executed with failure" );
				m_downloadJobs.V();
			}
			return;			
				
		}

    }
    
    /**
     * No undo is performed: it traces and defers to the base class.
     */
    public synchronized void rollbackAction( ActionExecutionDescriptor aed )
    throws ActionExecutionException
    {
        FirmwareUpdateServerComponent.trace( 8, "FirmwareDownloadActionServerCapability::rollbackAction() - " +
        "action does not utilize rollback, returning" );
        super.rollbackAction( aed );
    }
}
/* Local Variables: */
/* mode:java        */
/* c-basic-offset:4 */
/* End:             */
