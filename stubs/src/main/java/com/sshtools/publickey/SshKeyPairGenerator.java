// Stand-in for the SSH library's key pair generator: the served j2ssh-maverick makes no SSH1 keys.
package com.sshtools.publickey;

import com.sshtools.ssh.SshException;
import com.sshtools.ssh.components.ComponentManager;
import com.sshtools.ssh.components.SshKeyPair;

import java.io.IOException;

/**
 * Generates key pairs: "rsa1" (SSH1 RSA) here, "ssh-rsa" and "ssh-dss" through the served
 * library's component manager. An SSH1 RSA key is an RSA key; only its protocol version differs.
 */
public class SshKeyPairGenerator {
    public static final String SSH1_RSA = "rsa1";
    public static final String SSH2_RSA = "ssh-rsa";
    public static final String SSH2_DSA = "ssh-dss";

    public static SshKeyPair generateKeyPair(String algorithm, int bits) throws IOException, SshException {
        if (SSH2_DSA.equalsIgnoreCase(algorithm)) {
            return ComponentManager.getInstance().generateDsaKeyPair(bits);
        }
        if (!SSH2_RSA.equalsIgnoreCase(algorithm) && !SSH1_RSA.equalsIgnoreCase(algorithm)) {
            throw new IOException(algorithm + " is not a supported key algorithm!");
        }
        return ComponentManager.getInstance().generateRsaKeyPair(bits);
    }
}
