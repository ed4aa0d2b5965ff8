// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

/** The destination address names no agent. */
public class InvalidAddressException extends TornadoXportException {
    public InvalidAddressException(String msg) {
        super(msg);
    }
}
