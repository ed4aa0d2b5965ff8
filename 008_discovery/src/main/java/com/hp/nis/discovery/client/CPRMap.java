/*
 * Shared constants for discovery settings: configuration key paths under a common dotted root,
 * short entry names, and default, minimum, maximum and step values for each discovery option. The
 * class has no state or methods. Every member is a static final constant, so the Java compiler
 * inlines these values into code that reads them.
 */
package com.hp.nis.discovery.client;

public class CPRMap {

    /**
     * Root of every discovery key below; the composed keys append a dot-led suffix, so changing
     * this value changes all of them together.
     */
    public static final String CPR_KEY = "Global.Discovery";

    public static final String POLLING_CRP_STRING = ".Pollings";
    public static final String PING_SWEEP_CRP_STRING = ".PingSweep";
    public static final String GATEWAY_CPR_STRING = ".DefaultGateway";

    /**
     * Built from the root and a suffix constant, giving "Global.Discovery.Pollings". The other
     * keys write their suffixes inline, so PING_CPR_KEY and GATEWAY_CPR_KEY equal the root plus
     * the suffix constants above only while both copies stay the same.
     */
    public static final String POLLING_CPR_KEY = CPR_KEY + POLLING_CRP_STRING;
    public static final String TOPO_CPR_KEY = CPR_KEY + ".TopoDisco";
    public static final String VLAN_CPR_KEY = CPR_KEY + ".VlanDisco";
    public static final String ARP_CPR_KEY = CPR_KEY + ".ArpDisco";
    public static final String PING_CPR_KEY = CPR_KEY + ".PingSweep";
    public static final String GATEWAY_CPR_KEY = CPR_KEY + ".DefaultGateway";

    /**
     * Proxy settings use a separate root; BASE_PROXY_CPR_KEY is the parent path of PROXY_CPR_KEY,
     * written out rather than composed.
     */
    public static final String PROXY_CPR_KEY = "Global.Services.HTTPProxy";
    public static final String BASE_PROXY_CPR_KEY = "Global.Services";

    /**
     * Short entry names without any dotted prefix, unlike the composed keys above.
     */
    public static final String PORT_KEY = "Port";
    public static final String PROXY_KEY = "Proxy";
    public static final String USE_PROXY_KEY = "UseProxy";
    public static final String AUTO_RUN_KEY = "Run";
    public static final String AUTO_TRAP_KEY = "AutoTrap";
    /**
     * Holds the same string as AUTO_RUN_KEY, so both names refer to one entry when used under the
     * same path.
     */
    public static final String GLOBAL_STATUS_KEY = "Run";
    public static final String ENABLE_AUTO_TRAP_GUI = "AutoTrapGui";
    public static final String ENABLE_COMMNAME_GUI = "EnableSettingCommNames";
    public static final String WARN_DELETE_EXCLUDE = "WarnDeleteExclude";

    /**
     * *****************************************************************************
     *
     * Constant values for topo discovery options.
     *
     * *****************************************************************************
     */
    public static final int DEFAULT_TOPO_INTERVAL = 15;
    /**
     * Each option below follows one pattern: a default plus a minimum, maximum and step, with the
     * default inside the range; here 15 lies within 0 to 1440, moving by 1.
     */
    public static final int MIN_TOPO_DISCO_VALUE = 0;
    public static final int MAX_TOPO_DISCO_VALUE = 1440;
    public static final int STEP_TOPO_DISCO_VALUE = 1;

    /**
     * *****************************************************************************
     *
     * Constant values for Arp discovery options.
     *
     * *****************************************************************************
     */
    public static final int DEFAULT_ARP_INTERVAL = 30;
    /**
     * Same bounds as topology, 0 to 1440, but with a larger default of 30.
     */
    public static final int MIN_ARP_DISCO_VALUE = 0;
    public static final int MAX_ARP_DISCO_VALUE = 1440;
    public static final int STEP_ARP_DISCO_VALUE = 1;

