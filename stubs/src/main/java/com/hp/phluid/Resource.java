// Stand-in for the host platform's class.
package com.hp.phluid;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * A named resource bundle (a .properties file on the class path). A missing key gives the key
 * itself. An image key gives the image file the bundle names, or a blank placeholder icon.
 */
public class Resource {
    private final String m_name;
    private ResourceBundle m_bundle;

    public Resource(String name) {
        m_name = name;
        try {
            m_bundle = ResourceBundle.getBundle(name);
        } catch (MissingResourceException e) {
            System.err.println("Resource bundle " + name + " not found");
        }
    }

    public String getName() {
        return m_name;
    }

    public String getString(String key) {
        try {
            return m_bundle == null ? key : m_bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The text of the key with the arguments put in its {0}, {1}, ... places. */
    public String getString(String key, Object[] args, java.util.Locale locale) {
        java.text.MessageFormat f = new java.text.MessageFormat(getString(key), locale == null ? java.util.Locale.getDefault() : locale);
        return f.format(args == null ? new Object[0] : args);
    }

    public ImageIcon getImage(String key) {
        if (m_bundle != null && m_bundle.containsKey(key)) {
            URL url = Resource.class.getClassLoader().getResource(m_bundle.getString(key));
            if (url != null) {
                return new ImageIcon(url);
            }
        }
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
