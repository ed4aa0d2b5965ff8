/*
 * Holds one link change for a device address and port. equals, hashCode and compareTo all use the
 * same three fields, so sorted and hashed collections agree on duplicates. A null address or port
 * makes these methods throw.
 */
package com.hp.nis.discovery.common;

public class LinkEvent implements Comparable
{
   public String m_deviceIp;
   public String m_port;
   public boolean m_isLinkUp;

   public LinkEvent(String devIp, String port, boolean linkUp) {
      m_deviceIp = devIp;
      m_port = port;
      m_isLinkUp = linkUp;
   }

   public int compareTo(Object o) {
      // A null argument or a different type returns -1 rather than throwing.
      if (o == null) {
         return -1;
      }

      if (o instanceof LinkEvent) {
         LinkEvent other = (LinkEvent)o;
         if (this.m_deviceIp.equals(other.m_deviceIp)
          && this.m_port.equals(other.m_port)
          && this.m_isLinkUp == other.m_isLinkUp) {
            return 0;
         }
         // ordered by device address, then port, then link down before link up
         int c = this.m_deviceIp.compareTo(other.m_deviceIp);
         if (c == 0) {
            c = this.m_port.compareTo(other.m_port);
         }
         // When address and port match but the states differ, the up event sorts after the down
         // one: the down event compared with the up one gives -1.
         return (c != 0) ? c : (this.m_isLinkUp ? 1 : -1);
      }
      return -1;

	}
   public boolean equals(Object o)
   {
      if (o == null) {
         return false;
      }

      if (o instanceof LinkEvent) {
         LinkEvent other = (LinkEvent)o;
         if (this.m_deviceIp.equals(other.m_deviceIp)
          && this.m_port.equals(other.m_port)
          && this.m_isLinkUp == other.m_isLinkUp) {
            return true;
         }
         else {
            return false;
         }
      }
      else {
         return false;
      }
	}
	public String toString()
	{
		return m_deviceIp+":"+m_port+"=> LinkUpEvent?"+m_isLinkUp;
	}
	
   public int hashCode()
   { 
      int result = 17;
      result = 37*result + m_deviceIp.hashCode();
      result = 37*result + m_port.hashCode();
      // Up adds 0 and down adds 1, so two events that differ only in state hash differently,
      // matching equals.
      result = 37*result + (m_isLinkUp ? 0 : 1);
      return result;
   } 	
   
}
