/*
 * Shows a modal dialog in which the user configures a newly created capability instance and
 * commits it to the model. The capability's type interface is asked first for a single
 * configuration container. If it returns none, or the call throws, the capability's contribution
 * panels are wrapped in a tabbed handler instead, and an error label is shown when neither yields
 * a usable handler. OK validates through the handler, writes the model object, stamps creation and
 * edit details, stores the model and notifies the capability. Cancel, Escape and closing the
 * window set the cancelled flag, which callers read through cancelled() once the modal dialog
 * returns.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

/**
 * The dialog passes itself to the capability's GUI factories as the state listener, so the
 * configuration GUI can call back into stateChanged and replaceTabs.
 */
public class AuCreateInstanceDialog extends JDialog implements AuCfgStateIF
{
	
    /**
     * Builds the title from the "create" resource plus the folder's type name; the dialog is
     * modal, so the caller's setVisible(true) blocks until it is closed.
     */
    public AuCreateInstanceDialog(Frame owner, AuCapabilityInfo cinf, AutoBaseConfiguration model, AuFolderNavObject navObj, Resource res, Tracer trc)
    {
        super(owner, res.getString("create") + " " + navObj.getTypeName(), true /* modal */);
        initComponents(cinf, model, navObj, res, trc);
    }
    public AuCreateInstanceDialog(Dialog owner, AuCapabilityInfo cinf, AutoBaseConfiguration model, AuFolderNavObject navObj, Resource res, Tracer trc)
    {
        super(owner, res.getString("create") + " " + navObj.getTypeName(), true /* modal */);
        initComponents(cinf, model, navObj, res, trc);
    }
    
    /**
     * Returns true only after the Cancel action, Escape or a window close; a successful OK closes
     * the dialog with the flag still false.
     */
    public boolean cancelled()
    {
        return m_cancelled;
    }

