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
        // Also every cpr/*.txt on the class path (one file per part, so that none hides another).
        try {
            java.util.Enumeration<java.net.URL> dirs = PropertiesRepository.class.getClassLoader().getResources("cpr");
            while (dirs.hasMoreElements()) {
                java.net.URL url = dirs.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(url.toURI()).listFiles((d, n) -> n.endsWith(".txt"));
                    java.util.Arrays.sort(files == null ? new File[0] : files);
                    for (File f : files == null ? new File[0] : files) {
                        m_root.load(f);
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    java.util.jar.JarFile jar = ((java.net.JarURLConnection) url.openConnection()).getJarFile();
                    for (java.util.jar.JarEntry e : java.util.Collections.list(jar.entries())) {
                        if (e.getName().startsWith("cpr/") && e.getName().endsWith(".txt")) {
                            m_root.load(new java.io.InputStreamReader(jar.getInputStream(e), java.nio.charset.StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            System.err.println("cpr/*.txt: " + e);
        }
        // The station's local settings are written to config/localconfig.prp when stored.
        m_root.addSubkey("Local").setFile(new File(com.hp.jcore.framework.ComponentMgr.CONFIG_DIR, "localconfig.prp"));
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
        parent.removeSubkey(copy.getDBName());
        parent.addSubkey(copy);
    }

    public synchronized PropertyDB getSharedLocalSubTree(String path) {
        return m_root.getSubkeyDB(path);
    }
}
