package com.hp.nis.accessmgr.common;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.discovery.common.DeviceInfo;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.hp.nis.tornado.txport.InvalidAddressException;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.MsgXportNotConnectedException;
import com.hp.nis.tornado.txport.TornadoXportException;

/**
 This class is used to do the PCM- Agent communication. Contains helper methods
 to extract and send payloads and communicate with agents.
 */
public class Transporter {

    /**
     * The payload ID for the payload present in the secondary disco object of
     * the disco info object.
     */
    public static String ACCESSMGR_PAYLOAD_ID = "AccessMgr";

    /**
     * The payload ID for the VT payload present in the secondary disco object of
     * the disco info object.
     */
    public static String VT_PAYLOAD_ID = "VT";

    /**
     * The timeout value to be used to wait for the response message.
     */
    public static long POSTWAIT_MSG_TIMEOUT = 5 * 60 * 1000;

    /**
     * Creates a msg from the objects and sends it using the postAndWait()
     * method on the dispatcher. The message is destined towards the agent. If
     * there is any exceptions, they are logged in the specified tracer object.
     * @param dev The DeviceInfo object that is passed in the payload
     * @param agentID The address of the agent to which the request is sent.
     * @param dispatcher The PCM side dispatcher that is used
     * @param messageType The message type to be set in the msg object.
     * @param tracer The tracer to   which the exceptions are logged
     * @return The msg received as a response, if any.
     */
    public static Msg postAndWait(DeviceInfo dev, long agentID,
            DispatcherIF dispatcher, long messageType, Tracer tracer) {

        // The receiver is expected to unwrap a one-element Object array; extractPayload reads
        // index 0 of the same shape.
        Object payloadObj[] = new Object[1];
        payloadObj[0] = dev;

        // Constructng the msg to be sent
        Msg msg = new Msg(new DAddr(0), new DAddr(agentID), AccessMgrAgentMessages.CATEGORY,
                messageType, payloadObj);

        // The msg object to store the response if any
        Msg responseMsg = null;
        try {
            try {
                // Blocks for up to POSTWAIT_MSG_TIMEOUT, 5 * 60 * 1000 = 300000 ms, i.e. five
                // minutes.
                responseMsg = dispatcher.postAndWait(msg,
                        POSTWAIT_MSG_TIMEOUT);
            } catch (MsgXportNotConnectedException nceX) {
                // With no tracer the failure goes to standard error instead.
                if (tracer != null) {
                    tracer.stackTrace(0,
                            "Error: Agent and PCM server are not connected",nceX);
                } else {
                    nceX.printStackTrace();
                }
            } catch (InvalidAddressException invalidAddrEx) {
                if (tracer != null) {
                    tracer.stackTrace(0, "Error: Agent address is invalid!",
                            invalidAddrEx);
                } else {
                    invalidAddrEx.printStackTrace();
                }
            } catch (TornadoXportException toxe) {
                if (tracer != null) {
                    tracer.stackTrace(0, 
                            "Error during communication between PCM Server and Agent",toxe);
                } else {
                    toxe.printStackTrace();
                }
            }
        } catch (Throwable e) {
            // any other failure leaves the response as it is
    	}

        // Null on every failure path, so callers must check before using the response.
        return responseMsg;
    }

    /**
     * postPayload- method used to post the payload to the designated Tornado
     * client .
     * @param dev The deviceinfo use to post in the msg.
     * @param dispatcher The PCM side dispatcher that is used
     * @param messageType The message type to be set in the msg object.
     */

    public static void postPayload(DeviceInfo dev, DispatcherIF dispatcher,
            long messageType) {
        Object payloadObj[] = new Object[1];
        payloadObj[0] = dev;

        // Construct the msg to be sent
        Msg msg = new Msg(new DAddr(0), new DAddr(1), AccessMgrAgentMessages.CATEGORY,
                messageType, payloadObj);
        
        try {
            // Does not wait for a reply; a transport failure is only printed, not reported to the
            // caller.
            dispatcher.postMsg(msg);
        } catch (TornadoXportException toxe) {
            System.out.println("Error during posting of mesg");
            toxe.printStackTrace();
        }
    }
    
    /**
     * postPayload- method used to post the payload to the designated Tornado
     * client .
     * @param sap The security agent payload to post in the msg.
     * @param dispatcher The PCM side dispatcher that is used
     * @param messageType The message type to be set in the msg object.
     */

    public static void postPayload(SecurityAgentPayLoad sap, DispatcherIF dispatcher,
            long messageType) {
        Object payloadObj[] = new Object[1];
        payloadObj[0] = sap;

        // Construct the msg to be sent
        Msg msg = new Msg(new DAddr(0), new DAddr(1), "accessmgr",
                messageType, payloadObj);
        
        try {
            dispatcher.postMsg(msg);
        } catch (TornadoXportException toxe) {
            System.out.println("Error during posting of mesg");
            toxe.printStackTrace();
        }
    }

    /**
     * This method contains the common code of
     * extracting and casting payloads.
     * @param m The Msg received.
     * @return The extracted payload.
     */
    public static DeviceInfo extractPayload(Msg m) {
        // Assumes the payload is an Object array with a DeviceInfo at index 0, as the post methods
        // build it; anything else throws.
        Object payload[] = (Object[]) m.getPayload();
        return (DeviceInfo) payload[0];
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private Transporter() {
        // prevents instantiation
    }

}
