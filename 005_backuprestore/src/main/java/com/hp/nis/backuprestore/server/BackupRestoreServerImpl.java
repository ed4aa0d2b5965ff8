package com.hp.nis.backuprestore.server;

import com.hp.clay.StorableAttribute;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.backuprestore.common.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BackupRestoreServerImpl extends UnicastRemoteObject implements
		BackupRestoreServerInt {
		
	/**
	 * Needs BackupRestoreServerComponent's manager to be ready, because the framework and the
	 * component settings both come from it here.
	 */
	public BackupRestoreServerImpl() throws RemoteException {
		File current = new File(RESULT_FILE);
		String path=null, fileName = null;
		
		ComponentMgr compMgr = BackupRestoreServerComponent.getMgr();
		s_server = (ServerFramework) compMgr.getFramework();
		// A Result file in the working directory is consumed once: it is deleted below, so its
		// event is posted only on this start.
		if(current.exists()) {
			try {
				PropertyDB result = new PropertyDB(current);
				LocalEventServer eventServer = BackupRestoreServerComponent.getEventServer();
				// Any operation value other than Backup is reported as a restore.
				if(result.getString(null, OPERATION).equals(BACKUP)) {
					// The event text joins the operation and the stored result, for example
					// "Backup Successful".
					eventServer.postEvent(new SEvent(EVENT_NAME, BACKUP_EVENT,
									BACKUP + " " + result.getString(null, RESULT)));
					// Only a successful backup changes the stored path and file name, and
					// store(true) persists them so later starts read them back.
					if(result.getString(null, RESULT).equals(SUCCESSFUL)) {
						path = result.getString(null, PATH);
						fileName = result.getString(null, FILE);
						compMgr.getComponentInfo(BACKUP_TEST_SERVER_COMP)
							.setString(null, KEY_BACKUP_PATH, path);
						compMgr.getComponentInfo(BACKUP_TEST_SERVER_COMP)
							.setString(null, KEY_BACKUP_FILE, fileName);
						compMgr.getComponentInfo(BACKUP_TEST_SERVER_COMP)
							.store(true);
					}
				}else {
					eventServer.postEvent(new SEvent(EVENT_NAME, RESTORE_EVENT,
									RESTORE + " " + result.getString(null, RESULT)));
				}
				// The delete sits inside the try, so a read failure leaves the file in place for
				// the next start.
				current.delete();
			} catch (IOException ioe) {
				BackupRestoreServerComponent.stackTrace(5,ERROR_RESULT_FILE_READ, ioe);
			}
		}	
		// These are read after the result file is handled, so they include a backup just recorded;
		// they are static, so each new instance overwrites them.
		s_path = compMgr.getComponentInfo(BACKUP_TEST_SERVER_COMP).getString(null, KEY_BACKUP_PATH);
		s_backupFileName = compMgr.getComponentInfo(BACKUP_TEST_SERVER_COMP).getString(null, KEY_BACKUP_FILE);
	}
	
	/**
	 * Decides locality through the framework's isLocalCaller and only traces the input and the
	 * answer.
	 */
	public boolean checkLocal(String ip) throws RemoteException {
		BackupRestoreServerComponent.trace(8, "Passed IP::"+ip);
		boolean isLocal = s_server.isLocalCaller(ip);
		BackupRestoreServerComponent.trace(8, "Local::" + isLocal);
		return isLocal;
	}
	
	public String getPath() throws RemoteException {
		return s_path;
	}
	
	public String getBackupFileName() throws RemoteException {
		return s_backupFileName;
	}
	
	public void performBackup(String path, String versionNo, String auVersion, String versionNoMM, String auVersionMM,
							  String versionNoNI, String auVersionNI, String versionNoIDM, String auVersionIDM) throws RemoteException {
			//Replacing all occurrences of \ to \\
			String newPath = ipToHost(path);
			// The regex "\\\\" matches one backslash and the replacement writes two, so
			// \\host\share becomes \\\\host\\share.
			String tempPath = newPath.replaceAll("\\\\", "\\\\\\\\");
			// Double quotes are escaped and the whole path is wrapped in quotes so it reaches the
			// helper as a single argument.
			m_backupPath = new String("\"" + tempPath.replace("\"", "\\\"") +"\""); 		
			BackupRestoreServerComponent.trace(8, "Path: " + m_backupPath);
			// String.valueOf turns a null version into the text "null", so quoteArgument never
			// receives null.
			m_versionNo = quoteArgument(String.valueOf(versionNo));
			BackupRestoreServerComponent.trace(8, "Version No.: " + m_versionNo);
			m_auVersion = quoteArgument(String.valueOf(auVersion));
			BackupRestoreServerComponent.trace(8, "AutoUpdate Version: " + m_auVersion);

			m_versionNoMM = quoteArgument(String.valueOf(versionNoMM));
			BackupRestoreServerComponent.trace(8, "MM Version No.: " + m_versionNoMM);
			m_auVersionMM = quoteArgument(String.valueOf(auVersionMM));
			BackupRestoreServerComponent.trace(8, "MM AutoUpdate Version: " + m_auVersionMM);

			m_versionNoNI = quoteArgument(String.valueOf(versionNoNI));
			BackupRestoreServerComponent.trace(8, "NI Version No.: " + m_versionNoNI);
			m_auVersionNI = quoteArgument(String.valueOf(auVersionNI));
			BackupRestoreServerComponent.trace(8, "NI AutoUpdate Version: " + m_auVersionNI);
            
			m_versionNoIDM = quoteArgument(String.valueOf(versionNoIDM));
			BackupRestoreServerComponent.trace(8, "IDM Version No.: " + m_versionNoIDM);
			m_auVersionIDM = quoteArgument(String.valueOf(auVersionIDM));
			BackupRestoreServerComponent.trace(8, "IDM AutoUpdate Version: " + m_auVersionIDM);

			// The NNM flag is quoted as it is, without the escaping that quoteArgument applies.
			m_nnmVersion = new String("\"" +	BackupRestoreServerComponent.isNNMVersion() + "\"");
			BackupRestoreServerComponent.trace(8, "NNM Version: " + m_nnmVersion);
			
			BackupRestoreServerComponent.trace(8, "Implementation for perform backup");

		try {
			Runtime rt = Runtime.getRuntime();
			// Argument order is the path, then the version and AU pairs for PCM, MM, NI and IDM,
			// then the NNM flag.
			String[] cmd = { buildCommand(), "-cp", "\";" + LIB + BACKUP_JAR + ";" + LIB + JCORE_JAR + ";" +LIB + NISUTIL_JAR
						+"\"", "com.hp.nis.backuprestore.server.BackupHelper",
						m_backupPath, m_versionNo, m_auVersion,
						m_versionNoMM, m_auVersionMM,
						m_versionNoNI, m_auVersionNI,
						m_versionNoIDM, m_auVersionIDM, m_nnmVersion };
			// The returned Process is not kept or waited on, so this method returns before the
			// backup ends and the catch sees only launch failures.
			rt.exec(cmd);
			
		}catch (Exception e) {
			BackupRestoreServerComponent.stackTrace(5,"------------Error in BackupHelper--------------",e);
		}
			
	}
	
	public void performRestore(String path) throws RemoteException {
		
		// The lock ID comes from the first NetworkDomain returned; with none, the method traces
		// and returns without starting a restore.
		Vector v1 = StorableObject.loadAll("com.hp.nis.model.NetworkDomain");
		StorableObject domain = null;
		int lockID = -1;

		if (v1.size() > 0) {
			domain = (StorableObject) v1.elementAt(0);
			StorableAttribute sa = domain.getAttribute(LEATTR_LOCKID);
			lockID = sa.toInteger();
		}else {
			BackupRestoreServerComponent.trace(5, "------------NetworkDomain object not in repository!--------------");
			return;
		}
				
		BackupRestoreServerComponent.trace(8, "Lock ID: " +lockID);
		
		// For lock ID 42 the text is UPDATE storableattributes SET value='42'WHERE
		// name="le.LockID"; and it is written to the query file.
		String updateQuery = "UPDATE storableattributes SET value='" + lockID + "'WHERE name=\"le.LockID\";";
		
		try {
			// The query file is relative to the working directory and overwritten on each call; a
			// write failure is only logged and the restore still launches.
			FileOutputStream fosQuery = new FileOutputStream(new File(QUERY_FILE));
			fosQuery.write(updateQuery.getBytes());
			fosQuery.flush();
			fosQuery.close();
		}catch (Exception e) {
			BackupRestoreServerComponent.stackTrace(5,"------Error in writing to update query------", e);
		}
			// The restore path gets the same backslash doubling and quote wrapping as the backup
			// path.
			String newPath = ipToHost(path);
			String tempPath = newPath.replaceAll("\\\\", "\\\\\\\\");
			m_restorePath = new String("\"" + tempPath.replace("\"", "\\\"") +"\""); 		
			BackupRestoreServerComponent.trace(8, "Path: " + m_restorePath);
			m_nnmVersion = new String("\"" +	BackupRestoreServerComponent.isNNMVersion() + "\"");
			BackupRestoreServerComponent.trace(8, "NNM Version: " + m_nnmVersion);
			BackupRestoreServerComponent.trace(8, "Implementation for perform restore");
		
		try {
			Runtime rt = Runtime.getRuntime();
			String[] cmd = { buildCommand(), "-cp", "\"" + LIB + BACKUP_JAR + ";" + LIB + JCORE_JAR + ";" +LIB + NISUTIL_JAR
					+"\"", "com.hp.nis.backuprestore.server.RestoreHelper",
					m_restorePath, m_nnmVersion };
			// Like the backup launch, this starts RestoreHelper and returns at once.
			rt.exec(cmd);
		}catch (Exception e) {
			BackupRestoreServerComponent.stackTrace(5,"------------Error in RestoreHelper--------------", e);
		}		
	}

	/**
	 * Quotes one argument the way Windows command-line parsing reads it: backslashes before a
	 * quote are doubled and one more escapes the quote, and trailing backslashes are doubled.
	 * Example: a\"b becomes "a\\\"b" and ab\ becomes "ab\\".
	 */
	private static String quoteArgument(String value) {
		StringBuilder sb = new StringBuilder("\"");
		int backslashes = 0;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				// Backslashes are counted and not escaped yet, because they need escaping only
				// when a quote or the end of the string follows them.
				backslashes++;
			} else {
				if (c == '"') {
					// Running to j <= backslashes adds backslashes plus one: enough to double the
					// run and escape the quote itself.
					for (int j = 0; j <= backslashes; j++) {
						sb.append('\\');
					}
				}
				backslashes = 0;
			}
			sb.append(c);
		}
		// Trailing backslashes are doubled so the closing quote added next is not read as escaped.
		for (int j = 0; j < backslashes; j++) {
			sb.append('\\');
		}
		return sb.append('"').toString();
	}

	/**
	 * The paths are relative to the working directory: the bundled java under ../hp_pcm_jre/bin is
	 * used if that directory exists, otherwise plain "java" is resolved from the PATH.
	 */
	private String buildCommand() {
		String cmd= null;
		
		File jre = new File("./../hp_pcm_jre/bin");
		
		if (jre.exists()) {
			BackupRestoreServerComponent.trace(8,"Using PCM JRE..");
			cmd = "./../hp_pcm_jre/bin/java";
		} else {
			cmd = "java";
		}
		return cmd;	
	}
	
	/**
	 * Builds the key "PCM_" plus the version with each dot turned into an underscore, so 7.1 gives
	 * PCM_7_1. It returns the name of the first child database found under that key, No AutoUpdate
	 * when the key or a child is missing, and null on any exception.
	 */
	public String getAutoUpdateVersion(String version) throws RemoteException {
		String prefix = "PCM_";
		String modifiedVersion = new String(prefix+version.replace(".","_"));
		String auVersion = NO_AUTO_UPDATE;
		
		try{
			PropertyDB updateHistoryDB = new PropertyDB(new File(AUTO_UPDATE_FILE));
			PropertyDB subkey = updateHistoryDB.getSubkeyDB(modifiedVersion);
			if(subkey != null ) {
				// Which child counts as first depends on the order that PropertyDB's getSubkeys
				// returns.
				for(Iterator iter = subkey.getSubkeys(null).iterator(); iter.hasNext();) {
					String s = (String) iter.next();
					s = s.trim();
					PropertyDB pdb = null;
					pdb = subkey.getSubkeyDB(s);
					if(pdb != null) {
						auVersion = pdb.getDBName();
						return auVersion;
					}
				}
				return auVersion;
			}else {
				return auVersion;
			}
		}catch (Exception dbe) {
			BackupRestoreServerComponent.trace(5, "-----Error in getting AU Version-----"+dbe);
			// Null marks a read failure apart from No AutoUpdate; checkFile then sees a mismatch,
			// since no manifest value equals null.
			return null;
		}
	}
	
	/**
	 * Same lookup as getAutoUpdateVersion but under the "MM_" prefix, for example MM_2_0 for 2.0.
	 */
	public String getAutoUpdateVersionMM(String mmVersion) throws RemoteException {
		String prefix = "MM_";
		String modifiedVersion = new String(prefix+mmVersion.replace(".","_"));
		String auVersion = NO_AUTO_UPDATE;
		
		try{
			PropertyDB updateHistoryDB = new PropertyDB(new File(AUTO_UPDATE_FILE));
			PropertyDB subkey = updateHistoryDB.getSubkeyDB(modifiedVersion);
			if(subkey != null ) {
				for(Iterator iter = subkey.getSubkeys(null).iterator(); iter.hasNext();) {
					String s = (String) iter.next();
					s = s.trim();
					PropertyDB pdb = null;
					pdb = subkey.getSubkeyDB(s);
					if(pdb != null) {
						auVersion = pdb.getDBName();
						return auVersion;
					}
				}
				return auVersion;
			}else {
				return auVersion;
			}
		}catch (Exception dbe) {
			BackupRestoreServerComponent.trace(5, "-----Error in getting AU Version-----"+dbe);
			return null;
		}
	}
	
	/**
	 * Same lookup as getAutoUpdateVersion but under the "NI_" prefix.
	 */
	public String getAutoUpdateVersionNI(String niVersion) throws RemoteException {
		String prefix = "NI_";
		String modifiedVersion = new String(prefix+niVersion.replace(".","_"));
		String auVersion = NO_AUTO_UPDATE;
		
		try{
			PropertyDB updateHistoryDB = new PropertyDB(new File(AUTO_UPDATE_FILE));
			PropertyDB subkey = updateHistoryDB.getSubkeyDB(modifiedVersion);
			if(subkey != null ) {
				for(Iterator iter = subkey.getSubkeys(null).iterator(); iter.hasNext();) {
					String s = (String) iter.next();
					s = s.trim();
					PropertyDB pdb = null;
					pdb = subkey.getSubkeyDB(s);
					if(pdb != null) {
						auVersion = pdb.getDBName();
						return auVersion;
					}
				}
				return auVersion;
			}else {
				return auVersion;
			}
		}catch (Exception dbe) {
			BackupRestoreServerComponent.trace(5, "-----Error in getting AU Version-----"+dbe);
			return null;
		}
	}
	
	/**
	 * Same lookup as getAutoUpdateVersion but under the "IDM_" prefix.
	 */
	public String getAutoUpdateVersionIDM(String idmVersion) throws RemoteException {
		String prefix = "IDM_";
		String modifiedVersion = new String(prefix+idmVersion.replace(".","_"));
		String auVersion = NO_AUTO_UPDATE;
		
		try{
			PropertyDB updateHistoryDB = new PropertyDB(new File(AUTO_UPDATE_FILE));
			PropertyDB subkey = updateHistoryDB.getSubkeyDB(modifiedVersion);
			if(subkey != null ) {
				for(Iterator iter = subkey.getSubkeys(null).iterator(); iter.hasNext();) {
					String s = (String) iter.next();
					s = s.trim();
					PropertyDB pdb = null;
					pdb = subkey.getSubkeyDB(s);
					if(pdb != null) {
						auVersion = pdb.getDBName();
						return auVersion;
					}
				}
				return auVersion;
			}else {
				return auVersion;
			}
		}catch (Exception dbe) {
			BackupRestoreServerComponent.trace(5, "-----Error in getting AU Version-----"+dbe);
			return null;
		}
	}
	
	public boolean validatePath(String path) throws RemoteException {
		
		String newPath = ipToHost(path);
		
		try {
			File f = new File(newPath);
			// Writability is tested by creating and then deleting a temp file in the directory; a
			// missing directory or a refused write throws and gives false.
			File tmpFile = File.createTempFile("BRC", "brc", f);
			tmpFile.delete();
			return true;
		}catch (Exception e) {
			BackupRestoreServerComponent.trace(5, "-----Error in writing in location-----"+e);
			return false;
		}
	}
	
	public String checkFile(String path, String pcmVersion, String mmVersion, String niVersion, String idmVersion) throws RemoteException {
		BackupRestoreServerComponent.trace(8, "PCM\t::"+pcmVersion);
		BackupRestoreServerComponent.trace(8, "MM\t\t::"+mmVersion);
		BackupRestoreServerComponent.trace(8, "NI\t\t::"+niVersion);
		BackupRestoreServerComponent.trace(8, "IDM\t::"+idmVersion);
		
		String newPath = ipToHost(path);			
		File manifestFile = new File(MANIFEST_FILE);
		
		ZipFile zipFile = null;
		try {
			// A path that is not a readable zip throws here and ends in the not-valid message.
			zipFile = new ZipFile(newPath);
			// The entry name contains a backslash, so the archive must store the manifest under
			// exactly that name.
			ZipEntry entry = zipFile.getEntry(BACKUPFILES_MANIFEST);
			// Preset so that a zip without the manifest entry falls through to return this
			// message.
			errorMsg = new String(ERROR_NOT_VALID_BACKUP_FILE);
			
			if (entry != null) {
				// The entry is copied to Manifest.prp in the working directory so PropertyDB can
				// read it as a file; every path below deletes it again.
				Util.copy( zipFile.getInputStream(entry), new BufferedOutputStream(new FileOutputStream(MANIFEST_FILE)) );
				
				PropertyDB manifest = new PropertyDB(manifestFile); 
				// initialize with "No AutoUpdate" by default
				m_auVersionNo = NO_AUTO_UPDATE;
				m_auVersionNoMM = NO_AUTO_UPDATE;
				m_auVersionNoIDM = NO_AUTO_UPDATE;
				m_auVersionNoNI = NO_AUTO_UPDATE;
				
				// 	Check for PCM AU
				if(!pcmVersion.equals(NA)) {
					m_auVersionNo = getAutoUpdateVersion(pcmVersion);
				}
				
				// 	Check for MM AU
				if(!mmVersion.equals(NA)) {
					m_auVersionNoMM = getAutoUpdateVersionMM(mmVersion);
				}

				//	Check for NI AU
				if(!niVersion.equals(NA)) {
					m_auVersionNoNI = getAutoUpdateVersionNI(niVersion);
				}

				//	Check for IDM AU
				if(!idmVersion.equals(NA)) {
					m_auVersionNoIDM = getAutoUpdateVersionIDM(idmVersion);
				}

				BackupRestoreServerComponent.trace(8, "PCM AU\t::"+m_auVersionNo);
				BackupRestoreServerComponent.trace(8, "MM AU\t::"+m_auVersionNoMM);
				BackupRestoreServerComponent.trace(8, "NI AU\t::"+m_auVersionNoNI);
				BackupRestoreServerComponent.trace(8, "IDM AU\t::"+m_auVersionNoIDM);
				
				// Description keys default to No AutoUpdate when absent; the version keys have no
				// default.
				version = manifest.getString(null, VERSION_KEY);
				desc = manifest.getString(null, DESC_KEY, NO_AUTO_UPDATE);
				versionMM = manifest.getString(null, VERSION_KEY_MM);
				descMM = manifest.getString(null, DESC_KEY_MM, NO_AUTO_UPDATE);
				versionNI = manifest.getString(null, VERSION_KEY_NI);
				descNI = manifest.getString(null, DESC_KEY_NI, NO_AUTO_UPDATE);
				versionIDM = manifest.getString(null, VERSION_KEY_IDM);
				descIDM = manifest.getString(null, DESC_KEY_IDM, NO_AUTO_UPDATE);

			
				BackupRestoreServerComponent.trace(8, "PCM\t::"+version);
				BackupRestoreServerComponent.trace(8, "MM\t\t::"+versionMM);
				BackupRestoreServerComponent.trace(8, "NI \t::"+versionNI);
				BackupRestoreServerComponent.trace(8, "IDM \t::"+versionIDM);
				BackupRestoreServerComponent.trace(8, "PCM AU\t::"+desc);
				BackupRestoreServerComponent.trace(8, "MM AU\t::"+descMM);
				BackupRestoreServerComponent.trace(8, "NI AU\t::"+descNI);
				BackupRestoreServerComponent.trace(8, "IDM AU\t::"+descIDM);
							
				// The message lists each backed-up product whose version is not Not Available on
				// its own line, with its AU level after a tab when there is one, for example PCM:
				// 7.1 then a tab and AU: X.
				errorMsg = new String(CONFIG_VERSION);				
				
				if (!version.equals(NA)) {
					errorMsg += "\n" + PCM_VERSION + version;
					if (!desc.equals(NO_AUTO_UPDATE)) {
						errorMsg += "\t" + AU_VERSION + desc;
					}
				}
				if (!versionMM.equals(NA)) {
					errorMsg += "\n"  + MM_VERSION + versionMM;
					if (!descMM.equals(NO_AUTO_UPDATE)) {
						errorMsg += "\t" + AU_VERSION + descMM;
					}
				}					
				if (!versionNI.equals(NA)) {
					errorMsg += "\n"  + NI_VERSION + versionNI;
					if (!descNI.equals(NO_AUTO_UPDATE)){ 
						errorMsg += "\t" +  AU_VERSION + descNI;
					}
				}
				if (!versionIDM.equals(NA)) {
					errorMsg += "\n" + IDM_VERSION + versionIDM;
					if(!descIDM.equals(NO_AUTO_UPDATE)) {
						errorMsg += "\t" +  AU_VERSION + descIDM;
					}
				}
							
				// The first difference among the eight values deletes the manifest and falls
				// through to return the version message; only when all eight match does the method
				// return null.
				if (!version.equals(pcmVersion)) {
					manifestFile.delete();
				}else if (!desc.equals(m_auVersionNo)) {
					manifestFile.delete();
				}else if (!versionMM.equals(mmVersion)) {
					manifestFile.delete();
				}else if (!descMM.equals(m_auVersionNoMM)) {
					manifestFile.delete();
				}else if (!versionNI.equals(niVersion)) {
					manifestFile.delete();
				}else if (!descNI.equals(m_auVersionNoNI)) {
					manifestFile.delete();
				}else if (!versionIDM.equals(idmVersion)) {
					manifestFile.delete();
				}else if (!descIDM.equals(m_auVersionNoIDM)) {
					manifestFile.delete();
				}else {
					manifestFile.delete();
					return null;
				}
			}
		}catch (Exception e) {
			BackupRestoreServerComponent.trace(5, "File check Failed" +e);
			manifestFile.delete();
			errorMsg = new String(ERROR_NOT_VALID_BACKUP_FILE);
			return errorMsg;
		}finally {
			// The zip is closed on every exit, the null return included; a close failure is only
			// traced.
			if (zipFile != null) {
				try {
					zipFile.close();
				}catch (IOException ioe) {
					BackupRestoreServerComponent.trace(5, "File close Failed" +ioe);
				}
			}
		}
		// Reached on a version mismatch or when the manifest entry is missing.
		return errorMsg;
	}
	
	/**
	 * Paths containing a double backslash are treated as UNC paths: the text from index 2 up to
	 * the next backslash is resolved with InetAddress and the first match is replaced by the host
	 * name. Any failure, such as no further backslash, returns the path unchanged.
	 */
	private String ipToHost(String path) {
		try {
			BackupRestoreServerComponent.trace(8, "Path::"+path);
			if(!path.contains("\\\\")) {
				return path;
			}
		
			int idx = path.indexOf("\\",2);
			String ipAddress = path.substring(2,idx);
			InetAddress addr = InetAddress.getByName(ipAddress);
			// getHostName gives back the textual address when reverse lookup fails, so the path
			// may stay the same.
			String hostName = addr.getHostName();
			String newPath = path.replaceFirst(ipAddress, hostName);
			BackupRestoreServerComponent.trace(8, "New Path::"+newPath);
		
			return newPath;
		}catch(Exception e) {
			BackupRestoreServerComponent.trace(5, "-----Error in IP to DNS conversion-----"+e);
			return path;
		}
	}
	
	/**
	 * Static, so every instance shares the last values read from the component settings.
	 */
	private static String s_path = null;
	private static String s_backupFileName = null;
	private static ServerFramework s_server;
	
	private String m_backupPath;
	private String m_restorePath;
	private String m_versionNo;
	private String m_auVersion;
	private String m_versionNoMM;
	private String m_auVersionMM;
	private String m_versionNoNI;
	private String m_auVersionNI;
	private String m_versionNoIDM;
	private String m_auVersionIDM;
	private String m_nnmVersion;
	/**
	 * Auto-update levels found by the latest checkFile call; No AutoUpdate until a lookup replaces
	 * them.
	 */
	private String m_auVersionNo = null;
	private String m_auVersionNoMM = null;
	private String m_auVersionNoNI = null;
	private String m_auVersionNoIDM = null;
	
	/**
	 * Manifest values from the latest checkFile call, kept on the instance rather than as locals.
	 */
	private String version = null;
	private String desc = null;
	private String versionMM = null;
	private String descMM = null;
	private String versionNI = null;
	private String descNI = null;
	private String versionIDM = null;
	private String descIDM = null;
	/**
	 * Holds checkFile's answer and is replaced on each call.
	 */
	private String errorMsg = null;
	
	/**
	 * Names the result file on disk, while RESULT below is the key read inside it, though both
	 * hold the same text.
	 */
	private static final String RESULT_FILE = "Result";
	private static final String PATH = "Path";
	private static final String KEY_BACKUP_PATH = "BACKUP_PATH";
	private static final String KEY_BACKUP_FILE = "BACKUP_FILE";
	private static final String RESULT = "Result";
	private static final String OPERATION = "Operation";
	private static final String SUCCESSFUL = "Successful";
	private static final String BACKUP = "Backup";
	private static final String RESTORE = "Restore";
	private static final String EVENT_NAME = "BackupRestoreEvent";
	private static final String FILE = "File";
	private static final String BACKUPFILES_MANIFEST = "backupfiles\\Manifest.prp";
	
	private static final long BACKUP_EVENT=1;
	private static final long RESTORE_EVENT=2;
	
	private static final String LIB = "./lib/";
	private static final String BACKUP_JAR = "backuprestore.server.jar";
	private static final String JCORE_JAR = "jcore.jar";
	private static final String NISUTIL_JAR = "nisutil.jar";
	private static final String QUERY_FILE = "updateLockID.sql";
	private static final String LEATTR_LOCKID = "le.LockID";
	private static final String MANIFEST_FILE = "Manifest.prp";
	private static final String AUTO_UPDATE_FILE = "config/update_history.prp";
	private static final String ERROR_NOT_VALID_BACKUP_FILE = "This is not a valid PCM Backup file.";
	private static final String CONFIG_VERSION = "There is a mismatch in the versions of the product between the backed up file "
												+ "and the point of restore. \n" +
												"PCM and its plugins with their auto-update versions should exactly match "
												+ "between backup and restore environments. \n" +
												"To restore the backup file provided, the product configuration needs to be :";
	
	private static final String PCM_VERSION = "PCM: ";
	private static final String AU_VERSION	= " AU: ";
	private static final String MM_VERSION	= "MM: ";
	private static final String NI_VERSION	= "NI: ";
	private static final String IDM_VERSION	= "IDM: ";
	
	private static final String ERROR_RESULT_FILE_READ = "------------Error in reading Result File--------------";
	private static final String BACKUP_TEST_SERVER_COMP = "BackupRestoreServerComponent";
	private static final String VERSION_KEY = "VERSION_NUMBER";
	private static final String VERSION_KEY_MM = "MM_VERSION_NUMBER";
	private static final String VERSION_KEY_NI = "NI_VERSION_NUMBER";
	private static final String VERSION_KEY_IDM = "IDM_VERSION_NUMBER";
	
	private static final String DESC_KEY = "DESCRIPTION";
	private static final String DESC_KEY_MM = "MM_DESCRIPTION";
	private static final String DESC_KEY_NI = "NI_DESCRIPTION";
	private static final String DESC_KEY_IDM = "IDM_DESCRIPTION";
	
	/**
	 * Sentinel for a product version that is not present; such versions are left out of lookups
	 * and out of the message.
	 */
	private static final String NA = "Not Available";
	private static final String NO_AUTO_UPDATE = "No AutoUpdate";
}
