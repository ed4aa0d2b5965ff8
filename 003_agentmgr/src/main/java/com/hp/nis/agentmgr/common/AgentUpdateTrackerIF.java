package com.hp.nis.agentmgr.common;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Callback through which the agent manager server reports the progress of an agent software
 * update: the stage names first, then the start and end of each stage, progress inside a stage
 * and finally the outcome of the whole update.
 */
public interface AgentUpdateTrackerIF extends Remote
{
    void setStages(String[] stageNames) throws RemoteException;

    /** @param stageIndex 0 based index into the names given to setStages */
    void stageStarted(int stageIndex) throws RemoteException;

    void stageEnded(int stageIndex, ErrorCode err) throws RemoteException;

    /**
     * Progress belongs to the one stage; the server reports 100 once for each stage that succeeds.
     */
    void updateProgress(int stageIndex, String textmsg, int percentComplete) throws RemoteException;

    /**
     * Called once at the end, also when no stage ran because the agent was not connected.
     */
    void updateCompleted(ErrorCode err) throws RemoteException;

    /**
     * Outcome of an update stage or of the whole update. Code 1 is success; every other code is a
     * failure.
     */
    public static final class ErrorCode implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public static final ErrorCode SUCCESS = new ErrorCode(1, "Success");
        public static final ErrorCode FAILED = new ErrorCode(2, "Failed");
        public static final ErrorCode CONNECTION_LOST = new ErrorCode(3, "Connection lost");
        public static final ErrorCode AGENT_NOT_CONNECTED = new ErrorCode(4, "Agent not connected");

        private final int m_code;
        private final String m_text;

        public ErrorCode(int code, String text)
        {
            m_code = code;
            m_text = text;
        }

        public int toInt()
        {
            return m_code;
        }

        public boolean isSuccess()
        {
            // Only the code is compared, so any ErrorCode built with code 1 counts as success,
            // whatever its text.
            return m_code == SUCCESS.m_code;
        }

        @Override
        public boolean equals(Object o)
        {
            // Equality and hash follow the code alone, so instances that arrive by deserialization
            // still equal the constants.
            return (o instanceof ErrorCode) && ((ErrorCode) o).m_code == m_code;
        }

        @Override
        public int hashCode()
        {
            return m_code;
        }

        @Override
        public String toString()
        {
            return m_text + " (" + m_code + ")";
        }
    }
}
