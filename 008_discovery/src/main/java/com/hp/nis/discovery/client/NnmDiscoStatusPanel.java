/*
 * Shows six labelled status lines for NNM connection and discovery, with a red message line
 * beneath them. The constructor starts a daemon thread that fetches every status record from the
 * discovery server. Each record is turned into GuiWork label updates, which are applied in one
 * batch on the Swing event thread. The thread then registers a listener for DOMAIN_STATUS_INFO
 * events, and each such event goes through the same processDiscoStatus path. Each batch also
 * records its agent's running flag in a BitSet, and DiscoClientComponent is told whether any agent
 * has its flag set.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.common.StatusInfo;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.gui.ContentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.rmi.RemoteException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The ContentPanel lifecycle methods do nothing; all of the work starts from the constructor.
 */
public class NnmDiscoStatusPanel extends JPanel implements ContentPanel
{
  /* ContentPanel interface methods */

  public void init()
  {
  }

  public void destroy()
  {
  }

  public boolean showTitle()
  { return false; }

  public void newUser()
  {
  }

  public void modelChanged()
  {
  }

  public void shown()
  {
  }

  public void hidden()
  {
  }

  public void abandoned()
  { }

  /**
   * The top-most component for this content panel.
   */
  public JComponent getComponent()
  {
    return this;
  }

