package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.galsatix.netmgmt.automation.util.AutomationHistory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;

/**
 * Filters automation history by the time range selected in a combo box.
 */
public class HistoryMatcherEditor extends AbstractMatcherEditor<AutomationHistory>
	implements ItemListener
{
    private static HistoryMatcherEditor historyMatcherEditor;

	private HistoryMatcherEditor(){
	 ;
	}

	public static HistoryMatcherEditor getInstance() {
	 if(historyMatcherEditor == null){
	  historyMatcherEditor = new HistoryMatcherEditor();
	 }
	 return historyMatcherEditor;
	}
	
	
 /**
  * Indexes 0 to 4 follow the combo box order. Any other index fires nothing and leaves the
  * previous filter in place. Each range is measured back from the moment of selection, not
  * refreshed later.
  */
 private void filterChanged(ItemEvent e) {
  // Get the selected time range index
  int selection = ((JComboBox)e.getSource()).getSelectedIndex();
  switch(selection)
  {
   case 0:  //All
    fireMatchAll();
    break;
   case 1:  //For Last Hour
	Calendar cal = new GregorianCalendar();
	cal.add(Calendar.HOUR, -1);
    fireChanged(new HistoryMatcherEditor.TimeMatcher(cal.getTime(), null));
    break;
   case 2:  //For last 24 hours
    cal = new GregorianCalendar();
	cal.add(Calendar.HOUR, -24);
    fireChanged(new HistoryMatcherEditor.TimeMatcher(cal.getTime(), null));
    break;
   case 3: //For last week
	cal = new GregorianCalendar();
	cal.add(Calendar.DATE, -7);
	fireChanged(new HistoryMatcherEditor.TimeMatcher(cal.getTime(), null));
	break;
   case 4: //For last month
	cal = new GregorianCalendar();
	// Month subtraction clamps the day. For example, March 31 minus one month becomes the last day
	// of February.
	cal.add(Calendar.MONTH, -1);
	fireChanged(new HistoryMatcherEditor.TimeMatcher(cal.getTime(), null));
	break;
  }
 }
	/*
	 ***************************
	 *
	 * Implements the ItemListener Events
	 *
	 ***************************
	 */

	/**
	 * Called when the user changes the filter
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// we only care if the user selects an item
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		
		// Set the filter values
		filterChanged(e);
	}

	
	public class TimeMatcher implements Matcher<AutomationHistory> {
		/** time range to filter on, exclusive at both ends */
		public long fromDate;
		private long toDate;

		/**
		 * from must not be null. A null to means no upper bound, using Long.MAX_VALUE.
		 */
		public TimeMatcher(Date from, Date to)
		{
			this.toDate =  to == null ? Long.MAX_VALUE : to.getTime();
			this.fromDate =  from.getTime();
		}
		
		public boolean matches(AutomationHistory item) {
		 // Compares epoch milliseconds. An event exactly at fromDate is excluded.
		 long date = item.getTriggerEvent().getEventDateTime();
		 
		 return date < toDate && date > fromDate;
		}
	}
}
