package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.phluid.NavObject;

import java.util.Vector;

/**
 * Table model for the communication parameter test results.
 */

public class TestTableModel extends ObjectTableModel {

  // define column identifiers for the Table
  protected static final int MAX_COLS = 9;

  protected static final int DEVNAME_COL = 0;
  protected static final int ClI_MGMT_COL = 1;
  protected static final int CLI_MGR_COL = 2;
  protected static final int CLI_OPR_COL = 3;
  protected static final int SNMP_MGMT_COL = 4;
  protected static final int SNMP_READ_COL = 5;
  protected static final int SNMP_WRITE_COL = 6;
  protected static final int SNMPV3_COL    = 7;
  protected static final int STATUS_COL = 8;

  // Define Column headers
  protected static final String[] COL_HEADERS = {
    new String(DM_ClientComp.res.getString("device_col")),
    new String(DM_ClientComp.res.getString("cli_mgmt_col")),
    new String(DM_ClientComp.res.getString("cli_mgr_col")),
    new String(DM_ClientComp.res.getString("cli_opr_col")),
    new String(DM_ClientComp.res.getString("snmp_mgmt_col")),
    new String(DM_ClientComp.res.getString("snmp_read_comm_col")),
    new String(DM_ClientComp.res.getString("snmp_write_comm_col")),
    new String(DM_ClientComp.res.getString("snmp_v3_comm_col")),
    new String(DM_ClientComp.res.getString("status_col"))
  };

  private Vector m_objectRows;

  /**
   * Constructor. Creates the table model.
   */  
  public TestTableModel() {
    // Headers must be set before sorting, because the default sort by status refers to column 8.
    super();    
    setHeaders(COL_HEADERS);
    m_objectRows = new Vector();
    // set the default sort
    sort(STATUS_COL, true);
  }

  /**
   * Return the objects in the table as a whole.
   * Get the vector of objects, one for each row.
   * (Each of these objects is contained in its row class.)
   */
  public java.util.Vector getObjects() {
    Vector objs = new Vector();
    for (int i=0; i< getRowCount(); i++) {
      objs.add(getObjectForRow(i));
    }
    return objs;
  }

  /**
   * Add an object to the table.
   */
  public void addObject(Object obj, NavObject navObj) {

    TestTableRow row = new TestTableRow(obj);
    m_objectRows.add(row);
    // Only this overload passes true to addRow; the others pass false. The navigation object is
    // ignored.
    addRow(row, true);
  }

  /**
   * Add a row for an updated object.
   */
  @Override
  public void updateObject(Object obj) {
    // Appends a new row rather than replacing an existing one, so updating an object already in
    // the table gives a second row.
    TestTableRow row = new TestTableRow(obj);
    m_objectRows.add(row);
    addRow(row, false);
  }
  /**
   * Add an object to the table.
   */
  public void addObject(Object obj) {
    TestTableRow row = new TestTableRow(obj);
    m_objectRows.add(row);
    addRow(row, false);
  }

/**
 * TestTableRow is the implementation for a row in the table model.  It
 * handles translating the object into a vector like format and
 * abstracting the details away from the table model.
 */
class TestTableRow extends ObjectTableModel.ObjectTableRow {

  public static final int MAXCOLS = TestTableModel.MAX_COLS;

  public TestTableRow(Object obj) {
    super(TestTableModel.this, obj);
    m_obj = obj;
    cols = new Object[MAXCOLS];
    fillRow(obj);
  }

  public void updateObject(Object obj) {
    m_obj = obj;
    fillRow(obj);
  }

  /**
   * Column order must match the indices that TestResultFrame uses with setValueAt (1 CLI mode
   * through 8 status). Missing keys leave null cells.
   */
  public void fillRow(Object obj) {
    PropertyDB db = (PropertyDB)obj;

    cols[DEVNAME_COL] = db.getString(null, "DeviceName");     
    cols[ClI_MGMT_COL] = db.getString(null, "CLImode");
    cols[CLI_MGR_COL] = db.getString(null, "CliManager");
    cols[CLI_OPR_COL] = db.getString(null, "CliOperator");
    cols[SNMP_MGMT_COL] = db.getString(null, "SNMPVersion");
    cols[SNMP_READ_COL] = db.getString(null, "ReadCommunity");
    cols[SNMP_WRITE_COL] = db.getString(null, "WriteCommunity");
    cols[SNMPV3_COL] = db.getString(null, "USM");
    cols[STATUS_COL] = db.getString(null, "Status");  
  }
}  // end of TestTableRow

}
