/*
 * A results table that hands its model and stored layout straight to CustomizedTable.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.CustomizedTable;
import com.hp.nis.gui.ObjectTableModel;

public class TestTable extends CustomizedTable {

public TestTable(ObjectTableModel model, PropertyDB tblconfig) {
	super(model, tblconfig);

}
}
