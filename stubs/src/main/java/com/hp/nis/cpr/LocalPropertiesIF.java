// Stand-in for the host platform's class.
package com.hp.nis.cpr;

import com.hp.jcore.util.PropertyDB;

/** The common properties repository: one tree of settings addressed by dotted paths. */
public interface LocalPropertiesIF {
    /** A copy of the subtree at the path, or null when there is none. */
    PropertyDB getSubTree(String path);

    /** Puts the tree at the path, in place of what was there. */
    void storeSubTree(String path, PropertyDB db);

    /** The subtree at the path itself, shared with every user of it, or null when there is none. */
    PropertyDB getSharedLocalSubTree(String path);

    /** The text of the key of the sub-tree at the path, or null when either is missing. */
    default String getString(String path, String key) {
        PropertyDB db = getSharedLocalSubTree(path);
        return db == null ? null : db.getString(null, key);
    }

    /** The boolean key of the sub-tree at the path (the default when either is missing). */
    default boolean getBoolean(String path, String key, boolean def) {
        PropertyDB db = getSharedLocalSubTree(path);
        return db == null ? def : db.getBoolean(null, key, def);
    }

    /** The integer key of the sub-tree at the path (the default when either is missing). */
    default int getInteger(String path, String key, int def) {
        PropertyDB db = getSharedLocalSubTree(path);
        return db == null ? def : db.getInteger(null, key, def);
    }

    /** The long key of the sub-tree at the path (the default when either is missing). */
    default long getLong(String path, String key, long def) {
        PropertyDB db = getSharedLocalSubTree(path);
        return db == null ? def : db.getLong(null, key, def);
    }
}
