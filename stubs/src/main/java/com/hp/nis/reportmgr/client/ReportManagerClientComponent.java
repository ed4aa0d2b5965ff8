// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportIF;
import com.hp.nis.reportmgr.util.ReportMgrServerIF;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
import com.hp.phluid.BaseUI;
import com.hp.phluid.StandardUIComponent;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The report menu: each report type the components add, under its submenu. Running a report
 * shows its wizard panels one after the other, then the report the server makes.
 */
public class ReportManagerClientComponent extends StandardUIComponent {
    private final List<ReportTypeClientContributorIF> m_types = new ArrayList<ReportTypeClientContributorIF>();
    private BaseUI m_base;

    public String getName() {
        return "ReportManagerClientComponent";
    }

    public synchronized void addReportType(ReportTypeClientContributorIF type) {
        m_types.add(type);
    }

    public synchronized List<ReportTypeClientContributorIF> getReportTypes() {
        return new ArrayList<ReportTypeClientContributorIF>(m_types);
    }

    @Override
    public void registerUI(BaseUI base) {
        m_base = base;
        base.addWindowCreatedListener(main -> {
            JMenu reports = base.getMenu("Reports");
            for (ReportTypeClientContributorIF t : getReportTypes()) {
                if (!t.getShouldShowInMenu()) {
                    continue;
                }
                JMenu menu = reports;
                for (String part : String.valueOf(t.getReportSubmenu()).split("\\|")) {
                    menu = submenu(menu, part.trim());
                }
                JMenuItem item = new JMenuItem(t.getDisplayName());
                item.setEnabled(t.isAllowed() && t.isLicensed());
                item.addActionListener(e -> runInteractively(t));
                menu.add(item);
            }
        });
    }

    private static JMenu submenu(JMenu parent, String name) {
        for (Component c : parent.getMenuComponents()) {
            if (c instanceof JMenu && ((JMenu) c).getText().equals(name)) {
                return (JMenu) c;
            }
        }
        JMenu m = new JMenu(name);
        parent.add(m);
        return m;
    }

    /** Makes the report from the configuration its checked panels fill; an unlicensed report is refused. */
    public ReportIF runReport(ReportTypeClientContributorIF type, Collection panels, PropertyDB config)
            throws RemoteException {
        if (!type.isLicensed()) {
            throw new IllegalStateException(type.getDisplayName() + ": not licensed");
        }
        if (panels != null) {
            for (Object o : panels) {
                ReportWizardPanelIF p = (ReportWizardPanelIF) o;
                String msg = p.validateStep();
                if (msg != null) {
                    throw new IllegalArgumentException(p.getTitle() + ": " + msg);
                }
                p.fillConfiguration(config);
            }
        }
        ReportMgrServerIF server = (ReportMgrServerIF) getComponentMgr().getServerInterface("ReportManagerServerComponent");
        return server.generateReport(type.getName(), config);
    }

    private void runInteractively(ReportTypeClientContributorIF type) {
        PropertyDB config = new PropertyDB(type.getName());
        Collection panels = type.getReportWizardPanels(config);
        try {
            if (panels != null) {
                for (Object o : panels) {
                    ReportWizardPanelIF p = (ReportWizardPanelIF) o;
                    p.init(config, false);
                    if (p instanceof Component && JOptionPane.showConfirmDialog(m_base.getAppWin(), p,
                            p.getTitle(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
            }
            show(runReport(type, panels, config));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(m_base.getAppWin(), e.getMessage(), type.getDisplayName(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void show(ReportIF r) {
        for (int t = 0; t < r.getTableModelCount(); t++) {
            final int ti = t;
            JTable table = new JTable(new AbstractTableModel() {
                public int getRowCount() {
                    return r.getRowCount(ti);
                }

                public int getColumnCount() {
                    return r.getColumnCount(ti);
                }

                public String getColumnName(int c) {
                    return r.getColumnName(ti, c);
                }

                public Object getValueAt(int row, int col) {
                    return r.getCellValue(ti, row, col);
                }
            });
            JOptionPane.showMessageDialog(m_base.getAppWin(), new JScrollPane(table), r.getReportTitle(),
                    JOptionPane.PLAIN_MESSAGE);
        }
    }
}
