/*
 * Shows Region objects in a combo box by their name instead of their toString text. The renderer
 * takes the label built by DefaultListCellRenderer, so selection colours still apply, and replaces
 * its text only when the value is a Region. Any other value keeps the default text. addRegion and
 * removeRegion just pass through to JComboBox's own item methods.
 */
package com.hp.nis.agentmgr.client;

import com.hp.nis.model.Region;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A custom JComboBox for regions that renders Region objects by their name.
 */
public class RegionComboBox extends JComboBox
{
    private static final long serialVersionUID = 1L;

    public RegionComboBox()
    {
        setRenderer(new RegionComboBoxCellRenderer());
    }
    
    public void addRegion(Region region)
    {
        addItem(region);
    }
    
    public void removeRegion(Region region)
    {
        // Removal looks the item up in the combo's model, which goes by equals, so the Region
        // passed in must match one already added.
        removeItem(region);
    }
    
    private class RegionComboBoxCellRenderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        public RegionComboBoxCellRenderer()
        {
        }
        
        @Override
        public Component getListCellRendererComponent( JList    list,
                                                       Object   value,
                                                       int      index,
                                                       boolean  isSelected,
                                                       boolean  hasFocus)
        {
            JLabel label =  (JLabel) super.getListCellRendererComponent( list,
                                                                         value,
                                                                         index,
                                                                         isSelected,
                                                                         hasFocus);
            // Any value that is not a Region, including null, keeps the text the default renderer
            // gave it.
            if( value instanceof Region )
            {
                label.setText( ((Region)value).getName() );
            }
            return label;
        }
    }
}
