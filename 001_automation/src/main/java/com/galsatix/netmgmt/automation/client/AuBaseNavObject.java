package com.galsatix.netmgmt.automation.client;

import com.hp.phluid.NavObject;

import javax.swing.Icon;

/**
 * Navigation node whose path is the parent path joined to the name with a colon; view, modify and
 * compliance flags are static and shared by every instance.
 */
abstract public class AuBaseNavObject extends NavObject
{
	protected	String						m_name;
	protected	String						m_parent;
	protected	String						m_path;

	// Listener informed about content changes of this object
	private ContentChangedListener changeListener;
	
	// Set when a content change has been fired
	private boolean changed;
	
	/**
	 * Static, so setting compliance or permissions on any node changes the answer for all nodes.
	 */
	protected static boolean m_compliant;
	
	protected static boolean	m_viewPerms;
	protected static boolean	m_modifyPerms;
	
	/**
	 * For example, path "A" and name "b" give the path "A:b". A later setName does not update
	 * m_path.
	 */
	public AuBaseNavObject(Object model, String name, String path)
	{
		super(model);
		m_parent = path;
		m_path = path + ":" + name;
		m_name = name;
	}
	
	public Icon getIcon(boolean open)
	{
		return null;
	}
	
	abstract void commitChanges();
		
	//optional shutdown operation
	protected void shutdown()
	{
		AutomationClientComponent.getTracer().trace(8, "AuBaseNavObj::shutdown entered");		
	}
	
	public String getHelpJarName()
	{
		return null;
	}
	
	public abstract String getHelpContext();

	public int getPosPriority()
	{
		return 0;
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public void setName(String name)
	{
		m_name = name;
	}
	
	public String getParentName()
	{
		return m_parent;
	}
	
	public String getPath()
	{
		return m_path;
	}
	
	/**
	 * Derived classes MUST call this if if they know
	 * that there has been a change to the model data
	 * that should be reflected, especially in the
	 * name of this object (model).
	 */
	final void fireContentChangeEvent()
	{
		if (changeListener != null)
		{
			//if changes have been made this is set to true
			changed = true;
			changeListener.contentChanged(this);
		}
	}
	
	final boolean getChangedStatus()
	{
		return changed;
	}
	
	/*
	 * Is the licensing state and user permissions 
	 * in a 'Viewable' state?
	 */
	boolean getIsViewable()
	{
		return m_viewPerms;
	}
	
	/*
	 * Is the licensing state and user permissions 
	 * in a 'Modifiable' state?
	 */
	boolean getIsModifiable()
	{
		return m_modifyPerms;
	}
	
	/*
	 * Is the licensing state in compliance? Returns the state of 
	 * the m_compliant boolean so it needs to be updated to the most
	 * recent state.
	 */
	boolean getIsCompliant()
	{
		return m_compliant;
	}
	
	/*
	 * Update with the current state of the license compliance
	 */
	void setComplianceState(boolean compliant)
	{
		m_compliant = compliant;
	}
	
	/*
	 * Update with the current user permissions
	 */
	void setUserPermissions(boolean view, boolean modify)
	{
		m_viewPerms = view;
		m_modifyPerms = modify;
	}
		
	
	/**
	 * Registers the listener to be informed about
	 * changes in the navigation object's content.
	 */
	final void regConfigFramework(ContentChangedListener changeListener)
	{
		this.changeListener = changeListener;
	}
	
	/**
	 * To allow resetting of the flag
	 * 
	 */
	final void setChangedStatus(boolean status)
	{
		changed = status;
	}
	
	/*
	 * Returns the registered content change listener
	 */
	ContentChangedListener getChangeListener()
	{
		return changeListener;
	}
	
	/**
	 * Derived classes must call their derived-class specific 
	 * Validation as required
	 * and return a string if there is an error condition which is to be
	 * displayed to the end user.
	 * The default implementation does nothing.
	 */
	String validateData()
	{
		return null;
	}
	
	/**
	 * Derived classes must call their derived-class specific 
	 * functionality to cancel current changes.
	 * The default implementation does nothing.
	 */	
	void cancelChanges()
	{
		
	}		

}
