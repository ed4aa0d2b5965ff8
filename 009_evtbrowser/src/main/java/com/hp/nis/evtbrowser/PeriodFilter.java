package com.hp.nis.evtbrowser;

import java.util.Date;

/**
* Filtre class designed to trigger an event only if a certain number of
* occurances takes place within a set amount of time. For example, if you
* only want to know/perform something when a systems has gone down 3 times
* within 60 minutes, this is the class to use.
*
* <p>
*
* It works by checking to see the timestamp of the nth prior time that this
* filre was evaluating and checks whether the time elapsed since it is within
* the allocated time period set by the user. An example may help:
*
* <pre>
* Setup:
*
*    Period: 60
*    Metric: minutes
*    Max Times: 4
*
*    So you want to know when something has happened four times in the past
*    hour.
*
* Progression:
*
*    3:00 - event occurs, since four occurances have not occurred yet no
*               triggering occurs
*    3:15 - event occurs, since four occurances have not occurred yet no
*               triggering occurs
*    3:25 - event occurs, since four occurances have not occurred yet no
*               triggering occurs
*    3:45 - event occurs, the last four occurances took place within 60
*               minutes, filter triggers
* </pre>
*/

public class PeriodFilter extends CountFilter
{
  /**
   * Separator between the count field and the millisecond field in the details string, e.g.
   * "4:3600000".
   */
  protected static final String TOKEN = ":";

  /**
   * Positions of the two fields in the array that splitting the details string on TOKEN gives.
   */
  protected static final int NUM_TIMES_INDEX = 0;
  protected static final int MILLISEC_INDEX = 1;

  // metrics
  public static final String MS_METRIC = "ms";
  public static final String SEC_METRIC = "sec";
  public static final String MIN_METRIC = "min";
  public static final String HR_METRIC = "hr";
  public static final String DAY_METRIC = "day";
  /**
   * Integer codes follow the order ms, sec, min, hr, day; the conversion switches depend on these
   * values.
   */
  public static final int MS_METRIC_INT = 0;
  public static final int SEC_METRIC_INT = 1;
  public static final int MIN_METRIC_INT = 2;
  public static final int HR_METRIC_INT = 3;
  public static final int DAY_METRIC_INT = 4;

  /**
   * Marks a start or last time that has not been set yet. The shown code only assigns it and never
   * reads it back.
   */
  private static final long NOT_STARTED = -1;

  protected long m_period;            // time period to trigger within
  protected long m_milliPeriod;       // time period in millisec
  protected long m_startTime;         // beginning of period
  protected long m_lastTime;          // end of period (could be shifted forward)
  protected int m_metric;             // def: milli sec

  private long[] m_arrivalTimes;            // arrival times
  private int m_size;                       // size of the time storer


  /**
   * Index of the oldest stored arrival time. The buffer is empty when it equals m_cur.
   */
  private int m_head;
  /**
   * Next slot to write. One slot always stays unused, so the buffer holds at most m_size - 1
   * times.
   */
  private int m_cur;   


  /**
  * creates an uninitialized time filter.
  */
  public PeriodFilter()
  {
    super();
  }
  
    
  /**
  * creates a time filter that checks to see whether an event occurs
  * maxNumTimes within period milli-seconds.
  *
  * @param name meaningful name of this filter
  * @param op logical operator opIntToString(op) will extract it
  * @param period checks to see if this event occurs
  *    maxNumTimes within period milli-seconds
  * @param maxNumTimes number of times this event must occur 
  */
  public PeriodFilter(String name, int op, long period, int maxNumTimes)
  {
    super(name, op, maxNumTimes);
    m_startTime = NOT_STARTED;
    m_lastTime = NOT_STARTED;
    
    m_metric = MS_METRIC_INT;

    m_period = period;
    m_milliPeriod = m_period;

    // +1 so that when we can be the max all the times and still not
    // overwrite the first one updated. imagine a normal array where the last
    // elt is the max numTimes we want to store.

    //                   vvvv we want to go from here
    //     0     1     2     3     4     5     6     7     8
    // |-----|-----|-----|-----|-----|-----|-----|-----|-----|
    //                   ^^^^ and back up to here
    // 
    // we start on the second head going forward. but as we cycle the head is
    // one less than the beginning
    //
    // lack of the +1 will give this (remember it's constantly updating)
    //
    //     0     1     2     3     4     5     6     7     8
    // |-----|-----|-----|-----|-----|-----|-----|-----|-----|
    //                         ^--------- i'm back here again and to get back
    //                                    i'll lose the first time
    //
    // 
    // now if we add +1 to the element (could do it separate and use numTimes as the
    // array size but too OCD for that. ):

    m_size = maxNumTimes + 1;
    // Head and cursor both start at zero, which makes the buffer empty.
    m_cur = 0;
    m_head = 0;
    m_arrivalTimes = new long[m_size];
  }

