// Stand-in for the host platform's class.
package com.hp.clay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * Tells the listeners of a class (and of its superclasses) when an object of it is stored for the
 * first time, stored again or deleted. Listeners are told after the storing call, in order: on the
 * Swing thread those that asked for the UI thread, on the model event dispatch thread the others.
 */
public final class ModelEventDispatcher {
    private static final List<Object[]> s_listeners = new ArrayList<Object[]>();
    private static final ExecutorService s_dispatcher = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Model event dispatch");
        t.setDaemon(true);
        return t;
    });

    private ModelEventDispatcher() {
    }

    public static void addListener(ModelEventListener l, Class<?> c) {
        addListener(false, l, c);
    }

    /** Adds a listener for objects of the class, told on the UI thread when the flag is set. */
    public static void addListener(boolean uiThread, ModelEventListener l, Class<?> c) {
        synchronized (s_listeners) {
            s_listeners.add(new Object[] { l, c, uiThread });
        }
    }

    public static void removeListener(ModelEventListener l, Class<?> c) {
        synchronized (s_listeners) {
            s_listeners.removeIf(e -> e[0] == l && e[1] == c);
        }
    }

    public static void removeListener(boolean uiThread, ModelEventListener l, Class<?> c) {
        removeListener(l, c);
    }

    /** Tells the listeners of the object's class what happened to it (a RepositoryEvent type). */
    public static void fire(StorableObject o, int type) {
        List<Object[]> listeners = new ArrayList<Object[]>();
        synchronized (s_listeners) {
            for (Object[] entry : s_listeners) {
                if (((Class<?>) entry[1]).isInstance(o)) {
                    listeners.add(entry);
                }
            }
        }
        RepositoryEvent e = new RepositoryEvent(o, type);
        synchronized (s_objectListeners) {
            for (Object[] entry : s_objectListeners) {
                if (((StorableObjectDescriptor) entry[1]).getDbid().equals(o.getDbid())) {
                    listeners.add(entry);
                }
            }
        }
        for (Object[] entry : listeners) {
            Runnable tell = () -> tell(entry, e, o, type);
            if ((Boolean) entry[2]) {
                SwingUtilities.invokeLater(tell);
            } else {
                s_dispatcher.execute(tell);
            }
        }
    }

    /** Tells the listener of the entry, when it is still added, what happened to the object. */
    private static void tell(Object[] entry, RepositoryEvent e, StorableObject o, int type) {
        List<Object[]> added = entry[1] instanceof Class ? s_listeners : s_objectListeners;
        synchronized (added) {
            if (!added.contains(entry)) {
                return;
            }
        }
        ModelEventListener l = (ModelEventListener) entry[0];
        try {
            if (type == RepositoryEvent.OBJECT_ADDED) {
                l.modelObjectAdded(e, o);
            } else if (type == RepositoryEvent.OBJECT_UPDATED) {
                l.modelObjectUpdated(e, o);
            } else {
                l.modelObjectDeleted(e, o);
            }
        } catch (RuntimeException ex) {
            System.err.println("Model listener " + l + " failed on " + o + ": " + ex);
        }
    }

    private static final List<Object[]> s_objectListeners = new ArrayList<Object[]>();

    /** Adds a listener for objects of the named class (none when no class has that name). */
    public static void addListener(boolean uiThread, ModelEventListener l, String className) {
        try {
            addListener(uiThread, l, Class.forName(className));
        } catch (ClassNotFoundException e) {
            System.err.println("No model class " + className);
        }
    }

    /** Adds a listener for the one object the descriptor names. */
    public static void addListener(boolean uiThread, ModelEventListener l, StorableObjectDescriptor d) {
        synchronized (s_objectListeners) {
            s_objectListeners.add(new Object[] { l, d, uiThread });
        }
    }

    public static void removeListener(ModelEventListener l, StorableObjectDescriptor d) {
        synchronized (s_objectListeners) {
            s_objectListeners.removeIf(e -> e[0] == l && e[1] == d);
        }
    }
}
