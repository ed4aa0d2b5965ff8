// Stand-in for the host platform's class.
package com.hp.jcore.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A named tree of string values: each node holds keys and named sub-keys. A sub-key path names
 * nested sub-keys separated by dots; null or "" is this node. Stored as text: the top node's keys,
 * then one "[path]" section per sub-key.
 */
public class PropertyDB implements Serializable, Cloneable {
    private String m_name;
    private LinkedHashMap<String, String> m_values = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, PropertyDB> m_subkeys = new LinkedHashMap<String, PropertyDB>();
    private File m_file;

    public PropertyDB() {
        this("");
    }

    public PropertyDB(String name) {
        m_name = name;
    }

    public PropertyDB(File file) throws IOException {
        this(file.getName().replaceFirst("\\.[^.]*$", ""));
        m_file = file;
        load(file);
    }

    public String getDBName() {
        return m_name;
    }

    public void setDBName(String name) {
        m_name = name;
    }

    public File getFile() {
        return m_file;
    }

    public void setFile(File file) {
        m_file = file;
    }

    /** The sub-key at the dotted path, or null when there is none. */
    public synchronized PropertyDB getSubkeyDB(String path) {
        PropertyDB db = this;
        if (path == null || path.length() == 0) {
            return db;
        }
        for (String part : path.split("\\.")) {
            db = db.m_subkeys.get(part);
            if (db == null) {
                return null;
            }
        }
        return db;
    }

    private synchronized PropertyDB makeSubkeyDB(String path) {
        PropertyDB db = this;
        if (path == null || path.length() == 0) {
            return db;
        }
        for (String part : path.split("\\.")) {
            PropertyDB sub = db.m_subkeys.get(part);
            if (sub == null) {
                sub = new PropertyDB(part);
                db.m_subkeys.put(part, sub);
            }
            db = sub;
        }
        return db;
    }

    /** Names of the sub-keys under the path; empty when the path does not exist. */
    public synchronized Vector<String> getSubkeys(String path) {
        PropertyDB db = getSubkeyDB(path);
        return db == null ? new Vector<String>() : new Vector<String>(db.m_subkeys.keySet());
    }

    /** Names of the keys under the path; empty when the path does not exist. */
    public synchronized Vector<String> getKeys(String path) {
        PropertyDB db = getSubkeyDB(path);
        return db == null ? new Vector<String>() : new Vector<String>(db.m_values.keySet());
    }

    /** The sub-key of that name, made if it is not there. */
    public synchronized PropertyDB addSubkey(String name) {
        return makeSubkeyDB(name);
    }

    /** Adds the given tree as a sub-key under its own name, replacing one of the same name. */
    public synchronized PropertyDB addSubkey(PropertyDB db) {
        m_subkeys.put(db.getDBName(), db);
        return db;
    }

    public synchronized void removeSubkey(String path) {
        int dot = path.lastIndexOf('.');
        PropertyDB parent = dot < 0 ? this : getSubkeyDB(path.substring(0, dot));
        if (parent != null) {
            parent.m_subkeys.remove(path.substring(dot + 1));
        }
    }

    public synchronized void removeKey(String path, String key) {
        PropertyDB db = getSubkeyDB(path);
        if (db != null) {
            db.m_values.remove(key);
        }
    }

    public synchronized boolean containsKey(String path, String key) {
        PropertyDB db = getSubkeyDB(path);
        return db != null && db.m_values.containsKey(key);
    }

    public synchronized void clear() {
        m_values.clear();
        m_subkeys.clear();
    }

    public String getString(String path, String key) {
        return getString(path, key, null);
    }

    public synchronized String getString(String path, String key, String def) {
        PropertyDB db = getSubkeyDB(path);
        String v = db == null ? null : db.m_values.get(key);
        return v == null ? def : v;
    }

    public synchronized void setString(String path, String key, String value) {
        if (value == null) {
            removeKey(path, key);
        } else {
            makeSubkeyDB(path).m_values.put(key, value);
        }
    }

    public boolean getBoolean(String path, String key, boolean def) {
        String v = getString(path, key);
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    public void setBoolean(String path, String key, boolean value) {
        setString(path, key, String.valueOf(value));
    }

    public long getLong(String path, String key, long def) {
        String v = getString(path, key);
        try {
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setLong(String path, String key, long value) {
        setString(path, key, String.valueOf(value));
    }

    public int getInteger(String path, String key, int def) {
        return (int) getLong(path, key, def);
    }

    public int getInt(String path, String key, int def) {
        return getInteger(path, key, def);
    }

    public void setInteger(String path, String key, int value) {
        setLong(path, key, value);
    }

    public void setInt(String path, String key, int value) {
        setLong(path, key, value);
    }

    /** Reads the file's keys and sub-keys into this tree, over what it holds. */
    public synchronized void load(File file) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            PropertyDB db = this;
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("#") || line.trim().length() == 0) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    db = makeSubkeyDB(unescape(line.substring(1, line.length() - 1)));
                    continue;
                }
                int eq = indexOfSeparator(line);
                if (eq > 0) {
                    db.m_values.put(unescape(line.substring(0, eq)), unescape(line.substring(eq + 1)));
                }
            }
        }
    }

    /** Writes the tree to the file it was read from or last stored to. */
    public void store(boolean overwrite) throws IOException {
        if (m_file == null) {
            throw new IOException("PropertyDB " + m_name + " has no file");
        }
        store(m_file, overwrite);
    }

    public synchronized void store(File file, boolean overwrite) throws IOException {
        if (file.exists() && !overwrite) {
            throw new IOException(file + " exists");
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            write(out, null);
        }
        m_file = file;
    }

    private void write(PrintWriter out, String path) {
        if (path != null) {
            out.println("[" + escape(path) + "]");
        }
        for (Map.Entry<String, String> e : m_values.entrySet()) {
            out.println(escape(e.getKey()).replace("=", "\\=") + "=" + escape(e.getValue()));
        }
        for (Map.Entry<String, PropertyDB> e : m_subkeys.entrySet()) {
            e.getValue().write(out, path == null ? e.getKey() : path + "." + e.getKey());
        }
    }

    private static int indexOfSeparator(String line) {
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == '\\') {
                i++;
            } else if (line.charAt(i) == '=') {
                return i;
            }
        }
        return -1;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (i == 0 && (c == '[' || c == '#')) {
                sb.append('\\').append(c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A deep copy. */
    @Override
    public synchronized Object clone() {
        PropertyDB copy = new PropertyDB(m_name);
        copy.m_file = m_file;
        copy.m_values.putAll(m_values);
        for (Map.Entry<String, PropertyDB> e : m_subkeys.entrySet()) {
            copy.m_subkeys.put(e.getKey(), (PropertyDB) e.getValue().clone());
        }
        return copy;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
