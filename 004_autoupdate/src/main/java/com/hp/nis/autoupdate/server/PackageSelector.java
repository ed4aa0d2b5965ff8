package com.hp.nis.autoupdate.server;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Log;

/**
 * Chooses among the variants of an update. Its settings are either the "PackageFiles" section
 * of an update, one sub-key a candidate file (FileName, else the sub-key's own name) with
 * optional "Conditions", of which the first whose conditions hold is selected; or a variant's
 * verify.prp, whose "Conditions" (or, without that section, its own keys) say whether that
 * variant applies.
 */
public class PackageSelector extends CEvaluator
{
    public static final String CONDITIONS = "Conditions";

    private String m_selectedFile;

    public PackageSelector(PropertyDB db, boolean evaluateNow)
    {
        this(db, evaluateNow, null);
    }

    public PackageSelector(PropertyDB db, boolean evaluateNow, ComponentMgr mgr)
    {
        // Evaluation waits until m_mgr is set below, so component conditions are not judged
        // without the manager.
        super(db, false);
        m_mgr = mgr;
        if (evaluateNow) {
            select();
            evaluate();
        }
    }

    /** The file of the first candidate whose conditions hold, or null when none does. */
    public String getSelectedFile()
    {
        // Null also means that no candidate held before, so select runs again on each such call.
        if (m_selectedFile == null) {
            select();
        }
        return m_selectedFile;
    }

    /** True when the conditions of these settings hold. */
    public boolean evaluate()
    {
        // A Conditions section is checked alone. Otherwise the whole settings serve as conditions,
        // as in a verify.prp.
        PropertyDB c = m_conditions == null ? null : m_conditions.getSubkeyDB(CONDITIONS);
        m_result = holds(c != null ? c : m_conditions);
        return m_result;
    }

    private void select()
    {
        m_selectedFile = null;
        if (m_conditions == null) {
            return;
        }
        for (String name : m_conditions.getSubkeys(null)) {
            // The Conditions section is not a candidate.
            if (name.equals(CONDITIONS)) {
                continue;
            }
            PropertyDB candidate = m_conditions.getSubkeyDB(name);
            // A candidate without Conditions holds and is selected when reached. Candidates are
            // tried in sub-key order.
            if (holds(candidate.getSubkeyDB(CONDITIONS))) {
                m_selectedFile = candidate.getString(null, "FileName", name).trim();
                Log.debug("package file selected: " + m_selectedFile);
                return;
            }
        }
        Log.debug("no package file applies");
    }
}
