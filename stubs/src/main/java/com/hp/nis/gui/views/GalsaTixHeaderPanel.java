// Stand-in for the host platform's class.
package com.hp.nis.gui.views;

import com.hp.phluid.NavObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The header of a window: a title in bold, a description under it, an optional icon. */
public class GalsaTixHeaderPanel extends JPanel {

    public GalsaTixHeaderPanel(NavObject no, String description, boolean separator) {
        this(new JLabel(no.getName(), no.getIcon(false), JLabel.LEFT), new JLabel(description), separator);
    }

    public GalsaTixHeaderPanel(String title, String description, Icon icon) {
        this(title, description, icon, false);
    }

    public GalsaTixHeaderPanel(String title, String description, Icon icon, boolean separator) {
        this(new JLabel(title, icon, JLabel.LEFT), new JLabel(description), separator);
    }

    public GalsaTixHeaderPanel(JLabel title, JLabel description, boolean separator) {
        super(new BorderLayout(4, 4));
        setBackground(Color.white);
        setBorder(separator ? BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray)
                : BorderFactory.createEmptyBorder(6, 6, 6, 6));
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        add(title, BorderLayout.NORTH);
        add(description, BorderLayout.CENTER);
    }

    /** A header with a title, a description, an icon and a second icon on the right (none when null). */
    public GalsaTixHeaderPanel(String title, String description, Icon icon, Icon rightIcon) {
        this(title, description, icon);
        if (rightIcon != null) {
            add(new JLabel(rightIcon), java.awt.BorderLayout.EAST);
        }
    }
}
