/*
 * Runs an external program as a child process with configured parameters and working directory,
 * logging what it prints and its exit code. The PropertyDB constructor reads Executable, CliParams
 * and WorkingDirectory, strips surrounding quotes from each, and attaches conditions through
 * checkforConditions. executeTask checks those conditions, builds a command array, starts the
 * process, reads standard error on a separate thread and standard output on the calling thread,
 * then waits for the exit code. Failures are written to logBuffer and logged rather than thrown.
 */
package com.hp.nis.autoupdate.server.tasks;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.util.StringTokenizer;

/**
 * This task executes an application as a subprocess.  
 */
public class LaunchProcessTask extends ScriptedTask implements Serializable
{
	private PropertyDB m_pdb;	
	private String m_executableName;
	private String m_cliParameters;
	private String m_workingDirectory;
		

	public LaunchProcessTask ()
	{
		m_name = new String("LaunchProcess: " + m_executableName);
		Log.debug("Adding LaunchProcess:" + m_name);
	}
	
	public LaunchProcessTask(PropertyDB pdb)
	{
		m_pdb = pdb;
		
		Log.debug("Adding LaunchProcess:" + pdb);
		m_index = pdb.getInteger(null, "Index", -1);		

		try
		{
			// The empty default keeps the length checks below from failing when Executable is
			// absent.
			m_executableName = pdb.getString(null, "Executable", "");	
		
			int len = m_executableName.length();

			// Strip surrounding plain or typographic quotes
			if (len > 0 && (m_executableName.charAt(0) == '"' || m_executableName.charAt(0) == '\u201c'))
			{				
				// Drops an opening straight or left typographic quote; a closing straight or right
				// typographic quote is removed only after an opening one was, so "\"run.exe\""
				// becomes "run.exe".
				m_executableName = m_executableName.substring(1, len);
				len = m_executableName.length();
				if (len > 0 && (m_executableName.charAt(len-1) == '"' || m_executableName.charAt(len-1) == '\u201D'))
				{
					m_executableName = m_executableName.substring(0, len-1);
				}						
			}
											
			// Trimmed before the quote test, unlike the executable, so spaces outside the quotes
			// do not hide it; spaces inside remain and the tokenizer drops them later.
			m_cliParameters = pdb.getString(null, "CliParams", "").trim();
			len = m_cliParameters.length();
			
			if (len > 0 && (m_cliParameters.charAt(0) == '"' || m_cliParameters.charAt(0) == '\u201c'))
			{								
				m_cliParameters = m_cliParameters.substring(1, len);
				len = m_cliParameters.length();
				if (len > 0 && (m_cliParameters.charAt(len-1) == '"' || m_cliParameters.charAt(len-1) == '\u201D'))
				{
					m_cliParameters = m_cliParameters.substring(0, len-1);
				}						
			}
			
			// Defaults to ".", the current directory of this process.
			m_workingDirectory = pdb.getString(null, "WorkingDirectory", ".");
			len = m_workingDirectory.length();
						
			if (len > 0 && (m_workingDirectory.charAt(0) == '"' || m_workingDirectory.charAt(0) == '\u201c'))
			{				
				m_workingDirectory = m_workingDirectory.substring(1, len);
				len = m_workingDirectory.length();
				if (len > 0 && (m_workingDirectory.charAt(len-1) == '"' || m_workingDirectory.charAt(len-1) == '\u201D'))
				{
					m_workingDirectory = m_workingDirectory.substring(0, len-1);
				}						
			}
			
			checkforConditions(pdb);
		}
		catch (Exception ex)
		{
			// A failure is only printed; fields not yet read stay null.
			ex.printStackTrace();
		}
		m_name = new String("LaunchProcess : " + m_executableName);
	}

