/*
 * Runs as a standalone program that makes a backup archive and then restarts services. main()
 * reads ten positional arguments into static fields, and doBackup() relies on them, so they must
 * be set before doBackup runs. doBackup stops two services, copies ./config, dumps the database
 * with mysqldump, writes a version manifest, and zips the backupfiles folder into the destination
 * path before deleting that folder. main then writes a "Result" property file and restarts the
 * services whether or not the backup succeeded. Every path is relative, so the working directory
 * must contain config, mysql and logs.
 */
package com.hp.nis.backuprestore.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.backuprestore.common.Util;
import com.hp.nis.util.TextEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.UIManager;

/**
 *  Takes a backup
 */
public class BackupHelper extends ServiceController {
    /**
     * Database credentials, read from ./config/localserverprops.prp inside doBackup.
     */
    private String user;
    private String password;

    /**
     * Static state, filled from the command-line arguments in main and read by doBackup and
     * createResultFile.
     */
    private static String m_destPath;
    private static String m_backupFile;
    private static String m_versionNo;
    private static String m_auVersion;
    private static String m_versionNoMM;
    private static String m_auVersionMM;
    private static String m_versionNoNI;
    private static String m_auVersionNI;
    private static String m_versionNoIDM;
    private static String m_auVersionIDM;
    /**
     * Becomes true only when args[9] is exactly "true"; restartServices then runs an extra
     * stop/start cycle.
     */
    private static boolean m_nnmVersion = false;

    /**
     * Returns true only when every step completes. Any failure or exception returns false at once
     * and skips the later steps, so the services stay stopped until main calls restartServices.
     */
    private boolean doBackup(){               
        try{
                debug("Accessing DB crdentials");
                File f = new File("./config/localserverprops.prp");
                // A missing properties file is turned into an IOException, which the catch below
                // logs before returning false.
                if (!f.exists()) throw new IOException("File not found: " + f.getAbsolutePath());
                
                PropertyDB lsp = new PropertyDB(f) ;
                
                user = lsp.getString(null, "DBUsername", "Administrator");
                // "Administrator" and the given default apply only when the keys are absent.
                password = lsp.getString(null, "DBPassword", "ENCODED_DB_PASSWORD_PLACEHOLDER");
	
		        debug("Username::"+user);
				
                // The stored password is encrypted. The decrypted value goes only into the child
                // process environment below.
                password =TextEncoder.decryptString(password);
				                                        
            //Stop the Traffic agent and PCM service
            debug("stopping traffic: "+stopService("./config/traffic-service.conf"));
            // The services are stopped before config is copied and the database is dumped. Each
            // stop result is only logged, so a failed stop does not abort the backup.
            debug("stopping pcm: "+ stopService("./config/pcm-service.conf"));        

          
            //Copying the config directory
            File from = new File("./config");
            // A mkdirs failure aborts the backup before anything is copied.
            File to = new File("backupfiles" + File.separator + "config");
                if (!to.exists()){
                    boolean success = to.mkdirs();
                    if (!success){
                        debug("Error in creating folders");
                        return false;
                    }
                }
                
            // Util.dirCopy takes the destination first and the source second.
            Util.dirCopy(to, from);

	    // Taking Backup of database
            debug("Taking Backup of database...");
            Runtime rt = Runtime.getRuntime();
            
            
		       // The output redirect needs a shell, so the command runs through cmd /c; the dump
		       // goes into the same temporary folder that is zipped. The password is passed in the
		       // environment, not on the command line.
		       String command = new String ("cmd /c .\\mysql\\bin\\mysqldump netmgmt -u"+user+
        	                                    " -P3908 > backupfiles\\backup.sql");        
            ProcessBuilder pb = new ProcessBuilder(command.split(" "));
            pb.environment().put("MYSQL_PWD", password);
            Process p = pb.start();

            // Blocks until mysqldump finishes. Any nonzero exit code counts as failure and returns
            // false before the manifest is written.
            int exitValue = p.waitFor();
        
            if (exitValue != 0) {
                debug("Error in taking backup of database");
                return false;
            }

            debug("Database backup successful");

	    
            //Creating Manifest file
            debug("Writing the manifest file");
            // The manifest is written inside backupfiles so that it goes into the zip. Its four
            // VERSION_NUMBER keys match the keys the client reads and passes to checkFile when
            // validating a restore.
            File manifestFile = new File("backupfiles" + File.separator + "Manifest.prp");
            
            PropertyDB manifest = new PropertyDB("MANIFEST");
			
            manifest.setString(null, "VERSION_NUMBER", m_versionNo);
            manifest.setString(null, "DESCRIPTION", m_auVersion); 
            manifest.setString(null, "MM_VERSION_NUMBER", m_versionNoMM);
            manifest.setString(null, "MM_DESCRIPTION", m_auVersionMM); 
            manifest.setString(null, "NI_VERSION_NUMBER", m_versionNoNI);
            manifest.setString(null, "NI_DESCRIPTION", m_auVersionNI);
            manifest.setString(null, "IDM_VERSION_NUMBER", m_versionNoIDM);
            manifest.setString(null, "IDM_DESCRIPTION", m_auVersionIDM);

            manifest.store(manifestFile, true);
            
            
            debug("Making the backup zip file");
	    // The value doZip returns is kept in m_backupFile, and createResultFile records it under
	    // "File".
	    m_backupFile = Util.doZip(m_destPath);
        //Deleting the temporary backup files
	    debug("Deleting the temporary backup files");
	    // The temporary folder is deleted only on this success path, after the zip has been made.
	    Util.dirDelete(new File("backupfiles"));

        }catch(FileNotFoundException e){
        	stackTrace("------------Error in doBackup--------------", e);
        	return false;
        }catch(IOException e){
        	stackTrace("------------Error in doBackup--------------", e);
        	return false;
        }catch(Exception e){
        	stackTrace("------------Error in doBackup--------------", e);
        	return false;
        }
        return true;
    }

