/*
 * Serializable payload that reports one configuration scan: a completion code, whether a
 * difference was found, and a message. It is built either from explicit values or from a
 * PropertyDB, and getPDB writes the same three keys back, so the two forms round-trip.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;

public class CfgMgrScanPayload
   extends CfgMgrPayload
   implements Serializable
{

   /* operation completion codes*/
   public static final int CM_SCAN_SUCCESS = 0;
   /**
    * Completion codes stored in the success field. The PropertyDB constructor can also yield -1.
    */
   public static final int CM_SCAN_TIMEOUT = 1;
   public static final int CM_SCAN_NOTSUPPORTED = 2;

   private int m_success;
   private boolean m_bDiff;
   private String m_msg;

   public CfgMgrScanPayload ( int keyToken,
                              Dbid dbid,
                              int success,
                              boolean bDiff,
                              boolean progressComplete,
                              String msg )
   {
      super (keyToken,dbid, progressComplete);

      m_success = success;
      m_bDiff = bDiff;
      m_msg = msg;
   }

   public CfgMgrScanPayload ( PropertyDB pdb )
   {
     super (pdb);

     // -1 marks a missing "success" entry and matches none of the completion codes. A missing
     // "isDifferent" entry reads as false, and a missing "Message" entry reads as "".
     m_success = pdb.getInteger ( null, "success", -1);
     m_bDiff = pdb.getBoolean ( null, "isDifferent", false);
     m_msg = pdb.getString ( null, "Message", "");
   }

   public int  getSuccess () { return m_success; }
   public boolean getDiff ()    { return m_bDiff; }
   public String getMsg ()     { return m_msg; }
   public PropertyDB getPDB ()
   {
     // Starts from the PropertyDB returned by the one-argument getPDB for this type name, then
     // adds the fields under the keys the PropertyDB constructor reads.
     PropertyDB pdb = getPDB
        ( "CfgMgrScanPayload" );
     pdb.setInteger ( null, "success", m_success);
     pdb.setBoolean ( null, "isDifferent", m_bDiff);
     pdb.setString (  null, "Message", m_msg );

     return pdb;
   }

}
