// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

/**
 * Makes and keeps a set of toolbar actions for each nav object and window (clone id) it serves,
 * each starting in its default enabled state.
 */
public class ToolCache {
    private final int m_maxTools;
    private final boolean m_defState;
    private final Map<String, AbstractAction[]> m_actions = new HashMap<String, AbstractAction[]>();

    public ToolCache(int maxTools, boolean defState) {
        m_maxTools = maxTools;
        m_defState = defState;
    }

    public int getToolCount() {
        return m_maxTools;
    }

    /** The action of the tool at the index; subclasses make them. */
    protected AbstractAction createActionHandler(int index, NetMgmtNavObject no, int cloneID) {
        return null;
    }

    protected boolean getDefaultEnabledState(int index, NetMgmtNavObject no, int cloneID) {
        return m_defState;
    }

    private static String key(NetMgmtNavObject no, int cloneID) {
        return System.identityHashCode(no) + "/" + cloneID;
    }

    /** The actions of the nav object in that window, made on first use. */
    public synchronized AbstractAction[] getActions(NetMgmtNavObject no, int cloneID) {
        AbstractAction[] a = m_actions.get(key(no, cloneID));
        if (a == null) {
            a = new AbstractAction[m_maxTools];
            for (int i = 0; i < m_maxTools; i++) {
                a[i] = createActionHandler(i, no, cloneID);
                if (a[i] != null) {
                    a[i].setEnabled(getDefaultEnabledState(i, no, cloneID));
                }
            }
            m_actions.put(key(no, cloneID), a);
        }
        return a;
    }

    public AbstractAction getAction(int index, NetMgmtNavObject no, int cloneID) {
        return getActions(no, cloneID)[index];
    }

    /** Enables or disables every tool made so far, of every nav object and window. */
    public synchronized void enableAll(boolean on) {
        for (AbstractAction[] actions : m_actions.values()) {
            for (AbstractAction a : actions) {
                if (a != null) {
                    a.setEnabled(on);
                }
            }
        }
    }

    public void enableTool(int index, NetMgmtNavObject no, int cloneID, boolean on) {
        AbstractAction a = getAction(index, no, cloneID);
        if (a != null) {
            a.setEnabled(on);
        }
    }

    /** Toolbar buttons for the nav object's actions in that window. */
    public JButton[] createButtons(NetMgmtNavObject no, int cloneID) {
        AbstractAction[] a = getActions(no, cloneID);
        JButton[] b = new JButton[a.length];
        for (int i = 0; i < a.length; i++) {
            if (a[i] != null) {
                b[i] = new JButton(a[i]);
                if (a[i].getValue(Action.SMALL_ICON) != null) {
                    b[i].setToolTipText((String) a[i].getValue(Action.NAME));
                    b[i].setHideActionText(true);
                }
            }
        }
        return b;
    }

    /** Enables or disables the tools it is given. */
    public interface ToolEnabler {
        void enableTool(int index, javax.swing.Action a);
    }

    /** Lets the enabler set the state of the tool at the index, for every nav object and window. */
    public void enableAllByIdx(int index, ToolEnabler enabler) {
        java.util.List<AbstractAction[]> all;
        synchronized (this) {
            all = new java.util.ArrayList<AbstractAction[]>(m_actions.values());
        }
        for (AbstractAction[] actions : all) {
            if (index < actions.length && actions[index] != null) {
                enabler.enableTool(index, actions[index]);
            }
        }
    }
}
