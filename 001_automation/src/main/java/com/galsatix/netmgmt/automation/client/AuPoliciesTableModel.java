package com.galsatix.netmgmt.automation.client;

import com.hp.clay.Dbid;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.Automation;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Model backing for the Policy Table. The main purpose is to provide
 * access to the data within the table.
 * 
 */
public class AuPoliciesTableModel extends ObjectTableModel
{
	//
	// CONSTANTS
	// 
	static public int MAX_COLS = 9;
	/**
	 * Column indexes into each row's cols array, which has MAX_COLS slots, so every index must
	 * stay below 9. Each one must match the position of its header in COL_HEADERS.
	 */
	static public int AuPOL_NAME_COL = 0;
	static public int AuPOL_STATE_COL = 1;
	static public int AuPOL_EDITBY_COL = 2;
	static public int AuPOL_EDIT_TIME_COL = 3;
	static public int AuPOL_NFAIL_COL = 4;
	static public int AuPOL_NSUCCESS_COL = 5;
	static public int AuPOL_START_TIME_COL = 6;
	static public int AuPOL_END_TIME_COL = 7;
	static public int AuPOL_RESULT_COL = 8;
	
	//
	// DATA MEMBERS
	// 
	private Tracer m_trc = null;
	
	//
    // RESOURCES
    // 
    private static final Resource m_res = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");
    private static final String[] COL_HEADERS;
    
    //
    // INITIALIZER
    //
    static {
    	// Header order must follow the column index constants, so "pol_nameCol" sits at index 0 to
    	// match AuPOL_NAME_COL.
    	COL_HEADERS =  new String[]{
        		m_res.getString("pol_nameCol"),
        		m_res.getString("pol_stateCol"),
        		m_res.getString("pol_editedByCol"),
        		m_res.getString("pol_lastChangedCol"),
        		m_res.getString("pol_numFailCol"),
        		m_res.getString("pol_numSuccessCol"),
        		m_res.getString("pol_lastStartCol"),
        		m_res.getString("pol_lastRunCol"),
        		m_res.getString("pol_resultCol")
        };        
    }    
        
    
	//
	// CONSTRUCTORS
	// 
	/*
	 * Not for outside use.
	 */
	private AuPoliciesTableModel()
	{
	}
	
	/*
	 * Create an empty table model
	 */
    public AuPoliciesTableModel(Tracer trc)
    {
    	// A null collection skips buildData, so the model starts with headers and sort order set
    	// but no rows.
    	init(null, trc);
    }	
	
    /*
     * Create table model for the specified set of policies
     */
    public AuPoliciesTableModel(Collection policies, Tracer trc)
    {
    	init(policies, trc);
    }
    
	//
	// OVERRIDES
	// 
    /*
     * Override the default cell editable to false.
     * (non-Javadoc)
     * @see com.hp.nis.gui.ObjectTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int col) {
        // Rows are read-only, so cell edits are never accepted.
        return false;
    }
        
    /*
     * Add an object and its corresponding nav object to the table
     */
	public void addObject(Object obj, NavObject no)
	{    	
		addRow(new PolicyTableRow(obj, no), true);
	}
	
	/*
	 * Add an object to the table
	 */
	public void addObject(Object obj)
	{
		addRow(new PolicyTableRow(obj, null), true);
	}
	
	/*
	 * Add a collection of nav objects to the table
	 */
	public void addObjects(Collection objs)
	{
		buildData(objs);
	}
	
	/*
	 * Remove the object from the table
	 */
	public void removeObject(Object obj)
	{
		super.removeObject(obj);
	}
	
	public void removeObject(Dbid dbid) {
		super.removeObject(dbid);
	}
	
    public void setTablePreferences(SortableTable table) 
    {
        // The table is left with its default preferences.
        return;
    }
	
