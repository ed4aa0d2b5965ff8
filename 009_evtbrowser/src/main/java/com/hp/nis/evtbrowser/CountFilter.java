/*
 * A filter that passes only every Nth evaluation, where N is the integer criteria held by the
 * parent filter.
 */
package com.hp.nis.evtbrowser;

import com.hp.nis.util.PropertyDBFilter;

public class CountFilter extends PropertyDBFilter
{
	protected static final String TOKEN = ":";
 	protected int m_currNumTimes;

	public CountFilter()
	{
		super(); 
	}

	public CountFilter(
		String name,
		int op,
		int count )
	{
		super(name, new Integer(count), op);
		m_currNumTimes = 0;
	}

	public Object createCriteriaFromString( String value )
	{
		m_criteria = new Integer(Integer.parseInt(value));
		return m_criteria;
	}

	public boolean evaluate( Object target )
	{
		boolean retVal = false;

		// Counts each call, passes on the Nth and then starts counting again; with a count of 3
		// the results run false, false, true, false, and so on.
		++m_currNumTimes;
		if(((Integer)m_criteria).intValue() == m_currNumTimes)
		{
			retVal = true;
			m_currNumTimes = 0;
		}
		return retVal;
	}

   public int getCurrNumTimes()
   {
      return m_currNumTimes;
   }
   
   public int getMaxNumTimes()
   {
      return ((Integer)m_criteria).intValue();
   }

   public void setCurrNumTimes( int currNumTimes )
   {
      m_currNumTimes = currNumTimes;
   }

   public void setMaxNumTimes( int maxNumTimes )
   {
      m_criteria = new Integer(maxNumTimes );
   }
           
}
