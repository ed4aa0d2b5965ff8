/*
 * Shows a small dialog with one text field for an IPv4 address and reports the result to the
 * caller through valid(), canceled() and getInput(). Each constructor builds the window through
 * initDialog, which connects the OK button and the Enter key to OkAction and the Cancel button and
 * the Escape key to CancelAction. Closing the window acts like Cancel. A caller may pass the
 * existing addresses with setCurrentIps so that duplicates are refused, and then calls
 * showCentered. OkAction validates the text, stores the formatted address in m_input, sets m_valid
 * and hides the dialog, while every exit path through hideDialog also clears the field.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.IpError;
import com.hp.nis.model.InterconnectDevice;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The basic class responsible for implementing and using a dialogue
 * for collecting IP addresses.
 */

public class AddIPDialog extends JDialog
{

  /**
   * Action-map key that ties the Escape key stroke to the cancel action in initDialog.
   */
  public static final String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";

  protected static final Resource appRes = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
  protected static final int ALL_WL_DEVS = 1;
  protected static final int ALL_WAN_DEVS = 2;
  protected static final int ALL_COLUBRIS_DEVS = 3;
  protected static final int TEXT_FIELD_LIMIT = 15;
  /**
   * True when the user left through Cancel, Escape or the window close box, and set back to false
   * by an accepted OK.
   */
  protected boolean m_canceled;
   /**
    * Existing entries are compared with the new text by exact string equality in processOk, and a
    * null collection skips the duplicate check.
    */
   private Collection m_currentIps = null;
   protected FocusListener m_focusListener;

  protected int m_allDevs;
  private InterconnectDevice m_deviceList[];

  protected JButton m_OkB;
  protected JButton m_CancelB;
  protected JTextField m_textField;
  protected JPanel m_buttonPanel;
  protected JPanel m_westPanel;
  protected JPanel m_eastPanel;
  protected JPanel m_basePanel;
  protected JPanel m_northPanel;
  protected JLabel m_label;
  protected JLabel m_prompt;
  /**
   * True only after OK accepted the address, at which point m_input holds it.
   */
  protected boolean m_valid;
  protected String m_input;
  protected String m_devName;
  protected Frame  m_appWindow;