  /**
  * creates a time filter that checks to see whether an event occurs
  * maxNumTimes within period (given in metric units).
  *
  * @param name meaningful name of this filter
  * @param op logical operator opIntToString(op) will extract it
  * @param period length of the period in metric units
  * @param metric millisec(0), sec(1), minute(2), hour(3), or day(4)
  * @param maxNumTimes number of times this event must occur 
  */
  public PeriodFilter(String name, int op, long period, int metric,
      int maxNumTimes)
  {
    super(name, op, maxNumTimes);
    m_startTime = NOT_STARTED;
    m_lastTime = NOT_STARTED;
    
    m_metric = metric;

    m_period = period;
    // For example, 60 with MIN_METRIC_INT gives 60 * 1000 * 60 = 3600000 ms.
    m_milliPeriod = metricToMilliSec(period, metric);
    
    // One extra slot keeps full and empty apart: full means (cur + 1) % size == head, and empty
    // means cur == head.
    m_size = maxNumTimes + 1;
    m_cur = 0;
    m_head = 0;
    m_arrivalTimes = new long[m_size];
  }
  
  /**
   * Unknown codes fall back to "ms".
   */
  public static String metricIntToString(int metric)
  {
    String s = MS_METRIC;

    switch(metric)
    {
      case SEC_METRIC_INT:
        s = SEC_METRIC;
        break;
      case MIN_METRIC_INT:
        s = MIN_METRIC;
        break;
      case HR_METRIC_INT:
        s = HR_METRIC;
        break;
      case DAY_METRIC_INT:
        s = DAY_METRIC;
        break;
    }
    
    return s;
  }
  
  /**
   * Any string that is not recognised, including a differently cased one, maps to MS_METRIC_INT. A
   * null argument throws NullPointerException.
   */
  public static int metricStringToInt(String metric)
  {
    int metricI = MS_METRIC_INT;

    if (metric.equals(SEC_METRIC))
    {
      metricI = SEC_METRIC_INT;
    }
    else if (metric.equals(MIN_METRIC))
    {
      metricI = MIN_METRIC_INT;
    }
    else if (metric.equals(HR_METRIC))
    {
      metricI = HR_METRIC_INT;
    }
    else if (metric.equals(DAY_METRIC))
    {
      metricI = DAY_METRIC_INT;
    }
    
    return metricI;
  }
  
  /**
   * This is long arithmetic and can overflow when the period is very large. An unknown metric
   * leaves the value unchanged, as milliseconds.
   */
  public static long metricToMilliSec(long period, int metric)
  {
    long val = period;

    switch(metric)
    {
      case SEC_METRIC_INT:
        val = period * 1000;
        break;
      case MIN_METRIC_INT:
        val = period * 1000 * 60;
        break;
      case HR_METRIC_INT:
        val = period * 1000 * 60 * 60;
        break;
      case DAY_METRIC_INT:
        val = period * 1000 * 60 * 60 * 24;
        break;
    }
    
    return val;
  }
  
  /**
   * Integer division truncates, so 90000 ms in MIN_METRIC_INT gives 1, not 1.5.
   */
  public static long milliSecToMetric(long period, int metric)
  {
    long val = period;

    switch(metric)
    {
      case SEC_METRIC_INT:
        val = period / 1000;
        break;
      case MIN_METRIC_INT:
        val = period / 1000 / 60;
        break;
      case HR_METRIC_INT:
        val = period / 1000 / 60 / 60;
        break;
      case DAY_METRIC_INT:
        val = period / 1000 / 60 / 60 / 24;
        break;
    }
    
    return val;
  }
  
  /**
   * Records the current wall-clock time on every call; the target is not used. The result is true
   * only when the buffer is full and the oldest to newest span fits in the period.
   */
  @Override
  public boolean evaluate(Object target)
  {
    boolean retVal = false;
    
    // Adding before the check means the current event counts toward the total.
    add(new Date().getTime());

    if (isFull())
    {
      if (withinPeriod())
      {
        retVal = true;
      }
    }

    return retVal;
  }

