package com.hp.nis.evtbrowser;

import javax.swing.JTable;

/**
 * Table of SMTP profiles: name, server, port and reply address, backed by its own
 * SMTPProfileTableModel.
 */
public class SMTPProfileTable extends JTable {

    public SMTPProfileTable() {
        super(new SMTPProfileTableModel());
        // No row sorter and no column reordering, so view row and column indexes stay the model's
        // own.
        setAutoCreateRowSorter(false);
        getTableHeader().setReorderingAllowed(false);
    }
}