  public NnmDiscoStatusPanel(DiscoveryIF serverIF,
                             LocalEventServer svr)
  {
    super(new BorderLayout());
    setOpaque(false);
    m_discoSvr = serverIF;
    m_evSvr = svr;

    Font titleFont = new Font("TimesRoman", Font.BOLD, 18);
    this.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder(0, 5, 5, 5),
          BorderFactory.createTitledBorder("NNM connection/discovery status")));
    Box titleBox = Box.createVerticalBox();
    titleBox.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 5));
    Box labelBox = Box.createVerticalBox();
    labelBox.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 5));
    // Put a spacer at the top
    titleBox.add(Box.createVerticalGlue());
    labelBox.add(Box.createVerticalGlue());
    
    // Title i in the left box and m_labels[i] in the centre box form one visual row, in the same
    // order as EVENT_LABEL_MAP.
    for (int i = 0; i < NUM_LABELS; i++)
    {
      JLabel title = new JLabel(TITLES[i], SwingConstants.LEFT);
      titleBox.add(title);
      // Every value shows Idle until the first status batch arrives.
      m_labels[i] = new JLabel("Idle", SwingConstants.LEFT);
      labelBox.add(m_labels[i]);
    }
    // Put a spacer at the bottom
    titleBox.add(Box.createVerticalGlue());
    labelBox.add(Box.createVerticalGlue());
    
    this.add(titleBox, BorderLayout.WEST);
    this.add(labelBox, BorderLayout.CENTER);

    // Error label at the bottom of the panel
    m_errLabel = new JLabel("   ", SwingConstants.LEFT);
    m_errLabel.setBorder(BorderFactory.createEmptyBorder(2, 10, 0, 5));
    m_errLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
    m_errLabel.setForeground(Color.RED);
    this.add(m_errLabel, BorderLayout.SOUTH);
    
    // BitSet grows on demand, so MAX_AGENTS only sets the starting size and does not cap agent
    // ids.
    m_runningStatePerAgent = new BitSet(MAX_AGENTS);

    // The Initializer thread starts itself in its constructor and reads m_labels, m_discoSvr and
    // m_evSvr, so it must be created after all of them are set.
    new Initializer();
  }

  private void processDiscoStatus( PropertyDB status,
		   Vector vGuiWork) {
   
      // Each subkey names one status record inside this batch.
      Vector<String> list = status.getSubkeys(null);
      Iterator<String> iter = list.iterator();
      String dbName;
      String s;
      PropertyDB db;
      boolean run;
      StatusInfo info;
      boolean running = false;
      // Stays 1 if the batch holds only the two NNM records; otherwise the domain id of the last
      // StatusInfo record is used.
      long agentIndex = 1;
      
      while (iter.hasNext()) {

        dbName = iter.next();
        run = false;
        s = "Running";
        db = status.getSubkeyDB(dbName);
        // The two NNM records carry a single boolean flag. The continue statements keep them out
        // of the StatusInfo handling and out of the running and agentIndex calculation.
        if (dbName.equals("NNMDBMineStatus")) {
            run = db.getBoolean(null, "NnmDiscoStatusOn", false);
            s = "Running";
            if (!run) {
                s = "Stopped";
            }

            vGuiWork.add( new GuiWork(m_labels[findLabelIndex(EventMap.NnmDiscoStatusOn)], s));
            continue;
        }
        else if (dbName.equals("NNMSNMPSyncStatus")) {
            run = db.getBoolean(null, "NnmSNMPSyncOn", false);
            s = "Running";
            if (!run) {
                s = "Stopped";
            }
            vGuiWork.add( new GuiWork(m_labels[findLabelIndex(EventMap.NnmSNMPSyncOn)], s));
            continue;
        }

        db = status.getSubkeyDB(dbName);
        info = new StatusInfo(db);
        
        agentIndex = info.getDomainId();
        
        // Id 0 drives both the CDP and the FDP label with the same status, and ids 5 and 6 drive
        // polling and VLAN. Any other id updates no label.
        if (info.getId() == 0) {
      	  vGuiWork.add( new GuiWork(m_labels[findLabelIndex(EventMap.DiscoStatusCdpOn)], getStatusString(info.getStatus())));
      	  vGuiWork.add( new GuiWork(m_labels[findLabelIndex(EventMap.DiscoStatusFdpOn)], getStatusString(info.getStatus())));
        }
        else if (info.getId() == 5) {
      	  vGuiWork.add( new GuiWork(m_labels[findLabelIndex(EventMap.DiscoStatusPollingOn)], getStatusString(info.getStatus())));      	  
        }
        else if (info.getId() == 6) {
      	  vGuiWork.add( new GuiWork(m_labels[findLabelIndex(EventMap.DiscoStatusVlanOn)], getStatusString(info.getStatus())));      	        	  
        }
        
        // Once one record with id 0, 1, 2, 5 or 6 reports running or idle, the agent counts as
        // running, and later records cannot clear that. For example, a batch with id 1 idle and id
        // 5 stopped gives true.
        if (!running) {
          switch (info.getId()) {
          	case 0:
          	case 1:
          	case 2:
             	case 5: // Device poll
            case 6:	 // VLAN poll
              	    if ((info.getStatus() == StatusInfo.STATUS_RUNNING) ||
                        (info.getStatus() == StatusInfo.STATUS_IDLE)) {
                        	running = true;
                        }
                        break;
              default:
            	    break;
          }
      }
   }      
    // Runs once per batch, so the whole batch is credited to a single agent id.
    updateGlobalStatus(agentIndex, running);
  }
  
  /**
   * Any value not listed below is shown as Idle.
   */
  private String getStatusString (int status) {
	  
	  String s = "Idle";
	  
	  switch (status) {
		case StatusInfo.STATUS_IDLE:
			s = "Idle";
			break;
		case StatusInfo.STATUS_RUNNING:
			s = "Running";
			break;
		case StatusInfo.STATUS_STOPPED:
			s = "Stopped";
			break;  
		default:
			break;
	  }
	  
	  return s;
  }

  /**
   * DiscoStatusInfo payloads are shown as text on the red line. Other mapped ids expect a Boolean
   * and show Running for true and Idle for false. A payload that is null or not a Boolean throws,
   * is caught and printed, and changes no label.
   */
  private void processDiscoEvent(SEvent evt, Vector vGuiWork)
  {
    long eid = evt.getID();
    if (eid == EventMap.DiscoStatusInfo)
    {
      String val = (String)evt.getPayload();
      vGuiWork.add(new GuiWork(m_errLabel, val));
    }
    else
    {
      int idx = findLabelIndex(eid);
      if (idx >= 0)
      {
        try {
          Boolean BON = (Boolean)evt.getPayload();
          if (BON.booleanValue())
          	  vGuiWork.add( new GuiWork(m_labels[idx], "Running"));
          else 
        	  vGuiWork.add( new GuiWork(m_labels[idx], "Idle"));             
        } catch (Exception e) {
          Object o = evt.getPayload();
          if (o != null)
          {
            System.out.println("Unknown payload object in Disco event: EID=" +
                               eid + " Class=" + o.getClass().getName());
          }
          else
            System.out.println("Null payload object in Disco event: EID=" +
                               eid);
        }
      }
    }
  }

  /**
   * Linear search over the six mapped ids; returns -1 when the id is not mapped.
   */
  private int findLabelIndex(long eid)
  {
    for (int i = 0; i < NUM_LABELS; i++)
      if (eid == EVENT_LABEL_MAP[i])
        return i;
    return -1;
  }

  private int MAX_AGENTS = 10;

  private static final int NUM_LABELS = 6;
  private static final String[] TITLES =
  {
    "NNM DB device discovery:",
    "NNM SNMP name synchronization:",
    "Device status polling:",
    "LLDP-CDP Topology discovery:",
    "FDP Topology discovery:",
    "VLAN discovery:"
  };
  // Event id for each label in TITLES, same order
  private static final long[] EVENT_LABEL_MAP =
  {
    EventMap.NnmDiscoStatusOn,
    EventMap.NnmSNMPSyncOn,
    EventMap.DiscoStatusPollingOn,
    EventMap.DiscoStatusCdpOn,
    EventMap.DiscoStatusFdpOn,
    EventMap.DiscoStatusVlanOn
  };

  private JLabel m_labels[] = new JLabel[NUM_LABELS];
  private JLabel m_errLabel;

  private DiscoListener m_discoListener;

  private DiscoveryIF m_discoSvr;
  private LocalEventServer m_evSvr;

  /**
   * Runs on the event thread and applies updates in queue order, so a later entry for the same
   * label overwrites an earlier one.
   */
  private class DoGuiWork implements Runnable
  {
    public DoGuiWork(Vector v) { m_v = v; }
    public void run()
    {
      if (m_v != null)
      {
        for (Iterator i = m_v.iterator(); i.hasNext(); )
        {
          GuiWork gw = (GuiWork)i.next();
          gw.m_lbl.setText(gw.m_val);
          if (gw.m_icon != null)
          	gw.m_lbl.setIcon(gw.m_icon);
        }
      }
    }


    private Vector m_v = null;
  }

  /**
   * When no icon is given, the label keeps whatever icon it already has.
   */
  private class GuiWork
  {
    public GuiWork(JLabel lbl, String value)
    {
      m_lbl = lbl;
      m_val = value;
    }

    public GuiWork(JLabel lbl, String value, ImageIcon icon)
    {
      m_lbl = lbl;
      m_val = value;
      m_icon = icon;
    }

    public JLabel m_lbl;
    public String m_val;
    public ImageIcon m_icon=null;
  }

  private class Initializer extends Thread
  {
    public Initializer()
    {
      super("NnmDiscoStatusPnlInit");
      // Daemon, so a hung remote call does not keep the JVM alive.
      setDaemon(true);
      start();
    }

    public void run()
    {
      // Initialize the discovery status for all agents
      try
      {
        // The remote call runs on this thread rather than the event thread, so a slow server does
        // not freeze the UI.
        Vector v = m_discoSvr.getStatuses();
        Vector vGuiWork = new Vector();
        for (Iterator i = v.iterator(); i.hasNext(); )
        {
          PropertyDB pdb = (PropertyDB)i.next();
          processDiscoStatus(pdb, vGuiWork);
        }


        // All records are queued as one batch in a single invokeLater call.
        SwingUtilities.invokeLater(new DoGuiWork(vGuiWork));
      }
      catch(RemoteException re)
      {
        // On failure the labels stay at Idle, but the listener below is still registered.
        Log.printError("getStatus", re);
      }


      // Now that we're done reconstructing the status, add a listener to
      // update it dynamically
      m_discoListener = new DiscoListener();
      // Registering only after the initial batch has been queued means every later event batch
      // reaches the event thread after the initial one.
      m_evSvr.addServerListener(EventMap.CAT, m_discoListener);
    }
  } // Initializer

  private class DiscoListener extends LocalEventListener
  {
    public DiscoListener()
    {
      super(EventMap.DOMAIN_STATUS_INFO);
    }

    public void processEvent(SEvent evt)
    {
      // Events with any other id are ignored.
      if (evt.getID() == EventMap.DOMAIN_STATUS_INFO)
      {
	      PropertyDB pdb = (PropertyDB)evt.getPayload();
	      Vector vGuiWork = new Vector();
	      // This runs on the event server's thread, so m_runningStatePerAgent and
	      // m_globalDiscoRunning are also written from here as well as from the Initializer
	      // thread.
	      processDiscoStatus(pdb, vGuiWork);
	      SwingUtilities.invokeLater(new DoGuiWork(vGuiWork));
	  }          
    }
  } // DiscoListener


