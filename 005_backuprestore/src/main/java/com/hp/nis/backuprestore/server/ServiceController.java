/*
 * Starts and stops Windows services by running a wrapper executable with a start or stop flag and
 * a service config path, then reading the wrapper's standard output to judge success. stopService
 * and startService are static and share the WRAPPER_EXEC name, so one setting serves both. Each
 * returns false when the config file does not exist or an exception is thrown, and true only when
 * some non-empty output line contains its status phrase. main starts three services and then stops
 * them in reverse order.
 */
package com.hp.nis.backuprestore.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This is a set of utilities to act on specific Windows services running.
 * It makes the following assumptions:
 * <ul><li>program is being executed locally</li>
 * <li>correctly formated configs are present at the given paths</li>
 * <li>an autowrapper "connector" is present to start/stop the service</li></ul>
 *
 */
public class ServiceController
{
    
    /**
     * this is the name that is used to start an invidual service
     */
    private static String WRAPPER_EXEC = "AutoWrapper.exe";
    private static final String WRAPPER_START = " -t";
    private static final String WRAPPER_STOP = " -p";
    public static String log = null;
    /**
     * Although an instance method, this replaces a static field, so it changes the executable for
     * every later call of both static methods.
     */
    public void setWrapperExecutable(String exec)
    {
        WRAPPER_EXEC = exec;
    }
    public static boolean stopService(String configFile)
    {
        boolean stopped = false;
        try {
            // make sure the file exists before we execute
            File f = new File(configFile);
            if (f.exists()) {                
                // trim() turns " -p" into "-p": in the array form of exec each element is passed
                // as its own argument, so a leading space would become part of the flag.
                String[] exec = {WRAPPER_EXEC, WRAPPER_STOP.trim(), configFile};
                long startTime = System.currentTimeMillis();
                // At most three wrapper runs happen: the first launch plus relaunches when count
                // reaches 1 and 2, and the method returns when count reaches 3.
                int MAXRETRIES = 3;
                int count = 0;
                Process process = Runtime.getRuntime().exec(exec);
                InputStream ins = process.getInputStream(); 
                BufferedReader br = new BufferedReader(new 
                        InputStreamReader(ins));
                String s = "";
                while (s != null) {
                    // Polls every 100 ms while no output is ready and the process is still alive.
                    // After 30 seconds with no ready output, the process is destroyed and the
                    // current flag is returned. Once the process exits, readLine drains what is
                    // left and then returns null, which ends the loop.
                    while (!br.ready() && process.isAlive()) {
                        if ((System.currentTimeMillis() - startTime) > (30*1000)) {
                            process.destroy();
                            return stopped;
                        }
                        Thread.sleep(100);
                    }
                    s = br.readLine();
                    if (s != null && s.length() > 0) {
                        // For example, "Service not running" sets the flag, and it stays true for
                        // all later lines.
                        if (s.indexOf("stopped") != -1
                                || s.indexOf("not running") != -1) {
                            stopped = true;
                        }
                        long time = System.currentTimeMillis();
                        // startTime is never reset, so once 30 seconds have passed, every further
                        // non-empty line counts toward the retries.
                        if ((time - startTime) > (30*1000)) {
                            count++;
                            if (count == MAXRETRIES) {
                                return stopped;
                            }
                            debug("trying to stop again...");
                            try
                            {
                                process.destroy();
                                process = Runtime.getRuntime().exec(exec);
                                ins = process.getInputStream(); 
                                br = new BufferedReader(new 
                                        InputStreamReader(ins));
                            }catch (Exception ex)
                            {
                              ex.printStackTrace();
                            }
                        }                        
                        debug(s);
                    }
                }
            }
        }
        catch (Exception e)
        {
            stackTrace(e);
        }
        return stopped;
    }

    public static boolean startService(String configFile)
    {
        boolean started = false;
        try {
            // make sure the file exists before we execute
            File f = new File(configFile);
            if (f.exists()) {                               
                String[] exec = {WRAPPER_EXEC, WRAPPER_START.trim(), configFile};                
                Process process = Runtime.getRuntime().exec(exec);
                InputStream ins = process.getInputStream(); 
                BufferedReader br = new BufferedReader(new InputStreamReader(ins));
                String s = "";
                while (s != null) {
                    // readLine blocks with no timeout, so this waits for as long as the wrapper
                    // keeps its output stream open.
                    s = br.readLine();
                    if (s != null && s.length() > 0) {
                        // "already running" counts as success, so starting a running service still
                        // returns true.
                        if (s.indexOf("started") != -1
                                || s.indexOf("already running") != -1) {
                            started = true;
                        }
                        debug(s);
                    }
                }
            }
        }
        catch (Exception e)
        {
            stackTrace(e);
        }
        return started;
    }
    
    public static void debug(String msg)
    {
        System.out.println(msg);
    }
    public static void stackTrace(Exception e)
    {
        e.printStackTrace();
    }

    /**
     * Demo application
     */
    public static void main(String[] args) {
        new ServiceController();
        System.out.println("starting db: "+startService("database.conf"));
        System.out.println("starting pcm: "+startService("galsatix.conf"));
        System.out.println("starting traffic: "+startService("traffic.conf"));
        System.out.println("stopping traffic: "+stopService("traffic.conf"));
        System.out.println("stopping pcm: "+stopService("galsatix.conf"));
        System.out.println("stopping db: "+stopService("database.conf"));
    }
    
}
