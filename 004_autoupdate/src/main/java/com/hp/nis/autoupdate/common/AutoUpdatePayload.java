/*
 * Carries one auto-update event: an integer progress value, a description, a completion flag and
 * free-text notes, together with shared constants for event kinds, the category name,
 * index-download results and operation modes. Instances travel as a PropertyDB. getPDB writes the
 * four values under the keys "progress", "description", "progressComplete" and "notes", and the
 * PropertyDB constructor reads the same keys back with defaults. Both sides must use the same key
 * spellings.
 */
package com.hp.nis.autoupdate.common;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;

public class AutoUpdatePayload  implements Serializable
{
   public static final String CAT = "AutomaticUpdateEvents";
   /**
    * Each event constant is a distinct power of two from 0x1 to 0x10000, so several kinds can be
    * OR-ed into one long and tested with a bitwise AND.
    */
   public static final long DOWNLOAD_PROGRESS   = 0x1;
   public static final long EXTRACT_PROGRESS    = 0x2;
   public static final long DOWNLOAD_FAILED     = 0x4;
   public static final long EXTRACT_FAILED      = 0x8;
   public static final long UPDATE_COMPLETE     = 0x10;
   public static final long DOWNLOADS_COMPLETE  = 0x20;
   public static final long NO_UPDATES_AVAILABLE= 0x40;
   public static final long UPDATES_AVAILABLE   = 0x80;
   public static final long CLIENT_RESTART_REQUIRED = 0x100;
   public static final long CLIENT_CLOSING      = 0x200;
   public static final long CLIENT_ABORT        = 0x400;
   public static final long CLIENT_ACK          = 0x800;
   public static final long DOWNLOAD_INDEX_FILE_FAILED = 0x1000;
   public static final long CLIENT_SHUTDOWN_REQUIRED = 0x2000;
   public static final long AUTOUPDATE_OPER_MODE = 0x4000;
   public static final long AUTOUPDATE_NETWORK_EVENT = 0x8000;
   public static final long AUTOUPDATE_CLIENT_WILL_BE_SHUTDOWN = 0x10000;
    
    
   public static final double INITIAL_PROGRESS_PRECENT = 5.0;
   public static final double FILE_DOWNLOAD_PROGRESS_PRECENT = 50.0;
   public static final double FILE_EXTRACT_PROGRESS_PRECENT = 40.0;
   public static final double MULTIFILE_DOWNLOAD_PROGRESS_PRECENT = 50.0;
   public static final double SINELEFILE_DOWNLOAD_PROGRESS_PERCENT = 80.0;
    
    
   
   
   /**
    * Leaves m_notes null. getPDB substitutes "" when it writes the notes out.
    */
   public AutoUpdatePayload()
   {
      m_progress = 0;
      m_description = "";
      m_progressComplete = false;
   }

   /**
    * The missing-key defaults differ from the no-arg constructor. An absent "progressComplete"
    * reads as true here, while a new empty payload starts with false.
    */
   public AutoUpdatePayload(PropertyDB pdb)
   {
      m_progress = pdb.getInteger(null, "progress", 0);
      m_description = pdb.getString(null, "description", "");
      m_progressComplete = pdb.getBoolean(null, "progressComplete", true);
      m_notes = pdb.getString(null, "notes", "");
   }

   /**
    * Mutates this object as a side effect: a null note is replaced by "" before it is written, so
    * the PropertyDB never receives a null notes value.
    */
   public PropertyDB getPDB(String name)
   {
      PropertyDB pdb = new PropertyDB(name);
      pdb.setInteger(null, "progress", getProgress());
      pdb.setString(null, "description", getDescription());
      pdb.setBoolean(null, "progressComplete", getProgressComplete());
      if (getNotes() == null) setNotes("");
      pdb.setString(null, "notes", getNotes());
      return pdb;
   }

   public void setProgress(int progress)
   {
      m_progress = progress;
   }

   public void setDescription(String description)
   {
      m_description = description;
   }

   public void setProgressComplete(boolean complete)
   {
      m_progressComplete = complete;
   }

   public int getProgress()
   {
      return m_progress;
   }

   public String getDescription()
   {
      return m_description;
   }

   public boolean getProgressComplete()
   {
      return m_progressComplete;
   }

    /**
     * Result codes for an index-file download request, numbered 0 to 4.
     */
    public static final int DOWNLOAD_INDEX_SUCCESS = 0;
    public static final int DOWNLOAD_INDEX_ALREADY_STARTED = 1;
    public static final int DOWNLOAD_INDEX_FAILED = 2;
    public static final int INDEX_FILE_ERROR     = 3;
    public static final int UPDATE_SCHEDULED     = 4;
    
    
   
   /**
    * Operation-mode codes 0 to 2. They are ints, unlike the long event flags above.
    */
   public static final int AUTOMATIC_MODE = 0;
   public static final int NOTIFY_MODE = 1;
   public static final int DISABLE_MODE = 2;
   
   
   public String getNotes()
   {
      return m_notes;
   }

   public void setNotes(String notes)
   {
      this.m_notes = notes;
   }

   private boolean m_progressComplete;
   private int m_progress;
   private String m_description;
   private String m_notes;
}
