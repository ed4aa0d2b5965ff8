/*
 * Shows a modal form for choosing an IP address pool and a comment, then inserts an IP_Pool tag
 * into the caller's editor pane at a given offset. The constructors run initComponents to build
 * the form and fill the combo box from the supplied pool list, then postInit to attach handlers.
 * Any IpAddressPool added to the model while the dialog is open is appended to the combo box and
 * selected. Clicking the blue label opens a pool-creation dialog. OK, Cancel, Escape and closing
 * the window all end in doOk or doCancel, which unregister the model listener before disposing.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.IpAddressPool;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

public class IPSubstitutionDialog extends JDialog {

    /**
     * Document offset in m_pane where doOk inserts the tag; the caret is then placed just past the
     * inserted text.
     */
    private int m_iloc;
    /**
     * Inner listener classes use this as the owner of the pool-creation dialog, because this
     * inside them refers to the listener object.
     */
    private Dialog m_this;
    /**
     * Second field of the inserted tag; it starts as ADDR_STRING.
     */
    private String m_ptype = ADDR_STRING;
    private Tracer m_trc;
    private Vector m_vPoolList;
    /**
     * Passed to the help loader so the help topic opens relative to the dialog's owner.
     */
    private Window m_parent;
    private Resource m_res;
    private JEditorPane m_pane;
    /**
     * Set in postInit and cleared once removed, so doOk and doCancel unregister it at most once.
     */
    private IpAddressPoolModelListener m_poolListener = null;

    protected final static String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";

    protected final static String MASK_STRING = "MASK";
    protected final static String ADDR_STRING = "ADDRESS";

    /**
     * Modal dialog owned by a Frame; it differs from the Dialog-owner constructor only in the
     * owner type. initComponents must run before postInit, because postInit attaches listeners to
     * components that initComponents creates.
     */
    public IPSubstitutionDialog(Frame owner, Resource res, Vector vPoolList,
            JEditorPane txtpane, int iloc)
    {
        super(owner, true);
        m_parent = owner;
        initComponents(res, vPoolList, txtpane, iloc);
        postInit();
    }


    public IPSubstitutionDialog(Dialog owner, Resource res, Vector vPoolList,
            JEditorPane txtpane, int iloc)
    {
        super(owner, true);
        m_parent = owner;
        initComponents(res, vPoolList, txtpane, iloc);
        postInit();
    }

    private void initComponents(Resource res, Vector vPoolList,
            JEditorPane txtpane, int iloc)
    {
        m_res = res;

        // store the insert location
        m_iloc = iloc;

        m_this = this;
        m_pane = txtpane;
        m_vPoolList = vPoolList;

        m_trc = ConfigManagerComponent.getTracer();
        m_trc.trace(8,
                "IPSubstitution: iloc = " + iloc);

        dialogPane = new JPanel();
        contentPane = new JPanel();
        m_nameLabel = new JLabel();
        m_poolField = new JComboBox();
        m_commentLabel = new JLabel();
        m_commentField = new JTextField();
        m_newPoolLabel = new JLabel();

        // JFormDesigner - Variables initialization - DO NOT MODIFY
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();

        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle(m_res.getString("IpPoolSubstitutionTitle"));
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPane ========
            {
                // Five columns: label, gap, field, gap, and a growing column at least 110dlu wide.
                // Fields span columns 3 to 5 so they stretch with the dialog.
                contentPane.setLayout(new FormLayout(
                        new ColumnSpec[]{
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec("max(default;110dlu):grow")
                        },
                        new RowSpec[]{
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC
                        }));

                //---- m_nameLabel ----
                m_nameLabel.setText(m_res.getString("m_nameLabel.text"));
                contentPane.add(m_nameLabel, cc.xywh(1, 1, 1, 1,
                        CellConstraints.RIGHT, CellConstraints.DEFAULT));

                // fill combo box
                synchronized (vPoolList) {
                    Iterator it = vPoolList.iterator();

                    while (it.hasNext()) {
                        IpAddressPool pool = (IpAddressPool)it.next();
                        m_poolField.addItem(pool.getName());
                    }
                }

                // With the combo box not editable, the selected item is always one of the added
                // pool names, or null if the list is empty.
                m_poolField.setEditable(false);
                contentPane.add(m_poolField, cc.xywh(3, 1, 3, 1));

                //---- m_commentLabel ----
                m_commentLabel.setText(m_res.getString("m_commentLabel.text"));
                contentPane.add(m_commentLabel, cc.xywh(1, 3, 1, 1,
                        CellConstraints.RIGHT, CellConstraints.DEFAULT));
                contentPane.add(m_commentField, cc.xywh(3, 3, 3, 1));

                //---- m_newPoolLabel ----
                m_newPoolLabel.setForeground(Color.blue);
                m_newPoolLabel.setText(res.getString("m_newPoolLabel.text"));
                contentPane.add(m_newPoolLabel, cc.xywh(3, 5, 3, 1));
            }
            dialogPane.add(contentPane, BorderLayout.NORTH);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                buttonBar.setLayout(new FormLayout(
                        new ColumnSpec[]{
                            FormFactory.GLUE_COLSPEC,
                            FormFactory.BUTTON_COLSPEC,
                            FormFactory.RELATED_GAP_COLSPEC,
                            FormFactory.BUTTON_COLSPEC,
                            FormFactory.RELATED_GAP_COLSPEC,
                            FormFactory.BUTTON_COLSPEC
                        },
                        RowSpec.decodeSpecs("pref")));

                //---- okButton ----
                okButton.setText(m_res.getString("okBtn"));
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- cancelButton ----
                cancelButton.setText(m_res.getString("cancelBtn"));
                buttonBar.add(cancelButton, cc.xy(4, 1));

                //---- helpButton ----
                helpButton.setText(m_res.getString("helpBtn"));
                buttonBar.add(helpButton, cc.xy(6, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        cp.add(dialogPane, BorderLayout.CENTER);
        // Each edge gets a 40-pixel strut, leaving a margin around dialogPane inside the content
        // pane.
        cp.add(Box.createVerticalStrut(40), BorderLayout.NORTH);
        cp.add(Box.createVerticalStrut(40), BorderLayout.SOUTH);
        cp.add(Box.createHorizontalStrut(40), BorderLayout.WEST);
        cp.add(Box.createHorizontalStrut(40), BorderLayout.EAST);
        setContentPane(cp);
        pack();
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    private void postInit() {

        CancelActionHandler ca = new CancelActionHandler();
        OkActionHandler oka = new OkActionHandler();

        // Opens the IpSubstitution help context in the window that owns the dialog.
        helpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                HelpFileLoaderComponent.showContext(
                        "IpSubstitution", m_parent);
            }

        });

        // Closing from the title bar behaves like Cancel, so the model listener is also removed on
        // this path.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                doCancel(); // just close it.
            }

        });

        // see if we can find out if they click on the
        // new pool text
        MouseChangeListener ml = new MouseChangeListener();
        m_newPoolLabel.addMouseListener(ml);
        // we also want to know when new pool's are created

        m_poolListener = new IpAddressPoolModelListener();
        // Registers for IpAddressPool model events; the listener stays registered until doOk or
        // doCancel removes it.
        ModelEventDispatcher.addListener(true, m_poolListener, IpAddressPool.class);

        // we will need to bind the keyboard escape key to run the doCancel() action.
        dialogPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                ESCAPE_ACTION_MAP_STRING);
        dialogPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                ESCAPE_ACTION_MAP_STRING);
        dialogPane.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                ESCAPE_ACTION_MAP_STRING);

        dialogPane.getActionMap().put(ESCAPE_ACTION_MAP_STRING, ca);

        okButton.addActionListener(oka);
        cancelButton.addActionListener(ca);

    }

    /**
     * Makes the blue label act like a link, with a hand cursor while the mouse is over it and a
     * click opening the pool dialog.
     */
    private class MouseChangeListener extends MouseAdapter {

        public void mouseEntered(MouseEvent event) {
            dialogPane.getTopLevelAncestor().setCursor(
                    Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }


        public void mouseExited(MouseEvent event) {
            dialogPane.getTopLevelAncestor().setCursor(
                    Cursor.getDefaultCursor());
        }

        /**
         * Opens the pool configuration dialog on a new, empty IpAddressPool with the shared pool
         * list. The new name reaches the combo box only through IpAddressPoolModelListener, if the
         * pool is later added to the model.
         */
        public void mouseClicked(MouseEvent e) {
            // create pool add dialog
            IpAddressPool ip_pool = new IpAddressPool();

            new CmIpPoolCfgDialog(m_this,
                    m_res, m_vPoolList, ip_pool, true);
        }

    }

    /**
     * Builds the tag from the selected pool, m_ptype and the comment text, and inserts it at
     * m_iloc. For example, pool Core, ADDRESS and comment gw give <IP_Pool=Core, ADDRESS, "gw">.
     * When nothing is selected, for instance because the list is empty, it shows a warning and
     * leaves the dialog open.
     */
    private void doOk() {
        String pname = (String)m_poolField.getSelectedItem();

        if (pname == null)
        {
            JOptionPane.showMessageDialog
                    (this,
                            "You must select a IP pool to use.",
                            "Warning",
                            JOptionPane.ERROR_MESSAGE);

        }
        else {
            // An empty pool name is written as ? so the tag's first field is never blank.
            if (pname.length() == 0)
                pname = "?";

            String poolstr = "<IP_Pool=" + pname + ", " + m_ptype + ", \"" +
                    m_commentField.getText() + "\">";
            m_trc.trace(8, "Pool Statement = '" + poolstr +
                    "', loc = " + m_iloc);

            Document doc = m_pane.getDocument();

            // A failed insert, for example an offset outside the document, is only traced, and the
            // code continues to the caret and close steps.
            try {
                doc.insertString(m_iloc, poolstr, null);
            } catch (Exception e) {
                m_trc.trace(8,
                        "doc.insertString Exception:" + e.toString());
            }

            // With m_iloc 10 and a 30-character tag, the caret moves to offset 40, just after the
            // inserted text.
            m_pane.setCaretPosition(m_iloc + poolstr.length());

            String cfgtxt = m_pane.getText();
            m_trc.trace(8, "New Config = " + cfgtxt);

            setVisible(false);

        // why leave the listener open even though we are not using it anymore
        if (m_poolListener != null)
        {
            ModelEventDispatcher.removeListener(m_poolListener,
                    IpAddressPool.class);
            m_poolListener = null;
        }
            dispose();
        }
    }

    private void doCancel() {
        setVisible(false);

        // why leave the listener open even though we are not using it anymore
        if (m_poolListener != null) {
            ModelEventDispatcher.removeListener(m_poolListener,
                    IpAddressPool.class);
            m_poolListener = null;
        }

        dispose();
    }

    private class OkActionHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            doOk();
        }

    }


    /**
     * Extends AbstractAction rather than only implementing ActionListener, because the same
     * instance is stored in dialogPane's ActionMap for Escape and is also the Cancel button's
     * listener.
     */
    private class CancelActionHandler extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            doCancel();
        }

    }

    private class IpAddressPoolModelListener extends ModelEventAdapter {

        /**
         * Runs for each IpAddressPool added to the model while registered. It appends the pool's
         * name and selects it, so a pool just created becomes the default choice for doOk.
         */
        public void modelObjectAdded(RepositoryEvent evt, StorableObject obj) {
            IpAddressPool pool = (IpAddressPool)obj;

            // add it to our combo box
            m_trc.trace(8,
                    "IPSubstitution: IpAddrPoolModelListener: adding pool = "
                            + pool.getName());
            m_poolField.addItem(pool.getName());

            // select the item
            m_poolField.setSelectedItem(pool.getName());
        }

    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY
    private JPanel dialogPane;
    private JPanel contentPane;
    private JLabel m_nameLabel;
    private JComboBox m_poolField;
    private JLabel m_commentLabel;
    private JTextField m_commentField;
    private JLabel m_newPoolLabel;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;

    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
