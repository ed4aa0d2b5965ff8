/*
 * Runs a modal dialog that collects a new agent's type, IP address, region, name and description
 * and asks the agent manager server to add it. getDialogContentPanel builds the NewAgentPanel form
 * and wires NameIpFieldListener, which keeps OK enabled only while both name and IP are non-blank.
 * On OK, doInitialOKGUIWork validates the input on the GUI thread, fills a PropertyDB and calls
 * the remote addAgent. Any rejection or failure shows a message and clears m_okToClose, so
 * okBtnWorkCompleted leaves the dialog open for correction. Cancel always closes the dialog.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.NoAgentAddressAvailableException;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Region;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.rmi.RemoteException;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog for adding an agent.
 */
public class NewAgentDialog extends BaseDialog<Object, Object>
{
    private static final long serialVersionUID = 1L;

    public NewAgentDialog(Frame parent,
                          Vector<Region> regions,
                          int serverEncryption,
                          boolean complianceStateIDM,
                          boolean idmInstalled)
    {
        super(parent, res.getString("rootTitle"), 4, true);
        // These fields are assigned before init(), so any panel building that init() triggers can
        // already read the regions and IDM flags.
        m_regions = regions;        
        m_serverEncryption = serverEncryption;
        m_complianceStateIDM = complianceStateIDM;
        m_idmInstalled = idmInstalled;        
        m_tracer = AgentMgrClientComponent.getTracer();
        GalsaTixHeaderPanel php = new GalsaTixHeaderPanel(res
                .getString("rootTitle"), res.getString("addAgentInfo"), null);
        // Don't open the dialog now -- we're just building
        // the components.
        init();

        getContentPane().add(php, BorderLayout.NORTH);
        // The remote interface is only needed when OK is pressed, so fetching it after the
        // components are built is enough.
        m_agentMgrRemIF = AgentMgrClientComponent.getRemAgentMgrIf();
    }

    /**
     * Implementation of the abstract method in BaseDialog.
     *
     * @return JComponent
     */
    @Override
    protected JComponent getDialogContentPanel()
    {
        m_agentPanel = new NewAgentPanel();
        // With IDM installed, the type selector stays visible but is enabled only in the IDM
        // compliance state; without IDM, m_idmInstalled is false here, so the selector is hidden.
        if(m_idmInstalled)
        {
            m_agentPanel.setEnabledIDM(m_complianceStateIDM);
        }
        else
        {
            m_agentPanel.setVisibleIDM(m_idmInstalled);
        }
        JButton okBtn = getOkBtn();
        // OK starts disabled; the listener constructed below immediately recomputes its state from
        // the current field text.
        okBtn.setEnabled(false);
        JTextField nameField = m_agentPanel.getNameField();
        JTextField ipField = m_agentPanel.getIpAddressField();

        // One listener instance serves both fields, so a change in either field re-evaluates both.
        NameIpFieldListener nifl = new NameIpFieldListener(nameField, ipField, okBtn);
        nameField.addKeyListener(nifl);
        ipField.addKeyListener(nifl);

        m_agentPanel.setRegions( m_regions );

        return m_agentPanel;
    }

