/*
 * Shows a modal dialog that runs an update of one agent and reports its progress as a column of
 * per-stage progress bars. Pressing the OK button, relabelled as the start button, clears the
 * content panel and starts a SwingWorker. Its background thread asks the remote agent manager to
 * update the agent, passing a tracker built around this dialog. The dialog implements the
 * update-tracker callbacks itself: setStages builds one UpdateStage per name into the shared panel
 * and array, and the stage callbacks then find those panels by index, so setStages must run before
 * any stage callback.
 */
package com.hp.nis.agentmgr.client;

import com.hp.nis.agentmgr.common.AgentUpdateTrackerIF;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.nis.model.Agent;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class AgentUpdateDialog extends BaseDialog<Object,Object> implements AgentUpdateTrackerIF 
{
    private static final long serialVersionUID = -7079280255592904338L;

    /**
	 * Constructor for AgentUpdateDialog
	 * @param parent
	 * @param agent
	 */
	public AgentUpdateDialog(Frame parent, Agent agent) 
	{
		super(parent, res.getString("titlebar"), 4, true);
		
		m_agent = agent;
		

		GalsaTixHeaderPanel php = new GalsaTixHeaderPanel(res.getString("header") + " " + agent.getName(), null, null);
		
		init();
		
		// Relabels OK as the start action; okBtnWorkCompleted treats the press as the signal to
		// begin.
		changeOKButtonText(res.getString("startUpdateBtn"));
	 
		getContentPane().add(php, BorderLayout.NORTH);
	}

	public void setStages(String[] stageNames)
    {
        // Replaces any earlier stage array; indices match the order of stageNames, and each new
        // panel is appended below the previous ones in m_panel.
        m_stages = new UpdateStage[stageNames.length];

        for(int i=0;i < stageNames.length;i++)
        {
            m_stages[i] = new UpdateStage(stageNames[i]);
            m_panel.add(m_stages[i]);

        }
    }

    public void stageEnded(int stageIndex, ErrorCode errorCode)
    {
        // Throws if stageIndex is outside the array built by setStages; the stage fills to 100
        // with the text done, whatever errorCode is.
        UpdateStage stage = m_stages[stageIndex];
        stage.setProgress(100,"done");
    }

    public void stageStarted(int stageIndex)
    {
      UpdateStage stage = m_stages[stageIndex];
      stage.setProgress(0,"Starting...");
    }

    public void updateCompleted(ErrorCode errorCode)
    {
        JOptionPane.showMessageDialog(null,"Update completed: " + errorCode,"Agent update",JOptionPane.INFORMATION_MESSAGE);
    }

    public void updateProgress(int stageIndex, String textmsg, int percentComplete)
    {
        UpdateStage stage = m_stages[stageIndex];
        // The percentage goes straight to a bar ranged 0 to 100, whose model clamps values outside
        // that range, so 150 shows as 100.
        stage.setProgress(percentComplete,textmsg);
    }

    private class UpdateWorker extends SwingWorker<Void, Void>
    {           
        @Override
        protected Void doInBackground() throws Exception
        {
            startUpdate();
            return null;
        }
    }

    private class UpdateStage extends JPanel
    {
        UpdateStage(String name)
        {
           super.setLayout(new BorderLayout());

           m_name = name;
           m_stageLabel = new JLabel(m_name);
           m_taskLabel = new JLabel();
           m_bar = new JProgressBar(0,100);
           // Paints the percentage text inside the bar.
           m_bar.setStringPainted(true);
           add(m_stageLabel,BorderLayout.NORTH);
           add(m_bar,BorderLayout.CENTER);
           add(m_taskLabel,BorderLayout.SOUTH);
        }

        public void setProgress(int progress, String text)
        {
            m_taskLabel.setText(text);
            m_bar.setValue(progress);
        }

        private JLabel m_stageLabel;
        private JLabel m_taskLabel;
        private JProgressBar m_bar;
        private String  m_name;
    }

    protected JComponent getDialogContentPanel()
	{
		m_panel = new JPanel();
		BoxLayout layout = new BoxLayout(m_panel,BoxLayout.Y_AXIS);
		m_panel.setLayout(layout);
		
		return m_panel;
	}
    
	
    
    protected void okBtnWorkCompleted(Object data)
    {
        // take the users ok action as a 'go!'
        m_panel.removeAll();
        // The panel was emptied first, so the stage panels that setStages adds during this run are
        // the only ones shown.
        UpdateWorker task = new UpdateWorker();
        task.execute();
    }

	@Override
	protected void cancelBtnWorkCompleted(Object data) 
	{
		close();
		// Closes the dialog, then releases its window resources.
		dispose();
	}

	private void startUpdate()
	{
        try
        {
            AgentMgrServerIF agentMgrRemIF = AgentMgrClientComponent.getRemAgentMgrIf();
            TestAgentUpdateTracker agentUpdateTracker = new TestAgentUpdateTracker(AgentMgrClientComponent.getTracer(),this);
            // Starts the update for the agent's address, handing the server the tracker built
            // above.
            agentMgrRemIF.performAgentUpdate(m_agent.getAddress(),agentUpdateTracker);
        }
        catch (Exception e)
        {
            // Any failure, remote or local, is printed and shown in an error box with the
            // exception's message; the dialog stays open.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,e.getMessage(),"Agent update",JOptionPane.ERROR_MESSAGE);
        }
    }
	
	
	private static final Resource res = new Resource("com.hp.nis.agentmgr.client.resource.AgentUpdateDialog");
	
	private JPanel 			m_panel;		// for holding progress bar
	private JProgressBar 	m_globalBar;	// overall progress bar
	private Agent			m_agent;		// the agent to update

    private UpdateStage[] m_stages;
    
}
