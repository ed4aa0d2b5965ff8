// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

/** No answer came within the wait time. */
public class TimeOutException extends TornadoXportException {
    public TimeOutException(String msg) {
        super(msg);
    }
}
