/*
 * Wraps a CommName so that UI lists show its community name.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.CommName;

public class CommNameNode {
    private CommName m_commName;

    public CommNameNode (CommName cn) {
        m_commName = cn;
    }

    /**
    * Returns the community name, used as the displayed text.
    **/
    public String toString() {
        return m_commName.getName();
    }

    public boolean equals(Object o)
    {
    	// Matches any object whose toString equals the name, including a plain String; a null
    	// argument throws NullPointerException.
    	return toString().equals(o.toString());
    }

    public CommName getCommName() {
        return m_commName;
    }
}
