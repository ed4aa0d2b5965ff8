// Stand-in for the host platform's class.
package com.hp.nis.gui.lnf.icon;

import com.hp.nis.gui.lnf.color.ColorFactory;
import com.hp.nis.gui.paging.PageControl;
import com.hp.nis.util.common.eventmgr.SeverityEnum;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/** The program's icons, drawn: coloured dots for states, arrows for page moves. */
public class IconFactory {
    private static ImageIcon dot(Color c) {
        BufferedImage img = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(c);
        g.fillOval(1, 1, 10, 10);
        g.setColor(c.darker());
        g.drawOval(1, 1, 10, 10);
        g.dispose();
        return new ImageIcon(img);
    }

    public static ImageIcon getIconFor(SeverityEnum sev) {
        return dot(ColorFactory.getColorFor(sev));
    }

    public static ImageIcon getIconFor(StatusIcon status) {
        switch (status) {
        case CRITICAL:
            return dot(Color.red);
        case WARNING:
            return dot(Color.orange);
        case NORMAL:
            return dot(new Color(0x2E7D32));
        default:
            return dot(Color.gray);
        }
    }

    public static ImageIcon getIconFor(PageControl pc) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.darkGray);
        g.drawString(pc.getSymbol(), 1, 12);
        g.dispose();
        return new ImageIcon(img);
    }

    public static Image getAppIconImage() {
        return dot(new Color(0x1565C0)).getImage();
    }
}
