/*
 * Shows a list of alert texts one at a time in a read-only, word-wrapped text area. Below it sit
 * first, previous, next and last buttons, a jump-to field and a total count label. Alerts are kept
 * in an ordered list and addressed by 1-based display positions, which getAlertTextAtIdx turns
 * into 0-based list indices. Every navigation path ends in setAlertText, which updates the text,
 * the jump field and currentlyShownAlertIdx together. Alerts can be appended while the dialog is
 * open; they raise the count but do not change the alert on screen.
 */
package com.hp.nis.evtbrowser;

import com.hp.nis.gui.FixedWidthIntegerTextField;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.gui.paging.PageControl;
import com.hp.phluid.Resource;
import com.hp.phluid.widget.RolloverButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class AlertActionDialog extends JDialog
{
   private static final int        MIN_WIDTH = 420;
   private static final int        MIN_HEIGHT = 300;
   
   private static final String     BLK_SPACE = " ";
   private static final String     OF_WITH_SPACE = " of ";
   
   /**
    * Display positions start at 1, so position 1 maps to list element 0.
    */
   private static final int        FIRST_DISPLAY_RECORD_IDX = 1;
   private static final int        MAX_INTEGER_DIGITS = 7;
   private static final int        GO_TO_PAGE_FIELD_WIDTH = 3;
      
   private JTextArea alertTextArea;   
   private FixedWidthIntegerTextField goToAlertField;
   private JLabel   totalAlertCountLabel;
   
   /**
    * 1-based position of the alert on screen; the previous and next buttons step from it, and an
    * invalid jump writes it back into the field.
    */
   private int      currentlyShownAlertIdx;
   
   private final ArrayList<String> alertTextList =
      new ArrayList<String>();
   
   /**
    *Constructor
    */
   public AlertActionDialog(String alertText, String dialogTitle, Frame frmOwner, boolean modal)
   {
      // Components must exist before addEventText writes to the count label. The list must hold an
      // alert before getFirstAlert reads its first element, so a non-null alertText is expected
      // here.
      super(frmOwner, dialogTitle, modal);
      initComponents();
      addEventText(alertText);
      getFirstAlert();
   }
   /**
    *Provides the ability to add dynamically received alert text
    *to the internal list of alert text values managed by this component.
    */
   public void addEventText(String alertText)
   {
      // A null text is ignored and leaves both the list and the count label unchanged.
      if(alertText != null)
      {
         alertTextList.add(alertText);
         // Builds the count text shown right after the jump field; with three alerts it reads " of
         // 3 ".
         StringBuilder totAlertBuilder = new StringBuilder();
         totAlertBuilder.append(OF_WITH_SPACE);
         totAlertBuilder.append(alertTextList.size());
         totAlertBuilder.append(BLK_SPACE);
         totalAlertCountLabel.setText(totAlertBuilder.toString());
         totalAlertCountLabel.updateUI();
      }
   }
   
   /**
    *Shows the dialog centered
    */
   public void showCentered()
   {                 
      // Centers on the owner frame; for a modal dialog, setVisible blocks until the dialog is
      // hidden.
      setLocationRelativeTo(getParent());
      setVisible(true);
   }
   /**
    * Initializes the components for this container
    */
   private void initComponents() 
   {     
      final JPanel buttonPanel = createButtonPanel();
      JScrollPane textScrollPane = new JScrollPane();
      alertTextArea = new JTextArea();
      alertTextArea.setLineWrap(true);
      alertTextArea.setWrapStyleWord(true);
      alertTextArea.setEditable(false);
      textScrollPane.setViewportView(alertTextArea);
      add(textScrollPane,BorderLayout.CENTER) ;
      add(buttonPanel,BorderLayout.SOUTH);
      setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
      setIconImage(IconFactory.getAppIconImage());
   }
   
   private JPanel createButtonPanel()
   {
      final Resource evtBrowsRes = EventBrowserComponent.res;
      final JPanel buttonPanel = new JPanel();
      final GridBagLayout gbLayout = new GridBagLayout();
      // Ten columns and two rows get no weight, and the last column and row get a tiny one, so any
      // spare space goes to that last column and row rather than being spread between the
      // controls.
      gbLayout.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      gbLayout.rowHeights = new int[]{0, 0, 0};
      gbLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
      gbLayout.rowWeights = new double[]{0.0, 0.0, 1.0E-4};
      buttonPanel.setLayout(gbLayout);
      GridBagConstraints gridConst = new GridBagConstraints();
      // RELATIVE puts each added component in the next column of row 1, so the add order below
      // fixes the left-to-right order.
      gridConst.gridx = GridBagConstraints.RELATIVE;
      gridConst.gridy = 1;
      gridConst.gridheight = 1;
      gridConst.gridwidth = 1;
      gridConst.weightx = 0.0;
      gridConst.weighty = 0.0;
      gridConst.anchor = GridBagConstraints.CENTER;
      gridConst.fill = GridBagConstraints.BOTH;
      gridConst.insets = new Insets(0, 5, 0, 5);
      gridConst.ipadx = 0;
      gridConst.ipady = 0;
      final JButton first = makeAlertNavButton(PageControl.SKIP_TO_BEGINNING,
                                               evtBrowsRes.getString("alert_dia_first_tooltip"));
      first.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            getFirstAlert();
         }
      });
      
      final JButton prev = makeAlertNavButton(PageControl.PREVIOUS, evtBrowsRes.getString("alert_dia_previous_tooltip"));
      prev.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            getPreviousAlert();
         }
      });

      final JButton next = makeAlertNavButton(PageControl.NEXT, evtBrowsRes.getString("alert_dia_next_tooltip"));
      next.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            getNextAlert();
         }
      });
      
      final JButton last = makeAlertNavButton(PageControl.SKIP_TO_END, evtBrowsRes.getString("alert_dia_last_tooltip"));
      last.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            getLastAlert();
         }
      });
      
      final JButton closeButton = new JButton(evtBrowsRes.getString("close_btn_title"));
      closeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Hides the dialog, then disposes of it to release the window's native resources.
            setVisible(false);
            dispose();
         }
      });
      goToAlertField = new FixedWidthIntegerTextField(MAX_INTEGER_DIGITS, GO_TO_PAGE_FIELD_WIDTH);
      goToAlertField.setHorizontalAlignment(SwingConstants.TRAILING);
      goToAlertField.setToolTipText(evtBrowsRes.getString("alert_dia_jumpTo_tooltip"));
      
      goToAlertField.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // An empty field becomes position 0, which jumpToAlert rejects, so the current
            // position is put back into the field.
            String goToText = goToAlertField.getText().trim();
            if(goToText.equals(""))
            {
               jumpToAlert(0);
               
            }
            else
            {
               try
               {
                  jumpToAlert(Integer.parseInt(goToText));
               } 
               catch(NumberFormatException nfe)
               {
                  // Text that is not an integer is only traced; the field keeps that text and the
                  // shown alert stays the same.
                  EventBrowserComponent.getTracer().stackTrace(1, "Alert Action Dialog Exception", nfe);
               }
            }
         }
      });
      
      totalAlertCountLabel = new JLabel();
      
      buttonPanel.add(first, gridConst);
      // Only the first button gets a 5-pixel left inset; every later item keeps just a 5-pixel
      // right gap.
      gridConst.insets = new Insets(0, 0, 0, 5);
      buttonPanel.add(prev, gridConst);
      buttonPanel.add(new JLabel(evtBrowsRes.getString("alert_label")), gridConst);
      buttonPanel.add(goToAlertField, gridConst);
      buttonPanel.add(totalAlertCountLabel, gridConst);
      buttonPanel.add(next, gridConst);
      buttonPanel.add(last, gridConst);
      // The close button sits at a fixed column to the right of the relatively placed navigation
      // items.
      gridConst.gridx = 13;
      buttonPanel.add(closeButton, gridConst);
      
      return buttonPanel;
   }
   
   private RolloverButton makeAlertNavButton(PageControl buttonEnum, String toolTip)
   {
      // Icon-only button: it has no text, and its icon is looked up from the page-control value.
      RolloverButton button = new RolloverButton(null, IconFactory.getIconFor(buttonEnum));
      button.setOpaque(false);
      button.setToolTipText(toolTip);
      return button;
   }
   
   private void setAlertText(String textToShow, int alertIdx)
   {
      alertTextArea.setText(textToShow);
      // Moves the caret to the start so a long alert is shown from its top, not from where the
      // previous text left off.
      alertTextArea.setCaretPosition(0);
      goToAlertField.setText(String.valueOf(alertIdx));
      currentlyShownAlertIdx = alertIdx;
   }
   
   private String getAlertTextAtIdx(int alertIdx)
   {
      return alertTextList.get(alertIdx - FIRST_DISPLAY_RECORD_IDX);
   }
   
   private void getFirstAlert()
   {
      String textToShow = getAlertTextAtIdx(FIRST_DISPLAY_RECORD_IDX);
      setAlertText(textToShow, FIRST_DISPLAY_RECORD_IDX);
   }
   
   private void getLastAlert()
   {
      // The last display position equals the list size; for example, 5 alerts give position 5,
      // which is list element 4.
      int lastAlertIdx = alertTextList.size();
      String textToShow = getAlertTextAtIdx(lastAlertIdx);
      setAlertText(textToShow, lastAlertIdx);
   }
   private void getPreviousAlert()
   {
      int prevIdx = currentlyShownAlertIdx - 1;
      // At position 1 the previous position would be 0, so the call does nothing.
      if(prevIdx > 0)
      {
         String textToShow = getAlertTextAtIdx(prevIdx);
         setAlertText(textToShow, prevIdx);
      }
   }
   private void getNextAlert()
   {
      int nextIdx = currentlyShownAlertIdx + 1;
      // At the last position the call does nothing; alerts appended after that let the next button
      // move on again.
      if(nextIdx <= alertTextList.size())
      {
         String textToShow = getAlertTextAtIdx(nextIdx);
         setAlertText(textToShow, nextIdx);
      }
   }
   private void jumpToAlert(int alertIdxToJumpTo)
   {
      // Accepts only 1 through the list size; with 4 alerts, 0 or 5 just writes the current
      // position back into the field.
      if((alertIdxToJumpTo > 0) && (alertIdxToJumpTo <= alertTextList.size()))
      {
         String textToShow = getAlertTextAtIdx(alertIdxToJumpTo);
         setAlertText(textToShow, alertIdxToJumpTo);
      }
      else
      {
         goToAlertField.setText(String.valueOf(currentlyShownAlertIdx));
      }
      
   }
   
}
