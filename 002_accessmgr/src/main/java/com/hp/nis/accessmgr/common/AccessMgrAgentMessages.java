package com.hp.nis.accessmgr.common;

/**
 * Defines Event Categories/Type to be shared between an Impactor and an Agent. The Id Field in an event is of form: long
 * 
 * [ 4 bit unused | Categories | Types | MessageID], where Categories, MessageId, Types - 1 byte each.
 * 
 */
public class AccessMgrAgentMessages {

    /**
     * Event Category
     */
    public static final String CATEGORY = "accessmgr";

    /**
     * message id -- payload: comma separated strings << operation >> + [Constants.DELIMITER] + << ip range >> +
     * [Constants.DELIMITER] + << ip range tokens >> if operation is SCANRANGE operation, "delete" or "add" if operation
     * is ADDPROTOCOL, protocol if operation is DELETEPROTOCOL, protocol ip range, comma separated ip ranges, for
     * example: 203.0.113.34-254, 203.0.113.120-130 ; 203.0.113.111-220 ip range tokens: comma separated strings
     * representing ip range tokens and schedule. Defiere protocol format version v-1 below: start of the per-protocol
     * section (per current protocol order) per-protocol data: comma separated strings: the order as follows:
     * seedaddress, port, readcommunity, writecommunity, timeout, retrycount, sequence of level 1 (L1) unit:
     * driver-file-name, user-name, password, enable-password, command-list-file-name, the number of level 2 (L2) units
     * associated with current L1 unit level 2 unit data: per-violation-salvo-protection, penalty, per-protocol-salvo
     * protection start of next protocol section version of added protocol format (non-positive integer): positive
     * integers for high version numbers. Version number is determined by the following priorities: a. version number
     * data explicitly defined in the format subject to the constraints in b. b. -1 for protocols services, which have
     * explicit version number data subject to the constraints in c. c. -2 for individual i-pass protocol services, d.
     * empty string or 0 version number: -2
     */
    public static final long ACCESSMGR_INIT = 0x00000001L;

    /**
     * message id -- payload: comma separated strings <<protocol>> Format for <<protocol>> within accessmgr payloads:
     * protocol := <<protocol-service>> | <<protocol-com>> where
     * 
     * protocol-service := non-empty-string + [ Constants.TOKEN_DELIMITER] + version_number that is
     * [[protocol-service:string], [version:number]], where string is either service name (for example, telnet-ipscan) or
     * node id (for example, HG-ID-Node1). Version is non-negative integer (see comment to protocol version number
     * above)
     * 
     * protocol-com := [\"id\", node-id, \"version\", non-negative-integer-or-empty-string]
     * 
     * payload format: v-s - per Protocol Version
     * 
     * ipScan: start of the per-protocol section (per current protocol order) <<protocol>> per-protocol data: comma
     * separated strings, which are data specific to each protocol. See comment in accessmgr message id ACCESSMGR_INIT
     * section start of next protocol section
     * 
     * putEvent: protocol for each protocol: host, status, level1error, level2error sentinel = over
     * 
     * end of section
     */
    public static final long ACCESSMGR_DISCOVERY_PAYLOAD = 0x00000002L;

    /**
     * Vt event Id for discovery payload message, mostly will same as ACCESSMGR_DISCOVERY_PAYLOAD
     */
    public static final long VT_DISCOVERY_PAYLOAD = 0x00000003L;

    /**
     * message id--- payload is host,readcommunit,writecommunity
     */
    public static final long CLIENT_DISCOVERY_REQUEST = 0x00000004L;

    /**
     * message id--- reply for CLIENT_DISCOVERY_REQUEST
     */
    public static final long CLIENT_DISCOVERY_RESPONSE = 0x000000005L;

    /**
     * if no response from the sbia agent processingin this time out then agent sends the status.
     */
    public static long RESPONSE_TIMEOUT = 3L * 1000L;

    /**
     * these are constants for the sbia agent client , time outs for the each request.
     */
    public static long SCAN_TIMEOUT = 6L * 1000L;
    /**
     * 600 * 1000 ms gives 10 minutes. The CLI timeout is 12 s.
     */
    public static long DEPLOY_TIMEOUT = 600L * 1000L;
    public static long CLI_TIMEOUT = 12L * 1000L;

    /**
     * OK Status from agent
     */
    public static final int ERR_OK = 0;
    /**
     * Agent status codes: 0 means success and 300 means an exception occurred.
     */
    public static final int ERR_EXCEPTION = 300;

}
