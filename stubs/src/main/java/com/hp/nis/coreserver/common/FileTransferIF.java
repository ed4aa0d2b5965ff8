// Stand-in for the host platform's class.
package com.hp.nis.coreserver.common;

import com.hp.nis.tornado.txport.TornadoXportException;

/** Sends files from the server to agents. */
public interface FileTransferIF {
    /** Sends the file to the agent at the address; the answer tells whether it arrived. */
    FileTransferPayload sendFileToAgent(long agentAddress, FileTransferPayload file) throws TornadoXportException;
}
