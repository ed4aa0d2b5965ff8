/*
 * Collects, as compile-time string and int constants, the dot-separated property paths, value
 * names and defaults for the CfgMgr preferences, plus a set of cm_ string identifiers. Each path
 * is built by concatenation from a root ("Global.CfgMgr" or "Local.CfgMgr") and a subpath of one
 * or two node names. Each *_KEY string is CFGMGR_CPR_ROOT, a dot and its subpath, and the matching
 * *_NAME gives the value name read under that key. The class holds no state and has no methods.
 * Because every value is a constant expression, Java inlines it into the classes that use it, so
 * changing one requires recompiling those classes.
 */
package com.hp.nis.cfgmgr;

public class CPRMap {
	
	
	// root property XML nodes
	private static final String CFGMGR_PROP_NODE = "CfgMgr";
	/**
	 * Root-level node names. History and MaxThreads get child nodes appended, while ScanInterval
	 * and IndexDownload are used alone as a whole subpath.
	 */
	private static final String HISTORY_PROP_NODE = "History";
	private static final String MAX_THREADS_PROP_NODE = "MaxThreads";
	private static final String SCAN_INTERVAL_PROP_NODE = "ScanInterval";
	private static final String INDEX_FILE_NODE = "IndexDownload";
    
	// subproperty XML nodes
	private static final String AGE_INTERVAL_PROP_NODE = "AgeInterval";
	private static final String MAX_CFGS_PER_DEV_PROP_NODE = "MaxCfgs";
	private static final String SCAN_PARALLEL_PROP_NODE = "Scan";
	private static final String LOG_SCAN_FAIL_PROP_NODE = "LogScanFailure";
	private static final String LOG_SCAN_DIFF_PROP_NODE = "LogScanDiffs";
	private static final String CLI_PARALLEL_PROP_NODE = "CLI";
	private static final String DEPLOY_PARALLEL_PROP_NODE = "Deploy";
    /**
     * These four node names are public and are appended straight to CFGMGR_CPR_ROOT with no
     * subpath constant. For example, ALWAYS_SCP_KEY becomes Global.CfgMgr.AlwaysSCP and
     * FIRMWARE_VERSIONS_PATH becomes Global.CfgMgr.FirmwareVersions.
     */
    public static final String FIRMWARE_VERSIONS_NODE = "FirmwareVersions";
    public static final String ALWAYS_SCP_PROP_NODE = "AlwaysSCP";
    public static final String TFTP_FAILOVER_PROP_NODE = "TftpFailover";
    public static final String SCP_TFTP_TYPE_PROP_NODE = "ScpTftpType";
   
	
	/**
	 * The global paths and keys below reach this node through CFGMGR_CPR_ROOT, so renaming it
	 * moves all of them.
	 */
	private static final String CFGMGR_ROOT_PATH = CFGMGR_PROP_NODE;
    
	// property tree paths - path = root node + sub node (if any) + subsub node (if any)
	public static final String AGE_INTERVAL_SUBPATH = HISTORY_PROP_NODE + "." + AGE_INTERVAL_PROP_NODE;
	/**
	 * Two-level subpaths join parent and child with a dot. This one gives History.MaxCfgs, and the
	 * one above gives History.AgeInterval.
	 */
	public static final String MAX_CFGS_PER_DEV_SUBPATH = HISTORY_PROP_NODE + "." + MAX_CFGS_PER_DEV_PROP_NODE;
	/**
	 * The scan, CLI and deploy thread limits share the MaxThreads parent, giving for example
	 * MaxThreads.Deploy.
	 */
	public static final String SCAN_PARALLEL_SUBPATH = MAX_THREADS_PROP_NODE + "." + SCAN_PARALLEL_PROP_NODE;
	public static final String CLI_PARALLEL_SUBPATH = MAX_THREADS_PROP_NODE + "." + CLI_PARALLEL_PROP_NODE;
	public static final String DEPLOY_PARALLEL_SUBPATH = MAX_THREADS_PROP_NODE + "." + DEPLOY_PARALLEL_PROP_NODE;
	/**
	 * Single-node subpaths are just the node name, so keys built from them sit directly under
	 * Global.CfgMgr.
	 */
	public static final String LOG_SCAN_FAIL_SUBPATH = LOG_SCAN_FAIL_PROP_NODE;
	public static final String LOG_SCAN_DIFF_SUBPATH = LOG_SCAN_DIFF_PROP_NODE;
	public static final String SCAN_INTERVAL_SUBPATH = SCAN_INTERVAL_PROP_NODE;
	public static final String INDEX_FILE_SUBPATH = INDEX_FILE_NODE;

