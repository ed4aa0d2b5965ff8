package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.usermgr.UserClientComponent;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.automation.util.InvalidContributionException;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Abstract class to represent a folder in the navigator. It handles the abstraction of a
 * NavObject to be used in the Automation NavigatorContainer.    
 */
public abstract class AuFolderNavObject extends AuBaseNavObject
{
    /**
     * Navigator folder that registers capability types (also with its parent folders) and drives
     * instance creation. Every folder registers itself in the static path map when it is
     * constructed.
     */
    protected boolean           m_isPolicy = false;

	// common helpful objects
	protected Tracer            		m_trc;
	protected Resource          		m_res;
	protected NavContainer          m_navCon;
	protected SortableTable         m_table = null;
	protected AuFolderNavObject     m_parentNO  = null;
	protected StandardNavSelector   m_navSel = null;

    // all folders, keyed by path
    protected static Hashtable m_folders = new Hashtable(101);
	
    /**
     * Both maps hold the same AuCapabilityInfo objects, keyed by type name and by type id. Name
     * keys keep getCapabilityKeys in sorted name order.
     */
    protected TreeMap       m_capTypes = new TreeMap();
    protected TreeMap       m_capTypesById = new TreeMap();
	
    public AuFolderNavObject(String sname, String path, ObjectTableModel model, AuFolderNavObject parent, NavContainer navCon, StandardNavSelector ns, Resource res, Tracer trc)
	{
    	super(model, sname, path);
    	m_res = res;
    	m_trc = trc;
    	m_navCon = navCon;
    	m_navSel = ns;
    	m_parentNO = parent;
    	
    	m_trc.trace(8, "AuFolderNavObj:: add path '" + m_path + "' to hash table.");
    	// use m_path as the node's key.       	
    	m_folders.put(m_path, this);
	}

	/**
     * Get the type name as a string.
     * 
     * @return The type name.
     */
    protected abstract String getTypeName();

	/**
     * Return T if capabilities in this folder are considered to be "policy based" 
     * configurations, F otherwise.
     * 
     * @return T if policy based, F otherwise.
     */
    protected abstract boolean isPolicyFolder();

    /**
     * Point subclasses that are Device instance containers at the
     * code to correctly add a behavior to the appropriate maps and names.
     * 
     * @param leafno AuLeafNavObject a new capability instance to add.
     */
    protected abstract void addNodeName(AuLeafNavObject leafno);

    /**
     * Point subclasses that are Device instance containers at the
     * code to remove a name from the appropriate map and names.
     * 
     * @param name String, the name of the instance to remove.
     */
    protected abstract void removeNodeName(String name);

    public void clearTableSelections()
    {
    	if (m_table != null)
    		m_table.clearSelection();
    }
    
