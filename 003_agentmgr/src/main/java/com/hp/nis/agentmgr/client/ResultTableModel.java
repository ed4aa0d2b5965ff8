package com.hp.nis.agentmgr.client;

import com.hp.nis.agentmgr.common.MoveSubnetsResults;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.phluid.NavObject;

import java.util.ListIterator;
import java.util.Vector;

/**
 * Table model contains information about the devices results after move
 * operation
 * 
 * 
 */
public class ResultTableModel extends ObjectTableModel
{
  private static final long serialVersionUID = 1L;

  /**
   * Rows added to the table
   */
  private Vector m_objectRows;
  
  /**
   * These flags fix both the column set and the order of values in each row; fillRow relies on
   * them not changing after construction.
   */
  private boolean m_isAuthMgrAdded = false;
  private boolean m_isAuthMgrRemoved = false;
  private boolean m_isTrapRecvrAdded = false;
  private boolean m_isTrapRecvrRemoved = false;
  
  
  private static final String DEVICE_COL = "Device";
  private static final String AUTHMGR_ADDED_COL = "Add Authorized Manager";
  private static final String AUTHMGR_REMOVED_COL = "Remove Authorized Manager";
  private static final String TRAPRECVR_ADDED_COL = "Add Trap Receiver";
  private static final String TRAPRECVR_REMOVED_COL = "Remove Trap Receiver";

  /**
   * Constructor which builds the table headers from the operations
   * that were performed
   */
  public ResultTableModel(boolean isAuthMgrAdded, 
                          boolean isAuthMgrRemoved, 
                          boolean isTrapRecvrAdded, 
                          boolean isTrapRecvrRemoved)
  {
    m_isAuthMgrAdded = isAuthMgrAdded;
    m_isAuthMgrRemoved = isAuthMgrRemoved;
    m_isTrapRecvrAdded = isTrapRecvrAdded; 
    m_isTrapRecvrRemoved = isTrapRecvrRemoved;  
    
    Vector headersVec = new Vector();
    headersVec.add(DEVICE_COL);
    if (m_isAuthMgrAdded)
    {
      headersVec.add(AUTHMGR_ADDED_COL);
    }
    
    if (m_isAuthMgrRemoved)
    {
      headersVec.add(AUTHMGR_REMOVED_COL);
    }
    
    if (m_isTrapRecvrAdded)
    {
      headersVec.add(TRAPRECVR_ADDED_COL);
    }
    
    if (m_isTrapRecvrRemoved)
    {
      headersVec.add(TRAPRECVR_REMOVED_COL);
    }

    // Column order is Device followed by whichever of add/remove manager and add/remove trap
    // receiver were chosen, e.g. all four true gives 5 columns, none gives 1.
    super.setHeaders((String[])headersVec.toArray(new String[0]));
    this.m_objectRows = new Vector();
  }

  /**
   * {@inheritDoc}
   */
  public Vector getObjects()
  {
    Vector objs = new Vector();
    for (int i = 0; i < this.getRowCount(); i++)
    {
      objs.add(this.getObjectForRow(i));
    }
    return objs;
  }

  /**
   * 
   * {@inheritDoc}
   */
  public void addObject(Object obj, NavObject nav)
  {
  }

  /**
   * {@inheritDoc}
   */
  public void addObjects(Vector objs)
  {
    Vector rows = new Vector();
    for (ListIterator l = objs.listIterator(); l.hasNext(); )
    {
      Object o = l.next();
      // Objects that are not MoveSubnetsResults are skipped silently.
      if (o instanceof MoveSubnetsResults)
      {
        ResultTableRow singleRow = new ResultTableRow(o);
        rows.add(singleRow);
        m_objectRows.add(singleRow);
      } 
    }
     
    // Skips addRows when no valid results came in, so an empty or foreign-only vector changes
    // nothing.
    if (rows.size() > 0)
    {
      addRows(rows, true);
    }
  }

  
  /**
   * {@inheritDoc}
   */
  public void updateObject(Object obj)
  {
  }

  /**
   * Adds object when event received
   * 
   * @param obj the result object to add
   */

   public void addObject(Object obj)
   {
     if (obj instanceof MoveSubnetsResults)
     {
       ResultTableRow row = new ResultTableRow(obj);
       m_objectRows.add(row);
       addRow((ObjectTableRow)row, false);
     }
   }


  /**
   * ResultTableModel. This is the implementation of Row. Each row has a Result
   * object
   * 
   * 
   */
  class ResultTableRow extends ObjectTableRow
  {

    /**
     * Object to updated with the values
     */
    public ResultTableRow(Object obj)
    {
      super(obj);
      this.m_obj = obj;
      // Sized from the current column count, which has to match the number of flags that are set,
      // or fillRow writes past the array.
      this.cols = new Object[getColumnCount()];
      fillRow(obj);
    }

    /**
     * updates the table with result objects
     * 
     * {@inheritDoc}
     */
    public void updateObject(Object obj)
    {
      m_obj = obj;
      fillRow(obj);
    }

    /**
     * Fills the row with the values.
     * This method assumes that no other columns besides
     * the one's we know about have been added
     * {@inheritDoc}
     */
    public void fillRow(Object obj)
    {
      MoveSubnetsResults results = (MoveSubnetsResults)obj;
      // i tracks the next free column, so values land in the same order as the headers built in
      // the constructor.
      int i = 0;
      this.cols[0] = results.getDevIp();  // device always goes first
      i++;
      if (m_isAuthMgrAdded)
      {
        this.cols[i] = results.getAddAuthMgrResult();
        i++;
      }
      if (m_isAuthMgrRemoved)
      {
        this.cols[i] = results.getRemoveAuthMgrResult();
        i++;
      }
      if (m_isTrapRecvrAdded)
      {
        this.cols[i] = results.getAddTrapRecvrResult();
        i++;
      }
      if (m_isTrapRecvrRemoved)
      {
        // No increment needed since this is always the last possible column.
        this.cols[i] = results.getRemovedTrapRecvrResult();
      }
    }
  }
}
