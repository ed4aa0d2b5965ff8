// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

/** A message could not be carried to or answered by an agent. */
public class TornadoXportException extends Exception {
    public TornadoXportException(String msg) {
        super(msg);
    }
}
