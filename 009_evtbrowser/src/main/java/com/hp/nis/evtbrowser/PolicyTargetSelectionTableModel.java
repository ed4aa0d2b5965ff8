package com.hp.nis.evtbrowser;

import com.hp.nis.model.Policy;
import com.hp.nis.util.SortableTableModel;

import java.util.ArrayList;

    /**
 * Handles device policy target selection data. Within a row the policy target
 * column and the event source column are mutually exclusive: setting one of
 * them sets the other one to the opposite value.
 * <center>
 * <table border=1><tr>
 *   <td>policy target</td><td>event source</td></tr><tr>
 *   <td>     true      </td><td>   false     </td></tr></table></center>
 */


public class PolicyTargetSelectionTableModel extends SortableTableModel
{
      // headers
  private static final String[] HEADERS = {
      EventBrowserComponent.res.getString("policyTitle"), 
      EventBrowserComponent.res.getString("policyTargetTitle"), 
      EventBrowserComponent.res.getString("eventSourceTitle"), 
  };
  
  // data (columns) index
  public static final int POLICY_COL = 0;
  public static final int POLICY_TARGETS_COL = 1;
  public static final int EVENT_SOURCE_COL = 2;

    // max cols
  public static final int MAX_COLS = 3;

  /**
   * Initialised to -1 and never changed by the shown code.
   */
  private int m_selectedIndex = -1;
  
  /**
  * creates table with the proper headers
  * <br><br>
  */
  public PolicyTargetSelectionTableModel()
  {
    super();
    setHeaders(HEADERS);

    sort(POLICY_COL, true);
    
  }

  /**
  * creates a table model filled with the given policies
  *
  * @param c the policies to show. it cannot include null values.
  */
  public PolicyTargetSelectionTableModel(ArrayList c)
  {
    super();

    sort(POLICY_COL, true);

    buildData(c);
  }

  /*
  * checks to see if this cell is editable.
  *
  * @param row the row index of where the cell is
  * @param col the column index of where the cell is
  *
  * @return true if the cell is editable, false otherwise
  */
  public boolean isCellEditable(int row, int col)
  {
    boolean retVal = false;

    switch(col)
    {
      case POLICY_TARGETS_COL:
      case EVENT_SOURCE_COL:
        retVal = true;
        break;
    }

    return retVal;
  }
  
  /**
  * returns the class of data in each column. 
  *
  * @param col column index
  *
  * @return return the column class of the data.
  *
  */
  public Class getColumnClass(int col)
  {
    Class c = null;

    switch(col)
    {
      case POLICY_COL:
        c = Policy.class;
        break;

      case POLICY_TARGETS_COL:
      case EVENT_SOURCE_COL:
        c = Boolean.class;
        break;
    }
    return c;
  }
  
  /**
  * sets the model at the coordinate.  for the policy target and event source
  * columns the other of the two columns in that row gets the opposite value.
  *
  * @param row row index
  * @param col column index
  */
  @Override
  public void setValueAt(Object value, int row, int col)
  {
    if (col != POLICY_TARGETS_COL && col != EVENT_SOURCE_COL)
    {
        // call parents and beat it.
      super.setValueAt(value, row, col);
    }
    else
    {
        // if a user just checked it, it was false before, so change whatever the
        // other state is (policy target -> event source)
      Boolean b = (Boolean)value;
        // change value
      super.setValueAt(value, row, col);
      // Writes the opposite of the new value into the sibling column so exactly one of the pair
      // stays true. A null value throws NullPointerException when it is unboxed.
      super.setValueAt(!b, row, (col == POLICY_TARGETS_COL ? EVENT_SOURCE_COL
                                                  : POLICY_TARGETS_COL));
      // Both cells in the row changed, so the whole row is repainted.
      fireTableRowsUpdated(row, row);
    }
  }

  /**
  * deletes all the data showing from the dialog box
  * other functions such as refreshing rely on this function for cleaning
  * <br><br>
  */
  public void removeAllRows()
  {
    int rowCount = getRowCount();
    int[] rows = new int[rowCount];

    // Collects every row index so all rows can be removed in one call.
    for (int i = 0; i < rowCount; i++)
    {
      rows[i] = i;
    }

    if (rowCount > 0)
    {
      removeRows(rows);
    }
  }

  /**
  * adds a container of policies to the model, the policies are from
  * a known device.
  *
  * <br><br>
  */
  public void addObjects(ArrayList objs)
  {
    if (objs != null && objs.size() > 0)
    {
      int size = objs.size();
      ArrayList rows = new ArrayList(size);

      for (int i = 0; i < size; i++)
      {
        // New rows start as event source (policy target false).
        rows.add(new PolicyTargetTableRow(objs.get(i), false));
      }

      // A null or empty list adds nothing.
      addRows(rows, true);
    }
  }

  /**
  * creates table data (TableRow) and sets it to the table model.
  * if no data, container is null or empty, then sets table model to
  * default (no data
  */
  private void buildData(ArrayList c)
  {
    if (c != null && c.size() > 0)
    {
      int size = c.size();
      PolicyTargetTableRow[] rows = new PolicyTargetTableRow[size];

      for (int i = 0; i < size; i++)
      {
        rows[i] = new PolicyTargetTableRow(c.get(i), false);
      }

      setData(rows, HEADERS);
    }
    else
    {
      // create default (no data)
      setHeaders(HEADERS);
    }
  }

  /**
  * represents a table row, data is organized according to the table model.
  * in other words, POLICY_COL's column data will be at object arr[POLICY_COL]
  */
  public class PolicyTargetTableRow extends TableRow
  {
    private Object m_obj;

    public PolicyTargetTableRow(Object o, boolean selection)
    {
      super();
      fillRow(o, selection);
    }

    public Object getObject()
    {
      return m_obj;
    }

    private void fillRow(Object o, boolean b)
    {
      m_obj = o;
      cols = new Object[3];
      cols[POLICY_COL] = ((Policy)o).getName();
      // The two flags always start as opposites, and setValueAt keeps them that way.
      cols[POLICY_TARGETS_COL] = b;
      cols[EVENT_SOURCE_COL] = !b;
    }
  }
}