    /**
     * Fields are assigned first because the capability GUI calls and the listeners below read
     * them.
     */
    private void initComponents(AuCapabilityInfo cinf, AutoBaseConfiguration model, AuFolderNavObject navObj, Resource res, Tracer trc)
    {
    	trc.trace(8, "AuCreateInstanceDialog::Capability dialog constructor");

        m_trc = trc;
        m_res = res;
        m_cinf = cinf;
        // Kept so the anonymous listeners, where this means the listener, can use the dialog as a
        // message parent and close it.
        m_this = this;
        m_model = model;
        m_navObj = navObj;
        m_ctype = navObj.getTypeName();
        
        contentPanel = new javax.swing.JPanel();
        okButton     = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        helpButton   = new javax.swing.JButton();

        CellConstraints cc = new CellConstraints();

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        // Seven columns with gaps at 2, 4 and 6: column 1 stretches with weight 1.0, which pushes
        // the OK, Cancel and Help buttons in columns 3, 5 and 7 to the right; row 1 holds the
        // configuration GUI spanning all columns, and row 3 holds the buttons after a line gap.
        contentPanel.setLayout(new FormLayout(
                new ColumnSpec[] 
                               { new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                                 FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                 FormFactory.DEFAULT_COLSPEC,
                                 FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                 FormFactory.DEFAULT_COLSPEC,
                                 FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                 FormFactory.DEFAULT_COLSPEC },
                new RowSpec[] 
                              { FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC }));
        
        //  First check to see if the IF will give us a GUI.
        
        try
        {
            // A false view mode asks for an editable GUI; if this throws, m_gui stays null and the
            // tabbed-panel path below is taken.
            m_gui = m_cinf.m_capTypeIf.getCapContainerCfgGui(m_model, /*viewMode=*/false, this);
        }
        catch (Exception ex)
        {
            m_trc.stackTrace(8, "LeafNavObj::getBaseViewPanelTabs Exception", ex);
        }
        if ((m_gui != null))
        {
            // if not the new API then show an error panel instead.

            if (!(m_gui instanceof AuCapabilityCfgHandlerIF))
            {
                m_gui = new JPanel(new BorderLayout());
                m_gui.add(new JLabel(m_res.getString("internalErr")), BorderLayout.CENTER);
            }
            else
            {
                m_trc.trace(8, "LeafNavObj::getBaseViewPanelTabs using Container");

                // Records the handler on the capability info so the same object is reachable
                // through it.
                m_cinf.m_containerIf = (AuCapabilityCfgHandlerIF)m_gui;
            }
        }
        else
        {
            // no gui? then check if we have Panel's we should place into tabs
            //
            try
            {
                // No single container was offered, so the capability's contribution panels are
                // wrapped in tabs. If this throws, an error panel is shown instead.
                Collection<ContributionConfigurationPanel> panels = 
                    m_cinf.m_capTypeIf.getCapPanelCfgGui(m_model, /*viewMode=*/false, this);

                // wrap the panels in a tabbed cfg handler.
                //
                m_gui = new AuTabbedPanelHandler(panels, true, m_cinf.m_capTypeIf.getPropertiesText(), m_model, m_navObj, this, false, m_res, m_trc);
                // The tabbed handler also serves as the capability's configuration handler, just
                // like a directly supplied container.
                m_cinf.m_containerIf = (AuCapabilityCfgHandlerIF)m_gui;

                m_trc.trace(8, "LeafNavObj::getBaseViewPanelTabs using TabbedPanelHandler");
            }
            catch (Exception ex)
            {
                m_trc.stackTrace(8, "LeafNavObj::getBaseViewPanelTabs Exception", ex);
                m_gui = new JPanel(new BorderLayout());
                m_gui.add(new JLabel(m_res.getString("internalErr")), BorderLayout.CENTER);
            }
        }

        // Add the main gui.
        
        contentPanel.add(m_gui, cc.xywh(1, 1, 7, 1));
        
        // OK starts enabled, so stateChanged only re-enables it.
        okButton.setText(m_res.getString("ok"));
        okButton.setEnabled(true);
        contentPanel.add(okButton, cc.xy(3, 3));
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
            	m_trc.trace(8, "AuCreateInstanceDialog::OK action performed");

                // ask the IF if the current configuration is valid or not.
                String errmsgs = ((AuCapabilityCfgHandlerIF)m_gui).isConfigurationValid();
                // A non-null result holds the validation messages; the dialog stays open and
                // nothing is written to the model.
                if (errmsgs != null)
                {
                    JOptionPane.showMessageDialog(m_this, errmsgs,
                            m_res.getString("errCreating") + " " + m_ctype, JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // ok ready to write out, so first do the common configuration info then job specific.
                try
                {
                    ((AuCapabilityCfgHandlerIF)m_gui).writeToModelObject();
                }
                catch (Exception ex)
                {
                    // A failure while writing is reported, and the dialog stays open without
                    // stamping or storing the model.
                    m_trc.stackTrace(8, "AuCreateInstanceDialog::writeToModelObject() Exception!", ex);
                    JOptionPane.showMessageDialog(m_this, m_res.getString("internalErr"),
                            m_res.getString("errCreating") + " " + m_ctype, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Create and last-edit stamps come from two separate clock reads and the current
                // user, and they are set only after the handler has written its data, so store()
                // saves a complete object.
                m_model.setCreateTime(System.currentTimeMillis());
                m_model.setCreateByUser(UserLookupClass.getCurrentUser());
                m_model.setLastEditTime(System.currentTimeMillis());
                m_model.setLastEditedByUser(UserLookupClass.getCurrentUser());
                m_model.store();
                
                // notify the capability that the write is complete.
                try
                {
                    // A failure here is only traced: the model is already stored, so the dialog
                    // still closes as a success.
                    m_cinf.m_capTypeIf.writeToModelComplete();
                }
                catch (Exception ex)
                {
                    m_trc.stackTrace(8, "AuCreateInstanceDialog::writeToModelComplete() Exception!", ex);                    
                }
                // Hides then disposes; cancelled() stays false, and the creator takes that as
                // success.
                m_this.setVisible(false);
                m_this.dispose();                
            }
        });

        cancelButton.setText(m_res.getString("cancel"));
        contentPanel.add(cancelButton, cc.xy(5, 3));

        helpButton.setText(m_res.getString("help"));
        contentPanel.add(helpButton, cc.xy(7, 3));
        helpButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
            	String helpContext = ((AuCapabilityCfgHandlerIF)m_gui).getHelpContext();
            	HelpFileLoaderComponent.getInstance().showContext(helpContext, m_this);
            }
        });

        contentPane.add(contentPanel, BorderLayout.CENTER);

        // One action is shared by the Cancel button and the Escape binding, so both paths set the
        // flag and close the dialog the same way.
        m_cancelActn = new javax.swing.AbstractAction()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
            	m_trc.trace(8, "AuNewInstanceDialog::Cancel action performed");
                m_cancelled = true;
                m_this.setVisible(false);
                m_this.dispose();
            }
        };

        cancelButton.addActionListener(m_cancelActn);

        // Escape is bound in three focus conditions so it cancels whether focus is on the panel,
        // inside it, or anywhere in the window.
        contentPanel.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
        
        contentPanel.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);

        contentPanel.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);

        // The action map links the shared key to the cancel action named in the input maps above.
        contentPanel.getActionMap().put(ESCAPE_ACTION_MAP_STRING, m_cancelActn);

        // A title-bar close never runs the cancel action, so this listener sets the flag;
        // DISPOSE_ON_CLOSE then disposes the window.
        addWindowListener(new MyWindowAdapter());

        // Packing here gives the dialog its size before the creator reads getWidth and getHeight
        // to center it.
        pack();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        m_trc.trace(8, "AuCreateInstanceDialog::Exiting initComponents()");
    }
    
    /**
     * Handle a state change from the configuration GUI.
     * 
     * @param ce The event.
     */
    public void stateChanged(ChangeEvent ce)
    {
    	m_trc.trace(8, "AuCreateInstanceDialog::stateChanged() entered");
        // Called by the configuration GUI when its state changes.
        okButton.setEnabled(true);
    }

    /**
     * Only the tabbed handler can swap its tabs; when a single container or the error panel is in
     * use, the call does nothing.
     */
    public void replaceTabs(Collection<ContributionConfigurationPanel> newTabs, int selectedTab)
    {
        if (m_gui instanceof AuTabbedPanelHandler)
            ((AuTabbedPanelHandler)m_gui).replaceTabs(newTabs, selectedTab);
    }

    private class MyWindowAdapter extends WindowAdapter
    {
        public void windowClosing(WindowEvent we)
        {
            // Marks the dialog cancelled before the window closes.
            m_cancelled = true;
        }
    }

    private Tracer                      m_trc;
    private Resource                    m_res;
    private JPanel                      contentPanel;
    private JButton                     okButton;
    private JButton                     cancelButton;
    private JButton                     helpButton;

    /**
     * Holds either the capability's configuration handler or an error panel showing the internal
     * error text.
     */
    private Container                   m_gui;
    /**
     * Starts false and is set only by the cancel action or a window close.
     */
    private boolean                     m_cancelled = false;
    private AbstractAction				m_cancelActn;
    private String                      m_ctype;
    private AuCapabilityInfo            m_cinf;
    private AuFolderNavObject           m_navObj;
    private AutoBaseConfiguration       m_model;
    private AuCreateInstanceDialog		m_this;

    /**
     * Key that links the Escape entries in the input maps to the cancel action in the action map.
     */
    protected static final String       ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";

}
