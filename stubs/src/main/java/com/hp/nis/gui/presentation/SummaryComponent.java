// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Shows a summary model in one of its presentations, chosen in a combo box: the built-in
 * "Table" (a row per child, a column per series) and those added. Double-clicking a cell of
 * the table selects that child and series.
 */
public class SummaryComponent<P, C> extends JPanel implements SummaryModelListener<C> {
    public static final String TABLE = "Table";

    private SummaryModel<P, C> m_model;
    private final Map<String, Presentation> m_presentations = new LinkedHashMap<String, Presentation>();
    private final List<SummaryComponentEventListener<P, C>> m_listeners =
        new CopyOnWriteArrayList<SummaryComponentEventListener<P, C>>();
    private final JComboBox m_chooser = new JComboBox();
    private final CardLayout m_cards = new CardLayout();
    private final JPanel m_cardPanel = new JPanel(m_cards);
    private final TablePresentation m_table = new TablePresentation();

    public SummaryComponent() {
        super(new BorderLayout());
        add(m_chooser, BorderLayout.NORTH);
        add(m_cardPanel, BorderLayout.CENTER);
        m_chooser.addActionListener(e -> {
            Object sel = m_chooser.getSelectedItem();
            if (sel != null) {
                m_cards.show(m_cardPanel, sel.toString());
            }
        });
        addPresentation(TABLE, m_table);
    }

    public SummaryComponent(SummaryModel<P, C> model) {
        this();
        setModel(model);
    }

    public SummaryModel<P, C> getModel() {
        return m_model;
    }

    public void setModel(SummaryModel<P, C> model) {
        if (m_model != null) {
            m_model.removeSummaryModelListener(this);
        }
        m_model = model;
        if (model != null) {
            model.addSummaryModelListener(this);
        }
        m_table.refresh();
    }

    /** Adds a presentation under a name; it can then be chosen. */
    public void addPresentation(String name, Presentation p) {
        m_presentations.put(name, p);
        m_cardPanel.add(p, name);
        m_chooser.addItem(name);
    }

    public Presentation getPresentation(String name) {
        return m_presentations.get(name);
    }

    public void addSummaryComponentEventListener(SummaryComponentEventListener<P, C> l) {
        m_listeners.add(l);
    }

    public void removeSummaryComponentEventListener(SummaryComponentEventListener<P, C> l) {
        m_listeners.remove(l);
    }

    /** Tells the listeners that the user selected these children and series (null for all). */
    public void fireRegionSelected(Presentation p, List<C> children, List<Integer> series) {
        SummaryComponentEvent<P, C> e = new SummaryComponentEvent<P, C>(this,
            SummaryComponentEvent.Type.regionSelected, p, children, series);
        for (SummaryComponentEventListener<P, C> l : m_listeners) {
            l.summaryEventOccurred(e);
        }
    }

    public void summaryModelChanged(SummaryModelEvent<C> e) {
        if (SwingUtilities.isEventDispatchThread()) {
            m_table.refresh();
        } else {
            SwingUtilities.invokeLater(m_table::refresh);
        }
    }

    /** The table presentation: a row per child, a column per series and one of totals. */
    private final class TablePresentation extends Presentation {
        private final Model m_tableModel = new Model();
        private final JTable m_jtable = new JTable(m_tableModel);

        TablePresentation() {
            setLayout(new BorderLayout());
            add(new JScrollPane(m_jtable), BorderLayout.CENTER);
            m_jtable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() != 2 || m_model == null) {
                        return;
                    }
                    int row = m_jtable.rowAtPoint(e.getPoint());
                    int col = m_jtable.columnAtPoint(e.getPoint());
                    if (row < 0 || col < 0 || row >= m_model.getChildrenCount()) {
                        return;
                    }
                    List<C> children = Collections.singletonList(m_model.getChild(row));
                    List<Integer> series = col >= 1 && col <= m_model.getSeriesCount()
                        ? Collections.singletonList(col - 1) : null;
                    fireRegionSelected(TablePresentation.this, children, series);
                }
            });
        }

        void refresh() {
            m_tableModel.fireTableStructureChanged();
        }

        private final class Model extends AbstractTableModel {
            public int getRowCount() {
                return m_model == null ? 0 : m_model.getChildrenCount();
            }

            public int getColumnCount() {
                return m_model == null ? 0 : m_model.getSeriesCount() + 2;
            }

            public String getColumnName(int col) {
                if (col == 0) {
                    return "";
                }
                return col <= m_model.getSeriesCount() ? m_model.getSeriesName(col - 1) : "Total";
            }

            public Object getValueAt(int row, int col) {
                C child = m_model.getChild(row);
                if (col == 0) {
                    return m_model.getChildName(child);
                }
                if (col <= m_model.getSeriesCount()) {
                    return (int) m_model.getValue(child, col - 1);
                }
                double t = 0;
                for (int s = 0; s < m_model.getSeriesCount(); s++) {
                    t += m_model.getValue(child, s);
                }
                return (int) t;
            }
        }
    }

    /** The presentation names in the order they were added. */
    public List<String> getPresentationNames() {
        return new ArrayList<String>(m_presentations.keySet());
    }
}
