// Stand-in for the host platform's class.
package com.hp.nis.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Runs a wizard of numbered steps, one pane each. Button flags: BACK 1, START_OVER 2, NEXT 4,
 * FINISH 8, CANCEL 16. The wizard window asks validateStep() before next() and finish().
 */
public abstract class DefaultWizardController implements WizardController {
    public static final int BACK = 1;
    public static final int START_OVER = 2;
    public static final int NEXT = 4;
    public static final int FINISH = 8;
    public static final int CANCEL = 16;

    private final String m_title;
    private ImageIcon m_banner;
    private String[] m_titles = new String[0];
    private Component[] m_panes = new Component[0];
    private int m_step;
    private final List<Runnable> m_listeners = new ArrayList<Runnable>();

    public DefaultWizardController(String title) {
        m_title = title;
    }

    public String getTitle() {
        return m_title;
    }

    public void setContents(ImageIcon banner, String[] titles, Component[] panes) {
        m_banner = banner;
        m_titles = titles;
        m_panes = panes;
    }

    public ImageIcon getBanner() {
        return m_banner;
    }

    public String[] getStepTitles() {
        return m_titles;
    }

    public Component getPane(int step) {
        return m_panes[step];
    }

    public int getStepCount() {
        return m_panes.length;
    }

    public int getStep() {
        return m_step;
    }

    public void setStep(int step) {
        m_step = step;
    }

    /** Goes one step forward. */
    public void next() {
        if (m_step < m_panes.length - 1) {
            m_step++;
        }
        fireButtonChangedEvent();
    }

    /** Goes one step back. */
    public void back() {
        if (m_step > 0) {
            m_step--;
        }
        fireButtonChangedEvent();
    }

    /** Goes back to the first step. */
    public void startOver() {
        m_step = 0;
        fireButtonChangedEvent();
    }

    /** Null when the current step's input is good, else the message to show. */
    public String validateStep() {
        return null;
    }

    public void finish() {
    }

    public void cancel() {
    }

    public String getHelpID() {
        return null;
    }

    /** Whether the cancel button reads "Close" on this step. */
    public boolean useClose() {
        return false;
    }

    public int getEnabledButtons() {
        int b = CANCEL | NEXT;
        if (m_step > 0) {
            b |= BACK | START_OVER;
        }
        if (m_step == m_panes.length - 1) {
            b = (b & ~NEXT) | FINISH;
        }
        return b;
    }

    public int getVisibleButtons() {
        return BACK | START_OVER | NEXT | CANCEL;
    }

    public Dimension getDimensions() {
        return new Dimension(600, 420);
    }

    public void addButtonChangeListener(Runnable l) {
        m_listeners.add(l);
    }

    /** Tells the window that the step or the buttons changed. */
    public void fireButtonChangedEvent() {
        for (Runnable l : new ArrayList<Runnable>(m_listeners)) {
            l.run();
        }
    }

    /** Tells the window that the step's subtitle changed. */
    public void fireSubtitleChangedEvent() {
        fireButtonChangedEvent();
    }

    /** Tells the window that the shown step's pane changed. */
    public void fireDetailPaneChangedEvent() {
        fireButtonChangedEvent();
    }

    /** Tells the window that the state of the shown step's panel changed. */
    public void firePanelStateChangedEvent() {
        fireButtonChangedEvent();
    }
}
