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
    private boolean m_isFile = true;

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

    public void setFilename(String fileName) {
        m_file = fileName == null ? null : new File(fileName);
    }

    /** The path of the file the tree is read from or stored to, or null. */
    public String getFilename() {
        return m_file == null ? null : m_file.getPath();
    }

    /** Whether store(overwrite) writes the tree to its file; a tree kept in memory only does not. */
    public void setIsFile(boolean isFile) {
        m_isFile = isFile;
    }

    /** True when the name is a sub-key path or a key of this node. */
    public synchronized boolean existsKey(String name) {
        return name != null && (getSubkeyDB(name) != null || m_values.containsKey(name));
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

    /** Names of the keys (not the sub-keys) under the path. */
    public Vector<String> getNames(String path) {
        return getKeys(path);
    }

    /** The sub-key of that name, made if it is not there. */
    public synchronized PropertyDB addSubkey(String name) {
        return makeSubkeyDB(name);
    }

    /**
     * Adds the given tree as a sub-key under its own name. A sub-key of that name already there is
     * merged into it: its keys and sub-keys that the given tree lacks stay beside the given ones.
     */
    public synchronized PropertyDB addSubkey(PropertyDB db) {
        PropertyDB old = m_subkeys.put(db.getDBName(), db);
        if (old != null && old != db) {
            db.keepFrom(old);
        }
        return db;
    }

    /** Takes in the keys and sub-keys of the old node that this one lacks, sub-key by sub-key. */
    private void keepFrom(PropertyDB old) {
        for (Map.Entry<String, String> e : old.m_values.entrySet()) {
            m_values.putIfAbsent(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, PropertyDB> e : old.m_subkeys.entrySet()) {
            PropertyDB own = m_subkeys.putIfAbsent(e.getKey(), e.getValue());
            if (own != null && own != e.getValue()) {
                own.keepFrom(e.getValue());
            }
        }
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

    /** Whether this node has a key or a sub-key of that name. */
    public synchronized boolean existsName(String name) {
        return m_values.containsKey(name) || m_subkeys.containsKey(name);
    }

    /** Removes this node's key or sub-key of that name. */
    public synchronized void removeName(String name) {
        m_values.remove(name);
        m_subkeys.remove(name);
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
        load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    /** A tree read from its text form (what toString gives); a line that is neither is refused. */
    public PropertyDB(java.io.Reader text) throws IOException, DBParseException {
        this("");
        java.io.StringWriter copy = new java.io.StringWriter();
        try (BufferedReader in = new BufferedReader(text)) {
            String line;
            while ((line = in.readLine()) != null) {
                String t = line.trim();
                if (!t.isEmpty() && !t.startsWith("#") && !(line.startsWith("[") && line.endsWith("]"))
                        && indexOfSeparator(line) <= 0) {
                    throw new DBParseException("Not a settings line: " + line);
                }
                copy.write(line);
                copy.write('\n');
            }
        }
        load(new java.io.StringReader(copy.toString()));
    }

    /** A tree read from a stream of settings text (either form, see load). */
    public PropertyDB(java.io.InputStream in) throws IOException {
        this("");
        load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** A copy of the tree (same name, keys and sub-keys). */
    public PropertyDB(PropertyDB other) {
        this(other.getDBName());
        PropertyDB c = (PropertyDB) other.clone();
        m_values.putAll(c.m_values);
        m_subkeys.putAll(c.m_subkeys);
    }

    /**
     * Reads keys and sub-keys in the text form into this tree, over what it holds. The text may
     * also be in block form: "Name {" (or "Name" then "{") opens a sub-key, "}" closes it, and
     * "key=value" lines inside a block are taken as written (key trimmed). A block at the top
     * names this tree itself.
     */
    public synchronized void load(java.io.Reader text) throws IOException {
        try (BufferedReader in = new BufferedReader(text)) {
            PropertyDB db = this;
            java.util.ArrayDeque<PropertyDB> blocks = new java.util.ArrayDeque<PropertyDB>();
            String pending = null;
            String line;
            while ((line = in.readLine()) != null) {
                String t = line.trim();
                if (line.startsWith("#") || t.length() == 0) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    db = makeSubkeyDB(unescape(line.substring(1, line.length() - 1)));
                    continue;
                }
                int eq = indexOfSeparator(line);
                if (t.equals("}")) {
                    db = blocks.isEmpty() ? this : blocks.pop();
                    pending = null;
                } else if (eq <= 0 && (t.endsWith("{") || pending != null && t.equals("{"))) {
                    String name = t.equals("{") ? pending : t.substring(0, t.length() - 1).trim();
                    blocks.push(db);
                    if (blocks.size() == 1 && db == this) {
                        m_name = name;
                    } else {
                        PropertyDB sub = db.m_subkeys.get(name);
                        if (sub == null) {
                            sub = new PropertyDB(name);
                            db.m_subkeys.put(name, sub);
                        }
                        db = sub;
                    }
                    pending = null;
                } else if (eq > 0 && !blocks.isEmpty()) {
                    db.m_values.put(line.substring(0, eq).trim(), line.substring(eq + 1));
                } else if (eq > 0) {
                    db.m_values.put(unescape(line.substring(0, eq)), unescape(line.substring(eq + 1)));
                } else {
                    pending = t;
                }
            }
        }
    }

    /** Writes the tree to the file it was read from or last stored to. */
    public void store(boolean overwrite) throws IOException {
        if (!m_isFile) {
            return;
        }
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
        m_storedText = toString();
    }

    private transient String m_storedText;

    /** Whether the tree differs from what it last wrote to its file (a tree never written is dirty). */
    public synchronized boolean isDirty(boolean deep) {
        return m_storedText == null || !m_storedText.equals(toString());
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

    /** The tree in its text form: the keys of this node, then a "[path]" section per sub-key. */
    @Override
    public synchronized String toString() {
        java.io.StringWriter sw = new java.io.StringWriter();
        PrintWriter out = new PrintWriter(sw);
        write(out, null);
        out.flush();
        return sw.toString();
    }
}
