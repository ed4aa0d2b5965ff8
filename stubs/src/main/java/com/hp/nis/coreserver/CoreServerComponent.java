// Stand-in for the host platform's class.
package com.hp.nis.coreserver;

import com.hp.clay.Dbid;
import com.hp.jcore.framework.ServerComponent;
import com.hp.nis.coreserver.common.FileTransferIF;
import com.hp.nis.coreserver.common.FileTransferPayload;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.Dispatcher;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.TornadoXportException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The core server: keeps each device's log and sends files to the agents (over the agents'
 * "FileTransfer" service).
 */
public class CoreServerComponent extends ServerComponent implements FileTransferIF, CoreServer {
    private static final long FILE_TIMEOUT = 60000;

    private final Dispatcher m_dispatcher = new Dispatcher();
    private final Map<Dbid, List<String>> m_deviceLogs = new LinkedHashMap<Dbid, List<String>>();
    private final CoreServerIF m_remote = new CoreServerIF() {
        public void logDeviceEntry(Dbid dbid, String entry, int severity) {
            synchronized (m_deviceLogs) {
                m_deviceLogs.computeIfAbsent(dbid, k -> new ArrayList<String>())
                        .add(new Date() + " [" + severity + "] " + entry);
            }
        }

        public String[] getArchivedFiles(String directory, String baseName) {
            File[] files = new File(directory).listFiles((dir, name) -> name.startsWith(baseName));
            if (files == null) {
                return new String[0];
            }
            java.util.Arrays.sort(files, java.util.Comparator.comparingLong(File::lastModified));
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getPath();
            }
            return paths;
        }
    };

    public String getName() {
        return "CoreServerComponent";
    }

    /** The server components reach the core server locally through the component itself. */
    public void logDeviceEntry(Dbid dbid, String entry, int severity) throws java.rmi.RemoteException {
        m_remote.logDeviceEntry(dbid, entry, severity);
    }

    public String[] getArchivedFiles(String directory, String baseName) throws java.rmi.RemoteException {
        return m_remote.getArchivedFiles(directory, baseName);
    }

    @Override
    public Remote getServerInterface() {
        return m_remote;
    }

    /** The lines logged for the device, oldest first. */
    public List<String> getDeviceLog(Dbid dbid) {
        synchronized (m_deviceLogs) {
            List<String> l = m_deviceLogs.get(dbid);
            return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
        }
    }

    public FileTransferPayload sendFileToAgent(long agentAddress, FileTransferPayload file) throws TornadoXportException {
        FileTransferPayload answer = new FileTransferPayload(file.getSourceDir(), file.getDestDir(), file.getFileName());
        byte[] content;
        try {
            content = Files.readAllBytes(new File(file.getSourceDir(), file.getFileName()).toPath());
        } catch (IOException e) {
            answer.setError(1, "Cannot read " + file.getFileName() + ": " + e.getMessage());
            return answer;
        }
        Msg reply = m_dispatcher.postAndWait(new Msg(new DAddr(0), new DAddr(agentAddress), "FileTransfer", 1,
                new Object[] { file.getDestDir(), file.getFileName(), content }), FILE_TIMEOUT);
        if (Msg.REPLY_ERROR.equals(reply.getCategory())) {
            answer.setError(2, String.valueOf(((Object[]) reply.getPayload())[2]));
        }
        return answer;
    }
}
