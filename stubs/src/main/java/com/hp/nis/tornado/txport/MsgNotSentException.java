// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

/** The message could not be sent. */
public class MsgNotSentException extends TornadoXportException {
    public MsgNotSentException(String msg) {
        super(msg);
    }
}
