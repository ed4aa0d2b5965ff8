package com.hp.nis.accessmgr.common;

/**
 * Class in which the Event Category and Payload contants are defined for the Events passed from Access Manager Impactor
 * to Access Manager Plugin. <br>
 * Note that the {@link com.hp.jcore.common.event.OpcEvent.id} field is composed of bits
 * 
 * <pre>
 *                  12  11-8 7-0                         
 *                  &lt;...|Cat|Type|MsgId&gt;
 * </pre>
 * 
 */
public class EventMap {

    /**
     * Event Category
     */
    public static final String CAT = "AccessMgrComp";

    /**
     * Event type for Progress events (i.e. discovery/deployment results)
     */
    public static final long PROGRESS = 0x00000001;

    /**
     * Event type for Halt command
     */
    public static final long HALT = 0x00000002;

    /**
     * Event type disable halt command
     */
    public static final long DISABLE_HALT = 0x00000003;


    /**
     * Event type to handle manual Discovery ie from Framework
     */
    public static final long MANUAL_DISCOVERY = 0x00000004;


}
