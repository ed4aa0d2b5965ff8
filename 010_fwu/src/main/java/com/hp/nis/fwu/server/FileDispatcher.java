/*
 * Sends one package file from ./data/download to one agent over the Tornado message transport,
 * then asks the agent by a FirmwareUpdate message to process it. run() waits on the shared
 * MtxEvent and probes the agent with isFilePresentOnAgent. Only when the probe reports false does
 * it call TransferFile, and a failed transfer is reported with a code 12 message. TransferFile
 * pushes the file through the CoreServerComponent file-transfer interface and, on success, posts a
 * code 1 message carrying an extract flag. TransferFileIndexFile instead sends the file's bytes
 * inline in a code 8 message.
 */
package com.hp.nis.fwu.server;

import com.hp.jcore.util.MtxEvent;
import com.hp.nis.coreserver.common.FileTransferIF;
import com.hp.nis.coreserver.common.FileTransferPayload;
import com.hp.nis.doloader.TimeoutCalculator;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.TornadoXportException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Transfers a package file to an agent and asks the agent to process it.
 */
public class FileDispatcher implements Runnable 
{
	/**
	 * Name relative to ./data/download; it is both the local file that is read and the name sent
	 * in every payload.
	 */
	private String m_PackageFile;
	/**
	 * Tornado address of the single target agent; the probe, the file transfer and every message
	 * go to it.
	 */
	private long m_AgentAddress;
	private String m_ScheduleName;
	/**
	 * run() blocks in waitForSignal() on this before any work, so whoever shares the MtxEvent
	 * decides when the transfer starts. Only the three-argument constructor assigns it.
	 */
	private MtxEvent  m_mtx = null;
	private boolean m_IsIndexFile = false;


	public FileDispatcher(String PackageFile, long AgentAddress, MtxEvent mtx) 
    {
        m_PackageFile 	= PackageFile;
        m_AgentAddress  = AgentAddress;
        m_ScheduleName = "not used";
        m_mtx = mtx;
	m_IsIndexFile = false;      
	
    }

	/**
	*This constructor is used only for the index file
	*/
	public FileDispatcher(String PackageFile, long AgentAddress){
        m_PackageFile 	= PackageFile;
        m_AgentAddress  = AgentAddress;
        m_ScheduleName = "not used";
	    m_IsIndexFile = true;
	}


	/**
	 * Every failure, including one raised by the wait, is traced at level 7 and swallowed, so the
	 * thread simply ends.
	 */
	public void run() 
    {
    	try
    	{
    		FirmwareUpdateServerComponent.trace( 7 , " Transfering File : " + m_PackageFile + " To Agent : " 
					+ m_AgentAddress );
			m_mtx.waitForSignal();

    		// A probe that fails, times out or gets ReplyError yields false, so the transfer is
    		// still attempted.
    		if ( isFilePresentOnAgent( m_AgentAddress, m_PackageFile ) == false )
    		{
    			if ( !TransferFile() )
			{
					// Failure report: slot 0 is false and slot 1 the package name, sent as
					// FirmwareUpdate code 12.
					Object[] payload = new Object[2];
								
					payload[0] = new Boolean( false  );
			        payload[1] = m_PackageFile;
							
			        DispatcherIF dispatcher1 = FirmwareUpdateServerComponent.getDispatcher( );
					Msg msg = new Msg( new DAddr(  0L ) , 
										new DAddr( m_AgentAddress ), 
										"FirmwareUpdate" , 
										12L, payload );
			
					dispatcher1.postMsg( msg );
			}
    		}    
	 	else
	 	{
	 		FirmwareUpdateServerComponent.trace( 7 , "File Exists on Agent : " + m_AgentAddress );
	 	}
		
    	}
    	catch(Exception e )
    	{
    		FirmwareUpdateServerComponent.trace( 7 , " Exception : " + e  );
    	}
	}

