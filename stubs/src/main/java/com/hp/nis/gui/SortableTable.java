// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.util.SortableTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/** A table over a sortable model: a click on a column header sorts by that column. */
public class SortableTable extends StandardTable {
    /** The renderer of the table's cells: the value as text, the row striped or selected. */
    public static class SortableTableCellRenderer extends DefaultTableCellRenderer {
        protected static final Border defaultBorder = BorderFactory.createEmptyBorder(1, 2, 1, 2);
        /** The component the renderer draws with (itself). */
        protected JComponent m_renderer = this;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            setIcon(null);
            setBorder(defaultBorder);
            setCellColor(this, row, isSelected, table);
            return this;
        }

        /** Colours the cell for its row and selection. */
        protected void setCellColor(JComponent c, int row, boolean isSelected, JTable table) {
            if (table == null) {
                return;
            }
            c.setOpaque(true);
            if (isSelected) {
                c.setBackground(table.getSelectionBackground());
                c.setForeground(table.getSelectionForeground());
            } else {
                c.setBackground(row % 2 == 0 ? table.getBackground() : new Color(0xF0F4F8));
                c.setForeground(table.getForeground());
            }
            c.setFont(table.getFont());
        }
    }

    /** A renderer that shows the cell's icon (an image value) aligned as given, without text. */
    public static class DefaultImageRenderer extends SortableTableCellRenderer {
        public DefaultImageRenderer(int alignment) {
            setHorizontalAlignment(alignment);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, value instanceof javax.swing.Icon ? null : value, isSelected,
                hasFocus, row, col);
            if (value instanceof javax.swing.Icon) {
                setText("");
                setIcon((javax.swing.Icon) value);
            }
            return this;
        }
    }

    /** A header renderer showing the sort direction of the sort column with an arrow. */
    public static class SortableTableHeaderRenderer implements TableCellRenderer {
        protected final Icon blank = new Arrow(0);
        protected final Icon upArrow = new Arrow(-1);
        protected final Icon downArrow = new Arrow(1);
        protected final JTable m_table;
        private final JLabel m_label = new JLabel();

        public SortableTableHeaderRenderer(JTable table) {
            m_table = table;
            m_label.setHorizontalTextPosition(SwingConstants.LEFT);
            m_label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int col) {
            m_label.setText(value == null ? "" : value.toString());
            m_label.setIcon(blank);
            if (table != null && table.getModel() instanceof SortableTableModel) {
                SortableTableModel m = (SortableTableModel) table.getModel();
                if (m.getSortColumn() >= 0 && table.convertColumnIndexToView(m.getSortColumn()) == col) {
                    m_label.setIcon(m.isReverse() ? upArrow : downArrow);
                }
            }
            return m_label;
        }

        private static class Arrow implements Icon {
            private final int m_dir;

            Arrow(int dir) {
                m_dir = dir;
            }

            public void paintIcon(Component c, Graphics g, int x, int y) {
                if (m_dir != 0) {
                    g.setColor(Color.gray);
                    int[] xs = { x, x + 8, x + 4 };
                    int[] ys = m_dir > 0 ? new int[] { y + 2, y + 2, y + 7 } : new int[] { y + 7, y + 7, y + 2 };
                    g.fillPolygon(xs, ys, 3);
                }
            }

            public int getIconWidth() {
                return 9;
            }

            public int getIconHeight() {
                return 9;
            }
        }
    }

    /** Colours of selected rows while the table has the focus and while it has not. */
    protected Color selectionBackground = UIManager.getColor("Table.selectionBackground");
    protected Color selectionBackgroundNonFocus = Color.LIGHT_GRAY;
    protected Color selectionForeground = UIManager.getColor("Table.selectionForeground");

    /** Cell borders: the focused cell, selected cells with and without the table's focus, other cells. */
    protected Border lineBorder = BorderFactory.createLineBorder(Color.DARK_GRAY);
    protected Border selectedBorder = BorderFactory.createEmptyBorder(1, 2, 1, 2);
    protected Border selectedBorderNonFocus = BorderFactory.createEmptyBorder(1, 2, 1, 2);
    protected Border noBorder = BorderFactory.createEmptyBorder(1, 2, 1, 2);

    /** Renderers a subclass keeps by model column (null where the column's default applies). */
    protected javax.swing.table.TableCellRenderer[] m_cellRenderers;

    public SortableTable(SortableTableModel model) {
        this(model, (PropertyDB) null);
    }

    /** A table whose column widths come from its settings ("width0", "width1", ... in pixels). */
    public SortableTable(SortableTableModel model, com.hp.jcore.util.PropertyDB tableSettings) {
        this((TableModel) model, tableSettings);
        for (int i = 0; tableSettings != null && i < getColumnModel().getColumnCount(); i++) {
            int w = tableSettings.getInteger(null, "width" + i, -1);
            if (w > 0) {
                getColumnModel().getColumn(i).setPreferredWidth(w);
            }
        }
    }

    /** A table over any model with its settings; a header click sorts a sortable model. */
    public SortableTable(TableModel model, PropertyDB tableSettings) {
        super(model, tableSettings);
        getTableHeader().setDefaultRenderer(new SortableTableHeaderRenderer(this));
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int col = columnAtPoint(e.getPoint());
                if (col >= 0) {
                    headerClicked(convertColumnIndexToModel(col));
                    getTableHeader().repaint();
                }
            }
        });
    }

    /** Sorts by the model column (the other way round when it is already the sort column). */
    protected void headerClicked(int c) {
        if (getModel() instanceof SortableTableModel) {
            SortableTableModel m = (SortableTableModel) getModel();
            m.sort(c, m.getSortColumn() != c || !m.isAscending());
        }
    }
}
