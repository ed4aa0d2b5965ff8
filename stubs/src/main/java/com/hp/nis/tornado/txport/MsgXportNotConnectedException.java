// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

/** The agent of the destination address is not connected. */
public class MsgXportNotConnectedException extends TornadoXportException {
    public MsgXportNotConnectedException(String msg) {
        super(msg);
    }
}
