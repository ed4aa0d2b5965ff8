/*
 * Reads and writes the device-manager settings of a policy action in its PropertyDB, with every
 * group under the path "DeviceManager.<group>". Each setter reads the whole PropertyDB, changes
 * one entry and stores it back through write. Writes therefore need an ActionConfiguration, while
 * reads also accept an ActionExecutionDescriptor. Lists are numbered sub-keys, read until the
 * first missing index.
 */
package com.hp.nis.devmgr.common;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.util.TextEncoder;

import java.util.Vector;

/**
 * Where the device-manager policy actions keep their settings: under the "DeviceManager" sub-key
 * of an action configuration's properties, which an execution descriptor carries along.
 * Lists are kept as numbered sub-keys, passwords encrypted.
 */
class AttrStore
{
    static final String ROOT = "DeviceManager";

    private AttrStore() { }

    /** The properties of an ActionConfiguration or ActionExecutionDescriptor. */
    static PropertyDB read(Object model)
    {
        PropertyDB db = null;
        if (model instanceof ActionConfiguration)
            db = ((ActionConfiguration) model).getPropertyDB();
        else if (model instanceof ActionExecutionDescriptor)
            db = ((ActionExecutionDescriptor) model).getPropertyDB();
        // Any other model, or one without properties, gives an empty PropertyDB, so every getter
        // falls back to its default.
        return db == null ? new PropertyDB() : db;
    }

    /**
     * Writes need an ActionConfiguration; any other type fails the cast with a ClassCastException.
     */
    static void write(Object model, PropertyDB db)
    {
        ((ActionConfiguration) model).setPropertyDB(db);
    }

    static String path(String group)
    {
        // For example, group "CLI" gives "DeviceManager.CLI".
        return ROOT + "." + group;
    }

    static boolean getBoolean(Object model, String group, String key, boolean def)
    {
        return read(model).getBoolean(path(group), key, def);
    }

    static String getString(Object model, String group, String key)
    {
        return read(model).getString(path(group), key, null);
    }

    static void set(Object model, String group, String key, String value)
    {
        PropertyDB db = read(model);
        db.setString(path(group), key, value);
        write(model, db);
    }

    static String getSecret(Object model, String group, String key)
    {
        return TextEncoder.decryptString(getString(model, group, key));
    }

    static void setSecret(Object model, String group, String key, String value)
    {
        set(model, group, key, TextEncoder.encryptString(value));
    }

    /** The entries of a list: one PropertyDB per entry, in order. */
    static Vector<PropertyDB> getList(Object model, String group)
    {
        Vector<PropertyDB> v = new Vector<PropertyDB>();
        PropertyDB db = read(model);
        // Indices must run from 0 without a gap: with entries 0, 1 and 3, only two are returned.
        for (int i = 0; db.getSubkeyDB(path(group) + "." + i) != null; i++)
            v.add(db.getSubkeyDB(path(group) + "." + i));
        return v;
    }

    static void setList(Object model, String group, Vector<PropertyDB> entries)
    {
        PropertyDB db = read(model);
        // Old entries are removed first; otherwise a list shrinking from three entries to two
        // would keep its stale entry 2, which getList would read back.
        for (int i = 0; db.getSubkeyDB(path(group) + "." + i) != null; i++)
            db.removeSubkey(path(group) + "." + i);
        for (int i = 0; i < entries.size(); i++) {
            PropertyDB e = entries.get(i);
            // Each entry is renamed to its index, which changes the caller's PropertyDB objects.
            e.setDBName(String.valueOf(i));
            db.addSubkey(path(group)).addSubkey(e);
        }
        write(model, db);
    }

    static void remove(Object model, String group)
    {
        PropertyDB db = read(model);
        db.removeSubkey(path(group));
        write(model, db);
    }
}
