package com.hp.nis.backuprestore.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.backuprestore.common.Util;
import com.hp.nis.util.TextEncoder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.UIManager;


/**
 * The RestoreHelper is the application that actually does the restoration of backup
 */
public class RestoreHelper extends ServiceController{
    
    private static String user;
    private static String password;
    
    /** doRestore() is the method that does restoration of database*/
    private boolean doRestore()
    {
        try
        {
            debug("Unzipping the backup files");
            //call the unzip function with src path
            Util.unZip(m_srcPath);
            debug("Restoring back the database");
            //do the excecution here.
            Runtime rt = Runtime.getRuntime();
            String command = new String("cmd /c .\\mysql\\bin\\mysqldump netmgmt -u"+user+" -p"+password+" -P3908 > ./tempbackup.sql");       
            Process p = rt.exec(command);
            //always wait for the exec command to finish, so that once we return, the call is completed                        
            int exitValue = p.waitFor();
            if(exitValue != 0){
                debug("Error in taking temporary backup");
                return false;}
            debug("Temporary backup taken of current db");
            stateChange = true;            
            command = new String("cmd /c .\\mysql\\bin\\mysqldump netmgmt -u"+user+" -p"+password+" -P3908  --tables licensetable > ./license.sql");       
            p = rt.exec(command);
            //always wait for the exec command to finish, so that once we return, the call is completed                        
            exitValue = p.waitFor();
            if(exitValue != 0){
                debug("Error in taking backup of license table");
                return false;}
            debug("Backed up licenses");
            command = new String("cmd /c .\\mysql\\bin\\mysql netmgmt -u"+user+" -p"+password+" -P3908 < ./backup.sql");       
            p = rt.exec(command);
            //always wait for the exec command to finish, so that once we return, the call is completed                        
            exitValue = p.waitFor();
            if(exitValue != 0){
                debug("Error in restoring the database");
                return false;}
            debug("Restored database");
            command = new String("cmd /c .\\mysql\\bin\\mysql netmgmt -u"+user+" -p"+password+" -P3908 < ./license.sql");       
            p = rt.exec(command);
            //always wait for the exec command to finish, so that once we return, the call is completed                        
            exitValue = p.waitFor();
            if(exitValue != 0){
                debug("Error in restoring the licensetable");
                return false;}
            debug("Restored licenses");
            command = new String("cmd /c .\\mysql\\bin\\mysql netmgmt -u"+user+" -p"+password+" -P3908 < ./updateLockID.sql");       
            p = rt.exec(command);
            //always wait for the exec command to finish, so that once we return, the call is completed                        
            exitValue = p.waitFor();
            if(exitValue != 0){
                debug("Error in updating the storableattributes table");
                return false;}
            debug("Updated new licenseID");            
            debug("Database restore successful");
            debug("Deleting the temporary backup files");
            File backupFile = new File("backup.sql");
            backupFile.delete();
            File manifestFile = new File("Manifest.prp");
            manifestFile.delete();
            return true;            
        }
        catch(IOException e)
        {
            stackTrace("------------Error in doRestore--------------", e);
            return false;
        }
        catch(Exception e)
        {
            stackTrace("------------Error in doRestore--------------", e);
            return false;
        }
    }
    
    private static void restartServices()
    {
        debug("starting pcm: "+startService("./config/pcm-service.conf"));
        debug("starting traffic: "+startService("./config/traffic-service.conf"));
        if(m_nnmVersion)
        {  
            //if the back up m_srcPath provided a db that is from an nnm,
            //then we need to restart PCM Services so that they reconnect
            //since PCM services are actually adhocdriver clients                    
            try
            {
                debug("Restarting PCM services for NNM...");
                debug("stopping traffic: "+stopService("./config/traffic-service.conf"));
                debug("stopping pcm: "+stopService("./config/pcm-service.conf"));
                Thread.sleep(5*1000);//sleep for 5 seconds
                debug("starting pcm: "+startService("./config/pcm-service.conf"));
                debug("starting traffic: "+startService("./config/traffic-service.conf"));                
            }catch (Exception ex)
            {
                stackTrace("nnmver stop/start", ex);
            }   
         }
    }
    
    
    public static void debug(String msg)
    {
        System.out.println(msg);
    }
    public static void stackTrace(Exception e)
    {
        e.printStackTrace();
    }
    
    public static void stackTrace(String msg, Exception e)
    {
        System.err.println(msg);
        e.printStackTrace();
    }
    