    /**
     * *****************************************************************************
     *
     * Constant values for Vlan discovery options.
     *
     * *****************************************************************************
     */
    public static final int DEFAULT_VLAN_INTERVAL = 30;
    public static final int MIN_VLAN_DISCO_VALUE = 0;
    public static final int MAX_VLAN_DISCO_VALUE = 1440;
    public static final int STEP_VLAN_DISCO_VALUE = 1;

    /**
     * *****************************************************************************
     *
     * Constant values for Ping Sweep discovery options.
     *
     * *****************************************************************************
     */
    public static final int DEFAULT_PING_SWEEP_INTERVAL = 24;
    /**
     * Narrower than the other intervals: 0 to 168, with a default of 24.
     */
    public static final int MIN_PING_SWEEP_VALUE_INTERVAL = 0;
    public static final int MAX_PING_SWEEP_VALUE_INTERVAL = 168;
    public static final int STEP_PING_SWEEP_VALUE_INTERVAL = 1;

    /**
     * Retry and timeout ranges start at 1, not 0 like the interval ranges, so zero falls outside
     * them.
     */
    public static final int DEFAULT_PING_SWEEP_RETRIES = 2;
    public static final int MIN_PING_SWEEP_VALUE_RETRIES = 1;
    public static final int MAX_PING_SWEEP_VALUE_RETRIES = 5;
    public static final int STEP_PING_SWEEP_VALUE_RETRIES = 1;

    public static final int DEFAULT_PING_SWEEP_TIMEOUT = 1;
    public static final int MIN_PING_SWEEP_VALUE_TIMEOUT = 1;
    public static final int MAX_PING_SWEEP_VALUE_TIMEOUT = 5;
    public static final int STEP_PING_SWEEP_VALUE_TIMEOUT = 1;

    /**
     * *****************************************************************************
     *
     * Constant values for Generic Polling discovery options.
     *
     * *****************************************************************************
     */
    public static final int DEFAULT_POLLING_INTERVAL = 30;
    /**
     * These interval bounds match the topology, ARP and VLAN ones.
     */
    public static final int MIN_POLLING_VALUE_INTERVAL = 0;
    public static final int MAX_POLLING_VALUE_INTERVAL = 1440;
    public static final int STEP_POLLING_VALUE_INTERVAL = 1;

    /**
     * Default timeout is 2 here, against 1 for ping sweep; both lie within 1 to 5.
     */
    public static final int DEFAULT_POLLING_TIMEOUT = 2;
    public static final int MIN_POLLING_VALUE_TIMEOUT = 1;
    public static final int MAX_POLLING_VALUE_TIMEOUT = 5;
    public static final int STEP_POLLING_VALUE_TIMEOUT = 1;

    public static final int DEFAULT_POLLING_RETRIES = 2;
    public static final int MIN_POLLING_VALUE_RETRIES = 1;
    public static final int MAX_POLLING_VALUE_RETRIES = 5;
    public static final int STEP_POLLING_VALUE_RETRIES = 1;

    /**
     * Although it is grouped with polling, this range is named for ping sweep: 1 to 12 with a
     * default of 1.
     */
    public static final int DEFAULT_PING_SWEEP_STARTAT = 1;
    public static final int MIN_PING_SWEEP_VALUE_STARTAT = 1;
    public static final int MAX_PING_SWEEP_VALUE_STARTAT = 12;
    public static final int STEP_PING_SWEEP_VALUE_STARTAT = 1;

    /**
     * Integer interface-type codes, separate from the option ranges above.
     */
    public static final int ETHPORT_IFTYPE = 6;

    public static final int GIGA_IFTYPE = 117;
    /**
     * GIGA_LX and GIGA_T follow GIGA_IFTYPE as consecutive values.
     */
    public static final int GIGA_LX = 118;
    public static final int GIGA_T = 119;

    public static final int MESH_IFTYPE = 54;

    public static final int TRUNK_IFTYPE = 54;
    public static final int DYNTRUNK_IFTYPE = 161;

    public static final int VLAN_IFTYPE = 53;
}
