/*
 * Carries one import or export progress report: a status code (one of the CM_ constants) and a
 * text message, on top of the key token and completion flag kept by CfgMgrPayload. It can be built
 * directly or rebuilt from a PropertyDB, and getPDB writes the same "success" and "Message" keys
 * back.
 */
package com.hp.nis.cfgmgr.ImportExport;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrPayload;

import java.io.Serializable;

public class CfgMgrImportExportPayload extends CfgMgrPayload implements Serializable
{
    public static final int CM_FAILURE = -1;
    public static final int CM_SUCCESS = 0;
    public static final int CM_NEW_DEV = 1;
    public static final int CM_SKIP_DEV = 2;

    private int m_success;
    private String m_msg;

    public CfgMgrImportExportPayload(int keyToken, int success, boolean progressComplete, String msg)
    {
        super(keyToken, null, progressComplete);
        m_success = success;
        m_msg = msg;
    }

    public CfgMgrImportExportPayload(PropertyDB pdb)
    {
        super(pdb);
        // A report without a "success" entry reads as CM_FAILURE, and one without a message reads
        // as an empty string.
        m_success = pdb.getInteger(null, "success", CM_FAILURE);
        m_msg = pdb.getString(null, "Message", "");
    }

    public int getSuccess()
    {
        return m_success;
    }

    public String getMsg()
    {
        return m_msg;
    }

    public PropertyDB getPDB()
    {
        PropertyDB pdb = getPDB("CfgMgrImportExportPayload");
        pdb.setInteger(null, "success", m_success);
        pdb.setString(null, "Message", m_msg);
        return (pdb);
    }
}
