/*
 * Static helpers that convert OIDs between dotted and underscored forms through two aging caches.
 * They also send ignore and throttle requests to the event server off the calling thread. ignore
 * and throttle hand their inputs to a shared pool of two daemon threads, where each task turns
 * every input into an action info and posts them all in one server event. The caches and the pool
 * are created lazily on first use.
 */
package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.EventList;

import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.AgingHashtable;
import com.hp.nis.eventmgr.server.common.EventActionInfo;
import com.hp.nis.eventmgr.server.common.ThrottleEventActionInfo;
import com.hp.nis.model.events.NetworkEvent;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventActions
{
   /**
    * Cache entry lifetime in milliseconds: 3,600,000 ms is one hour, so this is ten hours.
    */
   private static int DEFAULT_TIME_OUT = 3600000 * 10;
   private static int MAX_THREADS = 2;
   private static int id = 0;

   private static AgingHashtable stringCache;
   private static AgingHashtable reverseCache;
   private static ExecutorService threadPool;

    public static synchronized String getOIDKey(String oid) 
    {
        final Map<String, String> m = getStringCache();
        String s = m.get(oid);

        if (s == null) 
        {
            final String temp = oid.replace(".", "_");
            // cache for reuse
            m.put(oid, temp); 
            s = temp;
        }

        return s;
    }

    /**
     * Inverse of getOIDKey, with its own cache: underscores become dots, so "1_3_6" becomes
     * "1.3.6".
     */
    public static synchronized String getReverseOIDKey(String reverseOid) 
    {
        final Map<String, String> m = getReverseStringCache();
        String s = m.get(reverseOid);

        if (s == null) 
        {
            final String temp = reverseOid.replace("_", ".");
            // cache for reuse
            m.put(reverseOid, temp); 
            s = temp;
        }

        return s;
    }

    public static void ignoreFromSources(final EventList<NetworkEvent> events) 
    {
    }

    public static void ignoreFromAllDevicesByEvent(final EventList<NetworkEvent> events)
    {
    }

    public static void doNotIgnore(final EventList<NetworkEvent> events) {
    }

    public static void ignoreFromAllDevicesByID(final Collection<String> ids)
    {
    }

    /**
     * Returns at once; the requests are built and posted on a pool thread, so failures there do
     * not reach the caller.
     */
    public static void ignore(final Collection<IgnoreEventInfo> info) 
    {
        // Use a separate thread to do all the work
        getThreadPool().submit(new IgnoreRunnable(info));
    }
    
    public static void throttle(final Collection<ThrottleEventInfo> info)
    {
       // Uses the same pool and pattern as ignore, but posts a throttle event instead.
       getThreadPool().submit(new ThrottleRunnable(info));
    }

    private static ExecutorService getThreadPool() 
    {
        if (threadPool == null) 
        {
            // The two threads are daemons, so pending tasks do not keep the application from
            // exiting; ignore and throttle work share them.
            threadPool = Executors.newFixedThreadPool(MAX_THREADS, new ThreadFactory() 
            {
                public Thread newThread(Runnable r) 
                {
                    final Thread t = new Thread(r);
                    t.setDaemon(true);
                    t.setName(generateThreadName());
                    return t;
                }
            });
        }

        return threadPool;
    }

    private static Map<String, String> getStringCache() 
    {
        if (stringCache == null) 
        {
            stringCache = new AgingHashtable(DEFAULT_TIME_OUT);
        }

        return stringCache;
    }

    private static Map<String, String> getReverseStringCache() 
    {
        if (reverseCache == null) 
        {
            reverseCache = new AgingHashtable(DEFAULT_TIME_OUT);
        }

        return reverseCache;
    }

    private static synchronized String generateThreadName() 
    {
        // Names run IgnoreEventActionThread0, IgnoreEventActionThread1, and so on, for throttle
        // work as well.
        return "IgnoreEventActionThread" + id++;
    }

    private static synchronized EventActionInfo createActionInfo(final IgnoreEventInfo i) 
    {
        final EventActionInfo e = new EventActionInfo();
        // ALL_DEVICES defaults to false when absent. The subkeys of the devices store become the
        // source IPs only when not all devices are chosen and at least one subkey exists;
        // otherwise no IPs are set.
        e.setAllIPs(i.getDevicesDB().getBoolean(null, "ALL_DEVICES", false));
        e.setEventID(i.getID());
        final Vector v = i.getDevicesDB().getSubkeys(null);

        if (!e.isAllIPs() && v != null && v.size() > 0) 
        {
            final String[] ips = new String[v.size()];
            int idx = 0;
            for(Object o : v)
            	ips[idx++] = o.toString();
            e.setSourceIPs(ips);
        }

        return e;
    }

    private static synchronized ThrottleEventActionInfo createActionInfo(final ThrottleEventInfo i) 
    {
        final ThrottleEventActionInfo e = new ThrottleEventActionInfo();
        e.setAllIPs(i.getDevicesDB().getBoolean(null, "ALL_DEVICES", false));
        // Same as the ignore version, plus the throttle period.
        e.setThrottlePeriod(i.getThrottlePeriod());
        e.setEventID(i.getID());
        final Vector v = i.getDevicesDB().getSubkeys(null);

        if (!e.isAllIPs() && v != null && v.size() > 0) 
        {
            final String[] ips = new String[v.size()];
            int idx = 0;
            for(Object o : v)
            	ips[idx++] = o.toString();
            e.setSourceIPs(ips);
        }

        return e;
    }
       
   private static class IgnoreRunnable implements Runnable
    {
        private Collection<IgnoreEventInfo> info;

        public IgnoreRunnable(final Collection<IgnoreEventInfo> info) 
        {
            this.info = info;
        }

        public void run()
        {
            final Collection<EventActionInfo> c = new LinkedList<EventActionInfo>();
            for(IgnoreEventInfo i : info) 
            {
                final EventActionInfo act = createActionInfo(i);
                c.add(act);
            }
    
            // Every request in the batch goes out in one "IgnoredEvents" server event that carries
            // the whole list.
            EventBrowserComponent.getEventServer().postServerEvent(new SEvent("IgnoredEvents", 1L, c));
        }
    }
          
   private static class ThrottleRunnable implements Runnable
   {
     private Collection<ThrottleEventInfo> info;

     public ThrottleRunnable(final Collection<ThrottleEventInfo> info) 
     {
         this.info = info;
     }

     public void run()
     {
         final Collection<ThrottleEventActionInfo> c = new LinkedList<ThrottleEventActionInfo>();
         for(ThrottleEventInfo i : info) 
         {
             final ThrottleEventActionInfo act = createActionInfo(i);
             c.add(act);
         }
 
         // Posts the whole batch as one "ThrottledEvents" server event.
         EventBrowserComponent.getEventServer().postServerEvent(new SEvent("ThrottledEvents", 1L, c));
     }
  }
}
