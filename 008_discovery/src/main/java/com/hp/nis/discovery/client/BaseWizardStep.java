/*
 * Abstract Swing panel that other wizard steps extend. It shows each details string as a label
 * stacked at the top, and gives default navigation, button and lifecycle hooks that subclasses can
 * override.
 */
package com.hp.nis.discovery.client;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BaseWizardStep extends JPanel {

    public BaseWizardStep(String[] title, String[] details) {
        super(new BorderLayout());

        Font font = null;
        String fontName = null;
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));

        JLabel titleLabel[] = new JLabel[title.length];
        JLabel detailsLabel[] = new JLabel[details.length];

        // Each details entry becomes one JLabel, added top to bottom in array order; an empty
        // array leaves the top area empty.
        for (int i = 0; i < details.length; i++) {

            detailsLabel[i] = new JLabel(details[i]);
            labelPanel.add(detailsLabel[i]);
        }

        this.add(labelPanel, BorderLayout.NORTH);
    }

    /**
     * By default this moves forward one index, so step 2 yields 3; an override can return any
     * other index.
     */
    public int getNextStep(int curStep) {
        return curStep + 1;
    }

    public int getPreviousStep(int curStep) {
        return curStep - 1;
    }

    public boolean useClose() {
        return false;
    }

    /**
     * Returns the caller's default button set unchanged.
     */
    public int getEnabledButtons(int defBtnIDs) {
        return defBtnIDs;
    }

    public abstract void fillInFields(Object o);

    public void back() {
    }

    /**
     * Returns null by default; subclasses may return a string instead.
     */
    public String validateStep() {
        return null;
    }

    public void next() {
    }

    public void cancel() {
    }

    public void start() {
    }

    public void startOver() {
    }

    public void finish() {
    }
}
