// Stand-in for the host platform's class.
package com.hp.nis.gui.wizard;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a wizard's steps: the steps name the step that comes next or before, and check their
 * input before the wizard leaves them.
 */
public abstract class BaseWizardController {
    private final String m_title;
    private WizardStepIF[] m_screens;
    private int m_step;
    private final List<Runnable> m_listeners = new ArrayList<Runnable>();

    public BaseWizardController(String title) {
        m_title = title;
    }

    protected abstract WizardStepIF[] createWizardScreens();

    public String getTitle() {
        return m_title;
    }

    public synchronized WizardStepIF[] getWizardScreens() {
        if (m_screens == null) {
            m_screens = createWizardScreens();
        }
        return m_screens;
    }

    public int getStep() {
        return m_step;
    }

    public WizardStepIF getCurrentScreen() {
        return getWizardScreens()[m_step];
    }

    public String getHelpID() {
        return getCurrentScreen().getHelpID();
    }

    public void setParentWindow(BaseWizard window) {
    }

    public void addChangeListener(Runnable l) {
        m_listeners.add(l);
    }

    private void fireChanged() {
        for (Runnable l : m_listeners) {
            l.run();
        }
    }

    /** Shows the first step. */
    public void start() {
        m_step = 0;
        getCurrentScreen().start();
        fireChanged();
    }

    /**
     * Leaves the current step for the one it names next, once its input is good.
     * @return null, or the message why the step's input is not good
     */
    public String next() {
        WizardStepIF cur = getCurrentScreen();
        String msg = cur.validateStep();
        if (msg != null) {
            return msg;
        }
        cur.next();
        m_step = cur.getNextStep();
        getCurrentScreen().start();
        fireChanged();
        return null;
    }

    public void back() {
        WizardStepIF cur = getCurrentScreen();
        cur.back();
        m_step = cur.getPreviousStep();
        getCurrentScreen().returned();
        fireChanged();
    }

    /** Ends the wizard: every step hears how. */
    public void close(int exitType) {
        for (WizardStepIF s : getWizardScreens()) {
            s.dispose(exitType);
        }
    }
}
