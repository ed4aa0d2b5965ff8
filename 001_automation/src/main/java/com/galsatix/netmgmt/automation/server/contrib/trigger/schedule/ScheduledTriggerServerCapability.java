package com.galsatix.netmgmt.automation.server.contrib.trigger.schedule;

import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.contrib.trigger.BaseTriggerServerCapability;
import com.galsatix.netmgmt.automation.util.Log;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The "Schedule Driven Alert" trigger: fires each alert of this type at the occurrences of its
 * schedule (SCHEDULE_DB/SCHEDULE_SPEC) while a policy using it is enabled. Occurrences that
 * passed before the alert was first seen (or before its schedule last changed) do not fire.
 */
public class ScheduledTriggerServerCapability extends BaseTriggerServerCapability {

    public static final int TYPE_UID = 100;
    public static final String TYPE_NAME = "Policy Manager: Schedule Driven Alert";
    public static final String PROPERTY_KEY = "SCHEDULE_DB";
    public static final String SPEC_KEY = "SCHEDULE_SPEC";

    /** How often the schedules are looked at, in milliseconds. */
    private static final long CHECK_PERIOD_MS = 1000L;

    /** Per alert dbid: the spec string last seen and the time from which occurrences count. */
    private final Map<Long, String> m_specs = new ConcurrentHashMap<Long, String>();
    private final Map<Long, Long> m_since = new ConcurrentHashMap<Long, Long>();

    private ScheduledExecutorService m_timer;

    public String getTypeName() {
        return TYPE_NAME;
    }

    public int getTypeUid() {
        return TYPE_UID;
    }

    public String getContributorComponentName() {
        return "Policy Manager";
    }

    public synchronized void start(AutomationServer server) {
        super.start(server);
        // A second start keeps the existing timer instead of scheduling checks twice.
        if (m_timer == null) {
            // A single daemon thread: checks never overlap and the timer does not keep the JVM
            // alive.
            m_timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "PolicySchedule");
                t.setDaemon(true);
                return t;
            });
            m_timer.scheduleWithFixedDelay(() -> {
                try {
                    checkSchedules(System.currentTimeMillis());
                } catch (RuntimeException e) {
                    Log.printStackTrace("ScheduledTriggerServerCapability::checkSchedules()", e);
                }
            }, CHECK_PERIOD_MS, CHECK_PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void stop() {
        if (m_timer != null) {
            // Interrupts a running check; clearing the field lets a later start create a new
            // timer.
            m_timer.shutdownNow();
            m_timer = null;
        }
        super.stop();
    }

    /** Fires the alerts with an occurrence due by the given time; returns how many fired. */
    public int checkSchedules(long now) {
        AutomationServer server = getServer();
        if (server == null) {
            return 0;
        }
        int fired = 0;
        for (TriggerConfiguration tc : getTriggerConfigurations()) {
            Long id = tc.getDbid().longValue();
            String specStr = tc.getProperty(PROPERTY_KEY, SPEC_KEY);
            // A blank spec or no enabled policy forgets the alert, so occurrences while disabled
            // never fire and counting restarts when it comes back.
            if (specStr == null || specStr.trim().length() == 0 || server.getEnabledAutomationsWith(tc).isEmpty()) {
                m_specs.remove(id);
                m_since.remove(id);
                continue;
            }
            // A new or changed spec starts counting from now and skips this round, so its first
            // firing is at a later check.
            if (!specStr.equals(m_specs.get(id))) {
                m_specs.put(id, specStr);
                m_since.put(id, now);
                continue;
            }
            SchedulerSpec spec;
            try {
                spec = new SchedulerSpec(specStr);
            } catch (SchedulerSpecException e) {
                // An unparsable spec keeps its state and is retried each check; editing it resets
                // the start time.
                continue;
            }
            if (!spec.isValid()) {
                continue;
            }
            long since = m_since.get(id);
            // Example: since 10:00:00, next occurrence 10:05; the first check at or after 10:05
            // fires once and moves since to that check, so several missed occurrences fire only
            // once. A non-positive due never fires.
            long due = spec.getNextReoccurenceDate(since);
            if (due > 0 && due <= now) {
                m_since.put(id, now);
                AutomationTriggerEvent ate = new AutomationTriggerEvent();
                ate.setEventDateTime(due);
                ate.setTriggerResultDetails("Scheduled occurrence of " + new Date(due));
                fire(tc, ate);
                // Counted whatever fire returns.
                fired++;
            }
        }
        return fired;
    }
}
