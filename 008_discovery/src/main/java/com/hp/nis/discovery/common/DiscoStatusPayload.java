/*
 * Serializable record of a client's discovery status text, device address and percent complete.
 */
package com.hp.nis.discovery.common;

import java.io.Serializable;

public class DiscoStatusPayload implements Serializable{
    public long m_clientID;
    public String m_status;
    public String m_ipAddress;
    public int m_percComplete;
}
