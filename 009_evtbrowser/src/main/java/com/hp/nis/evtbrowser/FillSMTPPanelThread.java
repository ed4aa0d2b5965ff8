/*
 * Fetches SMTP profiles from an EventMgrServerIF on a background thread and hands them to an
 * SMTPProfilePanel on the Swing event dispatch thread. The constructor only stores the server and
 * panel. When the thread is started, run makes the remote call first and then blocks in
 * invokeAndWait until setData has finished.
 */
package com.hp.nis.evtbrowser;

import com.hp.nis.eventmgr.server.EventMgrServerIF;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class FillSMTPPanelThread extends Thread
{

    protected EventMgrServerIF m_serverIF;

    protected SMTPProfilePanel m_panel;

    private Collection m_profiles;

    /**
     * Constructor - sets member variables.
     * 
     * @param serverIF
     * @param panel
     */
    public FillSMTPPanelThread(EventMgrServerIF serverIF, SMTPProfilePanel panel)
    {
        m_serverIF = serverIF;
        m_panel = panel;
        m_profiles = null;
    }

    /**
     * Retrieves the SMTP profiles from the server, then sets them as the panel's data
     * on the event dispatch thread.
     */
    @Override
    public void run()
    {
        try
        {
            m_profiles = m_serverIF.getSMTPProfiles();
               
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // A RemoteException leaves m_profiles null, so this check skips the panel update, and a
        // null panel is skipped the same way.
        if (m_profiles != null && m_panel != null)
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                	@Override
                    public void run()
                    {                       
                        m_panel.setData(m_profiles);
                    }
                });
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
            catch (InvocationTargetException e1)
            {
                e1.printStackTrace();
            }
        }
    }
}
