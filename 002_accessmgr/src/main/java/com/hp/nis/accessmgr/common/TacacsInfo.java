/*
 * A serializable record of counters kept for one address: opens, closes, aborts, errors, and
 * packets received and sent. The single seven-argument constructor sets all of them together, so
 * there is no way to create an instance without supplying every value. Afterwards each value can
 * be changed or read on its own through its setter and getter pair. printAll dumps everything to
 * standard output for debugging.
 */
package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 * Class TacacsInfo  is data object for Tacacs Info .It has  getter functions for  
 * ipAddress , opens , aborts ,closes errors , packets sent and received. 
 */
public class TacacsInfo  implements Serializable{
    /**
     * These initial values never survive construction, because the only constructor assigns every
     * field.
     */
    private String m_ipAddress = null;
    private int m_opens = 0;
    private int m_closes = 0;
    private int m_aborts = 0;
    private int m_errors = 0;
    private int m_pkts_Rx = 0;
    private int m_pkts_Tx = 0;

    /**
     * The order of the int arguments matters and is easy to swap: closes comes before aborts, and
     * packets received before packets sent; a swapped pair still compiles and stores wrong counts.
     */
    public TacacsInfo(String n_ipAddress , int n_opens , int n_closes  , int n_aborts , 
                                             int n_errors , int n_pkts_Rx , int n_pkts_Tx)
    {
        m_ipAddress = n_ipAddress;
        m_opens = n_opens;
        m_closes = n_closes;
        m_aborts = n_aborts;
        m_errors = n_errors;
        m_pkts_Rx = n_pkts_Rx;
        m_pkts_Tx = n_pkts_Tx;
    }
    public void setIpAddress(String n_ipAddress)
    {
        m_ipAddress = n_ipAddress;
    }
    public String getIpAddress()
    {
        return m_ipAddress;
    }
    public void setOpens(int n_opens)
    {
        m_opens = n_opens;
    }
    public int getOpens()
    {
        return m_opens;
    }
    public void setCloses(int n_closes)
    {
        m_closes = n_closes;
    }
    public int getCloses()
    {
        return m_closes;
    }
    public void setAborts(int n_aborts)
    {
        m_aborts = n_aborts;
    }    
    public int getAborts()
    {
        return m_aborts;
    } 
    public void setErrors(int n_errors)
    {
        m_errors = n_errors;
    }    
    public int getErrors()
    {
        return m_errors;
    }    
    public void setPktsRx(int n_pkts_Rx)
    {
        m_pkts_Rx = n_pkts_Rx;
    } 
    public int getPktsRx()
    {
        return m_pkts_Rx;
    }    
    public void setPktsTx(int n_pkts_Tx)
    {
        m_pkts_Tx = n_pkts_Tx;
    }
    public int getPktsTx()
    {
        return m_pkts_Tx;
    }
    /**
     * Method to print the whole   object
     * 
     */
    public void printAll()
    {
      // The output lists aborts before closes, which differs from the constructor's order, so
      // match values by their labels when reading it.
      System.out.println(" ipAddress = : "  + m_ipAddress +
                                                 " m_opens = : " + m_opens +
                                                 " m_aborts = : " +m_aborts +
                                                 " m_closes = : " + m_closes +
                                                 " m_errors = : " + m_errors +
                                                 " m_pkts_Rx = : " +m_pkts_Rx + 
                                                 " m_pkts_Tx = : " +m_pkts_Tx);   
    }
}
