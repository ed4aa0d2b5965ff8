/*
 * Base for tasks configured from PropertyDB blocks: a subclass reads its settings, calls
 * checkforConditions to attach an optional CEvaluator, and implements executeTask. Tasks sort by
 * m_index, lowest first.
 */
package com.hp.nis.autoupdate.server.tasks;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.server.AutoUpdateServerComponent;
import com.hp.nis.autoupdate.server.CEvaluator;

/**
 * This class represents an AutoUpdate maintenance task.  All Task classes must extend this class. 
 */
public abstract class ScriptedTask implements Comparable<ScriptedTask>
{
	public int m_index;	
	protected String m_name;	
	protected CEvaluator m_eval;
	
	public static final String CONDITION_STRING = "Conditions"; 	
	
	public abstract void	executeTask(StringBuffer logBuffer) throws Exception;
	public String getName() {return m_name;}
		
	public void checkforConditions(PropertyDB pdb)
	{
		// Without a Conditions subblock, or if the evaluator cannot be built, m_eval stays null
		// and subclasses run unconditionally.
		PropertyDB db = pdb.getSubkeyDB(CONDITION_STRING);
		
		if (db != null)
		{
			try
			{
				m_eval = new CEvaluator(db, false);
				m_eval.setComponentManager(AutoUpdateServerComponent.getMgr()); 				
			}
			catch (Exception ex)
			{
				Log.stackTrace("CEvaluator: could not initialize conditions", ex);
			}
		}		
	}
	
	/**
	 * Index 2 compared with 5 gives -1; the default -1 sorts before index 0 and above, and equal
	 * indexes compare as 0.
	 */
	public int compareTo(ScriptedTask other)
	{
		int ret = 0;
		
		if (other.m_index < m_index)		
		{
			ret = 1;
		}
		else if (other.m_index > m_index)		
		{
			ret = -1;		
		}
		return ret;
	}
	
	public String toString()
	{
		return new Integer(m_index).toString();
	}	
}
