/*
 * Shows the results of a move-subnets run as a table, a progress bar and a progress label, and
 * saves them as CSV. On the first start it builds a table whose columns follow the wizard's four
 * operation flags, registers an event listener and then tells the wizard to move the subnets. The
 * listener passes each event to the Swing thread: a progress event updates the bar and label, and
 * a result event adds a table row and a CSV line to a buffer. The buffer is appended to
 * Results.csv in the wizard's chosen folder after every 20 devices and again on the completion
 * event, which also removes the listener. The table columns, CSV header and per-row CSV fields
 * must stay in the same order.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.agentmgr.common.MoveSubnetsResults;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class ResultsStep extends StepBase
{
  private static final long serialVersionUID = 1L;

  /**
   * Makes start build the view, register the listener and begin the move only once, even if the
   * wizard calls start again.
   */
  private boolean m_initiated;
  private ResultTableModel m_tblModel;
  private JTable m_tbl;
  private JProgressBar m_progBar;
  private JLabel m_prgLabel;
  private MoveSubnetsWizard m_wiz;
  @SuppressWarnings("unused")
  private File m_resultFile;
  /**
   * CSV text not yet written to disk; UpdateResults also uses it as its lock.
   */
  private StringBuilder m_outputBuffer = new StringBuilder();
  /**
   * Result rows received so far, used to flush the buffer after every 20th one.
   */
  private int m_devsCount = 0;
  private ResultsListener m_resultsListener;

  public ResultsStep(MoveSubnetsWizard wiz)
  {
    super(MoveSubnetsWizard.res.getString("result_title"),
          MoveSubnetsWizard.res.getString("result_description"),
          MoveSubnetsWizard.STEP_RESULTS, "MoveSubnetsResults");
    m_wiz = wiz;
  }

  public void start()
  {
    if (!m_initiated)
    {
      initComponents();
      m_initiated = true;
    }
  }

  private void initComponents()
  {
    m_tblModel = new ResultTableModel(m_wiz.isAuthMgrAdded(), 
                                      m_wiz.isAuthMgrRemoved(),
                                      m_wiz.isTrapRecvrAdded(),
                                      m_wiz.isTrapRecvrRemoved());
    m_tbl = new JTable(m_tblModel);
    final JScrollPane spane = new JScrollPane(m_tbl);
    setLayout(new BorderLayout());
    add(spane, BorderLayout.CENTER);    
    
    m_progBar = new JProgressBar();    
    m_prgLabel = new JLabel();
    Box box = new Box(BoxLayout.Y_AXIS);
    box.add(m_prgLabel);
    box.add(m_progBar);
    add(box, BorderLayout.SOUTH);    

    setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(10, 10, 10, 10),
            BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
    
    AgentMgrClientComponent.getTracer().trace(4, "Register for Events");
    // The listener is registered before the move begins, so results sent as soon as it starts
    // reach this step.
    registerListener();
    m_wiz.moveSubnets();
  }

  /**
   * {@inheritDoc}
   */
  public int getEnabledButtons()
  {
    return FINISH_BUTTON;
  }

  /**
   * {@inheritDoc}
   */
  public int getExitType()
  {
    return 4;
  }

  /**
   * Writes the CSV header and registers for move subnets events.
   * 
   */
  private void registerListener()
  {
    // Header order matches ResultTableModel's columns and the field order in UpdateResults; each
    // field ends with a comma, so a run with no operation flags gives the header "Device,".
    m_outputBuffer.append("Device,");
    if (m_wiz.isAuthMgrAdded())
      m_outputBuffer.append("Add Authorized Manager,");

    if (m_wiz.isAuthMgrRemoved())
      m_outputBuffer.append("Remove Authorized Manager,");
    
    if (m_wiz.isTrapRecvrAdded())
      m_outputBuffer.append("Add Trap Receiver,");
   
    if (m_wiz.isTrapRecvrRemoved())
      m_outputBuffer.append("Remove Trap Receiver,");
   
    m_outputBuffer.append("\n");
    m_resultsListener = new ResultsListener();
    // The same listener object is removed from the "AgentMgr" channel when the completion result
    // arrives.
    AgentMgrClientComponent.getEvtServer().addServerListener("AgentMgr",
                                                             m_resultsListener);
  }
  
  private void writeResultsToFile()
  {
    try
    {
      String path = m_wiz.getFilePath();
      // Opened in append mode, so each flush adds to the file instead of replacing it. For
      // example, a path of /tmp gives /tmp/Results.csv.
      FileWriter out = new FileWriter(path + "/Results.csv", true);     
      out.write(m_outputBuffer.toString());
      out.close();
      // The buffer is cleared only after the write succeeds; if an exception is thrown, the lines
      // stay in the buffer and are written with the next flush.
      m_outputBuffer.delete(0, m_outputBuffer.length());
    }
    catch (Exception e)
    {
      AgentMgrClientComponent.getTracer().trace(4, "Exception writing the results to the file" + e);
      e.printStackTrace();
    }
  }
  
  private class ResultsListener extends LocalEventListener
  {

    public ResultsListener()
    {
      // results and progress events
      super(17L);
    }

    /**
     * {@inheritDoc}
     */
    public void processEvent(SEvent evt)
    {
      // Only event IDs 1 (result) and 16 (progress) are handled; any other ID is ignored. Swing
      // components are updated through invokeLater because this method may run off the event
      // dispatch thread.
      if (evt.getID() == 1L)
      {
        // Okay ... we got the data ... so lets process and display it here
        AgentMgrClientComponent.getTracer().trace(4, "EV_MOVE_SUBNETS_RESULTS Event Received!!!");
        SwingUtilities.invokeLater(new UpdateResults((MoveSubnetsResults)evt.getPayload()));
      } 
      else
      if (evt.getID() == 16L)
      {
        // Okay ... we got the data ... so lets process and display it here
        AgentMgrClientComponent.getTracer().trace(4, "EV_MOVE_SUBNETS_PROGRESS Event Received!!!");
        SwingUtilities.invokeLater(new UpdateProgress(((MoveSubnetsResults)evt.getPayload()).getProgress(),
                                                      ((MoveSubnetsResults)evt.getPayload()).getPrgString()));
      }
    }

  }

  private class UpdateResults implements Runnable
  {
    private MoveSubnetsResults m_result;

    public UpdateResults(MoveSubnetsResults result)
    {
      m_result = result;
    }

    public void run()
    {
      synchronized (m_outputBuffer)
      {
        // A completed result carries no device row. It fills the bar, clears the label, writes
        // what is left in the buffer and stops listening, so later events no longer reach this
        // step.
        if (m_result.isCompleted())
        {
          AgentMgrClientComponent.getTracer().trace(4, 
                                                    "Completed Event Received!!!");
          m_progBar.setValue(100);
          m_prgLabel.setText("");
          if(m_outputBuffer.capacity() > 0)
            writeResultsToFile();
          AgentMgrClientComponent.getEvtServer().removeServerListener("AgentMgr",
                                                                      m_resultsListener);

          return;
        } 
        m_devsCount++;      
        m_tblModel.addObject(m_result);
        m_tblModel.fireTableRowsInserted(m_tblModel.getRowCount(), m_tblModel.getRowCount());
        m_tbl.updateUI();       
        
        m_outputBuffer.append(m_result.getDevIp() + ",");
        
        if (m_wiz.isAuthMgrAdded())
        {
          // Commas in the result text become semicolons so they do not split the CSV field, e.g.
          // "failed, timeout" becomes "failed; timeout".
          m_outputBuffer.append(m_result.getAddAuthMgrResult().replace(',', ';') + ",");
        }
        if (m_wiz.isAuthMgrRemoved())
        {
          m_outputBuffer.append(m_result.getRemoveAuthMgrResult().replace(',', ';') + ",");
        }
        if (m_wiz.isTrapRecvrAdded())
        {
          m_outputBuffer.append(m_result.getAddTrapRecvrResult().replace(',', ';') + ",");
        }
        if (m_wiz.isTrapRecvrRemoved())
        {
          m_outputBuffer.append(m_result.getRemovedTrapRecvrResult().replace(',', ';') + ",");
        }
        m_outputBuffer.append("\n");

        // Rows 20, 40, 60 and so on trigger a write; with 45 devices, rows 21 to 40 are written at
        // row 40 and the last 5 on completion.
        if(m_devsCount % 20 == 0) 
          writeResultsToFile();
      }
    }
  }

  private class UpdateProgress implements Runnable
  {
    private int m_prog;
    private String m_strPrg;

    public UpdateProgress(int progress, String strPrg)
    {
      m_prog = progress;
      m_strPrg = strPrg;
    }

    public void run()
    {
      // A progress of -1 leaves the bar where it is and changes only the label text.
      if (m_prog != -1)
        m_progBar.setValue(m_prog);
      m_prgLabel.setText(m_strPrg);
    }
  }

}