    /**
     * Starts the pcm-service.conf service and then the traffic-service.conf service, in the
     * reverse of the order doBackup stopped them. When m_nnmVersion is set, both are stopped
     * again, the code waits 5000 ms, and both are started once more; any exception in that cycle
     * is only logged.
     */
    private static  void restartServices() {
    	//Starting the PCM service
        debug("starting pcm: "+startService("./config/pcm-service.conf"));
    	//Starting the Traffic agent
        debug("starting traffic: "+startService("./config/traffic-service.conf"));

        if (m_nnmVersion) {
            try {
                debug("Restarting PCM services for NNM...");
                debug("stopping traffic: "+stopService("./config/traffic-service.conf"));
                debug("stopping pcm: "+ stopService("./config/pcm-service.conf"));

                Thread.sleep(5000);

                debug("starting pcm: "+startService("./config/pcm-service.conf"));
                debug("starting traffic: "+startService("./config/traffic-service.conf"));
            } catch (Exception ex) {
                stackTrace("nnmver stop/start", ex);
            }
        }
    }
  
    /**
     * Writes to standard output, which main redirects to logs/BackupHelper-out.log when that
     * redirection succeeds.
     */
    public static void debug(String msg){
        System.out.println(msg);
    }

    public static  void stackTrace(Exception e){
        e.printStackTrace();
    }

    public static void stackTrace(String msg, Exception e){
        System.err.println(msg);
        e.printStackTrace();
    }

    /**
     * Expects at least ten arguments: the destination path, version and description pairs for the
     * main, MM, NI and IDM components, and a flag. Fewer arguments throw
     * ArrayIndexOutOfBoundsException before any backup starts. If the stream redirection fails,
     * output stays on the console.
     */
    public static void main(String args[]){
        String systemLaF = UIManager.getSystemLookAndFeelClassName();

        try{
            UIManager.setLookAndFeel(systemLaF);

            FileOutputStream fos = new FileOutputStream ("logs/BackupHelper-err.log");
            PrintStream errorStream = new PrintStream (fos, true);
            fos = new FileOutputStream ("logs/BackupHelper-out.log");
            PrintStream outStream = new PrintStream (fos, true);

            System.setOut(outStream);
            System.setErr(errorStream);
        }catch (Exception e)
        {
        }

    
        BackupHelper m_BackupHelper=new BackupHelper();
        debug("BackupHelper started....");

        m_destPath = args[0];
        debug("Path : "+m_destPath);
        m_versionNo = args[1];
        debug("Version No. : "+m_versionNo);
        m_auVersion = args[2];
        debug("AutoUpdateVersion : "+m_auVersion);

        m_versionNoMM = args[3];
        debug("MM Version No. : "+m_versionNoMM);
        m_auVersionMM = args[4];
        debug("MM AutoUpdateVersion : "+m_auVersionMM);

        m_versionNoNI = args[5];
        debug("NI Version No. : "+m_versionNoNI);
        m_auVersionNI = args[6];
        debug("NI AutoUpdateVersion : "+m_auVersionNI);

        m_versionNoIDM = args[7];
        debug("IDM Version No. : "+m_versionNoIDM);
        m_auVersionIDM = args[8];
        debug("IDM AutoUpdateVersion : "+m_auVersionIDM);

        String nnm = args[9];
        debug("NNM Version: " + nnm);
        if (nnm.equals("true"))
            m_nnmVersion = true;

        boolean backupResult = m_BackupHelper.doBackup();

        // The result file is written before the services restart, so it exists by the time they
        // come back up.
        createResultFile(backupResult);

        restartServices();
    }

    /**
     * Writes "Result" in the working directory with Operation=Backup. A success also records Path
     * and File; a failure records only Result=Failed.
     */
    private static void createResultFile(boolean result){
        File resultFile = new File("Result");
        PropertyDB pdb = new PropertyDB("BackupRestoreResult");
        pdb.setString(null,"Operation","Backup");
        if(result)
        {
            pdb.setString(null,"Result","Successful");
            // The regex matches two literal backslashes, and the replacement writes one. For
            // example, the text C:\\bk\\x becomes C:\bk\x.
            pdb.setString(null,"Path",m_destPath.replaceAll("\\\\\\\\","\\\\"));
            pdb.setString(null,"File",m_backupFile);
        } else 
        {
            pdb.setString(null,"Result","Failed");
        }
        try{
            pdb.store(resultFile,true);
        }catch(IOException ioe){
            stackTrace("------------Error in writing result file--------------", ioe);
        }
    }
}
