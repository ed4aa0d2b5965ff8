/*
 * Extends the IP dialog with an event-log filter combo box so that the user enters a trap
 * receiver: an address plus one of TrapReceiver.getFilterStrings(). initDialog is replaced to
 * stack the address row, the filter row and the buttons vertically, and this class's own OkAction
 * builds the TrapReceiver that getInput returns. Callers may pass the existing receivers with
 * setCurrentIps and, when editing, the receiver being changed with setCurrentTrap, which switches
 * the duplicate rules to modify mode. showCentered resets the filter selection before each
 * showing.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.AdvancedIpError;
import com.hp.nis.devmgr.common.TrapReceiver;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The basic class responsible for implementing and using a dialogue
 * for collecting trap receiver addresses and filters.
 */

public class AddTrapRecvrDialog extends AddIPDialog
{
  protected JTextField m_maskField;
  protected JComboBox m_filterBox;
  protected TrapReceiver m_recvr;
   /**
    * Separate from the superclass's private list: here it holds TrapReceiver objects, which
    * OkAction compares against the typed address.
    */
   private Collection m_currentIps = null;
   private TrapReceiver m_currentTrap;
   /**
    * Set by setCurrentTrap, and it selects the modify-mode duplicate rules in processOk.
    */
   private boolean m_modify = false;

  protected boolean m_enableFilters;

  public AddTrapRecvrDialog(Frame appWindow, String title, boolean modal, String devName)
  {
    // initDialog already ran inside super(...) while m_enableFilters still held its default of
    // false, which left the box on NONE and disabled. This call applies the real setting.
    super(appWindow, title, modal, devName);
    setEnableFilters(true);

  }

  public AddTrapRecvrDialog(Frame appWindow, String devName)
  {
    super(appWindow, devName);
    setEnableFilters(true);

  }

  public AddTrapRecvrDialog(Frame appWindow, String title, boolean modal, String devName, boolean enableFilters)
  {
    super(appWindow, title, modal, devName);
    setEnableFilters(enableFilters);
  }

  public AddTrapRecvrDialog(Frame appWindow, String devName, boolean enableFilters)
  {
    super(appWindow, devName);
    setEnableFilters(enableFilters);
  }

  /**
   * Needs m_filterBox, so it works only after initDialog has run. With filters off, the box is
   * forced to "NONE" and disabled.
   */
  public void setEnableFilters(boolean val)
  {
    m_enableFilters = val;

    if (!m_enableFilters)
      m_filterBox.setSelectedItem("NONE");

    m_filterBox.setEnabled(m_enableFilters);
  }

  public boolean getEnabledFilters()
  {
    return m_enableFilters;
  }

  /**
   * Runs from the superclass constructor, so this class's fields are still at their defaults. The
   * prompt and the filter label are fixed at 85 by 21 pixels (64 + 21). Unlike the superclass
   * version, it leaves m_basePanel and the margin panels unset.
   */
  public void initDialog() throws Exception
  {
    m_valid = false;
    m_recvr = null;

    JLabel filterLabel = new JLabel(appRes.getString("add_trap_eventlog_filter"));

    final int TRAP_LABEL_WIDTH = 64;

    //make each label wide enough so everything lines up
    filterLabel.setMinimumSize(new Dimension(TRAP_LABEL_WIDTH + 21,21));
    filterLabel.setPreferredSize(new Dimension(TRAP_LABEL_WIDTH + 21,21));
    filterLabel.setMaximumSize(new Dimension(TRAP_LABEL_WIDTH + 21,21));

    this.setResizable(false);
    this.getContentPane().setLayout(new BorderLayout());

    m_OkB = new JButton(appRes.getString("add_trap_okb"));
    m_CancelB =new JButton(appRes.getString("add_trap_cancelb"));
    m_buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    m_prompt = new JLabel(appRes.getString("add_trap_dialog_prompt"));
    m_prompt.setMinimumSize(new Dimension(TRAP_LABEL_WIDTH + 21,21));
    m_prompt.setPreferredSize(new Dimension(TRAP_LABEL_WIDTH + 21,21));
    m_prompt.setMaximumSize(new Dimension(TRAP_LABEL_WIDTH + 21,21));

    OkAction oAction = new OkAction();
    m_textField = new JTextField(TEXT_FIELD_LIMIT);
    m_textField.addFocusListener(new TextFieldFocusListener());

    m_textField.addActionListener(oAction);

    //- add the combo box with filters
    m_filterBox = new JComboBox(TrapReceiver.getFilterStrings());
    // When reached from a constructor m_enableFilters is still false here, so the box always
    // starts on NONE and disabled.
    if (!m_enableFilters)
      m_filterBox.setSelectedItem("NONE");

    m_filterBox.setEnabled(m_enableFilters);

    JPanel ipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    ipPanel.add(m_prompt);
    ipPanel.add(m_textField);

    JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    filterPanel.add(filterLabel);
    filterPanel.add(m_filterBox);

    m_buttonPanel.add(m_OkB,null);
    m_buttonPanel.add(m_CancelB,null);

    JPanel jp = new JPanel();
    jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
    jp.setBorder(Borders.DIALOG_BORDER);
    jp.add(ipPanel);
    jp.add(filterPanel);
    jp.add(m_buttonPanel);

    CancelAction ca = new CancelAction();

    // handle escape to cancel
    m_textField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
    // Escape cancels from anywhere in the focused window, the same as the Cancel button.
    m_textField.getActionMap().put(ESCAPE_ACTION_MAP_STRING, ca);

    m_OkB.addActionListener(oAction);
    m_CancelB.addActionListener(ca);

    // Added with no constraint, so the stacked panel fills the BorderLayout centre.
    this.getContentPane().add(jp);
  }

