/*
 * Wraps an AuthMgr so that it displays as its address, and treats it as equal to any object whose
 * toString gives the same string.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.AuthMgr;

public class AuthMgrNode
{
    private AuthMgr m_authMgr;

    public AuthMgrNode(AuthMgr am)
    {
        m_authMgr = am;
    }

    public String toString() { return m_authMgr.getAddr(); }

    public boolean equals(Object o)
    {
        // The argument is dereferenced, so a null argument throws rather than returning false.
        return toString().equals(o.toString());
    }

    public AuthMgr getAuthMgr() {return m_authMgr;}
};
