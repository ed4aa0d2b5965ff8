// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.nis.util.ProgressEvent;
import com.hp.nis.util.ProgressListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells progress listeners how a task goes. */
public class DefaultProgressDispatcher {
    private final List<ProgressListener> m_listeners = new CopyOnWriteArrayList<ProgressListener>();

    public void addProgressListener(ProgressListener l) {
        if (l != null) {
            m_listeners.add(l);
        }
    }

    public void removeProgressListener(ProgressListener l) {
        m_listeners.remove(l);
    }

    public void fireProgress(ProgressEvent e) {
        for (ProgressListener l : m_listeners) {
            l.progressChanged(e);
        }
    }
}
