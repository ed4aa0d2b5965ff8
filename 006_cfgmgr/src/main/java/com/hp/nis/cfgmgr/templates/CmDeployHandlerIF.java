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
		 * @param progif  Reference to the DeployProgressIF object that is
		 *     	controling this deploy operation
		 *
		 * @param dev  Device in the topology to send command to
		 *
		 * @param cfg	Configuration text to send to the device
		 *
		 * @param comment  Comment recorded with the deploy
		 *
		 * @param nScpTftpType	SCP or TFTP transfer type
		 */
		public void sendConfig(DeployProgressIF progif, InterconnectDevice dev,
											String cfg, String comment, long nScpTftpType);

		/**
		 * Called with a status string once the deploy operation has finished sending.
		 */
		public void deployComplete(String result);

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
