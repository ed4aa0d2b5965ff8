// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** The server's dispatcher: hands every message for an agent address to the simulated agent. */
public class Dispatcher implements DispatcherIF {
    private final SimulatedAgent m_agent = SimulatedAgent.getInstance();
    private final ExecutorService m_pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Dispatcher");
        t.setDaemon(true);
        return t;
    });

    public void postMsg(Msg msg) throws TornadoXportException {
        check(msg);
        m_pool.submit(() -> m_agent.answer(msg));
    }

    public Msg postAndWait(Msg msg, long timeout) throws TornadoXportException {
        check(msg);
        Future<Msg> f = m_pool.submit(() -> m_agent.answer(msg));
        try {
            return timeout > 0 ? f.get(timeout, TimeUnit.MILLISECONDS) : f.get();
        } catch (TimeoutException e) {
            f.cancel(true);
            throw new TimeOutException(msg + " got no answer within " + timeout + " ms");
        } catch (InterruptedException | ExecutionException e) {
            throw new MsgNotSentException(msg + ": " + e);
        }
    }

    private static void check(Msg msg) throws TornadoXportException {
        if (msg.getDest() == null || msg.getDest().getAddress() <= 0) {
            throw new InvalidAddressException("No agent at " + msg.getDest());
        }
    }
}