	public void executeTask(StringBuffer logBuffer) throws Exception		
	{		
		try
		{							
			if ((m_eval != null) && (m_eval.evaluate() != true))
			{
				Log.debug("Skipping task execution as conditions evaluation fails!");
				return;					
			}			

			Runtime rt = Runtime.getRuntime();
		
			// Execute the command
			Log.debug("Executing: " + m_executableName + " " + m_cliParameters);
	
			// The executable is passed as one argument, so a path containing spaces stays whole;
			// only the parameters are split on whitespace.
			StringTokenizer st = new StringTokenizer(m_cliParameters);
			// One slot for the executable plus one per whitespace-separated token: parameters "a b
			// c" give four elements, and a quoted parameter containing spaces is split apart.
			String[] cmd = new String[st.countTokens() + 1];
			cmd[0] = m_executableName;
			for (int i = 1; i < cmd.length; i++)
			{
				cmd[i] = st.nextToken();
			}
			// A null environment makes the child inherit this process's environment; a missing
			// working directory makes exec throw.
			Process proc = rt.exec(cmd, null, new File(m_workingDirectory));

			// Declared final so the anonymous thread can use it.
			final InputStream errs = proc.getErrorStream();
			// The thread ends when the error stream reaches its end and is not joined, so its
			// lines may be logged after executeTask returns.
			new Thread()
			{
				public void run()
				{
					try
					{
						BufferedReader er = new BufferedReader(new InputStreamReader(errs));
						String e;
						while ((e = er.readLine()) != null)
						{
							if (e.length() > 0)
							{
								Log.debug(e);
							}
						}
					}
					catch (Exception ex)
					{
						Log.stackTrace("could not read proc err", ex);
					}
				}
			}.start();
						        			
			try
			{
				// Standard output is drained before waitFor, so a child that fills its output pipe
				// does not block while this thread waits for it; standard error is drained by a
				// separate thread.
				InputStream ins = proc.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(ins));
				String s = "";
				// Starts non-null so the loop runs at least once; it ends when readLine returns
				// null at end of stream.
				while (s != null)
				{
					s = br.readLine();
					if ((s != null) && (s.length() > 0))
					{
						Log.debug(s);
					}
				}			
			}
			catch (Exception ex)
			{
				Log.stackTrace("could not read proc o/p", ex);
			}

			// Show the status of the command line call
			int ret = proc.waitFor();
				
			// Only exit code 0 counts as success; any other code is logged and noted in logBuffer
			// without an exception reaching the caller.
			if (ret == 0)
			{
				Log.debug("Success");
			}
			else
			{
				Log.debug("Proc returns: " + ret);
				if (logBuffer != null)
				{
					logBuffer.append("LaunchProcessTask fails for.. " + m_executableName + " " + m_cliParameters + "\r\n" );
				}
			}	
		}
		catch (Exception ex)
		{
			// Exceptions such as a failed exec are printed and swallowed here, so the caller never
			// sees them.
			if (logBuffer != null)
			{
				logBuffer.append("LaunchProcessTask fails for.. " + m_executableName + " " + m_cliParameters + "\r\n" );
			}
			ex.printStackTrace();
		}	
	}		
	
	/**
	 * Builds a sample block with quoted values and a nested Conditions block, parses it and runs
	 * the task directly.
	 */
	public static void main(String[] ar)
	{
		StringBuffer sb = new StringBuffer("LaunchProcessTask");
		sb.append("\r\n");
		sb.append("{");
		sb.append("\r\n");
		sb.append("WorkingDirectory=\".\\data\\download\\autoupdate\\b_02_277_1\\bin\\\"");
		sb.append("\r\n");
		sb.append("CliParams=\"  //H:CScript //T:300 nnmscript.js\"");
		sb.append("\r\n");
		sb.append("Index=1");
		sb.append("\r\n");
		sb.append("Executable=\"cscript.exe\"");
		sb.append("\r\n");
		sb.append("Conditions {");
		sb.append("\r\n");
		sb.append("ComponentsNotPresent=");
		sb.append("\r\n");
		sb.append("ComponentsPresent=");
		sb.append("\r\n");
		sb.append("SystemProperties {");
		sb.append("\r\n");
		sb.append("}");
		sb.append("\r\n");
		sb.append("NNM_PLUGIN_CHECK {");
		sb.append("\r\n");
		sb.append("Path=config/Discovery.scp");
		sb.append("\r\n");
		sb.append("Properties {");
		sb.append("\r\n");
		sb.append("NNM_PLUGIN=true");
		sb.append("\r\n");
		sb.append("}");
		sb.append("\r\n");
		sb.append("}");
		sb.append("\r\n");
		sb.append("}");
		sb.append("\r\n");
		sb.append("}");
						
		System.out.println(sb.toString());		
		StringBufferInputStream si = new StringBufferInputStream(sb.toString());
		Log.useStdOut = true;
		
		try
		{
			PropertyDB pdb = new PropertyDB(si);
			LaunchProcessTask task = new LaunchProcessTask(pdb);
			task.executeTask(null);						
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}	
}
