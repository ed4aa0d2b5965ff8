package com.hp.nis.cfgmgr;

import com.hp.jcore.logger.Tracer;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;

/**
  A class for user authentication
*/
public class MyAuthenticator extends Authenticator {

    /**
     * All fields are static, so building a second authenticator replaces the credentials that
     * every instance returns.
     */
    private static Tracer m_trc;
    private static String socks5_username;
    private static String socks5_password;
    private static PasswordAuthentication passauth;

    MyAuthenticator(String s5username,String s5password) {

	this.socks5_username = s5username;
	this.socks5_password = s5password;
	m_trc = ConfigManagerServerComponent.getTracer();
	m_trc.trace(4, "----MyAuthenticator---");

    }


    protected PasswordAuthentication getPasswordAuthentication(){
	m_trc.trace(4, "----getPasswordAuth---");
	// The stored credentials go only to a SOCKS5 proxy's handshake, never to a remote host or
	// server; a null password throws a NullPointerException here.
	if (!"SOCKS5".equals(getRequestingProtocol())) return null;
	return new PasswordAuthentication(socks5_username,socks5_password.toCharArray());
    }
   
    /**
     * This static method hides the one in Authenticator, so it works only after a constructor has
     * set the tracer and credentials.
     */
    public static PasswordAuthentication requestPasswordAuthentication(InetAddress addr,int port,String protocol,String prompt,String scheme){

        m_trc.trace(4, "---requestPasswordAuthentication----");
        if (!"SOCKS5".equals(protocol)) return null;
        return new PasswordAuthentication(socks5_username,socks5_password.toCharArray());
    }


}
