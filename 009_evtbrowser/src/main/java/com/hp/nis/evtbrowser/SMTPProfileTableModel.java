package com.hp.nis.evtbrowser;

import com.hp.nis.eventmgr.server.SMTPProfile;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.phluid.NavObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Table model to support a table for a list of SMTP profiles.
 *
 */
public class SMTPProfileTableModel
  extends ObjectTableModel {

  public static final int MAXCOLS = 4;

  public static final int NAME_COL = 0;
  public static final int SERVER_COL = 1;
  public static final int PORT_COL = 2;
  public static final int REPLYADDR_COL = 3;

  private static final String[] COL_HEADERS = {
    EventBrowserComponent.res.getString("name_col"),
    EventBrowserComponent.res.getString("server_col"), 
    EventBrowserComponent.res.getString("port_col"),
    EventBrowserComponent.res.getString("replyaddr_col")};

  private int m_cloneId; 

  /**
   * Constructor.
   */
  public SMTPProfileTableModel() {
    m_cloneId = 0;
    initModel();
  }

  /**
   * Constructor with clone id
   * @param cloneId
   */
  public SMTPProfileTableModel(int cloneId) {
    m_cloneId = cloneId;
    initModel();
  }

  /**
   * Constructor.
   */
  public SMTPProfileTableModel(Vector events) {
    // This constructor keeps the default clone id of 0.
    initModel();
    buildData(events);
  }

  /**
   * Constructor with clone id
   * @param cloneId
   */
  public SMTPProfileTableModel(Vector events, int cloneId) {
    m_cloneId = cloneId;
    initModel();
    buildData(events);
  }

  private void buildData(Vector vList) {

    int n = vList.size();
    // The array is sized to the whole input, so entries that are not profiles leave nulls at the
    // end; each row built here is also added to the model.
    ProfileTableRow[] rows = new ProfileTableRow[n];
    Iterator i = vList.iterator();
    int index = 0;
    while (i.hasNext()) {
      Object obj =  i.next();
      if (obj instanceof SMTPProfile) {
        SMTPProfile profile = (SMTPProfile) obj;
        ProfileTableRow row = new ProfileTableRow(profile);
        rows[index++] = row;
        addRow(row, true);
      } // end if
    } // end while

  }

  /**
   * Initialize the table model: set the headers and sort by name.
   */
  private void initModel() {
    EventBrowserComponent.trace(4, "SMTPProfileTableModel::Create Table Model");
    setHeaders(COL_HEADERS);

    // Rows are sorted by name from the start, so a row's index is not its order of insertion.
    sort(NAME_COL, false);
  }


  /**
   * Add an Object to the Table Model.
   *
   * @param obj The obj.
   * @param navObj The navObj.
   */
  public void addObject(Object obj, NavObject navObj) {
    // This overload is not supported here: it adds no row and only traces a stack trace so the
    // caller can be found.
    EventBrowserComponent.getTracer().stackTrace(4,"SMTPProfileTableModel::addObject(NetworkEvent, NavObject) " +
      "should not be called.",  new Exception());
  }

  /**
   * Add an SMTP profile object to the Table Model.
   *
   * @param obj The SMTP profile object.
   */
  public void addObject(Object obj) {

    // Anything that is not an SMTPProfile, null among them, is ignored without notice.
    if (obj instanceof SMTPProfile) {
      SMTPProfile profile = (SMTPProfile) obj;
      ProfileTableRow row = new ProfileTableRow(profile);
      addRow(row, true);
    } // end if
  }

  /**
   * Add a collection of SMTP profile objects to the Table Model.
   *
   * @param vList Collection of SMTPProfile objects.
   */
  public void addObjects(Collection vList) {
    Vector rows = new Vector();
    Iterator i = vList.iterator();
    while (i.hasNext()) {
      Object obj =  i.next();
      if (obj instanceof SMTPProfile) {
        SMTPProfile profile = (SMTPProfile) obj;
        ProfileTableRow row = new ProfileTableRow(profile);
        rows.add(row);
        row = null;
      } // end if
    } // end while

    // The whole batch is handed over in one call, not added row by row.
    addRows(rows, true);
  }

  /**
   * Returns a new Vector in current row order; callers may change it without touching the model.
   */
  public Vector getObjects() {
    Vector v = new Vector();
    for (int i=0; i<getRowCount(); i++) {
      v.add(getObjectForRow(i));
    }
    return v;
  }

  /**
   * An inner class to represent a row in the table model for an SMTP
   * profile.
   */
  public class ProfileTableRow extends ObjectTableModel.ObjectTableRow {

    /**
     * Constructor.
     *
     * @param prof The SMTP profile of this row.
     */
    public ProfileTableRow(SMTPProfile prof) {
      super(prof);
      // The column array is created after the superclass constructor and before fillRow, which
      // writes all MAXCOLS slots.
      cols = new Object[MAXCOLS];
      fillRow(prof);
    }

    /**
     * Replaces the Object associated with this row and perform any
     * necessary updates.
     */
    public void updateObject(Object obj) {
      m_obj = obj;
      SMTPProfile prof = (SMTPProfile) obj;
      fillRow(prof);
    }

    /**
     * Fill the row.
     * @param prof The SMTP profile object
     */
    public void fillRow(SMTPProfile prof) {
      cols[NAME_COL] = prof.getName();
      cols[SERVER_COL] = prof.getSmtpServer();
      // The int port is boxed so the cell holds an object like the other columns.
      cols[PORT_COL] = new Integer(prof.getPort());
      cols[REPLYADDR_COL] = prof.getReplyAddr();
    }
  }

}
