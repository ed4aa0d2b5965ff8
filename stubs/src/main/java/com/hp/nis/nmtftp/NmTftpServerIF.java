// Stand-in for the host platform's class.
package com.hp.nis.nmtftp;
public interface NmTftpServerIF extends java.rmi.Remote {
}
