/*
 * Provides the navigation-panel entry where a user views and edits the discovery client's HTTP
 * proxy and SOCKS server settings. The constructor gets a local properties interface from the
 * component manager and reads two property subtrees from it, one for the proxy and one for the
 * SOCKS server. The inner SettingsPanel loads those values into a form, tracks edits, validates
 * them and writes them back into the same subtrees before storing them. The panel is built lazily
 * in getBaseViewPanelTabs, so validateChanges and commitChanges expect that method to have run
 * first.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.FixedWidthPasswordField;
import com.hp.nis.util.TextEncoder;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Navpanel entry for the discovery client's network (HTTP proxy and SOCKS) settings.
 */

public class DiscoNetSettingConfigUI extends ConfigNavObject {

    public static final String DISCOSETTINGS_HELP_ID = "disco_netsettings";
    /**
     * Guards the lazy creation of m_configPanel so the first call to getBaseViewPanelTabs builds
     * the form and every later call reuses the same instance, keeping any unsaved edits.
     */
    private boolean m_firstTime = true;    
    SettingsPanel m_configPanel;

    protected ComponentInfo m_compInfo;
    protected ComponentMgr m_compMgr;

    /**
     * Both subtrees are fetched once in the constructor, changed in place by
     * SettingsPanel.recordStateChanged, and then written back whole with storeSubTree.
     */
    protected PropertyDB m_proxyPropDb;
    protected PropertyDB m_socksPropDb;
    protected LocalPropertiesIF m_cpr;
    private Vector m_restartList;

    
    
    

    /**************************************************************************
     * Constructor.  
     *************************************************************************/
    public DiscoNetSettingConfigUI(ComponentInfo compInfo, ComponentMgr compMgr) {
        super(null);
        m_compInfo = compInfo;
        m_compMgr = compMgr;
        boolean failure = true;
        m_restartList = DiscoClientComponent.getRestartList();
        // Every other use of the properties interface depends on this lookup; the two subtrees are
        // only fetched when it returns a non-null interface.
        m_cpr = (LocalPropertiesIF)m_compMgr.getInterface("PropertiesClientComponent");
        if(m_cpr!=null)
        {
            m_proxyPropDb = m_cpr.getSubTree(CPRMap.PROXY_CPR_KEY);
            failure = false;
            m_socksPropDb = m_cpr.getSubTree("Global.Services.SocksServer");

          }

        if (failure) return;        
    }

    
    
    
    public String validateChanges()
    {
        // Returns null when the form is acceptable, otherwise a message for the user; delegates to
        // the panel built in getBaseViewPanelTabs.
        return m_configPanel.validateChanges(); 
    }
    public void commitChanges()
    {
        // Committing means resolving the entered hosts and storing both property subtrees; see
        // SettingsPanel.recordStateChanged.
        m_configPanel.recordStateChanged();
    }
    
    
    
    /*************************************************************************
     * return name of parent menu item in navPanel
     ***********************************************************************/
    public String getParentName() {
        return DiscoClientComponent.res.getString("netsettingsParent_name");
    }

    
    public String getHelpContext() {
        return DISCOSETTINGS_HELP_ID;
    }
    /*
     * Shut down ND Settings panel.
     */
    public void shutdown() {
        if(m_proxyPropDb!=null)
            m_proxyPropDb = null;
        
    }

    /**************************************************************************
     * return name of this item in navPanel
     *************************************************************************/
    public String getName() {
        return DiscoClientComponent.res.getString("netsettingsName");
    }

    public String getTitle() {
        // The two resource strings are joined directly, with no separator added here.
        return getParentName() + getName();
    }

