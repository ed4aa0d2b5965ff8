/*
 * Checks that MyAuthenticator answers a SOCKS5 request on port 1080 with its user name and returns
 * null for an http request on port 80.
 */
package com.hp.nis.cfgmgr;

import static com.hp.nis.cfgmgr.CfgMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.Authenticator;
import java.net.Authenticator.RequestorType;

import org.junit.jupiter.api.Test;

/** The SOCKS5 proxy credentials the configuration manager's server answers with. */
class MyAuthenticatorTest {
    @Test
    void theCredentialsGoToTheSocksProxyAndNotToAWebServer() throws Exception {
        launcher();
        MyAuthenticator a = new MyAuthenticator("proxyuser", "secret");
        // Because the authenticator is passed to requestPasswordAuthentication directly, it is
        // queried without being installed as the default.
        assertEquals("proxyuser", Authenticator.requestPasswordAuthentication(a, "localhost", null, 1080, "SOCKS5",
                "SOCKS authentication", null, null, RequestorType.SERVER).getUserName());
        assertNull(Authenticator.requestPasswordAuthentication(a, "localhost", null, 80, "http", "intranet", "basic",
                null, RequestorType.SERVER));
    }
}
