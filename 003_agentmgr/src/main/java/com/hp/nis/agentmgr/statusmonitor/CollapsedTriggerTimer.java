package com.hp.nis.agentmgr.statusmonitor;

import com.hp.jcore.util.MultiTimer;
import com.hp.jcore.util.TimerListener;

import java.util.EventObject;

//
// This is a timer class that collapses several
// inputs into a single output based on a timer.
//
public abstract class CollapsedTriggerTimer
 implements TimerListener
{

    public CollapsedTriggerTimer(long intervalPeriod, int maxDelays)
    {
	m_period = intervalPeriod;
	m_maxDelays = maxDelays;
    }

    // This is called only when m_timer is running
    public synchronized void timerFired(EventObject event)
    {
	// Exactly one request since the last run: act on the next tick.
	if (m_requestCount == 1)
	{
	    fireEval();
	}
	else
	if (m_requestCount == 0)
	{
	    // No new requests and none pending: stop the timer so it does not keep firing while idle;
	    // evaluate() recreates it.
	    if (m_delayCount == 0)
	    {
		if (m_timer != null)
		{
	    	    m_timer.stop();
	    	    m_timer = null;
		}
	    }
	    else
	    fireEval();
	}
	else
	if (m_delayCount == m_maxDelays)
	{
	    fireEval();
	}
	else
	{
	    ++m_delayCount;
	}
    }

    // something interesting happened
    public synchronized void evaluate()
    {
	// Lazily starts the timer; both methods are synchronized so a tick cannot null m_timer between
	// this check and the increment.
	if (m_timer == null)
	    m_timer = new MultiTimer(m_period, this);
	++m_requestCount;
    }


    public abstract void executeAction();

    private int m_maxDelays = 3;
    private long m_period;
    private MultiTimer m_timer = null;
    private volatile int m_requestCount = 0;
    private volatile int m_delayCount = 0;

/*
 	m_delayCount:	number of timer periods the action has been delayed
		since the last execution
	m_requestCount:  number of times we have been notified to reevaluate
		since the last execution
*/
    private void fireEval()
    {
	// Counters are reset before running the action so requests arriving during it count toward the
	// next run.
	m_requestCount = 0;
	m_delayCount = 0;
	executeAction();
    }
}
