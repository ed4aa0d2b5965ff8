/*
 * Holds a name that toString returns, so a node from the no-argument constructor shows as null;
 * getChildren returns the private children array.
 */
package com.hp.nis.devmgr.client;

public class RootCommNameNode
{
    private Object[] m_children;
    private String m_name;

    public RootCommNameNode()
    {
    }
    public RootCommNameNode(String name)
    {
        m_name = name;
    }
    public String toString()
    {
        return m_name;
    }
    protected Object[] getChildren()
    {
         if (m_children != null)
         {
            return m_children;
         }
         else
            return null;
    }
}
