/*
 * Plugs the automatic update service into the server framework and exposes its shared state
 * through static fields, so other classes can reach the manager, tracer, event server and patch
 * information without holding the instance. The framework calls initialize, which gets the core
 * server interface and a tracer, reads the discovery component's NNM_PLUGIN flag, gets the
 * framework and event server, then builds the AutoUpdateServer and loads its configuration. Until
 * initialize runs, the static accessors return null or false.
 */
package com.hp.nis.autoupdate.server;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.coreserver.CoreServerIF;

import java.rmi.Remote;

public class AutoUpdateServerComponent extends ServerComponent
{

    private static final String AUTOUPDATESERVER = "AutomaticUpdate";

    private static final String PROPKEY = AUTOUPDATESERVER + ".Server";

    public static final String NAME = "AutomaticUpdateServerComponent";

    private static final String TRACERNAME = AUTOUPDATESERVER;

    public static ComponentMgr s_mgr = null;

    public static ServerFramework m_svrFwk = null;

    public static AutoUpdateServerComponent s_ref = null;

    private static CoreServerIF m_coreServerIF = null;

    public static LocalEventServer s_evSrv;

    public static Tracer s_trace = null;

    public static Log log;

    private static AutoUpdateServer s_remote;

    private static boolean s_nnmVersion = false;

    public AutoUpdateServerComponent()
    {
        // The manager stays null until initialize supplies it, so getMgr returns null before then.
        s_mgr = null;
        // save a pointer to this object
        s_ref = this;
    }

    public String getName()
    {
        return NAME;
    }

    public Remote getServerInterface()
    {
        // Null until initialize has built the AutoUpdateServer.
        return s_remote;
    }

    public void initialize(ComponentInfo info, ComponentMgr mgr)
    {
        super.initialize(info, mgr);
        s_mgr = mgr;
        m_coreServerIF = (CoreServerIF) (mgr
                .getServerInterface("CoreServerComponent"));
        LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(mgr);
        if (lls != null)
        {
            // The tracer is handed to Log, so messages logged through log go to this tracer.
            s_trace = lls.getTracer(TRACERNAME, PROPKEY, AUTOUPDATESERVER);
            log = Log.s_this;
            Log.s_trace = s_trace;

        } else
        {
            // With no logging service, Log is still used as the logger but is switched to standard
            // output.
            System.err
                    .println("AutoUpdate Server:  Unable to get local logging service!");
            log = Log.s_this;
            Log.useStdOut = true;
        }

        log.debug("AutoUpdate intializing....");

        ComponentInfo dci = mgr
                .getComponentInfo("DiscoveryComponent");
        if (dci != null)
        {
            // Absent flag reads as false, and with no discovery component the flag keeps its false
            // default.
            s_nnmVersion = dci.getBoolean(null, "NNM_PLUGIN", false);
        }

        m_svrFwk = (ServerFramework) (Object) mgr.getFramework();
        s_evSrv = (LocalEventServer) s_mgr.getInterface("EVENT_SERVER");

        try
        {
            s_remote = new AutoUpdateServer(s_mgr);
        } catch (Exception e)
        {
            log.stackTrace("AutoUpdateServer:", e);
        }

        s_remote.loadConfigProps(info);

        log.debug("AutoUpdate intializing complete");

    }

    public static Tracer getTracer()
    {
        return s_trace;
    }

    public static boolean isNNMVersion()
    {
        return s_nnmVersion;
    }

    public static void postEvent(SEvent e)
    {

        // Events are dropped without notice when no event server was obtained.
        if (s_evSrv != null)
            s_evSrv.postEvent(e);
    }

    public static String getPatchInfo()
    {
        // An empty string is returned if the lookup throws; the exception is only logged.
        String info = "";

        try
        {
            info = s_remote.getPatchInfo();
        } catch (Exception ex)
        {
            log.stackTrace("getPatchInfo", ex);
        }
        return info;

    }

    public void shutdown()
    {
        // Static fields keep their values after shutdown.
        super.shutdown();
    }

    public static ComponentMgr getMgr()
    {
        return s_mgr;
    }
}
