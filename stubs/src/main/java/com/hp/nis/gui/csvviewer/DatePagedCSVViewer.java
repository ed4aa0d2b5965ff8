// Stand-in for the host platform's class.
package com.hp.nis.gui.csvviewer;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.hp.jcore.framework.FrameworkIF;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A viewer of CSV files, one file (one date) at a time: a choice of the files, a text filter, and
 * the rows of the file chosen in a table, shown through the subclass's table format.
 */
public abstract class DatePagedCSVViewer extends BaseDialog<Object, Object> {
    protected StandardTable table;
    private final String[] m_files;
    private final EventList<String[]> m_rows = new BasicEventList<String[]>();
    private final JTextField m_filterField = new JTextField(15);
    private final JComboBox<String> m_fileBox = new JComboBox<String>();
    private final String m_title;
    private boolean m_caching = true;

    public DatePagedCSVViewer(Frame parent, String title, String[] files, PropertyDB config, FrameworkIF framework,
            int buttons) {
        super(config, parent, title, buttons, false, true);
        m_title = title;
        m_files = files == null ? new String[0] : files.clone();
        for (String f : m_files) {
            m_fileBox.addItem(new File(f).getName());
        }
        FilterList<String[]> filtered = new FilterList<String[]>(m_rows,
                new TextComponentMatcherEditor<String[]>(m_filterField, getFilterator()));
        table = new StandardTable(new EventTableModel<String[]>(filtered, getTableFormat(getColumnNames())), config);
        m_fileBox.addActionListener(e -> populate());
        init();
    }

    protected abstract String[] getColumnNames();

    protected abstract TableFormat<String[]> getTableFormat(String[] cols);

    protected abstract String getHeaderDescription();

    protected abstract TextFilterator<String[]> getFilterator();

    public void setEnablePerformanceCaching(boolean caching) {
        m_caching = caching;
    }

    /** The rows shown. */
    public EventList<String[]> getRows() {
        return m_rows;
    }

    protected JComponent getDialogContentPanel() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new GalsaTixHeaderPanel(m_title, getHeaderDescription(), null, false), BorderLayout.NORTH);
        JPanel top = new JPanel();
        top.add(new JLabel("Date:"));
        top.add(m_fileBox);
        top.add(new JLabel("Filter:"));
        top.add(m_filterField);
        JPanel center = new JPanel(new BorderLayout());
        center.add(top, BorderLayout.NORTH);
        center.add(new JScrollPane(table), BorderLayout.CENTER);
        p.add(center, BorderLayout.CENTER);
        return p;
    }

    /** Reads the rows of the file chosen. */
    public void populate() {
        List<String[]> rows = new ArrayList<String[]>();
        int i = m_fileBox.getSelectedIndex();
        if (i >= 0 && i < m_files.length) {
            try (BufferedReader in = Files.newBufferedReader(new File(m_files[i]).toPath(), StandardCharsets.UTF_8)) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        rows.add(parse(line));
                    }
                }
            } catch (IOException e) {
                System.err.println("DatePagedCSVViewer " + m_files[i] + ": " + e);
            }
        }
        m_rows.getReadWriteLock().writeLock().lock();
        try {
            m_rows.clear();
            m_rows.addAll(rows);
        } finally {
            m_rows.getReadWriteLock().writeLock().unlock();
        }
    }

    /** One CSV line: comma separated fields, double quoted where they hold commas or quotes. */
    static String[] parse(String line) {
        List<String> f = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    cur.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    cur.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                f.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        f.add(cur.toString());
        return f.toArray(new String[0]);
    }
}