  public AddIPDialog(Frame appWindow, String title, boolean modal, String devName)
  {
    // The title is the given title plus a space and the device name, or the title alone when
    // devName is null.
    super(appWindow , (devName != null? title + " " + devName : title), modal);
    // Closing the window counts as a cancel: the result is marked invalid and the field is
    // cleared, the same as CancelAction.
    this.addWindowListener(
      new WindowListener() {
        public void windowOpened(WindowEvent e) {}
        public void windowClosing(WindowEvent e)
          {
            m_valid = false;
            m_canceled = true;
            hideDialog();
          }
        public void windowClosed(WindowEvent e) {}
        public void windowActivated(WindowEvent e) {}
        public void windowDeactivated(WindowEvent e) {}
        public void windowIconified(WindowEvent e) {}
        public void windowDeiconified(WindowEvent e) {}
      });

    m_appWindow = appWindow;
    m_devName = devName;
    m_valid = false;
    m_canceled = false;

    // Errors raised while building the layout are printed and not rethrown, so the dialog is still
    // packed with whatever initDialog finished.
    try {
      initDialog();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    this.pack();
  }

  public AddIPDialog(Frame appWindow, String title, boolean modal, String devName, int allDevs)
  {
    super(appWindow , (devName != null? title + " " + devName : title), modal);
    this.addWindowListener(
      new WindowListener() {
        public void windowOpened(WindowEvent e) {}
        public void windowClosing(WindowEvent e)
          {
            m_valid = false;
            m_canceled = true;
            hideDialog();
          }
        public void windowClosed(WindowEvent e) {}
        public void windowActivated(WindowEvent e) {}
        public void windowDeactivated(WindowEvent e) {}
        public void windowIconified(WindowEvent e) {}
        public void windowDeiconified(WindowEvent e) {}
      });

    m_appWindow = appWindow;
    m_devName = devName;
    m_valid = false;
    m_canceled = false;
    m_allDevs = allDevs;
    try {
      initDialog();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    this.pack();
  }

  //constructor called by AddTrapRecvrDialog
  public AddIPDialog(Frame appWindow, String devName)
  {
    // This form is always modal and takes its title from the resource bundle, with the device name
    // in parentheses when one is given.
    super(appWindow , (devName != null?
      appRes.getString("add_traprecvr_dialog_title") + " (" + devName + ")" :
      appRes.getString("add_traprecvr_dialog_title")), true);
    this.addWindowListener(
      new WindowListener()
      {
        public void windowOpened(WindowEvent e) {}
        public void windowActivated(WindowEvent e) {}
        public void windowIconified(WindowEvent e) {}
        public void windowDeiconified(WindowEvent e) {}
        public void windowClosing(WindowEvent e)
        {
          m_valid = false;
          m_canceled = true;
          hideDialog();
        }
        public void windowDeactivated(WindowEvent e) {}
        public void windowClosed(WindowEvent e) {}
      });

    m_appWindow = appWindow;
    m_devName = devName;
    m_valid = false;
    m_canceled = false;

    try
    {
      initDialog();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.pack();
  }


  /**
   * Lays out the prompt and the field side by side in the centre grid and the buttons
   * right-aligned at the bottom, with 10-pixel empty panels as margins on the other three sides.
   * Subclasses override it, and it runs inside the constructors.
   */
  void initDialog() throws Exception
  {
    this.setResizable(false);
    this.getContentPane().setLayout(new BorderLayout());

    m_OkB = new JButton(appRes.getString("add_ip_dialog_okb"));
    m_CancelB =new JButton(appRes.getString("add_ip_dialog_cancelb"));
    m_buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    m_northPanel = new JPanel(new FlowLayout());
    m_northPanel.setPreferredSize(new Dimension(10,10));
    m_basePanel = new JPanel(new GridLayout(1,2));
    m_basePanel.setBorder(Borders.DIALOG_BORDER);
    m_prompt = new JLabel(appRes.getString("add_ip_dialog_prompt"));
    OkAction oAction = new OkAction();
    CancelAction cAction = new CancelAction();
    m_textField = new JTextField(TEXT_FIELD_LIMIT);

    m_focusListener = new TextFieldFocusListener();
    m_textField.addFocusListener(m_focusListener);

    // Pressing Enter in the field runs the same OK handling as the button.
    m_textField.addActionListener(oAction);

    m_basePanel.add(m_prompt,null);
    m_basePanel.add(m_textField,null);

    m_buttonPanel.add(m_OkB,null);
    m_buttonPanel.add(m_CancelB,null);

    m_eastPanel = new JPanel();
    m_eastPanel.setPreferredSize(new Dimension(10,10));

    m_westPanel = new JPanel();
    m_westPanel.setPreferredSize(new Dimension(10,10));

    m_OkB.addActionListener(oAction);
    m_CancelB.addActionListener(cAction);

    // handle escape to cancel
    m_textField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
    // The binding uses WHEN_IN_FOCUSED_WINDOW, so Escape cancels whichever component in the dialog
    // has focus.
    m_textField.getActionMap().put(ESCAPE_ACTION_MAP_STRING, cAction);

    this.getContentPane().add(m_basePanel,BorderLayout.CENTER);
    this.getContentPane().add(m_buttonPanel,BorderLayout.SOUTH);
    this.getContentPane().add(m_northPanel,BorderLayout.NORTH);
    this.getContentPane().add(m_eastPanel,BorderLayout.EAST);
    this.getContentPane().add(m_westPanel,BorderLayout.WEST);

  }

  public void dispose()
  {
    removeFocusListener(m_focusListener);
    m_focusListener = null;
    super.dispose();
  }

  /**
   * Requires a non-null m_appWindow and a packed dialog. For example, a parent at (100,50) sized
   * 800x600 with a 300x150 dialog gives x = 100 + 250 = 350 and y = 50 + 225 = 275. For a modal
   * dialog, show returns only after the dialog is hidden.
   */
  public void showCentered()
  {
    Point parLoc = m_appWindow.getLocation();
    Dimension parDim = m_appWindow.getSize();
    Dimension myDim = this.getSize();

    int x = parLoc.x + (parDim.width-myDim.width)/2;
    int y = parLoc.y + (parDim.height-myDim.height)/2;

    setLocation(x,y);
    show();
    m_textField.requestFocus();
  }

  public boolean canceled()
  {
    return m_canceled;
  }

  /**
   * Hides the dialog without disposing it, so it can be shown again, and empties the field so the
   * next showing starts blank.
   */
  void hideDialog()
  {
    hide();
    m_textField.setText("");
    m_textField.requestFocus();
  }

  private class OkAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      processOk();
    }

    public boolean isIpOk(String ip )
    {
      int tokensIncludeDot = 0;
      int tokensExcludeDot = 0;
      // A null ip stops at the null test, before endsWith is reached.
      if ( (ip =="" || ip == null) || ip.endsWith(".") || ip.startsWith("."))
      {
        return false;
      }
      else
      {
        StringTokenizer stIncludeDot = new StringTokenizer( ip , "." , true );
        tokensIncludeDot = stIncludeDot.countTokens();
        if ( tokensIncludeDot > 7  || tokensIncludeDot <= 6)
        {
          return false;
        }
        else
        {
          StringTokenizer stExcludeDot = new StringTokenizer( ip , "." , false );
          tokensExcludeDot = stExcludeDot.countTokens();

          for ( int k = 0 ; k <tokensExcludeDot ; k++ )
          {
            int x = 0;
            String y;
            try
            {
              if ( stExcludeDot.hasMoreTokens() )
              {
                y = stExcludeDot.nextToken();
                // A non-numeric part such as "a" throws and rejects the address, and "-1" parses
                // but fails the range test below.
                x = Integer.parseInt( y );
              }
            }
            catch ( NumberFormatException e )
            {
              return false;
            }
            if ( x > 255 || x < 0 )
            {
              return false;
            }
          }
        }
      }
      return true;
    }

    protected void processOk()
    {
      String address = m_textField.getText().trim();

      // Cleared first so that a rejected attempt leaves no earlier address behind.
      m_input = null;

      IpError ipError = new IpError(address);

      //Do not allow duplicate entries
      if (m_currentIps != null)
      {
         // The match is on text alone, and a duplicate shows an error and keeps the dialog open
         // with its text.
         Iterator it = m_currentIps.iterator();
         while (it.hasNext())
         {
           String ip = (String)it.next();
           if (ip.equals(address))
           {
              JOptionPane.showMessageDialog(m_appWindow,
              appRes.getString("add_dialog_ip_duplicate_error"),
              appRes.getString("add_dialog_ip_error_title"),
              JOptionPane.ERROR_MESSAGE);
              return;
           }
         }
      }

      // Both the IpError check and isIpOk must pass before the address is accepted.
      if (ipError.isOk() && isIpOk(address))
      {
        InetAddress iAddress = null;
        try
        {
          // For a dotted numeric literal, getByName parses it without a name lookup, and m_input
          // takes the text form from getHostAddress.
          iAddress = InetAddress.getByName(address);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

        m_input = iAddress.getHostAddress();
        // The result is recorded before the dialog is hidden.
        m_valid = true;
        hideDialog();
        m_canceled = false;
      }
      else
      {
        JOptionPane.showMessageDialog(
          m_appWindow,
          appRes.getString("add_dialog_ip_error") + " " + address,
          appRes.getString("add_dialog_ip_error_title"),
          JOptionPane.ERROR_MESSAGE);

        // On rejection the dialog stays visible with the bad text selected, so typing replaces it.
        m_textField.requestFocus();
        m_textField.selectAll();

      }
    }
  }

  private class CancelAction extends AbstractAction
  {
    public void actionPerformed(ActionEvent event)
    {
      cancel();
    }

    void cancel()
    {
      // Same state change as closing the window: the result is invalid, canceled is true and the
      // field is cleared.
      m_valid = false;
      m_canceled = true;
      hideDialog();
    }
  }

   public void setCurrentIps(Collection c)
   {
      m_currentIps = c;
   }

   public void setCurrentIp(String ip)
   {
      // Prefills the field, for example with an address being edited; a null ip throws here.
      m_textField.setText(new String(ip));
   }

  // Get user input from this dialog
  public boolean valid()
  {
    return m_valid;
  }

  /**
   * m_input is null unless the last OK was accepted, so callers check valid() first, because new
   * String(null) throws.
   */
  public Object getInput()
  {
    return new String(m_input);
  }



}
