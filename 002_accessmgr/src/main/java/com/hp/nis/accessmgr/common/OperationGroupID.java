/*
 * Holds an int operation-group id together with an event category built from a fixed prefix, so id
 * 7 yields "VT-OpStatus:7"; both are set once in the constructor.
 */
package com.hp.nis.accessmgr.common;

import java.io.Serializable;

public class OperationGroupID implements Serializable {
    private static final long serialVersionUID = 0;
    private static final String EVENT_CATEGORY_PREFIX = "VT-OpStatus:";

    public static final long EVENT_ID = 0x00000001;

    private int id;
    
    private String  eventCategory;
    
    public OperationGroupID(int id) {
        this.id = id;
        this.eventCategory =EVENT_CATEGORY_PREFIX+id;
    }

    public int getID() {
        return id;
    }
    public String getEventCategory(){
    	return eventCategory;
    }
}
