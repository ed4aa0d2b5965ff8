// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The agents' file store and the "FileTransfer" service that fills it. Each agent address keeps
 * its own files by name. Type 1 receive {destination dir, file name, byte[] content} gives
 * Boolean.TRUE once the file is kept.
 */
public class SimulatedFileTransfer implements SimulatedAgent.Handler {
    private static final Map<Long, Map<String, byte[]>> s_files = new LinkedHashMap<Long, Map<String, byte[]>>();

    public Object handle(Msg msg) throws Exception {
        if (msg.getType() != 1) {
            throw new UnsupportedOperationException("FileTransfer request " + msg.getType());
        }
        Object[] p = (Object[]) msg.getPayload();
        putFile(msg.getDest().getAddress(), (String) p[1], (byte[]) p[2]);
        return Boolean.TRUE;
    }

    public static void putFile(long agent, String name, byte[] content) {
        synchronized (s_files) {
            s_files.computeIfAbsent(agent, k -> new LinkedHashMap<String, byte[]>()).put(name, content.clone());
        }
    }

    /** The content of the agent's file, or null when it has none of that name. */
    public static byte[] getFile(long agent, String name) {
        synchronized (s_files) {
            Map<String, byte[]> files = s_files.get(agent);
            byte[] b = files == null ? null : files.get(name);
            return b == null ? null : b.clone();
        }
    }

    public static boolean hasFile(long agent, String name) {
        synchronized (s_files) {
            Map<String, byte[]> files = s_files.get(agent);
            return files != null && files.containsKey(name);
        }
    }
}
