package com.hp.nis.agentmgr.common;

import java.io.Serializable;

/**
 * Payload of the "AgentMgr" events sent while subnets move to another agent: id 1 carries the
 * outcome for one device (or, when completed, the end of the move), id 16 the progress.
 */
public class MoveSubnetsResults implements Serializable
{
    private static final long serialVersionUID = 1L;

    private boolean m_completed;
    /**
     * -1 until a progress report sets it; per-device results keep -1 and an empty progress text.
     */
    private int m_progress = -1;
    private String m_prgString = "";
    private String m_devIp = "";
    private String m_addAuthMgrResult = "";
    private String m_removeAuthMgrResult = "";
    private String m_addTrapRecvrResult = "";
    private String m_removedTrapRecvrResult = "";

    /** The outcome for one device. */
    public MoveSubnetsResults(String devIp, String addAuthMgr, String removeAuthMgr,
                              String addTrapRecvr, String removeTrapRecvr)
    {
        // Result strings are kept as given; the server passes "" for a change that was not asked
        // for.
        m_devIp = devIp;
        m_addAuthMgrResult = addAuthMgr;
        m_removeAuthMgrResult = removeAuthMgr;
        m_addTrapRecvrResult = addTrapRecvr;
        m_removedTrapRecvrResult = removeTrapRecvr;
    }

    /** A progress report; progress -1 means only the text changed. */
    public static MoveSubnetsResults progress(int progress, String text)
    {
        MoveSubnetsResults r = new MoveSubnetsResults("", "", "", "", "");
        r.m_progress = progress;
        r.m_prgString = text;
        return r;
    }

    /** The end of the move. */
    public static MoveSubnetsResults completed()
    {
        // The end reports 100 with empty text; only the completed flag tells it from a progress
        // report at 100.
        MoveSubnetsResults r = progress(100, "");
        r.m_completed = true;
        return r;
    }

    public boolean isCompleted() { return m_completed; }
    public int getProgress() { return m_progress; }
    public String getPrgString() { return m_prgString; }
    public String getDevIp() { return m_devIp; }
    public String getAddAuthMgrResult() { return m_addAuthMgrResult; }
    public String getRemoveAuthMgrResult() { return m_removeAuthMgrResult; }
    public String getAddTrapRecvrResult() { return m_addTrapRecvrResult; }
    public String getRemovedTrapRecvrResult() { return m_removedTrapRecvrResult; }
}
