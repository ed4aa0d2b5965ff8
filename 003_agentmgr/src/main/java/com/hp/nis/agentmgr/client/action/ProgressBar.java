package com.hp.nis.agentmgr.client.action;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

/**
 * <code>ProgressBar</code> displays the progress bar.
 *
 */
public class ProgressBar
    extends Thread
    implements MouseMotionListener, MouseListener{

    private JDialog     dialog=null;
    private JPanel      panel=null;
    private JPanel      panel1=null;
    private JPanel      panel2=null;
    private JPanel      panel3=null;
    private JPanel      panel4=null;
    private JPanel      panel5=null;
    private JPanel      panel6=null;
    private JProgressBar progressBar=null;
    private JDialog     frameOwner=null;
    private String      title="";
    private int         progressBarValue=0;
    private int         progressBarMaxValue=0;
    private int         enableBtnTime=0;
    private boolean     halted=false;
    private boolean     running=false;
    private int         oldX = 0;
    private int         oldY = 0;

    /**
     * <code>ProgressBar</code> is constructed with a progressBarMaxValue
     * of 60, which is the number of seconds the bar runs at most.
     *
     * @param frameOwner where the dialog owned.
     * @param title is the title of dialog box.
     */
    public ProgressBar(JDialog frameOwner, String title) {
        super();
        this.frameOwner = frameOwner;
        this.title = title;

        try {
            // The maximum is a constant, so the catch never runs; 60 is the greatest number of
            // one-second steps.
            progressBarMaxValue = 60;
        } catch (NumberFormatException nfe) {
            progressBarMaxValue = 60;
        }

        // With a maximum of 60 this is 30.
        enableBtnTime=progressBarMaxValue/2;

        initComponents();
        setName("AgentMgrActionsProgressBar");
    }

    /**
     * The initComponents is to initialize the components.
     */
    public void initComponents(){
        // The dialog is modeless and shown while being built, so it appears as soon as the object
        // is created, before start is called.
        dialog = new JDialog(frameOwner, Dialog.ModalityType.MODELESS);
        panel = new JPanel();
        panel1= new JPanel();
        panel2= new JPanel();
        panel3= new JPanel();
        panel4= new JPanel();
        panel5= new JPanel();
        panel6= new JPanel();
        progressBar = new JProgressBar(0, progressBarMaxValue);
        // The bar is indeterminate, so the values set in run do not show as a fill level.
        progressBar.setIndeterminate(true);
        TitledBorder titleBorder = BorderFactory.createTitledBorder(title);

        panel1.addMouseMotionListener(this);
        panel1.addMouseListener(this);
        // This blue strip is the drag handle; the dialog is undecorated, so it has no title bar to
        // move it by.
        panel1.setBackground(Color.BLUE);

        // Set  Layouts
        panel1.setLayout(new FlowLayout());
        panel2.setLayout(new BorderLayout());
        panel3.setLayout(new FlowLayout());
        panel4.setLayout(new FlowLayout());
        panel5.setLayout(new FlowLayout());
        panel6.setLayout(new FlowLayout());

        // Pack all panels into a single panel
        panel2.add(panel6,BorderLayout.NORTH);
        panel2.add(progressBar,BorderLayout.CENTER);
        panel2.add(panel3,BorderLayout.SOUTH);
        panel2.add(panel4,BorderLayout.WEST);
        panel2.add(panel5,BorderLayout.EAST);
        panel2.setBorder(titleBorder);

        // Pack the panels
        BorderLayout bl = new BorderLayout();
        bl.setVgap(5);
        bl.setHgap(5);
        panel.setLayout(bl);
        panel.add(panel1,BorderLayout.NORTH);
        panel.add(panel2,BorderLayout.CENTER);
        dialog.add(panel);

        // Set dialog properties
        dialog.setUndecorated(true);
        dialog.setPreferredSize(new Dimension(300, 100));
        dialog.setSize(new Dimension(300, 100));
        dialog.setResizable(false);

        dialog.setLocationRelativeTo(frameOwner);
        dialog.setVisible(true);
    }

    /**
     * The run() advances the bar once a second until it reaches its
     * maximum or is halted, then closes the dialog box.
     */
    public void run(){
        running = true; //set running to true

        // The owner stays disabled until the loop ends, whether it reaches 60 seconds or is
        // halted.
        frameOwner.setEnabled(false); //to protect against client choosing other actions

        while (progressBarValue < progressBarMaxValue) {
            try{
                // halted is read at most once a second, so a stop request can take up to a second
                // to close the dialog.
                if (!halted) {

                    // Increments pValue
                    progressBar.setValue(progressBarValue++);
                    Thread.sleep((1 * 1000)); //sleep 1 secs
                }
                else
                    break;
            }
            catch(Exception e){
            }
        }

        frameOwner.setEnabled(true);
        dialog.dispose();
        running = false; //set running to false
    }

    /**
     * The mouseDragged is to get mouse drag.
     * @param e mouse event.
     */
    public void mouseDragged(MouseEvent e){
        int xD = dialog.getX();
        int yD = dialog.getY();
        int xS = e.getXOnScreen();
        int yS = e.getYOnScreen();
        // The move is measured on screen from the previous event, so the dialog follows the
        // pointer even as it moves itself.
        int difX = xS - oldX;
        int difY = yS - oldY;
        dialog.setLocation(xD + difX, yD + difY);
        oldX = xS;
        oldY = yS;
    }

    /**
     * The mouseClicked is not used.
     * @param e is mouse event
     */
    public void mouseClicked(MouseEvent e) {}

    /**
     * The mouseEntered is not used.
     * @param e is mouse event
     */
    public void mouseEntered(MouseEvent e) {}

    /**
     * The mouseExited is not used.
     * @param e is mouse event
     */
    public void mouseExited(MouseEvent e) {}

    /**
     * The mousePressed records the position where a drag starts.
     * @param e mouse event
     */
    public void mousePressed(MouseEvent e){
        // Drags are measured from this point; without it the first drag step would jump from 0,0.
        oldX = e.getXOnScreen();
        oldY = e.getYOnScreen();
    }

    /**
     * The mouseReleased is not used.
     * @param e mouse event
     */
    public void mouseReleased(MouseEvent e){}

    /**
     * The mouseMoved is not used.
     * @param e mouse event
     */
    public void mouseMoved(MouseEvent e) {}

    /**
    * This stop the progress bar if the function is called
    */
    public void stopProgressBar(){
        halted = true;
    }

    /**
     * The isRunning is returning whether the thread is running.
     */
    public boolean isRunning(){
        return running;
    }

    /**
     * the ProgressBar thread will be notified to stop, so that "running" ends up false.
     *
     */
    public void notifyProgressBar()
    {
        // This only sets the halt flag; the dialog closes when run next checks it.
        stopProgressBar();
    }
}
