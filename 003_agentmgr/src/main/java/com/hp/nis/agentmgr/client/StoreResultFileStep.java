/*
 * Wizard step where the user gives the folder for the results file, either by typing a path or by
 * choosing a folder with the Browse button. The view is built on the first start. Validation
 * accepts only an existing directory, and the next step is always the results step.
 */
package com.hp.nis.agentmgr.client;

import com.hp.nis.gui.FixedWidthTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StoreResultFileStep extends StepBase
{
  private static final long serialVersionUID = 1L;

  /**
   * Makes sure the panel is laid out only once, however many times start runs.
   */
  private boolean m_initiated;
  // Create a file chooser
  private final JFileChooser m_fc = new JFileChooser();
  private JTextField m_txtFld;

  private MoveSubnetsWizard m_wiz = null;

  public StoreResultFileStep(MoveSubnetsWizard wiz)
  {
    super(MoveSubnetsWizard.res.getString("resultfile_title"), MoveSubnetsWizard.res.getString("resultfile_description"),
        MoveSubnetsWizard.STEP_RESULT_FILE, "MoveSubnetsDestination");
    m_wiz = wiz;
  }

  private void initComponents()
  {
    this.setLayout(new BorderLayout());
    
    final JPanel pane = new JPanel();
    JLabel lab = new JLabel("Path");
    m_txtFld = new FixedWidthTextField(1024);
    JButton btn = new JButton("Browse...");
    btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
         // pathAction returns the current text when the chooser is cancelled, so cancelling leaves
         // the field unchanged.
         m_txtFld.setText(pathAction());
      }
    });
    
    // The label, field and button sit in row 1, columns 1 to 3. Column weights 0.3, 1.0 and 0.2
    // give most spare width to the field column, with the rest going to the side margins. Rows 0
    // and 2 share spare height, which keeps the row vertically centred.
    pane.setLayout(new GridBagLayout());
    ((GridBagLayout)pane.getLayout()).columnWidths = new int[] {11, 0, 42, 0, 0, 0};
    ((GridBagLayout)pane.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
    ((GridBagLayout)pane.getLayout()).columnWeights = new double[] {0.30000000000000004, 0.0, 1.0, 0.0, 0.19999999999999998, 0.0001};
    ((GridBagLayout)pane.getLayout()).rowWeights = new double[] {1.0, 0.0, 1.0, 0.0001};
    pane.add(lab, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                                          GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    pane.add(m_txtFld, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    pane.add(btn, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    add(pane, BorderLayout.CENTER);    
  }

  /**
   * @inheritDoc
   */
  public void start()
  {
    if (!m_initiated)
    {
      initComponents();
      m_initiated = true;
    }    
  }
  
  /**
   * {@inheritDoc}
   */
  public int getNextStep()
  {
    // Overrides StepBase's step-number-plus-one rule and always goes to the results step.
    return MoveSubnetsWizard.STEP_RESULTS; // results step
  }
  
  /**
   * {@inheritDoc}
   */
  public String validateStep()
  {
    // An empty field gives a File with an empty path, whose isDirectory is false, so an empty path
    // is rejected; a relative path is resolved against the working directory.
    File file = new File(getPath());
    if(file.isDirectory())
    {          
      return null;
    }
    else
    {
      return "Wrong path provided. You must provide a valid location.";
    }
  }
  
  private String pathAction()
  {
    // Only folders can be chosen, so an approved selection is always a directory.
    m_fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int choice = m_fc.showOpenDialog(this);
    File f = m_fc.getSelectedFile();
    // nothing chosen (dialog cancelled): keep the current path
    if (choice != JFileChooser.APPROVE_OPTION || f == null)
    {
      return m_txtFld.getText();
    }
    return f.getAbsolutePath();
  }
 
  public String getPath()
  {
    // The text is returned as typed, without trimming, and validateStep checks this same value.
    return m_txtFld.getText();
  }

 
}
