package com.hp.nis.evtbrowser;

import com.hp.clay.RepositoryEvent;

/**
 * This contains an Event and its affiliated payload.
 *
 * Payload is an arbitrary object associated with this event.
 *
 * @see com.hp.clay.RepositoryEvent
 */

public class DispatcherPackage
{
   // reference to the RepositoryEvent being dispatched
   private RepositoryEvent m_event;

   // Arbitrary object to be included, e.g., String, Vector, etc.
   private Object m_payload;

   /**
    * Constructor
    */
   public DispatcherPackage(RepositoryEvent event)
   {
      m_event = event;
      m_payload = null;
   }

   /**
    * A package with a payload only. getEvent returns null for it.
    */
   public DispatcherPackage(Object payload)
   {
      m_event = null;
      m_payload = payload;
   }
   
   /**
    * Either argument may be null, and the getters return it as given.
    */
   public DispatcherPackage( RepositoryEvent event, Object payload )
   {
		m_event = event;
		m_payload = payload;
   }
   
   public RepositoryEvent getEvent()
   {
      return m_event;
   }

   public void setEvent(RepositoryEvent event) { m_event = event; }

   public Object getPayload()
   {
      return m_payload;
   }

   public void setPayload(Object payload)
   {
      m_payload = payload;
   }


}
