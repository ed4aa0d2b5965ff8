package com.hp.nis.autoupdate.server;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Log;

import java.io.File;

/**
 * Evaluates the conditions of an update package's step or file. All conditions given must hold:
 * <ul>
 * <li>ComponentsPresent: comma list of components that must be loaded;</li>
 * <li>ComponentsNotPresent: comma list of components that must not be loaded;</li>
 * <li>SystemProperties { name=value ... }: Java system properties with those values (ignoring
 * case);</li>
 * <li>NNM_PLUGIN_CHECK { Path=file Properties { key=value ... } }: the settings file exists and
 * holds those values.</li>
 * </ul>
 * Empty lists and empty sections hold. With evaluateNow the conditions are evaluated at once;
 * otherwise evaluate() does it, once the component manager is set.
 */
public class CEvaluator
{
    public static final String COMPONENTS_PRESENT = "ComponentsPresent";
    public static final String COMPONENTS_NOT_PRESENT = "ComponentsNotPresent";
    public static final String SYSTEM_PROPERTIES = "SystemProperties";
    public static final String NNM_PLUGIN_CHECK = "NNM_PLUGIN_CHECK";

    protected PropertyDB m_conditions;
    protected ComponentMgr m_mgr;
    protected boolean m_result;

    /**
     * With evaluateNow false, the result stays false until evaluate() runs.
     */
    public CEvaluator(PropertyDB conditions, boolean evaluateNow)
    {
        m_conditions = conditions;
        if (evaluateNow) {
            m_result = evaluate();
        }
    }

    public void setComponentManager(ComponentMgr mgr)
    {
        m_mgr = mgr;
    }

    /** True when every condition holds. */
    public boolean evaluate()
    {
        m_result = holds(m_conditions);
        return m_result;
    }

    /** The result of the last evaluation. */
    public boolean getResult()
    {
        return m_result;
    }

    /** True when every condition of the set holds; a null set holds. */
    protected boolean holds(PropertyDB c)
    {
        // A null set holds, so an update with no conditions applies.
        if (c == null) {
            return true;
        }
        // Conditions are checked in this order, and the first that fails ends the check.
        for (String name : list(c.getString(null, COMPONENTS_PRESENT, ""))) {
            if (!isLoaded(name)) {
                Log.debug("condition fails: component " + name + " is not present");
                return false;
            }
        }
        for (String name : list(c.getString(null, COMPONENTS_NOT_PRESENT, ""))) {
            if (isLoaded(name)) {
                Log.debug("condition fails: component " + name + " is present");
                return false;
            }
        }
        PropertyDB sys = c.getSubkeyDB(SYSTEM_PROPERTIES);
        if (sys != null) {
            // Every key must match. A property that is not set fails, even when the wanted value
            // is empty.
            for (String key : sys.getKeys(null)) {
                String want = sys.getString(null, key, "").trim();
                String have = System.getProperty(key.trim());
                // Both sides are trimmed and compared ignoring case. Example: " Windows 10"
                // matches "windows 10".
                if (have == null || !have.trim().equalsIgnoreCase(want)) {
                    Log.debug("condition fails: system property " + key + " is " + have + ", not " + want);
                    return false;
                }
            }
        }
        PropertyDB plugin = c.getSubkeyDB(NNM_PLUGIN_CHECK);
        if (plugin != null && !pluginHolds(plugin)) {
            return false;
        }
        return true;
    }

    private boolean pluginHolds(PropertyDB plugin)
    {
        String path = plugin.getString(null, "Path", "").trim();
        // An empty Path holds without looking at any file.
        if (path.length() == 0) {
            return true;
        }
        File f = new File(path);
        if (!f.isFile()) {
            Log.debug("condition fails: no " + path);
            return false;
        }
        PropertyDB want = plugin.getSubkeyDB("Properties");
        // Without a Properties section, it is enough that the file exists.
        if (want == null) {
            return true;
        }
        try {
            PropertyDB have = new PropertyDB(f);
            for (String key : want.getKeys(null)) {
                String v = have.getString(null, key, null);
                if (v == null || !v.trim().equalsIgnoreCase(want.getString(null, key, "").trim())) {
                    Log.debug("condition fails: " + path + " " + key + "=" + v);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.stackTrace("condition " + path, e);
            return false;
        }
    }

    /** Whether the named component is loaded; without a component manager none is. */
    private boolean isLoaded(String name)
    {
        // A component counts as loaded when it is known as a component or as an interface. Without
        // a manager, ComponentsPresent always fails and ComponentsNotPresent always holds.
        return m_mgr != null && (m_mgr.getComponentInfo(name) != null || m_mgr.getInterface(name) != null);
    }

    private static String[] list(String s)
    {
        // Null or blank gives no items, so an empty list condition holds.
        if (s == null || s.trim().length() == 0) {
            return new String[0];
        }
        String[] parts = s.split(",");
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (String p : parts) {
            if (p.trim().length() > 0) {
                out.add(p.trim());
            }
        }
        return out.toArray(new String[0]);
    }
}