  public void showCentered()     // clear out values first
  {
      updateData();
      super.showCentered();
  }

   public void updateData()    // clear out values first
   {
      // "NOT INFO" is the default filter when filters are enabled and "NONE" otherwise, and
      // m_valid is cleared so a stale OK is not reported.
      m_valid = false;
      if (m_enableFilters)
      {
         m_filterBox.setSelectedItem("NOT INFO");
      }
      else
      {
         m_filterBox.setSelectedItem("NONE");
      }
   }

  // Get user input from this dialog
  public Object getInput()
  {
    // Holds the last accepted receiver and is not cleared by a cancel, so callers check valid()
    // first.
    return m_recvr;
  }

   public void setCurrentTrap(TrapReceiver tr)
   {
       // tr must be non-null, because processOk reads its address and filter in modify mode.
       m_currentTrap = tr;
       m_modify = true;
   }

   public void setCurrentIps(Collection c)
   {
      m_currentIps = c;
   }

  private class OkAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      processOk();
    }
    
    /**
     * The same four-part dotted check as the superclass's OkAction: seven tokens counting dots,
     * and each part from 0 to 255.
     */
    public boolean isIpOk(String ip )
    {
      int tokensIncludeDot = 0;
      int tokensExcludeDot = 0;
      if ( (ip =="" || ip == null) || ip.endsWith(".") || ip.startsWith(".")) 
      {
        return false;
      }
      else
      {
        StringTokenizer stIncludeDot = new StringTokenizer( ip , "." , true );
        tokensIncludeDot = stIncludeDot.countTokens();
        if ( tokensIncludeDot > 7  || tokensIncludeDot <= 6 ) 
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
      // Trimmed so that comparisons and validation see the address without surrounding spaces.
      String address = m_textField.getText().trim();

      m_input = null;

      AdvancedIpError ipError = new AdvancedIpError(address);

      // In modify mode, an unchanged address and filter is reported as a duplicate, and a changed
      // address is checked against the list. A changed filter with the same address passes without
      // a list check.
      if (m_modify)
      {
           // The selected item is turned into text to compare with the current receiver's filter
           // string.
           String filter = m_filterBox.getSelectedItem().toString();
           //if neither filter nor address changed, report a duplicate
           if (filter.equals(m_currentTrap.getFilterString()) &&
               address.equals(m_currentTrap.getAddr()))
           {
               JOptionPane.showMessageDialog(m_appWindow,
                AddIPDialog.appRes.getString("add_dialog_ip_duplicate_error"),
                AddIPDialog.appRes.getString("add_dialog_ip_error_title"),
                JOptionPane.ERROR_MESSAGE);

                return;
           }
           else if (m_currentIps != null &&
                    !address.equals(m_currentTrap.getAddr()) )
           {
                //we don't care about the IP that is currently being modified
                Iterator it = m_currentIps.iterator();
                while (it.hasNext())
                {
                  // Each entry is compared through TrapReceiver.equals with the address string,
                  // and a match keeps the dialog open.
                  TrapReceiver ip = (TrapReceiver)it.next();
                  if (ip.equals(address))
                  {
                     JOptionPane.showMessageDialog(m_appWindow,
                      AddIPDialog.appRes.getString("add_dialog_ip_duplicate_error"),
                      AddIPDialog.appRes.getString("add_dialog_ip_error_title"),
                      JOptionPane.ERROR_MESSAGE);
                     return;
                  }
                }
           }
        }
        else if (m_currentIps != null)  //add a trap receiver
        {
            // Add mode: every existing receiver is compared against the typed address.
            Iterator it = m_currentIps.iterator();
            while (it.hasNext())
            {
              TrapReceiver ip = (TrapReceiver)it.next();
              if (ip.equals(address))
              {
                 JOptionPane.showMessageDialog(m_appWindow,
                  AddIPDialog.appRes.getString("add_dialog_ip_duplicate_error"),
                  AddIPDialog.appRes.getString("add_dialog_ip_error_title"),
                  JOptionPane.ERROR_MESSAGE);
                 return;
               }
             }
          }

      // Both the AdvancedIpError check and isIpOk must pass before a receiver is built.
      if (ipError.isOk() && isIpOk(address))
      {
        InetAddress iAddress = null;
        try
        {
          iAddress = InetAddress.getByName(address);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

        //if filters not enabled
        if (!m_enableFilters)
           m_recvr = new TrapReceiver(iAddress.getHostAddress(), TrapReceiver.FILTER_NOT_PRESENT);
        else
           m_recvr = new TrapReceiver(iAddress.getHostAddress(),
            (String)m_filterBox.getSelectedItem());

        // Marks the result valid, then hides and clears the field through hideDialog.
        m_valid = true;
        hideDialog();
        m_canceled = false;
      }
      else
      {
        // On rejection the dialog stays open with the bad text selected for correction.
        JOptionPane.showMessageDialog(
          m_appWindow,
          AddIPDialog.appRes.getString("add_dialog_ip_error") + " " + address,
          AddIPDialog.appRes.getString("add_dialog_ip_error_title"),
          JOptionPane.ERROR_MESSAGE);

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
      // Same as the superclass cancel; m_recvr keeps any earlier accepted value.
      m_valid = false;
      m_canceled = true;
      hideDialog();
    }
  }

}
