package com.hp.nis.devmgr.server;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.server.AgentMgrComponent;
import com.hp.nis.auditlog.common.AuditEntry;
import com.hp.nis.auditlog.server.AuditLogIF;
import com.hp.nis.coreserver.CoreServerIF;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.devmgr.server.capabilities.AuthMgrServerCapability;
import com.hp.nis.devmgr.server.capabilities.CommParaServerCapability;
import com.hp.nis.devmgr.server.capabilities.TestCommServerCapability;
import com.hp.nis.devmgr.server.capabilities.TrapReceiverServerCapability;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.reportmgr.util.ReportMgrServerIF;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.util.InvalidContributionException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * DM_Server Server Component
 *	Dispatch client request to the modules in the domain logic layer
 */
public class DM_Component extends ServerComponent {

    /**
     * getName returns this value; it is a fixed name and does not depend on the ComponentInfo.
     */
    public static final String NAME = "DeviceManager";
    private DM_Server m_remote;
    public static final String CATEGORY = "DEVMGR_SERVER_INFO";
    public static final long INFO_EVENT = 1;

    /**
     *  Default construction
     */
    public DM_Component() {

    }

    /**
     * Beans property getter for the device manager.
     *
     * @return String - device manager component.
     */
    public String getName() {
        return NAME;
    }

    /**
     * Servercomponent's implementation for getting the server interface.
     *
     * @return Remote - device manager server interface.
     */
    public Remote getServerInterface() {

        return m_remote;
    }

    /**
     * Initialize this ServerComponent - READ SERVERCOMPONENT's DOC
     */
    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        super.initialize(info, mgr);
        LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(mgr);
        // s_tracer stays null when no logger service is present; trace() and getTracer() allow for
        // that.
        if (lls != null) {
            s_tracer =
                lls.getTracer(
                    info.getString((String) null, "TRACER_CATEGORY"),
                    info.getString((String) null, "TRACER_PROPERTY"),
                    info.getString((String) null, "TRACER_NAME"));
        }

        s_trcIF = new MyTracer();

        // The static references below are filled in only by initialize, so the static getters
        // return null before it runs. A second instance would overwrite them for every caller.
        m_cpr = (LocalPropertiesIF) mgr.getInterface("CommonPropertiesServerComponent");

        m_svr = (LocalEventServer) mgr.getInterface("EVENT_SERVER");

        m_coreIF = (CoreServerIF) mgr.getInterface("CoreServerComponent");

        m_auditIF = (AuditLogIF) mgr.getInterface("AuditLogServer");

        // The cast result is used with no null check, so initialize throws NullPointerException
        // here if no "AgentMgrComponent" interface is registered.
        AgentMgrComponent dmc = 
            (AgentMgrComponent) mgr.getInterface("AgentMgrComponent");
        // getDispatcher() returns this value; it stays null until initialize has run.
        s_dispatcher = dmc.getDispatcherIF();

        // Create the rpc remote object
        try {
            // If construction fails, initialize fails with it, so the component does not start
            // without its server.
            m_remote = new DM_Server(mgr);
        } catch (RemoteException e) {
            System.out.println(e);
            throw new IllegalStateException(e);
        }
        try {
            // A rejected capability stops the rest of this block, so the capabilities after it are
            // not added; the remaining initialization still runs.
            AutomationServer.addCapability(new AuthMgrServerCapability());
            AutomationServer.addCapability(new TestCommServerCapability());
            AutomationServer.addCapability(new TrapReceiverServerCapability());
            AutomationServer.addCapability(new CommParaServerCapability());
        } catch (InvalidContributionException e) {
            System.out.println(e);
        }

        // Need to add the ReportContributor Clients to the ReportManager Server
        try {
            // A RemoteException from the lookup or from any addContributor call skips every
            // contributor after it, and the exception is only printed.
            ReportMgrServerIF rMgr =
                (ReportMgrServerIF) mgr.getServerInterface(
                    "ReportManagerServerComponent");
            rMgr.addContributor(new SecurityHistoryReportServerContributor());
            rMgr.addContributor(new PasswordPolicyComplianceReportServerContributor());
            rMgr.addContributor(new CurrentCredentialsReportServerContributor());
            rMgr.addContributor(new EventActivityReportServerContributor());
            rMgr.addContributor(new EventManagerSummaryReportServerContributor());
            // This contributor is built with m_remote after the server was created above.
            rMgr.addContributor(
                new TestCommunicationReportServerContributor(m_remote));
                rMgr.addContributor(new ExecutedPoliciesReportServerContributor());
            rMgr.addContributor(new DevicesListByAgentReportSC());
            rMgr.addContributor(new ListOfActiveInactivePortsReportSC());
        } catch (RemoteException e) {
            System.out.println(" Exception " + e.getMessage());
        }
    }

    /**
     * Returns the dispatcher.
     *
     * @return Dispatcher.
     */

    public static DispatcherIF getDispatcher() {

        return s_dispatcher;
    }

    /**
     * Returns the CPR instance.
     *
     * @return LocalPropertiesIF Contains Local Properties.
     */
    public static LocalPropertiesIF getCpr() {

        return m_cpr;
    }
    /**
     * This method returns a handle to the PropertyDB for all the SNMP
     * parameters in the Common Properties Repository.
     *
     * @return PropertyDB Contains Global PropertyDB.
     */
    public static PropertyDB getCPR() {

        // This throws NullPointerException if called before initialize has set m_cpr.
        return m_cpr.getSubTree("Global.DeviceAccess.SNMP");
    }

    /**
     * This method logs any audit entries a to the Audit Log server
     *
     * @param entry AuditEntry.
     */
    public static void logAuditEntry(AuditEntry entry) {

        try {
            // Audit entries are silently dropped while no audit log interface is available, and a
            // remote failure is printed rather than passed to the caller.
            if (m_auditIF != null)
                m_auditIF.logAuditEntry(entry);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes the data on to the tracer, if one is set.
     */
    public static void trace(int severity, String content) {

        if (s_tracer != null)
            s_tracer.trace(severity, content);
    }
    /**
     * Returns a tracer instance.
     * @return Tracer.
     */
    public static Tracer getTracer() {

        return s_tracer;
    }
    /**
     * Returns a tracer interface instance.
     *
     * @return TracerIF Tracer Interface.
     */

    public static TracerIF getTracerIF() {

        return s_trcIF;
    }
    /**
     * Returns a local reference to the eventserver
     *
     **/
    public static LocalEventServer getEventServer() {

        return m_svr;
    }

    private class MyTracer implements TracerIF {

        public void trace(int severity, String msg) {

            // Like trace(), this inner tracer skips the call when no LocalLoggerService was
            // found during initialize.
            if (s_tracer != null)
                s_tracer.trace(severity, msg);
        }

        public void stackTrace(int severity, String msg, Throwable t) {

            if (s_tracer != null)
                s_tracer.stackTrace(severity, msg, t);
        }
    }

    public void shutdown() {

        // super.shutdown() runs only inside this block, so the base component is shut down only
        // when the remote server was created.
        if (m_remote != null) {
            m_remote.shutdown();
            super.shutdown();
        }
    }

    /**
     * These fields are static and shared by every instance. Only initialize assigns them.
     */
    private static Tracer s_tracer = null;
    private static TracerIF s_trcIF = null;
    private static LocalEventServer m_svr;
    private static CoreServerIF m_coreIF;
    private static AuditLogIF m_auditIF;
    private static DispatcherIF s_dispatcher;
    private static LocalPropertiesIF m_cpr;
}
