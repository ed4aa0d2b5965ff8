// Stand-in for the host platform's class.
package com.hp.nis.gui.views;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A panel built in three steps by init(): its components, their listeners, their values. */
public abstract class AbstractJPanel extends JPanel {

    public AbstractJPanel() {
    }

    /** A panel with the layout and an empty border of that width. */
    public AbstractJPanel(LayoutManager layout, int border) {
        super(layout);
        setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
    }

    public void init() {
        initComponents();
        setupListeners();
        populateFields();
    }

    protected void initComponents() {
    }

    protected void setupListeners() {
    }

    protected void populateFields() {
    }
}