    /**
     * Implementation of abstract method in BaseDialog.
     */
    @Override
    protected void doInitialOKGUIWork()
    {
        // The flag is reset on every OK press, so a rejection from an earlier attempt does not
        // keep a later valid entry from closing the dialog.
        m_okToClose = true;
        String name = m_agentPanel.getNameField().getText();
        String ip = m_agentPanel.getIpAddressField().getText();
        String type = (String)m_agentPanel.getTypeField().getSelectedItem();
        // Any type other than "PCM" maps to 2, so with the panel's two choices, "IDM" gives 2 and
        // "PCM" gives 1.
        int itype = type.equals("PCM") ? 1 : 2;        

        // Whitespace-only values count as blank, so a name of three spaces reaches the nameipblank
        // message rather than the pattern check.
        if (name.trim().length() > 0 && ip.trim().length() > 0 )
        {
            // check the name against the pattern for validity
            Pattern pattern = Pattern.compile("^[\\w-\\s]+$",Pattern.CASE_INSENSITIVE); 
            // The name is not trimmed before matching, and the class allows word characters,
            // hyphens and whitespace; for example, "Lab-2 east" passes, while "lab.2" is rejected
            // because of the dot.
            if( !pattern.matcher(name).matches() )
            {
                m_okToClose = false;
                JOptionPane.showMessageDialog(this, 
                                res.getString("invalidname"), 
                                res.getString("rootTitle"), 
                                JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // check for a duplicate name
            if (Agent.getAgentByNameIgnoreCase(name) != null)
            {
                m_okToClose = false;
                JOptionPane.showMessageDialog(this, 
                                res.getString("duplicatedname"), 
                                res.getString("rootTitle"), 
                                JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The comparison lowercases first, so "LocalHost" also skips address validation; any
            // non-null message returned by validateIPAddress is shown as-is.
            if(!ip.toLowerCase().equals("localhost"))
            {                    
               String ipValidationMsg = null;
                ipValidationMsg = AgentMgrUtil.validateIPAddress( ip);
                if( ipValidationMsg != null )
                {
                    m_okToClose = false;
                    JOptionPane.showMessageDialog( this,
                                    ipValidationMsg,
                                    res.getString("rootTitle"),
                                    JOptionPane.ERROR_MESSAGE );
                    return;
                }
            }

            // check for a duplicate ip address
            Object[] arguments = { ip, null };
            // validateDuplicatedIpAddress returns the name of an agent already using the address,
            // or null; that name fills slot 1 of the message arguments and the IP fills slot 0.
            String ipServer = AgentMgrClientComponent.getServerIpAddress();
            String agentName = AgentMgrUtil.validateDuplicatedIpAddress(ip, -1L, itype, ipServer);
            if (agentName != null)
            {
                m_okToClose = false;
                arguments[1] = agentName;
                // Two different texts are used, depending on whether the conflicting address
                // counts as the local agent's address relative to the server IP.
                if (AgentMgrUtil.isLocalAgentIpAddress(ip, ipServer))
                    JOptionPane.showMessageDialog(this,
                            res.getString("duplicatedlocalipmsg", arguments, getLocale()),
                            res.getString("rootTitle"), JOptionPane.ERROR_MESSAGE);
                else
                    JOptionPane.showMessageDialog(this,
                            res.getString("duplicatedipmsg", arguments, getLocale()),
                            res.getString("rootTitle"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // ok, we're good... give the agent management backend a shot at saving
            // the agent
            Region region = (Region)m_agentPanel.getRegionField().getSelectedItem();
            String desc = m_agentPanel.getDescField().getText();
            // A 1500-character description is cut to its first 1023 characters here, before the
            // backslash check.
            if( desc.length() > 1024 )
            {
                desc = desc.substring(0, 1023);
            }
            // Only non-blank descriptions are checked, so one made only of spaces is accepted even
            // if it is long.
            if( (desc.trim().length() > 0) && ( desc.indexOf( '\\' ) != -1) )
            {
                m_okToClose = false;
                JOptionPane.showMessageDialog(this, 
                        res.getString("invalidDesc"), 
                        res.getString("rootTitle"), 
                        JOptionPane.ERROR_MESSAGE);           
                return;
            }

            // All agent settings travel to the server in this one PropertyDB; the password is sent
            // empty and the encryption type is the server encryption value given to the
            // constructor.
            PropertyDB agentDB = new PropertyDB("AgentPDB");
            agentDB.setString(null, "Password","");
            agentDB.setString(null, "AgentType",type);
            agentDB.setString(null, "ip_address", ip);
            agentDB.setInteger(null, "Itype", itype);
            // When itype is 2 a fixed region name string is sent, so the selected region is read
            // only for type 1 agents.
            agentDB.setString(null, "RegionName", itype == 2 ?
                                                            "IDM_GHOST_REGION_NAME" : region.getName());
            agentDB.setString(null, "Name", name);
            agentDB.setString(null, "Description", desc);
            agentDB.setInteger(null, "EncryptionType", m_serverEncryption);
            // Connection initialisation is requested for every type except 1.
            agentDB.setBoolean(null, "InitConnection", itype != 1 ? true : false);
            try
            {
                // The second argument is passed as true; the server decides whether the agent is
                // really added.
                m_agentMgrRemIF.addAgent(agentDB, true);
            }
            catch (RemoteException re)
            {
                // Both failures keep the dialog open and also write the stack trace to the tracer
                // at level 3.
                m_okToClose = false;
                JOptionPane.showMessageDialog(this, 
                                              res.getString("rmi_error_msg") + ":\n" + name, 
                                              res.getString("rootTitle"), 
                                              JOptionPane.ERROR_MESSAGE);
                m_tracer.stackTrace( 3, res.getString("rmi_error_msg") + ": " + name, re); 
            }
            catch (NoAgentAddressAvailableException naaae)
            {
                m_okToClose = false;
                JOptionPane.showMessageDialog(this, 
                        res.getString("no_agent_address_msg") + ":\n" + name, 
                        res.getString("rootTitle"), 
                        JOptionPane.ERROR_MESSAGE);
                m_tracer.stackTrace(3, res.getString("no_agent_address_msg") + ": " + name, naaae);                
            }
        }
        else
        {
            m_okToClose = false;
            JOptionPane.showMessageDialog(this, 
                                          res.getString("nameipblank"), 
                                          res.getString("rootTitle"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Implementation of abstract method in BaseDialog.
     * The add work is done on the GUI thread, leaving
     * this method un-implemented.
     */
    @Override
    protected Object doOKBtnBackgroundWork()
    {
        return null;
    }

    /**
     * Closes the dialog after the OK work has completed, unless the
     * entered data was rejected.
     */
    @Override
    protected void okBtnWorkCompleted(Object data)
    {
        super.okBtnWorkCompleted(data);
        // A rejected or failed add leaves m_okToClose false, so the dialog stays open with the
        // user's input intact.
        if(m_okToClose)
        {
            close();
        }
    }

    /**
     * Closes the dialog after the cancel work has completed.
     */
    @Override
    protected void cancelBtnWorkCompleted(Object data)
    {
        super.cancelBtnWorkCompleted(data);
        close();
    }
    
    /**
     * Because we override some of the infrastructure, and dont use it for the
     * actual work of the dialog, we have to override this as well.
     */
    @Override
    protected void doInitialHelpGUIWork()
    {
        super.doInitialHelpGUIWork();
        // The superclass work runs first, then the context help window is opened over the
        // application's main window.
        help();
    }

    // Data members
    private NewAgentPanel m_agentPanel = null;
    private AgentMgrServerIF m_agentMgrRemIF = null;
    private Vector<Region> m_regions = null;
    /**
     * The initial value is always replaced in the constructor.
     */
    private int m_serverEncryption = 1;
    /**
     * Cleared by every validation or server failure in doInitialOKGUIWork and read in
     * okBtnWorkCompleted to decide whether to close.
     */
    private boolean m_okToClose = true;
    private Tracer m_tracer = null;
    private boolean m_complianceStateIDM;
    private boolean m_idmInstalled;
    private static final Resource res = new Resource("com.hp.nis.agentmgr.client.resource.NewAgentDialog");

    /**
     * Put up the help window.
     */
    private void help()
    {
        String hid = getHelpContextID();
        HelpFileLoaderComponent.showContext( hid, AgentMgrClientComponent.getBaseUI().getAppWin() );
    }

    /**
     * Returns the Help Context ID for the Help invoked from this
     * dialog.
     *
     * @return the help context id
     */
    private String getHelpContextID()
    {
        return res.getString("help_id");
    }

    /**
     * This is used to manage the state of the Ok button.
     */
    class NameIpFieldListener implements KeyListener
    {
        public NameIpFieldListener(JTextField nameTf, JTextField ipTf, JButton btn)
        {
            m_nameTf = nameTf;
            m_ipTf = ipTf;
            m_btn = btn;
            // Sets the button right away so it matches any text already in the fields before the
            // user types.
            setOkButtonState(m_nameTf.getText(), m_ipTf.getText(), m_btn);
            // The document listener covers pastes and programmatic edits, which produce no key
            // events; each change defers the update to the event thread.
            DocumentListener docListener = new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                { changedUpdate(e); }

                public void removeUpdate(DocumentEvent e)
                { changedUpdate(e); }

                // The text may change on any thread; the button is set on the event thread.
                public void changedUpdate(DocumentEvent e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        { setOkButtonState(m_nameTf.getText(), m_ipTf.getText(), m_btn); }
                    });
                }
            };
            m_nameTf.getDocument().addDocumentListener(docListener);
            m_ipTf.getDocument().addDocumentListener(docListener);
        }

        public void keyPressed(KeyEvent ke)
        { /* not used */}

        public void keyReleased(KeyEvent ke)
        { /* not used */}

        /**
         * keyTyped fires before the typed character reaches the field; the document listener
         * added in the constructor keeps the state current for typing, pasting and mouse edits.
         */
        public void keyTyped(KeyEvent ke)
        {
            setOkButtonState(m_nameTf.getText(), m_ipTf.getText(), m_btn);
        }

        /**
         * Does the same recomputation as keyTyped; it has the signature of the list-selection
         * callback, but this class implements only KeyListener.
         */
        public void valueChanged(ListSelectionEvent event)
        {
            setOkButtonState(m_nameTf.getText(), m_ipTf.getText(), m_btn);
        }

        private void setOkButtonState(String sName, String sIp, JButton btn)
        {
            // Enabled only when both trimmed values are non-empty; for example, name "ab" with IP
            // "  " leaves OK disabled.
            btn.setEnabled(!(sName.trim().length() <= 0 || sIp.trim().length() <= 0));
        }

        private JTextField m_nameTf;
        private JTextField m_ipTf;
        private JButton m_btn;
    }
}
