/*
 * Abstract Swing frame that builds a bottom row of buttons, either a predefined set chosen by an
 * option type or a caller-defined set, pads them to one common width, and sends every click to the
 * subclass's actionPerformed. The constructor records an optional screen position, installs the
 * Esc key handler and the window listener, measures labels with a 12-point Dialog font, and builds
 * the predefined bar unless USER_SUPPLIED_BUTTONS_OPTION is given. Subclasses place the bar with
 * addButtonPanel. show packs, then positions the frame. Esc and the window close box both end in
 * close, which hides and disposes.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.phluid.Resource;
import com.hp.phluid.widget.ControlButton;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public abstract class BaseFrame extends JFrame implements ActionListener
{
   /**
    * Holds caller-defined button specs in two parallel vectors (visible name and action command)
    * indexed by insertion order; addCustomButtons reads them back by index.
    */
   public class CustomButtons
   {
      Vector names   = new Vector();
      Vector actions = new Vector();
      /**
       * Starts at 0, so the first button counts as default when none is flagged; if several are
       * flagged, the last one added wins.
       */
      int    defaultIdx = 0;
      int    numButtons = 0;

      public void addButton(String name, String action, boolean isDefault)
      {
         // Inserting at index numButtons appends, which keeps names and actions aligned at the
         // same index.
         names.add(numButtons, name);
         actions.add(numButtons, action);
         if (isDefault)
            defaultIdx = numButtons;
         numButtons++;
      }

      public String getButtonName(int idx)
      {
         return (String) names.elementAt(idx);
      }

      public String getActionName(int idx)
      {
         return (String) actions.elementAt(idx);
      }

      public boolean isDefault(int idx)
      {
         return (idx == defaultIdx);
      }

      public int numButtons()
      {
         return numButtons;
      }
   }

   /**
    * Pairs a button with the pixel width of its label text, which adjustButton compares against
    * the widest label.
    */
   class PanelButton {
      public JButton btn;
      public int     width;

      public void setEnabled(boolean enable)
      {
         btn.setEnabled(enable);
      }
    };

   /**
    * Read-only, light-gray text field for showing values; because isFocusTraversable returns
    * false, Tab skips over it.
    */
   public class NoFocusTextField extends JTextField
   {
      public NoFocusTextField()
	  {
		 super();
		 setOptions();
      }

      public NoFocusTextField(int columns)
      {
         super(columns);
         setOptions();
      }

      public NoFocusTextField(String text)
      {
         super(text);
         setOptions();
      }

      public NoFocusTextField(String text, int columns)
      {
         super(text, columns);
         setOptions();
      }

      public boolean isFocusTraversable()
      {
         return (false);
      }

      private void setOptions()
      {
         setEditable(false);
		 setBackground(Color.lightGray);
      }
   }

   /**
    * Each stays null unless the chosen option type creates it; the getters below dereference
    * without a check, so they may only be called for buttons that exist.
    */
   protected PanelButton okBtn = null;
   protected PanelButton cancelBtn = null;
   protected PanelButton applyBtn = null;
   protected PanelButton helpBtn = null;
   /**
    * Replaced by each addCustomButtons call and null until then; getCustomButton and
    * enableCustomButton need it to be set.
    */
   protected Vector  customBtns = null;

   protected static final String okBtnActionCommand = "OK";
   protected static final String cancelBtnActionCommand = "CANCEL";
   protected static final String applyBtnActionCommand = "APPLY";
   protected static final String helpBtnActionCommand = "HELP";

   protected JPanel buttonBar;
   protected Point  windowLocation;
   /**
    * Measures label widths in the 12-point plain Dialog font that every button uses, so the
    * padding arithmetic matches what is drawn.
    */
   protected FontMetrics fm;
   protected Font   font;
   /**
    * When false, show keeps the frame's current size instead of calling pack.
    */
   protected boolean shouldPack = true;

   /**
    * Selects which standard buttons setUpControlButtons creates and in what order; any value
    * outside 1 to 8 leaves the bar empty.
    */
   protected static final int OK_OPTION = 1;
   protected static final int CANCEL_OPTION = 2;
   protected static final int OK_CANCEL_OPTION = 3;
   protected static final int OK_CANCEL_HELP_OPTION = 4;
   protected static final int OK_CANCEL_APPLY_OPTION = 5;
   protected static final int DEFAULT_OPTION = 6;
   protected static final int APPLY_CANCEL_HELP_OPTION = 7;
   protected static final int USER_SUPPLIED_BUTTONS_OPTION = 8;

   /**
    * Supplies the localized labels read under the keys ok_btn, cancel_btn, apply_btn and help_btn.
    */
   private static final Resource res = new Resource("com.hp.phluid.resource.standard");

   /**
    * Calls the dialogOpened hook when the window first opens and routes the close box through
    * close.
    */
   class WindowWatcher extends WindowAdapter
   {
      Container parent;

      /**
       * remembers the parent container
       */
      WindowWatcher(Container parent)
      {
         this.parent = parent;
      }

      public void windowOpened( WindowEvent e )
      {
         dialogOpened();
      }

      public void windowClosing(WindowEvent e)
      {
         Object s = e.getSource();
         close();
      }
   }                             // class WindowWatcher

   /**
    * Passing a null location makes show center the frame over its owner.
    */
   public BaseFrame( String title , int optionType)
   {
      this(title, optionType, null );
   }

   public BaseFrame( String title, int optionType, Point loc)
   {
      super(title);
      init(optionType, loc);
   }

   /* initializes class and builds GUI */
   private void init(int optionType, Point loc)
   {
      windowLocation = loc;

      // Add KeyListener to close the dialog when ESC key is pressed
      addKeyListener (new MyKeyHandler());

      /* add a window watcher to watch for open and close window messages */
      WindowWatcher windowWatcher = new WindowWatcher(getOwner());
      // Handles the close box, since closing otherwise relies only on the frame's default close
      // operation.
      this.addWindowListener(windowWatcher);

      // The font must be set before setUpControlButtons runs, because createPanelButton applies it
      // and measures with fm.
      font = new Font("Dialog", Font.PLAIN, 12);
      /*
       * get the size of the strings in the current font for calculating
       * the widths of the buttons
       */
      fm = this.getFontMetrics(font);
      // With user-supplied buttons, buttonBar stays null until addCustomButtons(buttons) runs, so
      // that call must come before addButtonPanel.
      if (optionType != USER_SUPPLIED_BUTTONS_OPTION)
         setUpControlButtons(optionType);
   }

   /**
    * Component.setVisible(true) reaches this override, so open also packs and positions here.
    */
   public void show()
   {
      // Packing first fixes the final size, so setLocationRelativeTo centers the real window.
      if (shouldPack)
         pack();
      /*
       * set the location of the window
       */
      if (windowLocation == null)
         this.setLocationRelativeTo(getOwner());
      else
         this.setLocation(windowLocation);
      super.show();
   }

   /*
    * Set up the prop mode buttons at the bottom of the Window
    */
   private void setUpControlButtons(int optionType)
   {
      int okWidth = 0;
      int cancelWidth = 0;
      int applyWidth = 5000;
      int helpWidth = 5000;
      // Tracks the widest label among the buttons created, which becomes the common width for all
      // of them.
      int widestWidth = 0;

      GridBagLayout layout = new GridBagLayout();
      buttonBar = new JPanel(layout);

      /*
       * The button symetry is based on the longest button
       */
      switch (optionType)
      {
         // Each case creates its buttons, makes one of them the root pane default so Enter
         // activates it, and folds each label width into widestWidth.
         case OK_OPTION:
            okBtn = createPanelButton(res.getString("ok_btn"));
            this.getRootPane().setDefaultButton(okBtn.btn);
            widestWidth = Math.max(widestWidth, okBtn.width);
            break;
         case CANCEL_OPTION:
            cancelBtn = createPanelButton(res.getString("cancel_btn"));
            // Cancel is enabled at once; OK and Apply stay disabled from createPanelButton until
            // the subclass enables them.
            cancelBtn.setEnabled(true);
            this.getRootPane().setDefaultButton(cancelBtn.btn);
            widestWidth = Math.max(widestWidth, cancelBtn.width );
            break;
         case OK_CANCEL_OPTION:
            okBtn = createPanelButton(res.getString("ok_btn"));
            this.getRootPane().setDefaultButton(okBtn.btn);
            widestWidth = Math.max(widestWidth, okBtn.width);
            cancelBtn = createPanelButton(res.getString("cancel_btn"));
            cancelBtn.setEnabled(true);
            widestWidth = Math.max(widestWidth, cancelBtn.width);
            break;
         case OK_CANCEL_HELP_OPTION:
            okBtn = createPanelButton(res.getString("ok_btn"));
            this.getRootPane().setDefaultButton(okBtn.btn);
            widestWidth = Math.max(widestWidth, okBtn.width);
            cancelBtn = createPanelButton(res.getString("cancel_btn"));
            cancelBtn.setEnabled(true);
            widestWidth = Math.max(widestWidth, cancelBtn.width);
            // Help also gets Alt+H as its mnemonic.
            helpBtn = createPanelButton(res.getString("help_btn"), KeyEvent.VK_H);
            helpBtn.setEnabled(true);
            widestWidth = Math.max(widestWidth, helpBtn.width);
            break;
         case OK_CANCEL_APPLY_OPTION:
            okBtn = createPanelButton(res.getString("ok_btn"));
            this.getRootPane().setDefaultButton(okBtn.btn);
            widestWidth = Math.max(widestWidth, okBtn.width);
            cancelBtn = createPanelButton(res.getString("cancel_btn"));
            cancelBtn.setEnabled(true);
            widestWidth = Math.max(widestWidth, cancelBtn.width);
            applyBtn = createPanelButton(res.getString("apply_btn"));
            widestWidth = Math.max(widestWidth, applyBtn.width);
            break;
         case DEFAULT_OPTION:
            okBtn = createPanelButton(res.getString("ok_btn"));
            this.getRootPane().setDefaultButton(okBtn.btn);
            widestWidth = Math.max(widestWidth, okBtn.width);
            cancelBtn = createPanelButton(res.getString("cancel_btn"));
            cancelBtn.setEnabled(true);
            widestWidth = Math.max(widestWidth, cancelBtn.width);
            helpBtn = createPanelButton(res.getString("help_btn"), KeyEvent.VK_H);
            helpBtn.setEnabled(true);
            widestWidth = Math.max(widestWidth, helpBtn.width);
            applyBtn = createPanelButton(res.getString("apply_btn"), KeyEvent.VK_A);
            widestWidth = Math.max(widestWidth, applyBtn.width);
            break;
         case APPLY_CANCEL_HELP_OPTION:
            applyBtn = createPanelButton(res.getString("apply_btn"), KeyEvent.VK_A);
            this.getRootPane().setDefaultButton(applyBtn.btn);
            widestWidth = Math.max(widestWidth, applyBtn.width);
            cancelBtn = createPanelButton(res.getString("cancel_btn"));
            cancelBtn.setEnabled(true);
            widestWidth = Math.max(widestWidth, cancelBtn.width);
            helpBtn = createPanelButton(res.getString("help_btn"), KeyEvent.VK_H);
            helpBtn.setEnabled(true);
            widestWidth = Math.max(widestWidth, helpBtn.width);
            break;
         case USER_SUPPLIED_BUTTONS_OPTION:
            break;
         default:
      }


      // Only buttons that exist are padded; narrower ones grow to match the widest label.
      if (okBtn != null)  adjustButton(okBtn, widestWidth);
      if (cancelBtn != null)  adjustButton(cancelBtn, widestWidth);
      if (applyBtn != null)  adjustButton(applyBtn, widestWidth);
      if (helpBtn != null)  adjustButton(helpBtn, widestWidth);


      // Add the buttons to the panel
      Insets defInsets = new Insets(8, 0, 8, 8);
      // Both inset sets leave 8 pixels above, below and to the right of each button.
      Insets lastInsets = new Insets(8, 0, 8, 8);
      switch (optionType)
      {
         case OK_OPTION:
            buttonBar.add(okBtn.btn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, lastInsets, 0, 0));
            break;
         case CANCEL_OPTION:
            buttonBar.add(cancelBtn.btn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, lastInsets, 0, 0));
            break;
         case OK_CANCEL_OPTION:
            buttonBar.add(okBtn.btn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            buttonBar.add(cancelBtn.btn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, lastInsets, 0, 0));
            break;
         case OK_CANCEL_HELP_OPTION:
            buttonBar.add(okBtn.btn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            buttonBar.add(cancelBtn.btn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            // Help sits in column 3 and column 2 stays empty; GridBagLayout gives an empty column
            // no width, so Help follows Cancel directly.
            buttonBar.add(helpBtn.btn, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, lastInsets, 0, 0));
            break;
         case OK_CANCEL_APPLY_OPTION:
            buttonBar.add(okBtn.btn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            buttonBar.add(cancelBtn.btn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            buttonBar.add(applyBtn.btn, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, lastInsets, 0, 0));
            break;
         case DEFAULT_OPTION:
            buttonBar.add(okBtn.btn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            buttonBar.add(cancelBtn.btn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            buttonBar.add(applyBtn.btn, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            buttonBar.add(helpBtn.btn, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, lastInsets, 0, 0));
            break;
         case APPLY_CANCEL_HELP_OPTION:
            buttonBar.add(applyBtn.btn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            buttonBar.add(cancelBtn.btn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
            buttonBar.add(helpBtn.btn, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, lastInsets, 0, 0));
            break;
         default:
      }
   }

   /*
    * Create a single control button, initially disabled
    */
   private PanelButton createPanelButton(String label)
   {
      // A key of -1 means no mnemonic is set.
      return  createPanelButton(label, (-1));
   }


   private PanelButton createPanelButton(String label, int key)
   {

      PanelButton panelButton = new PanelButton();

      // Every standard button starts disabled and reports clicks to this frame.
      JButton btn = new ControlButton(label);
      btn.setFont(font);
      setButtonMargin(btn);
      // The action command is the localized label, so getOkActionCommand and similar methods
      // return what actionPerformed will see.
      btn.setActionCommand(label);
      btn.addActionListener(this);
      btn.setEnabled(false);
      if (key != -1)   btn.setMnemonic(key);

      panelButton.btn = btn;
      // Width covers the label text only, not margins, so it compares fairly with other labels.
      panelButton.width = fm.stringWidth(label);

      return (panelButton);
   }

   /**
    * Pads a narrower button evenly on both sides: with a widest label of 60 and this label at 45,
    * each side gains 15/2 = 7 pixels, and integer division leaves it 1 pixel short.
    */
   private void adjustButton(PanelButton panelButton, int widestWidth)
   {
      // resize the current button if needed
      if (panelButton.width < widestWidth)
      {
         Insets insets = panelButton.btn.getMargin();
         insets.left += (widestWidth - panelButton.width)/2;
         insets.right += (widestWidth - panelButton.width)/2;
         panelButton.btn.setMargin(insets);
      }
   }

   /**
    * Sets the horizontal margins to 12 pixels each and keeps the button's top and bottom margins.
    */
   public void setButtonMargin(JButton btn)
   {
      Insets margin = btn.getMargin();
      margin.left = 12;
      margin.right = 12;
      btn.setMargin(margin);
   }

   /*
    * Create custom buttons at the bottom of the Window
    */
   public void createCustomButtons(CustomButtons buttons)
   {
      // Creates, sizes and registers the buttons but puts none of them in a panel; callers fetch
      // them with getCustomButton and lay them out themselves.
      addCustomButtons(buttons, false);
   }

   public void addCustomButtons(CustomButtons buttons)
   {
      addCustomButtons(buttons, true);
   }

   private void addCustomButtons(CustomButtons buttons, boolean addToPanel)
   {
      /*
       * Create an array to store the created buttons
       */
      customBtns = new Vector();

      /*
       * Create a collection to store widths of buttons
       */
      Vector widths = new Vector();
      int   widestWidth=0;
      for (int i=0; i < buttons.numButtons(); i++)
      {
         ControlButton btn = new ControlButton(buttons.getButtonName(i));

         btn.setFont(font);
         setButtonMargin(btn);
         btn.setActionCommand(buttons.getActionName(i));
         btn.addActionListener(this);
         // Custom buttons also start disabled; only the default one is enabled here and made the
         // root pane default.
         btn.setEnabled(false);
         customBtns.add(i, btn);
         if (buttons.isDefault(i))
         {
            btn.setEnabled(true);
            this.getRootPane().setDefaultButton(btn);
         }



         int btnWidth = fm.stringWidth(buttons.getButtonName(i));
         // Label widths are kept in a parallel vector, because the second pass needs them after
         // all widths are known.
         widths.add(i, new Integer(btnWidth));
         widestWidth = Math.max(widestWidth, btnWidth);

      }
      /*
       * Loop through custom buttons and ensure they are all are the
       * same size as the widest
       */
      for (int i=0; i < buttons.numButtons(); i++)
      {
         ControlButton btn = (ControlButton) customBtns.elementAt(i);
         int width = ((Integer) widths.elementAt(i)).intValue();
         /*
          * add in additional margins if needed
          */
         if (width < widestWidth)
         {
            // Same even split as adjustButton, so custom buttons line up to the widest label.
            Insets insets = btn.getMargin();
            insets.left += (widestWidth - width)/2;
            insets.right += (widestWidth -width)/2;
            btn.setMargin(insets);
         }
      }
      /*
       * Add buttons to the panel
       */
      if (addToPanel)
      {
         GridBagLayout layout = new GridBagLayout();
         // A new panel replaces any bar built by setUpControlButtons.
         buttonBar = new JPanel(layout);

         Insets defInsets = new Insets(8, 0, 8, 8);
         for (int i=0; i < buttons.numButtons(); i++)
         {
            ControlButton btn = (ControlButton) customBtns.elementAt(i);
            // Column equals index, so buttons run left to right in the order they were added.
            buttonBar.add(btn,new GridBagConstraints(i,0,1,1,0,0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, defInsets, 0, 0));
         }
      }
   }

   /**
    * Finds the first custom button whose visible text, not its action command, equals label under
    * the default-locale Collator; it returns null when none matches.
    */
   public ControlButton getCustomButton(String label)
   {
      ControlButton cb = null;
      /*
       * Use a collator for string compare so that internationalization
       * is sort of handled
       */
      Collator collator = Collator.getInstance();
      /*
       * Search for the custom button
       */
      Enumeration en = customBtns.elements();
      while(en.hasMoreElements())
      {
         ControlButton btn = (ControlButton)en.nextElement();
         int result = collator.compare(btn.getText(), label);
         if (result == 0)
            return btn;
      }
      return cb;
   }

   /**
    * Does nothing silently when no custom button has that label.
    */
   public void enableCustomButton(String label, boolean enable)
   {
      /*
       * Retrieve cb from vector and set if found
       */
      ControlButton cb = getCustomButton(label);
      if (cb != null)
         cb.setEnabled(enable);
   }

   /**
    * Weights of 100 give the bar the spare space in its cell, and the EAST anchor with no fill
    * pushes the buttons to the right edge.
    */
   public void addButtonPanel(Container con, int gridx, int gridy, int gridwidth)
   {
      con.add(buttonBar, new GridBagConstraints(gridx, gridy, gridwidth, 1, 100, 100, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0 ,0 , 0 ,0), 0, 0));
   }

   /**
    * Makes a loose button styled like the bar's and wired to this frame; unlike bar buttons it
    * starts enabled, gets no width padding and is not placed.
    */
   public JButton createButton(String btnText)
   {
      Font font = new Font("Dialog", Font.PLAIN, 12);
      JButton btn = new ControlButton(btnText);
      btn.setFont(font);
      setButtonMargin(btn);
      btn.addActionListener(this);
      return btn;
   }

   public JButton getOkBtn()
   {
      return okBtn.btn;
   }

   public JButton getCancelBtn()
   {
      return cancelBtn.btn;
   }

   public JButton getApplyBtn()
   {
      return applyBtn.btn;
   }

   public JButton getHelpBtn()
   {
      return helpBtn.btn;
   }

   public JPanel getButtonPanel()
   {
      return buttonBar;
   }

   public String getOkActionCommand()
   {
      return okBtn.btn.getActionCommand();
   }

   public String getCancelActionCommand()
   {
      return cancelBtn.btn.getActionCommand();
   }

   public String getApplyActionCommand()
   {
      return applyBtn.btn.getActionCommand();
   }

   public String getHelpActionCommand()
   {
      return  helpBtn.btn.getActionCommand();
   }

   /**
    * Gives the panel an etched border with a bold 12-point Dialog title.
    */
   public void createTitledBorder(JPanel panel, String title)
   {
      /*
       * set the fonts
       */
      Font font = new Font("Dialog", Font.BOLD, 12);

      TitledBorder border =
      BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);

      border.setTitleFont(font);
      panel.setBorder( border );

   }

   /**
    * Runs for both the close box and Esc; dispose frees the native window.
    */
   public void close()
   {
      this.setVisible(false);
      this.dispose();
   }

   /**
    * Does nothing here; subclasses override it to act once the window has opened.
    */
   public void dialogOpened()
   {
   }

   public void setShouldPack(boolean shouldPack)
   {
      this.shouldPack = shouldPack;
   }

   public boolean getShouldPack()
   {
      return shouldPack;
   }

   /**
    * A frame that is already showing is left as it is, so it is neither packed nor moved again.
    */
   public void open()
   {
      /*
       * if already visible, return
       */
      if (this.isVisible())
      {
         return;
      }
      this.setVisible(true);
   }

/**
      This is a class to handle the ESCAPE key press, that will close the
      current dialog.
**/
   public class MyKeyHandler extends KeyAdapter
   {
      /**
       * The listener is on the frame, so it sees Esc only while the frame itself holds keyboard
       * focus.
       */
      public void keyPressed(KeyEvent evt)
      {
         /*
          * KeyEvent.VK_ESCAPE - is Java's constant that represents Esc key.
          */
         if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
         {
            close();
         }
      }
   }
}