	/**
     * Add to the list of capability types that this folder has configuration data for.
     * 
     * @param capType AuCapabilityIF, the interface to use to configure this type of capability.
     * 
	 * @throws InvalidContributionException if trys to add a duplicate type.
     */
	public void addCapabilityType(AuCapabilityIF capType) throws InvalidContributionException
	{
		m_trc.trace(8, "AuFolderNavObj::addCapType(" + capType.getTypeName() + ") ID = " + capType.getTypeId());
		
		// Duplicates are detected by name only. A new name with a reused id overwrites the id map
		// entry without an error.
		if (m_capTypes.containsKey(capType.getTypeName()))
		{
			m_trc.trace(8, "AuFolderNavObj::addCapType - duplicate type(" + capType.getTypeName() + ") exception!");
			throw new InvalidContributionException(m_res.getString("dupCap") + " " + capType.getTypeName());
		}
		
		if (m_parentNO != null)                 // also register the type with the parent folder.
		{
		    try
		    {
		        // Registration recurses to the root first, so a duplicate anywhere up the chain
		        // throws before this folder records anything. Ancestors already updated lower in
		        // the recursion keep the type.
		        m_parentNO.addCapabilityType(capType);
		    }
		    catch (InvalidContributionException icex)
		    {
		        m_trc.stackTrace(8, "Exception adding parent policy cap type!", icex);
		        throw icex;
		    }
		}       
		// keep the capability info by type name and by type id.
		AuCapabilityInfo capinf = new AuCapabilityInfo(capType);
		m_capTypes.put(capType.getTypeName(), capinf);
		m_capTypesById.put(capType.getTypeId(), capinf);
	}

	  
	/**
     * Return a List of capabilities that this Folder can configure.
     *          
     * @param returnAllTypes if false, only instantiable and license compliant capabilities, otherwise all that are present in the folder.
     *  
     * @return List the collection of possible capabilities to configure.
     */
    public List<String> getCapabilityKeys(boolean returnAllTypes)
    {
       
        Collection<AuCapabilityInfo> values = m_capTypes.values();
        Vector<String> keys = new Vector<String>(values.size());
        Iterator<AuCapabilityInfo> cit = values.iterator();
        while (cit.hasNext())
        {
            AuCapabilityInfo capinf = cit.next();
            // With returnAllTypes false, types that cannot be instantiated or are not license
            // compliant are skipped. The result is still in name order.
            if ( !returnAllTypes && !capinf.m_capTypeIf.canInstantiate()) continue;
            if ( !returnAllTypes && !capinf.m_capTypeIf.isLicenseCompliant(false) ) continue;
            keys.add(capinf.m_capTypeIf.getTypeName());
        }
        return(keys);
    }
    
	/**
     * Return the map of AuCapabilityInfo objects that this Folder can configure,
     * keyed by type name.
     *          
     * @return TreeMap the map of possible capabilities to configure.
     */
    public TreeMap getCapabilityTypes()
    {
       return(m_capTypes);
    }
    
    public AuCapabilityInfo getCapabilityInfo(String tname)
    {
        return( (AuCapabilityInfo)m_capTypes.get(tname));
    }
    
    public AuCapabilityInfo getCapabilityInfo(int tid)
    {
        return( (AuCapabilityInfo)m_capTypesById.get(tid) );
    }
    
    
    public AuFolderNavObject getFolderNavObject(String path)
    {
    	m_trc.trace(8, "AuFolderNavObj::getFolderNavObject for '" + path + "'");
        return (AuFolderNavObject)m_folders.get(path);
    }
    
	public void addLeafNode(AuLeafNavObject leafno)
	{
    	m_trc.trace(8, "AuFolderNavObj::addLeafNode to '" + this.getName() + "'");
        addNodeName(leafno);

        m_navCon.addToNav(AutomationCfgMgr.getContext(), this, leafno, false);
	}

	public void removeLeafNode(AuLeafNavObject leafno, Object modelObj, boolean deleteModel)
	{
    	m_trc.trace(8, "AuFolderNavObj::removeLeafNode from '" + this.getName() + "'");
        // remove the name from the name list so we prevent duplicates!
        this.removeNodeName(leafno.getName());
        // remove from framework
        m_navCon.removeFromNav(AutomationCfgMgr.getContext(), leafno, "Model object deleted");

        // The model row is removed only when asked. Otherwise the caller still owns the object in
        // the model.
        if (deleteModel)
            ((ObjectTableModel)model).removeObject(modelObj);
	}

	/**
	 * Set the parent folder.
	 * 
	 * @param parent
	 */
	public void setParentNavObject(AuFolderNavObject parent)
	{
		m_parentNO = parent;
	}
	
	/**
	 * Add a new instance to the backing model for this table.
	 *
	 * @param modelObj the object to add
	 * @param navObj the navigation object to key this off of
	 */
	public void addObject(AutoBaseConfiguration modelObj, AuLeafNavObject navObj)
	{
	    ((ObjectTableModel)model).addObject(modelObj, navObj);
	}
	
