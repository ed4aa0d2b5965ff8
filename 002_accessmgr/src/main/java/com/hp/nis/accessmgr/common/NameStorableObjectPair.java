package com.hp.nis.accessmgr.common;

import com.hp.clay.StorableObject;

/**
 * Immutable pairing of a name with a StorableObject.
 */
public class NameStorableObjectPair {
    private String name;
    private StorableObject sObj;

    /**
     * Creates an instance of NameStorableObjectPair.
     * 
     * @param name String name
     * @param sObj StorableObject sObj
     */
    public NameStorableObjectPair(String name, StorableObject sObj) {
        this.name = name;
        this.sObj = sObj;
    }

    /**
     * Returns the name for this NameStorableObjectPair.
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the StorableObject for this NameStorableObjectPair.
     * 
     * @return StorableObject
     */
    public StorableObject getStorableObject() {
        return sObj;
    }
}