	/*
	 * Initialize the table.
	 */
	protected void init(Collection c, Tracer trc)
	{
		m_trc = trc;
		
		// Set headers
        setHeaders( COL_HEADERS );
        
        // Sort by name
        sort( AuPOL_NAME_COL, true );
        
        // Create the data.
        if (c != null)
        	buildData(c);
	}
	
	/*
	 * Build the data for the table.
	 */
	protected void buildData(Collection c)
	{
		// A null or empty collection adds no rows and leaves the table untouched.
		if (c==null || c.size()==0)
			return;
		
		// Iterate over the nav objects.
		Iterator iter = c.iterator();
		Vector v = new Vector(c.size());
		while(iter.hasNext())
		{			
			// Every element must be a NavObject; the row's data comes from the nav object's model.
			NavObject no = (NavObject) iter.next();
	    
			v.add(new PolicyTableRow(no.getModel(), no));
		}
		
		// Add all rows to table.
		addRows(v, true);
		
	}
	
	//******************************************************************************
    //
    //  Inner Class:    PolicyTableRow
    //
    //******************************************************************************
	public class PolicyTableRow extends ObjectTableModel.ObjectTableRow
	{
		/**
		 * Constructor
		 */
		public PolicyTableRow(Object obj, NavObject no)
		{
			// The row is tied to the outer model instance, so a row can only be built through an
			// existing AuPoliciesTableModel.
			super(AuPoliciesTableModel.this, obj, no);
			// The array is allocated before fillRow, which writes every slot by its column index.
			cols = new Object[MAX_COLS];
			fillRow(obj);
		}
		

		/**
		 * Update the row with the specified object
		 */
		public void updateObject(Object obj)
		{
			// The stored object is replaced before refilling, so that the row and its columns
			// describe the same policy.
			m_obj = obj;
			fillRow(obj);
		}
		
		/*
		 * Fill all columns using the specified object's properties.
		 */
		public void fillRow(Object obj)
		{
			// Automation
			Automation pol = (Automation)obj;
			
			// state
			if (pol.getIsExecuting())
			{
				// A running policy shows "executing" whatever its enabled flag; the enabled or
				// disabled state only appears when it is idle.
				cols[AuPOL_STATE_COL] = m_res.getString("executing");
			}
			else
			{
				cols[AuPOL_STATE_COL] = pol.getCfgEnabled() ? m_res.getString("enabled") : m_res.getString("disabled");
			}

			// name
			if (m_no != null)
				((AuBaseNavObject)m_no).setName(pol.getName());
			// The nav object is cast here, so m_no must be an AuBaseNavObject when present.
			// addObject(Object) passes a null nav object, so a row built that way skips this.
			cols[AuPOL_NAME_COL] = pol.getName();

			// Last edited by
			cols[AuPOL_EDITBY_COL] = pol.getLastEditedByUser();

			// Last edited at
			if (pol.getLastEditTime() == 0)
				cols[AuPOL_EDIT_TIME_COL] = "--";
			else
				cols[AuPOL_EDIT_TIME_COL] = DateFormat.getDateTimeInstance().format(new Date(pol.getLastEditTime()));

			// # failures
			cols[AuPOL_NFAIL_COL] = pol.getNumUnsuccessfulPolicyExecutions();

			// # success
			cols[AuPOL_NSUCCESS_COL] = pol.getNumSuccessfulPolicyExecutions();
				
			// Last start time
			if (pol.getLastPolicyStartTime() == 0)
				cols[AuPOL_START_TIME_COL] = "--";
			else
				cols[AuPOL_START_TIME_COL] = DateFormat.getDateTimeInstance().format(new Date(pol.getLastPolicyStartTime()));
			
			// Last end time 
			if (pol.getLastPolicyEndTime() == 0)
				cols[AuPOL_END_TIME_COL] = "--";
			else
				cols[AuPOL_END_TIME_COL] = DateFormat.getDateTimeInstance().format(new Date(pol.getLastPolicyEndTime()));

			// Last result
			cols[AuPOL_RESULT_COL] = pol.getLastResult();
		}
	}

}