// ///////////////////////////////////////////////////////////////////////////

  private boolean m_globalDiscoRunning;
  private BitSet m_runningStatePerAgent;
  
  public void	updateGlobalStatus (long agentId, boolean agentDiscoStatus) {
	  
	  determineOverallDiscoStatus(agentId, agentDiscoStatus);
	  // The setter captures the flag's value at queue time, and the event thread applies that
	  // value.
	  SwingUtilities.invokeLater(new DiscoStatusSetter (m_globalDiscoRunning));  
  }
  
  void determineOverallDiscoStatus(long agentId,
                                   boolean currentAgentDiscoStatus)
  {
     // The domain id is used as the bit index. For example, agent 3 running sets bit 3, and a
     // later batch from agent 3 that is not running clears it again.
     m_runningStatePerAgent.set((int)agentId,
                                currentAgentDiscoStatus);

    // isEmpty is true only when no agent has its bit set, meaning no agent's last batch reported
    // running or idle.
    if (m_runningStatePerAgent.isEmpty())
    {
      m_globalDiscoRunning = false;
      Log.println("\t DiscoStatusPanel:: No discovery process is running in any of the agents!");
    }
    else
    {
      m_globalDiscoRunning = true;
      Log.println("\t DiscoStatusPanel::atleast one discovery process is running/idle in an agent");
    }
  }


/////////////////////////////////////////////////////////////////////////

private class DiscoStatusSetter implements Runnable
{
  private boolean	m_bOn;
   
   
  public DiscoStatusSetter( boolean bOn)
  {
    m_bOn = bOn;
  }


  public void run()
  {
    // Passes the overall flag to the shared DiscoClientComponent instance.
    DiscoClientComponent.s_this.setDiscoStatus(m_bOn);
  }
} // DiscoStatusSetter


}
