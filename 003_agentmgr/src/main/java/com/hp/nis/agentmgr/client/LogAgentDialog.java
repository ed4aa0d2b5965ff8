/*
 * Lets the user fetch log files from one remote agent, either viewing selected files or saving the
 * whole log set as a zip archive. getDialogContentPanel asks the agent for its log file names and
 * fills the panel's list; a selection enables OK, and OK shows the chosen files in a modal
 * LogViewFrame. The get-all button asks for a destination and starts ThreadGetLogFiles, which
 * calls getSelectedFile with a null name so the set is handed to saveFilesInZip. Downloads land
 * under logs/<installID>, and getSelectedFile is synchronized because both paths use the same
 * result.zip work file there.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.Result;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.Agent;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Object of this class displays the dialog of look, feel and functionality of the log file dialog
 * 
 */
public class LogAgentDialog extends BaseDialog<Object,Object> 
    implements ListSelectionListener, ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creation time of the dialog in milliseconds; getSelectedFile reuses a local copy only if it
	 * was modified after this moment, so files from earlier dialogs are fetched again.
	 */
	private long timeStamp=0;

    /**
     * Built anew for each OK press in doOKBtnBackgroundWork; getSelectedFile adds one view to it
     * per named file.
     */
    private LogViewFrame logViewDialog;
    /**
     * Shared save dialog for the get-all path; ThreadGetLogFiles copies its selection into
     * m_zipDest.
     */
    private JFileChooser chooser;
    /**
     * Destination chosen for the get-all archive, set by ThreadGetLogFiles before it starts and
     * read by saveFilesInZip; null until then.
     */
    private File m_zipDest = null;

    private Resource m_resource = null;
    private Tracer m_tracer = null;

    /**
     * Request and result codes passed to and returned from getLogFile: getSelectedFile sends
     * getLogFiles first and getNextFragmentOfLogFile after that, branches on setLogFiles (all data
     * in one reply) or setFirstLogFileFragment, and stops reading fragments on
     * setLastFragmentOfLogFile or ErrorGetLogFiles.
     */
    public static final long getLogFileList                  = 1;
    public static final long setLogFileList                  = 2;
    public static final long ErrorGetLogFiles                = 3;
    public static final long getLogFiles                     = 4;
    public static final long setLogFiles                     = 5;
    public static final long setFirstLogFileFragment         = 6;
    public static final long getNextFragmentOfLogFile        = 7;
    public static final long setNextFragmentOfLogFile        = 8;
    public static final long setLastFragmentOfLogFile        = 9;

    /**
     * Creates an instance of this class.
     * 
     * @param parent The parent frame.
     * @param selectedAgent The agent whose log is to be displayed.
     */
    public LogAgentDialog(Frame parent, Agent selectedAgent)
    {
        super(parent, "Get Log Files", 4, true);

        m_tracer = AgentMgrClientComponent.getTracer();
        m_resource = new Resource("com.hp.nis.agentmgr.client.resource.LogAgentPanel");
        
        //creating and configuring the FileChooser
        chooser=new JFileChooser();
        // Set the dialog's title
        chooser.setDialogTitle(m_resource.getString("SaveLogsFilesMSG") + " " + selectedAgent.getName());
        // Only the zip filter is offered because the get-all path always stores a zip archive;
        // saveFilesInZip also appends .zip when the chosen name lacks it.
        chooser.addChoosableFileFilter(new ZipFilter());
        chooser.setAcceptAllFileFilterUsed(false);

        // Both fields are assigned before init(); getDialogContentPanel skips the agent query when
        // either is null.
        m_selected_Agent = selectedAgent;
        m_agentMgrRemIF = AgentMgrClientComponent.getRemAgentMgrIf();

        GalsaTixHeaderPanel php = new GalsaTixHeaderPanel(m_resource.getString("GetLogFilesMSG"),
                                                          null,
                                                          null);

        this.init();
        timeStamp=System.currentTimeMillis();
        getContentPane().add(php, BorderLayout.NORTH);
    }

    /**
     * {@inheritDoc}
     */
    protected JComponent getDialogContentPanel()
    {
        // A fresh panel is built on each call, and its get-all button reports to actionPerformed
        // in this dialog.
        m_agentPanel = new LogAgentPanel();

        m_agentPanel.addActionListenerGetAllLogsFromAgentButton(this);
        
        // Get the Log Files information from Agent.
        try
        {
            if( m_agentMgrRemIF != null && m_selected_Agent != null )
            {
                // Each entry is a file name, unless the first one starts with ERROR, in which case
                // it carries the agent's error text.
                String[] data = m_agentMgrRemIF.getLogFilesNames( m_selected_Agent.getAddress() );

                Object[] argument = { m_selected_Agent.getName() };

                // On error the text is shown with the agent name in the title, then the dialog is
                // cancelled and closed without any list listener.
                if( data[0].startsWith("ERROR"))
                {
                    // Gives the error message.
                    JOptionPane.showMessageDialog(this,
                                                  data[0],
                                                  m_resource.getString("GetLogFromAgentMSG",
                                                                       argument, getLocale()),
                                                  JOptionPane.ERROR_MESSAGE);
                    data=null;
                    this.cancelBtnWorkCompleted(data);
                    close();
                }
                else if( m_agentPanel != null )
                {
                    // The panel swaps in a new JList for non-empty data and returns it; the
                    // selection listener must go on this returned list because the panel's earlier
                    // list is no longer shown.
                    logFilesNamesList = m_agentPanel.getLogFilesNamesList( data );

                    if( logFilesNamesList != null )
                    {
                        // Gets an Action when a value is selected from a list.
                        logFilesNamesList.addListSelectionListener( this );
                    }
                }
            }
        }
        catch( RemoteException e)
        {
            // A remote failure is only traced; the panel is still returned, showing its initial
            // list.
            trace(4,
                  "LogAgentDialog::getDialogContentPanel for agent " + 
                  new DAddr(m_selected_Agent.getAddress()) +
                  ", Exception:= " + e.getMessage());
        }

        //Disable the OK Button from the begining.
        JButton okBtn=getOkBtn();
        // OK stays disabled until valueChanged sees a selection; its caption comes from the bundle
        // and its mnemonic is the first character of the get-all button's mnemonic string.
        okBtn.setEnabled(false);
        okBtn.setText(m_resource.getString("LogAgentPanel.okBtn.text"));
        char[] chararray=m_resource.getString("LogAgentPanel.buttonGetAllLogsFromAgent.Mnemonic").toCharArray();
        if (chararray!= null){
        	okBtn.setMnemonic(chararray[0]);
        }
        return m_agentPanel;
        
    }

    /**
     * {@inheritDoc}
     */
    protected Object doOKBtnBackgroundWork()
    {
    	// Runs only with at least one entry selected and the agent online;
    	// verifyCommunicationWithAgent shows its own error otherwise. The result is null in every
    	// case.
    	if(logFilesNamesList.getSelectedIndices().length >= 1 && verifyCommunicationWithAgent())
    	{
    		okBtn.setEnabled(false);	
    		chooser.setSelectedFile(null);
    		// A new viewer per run, titled with the agent name, or with an empty name when no
    		// agent is set.
    		logViewDialog=new LogViewFrame(AgentMgrClientComponent.getBaseUI().getAppWin(),"PCM: " +((m_selected_Agent!=null)?(m_selected_Agent.getName()):""),m_tracer);
    		Object selectedObjects[]=logFilesNamesList.getSelectedValues();
    		// Each selected name is fetched, or read from the local cache, in turn;
    		// getSelectedFile adds a view for it to logViewDialog.
    		for (int i=0;selectedObjects!=null && i<selectedObjects.length;i++){
    			getSelectedFile((String)selectedObjects[i]);
    		}	
    		// The frame is modal, so setVisible blocks until the user closes it and only then is
    		// OK enabled again.
    		logViewDialog.setModal(true);
    		logViewDialog.setVisible(true);
    		okBtn.setEnabled(true);
    	}
        return null;

    }

    /**
     * {@inheritDoc}
     */
    protected void okBtnWorkCompleted(Object data)
    {
        super.okBtnWorkCompleted(data);

        this.close();
    }

    /**
     * {@inheritDoc}
     */
    protected void cancelBtnWorkCompleted(Object data)
    {
        super.cancelBtnWorkCompleted(data);

        this.close();
    }

    /**
     * Calls parent class to do and then calls the help
     */
    protected void doInitialHelpGUIWork()
    {
        // The base help setup runs first, then the AgentMgrLogs help context is shown over the
        // application window.
        super.doInitialHelpGUIWork();
        help();
    }

    /**
     * Show the context of the help file
     * Sets up the helpFile for this dialog.
     */
    private void help() 
    {
        String hid = this.getHelpContextID();
        
        HelpFileLoaderComponent.showContext( hid,
            AgentMgrClientComponent.getBaseUI().getAppWin() );
    }

    /**
     * Gets the context ID
     */
    private String getHelpContextID()
    {
        return "AgentMgrLogs";
    }
    
    /**
     * Fetches one named log, or with a null name the agent's whole log set, into logs/<installID>.
     * A named file already written after timeStamp is shown straight from disk. Otherwise the
     * agent sends a zip, in one reply or in fragments appended to result.zip; after extraction a
     * named file is opened in logViewDialog from the folder of result.zip, while a null name
     * passes the zip to saveFilesInZip. Failures are traced and end the work quietly.
     */
    private synchronized void getSelectedFile(String fileName)
    {
        //Needed for storing the files in the file system(no need to get the same file again and again).
        String subdirectory="Unknown"+m_selected_Agent;
        // Set once the request is answered from cache or a write fails; the later stages then do
        // nothing.
        boolean endGetSelectedFile=false;
        // The install ID names the local cache folder, so the first value assigned above never
        // survives.
        subdirectory=m_selected_Agent.getInstallID();

        //If we don't have the installID then we need to load it
        if(subdirectory==null)
        {
            // The agent's data is loaded and the install ID read again; a still-null ID becomes
            // the text null in the path by string concatenation.
            m_selected_Agent.load();
            subdirectory=m_selected_Agent.getInstallID();
         }
        File fileResult= new File("logs/"+subdirectory+"/"+fileName);
        // Both the work zip and the named file must resolve, after canonical resolution, under the
        // logs tree; a name like ../x resolves to logs/x, fails the second test, and the request
        // is traced and dropped. With a null name only the work zip is checked.
        if(!isWithinDirectory(new File("logs"), new File("logs/"+subdirectory+"/result.zip"))
                || (fileName!=null && !isWithinDirectory(new File("logs/"+subdirectory), fileResult)))
        {
            trace(4,
                  "LogAgentDialog::getSelectedFile for agent " + 
                  new DAddr(m_selected_Agent.getAddress()) +
                  ", invalid log file location: " + subdirectory + "/" + fileName);
            return;
        }
        Result result = null; 
        RandomAccessFile raf=null;
        // Cache hit: the file exists and was written after this dialog opened, for example by an
        // earlier OK press in the same dialog, so no remote call is made.
        if(fileName!=null && fileResult.exists() && fileResult.lastModified()>timeStamp){
        		logViewDialog.addNewFileLogView(fileResult);
        		fileResult=null;
        		subdirectory=null;
        		endGetSelectedFile=true;
        	}
        //We need to get the files.
        if(!endGetSelectedFile){
        	try{
        		// The first request always carries the getLogFiles code; a null reply ends the
        		// work with no message.
        		result = m_agentMgrRemIF.getLogFile(m_selected_Agent.getAddress(), fileName, getLogFiles);
        		if(result != null)
        		{
        			// setLogFiles means the whole zip arrived in this single reply.
        			if( result.getResultCode() == setLogFiles )
        			{
        				//this means we have a single log file to copy and save.  
        				fileResult= new File("logs/"+subdirectory+"/result.zip");
                            // Creates logs/<installID> before the stream is opened.
                            fileResult.getParentFile().mkdirs();
                            FileOutputStream fs = null;
                            try{
                            	fs = new FileOutputStream(fileResult);
                            }catch(FileNotFoundException e){
                            	trace(4,
                            			"LogAgentDialog::getSelectedFile for agent " + 
                            			new DAddr(m_selected_Agent.getAddress()) +
                            			", Exception:= " + e.getMessage());
                            	// Marks the failure so the write below is skipped.
                            	endGetSelectedFile=true;
                            }

                            if(!endGetSelectedFile){
                            	try{
                            		fs.write(result.getData());
                            		fs.close();
                            		AgentMgrUtil.extractZipFileToCurrentDir(new ZipFile(fileResult, ZipFile.OPEN_READ), fileResult);
                            		if(fileName!=null){
                            			// For a named file the work zip is deleted here; on the
                            			// get-all path saveFilesInZip deletes it after copying.
                            			fileResult.delete();
                            			logViewDialog.addNewFileLogView(new File(fileResult.getParentFile()+"/"+fileName));
                            			fileName=null;
                            		}else{
                            			saveFilesInZip(fileResult);
                            		}
                            	}catch(IOException e){
                            		trace(4,
                            				"LogAgentDialog::getSelectedFile for agent " + 
                            				new DAddr(m_selected_Agent.getAddress()) +
                            				", Exception:= " + e.getMessage());

                            	}
                            }
        			}
        			else if (result.getResultCode() == setFirstLogFileFragment)
        			{
                        fileResult= new File("logs/"+subdirectory+"/result.zip");
                        // mkdirs followed by delete leaves the parent folders in place and removes
                        // result.zip, whether it is the empty folder just made or an old work
                        // file, so appending starts from zero bytes.
                        fileResult.mkdirs();
                        //if old temporary file exists, delete it.
                        fileResult.delete();
                        // Each pass appends one fragment and then asks for the next; the loop ends
                        // after the last fragment is written (result set to null), on an
                        // ErrorGetLogFiles code or a null reply, or on a write error. Example:
                        // fragments of 4096, 4096 and 100 bytes are written at offsets 0, 4096 and
                        // 8192, giving an 8292-byte zip.
                        while(result!=null && result.getResultCode()!=ErrorGetLogFiles){
                            try{
                            	raf= new RandomAccessFile(fileResult,"rw");
                                // Seeking to the current length turns every write into an append,
                                // whatever the fragment sizes.
                                raf.seek(fileResult.length());
                                raf.write(result.getData());
                                raf.close();
                                if(result!=null && result.getResultCode()!=setLastFragmentOfLogFile){
                                	result = m_agentMgrRemIF.getLogFile(m_selected_Agent.getAddress(), fileName, getNextFragmentOfLogFile);
                                }else{
                                	result = null;
                                }
                            }catch(FileNotFoundException e){
                            	trace(4,
                            			"LogAgentDialog::getSelectedFile for agent " + 
                            			new DAddr(m_selected_Agent.getAddress()) +
                            			", Exception:= " + e.getMessage());
                            	result=null;
                            	endGetSelectedFile=true;
                            }catch(IOException e){
                            	trace(4,
                            			"LogAgentDialog::getSelectedFile for agent " + 
                            			new DAddr(m_selected_Agent.getAddress()) +
                            			", Exception:= " + e.getMessage());
                            	result=null;
                            	endGetSelectedFile=true;
                            }finally{
                            	// Closes the file again in case the write failed before the close
                            	// in the try; closing an already closed RandomAccessFile has no
                            	// effect.
                            	try{
                            		if(raf!=null){
                            			raf.close();
                            		}
                            	}catch (IOException e) {
                            		trace(4,
                            				"LogAgentDialog::getSelectedFile for agent " + 
                            				new DAddr(m_selected_Agent.getAddress()) +
                            				", Exception:= " + e.getMessage());
                            	}
                            }
                        }
                        // Extraction is skipped after a write failure; the finally block deletes
                        // the work zip whether extraction succeeds or not.
                        if (fileResult.exists() && !endGetSelectedFile){
                            try{
                                AgentMgrUtil.extractZipFileToCurrentDir(new ZipFile(fileResult, ZipFile.OPEN_READ), fileResult);
                                if(fileName!=null){
                                    logViewDialog.addNewFileLogView(new File(fileResult.getParentFile()+"/"+fileName));
                                    fileName=null;
                                } else{
                                    saveFilesInZip(fileResult);
                                 }
                            } catch (IOException e) {
                                   trace(4,
                                         "LogAgentDialog::getSelectedFile for agent " + 
                                         new DAddr(m_selected_Agent.getAddress()) +
                                         ", Exception:= " + e.getMessage());
                            } finally {
                                fileResult.delete();
                            }
                        }
        			}
        		}
        	}catch(RemoteException e){
        		// A remote failure at any request is traced and ends the work.
        		trace(4,
        				"LogAgentDialog::getSelectedFile for agent " + 
        				new DAddr(m_selected_Agent.getAddress()) +
        				", Exception:= " + e.getMessage());
        	}
        }
    }
    
    /**
     * True only when the file's canonical path lies strictly below the base's canonical path. The
     * appended separator stops plain prefix matches: with base /app/logs, /app/logs/a/x.log
     * passes, but /app/logsOld/x.log and /app/logs itself fail. Any I/O error while resolving
     * yields false.
     */
    private static boolean isWithinDirectory(File base, File file)
    {
        try
        {
            String basePath = base.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        }
        catch(IOException e)
        {
            return false;
        }
    }

    /**
     * Copies the finished work zip to the destination from the save dialog, adding .zip when the
     * name lacks it in any letter case (report becomes report.zip, LOGS.ZIP stays), deletes the
     * work zip and reports the final path. Any exception is only traced.
     */
    private void saveFilesInZip(File fileResult){
    	try{
    		File dest=m_zipDest;
    		// Creates the destination's folders so the copy can open the file.
    		dest.getParentFile().mkdirs();
            if(!dest.getName().toLowerCase().endsWith(".zip")){
            	dest = new File(m_zipDest.getAbsolutePath() + ".zip");
            }
            copy(fileResult,dest);
            fileResult.delete();

            Object[] argument1 = { dest.getAbsolutePath() };
            Object[] argument2 = { m_selected_Agent.getName() };
            
            JOptionPane.showMessageDialog(this,
                                          m_resource.getString("TransferSuccessfulMSG",
                                          argument1, getLocale()),
                                          m_resource.getString("SaveLogsFilesTitle",
                                          argument2, getLocale()),
                                          JOptionPane.INFORMATION_MESSAGE);
    	}catch(Exception e){
    		trace(4,
    				"LogAgentDialog::getSelectedFile for agent " + 
    				new DAddr(m_selected_Agent.getAddress()) +
    				", Exception:= " + e.getMessage());
    	}
    }


    private LogAgentPanel m_agentPanel = null;

    /**
     * Remote agent manager interface taken in the constructor; when null, no log names are
     * requested.
     */
    private AgentMgrServerIF m_agentMgrRemIF = null;
    /**
     * The list shown by the panel, set in getDialogContentPanel; its selection drives the OK
     * button and doOKBtnBackgroundWork.
     */
    private JList logFilesNamesList = null;

    private Agent m_selected_Agent = null;
    

    public void valueChanged(ListSelectionEvent listSelectionEvent)
    {
        // Intermediate events during a drag are ignored, so the button follows only the settled
        // selection.
        if(!listSelectionEvent.getValueIsAdjusting())
        {
            // If the JList item is unselected, 
            // then for this case index = -1.
            if(logFilesNamesList.getSelectedIndex() == -1)
            {
                // Disable the OK button
                // as there is no item selected to get_file.
                okBtn.setEnabled(false);   
            }
            else
            {
                // Enable the Ok button
                // as one or more items have been selected 
                // for requesting files.
                okBtn.setEnabled(true);
            }
        }
    
    }

    /**
     * Handles the get-all button, the one source registered in getDialogContentPanel: save dialog,
     * online check, replace confirmation, then a ThreadGetLogFiles worker with the button disabled
     * until the worker ends.
     */
    public void actionPerformed( ActionEvent ae)
    {
        if(ae.getSource() instanceof JButton)
        {
            //making sure that no filename is highlighted
            chooser.setSelectedFile(null);
            // With this dialog as parent the call blocks until the user approves or cancels.
            int choice = chooser.showSaveDialog(this);

            //if we have selected a file
            if(choice == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
            {
                //check if the communication with the agent is up.
                //if it is not then show the message
                if(!verifyCommunicationWithAgent())
                {
                    return;
                }

                File Dest=chooser.getSelectedFile();
				
                //if the file exists then replace.
                if(Dest.exists() || new File(Dest.getAbsoluteFile() + ".zip").exists())
                {
                    //ask the user whether the existing file may be replaced.
                    if( JOptionPane.showConfirmDialog(this,
                                                      m_resource.getString("ReplaceFileMSG")
                                                      + " " + Dest.getName(),
                                                      m_resource.getString("ReplacefileTitle"),
                                                      JOptionPane.YES_NO_OPTION )
                            == JOptionPane.YES_OPTION )
                    {
                        //replacing the file.
                        if (verifyCommunicationWithAgent())
                        {
                            ((JButton)ae.getSource()).setEnabled(false);
                            // The constructor copies the chooser's file into m_zipDest and starts
                            // the thread itself, so no start call follows.
                            new ThreadGetLogFiles((JButton)ae.getSource());
                        }
                    }
                }
                else//the filename chosen has not been used.
                {
                    if(verifyCommunicationWithAgent())
                    {
                        ((JButton)ae.getSource()).setEnabled(false);
                        new ThreadGetLogFiles((JButton)ae.getSource());
                    }
                }
            }
        }
        
    }

    //This thread is started/called by the 'GetAllLogsFromAgent' button.
    //If this code is executed in the EDT thread, the whole dialog hangs.
    //Hence executed in a new thread.
    class ThreadGetLogFiles extends Thread
    {
        JButton m_button = null;
       
        /**
         * Must be built after the save dialog approved a file, because it copies that choice into
         * m_zipDest before the thread starts and saveFilesInZip reads it.
         */
        ThreadGetLogFiles(JButton button)
        {
            m_button = button;
            m_zipDest = chooser.getSelectedFile();
            this.start();
        }

        public void run()
        {
            // A null name makes getSelectedFile fetch the whole log set and save it as a zip; the
            // button is enabled again once that returns, after traced failures too.
            getSelectedFile(null);
            m_button.setEnabled(true);
        }
    }

    //this method is used to copy the file
    public void copy(File src,File des)throws IOException
    {
        //this method checks if the file of both the files is the same
        //but the other string attributes of the file is different
        //then it just renames the destination file.
        if(src.getCanonicalPath().equals(des.getCanonicalPath()))
        {
            if(!src.getName().equalsIgnoreCase(des.getName()))
            {
                des.renameTo(src);
            }
            return;
        }

        // Check that an existing destination file is writeable
        if(des.exists() )
        {
            // An existing but read-only destination raises an IOException naming the file, before
            // any stream is opened.
            if( des.canWrite()==false)
            {
                String message = "Unable to create "+des.getName()+", the file exists and is not writeable.";
                throw new IOException(message);
            }
        }

        FileInputStream in = new FileInputStream(src);
        FileOutputStream out = new FileOutputStream(des);

        // Copies in 1024-byte blocks until read returns -1, writing only the n bytes read so the
        // final partial block adds no padding.
        byte[] buffer = new byte[1024];
        int count = 0;
        int n = 0;

        while (-1 != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
            count += n;
        }

        out.flush();
        in.close();
        out.close();
        buffer = null;
        in = null;
        out = null;
    }
    

    /**
     * Returns true only when the agent's connection status equals 1; otherwise it shows an error
     * box titled with the agent's name and returns false.
     */
    public boolean verifyCommunicationWithAgent()
    {
        Object[] argument = { m_selected_Agent.getName() };
        boolean answer = false;

        // If the CONNECTION STATUS is Online.
        if(m_selected_Agent.getConnectionStatus() == 1)
        {
            answer = true;
        }
        else
        {
            //communication not available
            //gives the error message.
            JOptionPane.showMessageDialog(this,
                                          m_resource.getString("ConnectionNotAvailableMsg"),
                                          m_resource.getString("ERROR_MESSAGE",
                                          argument, getLocale()),
                                          JOptionPane.ERROR_MESSAGE );
        }

        return answer;
    }

    /**
     * Sends messages to the component tracer, or to standard output with a notice when no tracer
     * was available at construction.
     */
    public void trace(int severity, String msg)
    {
        if(m_tracer == null)
        {
            System.out.println("LogAgentDialog::trace The tracer is null");
            System.out.println(msg);
        }
        else
        {
            m_tracer.trace(severity, msg);
        }
    }
}
