/*
 * Extracts from a zip archive each entry whose base file name matches one of a comma-separated
 * list of wildcard patterns, writing it below a working directory. The PropertyDB constructor
 * reads ArchiveName, Files and WorkingDirectory, converts the patterns into regular expressions
 * with buildRegex and attaches conditions through checkforConditions. executeTask then checks
 * those conditions, walks the archive entries and writes matches to paths from resolveEntryFile,
 * which rejects any entry that would land outside the base directory.
 */
package com.hp.nis.autoupdate.server.tasks;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.common.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This task extract list of files from an archive.
 */
public class ExtractFilesTask extends ScriptedTask  implements Serializable 
{
	private PropertyDB m_pdb;	
	private String m_archiveName;
	private String m_fileList;
	/**
	 * Wildcard patterns split from m_fileList; buildRegex replaces each slot with its regular
	 * expression.
	 */
	private String m_files[];
	private String m_workingDirectory;
		
	public ExtractFilesTask ()
	{
		// Here m_archiveName is still null, so the name reads "Extract file: null".
		m_name = new String("Extract file: " + m_archiveName);
		Log.debug("Adding ExtractFilesTask:" + m_name);
	}
	
	public ExtractFilesTask(PropertyDB pdb) throws Exception
	{
		m_pdb = pdb;
		Log.debug("Adding ExtractFilesTask:" + pdb);
		m_index = pdb.getInteger(null, "Index", -1);		
		try
		{
			m_archiveName = pdb.getString(null, "ArchiveName");		
			m_fileList = pdb.getString(null, "Files");
			// Pieces keep surrounding spaces, so "a.jar, b.jar" gives a second pattern that
			// requires a leading space in the file name.
			m_files = m_fileList.split(",");
			if (m_files == null)
			{
				m_files = new String[1];
				m_files[0] = m_fileList;
			}
			// Must follow the split, since buildRegex rewrites every element of m_files in place.
			buildRegex();
			m_workingDirectory = pdb.getString(null, "WorkingDirectory");		
			checkforConditions(pdb);
		}
		catch (Exception ex)
		{
			Log.stackTrace("extractFilesTask", ex);
		}				
		// Any exception above is logged, leaving later fields null; a task with no "Files" entry
		// then fails only when executeTask reads m_files.
		m_name = new String("Extract file: " + m_archiveName);
	}
	
	public void executeTask(StringBuffer logBuffer) throws Exception		
	{		
		try							
		{				
			// m_eval is null when no usable Conditions block was found, and the task then always
			// runs.
			if ((m_eval != null) && (m_eval.evaluate() != true))
			{
				Log.debug("Skipping task execution as conditions evaluation fails!");
				return;					
			}

			ZipFile file = new ZipFile(m_archiveName);		
			Enumeration entries = file.entries();
			ZipEntry dir = file.getEntry(".");						
			
			boolean match = false;		
			while (entries.hasMoreElements()) 
			{	
				ZipEntry entry = (ZipEntry)entries.nextElement();		

				for (int i=0; i < m_files.length; i++)
				{
					// matches() needs the whole base name to match: "*.jar" becomes
					// "(\p{ASCII})*[.]([Jj][Aa][Rr])", which accepts "lib.JAR" but not
					// "lib.jar.bak" or a name with non-ASCII characters.
					Pattern p = Pattern.compile(m_files[i]);
					// Match against the file name only, without the directory part
					String name = entry.getName();
					// For "lib/a.jar" lastIndexOf gives 3 and the name becomes "a.jar"; without a
					// '/' it gives -1 and the name stays whole.
					name = name.substring(name.lastIndexOf("/")+1, name.length());
					Matcher m = p.matcher(name);
					if (m.matches())
					{
						// Names are resolved against m_workingDirectory, or the process's current
						// directory when it is not set.
						File fd = resolveEntryFile(entry.getName());
						fd.getParentFile().mkdirs();
						InputStream in = file.getInputStream(entry);
						OutputStream out = new FileOutputStream(fd);
						Util.copy(in, out);
						// Stops at the first matching pattern so an entry is written only once.
						break;
					}
				}
			}		
		}
		catch (Exception ex)
		{	
			Log.stackTrace("Extract files fails", ex);
			if (logBuffer != null)
			{
				logBuffer.append("ExtractFilesTask fails for.. " + m_archiveName + "\r\n" );
			}
			// Any failure, including an entry rejected by resolveEntryFile, ends extraction; files
			// already written stay on disk.
			throw new Exception(m_archiveName);
		}
		
	}		
	
	// Resolves an archive entry name below the working directory, or the current directory
	private File resolveEntryFile(String entryName) throws IOException
	{
		// Canonical paths resolve ".." segments and symbolic links before the prefix test.
		File base = new File(m_workingDirectory != null ? m_workingDirectory : ".").getCanonicalFile();
		File fd = new File(base, entryName).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling such as "/w2" from passing the test against base
		// "/w".
		if (!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		// With base "/w", entry "../x.jar" resolves to "/x.jar", which lacks the "/w/" prefix and
		// is rejected.
		if (!fd.getPath().startsWith(basePath))
		{
			throw new IOException("Archive entry outside extraction directory: " + entryName);
		}
		return fd;
	}
	
	// Turns each wildcard file pattern into a case-insensitive regular expression
	private void buildRegex()
	{		
		StringBuffer sb = new StringBuffer();
	
		for (int i=0; i < m_files.length; i++)
		{
			String s = m_files[i];
			char[] c = new char[s.length()];
			s.getChars(0, s.length(), c, 0);
			
			boolean inside = false;
			for (int j=0; j < c.length; j++)
			{
				if (c[j] == '*')
				{							
					if (inside == true)
					{
						sb.append(")");	
						inside = false;
					}					
					sb.append("(\\p{ASCII})*");
				}
				else if (c[j] =='.')
				{
					if (inside == true)
					{
						sb.append(")");	
						inside = false;	
					}								
					sb.append("[.]");
				}
				else if (c[j] =='?')
				{
					if (inside == true)
					{
						sb.append(")");	
						inside = false;	
					}								
					// A '?' therefore matches only a literal question mark, not any single
					// character.
					sb.append("[?]");
				}
				else
				{												
					if (inside == false)
					{
						inside = true;
						sb.append("(");	
					}	
					sb.append("[");
					// Other characters become a class of both cases, so 'a' gives "[Aa]", and
					// consecutive ones share one parenthesized group.
					sb.append(Character.toUpperCase(c[j]));
					sb.append(Character.toLowerCase(c[j]));
					sb.append("]");
				}				
			}
			if (inside == true)
			{
				sb.append(")");	
			}						
			m_files[i] = sb.toString();
			sb.delete(0, sb.length());			
		}
	}	
	
	public static void main(String[] ar)
	{
		System.out.println("File.separator: "+ File.separator);
				
		StringBuffer sb = new StringBuffer("ExtractFiles");
		sb.append("\r\n");
		sb.append("{");
		sb.append("\r\n");
		sb.append("ArchiveName=data/download/autoupdate/pcm_2_1_update_1.zip");
		sb.append("\r\n");
		sb.append("Files=*.jar,*.trp");
		sb.append("\r\n");
		sb.append("WorkingDirectory=data/download/autoupdate/");
		sb.append("\r\n");
		sb.append("}");
		System.out.println(sb.toString());
		
		StringBufferInputStream si = new StringBufferInputStream(sb.toString());
		
		try
		{
			PropertyDB pdb = new PropertyDB(si);
			ExtractFilesTask task = new ExtractFilesTask(pdb);
			task.executeTask(null);						
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}	
}
