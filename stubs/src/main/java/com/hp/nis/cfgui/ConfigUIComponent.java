// Stand-in for the host platform's class.
package com.hp.nis.cfgui;

import com.hp.phluid.BaseUI;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.ViewPanelTab;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The configuration window: the pages the contributors give, listed by parent and name; the
 * selected page's tabs on the right; OK validates and commits every changed page.
 */
public class ConfigUIComponent extends StandardUIComponent implements ConfigUIRegistry, ConfigIF, ConfigUI {
    private static ConfigUIComponent s_instance;

    private final List<ConfigUIContributor> m_contributors = new ArrayList<ConfigUIContributor>();
    private final List<ConfigNavObject> m_pages = new ArrayList<ConfigNavObject>();
    private final DefaultListModel<ConfigNavObject> m_list = new DefaultListModel<ConfigNavObject>();
    private JDialog m_dialog;
    private final JTabbedPane m_tabs = new JTabbedPane();
    private BaseUI m_base;

    public ConfigUIComponent() {
        synchronized (ConfigUIComponent.class) {
            if (s_instance == null) {
                s_instance = this;
            }
        }
    }

    public static synchronized ConfigUIComponent getInstance() {
        if (s_instance == null) {
            s_instance = new ConfigUIComponent();
        }
        return s_instance;
    }

    public String getName() {
        return "ConfigUIComponent";
    }

    public synchronized void regConfigUIContributor(ConfigUIContributor contributor) {
        m_contributors.add(contributor);
    }

    /** The pages of the window's current opening; when there are none, the contributors give new ones. */
    public synchronized List<ConfigNavObject> getPages() {
        if (m_pages.isEmpty()) {
            for (ConfigUIContributor c : m_contributors) {
                for (Object o : c.regConfigUI()) {
                    m_pages.add((ConfigNavObject) o);
                    m_list.addElement((ConfigNavObject) o);
                }
            }
        }
        return new ArrayList<ConfigNavObject>(m_pages);
    }

    @Override
    public void registerUI(BaseUI base) {
        m_base = base;
        JMenuItem item = new JMenuItem("Preferences...");
        item.addActionListener(e -> {
            getPages();
            getConfigDialog().setVisible(true);
        });
        base.getMenu("toolsMenu").add(item);
    }

    public synchronized JDialog getConfigDialog() {
        if (m_dialog == null) {
            m_dialog = new JDialog(m_base == null ? null : m_base.getAppWin(), "Preferences", false);
            JList<ConfigNavObject> list = new JList<ConfigNavObject>(m_list);
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), m_tabs);
            list.addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                show(list.getSelectedValue());
                // the page and the list, whose titles must show, get their preferred widths; the dialog widens, up to the screen, when they lack room
                int listWidth = split.getInsets().left + split.getLeftComponent().getPreferredSize().width;
                int room = split.getWidth() - split.getInsets().right - split.getDividerSize() - m_tabs.getPreferredSize().width;
                if (listWidth > room) {
                    m_dialog.setSize(Math.min(m_dialog.getWidth() + listWidth - room, m_dialog.getGraphicsConfiguration().getBounds().width),
                            m_dialog.getHeight());
                }
                split.setDividerLocation(listWidth);
            });
            JButton ok = new JButton("OK");
            ok.addActionListener(e -> {
                if (commitAll()) {
                    m_dialog.setVisible(false);
                }
            });
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> m_dialog.setVisible(false));
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(ok);
            buttons.add(cancel);
            m_dialog.getContentPane().add(split);
            m_dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
            m_dialog.setSize(800, 550);
            // closed by OK, Cancel or its close box, the window shuts its pages down and drops them with their changes
            m_dialog.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(ComponentEvent e) {
                    synchronized (ConfigUIComponent.this) {
                        m_pages.forEach(ConfigNavObject::shutdown);
                        m_pages.clear();
                        m_list.clear();
                    }
                }
            });
        }
        return m_dialog;
    }

    private void show(ConfigNavObject page) {
        m_tabs.removeAll();
        if (page != null) {
            for (ViewPanelTab t : page.getViewPanelTabs(null, null, getName(), null, null)) {
                m_tabs.addTab(t.getName(), t.getComponent());
            }
        }
    }

    /** Validates every changed page, then commits them all; false when one refuses. */
    public boolean commitAll() {
        for (ConfigNavObject p : getPages()) {
            String err = p.hasChanges() ? p.validateChanges() : null;
            if (err != null) {
                JOptionPane.showMessageDialog(m_dialog, err, p.getTitle(), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        for (ConfigNavObject p : getPages()) {
            if (p.hasChanges()) {
                p.commitChanges();
                p.clearChanges();
            }
        }
        return true;
    }

    public void contentChanged(ConfigNavObject page) {
    }
}