    protected Vector getBaseViewPanelTabs(NavSelector navSel,
                                          ProgressIndicator progress,
                                          String contextName,
                                          Config cfg, Resource appRes) {
        // The panel is created only on the first call; getCfgIF must already be able to return the
        // config dialog at that point.
        if(m_firstTime) {
            m_configPanel = new SettingsPanel(this,getCfgIF().getConfigDialog(),
                                              m_compMgr);
            m_firstTime = false;
        }
        
      
        // Each call makes a fresh scroll pane and tab around the same shared panel, with an empty
        // border so the scroll pane adds no frame of its own.
        JPanel dummy = new JPanel(new BorderLayout());
        JScrollPane jsp = new JScrollPane();
        jsp.setViewportView(m_configPanel);
        jsp.setBorder(new EmptyBorder(0,0,0,0));
        dummy.add(jsp,BorderLayout.CENTER);
        ViewPanelTab tab = new ViewPanelTab(dummy, getName());
        Vector viewTabs = new Vector();
        viewTabs.add(tab);
        return viewTabs;
    
    }

    /**
     * Holds the proxy and SOCKS form. It listens to its own text fields as a DocumentListener so
     * that any typing is reported as a content change, and it owns the isSocks4 and isSocks5 flags
     * that decide whether the username and password fields are usable.
     */
    private class SettingsPanel extends JPanel implements DocumentListener{

        private  PropertyDB m_remoteDb;
        
        
        
        
        /**
         * Constructor; the arguments are currently unused.
         */
        public SettingsPanel(ConfigNavObject cno, JDialog parentDialog, ComponentMgr componentMgr) {
            super(new BorderLayout()); 
            initComponents();
            postInit();
        }
        

        

        

        private void initComponents() {
            // Creates and lays out the widgets only; stored values and most listeners are added
            // later by postInit.
            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
            goodiesFormsSeparator1 = compFactory.createSeparator("<html><b>Proxy Settings</b><html>"); //$NON-NLS-1$
            m_useProxyBox = new JCheckBox();
            label1 = new JLabel();
            m_proxyField = new FixedWidthTextField(50);
            label2 = new JLabel();
            m_proxyPort = new FixedWidthTextField(4);
            label3 = new JLabel();
            m_sockHostField = new FixedWidthTextField(50);
            label22 = new JLabel();
            m_socksPortField = new FixedWidthTextField(5);
            m_socksV4Radio = new JRadioButton();
            m_socksV5Radio = new JRadioButton();
            label4 = new JLabel();
            m_socksUNameField = new FixedWidthTextField(50);
            m_socksPasswordField = new FixedWidthPasswordField(50);
            label5 = new JLabel();
            CellConstraints cc = new CellConstraints();

            //======== this ========
            setBorder(Borders.DIALOG_BORDER);
            // Eleven columns and thirteen rows: odd columns and rows hold components and even ones
            // are gaps. Column 9 holds the port fields and is at least 25 dlu wide, and the last
            // column fills with weight 1 so it takes any extra width.
            setLayout(new FormLayout(
                new ColumnSpec[] {
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.MIN_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec("max(min;25dlu)"),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)
                },
                new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,                      
                    
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,

                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                }));
            // The heading separator spans all eleven columns on the first row.
            add(goodiesFormsSeparator1, cc.xywh(1, 1, 11, 1));

            //---- m_useProxyBox ----
            m_useProxyBox.setText("Use proxy");  //$NON-NLS-1$
            add(m_useProxyBox, cc.xy(1, 3));

