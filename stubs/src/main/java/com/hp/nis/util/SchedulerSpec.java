// Stand-in for the host platform's class.
package com.hp.nis.util;

import java.util.Calendar;

/**
 * A schedule: never, once, daily (every n days), weekly (on chosen week days) or monthly (every
 * n months on the start's day), from a start time, until an end time or a number of occurrences.
 * Its spec string is "type;start;end;maxOccurrences;interval;weekDays;immediate;count".
 */
public class SchedulerSpec {
    public static final String NEVER = "NEVER";
    public static final String ONCE = "ONCE";
    public static final String DAILY = "DAILY";
    public static final String WEEKLY = "WEEKLY";
    public static final String MONTHLY = "MONTHLY";

    private static final int MAX_STEPS = 200000;

    private String m_type = NEVER;
    private long m_start;
    private long m_end = -1;
    private int m_maxOccurrences = -1;
    private int m_interval = 1;
    /** Week days, Sunday first. */
    private boolean[] m_days = new boolean[7];
    private boolean m_immediate;
    private int m_count;

    public SchedulerSpec() {
    }

    public SchedulerSpec(String spec) throws SchedulerSpecException {
        if (spec == null) {
            throw new SchedulerSpecException("no schedule spec");
        }
        String[] f = spec.split(";", -1);
        try {
            m_type = f[0].trim();
            if (!m_type.equals(NEVER) && !m_type.equals(ONCE) && !m_type.equals(DAILY)
                    && !m_type.equals(WEEKLY) && !m_type.equals(MONTHLY)) {
                throw new SchedulerSpecException("unknown schedule type in '" + spec + "'");
            }
            m_start = f.length > 1 && f[1].length() > 0 ? Long.parseLong(f[1]) : 0L;
            m_end = f.length > 2 && f[2].length() > 0 ? Long.parseLong(f[2]) : -1L;
            m_maxOccurrences = f.length > 3 && f[3].length() > 0 ? Integer.parseInt(f[3]) : -1;
            m_interval = f.length > 4 && f[4].length() > 0 ? Math.max(1, Integer.parseInt(f[4])) : 1;
            if (f.length > 5) {
                for (int i = 0; i < 7 && i < f[5].length(); i++) {
                    m_days[i] = f[5].charAt(i) == '1';
                }
            }
            m_immediate = f.length > 6 && Boolean.parseBoolean(f[6]);
            m_count = f.length > 7 && f[7].length() > 0 ? Integer.parseInt(f[7]) : 0;
        } catch (NumberFormatException e) {
            throw new SchedulerSpecException("bad number in schedule spec '" + spec + "'");
        }
    }

    private static SchedulerSpec make(String type, long start, boolean immediate, long end, int max, int interval) {
        SchedulerSpec s = new SchedulerSpec();
        s.m_type = type;
        s.m_start = start;
        s.m_immediate = immediate;
        s.m_end = end;
        s.m_maxOccurrences = max;
        s.m_interval = Math.max(1, interval);
        return s;
    }

    public static SchedulerSpec createNeverSchedulerSpec() throws SchedulerSpecException {
        return make(NEVER, 0L, false, -1L, -1, 1);
    }

    public static SchedulerSpec createOneTimeSchedulerSpec(long start, boolean immediate) throws SchedulerSpecException {
        return make(ONCE, start, immediate, -1L, 1, 1);
    }

    public static SchedulerSpec createDailySchedulerSpec(long start, boolean immediate, long end, int maxOccurrences,
            int everyDays, boolean weekDaysOnly) throws SchedulerSpecException {
        SchedulerSpec s = make(DAILY, start, immediate, end, maxOccurrences, everyDays);
        for (int i = 0; i < 7; i++) {
            s.m_days[i] = !weekDaysOnly || (i > 0 && i < 6);
        }
        return s;
    }

    public static SchedulerSpec createWeeklySchedulerSpec(long start, boolean immediate, long end, int maxOccurrences,
            boolean sun, boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat)
            throws SchedulerSpecException {
        SchedulerSpec s = make(WEEKLY, start, immediate, end, maxOccurrences, 1);
        s.m_days = new boolean[] { sun, mon, tue, wed, thu, fri, sat };
        return s;
    }

    public static SchedulerSpec createMonthlySchedulerSpec(long start, boolean immediate, long end, int maxOccurrences,
            int everyMonths, boolean lastDayOfMonth) throws SchedulerSpecException {
        return make(MONTHLY, start, immediate, end, maxOccurrences, everyMonths);
    }

    public String getSpecString() {
        StringBuilder days = new StringBuilder();
        for (boolean d : m_days) {
            days.append(d ? '1' : '0');
        }
        return m_type + ";" + m_start + ";" + m_end + ";" + m_maxOccurrences + ";" + m_interval + ";" + days
            + ";" + m_immediate + ";" + m_count;
    }

    public boolean isValid() {
        if (m_type.equals(NEVER)) {
            return true;
        }
        if (m_start <= 0 || (m_end > 0 && m_end < m_start)) {
            return false;
        }
        if (m_type.equals(WEEKLY) || m_type.equals(DAILY)) {
            for (boolean d : m_days) {
                if (d) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public String getType() { return m_type; }
    public long getStartDate() { return m_start; }
    public long getEndDate() { return m_end; }
    public int getMaxOccurences() { return m_maxOccurrences; }
    public int getReoccuredCount() { return m_count; }
    /** Days (daily) or months (monthly) between occurrences. */
    public int getInterval() { return m_interval; }
    /** Whether the week day (0 Sunday to 6 Saturday) is one of the schedule's days. */
    public boolean isWeekDay(int day) { return day >= 0 && day < 7 && m_days[day]; }

    /** The next occurrence from now on, or -1 when there is none. */
    public long getNextReoccurenceDate() {
        return getNextReoccurenceDate(System.currentTimeMillis() - 1);
    }

    /** The first occurrence after the given time, or -1 when there is none. */
    public long getNextReoccurenceDate(long after) {
        if (m_type.equals(NEVER) || !isValid()) {
            return -1L;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(m_start);
        int n = 0;
        for (int step = 0; step < MAX_STEPS; step++) {
            long t = c.getTimeInMillis();
            if (m_end > 0 && t > m_end) {
                return -1L;
            }
            boolean occurs = m_type.equals(ONCE) || m_type.equals(MONTHLY)
                || m_days[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
            if (occurs) {
                n++;
                if (m_maxOccurrences > 0 && n > m_maxOccurrences) {
                    return -1L;
                }
                if (t > after) {
                    return t;
                }
            }
            if (m_type.equals(ONCE)) {
                return -1L;
            } else if (m_type.equals(MONTHLY)) {
                c.add(Calendar.MONTH, m_interval);
            } else if (m_type.equals(DAILY) && m_interval > 1) {
                c.add(Calendar.DAY_OF_MONTH, m_interval);
            } else {
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return -1L;
    }

    public String toString() {
        return getSpecString();
    }
}
