// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import com.hp.clay.StorableObject;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.TreeComponent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The group manager of this edition: besides "All Devices" its implicit groups are one group per
 * device model ("&lt;model name&gt; Switches"), made from the devices of the model when asked.
 */
public class CoreGroupManagerCE extends CoreGroupManager {
    private static final CoreGroupManagerCE s_ce = new CoreGroupManagerCE();

    public static CoreGroupManagerCE getInstance() {
        return s_ce;
    }

    /** The implicit groups: "All Devices", then the device model groups. */
    public synchronized Vector<ObGroup> getImplicitGroups() {
        Vector<ObGroup> v = new Vector<ObGroup>();
        v.add(findImplicitGroupByName(ALL_DEVICES));
        Map<String, ObGroup> byModel = new LinkedHashMap<String, ObGroup>();
        long id = 1000;
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            InterconnectDevice d = (InterconnectDevice) o;
            String model = TreeComponent.getClientDevMap().getStringProperty(d.getSysOID(), "Name", d.getSysOID());
            ObGroup g = byModel.get(model);
            if (g == null) {
                g = new ObGroup(id++, model + " Switches", true);
                byModel.put(model, g);
            }
            g.addMember(d.getDbid());
        }
        v.addAll(byModel.values());
        return v;
    }

    @Override
    public synchronized ObGroup findImplicitGroupByName(String name) {
        ObGroup g = super.findImplicitGroupByName(name);
        if (g == null && !ALL_DEVICES.equals(name)) {
            for (ObGroup m : getImplicitGroups()) {
                if (m.getName().equals(name)) {
                    return m;
                }
            }
        }
        return g;
    }

    /** The implicit group holding the device of that unique id, or null. */
    public synchronized ObGroup findImplicitGroupByDeviceUniqueId(String uniqueId) {
        if (uniqueId == null) {
            return null;
        }
        com.hp.nis.model.InterconnectDevice dev = null;
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            if (uniqueId.equals(((InterconnectDevice) o).getUniqueId())) {
                dev = (InterconnectDevice) o;
                break;
            }
        }
        if (dev == null) {
            return null;
        }
        for (ObGroup g : getImplicitGroups()) {
            if (g.hasMember(dev.getDbid())) {
                return g;
            }
        }
        return null;
    }
}
