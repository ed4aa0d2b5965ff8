/*
 * Shows a model object's properties as read-only HTML in a scrolling editor pane, with one titled
 * table for each category that a subclass returns from getPropertiesForDisplay. setText builds the
 * HTML on the caller's thread and loads it into the pane on the Swing thread. When
 * updateOnModelChange is set, a repository listener raises a flag for updates to the object with
 * the same dbid, and a daemon timer checks that flag and rebuilds the text, so a burst of updates
 * becomes one refresh. If listening was set up, destroyPanel or finalize removes the listener,
 * cancels the timer and drops the references, after which setText does nothing.
 */
package com.galsatix.netmgmt.automation.client.contrib;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public abstract class BaseEventDetailsPanel extends JPanel
{	
	/**
	 * Created only by listenForModelChanges; null until then and again after destroyPanel.
	 */
	private Timer m_timer = null;

	/**
	 * Set by the model listener and cleared by the timer task; it carries the news of an update
	 * from the dispatcher to the timer thread.
	 */
	private boolean m_aedUpdated = false;
	
	private StorableObject m_modelObject = null;     ///< the model object whose details are displayed
	
	private EventModelEventAdapter m_modelEventAdapter = null;	///< ModelEventAdapter extension that will listen for model changes

	/**
	 * Records the constructor's choice; the listener and timer themselves are created once, in
	 * listenForModelChanges.
	 */
	private boolean m_updateOnModelChange = false;

	/// periodically refreshes the text if the model object was updated
	private class DetailsPanelUpdater extends TimerTask
	{
        public void run()
        {
        	// Runs on the timer's own thread, not the Swing thread; setText builds the HTML here
        	// and hands the clearing and the final setText to invokeLater.
        	if (m_aedUpdated)
        	{
        		// Cleared before the rebuild, so an update that arrives while the text is being
        		// built sets it again and is picked up on the next tick.
        		m_aedUpdated = false;
        		
        		Log.outMinor("BaseEventDetailsPanel::EventModelEventAdapter::modelObjectUpdated() - setting text");
        		// Exceptions are caught and logged because an uncaught exception in a
        		// java.util.Timer task ends the timer thread and stops all later refreshes.
        		try
        		{
        			setText(m_modelObject);
        		}
        		catch (Exception e)
        		{
        			Log.outMajor("BaseEventDetailsPanel::EventModelEventAdapter::modelObjectUpdated() - unhandled exception = "
        					+ e);
        		}
        	}
        }
	}

	/// updates the details when the model object(s) change in the model
	private class EventModelEventAdapter extends ModelEventAdapter 
	{
		/**
		 * Additions and deletions are ignored; only updates change what is displayed.
		 */
		public void modelObjectAdded( RepositoryEvent repositoryEvent, StorableObject object ) {
		

		}

		public void modelObjectUpdated( RepositoryEvent repositoryEvent, StorableObject object )
		{
			// Listeners are registered per class, so events for every object of that class arrive
			// here; only a matching dbid marks the panel stale, and the text is not rebuilt until
			// the timer runs next.
			if (object.getDbid() == m_modelObject.getDbid())
			{
				m_aedUpdated = true;
			}
		}

		public void modelObjectDeleted( RepositoryEvent repositoryEvent, StorableObject object ) {
		

		}
	}

	public BaseEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException
	{
        Log.outMinor("BaseEventDetailsPanel() so.class = " + so.getClass().getName());
        
		m_modelObject = so;
		
		setLayout(new BorderLayout());

		// The editor pane must exist before setText is called below, because setText returns at
		// once while m_textArea is null.
		m_textArea = new JEditorPane();
		m_textArea.setDocument(new HTMLDocument());
		m_textArea.setContentType("text/html");
		m_textArea.setEditorKit(new HTMLEditorKit());
		m_textArea.setEditable(false);
		m_scrollPane = new JScrollPane(m_textArea);
		
		add(m_scrollPane, BorderLayout.CENTER);
        
		// getPropertiesForDisplay runs inside this constructor, so a subclass implementation runs
		// before the subclass's own field initializers and constructor body and must not depend on
		// them.
		setText(so);
		
		m_updateOnModelChange = updateOnModelChange;
		if (m_updateOnModelChange)
			listenForModelChanges(so);
	}
	
	public abstract HashMap<String, HashMap<String, String>> getPropertiesForDisplay(StorableObject so) throws InvalidModelObjectException;
	
	private static final String s_newline = "\n\f";
	private static final String s_indent1 = "";
	private static final String s_indent2 = "";
	private static final String s_keyValSeperator = " = ";
	
	private static final String HEADER_SIZE = "14pt";
	private static final String HEADER_FONT = "tahoma";
	private static final String VALUE_FONT = "tahoma";
	private static final String DOCTYPE = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">";
	
	private static final String HEADER_START = "<p style=\"font-size:" + HEADER_SIZE +"; font-family:" + 
			 HEADER_FONT + "; font-weight:bold\">";
	private static final String HEADER_END = "</p>";
	private static final String RULE = "<hr width=\"100%\" align=\"left\">";
	private static final String TABLE_START = "<table border=0 cellspacing=1 cellpadding=1>";
	private static final String TABLE_END = "</table>";
	private static final String TR0 = "<tr bgcolor=\"#ececec\">";
	private static final String TR1 = "<tr>";
	private static final String TR_END = "</tr>";
	private static final String TD_K = "<td valign=\"top\" style=\"font-family:tahoma; font-style:italic;\">";
	private static final String TD_V = "<td style=\"font-family:tahoma;\">";
	private static final String TD_END = "</td>";
	private static final String COLON = ":";
	private static final String SPACER = "<td>&nbsp;</td>";
	private static final String BR = "<br/>";
	/**
	 * As a regular expression this matches a backslash followed by the letter n, so the text
	 * one\ntwo with a literal backslash becomes one<br/>two, the same result a real newline gets
	 * in the next step.
	 */
	private static final String LINE_SEPARATOR_REGULAR_EXPRESION = "\\\\n";

	private JEditorPane m_textArea;
	private JScrollPane m_scrollPane;
	
	public void setText(StorableObject so) throws InvalidModelObjectException
	{
		// After destroyPanel has dropped the pane, calls do nothing, including one from a timer
		// task that is already running.
		if (m_textArea == null)
			return;
		final StringBuilder text = new StringBuilder();
		
		text.append(DOCTYPE);

		HashMap<String, HashMap<String, String>> map = getPropertiesForDisplay(so);
		// Categories and rows come out in the map's own iteration order, so a plain HashMap gives
		// no fixed order.
		for (String key : map.keySet())
		{	
			String category = key;
			int count = 0;
			text.append(HEADER_START).append(category).append(HEADER_END);
			text.append(RULE);
			text.append(TABLE_START);
			
			HashMap<String, String> subMap = map.get(category);
			for (String subKey : subMap.keySet())
			{
				String subValue = subMap.get(subKey);
				// A null value (a property never set, such as a trap not sent) shows as empty.
				if (subValue == null)
					subValue = "";
				subValue = subValue.replaceAll(LINE_SEPARATOR_REGULAR_EXPRESION, BR);
				subValue = subValue.replaceAll("\n", BR);
				// count restarts at zero for each category, so rows 0, 2 and 4 of every table get
				// the grey TR0 background and rows 1 and 3 stay plain.
				text.append(count++ % 2 == 0 ? TR0 : TR1).append(TD_K).append(subKey)
					.append(COLON).append(TD_END).append(SPACER).append(TD_V).append(subValue).append(TD_END).append(TR_END);
			}
			
			text.append(TABLE_END);
		}

		// The pane is cleared and given the new text on the Swing thread; the StringBuilder is
		// final so the Runnable can capture it.
		SwingUtilities.invokeLater(new Runnable() {
	    	   public void run()
	    	   {
	  				try
	 				{
	    				m_textArea.setText(null);
	    				m_textArea.setText(text.toString());
	    			}
	    			catch (Exception e)
	    			{
	    				Log.printStackTrace("BaseEventDetailsPanel::setText() Exception setting text, text = " + text, e);
	    			}	
	    	   }
			}
		);
	}

	public StorableObject getModelObject()
	{
		return m_modelObject;
	}
	
	/// sets up the memory model listener
	public void listenForModelChanges(StorableObject so)
	{
		// Guard so that repeated calls create no second timer or listener.
		if(m_modelEventAdapter == null)
		{
			Log.outMinor("BaseEventDetailsPanel::setting up model listener for SO = " + so.getClass().getName());

			m_timer = new Timer("DetailsPanel_AED_Updater", true);
			// The first check comes 10 seconds after listening starts and later checks every 30
			// seconds, so a change shows up at most about 30 seconds after its event; the daemon
			// flag keeps this thread from holding the JVM open.
			m_timer.schedule(new DetailsPanelUpdater(), 10000, 30000);
			m_modelEventAdapter = new EventModelEventAdapter(); 
		    // Registered for the class of the object passed in; destroyPanel removes it by
		    // m_modelObject's class, so the object passed here has to be of that same class.
		    ModelEventDispatcher.addListener( false, m_modelEventAdapter, so.getClass()); 
		}
	}
	
	public void destroyPanel()
	{
       	Log.outMinor("BaseEventDetailsPanel::destroyPanel entered");

       	m_aedUpdated = false;
        // Teardown happens only if listening was set up; otherwise the pane and the model object
        // are left in place.
        if(m_modelEventAdapter != null)
        {
		   	ModelEventDispatcher.removeListener(m_modelEventAdapter, m_modelObject.getClass());
		   	m_textArea.setText(null);
            m_modelEventAdapter = null;
    		m_timer.cancel();
    		m_timer = null;
    		m_modelObject = null;
    		m_scrollPane = null;
    		m_textArea = null;
        }
	}

	/**
	 * Runs the same teardown as destroyPanel when the object is collected; the adapter check makes
	 * it do nothing after destroyPanel has run.
	 */
	public void finalize() {
		m_aedUpdated = false;
        if(m_modelEventAdapter != null)
        {
		   	ModelEventDispatcher.removeListener(m_modelEventAdapter, m_modelObject.getClass());
		   	m_textArea.setText(null);
            m_modelEventAdapter = null;
    		m_timer.cancel();
    		m_timer = null;
    		m_modelObject = null;
    		m_scrollPane = null;
    		m_textArea = null;
        }
	}	
}
