package com.hp.nis.evtbrowser;

import com.hp.nis.model.Policy;
import com.hp.nis.util.SortableTableModel;

import java.util.ArrayList;

/**
 * Handles policy selection data. Each row holds a policy name and a flag
 * telling whether the policy is selected.
 */

public class PolicySelectionTableModel extends SortableTableModel
{
      // headers
  private static final String[] HEADERS = {
      EventBrowserComponent.res.getString("policyTitle"), 
      EventBrowserComponent.res.getString("selected"), 
  };
  
  // data (columns) index
  public static final int POLICY_COL = 0;
  /**
   * Column indexes must match the order of HEADERS and the cols array built in PolicyTableRow.
   */
  public static final int SELECTED_COL = 1;
  
      // max cols
  public static final int MAX_COLS = 2;

  /**
  * creates table with the proper headers
  * <br><br>
  */
  public PolicySelectionTableModel()
  {
    super();
    setHeaders(HEADERS);
    // The sort is set on the policy column before any data is loaded.
    sort(POLICY_COL, true);
  }

  /**
  * creates a table model filled with the given policies, none selected
  *
  * @param c the policies to show. it cannot include null values.
  */
  public PolicySelectionTableModel(ArrayList c)
  {
    super();
    // Headers are not set here; buildData sets them on both the empty and the non-empty path.
    sort(POLICY_COL, true);
    buildData(c);
  }

  /**
  * returns the class of data in each column. 
  *
  * @param col column index
  *
  * @return return the column class of the data, null if the column does not
  * exist
  */
  public Class getColumnClass(int col)
  {
    Class c = null;

    switch(col)
    {
      case POLICY_COL:
        c = Policy.class;
        break;

      case SELECTED_COL:
        c = Boolean.class;
        break;
    }
    return c;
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
    // Only the selection checkbox can be edited; policy names cannot.
    return (col == SELECTED_COL);
  }

  /**
  * creates table data (TableRow) and sets it to the table model.
  * if no data, container is null or empty, then sets table model to
  * default (no data)
  */
  private void buildData(ArrayList c)
  {
    if (c != null && c.size() > 0)
    {
      int size = c.size();
      PolicyTableRow[] rows = new PolicyTableRow[size];

      for (int i = 0; i < size; i++)
      {
        // Every row starts unselected.
        rows[i] = new PolicyTableRow(c.get(i), false);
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
  public class PolicyTableRow extends TableRow
  {
    private Object m_obj;

    /**
    * initialization of a table row
    *
    * @param o object of data, must be a Policy
    * @param b identify whether it is selected
    */
    public PolicyTableRow(Object o, boolean b)
    {
      super();
      fillRow(o, b);
    }

    public Object getObject()
    {
      return m_obj;
    }

    private void fillRow(Object o, boolean b)
    {
      m_obj = o;
      cols = new Object[2];
      // The cell shows the policy name, and the Policy object itself is kept in m_obj. A
      // non-Policy element throws ClassCastException here.
      cols[POLICY_COL] = ((Policy)o).getName();
      // Autoboxed to Boolean, which matches getColumnClass.
      cols[SELECTED_COL] = b;
    }
  }
}