    /**
     * Returns true only when the reply's error code is 0 and posting the follow-up raises nothing.
     * Every exception is caught, traced and turned into false.
     */
    public boolean TransferFile()	
    {
    	
    	File zip_file = null;
    	boolean status = true;
    	
    	{
    		try
    		{
    			zip_file = new File( "./data/download/"  + m_PackageFile );
    			// File.length() gives 0 for a missing file, which makes the extract flag true;
    			// size is used only for that flag.
    			long size = zip_file.length();
    			FileTransferPayload filePayload = new FileTransferPayload( "./data/download/", 
												"../data/download", 
												m_PackageFile );
    			FileTransferIF fTif = (FileTransferIF)FirmwareUpdateServerComponent.getMgr().getInterface( 
											"CoreServerComponent");
				
				// With a value of 30 the comparison below allows up to 31457280 bytes, so a
				// 31457281-byte file is flagged false.
				int fileSize = FirmwareUpdateServerComponent.getfileSize();
								
				
				try 
    				{
    				// Synchronous call; a non-zero error code in the reply marks failure without
    				// throwing.
    				FileTransferPayload responsePayload = fTif.sendFileToAgent( m_AgentAddress, filePayload); 
    				if ( responsePayload.getErrorCode() == 0)
    				{
							// Was Successful
							FirmwareUpdateServerComponent.trace( 7 , " File Transfered Successfully " + responsePayload.toString() );
							DispatcherIF dispatcher = FirmwareUpdateServerComponent.getDispatcher( );
							Object[] payload = new Object[2];
				
                    	    FirmwareUpdateServerComponent.trace( 7 , " MAximum file size to be extracted" + fileSize );
							
                            // fileSize is the largest size in megabytes that the agent
                            // is asked to extract
							if ( size > ( fileSize * 1024 * 1024 ) )
								payload[0] = new Boolean( false );
							else              
								payload[0] = new Boolean( true );
							payload[1] = m_PackageFile;
								
							// Code 1 asks the agent to process the delivered file; slot 0 says
							// whether to extract it.
							Msg msg = new Msg( new DAddr(  0L ), new DAddr(m_AgentAddress), "FirmwareUpdate" , 1L, payload );
							dispatcher.postMsg( msg );
					}
					else
					{
						FirmwareUpdateServerComponent.trace( 7 , " Could not  Transfer File Successfully " + responsePayload.toString() );
						status = false;
					}
    				}
    				catch(Exception e )
    				{
    					FirmwareUpdateServerComponent.trace( 7 , " Exception : " + e  );
    					status = false;
    				}
			}
			catch( Exception e )
			{
				FirmwareUpdateServerComponent.trace ( 7, "Exception occured : " + e );
				status = false;
			}
    	    
    	 }
		return status;
    }
    
    
    /**
     * Reads the whole file into one array sized by File.length() and posts it with the name as
     * FirmwareUpdate code 8. Failures, including running out of memory on a large file, are only
     * traced, and the caller gets no result.
     */
    public void TransferFileIndexFile()
    {
    	File index_file = null;
	try
	{
	    String indexFile= m_PackageFile ; 
	    index_file = new File( "./data/download/" + indexFile);  
	    long size = index_file.length();
	    DispatcherIF dispatcher = FirmwareUpdateServerComponent.getDispatcher();
	    FileInputStream indexFileStream = new FileInputStream( index_file);
	    DataInputStream indexDataInputStream = new DataInputStream( indexFileStream );
	    byte fileData[] = new byte[ (int) size];
	    indexDataInputStream.readFully( fileData );
	    Object[] payload = new Object[2];
	    payload[0] = indexFile;
	    payload[1] = fileData;
	    Msg msg = new Msg( new DAddr(  0L ), new DAddr(m_AgentAddress), "FirmwareUpdate" , 
		8L , payload );
	    dispatcher.postMsg( msg );
	    indexDataInputStream.close();
	    indexFileStream.close();
	}
	catch( OutOfMemoryError  out)
	{
	    FirmwareUpdateServerComponent.trace ( 7, "Exception occured : "  + out);
	}
	
	catch( Exception e )
	{
	    FirmwareUpdateServerComponent.trace ( 7, "Exception occured : "  + e);
	}
    }
    
    
    /**
     * Sends a FirmwareUpdate code 5 request naming the file and waits up to a per-agent timeout.
     * Returns false on a ReplyError reply, on any exception, and when the agent answers false.
     */
    public boolean isFilePresentOnAgent(long lAddress, String strZipFile)
    	{
		boolean bStatus = false;
    	try
        {
            FirmwareUpdateServerComponent.trace(7,"FileDispatcher : File Existence Check : " + strZipFile );
            DispatcherIF dispatcher = FirmwareUpdateServerComponent.getDispatcher();
            Object[] payload = new Object[1];
            payload[0] = strZipFile;
            Msg msg = new Msg( new DAddr(  0L ), 
            					new DAddr(lAddress), 
            					"FirmwareUpdate" , 5L,
            					payload );
            long response_timeout = TimeoutCalculator.getAgentResponseTimeout(lAddress);
            FirmwareUpdateServerComponent.trace(8,"fwuServerImpl:: isFilePresentOnAgent FileDispatcher "+
            		" : AgentID : " + lAddress +
            		" Timeout : " + response_timeout); 
            Msg respMsg = dispatcher.postAndWait( msg, response_timeout);

            if(!respMsg.getCategory().equals( "ReplyError" ))
            	{
            	 // If getResponse throws for a remote error, the catch below leaves the result
            	 // false.
            	 Boolean Status = (Boolean)getResponse( respMsg );
            		bStatus = Status.booleanValue();
            	}
        }
        catch( Exception e )
        {
            FirmwareUpdateServerComponent.trace( 5, "FileDispatcher Error in getting  status : " + e );
        }
        return bStatus;
    }
    
    /**
     * Reply payload layout: slot 0 is the result, slot 1 an Integer error code, slot 2 a Throwable
     * or null. It throws only when the code is non-zero and a cause is present; a non-zero code
     * with no cause still returns slot 0.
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
    
}


/* Local Variables: */
/* mode:java        */
/* c-basic-offset:4 */
/* End:             */
