/*
 * Abstract settings panel with a label on top and two checkboxes below, separated by 110- and
 * 10-pixel vertical gaps; subclasses supply the texts through setTextStrings, while disablePanel
 * and clear reset the checkboxes.
 */
package com.hp.nis.devmgr.client;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class DevSettingPanel extends JPanel
{
    JCheckBox m_Box1;
    JCheckBox m_Box2;
    JLabel lab;
    
   
    
    public DevSettingPanel()
    {
        super();
        m_Box1 = new JCheckBox();
        m_Box2 = new JCheckBox();
        // The components exist before jbInit so that setTextStrings can set their text; it runs
        // inside this constructor, before any subclass field initializers.
        lab = new JLabel();
        
        
        try 
        {
            jbInit();
        }
        catch(Exception ex)
        {
            // A failure in jbInit is only printed, which can leave the panel partly laid out.
            ex.printStackTrace();
        }
    }
    
    
    void jbInit() throws Exception
    {          
        setTextStrings();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder());
        
        JPanel defpane = new JPanel();
        defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));
        defpane.add(lab);
        
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add(Box.createRigidArea(new Dimension(0, 110)));
        pane.add(m_Box1);

        pane.add(Box.createRigidArea(new Dimension(0, 10)));
        pane.add(m_Box2);
        
        add(defpane, BorderLayout.NORTH);
        add(pane, BorderLayout.CENTER);
    }
    
    abstract void setTextStrings();
    
    public void disablePanel()
    {
        m_Box1.setEnabled(false);
        m_Box2.setEnabled(false);
    }
    
    public void clear()
    {
        m_Box1.setSelected(false);
        m_Box2.setSelected(false);
    }
}