  /**
  * checks to see whether the last numTimes is within the time period allocated
  */
  private boolean withinPeriod()
  {
        // compares the most recently added arrival time (index kept in
        // m_criteria) with the oldest one still stored
    return (m_arrivalTimes[((Integer)m_criteria).intValue()] - m_arrivalTimes[m_head] <=
                m_milliPeriod);
  }

  /**
  * adds the time time into the circular array
  */
  private void add(long time)
  {

    // When the buffer is full, the oldest time is dropped first so the new time does not overwrite
    // a live slot.
    if (isFull())
    {
      delete();
    }

    // m_criteria is set to this slot so that withinPeriod can find the newest time.
    m_arrivalTimes[m_cur] = time;
    
    // criteria is the last one added to the array
    // i do this before cur is incremented cause i need to know the last
    // one added. we'll start on 0 then the if it's full it'll delete and
    // the array's time start with the new head so the oldest will be at 1
    // and if it's this loop will continue :). if it's not, since cur hasn't
    // been incremented we're okay.)
    
    m_criteria = new Integer(m_cur);
                                  
    m_cur = (m_cur + 1) % m_size;                  

  }

  /**
  * deletes the first time from the array
  */
  private void delete()
  {
    if (!isEmpty())
    {
      m_head = (m_head + 1) % m_size;
    }
  }

  /**
  * checks if the array is empty
  *
  * @return true if array is empty, false otherwise
  */
  private boolean isEmpty()
  {
    return (m_cur == m_head);
  }

  /**
  * checks if the array is full
  *
  * @return true if array is full, false otherwise
  */
  private boolean isFull()
  {
    // Full when advancing the cursor once more would hit the head. With maxNumTimes 4 and m_size
    // 5, this happens after 4 times are stored.
    return (((m_cur + 1) % m_size) == m_head);
  }

  /**
  * returns the arrival time stored at the current write position.
  */
  public long getLastTime()
  {
    // This reads the next write slot, not the most recently added time. That slot holds either 0
    // or an old overwritten time.
    return m_arrivalTimes[m_cur];
  }

  /**
  * time period of this filter.
  */
  public long getPeriod()
  {
    return m_period;
  }

  /**
  * beginning of time period this filter checks for.
  *
  * @return beginning of time
  */
  public long getStartTime()
  {
    return m_arrivalTimes[m_head];
  }

  /**
  * metric
  *
  * @return metric
  */
  public int getMetric()
  {
    return m_metric;
  }

  public String getCriteriaString()
  {
    return createDetailsString();
  }

  /**
  * should only be called once
  * <br><br>
  */
  @Override
  public Object createCriteriaFromString(String s)
  {
    // The parsed millisecond value goes into both m_period and m_milliPeriod, so m_period is now
    // in ms and m_metric is set to match.
    m_milliPeriod = m_period = getMilliSec(s);
    m_metric = MS_METRIC_INT;
    m_size = getNumTimes(s) + 1;
    m_cur = 0;
    m_head = 0;
    m_arrivalTimes = new long[m_size];
    m_criteria = new Integer(getNumTimes(s));
    return new Integer(getNumTimes(s));
  }

  /**
  * creates detailed string based on data. output is formatted in the
  * following fashion. it is separated by colon which maps to an array.
  *
  * 0: num times
  * 1: milli sec
  *
  * @return detailed string data
  */
  protected String createDetailsString()
  {
    // For example, 4 times over 60 min gives "4:3600000".
    int i = getMaxNumTimes();
    long l = PeriodFilter.metricToMilliSec(getPeriod(), getMetric());
    return Integer.toString(i) + TOKEN + Long.toString(l);
  }

  /**
  * gets number of times to occur within period
  *
  * @param details details string must be the appropriate format
  * <br>(see createDetailsString)
  *
  * @return number of times the event occurs
  */
  protected int getNumTimes(String details)
  {
    // Throws ArrayIndexOutOfBoundsException or NumberFormatException when the string is not in the
    // "count:ms" form.
    String[] s = details.split(TOKEN);
    return Integer.valueOf(s[NUM_TIMES_INDEX]).intValue();
  }

  /**
  * gets milli sec time interval this filter monitors
  *
  * @param details details string must be the appropriate format
  * <br>(see createDetailsString)
  *
  * @return milli seconds
  */
  protected long getMilliSec(String details)
  {
    String[] s = details.split(TOKEN);
    return Long.valueOf(s[MILLISEC_INDEX]).longValue();
  }
}
