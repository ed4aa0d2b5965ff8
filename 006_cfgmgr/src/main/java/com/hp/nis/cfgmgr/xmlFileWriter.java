/*
 * Streams a tagged document to a file in UTF-8 as the caller adds elements, then reads the file
 * back as text. The constructor opens the file and writes the root start tag, and finish writes
 * the root end tag and closes both streams. Nested elements are opened with startElement and
 * closed with stopElement, which pop names from an internal stack so that closing tags match in
 * reverse order. Each write catches and discards its exceptions, so failures are never reported to
 * the caller.
 */
package com.hp.nis.cfgmgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Class which writes element names and values
 * to a file.
 */
public class xmlFileWriter
{
    private Writer m_out = null;
    private OutputStream m_os = null;
    private String m_root = null;
    /**
     * Overwritten by the constructor; getContents reads from this path.
     */
    private String m_filename = "blah.pcm";
    private String m_context = "";


    /**
     * A stack kept in an ArrayList with the top at index 0, so each push or pop shifts the
     * remaining entries.
     */
    public class contextStack extends ArrayList
    {
        public void push(String context)
        {
            this.add(0, context);
        }

        public String pop()
        {
            String result = "";
            // An empty stack yields null rather than throwing.
            if(size() == 0)
                return null;

            result = (String)get(0);
            this.remove(0);

            return result;
        }
    }

    private contextStack m_stack = new contextStack();


    public xmlFileWriter(String filename, String rootname)
    {
        m_filename = filename;
        try
        {
            File f = new File(filename);
            if(!f.exists())
                f.createNewFile();

            // Any existing content is truncated, because FileOutputStream opens the file without
            // append mode.
            m_os = new FileOutputStream(filename);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        m_root = rootname;

        // Must run after m_os and m_root are set, because it wraps the stream and writes the root
        // start tag.
        init();

    }

    private void init()
    {

        try
        {
            m_out = new OutputStreamWriter(m_os, "UTF8");
        }
        catch(UnsupportedEncodingException usc)
        {
        }

        // Write the root start tag
        try
        {
            m_out.write("&lt;" + m_root + "&gt;");
        }
        catch(IOException ioe)
        {
        }

    }

    public void addElement(String name, String value)
    {

        try
        {
            // Neither name nor value is escaped here, unlike in startElement(name, value).
            m_out.write("&lt;" + name + "&gt;" + value +
                        "&lt;/" + name + "&gt;\t\n");
        }
        catch(Exception e)
        {

        }

    }

    /**
     * Writes a start tag and pushes it on the context stack
     */
    public void startElement(String name)
    {
        try
        {
            // Pushed unescaped, so stopElement closes it with the same raw name.
            m_stack.push(name);

            m_out.write("&lt;" + name + "&gt;\t\n");
        }
        catch(Exception e)
        {
        }
    }

    public void startElement(String name, String value)
    {
        try
        {

            // The escaped form is pushed, so the matching stopElement writes the same escaped name
            // that appears in the start tag.
            m_stack.push(escapeXml(name));

            if(value != null)
                m_out.write("&lt;" + escapeXml(name) + "&gt;" +
                            escapeXml(value) +
                            "\t\n");
            else
                m_out.write("&lt;" + escapeXml(name) +
                              "&gt;\t\n");


        }
        catch(Exception e)
        {
        }

    }

    public void stopElement()
    {
        try
        {
            // Closes the most recently started element that is still open.
            m_out.write("&lt;/" + m_stack.pop() + "&gt;\t\n");
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Replaces the five XML special characters with entities, e.g. a<b becomes a&lt;b. A null
     * argument throws NullPointerException.
     */
    private static String escapeXml(String data)
    {
        StringBuffer sb = new StringBuffer();
        int l = data.length();
        for(int i = 0; i < l; i++)
        {
            char c = data.charAt(i);
            switch(c)
            {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public void finish()
    {
        try
        {

            m_out.write("&lt;/" + m_root + "&gt;");
            m_out.close();
            m_os.close();
        }
        catch(IOException ioe)
        {
        }

    }


    public void setRoot(String root)
    {
        // The root start tag was already written by the constructor, so a new root changes only
        // the closing tag that finish writes.
        m_root = escapeXml(root);
    }

    /**
     * Reads the file from disk, so text still buffered in the writer is missing until finish
     * flushes and closes it. Each line is prefixed with the system line separator, so a two-line
     * file "a","b" returns separator+"a"+separator+"b". Returns null when the file is missing or a
     * read fails.
     */
    public String getContents()
    {
        File f = new File(m_filename);
        String result = "";

        if(!f.exists())
            return null;

        try
        {
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line = null;
            while((line = br.readLine()) != null)
                result += (System.getProperty("line.separator") + line);

            br.close();

            return result;
        }
        catch(Exception e)
        {

        }
        return null;

    }

    public String getFileName()
    {
        return m_filename;
    }

}
