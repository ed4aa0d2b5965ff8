// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

/** The footer under a table: the number of rows and of selected rows, and added components. */
public class StandardTableFooter extends JPanel {
    private final JLabel m_counts = new JLabel(" ");
    private final Map<JTable, Object[]> m_listeners = new HashMap<JTable, Object[]>();

    public StandardTableFooter() {
        super(new FlowLayout(FlowLayout.LEFT));
        add(m_counts);
    }

    public void addToFooter(JComponent c) {
        add(c);
        revalidate();
    }

    public void removeFromFooter(JComponent c) {
        remove(c);
        revalidate();
        repaint();
    }

    /** Keeps the counts of the table shown. */
    public void setupTableListener(final JTable table) {
        TableModelListener ml = e -> update(table);
        ListSelectionListener sl = e -> update(table);
        table.getModel().addTableModelListener(ml);
        table.getSelectionModel().addListSelectionListener(sl);
        m_listeners.put(table, new Object[] { ml, sl });
        update(table);
    }

    public void removeTableListener(JTable table) {
        Object[] l = m_listeners.remove(table);
        if (l != null) {
            table.getModel().removeTableModelListener((TableModelListener) l[0]);
            table.getSelectionModel().removeListSelectionListener((ListSelectionListener) l[1]);
        }
    }

    private void update(JTable table) {
        m_counts.setText(table.getRowCount() + " rows, " + table.getSelectedRowCount() + " selected");
    }
}
