// Stand-in for the host platform's class.
package com.hp.nis.cpr;

import com.hp.jcore.util.PropertyDB;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The repository's tree, one per process, first filled from every cpr.txt on the class path
 * (PropertyDB text: "[dotted.path]" sections of "key=value" lines).
 */
public class PropertiesRepository implements LocalPropertiesIF {
    private static PropertiesRepository s_instance;
    private final PropertyDB m_root = new PropertyDB("Root");

    public static synchronized PropertiesRepository getInstance() {
        if (s_instance == null) {
            s_instance = new PropertiesRepository();
        }
        return s_instance;
    }

    private PropertiesRepository() {
        try {
            java.util.Enumeration<java.net.URL> urls = PropertiesRepository.class.getClassLoader().getResources("cpr.txt");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    File tmp = File.createTempFile("cpr", ".txt");
                    Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    m_root.load(tmp);
                    tmp.delete();
                }
            }
        } catch (IOException e) {
            System.err.println("cpr.txt: " + e);
        }
    }

    public synchronized PropertyDB getSubTree(String path) {
        PropertyDB db = m_root.getSubkeyDB(path);
        return db == null ? null : (PropertyDB) db.clone();
    }

    public synchronized void storeSubTree(String path, PropertyDB db) {
        PropertyDB copy = (PropertyDB) db.clone();
        int dot = path.lastIndexOf('.');
        copy.setDBName(path.substring(dot + 1));
        PropertyDB parent = dot < 0 ? m_root : m_root.addSubkey(path.substring(0, dot));
        parent.addSubkey(copy);
    }

    public synchronized PropertyDB getSharedLocalSubTree(String path) {
        return m_root.getSubkeyDB(path);
    }
}