    public static void main(String[] args) 
    {
        String systemLaF = UIManager.getSystemLookAndFeelClassName();
        try
        {
            UIManager.setLookAndFeel(systemLaF);
            FileOutputStream fos = new FileOutputStream("logs/RestoreHelper-err.log");
            PrintStream errorStream = new PrintStream(fos, true);
            fos = new FileOutputStream("logs/RestoreHelper-out.log");
            PrintStream outStream = new PrintStream(fos, true);
            System.setOut(outStream);
            System.setErr(errorStream);
        }catch (Exception ex)
        {
            
        }
        
       RestoreHelper m_RestoreHelper = new RestoreHelper();
       
       //get the database username and password from localprops.
       //This is done for accessing the mysql command line utilities
              
       try{               
           debug("Accessing DB crdentials");
            File f = new File("./config/localserverprops.prp"); 
            if(!f.exists())  
             throw new IOException("File not found: "+f.getAbsolutePath());            
            PropertyDB lsp = new PropertyDB(f);           
            user = lsp.getString(null, "DBUsername", "Administrator");
            password = lsp.getString(null, "DBPassword", "HIBDIJGKED");            
            debug("Username::"+user);
            password = TextEncoder.decryptString(password);            
        }
        catch(Exception e)
        {
            //restoration failed 
            //write file out
            createResultFile(false);
            stackTrace(e);
        }
        
       //stopping services, replacing the database and starting. Final
       debug("stopping traffic: "+stopService("./config/traffic-service.conf"));
       debug("stopping pcm: "+stopService("./config/pcm-service.conf"));
       File config = new File("./config");
       boolean configRename = config.renameTo(new File("./config.old"));
       FileInputStream fis = null;
       BufferedInputStream bis = null;
       DataInputStream dis  = null;
       
       //after a successful restore, the files listed in ./config.old/ExceptionList
       //are copied back from ./config.old to ./config
       
       if(configRename)
       {   
            File oldConfig = new File("./config.old");
            debug("RestoreHelper started....");
            m_srcPath=args[0];
            debug("Path : "+m_srcPath);
            String nnm = args[1];                       
            debug("NNM Version: "+nnm);
            if(nnm.equals("true"))
                m_nnmVersion = true;
            boolean restoreResult = m_RestoreHelper.doRestore();
            
            if(restoreResult)
            {
               //now restore the ExceptionList files
                File exceptionList = new File("./config.old/ExceptionList");                                
                try
                {
                    fis = new FileInputStream(exceptionList);
                    bis = new BufferedInputStream(fis);
                    dis = new DataInputStream(bis);
                    while(dis.available()!=0)
                    {
                        String fileName = dis.readLine();
                        File oldFile = new File("./config.old/"+fileName);
                        File newFile = new File("./config/"+fileName);
                        InputStream in = new FileInputStream(oldFile);
                        OutputStream out = new FileOutputStream(newFile);
                        Util.copy(in, out);
                        debug("Restoring file: "+fileName);
                    }
                    //close all the streams;
                    fis.close();
                    bis.close();
                    dis.close();
                    Util.dirDelete(oldConfig);  
                    createResultFile(true);
                    //restart the services now
                    restartServices();
                }
                catch(FileNotFoundException e)
                {
                    createResultFile(false);
                    restartServices();
                    stackTrace(e);
                }
                catch(IOException e)
                {
                    createResultFile(false);
                    restartServices();
                    stackTrace(e);
                }
            }
            else
            {
                //copy back the config directory
                createResultFile(false);
                if(stateChange)
                {
                    try {
                        Runtime rt = Runtime.getRuntime();
                        String command = new String("cmd /c .\\mysql\\bin\\mysql netmgmt -u"+user+" -p"+password+" -P3908 < ./tempbackup.sql");       
                        Process p = rt.exec(command);
                        //always wait for the exec command to finish, so that once we return, the call 
                        //is completed                        
                        p.waitFor();
                    }
                    catch(IOException e)
                    {
                        stackTrace("------------Error in doRestore--------------", e);
                    }
                    catch(Exception e)
                    {
                        stackTrace("------------Error in doRestore--------------", e);
                    }
                }                
                config = new File("./config");
                Util.dirDelete(config);
                boolean revert = oldConfig.renameTo(new File("./config"));
                if(revert)
                    debug("Old Config restored");
                else
                    debug("Old config restoration failed. Do it yourself.");                
                restartServices();
            }
                         
       }
       else
       {
           createResultFile(false);
           restartServices();
           debug("Renaming config directory unsuccessful");
       }
    }
    private static void createResultFile(boolean result)
    {
        File resultFile = new File("Result");
        PropertyDB pdb = new PropertyDB("BackupRestoreResult");
        pdb.setString(null, "Operation", "Restore");
        
        if(result)
        {
            pdb.setString(null,"Result","Successful");
        }
        else
        {
            pdb.setString(null,"Result","Failed");
        }
        try{
            pdb.store(resultFile, true);
        }catch(IOException ioe)
        {
            stackTrace("------------Error in writing result file--------------", ioe);
        }        
    }
    public static boolean stateChange = false;
    private static String m_srcPath;
    private static boolean m_nnmVersion= false;   
}