            //---- label1 ----
            label1.setText("HTTP Proxy:");  //$NON-NLS-1$
            add(label1, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
            // Host fields span columns 3 to 5, the same columns the two SOCKS version radio
            // buttons occupy below them.
            add(m_proxyField, cc.xywh(3, 5, 3, 1));

            //---- label2 ----
            label2.setText("Port:");  //$NON-NLS-1$
            add(label2, cc.xy(7, 5));
            add(m_proxyPort, cc.xy(9, 5));

            //---- label3 ----
            label3.setText("SOCKS Host:");  //$NON-NLS-1$
            add(label3, cc.xywh(1, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
            add(m_sockHostField, cc.xywh(3, 7, 3, 1));

            //---- label22 ----
            label22.setText("Port:");  //$NON-NLS-1$
            add(label22, cc.xy(7, 7));
            add(m_socksPortField, cc.xy(9, 7));

            //---- m_socksV4Radio ----
            m_socksV4Radio.setText("SOCKS v4");  //$NON-NLS-1$
            add(m_socksV4Radio, cc.xy(3, 9));
            m_socksV4Radio.setActionCommand("Socks4");
            // These defaults make v4 the starting choice; postInit later replaces them with the
            // stored flags.
            isSocks4 = true;
            m_socksV4Radio.setSelected(true);
            
            //---- m_socksV5Radio ----
            m_socksV5Radio.setText("SOCKS v5");  //$NON-NLS-1$
            add(m_socksV5Radio, cc.xy(5, 9));
            m_socksV5Radio.setActionCommand("Socks5");
            isSocks5 = false;

            //---- label4 ----
            label4.setText("Username:");  //$NON-NLS-1$
            add(label4, cc.xywh(1, 11, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
            add(m_socksUNameField, cc.xywh(3, 11, 3, 1));
            add(m_socksPasswordField, cc.xywh(3, 13, 3, 1));

            //---- label5 ----
            label5.setText("Password");  //$NON-NLS-1$
            add(label5, cc.xywh(1, 13, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
            
            // The button group keeps the two radio buttons mutually exclusive; each gets its own
            // listener instance, and the listener distinguishes them by action command.
            ButtonGroup buttonGroup1 = new ButtonGroup();
            buttonGroup1.add(m_socksV4Radio);
            buttonGroup1.add(m_socksV5Radio);
            m_socksV4Radio.addActionListener(new SocksRadioButtonListener());
            m_socksV5Radio.addActionListener(new SocksRadioButtonListener());
        }


        private class UseProxyListener implements ActionListener {
            /**
             * Net effect: the proxy host and port follow the checkbox, the SOCKS host and port
             * stay enabled, and the username and password are enabled only while v5 is chosen. The
             * SOCKS fields are first disabled and then re-enabled within this one call.
             */
            public void actionPerformed(ActionEvent event) {
                if( m_useProxyBox.isSelected()){

                    m_proxyPort.setEnabled(true);
                    m_proxyField.setEnabled(true);
                    m_proxyField.requestFocus(true);
                    
                    m_socksV4Radio.setEnabled(false);
                    m_socksV5Radio.setEnabled(false);
                    m_socksUNameField.setEnabled(false);
                    m_socksPasswordField.setEnabled(false);
                    m_sockHostField.setEnabled(true);
                    m_socksPortField.setEnabled(true);                    

                    m_socksV4Radio.setEnabled(true);
                    m_socksV5Radio.setEnabled(true);
                    // With v4 the username and password stay disabled, since only v5 stores
                    // credentials.
                    if(isSocks4){
                        m_socksUNameField.setEnabled(false);
                        m_socksPasswordField.setEnabled(false);
                    }
                    else {
                        m_socksUNameField.setEnabled(true);
                        m_socksPasswordField.setEnabled(true);
                    }
                }
                else {
                    // With the box cleared, focus moves to the SOCKS host field and only the proxy
                    // host and port are disabled.
                    m_sockHostField.setEnabled(true);
                    m_socksPortField.setEnabled(true);
                    m_sockHostField.requestFocus(true);


                    m_proxyPort.setEnabled(false);
                    m_proxyField.setEnabled(false);

                    if(isSocks4){
                        m_socksUNameField.setEnabled(false);
                        m_socksPasswordField.setEnabled(false);
                    }
                    else {
                        m_socksUNameField.setEnabled(true);
                        m_socksPasswordField.setEnabled(true);
                    }
                }
                fireContentChangeEvent();
            }
        }


        private class SocksRadioButtonListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                // Matches the action commands set in initComponents, ignoring case; any other
                // command is treated as v5. The flags are always set as a pair so exactly one is
                // true afterwards.
                if(e.getActionCommand().equalsIgnoreCase("Socks4")) {
                    isSocks4 = true;
                    isSocks5 = false;
                    m_socksUNameField.setEnabled(false);
                    m_socksPasswordField.setEnabled(false);
                    m_sockHostField.requestFocus(true);
                }
                else  {
                    isSocks5 = true;
                    isSocks4 = false;
                    m_socksUNameField.setEnabled(true);
                    m_socksPasswordField.setEnabled(true);
                }
                fireContentChangeEvent();
            }
        }

        
        
        /**
         * Loads the stored proxy and SOCKS settings into the fields and
         * registers the change listeners.
         */
        private void postInit() {

            // Initial value is overwritten from the proxy subtree further down before it is used.
            boolean useProxy = true;
            // HTTP Proxy 
            m_proxyField.setText(m_cpr.getString("Global.Services.HTTPProxy","Proxy")); //$NON-NLS-1$
            // Each listener is attached after setText, so loading the stored value does not itself
            // report a content change.
            m_proxyField.getDocument().addDocumentListener(this);

            m_proxyPort.setText(m_cpr.getString("Global.Services.HTTPProxy","Port")); //$NON-NLS-1$
            m_proxyPort.getDocument().addDocumentListener(this);
            
            m_useProxyBox.addActionListener(new UseProxyListener());

            // SOCKS Proxy
            m_sockHostField.setText(m_cpr.getString("Global.Services.SocksServer",
                                                        "SocksHost"));
            m_sockHostField.getDocument().addDocumentListener(this);
            m_socksPortField.setText(m_cpr.getString("Global.Services.SocksServer",
                                                     "SocksPort"));
            m_socksPortField.getDocument().addDocumentListener(this);
            
            // The current flags serve as defaults, so a missing entry leaves v4 selected and v5
            // cleared.
            isSocks4  = m_cpr.getBoolean("Global.Services.SocksServer","useSocks4",isSocks4); //$NON-NLS-1$
            isSocks5  = m_cpr.getBoolean("Global.Services.SocksServer","useSocks5",isSocks5); //$NON-NLS-1$
            
            // Guarantees at least one version is chosen; if both are stored as true, the v4 branch
            // below wins.
            if(!isSocks4 && !isSocks5) {
                isSocks4 = true;
            }
            // The username and password are loaded only when v5 is stored; with v4 they start
            // empty.
            if(isSocks4){
                m_socksV4Radio.setSelected(true);
                m_socksUNameField.setEnabled(false);
                m_socksPasswordField.setEnabled(false);
                // In the v4 case the credential fields get listeners but no text, so they start
                // empty.
                m_socksUNameField.getDocument().addDocumentListener(this);
                m_socksPasswordField.getDocument().addDocumentListener(this);
            }
            else if(isSocks5){
                m_socksV5Radio.setSelected(true);
                m_socksUNameField.setEnabled(true);
                m_socksPasswordField.setEnabled(true);
                m_socksUNameField.setText(m_cpr.getString("Global.Services.SocksServer",
                                                          "Socks5Username"));
                m_socksUNameField.getDocument().addDocumentListener(this);
                // Get the plain text password from the stored value
                String prpPwd = 
                    TextEncoder.decryptString(m_cpr.getString("Global.Services.SocksServer",
                                                              "Socks5Password"));
                // When decoding yields null, the raw stored value is shown instead.
                if(prpPwd != null){
                    m_socksPasswordField.setText(prpPwd);
                }
                else{
                    m_socksPasswordField.setText(m_cpr.getString("Global.Services.SocksServer",
                                                                 "Socks5Password"));
                }
                m_socksPasswordField.getDocument().addDocumentListener(this);
            }

            // Only the exact string "true" turns the proxy on; any other stored value leaves it
            // off.
            useProxy = m_proxyPropDb.getString(null,CPRMap.USE_PROXY_KEY).
                equals("true"); //$NON-NLS-1$
            // setSelected does not fire an ActionEvent, so UseProxyListener is not run here and
            // the enabled states are set by hand just below.
            m_useProxyBox.setSelected(useProxy);
            if(!useProxy) {
                m_proxyField.setEnabled(false);
                m_proxyPort.setEnabled(false);
            }
            else {
                m_proxyField.setEnabled(true);
                m_proxyPort.setEnabled(true);
            }
            
            // Reapplies the same radio and enabled state chosen above, and the SOCKS host and port
            // end up enabled in every case.
            if(isSocks4){
                m_socksV4Radio.setSelected(true);
                m_socksUNameField.setEnabled(false);
                m_socksPasswordField.setEnabled(false);
            }
            else if(isSocks5){
                m_socksV5Radio.setSelected(true);
                m_socksUNameField.setEnabled(true);
                m_socksPasswordField.setEnabled(true);
            }
            m_sockHostField.setEnabled(true);
            m_socksPortField.setEnabled(true);

        }

        
        
        public String toString() {
            return "DiscoNetSettings"; //$NON-NLS-1$
        }
        
        
        /**
         * Checks proxy fields for validity.
         */
        public String validateChanges() {
            // Returns the first problem found, or null. Checks run in order: proxy host, proxy
            // port, then SOCKS port, and a later check is skipped once an earlier one has failed.
            String errMsg = null;

            // With the proxy box cleared nothing is checked at all, including the SOCKS port.
            if(!m_useProxyBox.isSelected())
                return errMsg;
   
            if ( m_proxyField.getText().trim().length() == 0)
                errMsg = "Enter valid HTTP proxy.";
            
            if(errMsg != null) ;
            else {
                int in = 0;
                try{
                in = Integer.parseInt(new String(m_proxyPort.getText().trim()));
                if(in < 1 || in > 65535)
                    errMsg = "Enter valid proxy port number(Range 1-65535)";
                }catch(Exception ex){
                    errMsg = "Enter valid proxy port number.";
                }
            }
            // An empty SOCKS port is accepted; a non-empty one must parse and fall in 1 to 65535.
            if(errMsg != null || m_socksPortField.getText().trim().length() <= 0) ;
            else {
                int in = 0;
                try{
                    in = Integer.parseInt(new String(m_socksPortField.getText().trim()));
                    if(in < 1 || in > 65535)
                        errMsg = "Enter valid socks port number(Range 1-65535)";
                }catch(Exception ex){
                    errMsg = "Enter valid socks port number.";
                }
            }
            return errMsg;
        }


        
        /**
         * Compare toString()s
         * @param o Object to compare against.
         * @return true if toString()s are the same.
         */
        public boolean equals(Object o) {
            // Any two panels compare equal since toString is constant, as does any object whose
            // toString is "DiscoNetSettings".
            return toString().equals(o.toString());
        }

        /**
         * Resolves the entered hosts and stores the proxy and SOCKS settings.
         */
        public void recordStateChanged()
        {
            // update proxy info.
            boolean error = false;
            String psw = m_proxyPort.getText().trim();
            String proxy = m_proxyField.getText().trim();
            boolean useProxy = m_useProxyBox.isSelected();

            boolean socksErr = false;
            String socksSvr = m_sockHostField.getText().trim();
            String socksPort = m_socksPortField.getText().trim();
            String socks5Username = m_socksUNameField.getText().trim();
            String socks5Password = new String(m_socksPasswordField.getPassword());
            // The password is encoded before storage; the stored form is what postInit later
            // decodes.
            String ePasswd = TextEncoder.encryptString(new String(m_socksPasswordField.getPassword()));
    
            // The use-proxy flag is set on the subtree before any checks, but the subtree is only
            // written back by the storeSubTree call further down.
            m_proxyPropDb.setString(null,CPRMap.USE_PROXY_KEY,
                                    (useProxy == true ? "true" : "false"));
            if(useProxy){
                if(!(proxy.equals("")) ){
                    try{
                        // Resolving the name performs a lookup and may block the calling thread;
                        // only the success or failure is used, and the trimmed text is what gets
                        // stored.
                        InetAddress.getByName(m_proxyField.getText());
                        m_proxyPropDb.setString(null,CPRMap.PROXY_KEY,proxy);
                    }catch (UnknownHostException e) {
                        error = true;
                        m_proxyField.setText("");
                        JOptionPane pane = new JOptionPane();
                        JOptionPane.showMessageDialog(DiscoClientComponent.getBaseUI().getAppWin(),
                                                      "Please enter an IP Address in the HTTP Proxy field.",
                                                      "Could not resolve HTTP Proxy",
                                                      JOptionPane.WARNING_MESSAGE);
                        // Returning here skips storing both the proxy subtree and all SOCKS
                        // settings, after clearing the field so the user retypes it.
                        return;
                    }
                }
                else{
                    m_proxyPropDb.setString(null,CPRMap.PROXY_KEY,proxy);
                }
                // A non-numeric port clears the field and blocks storing the proxy subtree, but
                // processing continues with the SOCKS settings.
                try{
                    int in = Integer.parseInt(m_proxyPort.getText().trim());
                    m_proxyPropDb.setInteger(null,CPRMap.PORT_KEY,in);
                }catch (java.lang.NumberFormatException e) {
                    error = true;
                    m_proxyPort.setText("");
                }
            }
            // With the proxy box cleared, no error can arise, so the subtree is stored with only
            // the flag changed.
            if (!error) {
                m_cpr.storeSubTree(CPRMap.PROXY_CPR_KEY,m_proxyPropDb);
            }
            
            // postInit and the radio listener always leave one flag set, so this block runs
            // whenever the method did not return earlier.
            if(isSocks4 || isSocks5)
            {
                if(!(socksSvr.equals(""))){
                    try{
                        InetAddress.getByName(m_sockHostField.getText());
                        m_socksPropDb.setString(null,"SocksHost",socksSvr);
                    }catch (UnknownHostException e) {
                        JOptionPane pane = new JOptionPane();
                        JOptionPane.showMessageDialog(DiscoClientComponent.getBaseUI().getAppWin(),
                                                      "Please enter an IP Address in the SOCKS host field.",
                                                      "Could not resolve SOCKS host",
                                                      JOptionPane.WARNING_MESSAGE);
                            
                        m_sockHostField.setText("");
                        return;
                    }
                }else{
                    // An empty host is stored as empty without any lookup.
                    m_socksPropDb.setString(null,"SocksHost",socksSvr);
                }
                // The SOCKS port is stored as text, unlike the proxy port, which is stored as an
                // integer.
                m_socksPropDb.setString(null,"SocksPort",socksPort);
                m_socksPropDb.setBoolean(null,"useSocks4",isSocks4);
                m_socksPropDb.setBoolean(null,"useSocks5",isSocks5);
                // Credentials are cleared first so that choosing v4 removes any v5 username and
                // password left in storage.
                m_socksPropDb.setString(null,"Socks5Username","");
                m_socksPropDb.setString(null,"Socks5Password","");
                if(isSocks5){
                    m_socksPropDb.setString(null,"Socks5Username",socks5Username);
                    m_socksPropDb.setString(null,"Socks5Password",ePasswd);
                }
                m_cpr.storeSubTree("Global.Services.SocksServer",m_socksPropDb);                
            }
        }

        public void changedUpdate(DocumentEvent e) {
            // Each of the three document callbacks reports a content change for any edit to a
            // listened field.
            fireContentChangeEvent();
        }

        public void insertUpdate(DocumentEvent e) {
            fireContentChangeEvent();
        }

        public void removeUpdate(DocumentEvent e) {
            fireContentChangeEvent();
        }

        private JComponent goodiesFormsSeparator1;
        private JLabel label1;
        private JLabel label2;
        private FixedWidthTextField m_proxyField;
        private FixedWidthTextField m_proxyPort;
        private JCheckBox m_useProxyBox;
        private FixedWidthTextField m_sockHostField;
        private JLabel label22;
        private FixedWidthTextField m_socksPortField;
        private JRadioButton m_socksV4Radio;
        private JRadioButton m_socksV5Radio;
        private JLabel label4;
        private FixedWidthTextField m_socksUNameField;
        private FixedWidthPasswordField m_socksPasswordField;
        private JLabel label5;
        private JLabel label3;
        /**
         * Exactly one of these two flags is true after postInit or after either radio button is
         * used; v5 enables the username and password fields.
         */
        private boolean isSocks4;
        private boolean isSocks5;
        
    }
    
}
