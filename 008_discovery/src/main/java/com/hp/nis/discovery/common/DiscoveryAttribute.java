package com.hp.nis.discovery.common;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;

public class DiscoveryAttribute implements Serializable
{
	public static String BASIC_DEVICE_ATTRIBUTES = "Basic Device Attributes";
	public static String PORT_SETTING_ATTRIBUTES = "Port Settings/Status Attributes";
	public static String PORT_VLAN_ATTRIBUTES = "Device/Port VLAN Attributes";
	public static String ALL_ATTRIBUTES = "ALL_ATTRIBUTES";
	
    private String m_id;         // key and identifier
    private String m_description;//this is a nice description of the value being provided as an attribute
                                 //"CPU task response calculation taken from an external device instead of SDA"
    private String m_deps;       //The dependent attributes that this guy uses.  
                                 //(CPU and ip address for the above)  
                                 //Note: just use the id as the value
    private String m_name;		//Attributes Name
    
    public DiscoveryAttribute(PropertyDB pdb)
    {
       if(pdb != null)
       {          
          m_id          = pdb.getString(null, "", "");
          m_name        = pdb.getString(null, "name", "");
          m_deps        = pdb.getString(null, "dependencies", "");
          m_description = pdb.getString(null, "description", "");
       }
    }
    
    public DiscoveryAttribute(String id, String name)
    {
      m_id          = id;
      m_name        = name;
      m_deps        = "";
      m_description = new String(name);      
    }

    public DiscoveryAttribute(String id, String name, String descrip)
    {
      m_id          = id;
      m_name        = name;
      m_description = descrip;    
      m_deps        = "";
    }
    
	/**
	 * Returns the m_deps.
	 * @return String
	 */
	public String getDependencies()
	{
		return m_deps;
	}

	/**
	 * Sets the m_deps.
	 * @param deps The m_deps to set
	 */
	public void setDependencies(String deps)
	{
		this.m_deps = deps;
	}

	/**
	 * Returns the m_description.
	 * @return String
	 */
	public String getDescription()
	{
		return m_description;
	}

	/**
	 * Sets the m_description.
	 * @param description The m_description to set
	 */
	public void setDescription(String description)
	{
		this.m_description = description;
	}

	/**
	 * Returns the m_id.
	 * @return String
	 */
	public String getId()
	{
		return m_id;
	}

	/**
	 * Sets the m_id.
	 * @param id The m_id to set
	 */
	public void setId(String id)
	{
		this.m_id = id;
	}

	/**
	 * Returns the m_name.
	 * @return String
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Sets the m_name.
	 * @param name The m_name to set
	 */
	public void setName(String name)
	{
		this.m_name = name;
	}
	
	public PropertyDB getAsPropertyDB()
	{
		PropertyDB pdb = new PropertyDB("DiscoveryAttribute");
		pdb.setString(null, "name", m_name);
		pdb.setString(null, "", m_id);
		pdb.setString(null, "dependencies", m_deps);
		pdb.setString(null, "description", m_description);
		return pdb;
	}
}
