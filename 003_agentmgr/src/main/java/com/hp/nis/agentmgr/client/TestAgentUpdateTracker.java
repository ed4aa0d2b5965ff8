package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.agentmgr.common.AgentUpdateTrackerIF;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This is a simple class that implements AgentUpdateTrackerIF and helps in -
 * 1. Test the remote interface progress tracking. 
 * 2. Implements a sample dummy class which can be copied and used for your own progress tracking purpose
 * Also it establishes a heirarchy by accepting the real tracker and invoking 
 * it's tracking methods <br>
 * Every call is traced and then passed on to the real tracker.<br>
 * 
 * 
 */
public class TestAgentUpdateTracker 
    extends    UnicastRemoteObject
    implements AgentUpdateTrackerIF {
    
    private Tracer      m_tracer;
    private AgentUpdateTrackerIF    m_tracker;
    private String[]    m_stages;
    
    /**
     * 
     * @param trc - Tracer.
     * @param tracker       -   The original tracker that this one supports
     * @exception RemoteException 
     */
    public TestAgentUpdateTracker(Tracer trc, AgentUpdateTrackerIF tracker) throws RemoteException{
        m_tracer = trc;
        // The tracer is used at once, so trc must not be null.
        m_tracer.trace1("Agent Update Tracker Created"); 
        // Every call is traced and then handed to this tracker; it must be set, or each method
        // fails after tracing.
        m_tracker = tracker;
    }
    
    public void setStages(java.lang.String[] stageNames) throws java.rmi.RemoteException{
        m_tracer.trace1("SetStages");
        // A null stageNames throws here, before anything is stored or passed on.
        for (int i = 0; i < stageNames.length; i++){
            m_tracer.trace1(i+" "+stageNames[i]);
        }
        // The array is kept only to name stages in later trace lines; the same array goes on to
        // the real tracker unchanged.
        m_stages = stageNames;
        m_tracker.setStages(stageNames);
    }
    
    /**
     * 
     * @param stageIndex - 0 based
     * @exception RemoteException
     */
    public void stageEnded(int stageIndex, ErrorCode err) throws RemoteException{
        // stageIndex must be within the array given to setStages; calling this before setStages,
        // or with an index out of range, throws before the real tracker is told.
        m_tracer.trace1("Stage ended: ["+stageIndex+ "] " +m_stages[stageIndex]+"------>"+err);
        m_tracker.stageEnded(stageIndex, err);
    }   
    
    
    public void stageStarted(int stageIndex) throws RemoteException{
        m_tracer.trace1("Stage started: ["+stageIndex+ "] " +m_stages[stageIndex]);
        m_tracker.stageStarted(stageIndex);
    }
    
    public void updateProgress(int stageIndex, java.lang.String textmsg, int percentComplete) throws java.rmi.RemoteException{
        // Like stageEnded, this needs setStages to have run first so the stage name can be looked
        // up.
        m_tracer.trace1("Stage "+m_stages[stageIndex]+" ["+stageIndex+"] " +textmsg+ " "+ percentComplete +"%");
        m_tracker.updateProgress(stageIndex, textmsg, percentComplete);
    }
    
    public void updateCompleted(ErrorCode err) throws RemoteException{
        // The error code is joined straight onto the text with no space.
        m_tracer.trace1("Update Completed"+err);        
        m_tracker.updateCompleted(err);
    }
       
}