	/**
	 * Make sure that the passed in name is unique in our model and is
	 * not empty.
	 *
	 * @param name
	 * @return String the error message, or null if the name is valid.
	 */
	String validateName(String name)
	{
	    String msg = null;
	    String ctype = getTypeName();
	    // Names that are only whitespace count as empty, but the uniqueness check below compares
	    // the untrimmed name exactly and case-sensitively.
	    if (  ((name == null) || (name.trim().length() == 0))  )
	    {
	        msg = m_res.getString("pleaseEnter") + " " + ctype + " " + m_res.getString("nameFrag");
	    }
	    else
	    {
	        ObjectTableModel tmodel = (ObjectTableModel)model;
	        for (int i=0; i<tmodel.getRowCount(); i++)
	        {
	            // Assumes every row's nav object is an AuLeafNavObject.
	            AuLeafNavObject lno = (AuLeafNavObject)tmodel.getNavObjectForRow(i);
	            if (name.equals(lno.getName()))
	            {
	                msg = "Duplicate " + ctype + " name, \""
	                    + name + "\".\n" + ctype + " names must be unique!";
	                break;
	            }
	        }
	        
	    }
		return msg;
	}
	
    public Icon getIcon(boolean open)
    {
        return m_res.getImage(open ? "openFolder" : "closedFolder");
    }

    
    protected void shutdown()
    {
    	m_trc.trace(8, "AuFolderNavObj::shutdown entered");
        super.shutdown();
    }

    public NavSelector getNavSelector()
    {
        return m_navSel;
    }
    
    public String getTitle()
    {
    	return m_name;
    }
    
    abstract Collection addChildren(AuMainDialogWindow parentFrame);

    /**
     * Complete the creation of a new instance. This handles the display and
     * callback from both the new capability dlg and capability configuration dialog.
     */
    public void createNewInstance()
    {

        AuMainDialogWindow parentWin = AutomationCfgMgr.getInstance().getParentWin();
        
        AuNewInstanceDialog nid = new AuNewInstanceDialog(parentWin, this, false, m_res);
        nid.setLocation(GuiUtils.windowCenter(parentWin, nid.getWidth(), nid.getHeight()));        nid.setVisible(true);
        m_trc.trace(8, "AuFolderNavObj::createNewInstance check results");
        // The type is looked up by the name the user chose. A null result means the folder no
        // longer knows that type, and nothing is created.
        if (nid.cancelled() == false)
        {
            // ok create a new configuration and launch the config dlg.
            AuCapabilityInfo cinf = getCapabilityInfo(nid.getCapabilityType());
            if (cinf == null)
            {
                m_trc.trace(8, "AuFolderNavObj::createNewInstance() cinf is null!");
                nid.dispose();
                nid = null;
                return;
            }
            // The capability builds the empty model, and it is filled from the first dialog before
            // the configuration dialog sees it.
            AutoBaseConfiguration acfg = cinf.m_capTypeIf.getNewConfigurationModelClass();
            acfg.setName(nid.getName());
            acfg.setDescription(nid.getDescr());
            acfg.setUserProfileBit(UserClientComponent.getUserProfileBit());
            acfg.setTypeName(nid.getCapabilityType());
            
            // This is the same lookup as cinf above, so new_cinf is the same info object.
            AuCapabilityInfo new_cinf = getCapabilityInfo(nid.getCapabilityType());
            acfg.setTypeId(new_cinf.m_capTypeIf.getTypeId());

            // set the contributor component name for this instance!
            acfg.setContributorName(cinf.m_capTypeIf.getContributorComponentName());
            // The first dialog is disposed before the second opens, because its values are already
            // copied into acfg.
            nid.dispose();
            nid = null;
            
            AuCreateInstanceDialog cid = new AuCreateInstanceDialog(parentWin, new_cinf, acfg, this, m_res, m_trc);
            cid.setLocation(GuiUtils.windowCenter(parentWin, cid.getWidth(), cid.getHeight()));
            // Blocks until the modal dialog closes. Storing happens inside the dialog's OK
            // handler, not here.
            cid.setVisible(true);
            if (cid.cancelled() == false)
            {
            }
            cid.dispose();                
            cid = null;
        }
    }


    @Override
    void commitChanges()
    {
    	m_trc.trace(8, "AuFolderNavObj::commitChanges() entered");
	}

}