	// root CPR path for cfgmgr global properties
	public static final String CFGMGR_CPR_ROOT = "Global" + "." + CFGMGR_ROOT_PATH;
	/**
	 * Resolves to Global.CfgMgr.ScanInterval, which is the same string as SCAN_INTERVAL_KEY built
	 * further down, so the two address the same node.
	 */
	public static final String CFGMGR_CPR_SCAN_PATH = CFGMGR_CPR_ROOT + "." + SCAN_INTERVAL_PROP_NODE;
	
	// root CPR node for cfgmgr and history table prefs
	// local cfgHistory table should be one level below cfgmgr node to avoid possible collision 
	// with specified global properties
	public static final String LOCAL_CFGMGR_PATH = "Local"  + "." + CFGMGR_PROP_NODE;
	public static final String HISTORY_TABLE_NODE = "CfgHistoryTable";
	/**
	 * Resolves to Local.CfgMgr.CfgHistoryTable. Unlike the keys below, it starts from the Local
	 * root and not from Global.
	 */
	public static final String HISTORY_TABLE_PATH = LOCAL_CFGMGR_PATH  + "." + HISTORY_TABLE_NODE;
	// major firmware versions holder is global too
    public static final String FIRMWARE_VERSIONS_PATH = CFGMGR_CPR_ROOT  + "." + FIRMWARE_VERSIONS_NODE;
    
    // property CPR node values
	public static final String AGE_INTERVAL_NAME = "Value";
    /**
     * Several settings share the value name Value, so only the key path tells them apart. A lookup
     * needs both the key and its name, for example Global.CfgMgr.MaxThreads.CLI with Value.
     */
    public static final String MAX_CFGS_PER_DEV_NAME = "Value";
	/**
	 * The two log flags instead reuse their node name as the value name: key
	 * Global.CfgMgr.LogScanFailure with name LogScanFailure.
	 */
	public static final String LOG_SCAN_FAIL_NAME = LOG_SCAN_FAIL_PROP_NODE;
    public static final String LOG_SCAN_DIFF_NAME = LOG_SCAN_DIFF_PROP_NODE;
    public static final String SCAN_PARALLEL_NAME = "Value";
    public static final String CLI_PARALLEL_NAME = "Value";
    public static final String DEPLOY_PARALLEL_NAME = "Value";
    /**
     * No *_KEY constant is built from these scan names. Each only names a value, and its default
     * appears among the SCAN_*_DEFAULT entries below.
     */
    public static final String SCAN_START_HOUR_NAME = "StartHourOfDay";
    public static final String SCAN_START_MINUTE_NAME = "StartMinuteOfDay";
	public static final String SCAN_RECURRENCE_NAME = "Recurrence";
    public static final String SCAN_DAY_OF_WEEK_NAME = "DayOfWeek";
    public static final String SCAN_DAY_OF_MONTH_NAME = "DayOfMonth";
    public static final String SCAN_NEXT_SCAN_NAME = "NextScan";
    public static final String INDEX_FILE_NAME = "LastIndexRetrieval";
    public static final String ALWAYS_SCP_NAME = "AlwaysSCP";
    public static final String TFTP_FAILOVER_NAME = "TftpFailover";
    /**
     * Like the thread settings, this is the value name Value; it pairs with SCP_TFTP_KEY, which
     * resolves to Global.CfgMgr.ScpTftpType.
     */
    public static final String SCP_TFTP_TYPE = "Value";

    
	// CPR Path keys. Can be used as shorthand elsewhere
    
	public static final String AGE_INTERVAL_KEY = CFGMGR_CPR_ROOT + "." + AGE_INTERVAL_SUBPATH;
	/**
	 * Each key is a full path. This one resolves to Global.CfgMgr.History.MaxCfgs, and
	 * SCAN_PARALLEL_KEY below resolves to Global.CfgMgr.MaxThreads.Scan.
	 */
	public static final String MAX_CFGS_PER_DEV_KEY = CFGMGR_CPR_ROOT + "." + MAX_CFGS_PER_DEV_SUBPATH;
	public static final String SCAN_PARALLEL_KEY = CFGMGR_CPR_ROOT + "." + SCAN_PARALLEL_SUBPATH;
	public static final String CLI_PARALLEL_KEY = CFGMGR_CPR_ROOT + "." + CLI_PARALLEL_SUBPATH;
	public static final String DEPLOY_PARALLEL_KEY = CFGMGR_CPR_ROOT + "." + DEPLOY_PARALLEL_SUBPATH;
	public static final String LOG_SCAN_FAIL_KEY = CFGMGR_CPR_ROOT + "." + LOG_SCAN_FAIL_SUBPATH;
	public static final String LOG_SCAN_DIFF_KEY = CFGMGR_CPR_ROOT + "." + LOG_SCAN_DIFF_SUBPATH;
	public static final String SCAN_INTERVAL_KEY = CFGMGR_CPR_ROOT + "." + SCAN_INTERVAL_SUBPATH;
	/**
	 * These three keys take the public node names directly, with no subpath constant in between.
	 */
	public static final String ALWAYS_SCP_KEY = CFGMGR_CPR_ROOT + "." + ALWAYS_SCP_PROP_NODE;
	public static final String TFTP_FAILOVER_KEY = CFGMGR_CPR_ROOT + "." + TFTP_FAILOVER_PROP_NODE;
	public static final String SCP_TFTP_KEY = CFGMGR_CPR_ROOT + "." + SCP_TFTP_TYPE_PROP_NODE;
	/**
	 * Resolves to Global.CfgMgr.IndexDownload; its value name is INDEX_FILE_NAME.
	 */
	public static final String INDEX_FILE_KEY = CFGMGR_CPR_ROOT + "." + INDEX_FILE_SUBPATH;
	
