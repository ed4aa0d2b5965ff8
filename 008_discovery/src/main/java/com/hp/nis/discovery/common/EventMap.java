/*
 * Shared string names and long event codes for discovery. The request and response codes from 1L
 * up to 1073741824L are each a distinct power of two, so they can be combined with bitwise OR and
 * tested with AND. The later groups reuse small values or are sums of those bits, so they are not
 * independent flags.
 */
package com.hp.nis.discovery.common;

public class EventMap
{
	public static final String CAT = "Discovery";
	public static final String CATEGORY = "Discovery";
	public static final String CAT2 = "Discovery2";
	public static final String CAT3 = "Discovery3";

	public static final String TOPO_POLICY_NAME = "TopologyDisco";
	public static final String ARP_POLICY_NAME = "ArpDisco";
	public static final String LINKLAYER_POLICY_NAME = "LinkLayerDisco";
	public static final String VLAN_POLICY_NAME = "VlanDisco";
	public static final String PING_SWEEP_POLICY_NAME = "PingSweepDisco";
	public static final String DISCOVERY_DB_KEY = "Discovery_DB";
	public static final String STATUS_KEY = "Status";

	// request - from DM
	static final public long Rediscover = 1L;
	static final public long Reclassify = 2L;
	static final public long ManualDiscovery = 4L;
	static final public long DeleteDevice = 8L;
	static final public long ExcludeDevice = 16L;
	static final public long StartDiscovery = 32L;
	static final public long StopDiscovery = 64L;
	static final public long RestartDiscovery = 128L;
	static final public long DOMAIN_STATUS_INFO = 256L;
	static final public long DiscoStatusInfo = 512L;
	static final public long NnmDiscoStatusOn = 1024L;
	static final public long NnmSNMPSyncOn = 2048L;
	static final public long DOMAIN_STATUS_LOG = 4096L;

	static final public long StartAllDiscovery = 8192L;
	static final public long StopAllDiscovery = 16384L;

	// response - to DM
	static final public long DiscoDeviceDeleted = 32768L;
	static final public long DiscoDeleteCanceled = 65536L;
	static final public long ManualDiscoDeviceProgress = 131072L;
	static final public long ManualDiscoDeviceFinished = 262144L;
	static final public long ReDiscoDeviceProgress = 524288L;
	static final public long ReDiscoDeviceFinished = 1048576L;
	static final public long UpdateDiscoManagedSubnets = 2097152L;
	static final public long DeviceIpAddrChanged = 4194304L;
	static final public long ImportDevices = 8388608L;
	static final public long ImportDevicesProgress = 16777216L;
	static final public long ImportDevicesFinished = 33554432L;
	static final public long ImportDevicesCanceled = 67108864L;
	static final public long DeviceDiscoCompleted = 134217728L;

	static final public long DiscoStatusPollingOn = 268435456L;
	static final public long DiscoStatusCdpOn = 536870912L;
	static final public long DiscoStatusFdpOn = 1073741824L;
	static final public long DiscoStatusVlanOn = -2147483648L;

	/**
	 * These status levels, 1, 2 and 4, repeat the values of Rediscover, Reclassify and
	 * ManualDiscovery, so they form their own numbering and should only be compared within this
	 * group.
	 */
	static final public long DiscoMajorStatusEvent = 1L;
	static final public long DiscoWarningStatusEvent = 2L;
	static final public long DiscoInfoEvent = 4L;

	/**
	 * Also 1, the same value as Rediscover and DiscoMajorStatusEvent.
	 */
	static final public long DeviceDeleteProgress = 1L;

	/**
	 * 1073741840 is 1073741824 + 16, the bits of DiscoStatusFdpOn and ExcludeDevice together, so
	 * an AND test for either of those matches it.
	 */
	static final public long PingSweepSubnet = 1073741840L;

	/**
	 * 16400 is 16384 + 16, the bits of StopAllDiscovery and ExcludeDevice.
	 */
	static final public long DiscoGlobalChanged = 16400L;
	
	/**
	 * 16416 is 16384 + 32, the bits of StopAllDiscovery and StartDiscovery.
	 */
	static final public long DiscoDevAccessGlobalChanged = 16416L;

	/**
	 * 4194320 is 4194304 + 16, the bits of DeviceIpAddrChanged and ExcludeDevice.
	 */
	static final public long DiscoAgentDeviceDiscoCompleted = 4194320L;

}
