package com.hp.nis.backuprestore.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface BackupRestoreServerInt extends Remote
{
	// verify call is a local call
	public boolean checkLocal(String IP) throws RemoteException;
	
	/**
	 * Location and file name saved from the last successful backup reported through the result
	 * file.
	 */
	public String getPath() throws RemoteException;
	public String getBackupFileName() throws RemoteException;
	
	// This method is used to perform backup operation
	public void performBackup(String path, String versionNo, String auVersion, String verNoMM, String auVerMM,
											String verNoNI, String auVerNI,  String verNoIDM, String auVerIDM) throws RemoteException;
	
	//This method is used to perform restore operation
	public void performRestore(String path) throws RemoteException;
	
	//This method returns the autoUpdate version of PCM
	public String getAutoUpdateVersion(String version) throws RemoteException; 

	public String getAutoUpdateVersionMM(String version) throws RemoteException; 
	
	public String getAutoUpdateVersionIDM(String version) throws RemoteException; 

	public String getAutoUpdateVersionNI(String version) throws RemoteException; 
	
	/**
	 * True only when a file can be created in the given location.
	 */
	public boolean validatePath(String path) throws RemoteException; 
	
	/**
	 * Returns null when the backup file's versions match the given ones, otherwise a message for
	 * the user.
	 */
	public String checkFile(String path, String pcmVersion, String mmVersion, String niVersion, String idmVersion) throws RemoteException; 
}