	// int enums
	public static final int NEVER = 0, DAILY = 1, WEEKLY = 2, MONTHLY = 3;
	
	// defaults
    
	public static final int AGE_INTERVAL_DEFAULT = NEVER;
	/**
	 * The age interval default above and SCAN_RECURRENCE_DEFAULT below are codes from the NEVER to
	 * MONTHLY set, both 0 (NEVER). The other int defaults are plain numbers, not codes from that
	 * set.
	 */
	public static final int MAX_CFGS_PER_DEV_DEFAULT = 0;
	public static final int SCAN_PARALLEL_DEFAULT = 5;
	public static final int CLI_PARALLEL_DEFAULT = 5;
	public static final int DEPLOY_PARALLEL_DEFAULT = 1;
	public static final int SCAN_RECURRENCE_DEFAULT = NEVER;
	public static final int SCAN_START_HOUR_DEFAULT = 0;
	public static final int SCAN_START_MINUTE_DEFAULT = 0;
	public static final int SCAN_DAY_OF_WEEK_DEFAULT = 2;
	public static final int SCAN_DAY_OF_MONTH_DEFAULT = 1;
	public static final int SCAN_NEXT_SCAN_DEFAULT = 0;
	public static final boolean LOG_SCAN_FAIL_DEFAULT = true;
	public static final boolean LOG_SCAN_DIFF_DEFAULT = true;
	public static final boolean ALWAYS_SCP_DEFAULT = true;
	public static final boolean TFTP_FAILOVER_DEFAULT = false;
	

	// device list
	public static final String HID_DEVICE_LIST = "cm_devicelist";
	// config tree and notebook on device selection
    public static final String HID_CONFIG_TAB = "cm_configtab";
    /**
     * The cm_ identifiers are all distinct strings within this class.
     */
    public static final String HID_HISTORY = "cm_history";
    public static final String HID_SCAN_WIZARD = "cm_scanwizard";
    public static final String HID_SCAN_PROGRESS = "cm_scan_progress";
	public static final String HID_SCAN_RESULTS = "cm_scan_results";
	public static final String HID_SCAN_DIFFS = "cm_scan_diffs";
    public static final String HID_SCAN_REDEPLOY = "cm_scan_redeploy";
	public static final String HID_CLI_WIZARD = "cm_cliwizard";
	public static final String HID_DEPLOY_WIZARD = "cm_deploywizard";
    public static final String HID_VIEW_CONFIG = "cm_viewconfig";
    public static final String HID_LABEL_CONFIG = "cm_labelconfig";
	/**
	 * These string values follow no single pattern: compare cm_scan_progress with cm_scanwizard,
	 * and the DIFF fields map to cm_compside and cm_compinline. Read the literal rather than
	 * deriving it from the field name.
	 */
	public static final String HID_DIFF_SIDE = "cm_compside";
	public static final String HID_DIFF_INLINE = "cm_compinline";
	
	// preferences
	public static final String HID_PREF = "cm_pref";
	// preferences schedule
	public static final String HID_PREF_SCHED = "cm_prefschedule";
	// PRP tool
	public static final String HID_PRP_TOOL = "cm_prptool";
	
	//Export wizard
	public static final String HID_EXPORT_WIZARD = "cm_exportwizard";
	
	//Export Review
	public static final String HID_EXPORT_REVIEW = "cm_exportreview";
	
	//Export Progress
	public static final String HID_EXPORT_PROGRESS = "cm_exportprogress";		
	
	//Import Wizard
	public static final String HID_IMPORT_WIZARD = "cm_importwizard";
	
	//Import Review
	public static final String HID_IMPORT_REVIEW = "cm_importreview";
	
	//Import Review Options Page
	public static final String HID_IMPORT_OPTION = "cm_importoption";
	
	//Import Progress
	public static final String HID_IMPORT_PROGRESS = "cm_importprogress";
	
	//Securecopy from CfgUI
	public static final String HID_SECURE_COPY = "cm_scan_securecopy";
	
}
