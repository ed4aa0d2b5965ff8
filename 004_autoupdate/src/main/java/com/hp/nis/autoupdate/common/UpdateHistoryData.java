/*
 * Holds one update history record and converts it between three forms: an UpdateData for an update
 * just applied, a PropertyDB read back from history storage, and a PropertyDB built by getPDB for
 * writing. Mode and status are kept as ints and turned to and from text by
 * getUpdateMode/getUpdateModeString and getStatus/getStatusString, which the PropertyDB
 * constructor and getPDB call. List fields are flattened to delimited strings on write and split
 * back on read: obsoletes use commas, agent IPs and agent IDs use colons. The key names and
 * separators in the PropertyDB constructor and in getPDB must stay in step for a record to survive
 * a write and read.
 */
package com.hp.nis.autoupdate.common;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class UpdateHistoryData implements Serializable
{

   public static final String MANUAL_MODE_STRING = "MANUAL";
   public static final String AUTOMATIC_MODE_STRING = "AUTOMATIC";

   public static final String STATUS_SUCCESS_STRING = "SUCCESSFUL";
   public static final String STATUS_FAILED_STRING = "FAILED";

   public static final int MANUAL_MODE = 0;

   public static final int AUTOMATIC_MODE = 1;

   public static final int SUCCESS = 0;

   public static final int FAILED = 1;

   /**
    * Shared empty string used as the starting value for text fields and as the default passed to
    * most PropertyDB lookups.
    */
   private static String s_string = new String();

   private String m_patchId;

   private String m_description;

   private long m_date; // Date/Time(ms) of update

   private String m_user; // User who applied the update

   private String m_productVersion; // version of the product

   private int m_updateMode;

   private int m_status; // status of update.. sucessful/failed

   /**
    * Patch IDs this update makes obsolete; addToObsoletedList skips duplicates, but the
    * constructors add entries without checking.
    */
   private Vector<String> m_obsoleteList;

   /**
    * Single-node fields filled by the UpdateData constructor; getPDB does not write m_agentIp or
    * m_agentId directly, only the agent lists below.
    */
   private String m_agentIp; // IP of managed node updated 

   private long m_agentId; // Id of managed node updated

   private String m_agentPlatform; // Platform of managed node updated

   /**
    * Agent IDs are kept as strings so the list can be joined with colons in getPDB; the UpdateData
    * constructor seeds it with one agent ID.
    */
   private Vector<String> m_agentIds;

   private Vector<String> m_agentIPs;

   /**
    * Text fields and lists start empty, while date, mode, status and the agent fields keep Java
    * defaults, so mode is 0 (MANUAL_MODE) and status is 0 (SUCCESS).
    */
   public UpdateHistoryData()
   {
      m_patchId = s_string;
      m_description = s_string;
      m_user = s_string;

      m_obsoleteList = new Vector<String>();

      m_agentIds = new Vector<String>();
      m_agentIPs = new Vector<String>();

   }

   /**
    * Builds a record for an update just applied: stamps the current time, marks it SUCCESS, leaves
    * the user empty, and seeds each agent list with the one target IP and agent ID from data.
    * m_updateMode is never set here, so it stays 0, which is MANUAL_MODE.
    */
   public UpdateHistoryData(UpdateData data)
   {
      m_patchId = data.getPatchId();
      m_description = data.getDetailDescription();
      m_date = System.currentTimeMillis();
      m_status = SUCCESS;

      m_user = s_string; // Empty user

      m_productVersion = data.getProductVersion();

      m_obsoleteList = new Vector<String>();

      m_agentIds = new Vector<String>();;
      m_agentIPs = new Vector<String>();;

      m_agentIp = data.getUpdateTarget();
      m_agentPlatform = data.getAgentPlatformType();
      m_agentId = data.getAgentId();

      m_agentIPs.add(m_agentIp);
      m_agentIds.add(String.valueOf(m_agentId));

      // Entries are copied into this record's own Vector, so later adds or removes on data's list
      // don't change it; a null list leaves the obsolete list empty.
      Vector<String> list = data.getObsoleteList();
      if (list != null)
      {
         Iterator<String> iter = list.iterator();
         while (iter.hasNext())
         {
            m_obsoleteList.add(iter.next());
         }
      }

   }

   /**
    * Rebuilds a record from stored history; the patch ID comes from the database name and every
    * other field from a key that getPDB writes.
    */
   public UpdateHistoryData(PropertyDB history)
   {
      m_patchId = history.getDBName();
      // Return empty strings by default
      String s = history.getString(null, "Description", s_string).trim();
      m_description = s;

      s = history.getString(null, "Account", s_string).trim();
      m_user = s;

      // The default passed for Date is the current time in ms as text; text that fails to parse
      // becomes -1 through toLong.
      s = history.getString(null, "Date", new Long(System.currentTimeMillis())
            .toString()).trim();

      m_date = toLong(s);

      s = history.getString(null, "Mode", s_string).trim();
      // Empty or unrecognised Mode text maps to AUTOMATIC_MODE.
      m_updateMode = getUpdateMode(s);

      s = history.getString(null, "Status", s_string);
      // Status text is not trimmed and getStatus matches case-sensitively, so anything other than
      // exactly "FAILED" gives SUCCESS.
      m_status = getStatus(s);

      s = history.getString(null, "ProductVersion", s_string);
      m_productVersion = s;

      m_obsoleteList = new Vector<String>();
      m_agentIds = new Vector<String>();
      m_agentIPs = new Vector<String>();

      // Empty pieces are dropped, e.g. "P1,,P2" gives [P1, P2] and "" gives no entries.
      s = history.getString(null, "Obsoletes", s_string);
      String[] list = s.split(",");
      if (list != null)
      {
         for (int i = 0; i < list.length; i++)
         {
            if (list[i] != null && list[i].length() > 0)
            {
               m_obsoleteList.add(list[i]);
            }
         }
      }

      list = null;
      s = history.getString(null, "AgentId", s_string);
      // Agent IDs and IPs use colons, e.g. "12:34" gives ["12", "34"]; empty pieces are skipped as
      // for obsoletes.
      list = s.split(":");
      if (list != null)
      {
         for (int i = 0; i < list.length; i++)
         {
            if (list[i] != null && list[i].length() > 0)
            {
               m_agentIds.add(list[i]);
            }
         }
      }

      list = null;
      s = history.getString(null, "AgentIp", s_string);
      list = s.split(":");
      if (list != null)
      {
         for (int i = 0; i < list.length; i++)
         {
            if (list[i] != null && list[i].length() > 0)
            {
               m_agentIPs.add(list[i]);
            }
         }
      }

      s = history.getString(null, "AgentPlatform", s_string).trim();
      m_agentPlatform = s;

   }

   public int getStatus()
   {
      return m_status;
   }

   public void setStatus(int state)
   {
      m_status = state;
   }

   public String getPatchId()
   {
      return m_patchId;
   }

   public void setPatchId(String pid)
   {
      m_patchId = pid;
   }

   public String getDescription()
   {
      return m_description;
   }

   public void setDescription(String description)
   {
      m_description = description;
   }

   public long getDate()
   {
      return m_date;
   }

   public void setDate(long date)
   {
      m_date = date;
   }

   public int getUpdateMode()
   {
      return m_updateMode;
   }

   public void setUpdateMode(int mode)
   {
      m_updateMode = mode;
   }

   public String getUser()
   {
      return m_user;
   }

   public void setUser(String user)
   {
      m_user = user;
   }

   /**
    * Shows only the scalar fields; the obsolete and agent lists are left out.
    */
   public String toDebugString()
   {
      String st;

      st = "m_patchId: " + m_patchId + "\nm_description: " + m_description
            + "\nm_date: " + m_date + "\nm_user: " + m_user
            + "\nm_updateMode: " + m_updateMode + "\nm_status: " + m_status + "\nm_productVersion: " + m_productVersion;
      return st;
   }

   public String toString()
   {
      return toDebugString();
   }

   /**
    * Case-insensitive match; null or any unrecognised text falls back to AUTOMATIC_MODE, e.g.
    * "manual" gives MANUAL_MODE and "" gives AUTOMATIC_MODE.
    */
   public int getUpdateMode(String mode)
   {
      int modeval = AUTOMATIC_MODE;
      if (mode != null)
      {
         if (mode.equalsIgnoreCase(AUTOMATIC_MODE_STRING))
         {
            modeval = AUTOMATIC_MODE;
         } else if (mode.equalsIgnoreCase(MANUAL_MODE_STRING))
         {
            modeval = MANUAL_MODE;
         }
      }
      return modeval;
   }

   /**
    * Any int other than MANUAL_MODE yields AUTOMATIC_MODE_STRING, e.g. 5 gives "AUTOMATIC".
    */
   public String getUpdateModeString(int mode)
   {
      String modeval = AUTOMATIC_MODE_STRING;

      switch (mode)
      {
         case MANUAL_MODE:
            modeval = MANUAL_MODE_STRING;
            break;
         case AUTOMATIC_MODE:
            modeval = AUTOMATIC_MODE_STRING;
            break;
      }

      return modeval;
   }

   /**
    * Check if a particular patch is obsoleted.
    */
   public boolean isObsoleted(String patchId)
   {
      boolean obsoleted = false;

      // Only the argument is trimmed; stored entries are compared as they are, so " P1" in the
      // list would not match "P1".
      if (m_obsoleteList.contains(patchId.trim()))
      {
         obsoleted = true;
      }
      return obsoleted;
   }

   /**
    * Ignores null and IDs already present, so entries added here appear at most once.
    */
   public void addToObsoletedList(String patchId)
   {
      if (patchId != null && !m_obsoleteList.contains(patchId))
      {
         m_obsoleteList.add(patchId);
      }
   }

   /**
    * Exact, case-sensitive match; null or unrecognised text falls back to SUCCESS.
    */
   public int getStatus(String status)
   {
      int stat = SUCCESS;

      if (status != null)
      {
         if (status.equals(STATUS_SUCCESS_STRING))
         {
            stat = SUCCESS;
         } else if (status.equals(STATUS_FAILED_STRING))
         {
            stat = FAILED;
         }

      }
      return stat;
   }

   /**
    * Any value other than FAILED yields the success string.
    */
   public String getStatusString(int status)
   {
      String stat = STATUS_SUCCESS_STRING;
      switch (status)
      {
         case SUCCESS:
            stat = STATUS_SUCCESS_STRING;
            break;
         case FAILED:
            stat = STATUS_FAILED_STRING;
            break;
      }
      return stat;
   }

   /**
    * Writes each field under the key the PropertyDB constructor reads, plus DateAndTime, a
    * readable copy of the date that the constructor never reads back.
    */
   public PropertyDB getPDB()
   {
      PropertyDB pdb = new PropertyDB(m_patchId);

      pdb.setString(null, "Description", m_description);
      pdb.setLong(null, "Date", m_date);
      // Minute precision in the JVM's default time zone; the raw Date value written above stays
      // the exact source.
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
      pdb.setString(null, "DateAndTime", sdf.format(new Date(m_date)));

      pdb.setString(null, "Mode", getUpdateModeString(m_updateMode));
      pdb.setString(null, "Status", getStatusString(m_status));
      pdb.setString(null, "Account", m_user);
      pdb.setString(null, "ProductVersion", m_productVersion);
      pdb.setString(null, "AgentPlatform", m_agentPlatform);

      // Joins trimmed entries with no trailing separator, e.g. [P1, P2] gives "P1,P2" and an empty
      // list gives "".
      Iterator<String> iter = m_obsoleteList.iterator();
      String s;
      StringBuffer sb = new StringBuffer();
      while (iter.hasNext())
      {
         s = iter.next();
         sb.append(s.trim());
         if (iter.hasNext())
         {
            sb.append(",");
         }
      }

      pdb.setString(null, "Obsoletes", sb.toString());

      // Same join with colons for agent IPs, matching the split in the PropertyDB constructor.
      iter = m_agentIPs.iterator();
      sb = new StringBuffer();
      while (iter.hasNext())
      {
         s = iter.next();
         sb.append(s.trim());
         if (iter.hasNext())
         {
            sb.append(":");
         }
      }

      pdb.setString(null, "AgentIp", sb.toString());

      iter = m_agentIds.iterator();
      sb = new StringBuffer();
      while (iter.hasNext())
      {
         s = iter.next();
         sb.append(s.trim());
         if (iter.hasNext())
         {
            sb.append(":");
         }
      }

      pdb.setString(null, "AgentId", sb.toString());

      return pdb;

   }

   /**
    * Any text Long.parseLong rejects, such as "" or "abc", gives -1.
    */
   private long toLong(String num)
   {
      long number = 0;

      try
      {
         number = Long.parseLong(num);
      } catch (Exception ex)
      {
         number = -1;
      }

      return number;
   }

   public String getProductVersion()
   {
      return m_productVersion;
   }

   public void setProductVersion(String version)
   {
      m_productVersion = version;
   }

   public String getAgentIp()
   {
      return m_agentIp;
   }

   public void setAgentIp(String agentIp)
   {
      m_agentIp = agentIp;
   }

   public String getAgentPlatform()
   {
      return m_agentPlatform;
   }

   public void setAgentPlatform(String agentPlatform)
   {
      this.m_agentPlatform = agentPlatform;
   }

   public long getAgentId()
   {
      return m_agentId;
   }

   public void setAgentId(long agentId)
   {
      m_agentId = agentId;
   }

   /**
    * Returns the list itself, so changes the caller makes alter this record and what getPDB
    * writes.
    */
   public Vector getAgentIds()
   {
      return m_agentIds;
   }

   public Vector getAgentIPs()
   {
      return m_agentIPs;
   }

   /**
    * The list must not be null, since getPDB iterates it; it is kept as given.
    */
   public void setAgentIPs(Vector agentIps)
   {
      m_agentIPs = agentIps;
   }

   public void setAgentIds(Vector agentIds)
   {
      m_agentIds = agentIds;
   }

}
