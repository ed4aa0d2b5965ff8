// Stand-in for the host platform's class.
package com.hp.nis.cfgui;

import com.hp.phluid.NavObject;

/**
 * A page of the configuration window, under its parent's name. The window asks it to validate
 * and commit its changes; the page tells the window when its content changes.
 */
public abstract class ConfigNavObject extends NavObject {
    private boolean m_changed;

    public ConfigNavObject(Object model) {
        super(model);
    }

    public abstract String getParentName();

    public String getHelpContext() {
        return null;
    }

    /** The reason the changes cannot be kept, or null when they can. */
    public String validateChanges() {
        return null;
    }

    public void commitChanges() {
    }

    public void shutdown() {
    }

    public boolean hasChanges() {
        return m_changed;
    }

    public void clearChanges() {
        m_changed = false;
    }

    public void fireContentChangeEvent() {
        m_changed = true;
        getCfgIF().contentChanged(this);
    }

    public ConfigIF getCfgIF() {
        return ConfigUIComponent.getInstance();
    }
}
