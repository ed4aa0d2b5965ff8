// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

/** Carries messages from the server to the agents. */
public interface DispatcherIF {
    /** Sends the message without waiting for an answer. */
    void postMsg(Msg msg) throws TornadoXportException;

    /** Sends the message and returns the agent's answer, waiting at most timeout ms. */
    Msg postAndWait(Msg msg, long timeout) throws TornadoXportException;
}
