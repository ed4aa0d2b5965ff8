/*
 * Shows ACL text, passed in as the context string, in a read-only scrolling text area inside a
 * non-resizable BaseDialog. The constructor stores the text and the tracer and then calls init().
 * getDialogContentPanel reads the stored text through getACLdetail. The text area size comes from
 * the PortAccessTabView resource bundle, falling back to 25 rows by 55 columns. The OK and Apply
 * work steps do nothing and return null, Cancel only hides the dialog, and every completion and
 * GUI-update hook is empty.
 */
package com.hp.nis.accessmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

public class AclDialog extends BaseDialog<String, Collection>

{

    protected String m_title = null;
    protected Frame m_parentFrame = null;
    protected JButton m_closeBtn;
    protected JScrollPane m_scrollPanel;
    protected JTextPane m_portACL = null;
    protected String m_acl = null;
    /**
     * These defaults are used only when the matching key is missing from the resource bundle;
     * otherwise getDialogContentPanel overwrites them.
     */
    protected int textView_row = 25;
    protected int textView_column = 55;
    private static final Resource res = new Resource("com.hp.nis.accessmgr.client.resource.PortAccessTabView");
    private Tracer m_tracer;


    public AclDialog(Frame parentFrame, String title, String context)
    {
        
        super(parentFrame, title, 2, false, true);
        // Set before init() because getDialogContentPanel and the cancel step trace through it.
        m_tracer =
            AccessMgrClientComponent.getInstance().getTracer();
        m_title = title;
        m_parentFrame = parentFrame;
        // The context argument is the ACL text itself, returned unchanged by getACLdetail.
        m_acl = context;
        init();
        m_tracer.trace(8, "AclDialog: init");
        setResizable(false);
    }
    
    public void close()
    {
      super.close();
    }

    protected String doOKBtnBackgroundWork()
    {
        return null;
    }

    protected void okBtnWorkCompleted(String not_used)
    {
        
    }

    protected void updateGUIFromOKWork(Collection chunks)
    {

    }

    protected String doApplyBtnBackgroundWork()
    {
        return null;
    }

    protected void applyBtnWorkCompleted(String not_used)
    {

    }

    protected void updateGUIFromApplyWork(Collection chunks)
    {

    }

    protected String doCancelBtnBackgroundWork()
    {
        m_tracer.trace(8,"AclDialog: doCancelBtnBackgroundWork.");
        // Hiding is the only cancel action; null is returned because no result is passed to
        // cancelBtnWorkCompleted.
        this.setVisible(false);
        return null;
        
    }

    protected void cancelBtnWorkCompleted(String not_used)
    {

    }

    protected void updateGUIFromCancelWork(Collection chunks)
    {

    }

    protected JComponent getDialogContentPanel()
    {
       
      JPanel p=new JPanel(new BorderLayout()); 
      String x=res.getString("textView_rows");
      if (x==null)
      {
        m_tracer.trace(8,"AclDialog: getDialogContentPanel: rows not found");
      }
      else
      {
        // A value that is present must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException. For example, "30" gives 30 rows, while a missing key keeps 25.
        textView_row = Integer.parseInt(x);
      }
      String y=res.getString("textView_columns");
      if (y==null)
      {
        m_tracer.trace(8,"AclDialog: getDialogContentPanel: columns not found");
      }
      else
      {
        // Same rule as rows: a missing key keeps 55 columns, and a value that is not an integer
        // throws.
        textView_column = Integer.parseInt(y);
      }
      
      JTextArea ta = new JTextArea(textView_row, textView_column);
      ta.setText(getACLdetail());
      ta.setEditable(false);
      m_scrollPanel = new JScrollPane();
      m_scrollPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      m_scrollPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m_scrollPanel.setViewportView(ta);
      // In the NORTH region the scroll pane takes its preferred height, which the text area's row
      // count sets.
      p.add(m_scrollPanel,BorderLayout.NORTH);
      return p;
    }


private String getACLdetail(){
return m_acl;
}


}
