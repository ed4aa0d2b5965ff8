package com.hp.nis.cfgmgr.templates;

import com.hp.nis.cfgmgr.deploy.DeployProgressIF;
import com.hp.nis.model.InterconnectDevice;

/**
 * CmDeployHandlerIF provides an interface that a class will need to implement
 * in order to get messaging and send commands to a device.
 *
 */
public interface CmDeployHandlerIF
{
		/**
		 * Send this text to target device
		 *
		 * @param ndptc  Reference to the DeployProgressIF object that is
		 *     	controling this deploy operation
		 *
		 * @param idev  Device in the topology to send command to
		 *
		 * @param replyStr	String to send to console/telnet session
		 *
		 * @param promptStr  String to wait for before sending recSep
		 *
		 * @param timeout	Timeout value we will spend waiting for replyStr if
		 *                   promptStr is specified.
		 */
		public void sendConfig(DeployProgressIF ndptc, InterconnectDevice idev,
											String replyStr, String promptStr, long timeout);

		/**
		 * Called with a status string once the deploy operation has finished sending.
		 */
		public void deployComplete(String st);

		public void finished();

		/**
		 * Log messages from talking with target device
		 */
		public void processInfoMsg(String msg);
		/**
		 * Reports a message tagged with an ID, separate from the plain informational log stream.
		 */
		public void processImportantMsg(int msgID, String msg);


}
