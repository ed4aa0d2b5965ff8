/*
 * Registers the server side of backup and restore with the component framework. initialize()
 * stores the manager, takes a tracer from LocalLoggerService, looks up the event server, reads the
 * NNM_PLUGIN flag from DiscoveryComponent's info, and creates BackupRestoreServerImpl as the
 * remote interface. The static fields let other server classes reach the tracer, manager, event
 * server and flag through static getters. All of these stay null or false until initialize has
 * run.
 */
package com.hp.nis.backuprestore.server;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;

import java.rmi.Remote;

/** BackupRestoreServerComponent is the server side component
 *  for backup and restore.
 */
public class BackupRestoreServerComponent extends ServerComponent {
        public static final String NAME = "BackupRestoreServerComponent";
        public static Tracer s_tracer = null;
        public static ComponentMgr s_mgr = null;
        /**
         * Stays false unless DiscoveryComponent is registered and its info sets NNM_PLUGIN to
         * true.
         */
        private static boolean s_nnmVersion = false;
    
	private static LocalEventServer m_evSvr;
    	public static final String CATEGORY = "BackupRestoreEvent";
    
    	/**
    	 * Event type numbers used with CATEGORY to tell backup notices from restore notices.
    	 */
    	public static final long BACKUP_INFO_EVENT = 1;
    	public static final long RESTORE_INFO_EVENT = 2;

	private Remote m_remote;

        public String getName() {
            return NAME;
        }


	/**
	 * Returns null before initialize runs, or if creating BackupRestoreServerImpl threw.
	 */
	public Remote getServerInterface(){
	    return m_remote;
            }

        public static Tracer getTracer() {
            return s_tracer;
        }

        /**
         * Messages are silently dropped until initialize has set the tracer.
         */
        public static void trace(int severity, String content) {
            if(s_tracer!=null) s_tracer.trace(severity, content);
        }

        public static void stackTrace(int severity, String content, Exception e) {
            if(s_tracer!=null) s_tracer.stackTrace(severity, content, e);
        }

        public void initialize(ComponentInfo info, ComponentMgr mgr) {
            super.initialize(info, mgr);
            s_mgr = mgr;

            // Initialize the appropriate tracer from LocalLoggerService
            LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(mgr);
            s_tracer = lls.getTracer("Loggers", "BackupRestore", "BackupRestoreServer");
            trace(7, "BackupRestoreServerComponent::Created Logger");
            trace(7, "BackupRestoreServerComponent::InitializedComponent");
            
            // The cast throws ClassCastException if the registered EVENT_SERVER object is not a
            // LocalEventServer.
            m_evSvr = (LocalEventServer)mgr.getInterface("EVENT_SERVER");

            ComponentInfo dci = mgr.getComponentInfo("DiscoveryComponent");
            if(dci != null)
            {
                 s_nnmVersion = (dci.getBoolean(null, "NNM_PLUGIN", false));
            }

            try{
		        // Any exception from the constructor is logged at severity 5 and leaves m_remote
		        // null.
		        m_remote =  new BackupRestoreServerImpl();

            }catch (Exception e){
                stackTrace(5, "------------Error in implementation object------------", e);
            }
        }

        protected static ComponentMgr getMgr() {
                return s_mgr;
        }

        public static LocalEventServer getEventServer() {
                return m_evSvr;
        }

        public static boolean isNNMVersion() {
            return s_nnmVersion;
        }

           


}
