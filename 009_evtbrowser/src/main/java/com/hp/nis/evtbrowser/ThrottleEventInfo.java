/*
 * Adds a throttle period to the ignore-event settings it extends. A nested Glazed Lists matcher
 * groups entries by a string derived from their device database, and generateKey joins the entry's
 * fields into one string.
 */
package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.matchers.Matcher;

import com.hp.jcore.util.PropertyDB;

public class ThrottleEventInfo extends IgnoreEventInfo {
  /**
   * Starts at 0, because the constructor never sets it; only setThrottlePeriod changes it.
   */
  private int throttlePeriod;


  public static class ThrottleDeviceMatcher implements Matcher<ThrottleEventInfo> {
    private String deviceString;

    public ThrottleDeviceMatcher(ThrottleEventInfo info) {
      deviceString = calculateDeviceString(info);
    }

    /**
     * Returns "nodevices" for a null database, "ALL_DEVICES" when that name exists, and otherwise
     * the subkeys joined in the order getSubkeys returns them.
     */
    private String calculateDeviceString(ThrottleEventInfo info) {
      String devices = null;
      
      if (info.getDevicesDB() == null) {
        devices = "nodevices";
      } else {
        if (info.getDevicesDB().existsName("ALL_DEVICES")) {
          devices = "ALL_DEVICES";
        } else {
          StringBuilder key = new StringBuilder();
          for (Object s : info.getDevicesDB().getSubkeys(null)) {
            key.append(s.toString());
          }

          devices = key.toString();
        }
      }
      return devices;
    }
    /** {@inheritDoc} */
    @Override
    public boolean matches(ThrottleEventInfo item) {
      // Compares against the string computed once in the constructor, so later changes to the
      // reference entry's devices are not seen.
      return deviceString.equals(calculateDeviceString(item));
    }

  }

  /**
   * Appends the fields with no separator between them; the device database part uses its toString.
   */
  public static String generateKey(ThrottleEventInfo i) {
    StringBuilder b = new StringBuilder();
    b.append(i.getName());
    b.append(i.getNumExcluded());
    b.append(i.getSeverity());
    b.append(i.getType());
    b.append(i.getID());
    b.append(i.getDevicesDB());
    b.append(i.getThrottlePeriod());
    return b.toString();
  }

  public ThrottleEventInfo(PropertyDB db) {
    super(db);
  }

  /**
   * @return the throttlePeriod
   */
  public int getThrottlePeriod() {
    return throttlePeriod;
  }

  /**
   * @param throttlePeriod the throttlePeriod to set
   */
  public void setThrottlePeriod(int throttlePeriod) {
    this.throttlePeriod = throttlePeriod;
  }
}
