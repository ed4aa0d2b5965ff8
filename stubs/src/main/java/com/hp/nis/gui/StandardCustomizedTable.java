// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.jcore.util.PropertyDB;

/** A customized table whose column layout is kept in the user's table settings. */
public class StandardCustomizedTable extends CustomizedTable {
    public StandardCustomizedTable(javax.swing.table.TableModel model, PropertyDB layout) {
        super(model, layout);
    }
}
