// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.phluid.NavObject;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A window showing a table as a report, with its title and subtitle, that can be printed. */
public class ReportWindow extends JFrame {
    private final JTable m_report;

    public ReportWindow(NavObject no, StandardTable table) {
        this(no == null ? "" : no.getName(), table);
    }

    public ReportWindow(Frame owner, StandardTable table) {
        this("", table);
    }

    private ReportWindow(String subject, StandardTable table) {
        DefaultPrintFactory f = table.getPrintFactory();
        String title = (f.getTitle() == null ? "" : f.getTitle()) + (subject.isEmpty() ? "" : " - " + subject);
        setTitle(title);
        m_report = new JTable(table.getModel());
        m_report.setEnabled(false);
        JPanel head = new JPanel(new BorderLayout());
        head.add(new JLabel(title), BorderLayout.NORTH);
        head.add(new JLabel(f.getReportSubTitle()), BorderLayout.SOUTH);
        JButton print = new JButton("Print...");
        print.addActionListener(e -> {
            try {
                m_report.print(JTable.PrintMode.FIT_WIDTH);
            } catch (PrinterException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        });
        head.add(print, BorderLayout.EAST);
        getContentPane().add(head, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(m_report), BorderLayout.CENTER);
        setSize(800, 600);
        setLocationByPlatform(true);
        setVisible(true);
    }

    public JTable getReportTable() {
        return m_report;
    }
}
