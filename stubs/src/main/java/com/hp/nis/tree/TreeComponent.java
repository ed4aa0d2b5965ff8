// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.jcore.util.PropertyDB;
import com.hp.phluid.BaseUI;
import com.hp.phluid.StandardUIComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client component that owns the navigation tree, and the application's user interface
 * settings (appui.properties on the class path: version numbers and the like).
 */
public class TreeComponent extends StandardUIComponent {
    private static TreeComponent s_this;
    private static PropertyDB s_appUIConfig;
    private BaseUI m_base;

    public TreeComponent() {
        s_this = this;
    }

    public String getName() {
        return "TreeComponent";
    }

    public static TreeComponent getTreeComponent() {
        return s_this;
    }

    public static synchronized PropertyDB getAppUIConfig() {
        if (s_appUIConfig == null) {
            s_appUIConfig = new PropertyDB("appui");
            Properties p = new Properties();
            try (InputStream in = TreeComponent.class.getClassLoader().getResourceAsStream("appui.properties")) {
                if (in != null) {
                    p.load(in);
                }
            } catch (IOException e) {
                System.err.println("appui.properties: " + e);
            }
            for (String k : p.stringPropertyNames()) {
                s_appUIConfig.setString(null, k, p.getProperty(k));
            }
        }
        return s_appUIConfig;
    }

    public void registerUI(BaseUI base) {
        m_base = base;
    }

    public BaseUI getBaseUI() {
        return m_base;
    }
}
