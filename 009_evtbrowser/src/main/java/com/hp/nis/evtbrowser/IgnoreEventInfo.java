package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.matchers.Matcher;

import com.hp.jcore.util.PropertyDB;
import com.hp.phluid.Resource;

/**
 * Describes one ignored event entry; ordered by name, equal by ID.
 */
public class IgnoreEventInfo implements Comparable<IgnoreEventInfo>
{
	private static final Resource RESOURCE = new Resource(
			"com.hp.nis.evtbrowser.resource.ignoredEventsConfigUI");

	public static final String TRAP_TYPE = RESOURCE.getString("trapType");

	public static final String APPLICATION_TYPE = RESOURCE
			.getString("pcmEventType");

	private String _name;

	private String _ID;

	private int _sev;

	private int _numExcluded;

	private String _type;

	private String _key;

	private PropertyDB devices;

	public IgnoreEventInfo(){}

	/**
	 * @param devices
	 *            the ignored devices; if it contains ALL_DEVICES the
	 *            excluded count is -1 (all devices ignored)
	 */
	public IgnoreEventInfo(PropertyDB devices)
	{
		this.devices = devices;
		if (devices == null)
		{
			setNumExcluded(0);
		}else{
			// Zero devices for null, -1 when ALL_DEVICES is present, otherwise the subkey count.
			setNumExcluded(devices.existsName("ALL_DEVICES") ? -1 : devices
					.getSubkeys(null).size());
		}
	}

	/**
	 * Generates a key based on the properties of {@link IgnoreEventInfo}.
	 * 
	 * @param i 
	 * @return A <code>String</code> that is the key of the ignored events
	 */
	public static String generateKey(IgnoreEventInfo i)
	{
		// Concatenates the fields without separators, so name "a1" with count 0 and name "a" with
		// count 10 can yield the same prefix.
		StringBuilder b = new StringBuilder();
		b.append(i.getName());
		b.append(i.getNumExcluded());
		b.append(i.getSeverity());
		b.append(i.getType());
		b.append(i.getID());
		b.append(i.getDevicesDB());
		return b.toString();
	}

	public String getKey()
	{
		return _key;
	}

	public void setKey(String key)
	{
		this._key = key;
	}

	@Override
	public int compareTo(IgnoreEventInfo o)
	{
		// Throws NullPointerException if either name is null.
		return _name.compareTo(o._name);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof IgnoreEventInfo)
		{
			// Compares IDs only, and throws if the other object's ID is null; hashCode is not
			// overridden to match.
			return ((IgnoreEventInfo) o)._ID.equals(_ID);
		}
		else
		{
			return false;
		}
	}

	public String getID()
	{
		return _ID;
	}

	public void setID(String id)
	{
		_ID = id;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	/**
	 *
	 * @return the number of excluded devices; -1 means "all"
	 */
	public int getNumExcluded()
	{
		return _numExcluded;
	}

	public void setNumExcluded(int excluded)
	{
		_numExcluded = excluded;
	}

	public int getSeverity()
	{
		return _sev;
	}

	public void setSeverity(int sev)
	{
		_sev = sev;
	}

	public String getType()
	{
		return _type;
	}

	public void setType(String type)
	{
		_type = type;
	}

	public PropertyDB getDevicesDB()
	{
		return devices;
	}

	public void setDevicesDB(PropertyDB devices)
	{
		this.devices = devices;
	}
   /**
    * Matches ignored events that have the same set of devices.
    */
	public static class IgnoredDeviceMatcher implements Matcher<IgnoreEventInfo>
	{
	  /**
	   * Matches entries whose device sets render to the same string.
	   */
	  private String deviceString;
	  
	  public IgnoredDeviceMatcher(IgnoreEventInfo info){
	    deviceString = calculateDeviceString(info);
	  }
	  /**
	   * This method creates a string that is used in the equals comparision of
	   * two implicitly equal ignored events.
	   * @param info an {@link IgnoreEventInfo} object
	   * @return the device subkeys concatenated together.
	   */
	  private String calculateDeviceString(IgnoreEventInfo info){
      String devices = null;
      if(info.getDevicesDB() == null){
        // Null devices map to a sentinel so they match only other null-device entries.
        devices = "nodevices"; //$NON-NLS-1$
      }
      else if(info.getDevicesDB().existsName("ALL_DEVICES")){
        devices = "ALL_DEVICES";
      }
      else{
        StringBuilder key = new StringBuilder();
        for(Object s : info.getDevicesDB().getSubkeys(null)){
          // Subkeys are appended in the order getSubkeys returns them, with no separator.
          key.append(s.toString());
        }
        devices = key.toString();
      }
      return devices;
    }
    @Override
    public boolean matches(IgnoreEventInfo item)
    {
      return deviceString.equals(calculateDeviceString(item));
    }
	  

	}
}
