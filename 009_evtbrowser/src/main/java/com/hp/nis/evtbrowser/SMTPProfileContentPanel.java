/*
 * Form panel for entering or editing an SMTP profile's name, server, port and reply-to address.
 * initComponents builds and lays out the labels and fields, and populateFields copies a given
 * profile into them. The dialog's OK handling calls validateProfile first and calls commitChanges
 * only when that returns null; commitChanges either creates a new SMTPProfile from the fields or
 * updates the given one in place. getSMTPProfile then returns that profile, which is still null if
 * none was given and nothing was committed.
 */
package com.hp.nis.evtbrowser;

import com.hp.nis.eventmgr.server.SMTPProfile;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.gui.views.AbstractJPanel;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.util.Collection;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class SMTPProfileContentPanel extends AbstractJPanel
{
  private JTextField nameField, serverField; 
  private JSpinner port;
  private JTextField replyAddress;
  /**
   * Null when a new profile is being created, until commitChanges builds one.
   */
  private SMTPProfile profile; 
  /**
   * Used only by profileExists to reject a duplicate name, and it may be null.
   */
  private Collection<SMTPProfile> existingProfiles;
  
  public SMTPProfileContentPanel(Collection<SMTPProfile> profiles,  SMTPProfile p)
  {
    super();
    profile = p;
    existingProfiles = profiles;
    // Both fields are set before init() so that any override it calls can already read them.
    init();
  }

  /**
  * validates all the fields
  *
  * @return null if everything is okay, otherwise return a message that describes
  * an error
  */
  public String validateProfile()
  {
    // The checks run in order (name, uniqueness, server, reply address), and only the message for
    // the first failure is returned.
    String retVal=null;
    
    String name = nameField.getText().trim();
    if(name == null || name.equals(""))
    {
      return EventBrowserComponent.res.getString("bad_name");
    }
    else if (profileExists(name))
    {
      return EventBrowserComponent.res.getString("duplicate_profile");
    }
    
    String server = serverField.getText().trim();
    if(server == null || server.equals(""))
    {
      return EventBrowserComponent.res.getString("bad_server_addr");
    }
    
    String address = replyAddress.getText().trim();
    try
    {
      // With strict set to true, InternetAddress parses the text against address syntax and throws
      // AddressException when it is malformed.
      InternetAddress mailAddr = new InternetAddress(address, true);
    }
    catch (AddressException e)
    {
      // The rejected address is appended to the message so the user can see which text failed.
      return EventBrowserComponent.res.getString("bad_email_addr") + address;
    }
    
    return retVal;
  }
  
  /**
  * commits change when the OK button is pressed
  */
  public void commitChanges()
  {
    if(profile == null)
    {
      // The spinner's SpinnerNumberModel was built from int values, so getValue() yields an
      // Integer and the cast holds.
      profile = new SMTPProfile(nameField.getText().trim(),
                    serverField.getText().trim(),
                    (Integer)port.getValue(),
                    replyAddress.getText().trim()); 
    }
    else
    {
      String name = nameField.getText().trim();
      String server = serverField.getText().trim();
      int port = (Integer)this.port.getValue();
      String address = replyAddress.getText().trim();   
    
      // Each setter is called only when the field differs from the stored value, so values left
      // unchanged are never written back.
      if(!profile.getName().equals(name))
        profile.setName(name);
      if(!profile.getSmtpServer().equals(server))
        profile.setSmtpServer(server);
      if(!profile.getReplyAddr().equals(address))
        profile.setReplyAddr(address);
      if(profile.getPort() != port)
        profile.setPort(port);
    }
  }
  
  /**
  * retrieves the profile of this panel.  <I>null</I> if no profile was given
  * and no changes have been committed.
  */
  public SMTPProfile getSMTPProfile()
  {
    return profile;
  }
  
  /**
  * creates the labels and fields and lays them out.
  */    
  protected void initComponents()
  {
    JLabel smtpProfileLabel = new JLabel();
    nameField = new FixedWidthTextField();
    
    JLabel smtpServerLabel = new JLabel();
    serverField = new FixedWidthTextField();
    
    JLabel smtpPortLabel = new JLabel();
    // The port starts at 25 and can range from 1 to 65535 in steps of 1.
    port = new JSpinner(new SpinnerNumberModel(25, 1, 65535, 1));
    
    JLabel emailReplyLabel = new JLabel();
    replyAddress = new FixedWidthTextField();
    
    CellConstraints cc = new CellConstraints();
    
    // There are five columns: a right-aligned label column, a gap, a 35-dialog-unit column sized
    // for the port spinner, another gap, and a column that fills the spare width. The text fields
    // span columns 3 to 5, while the spinner sits only in column 3. Content goes in rows 1, 3, 5
    // and 7, with line gaps in rows 2, 4 and 6.
    this.setLayout(new FormLayout(new ColumnSpec[] {
      new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 0),
      FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
      new ColumnSpec(Sizes.dluX(35)),
      FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
      new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)},
      new RowSpec[] {
      FormFactory.DEFAULT_ROWSPEC,
      FormFactory.LINE_GAP_ROWSPEC,
      FormFactory.DEFAULT_ROWSPEC,
      FormFactory.LINE_GAP_ROWSPEC,
      FormFactory.DEFAULT_ROWSPEC,
      FormFactory.LINE_GAP_ROWSPEC,
      FormFactory.DEFAULT_ROWSPEC
      }));
      
    // profile
    smtpProfileLabel.setText(EventBrowserComponent.res.getString("smtp_prof_label"));
    this.add(smtpProfileLabel, cc.xy(1, 1));
    this.add(nameField, cc.xywh(3, 1, 3, 1));
    
    // smtp server
    smtpServerLabel.setText(EventBrowserComponent.res.getString("smtp_server_label"));
    this.add(smtpServerLabel, cc.xy(1, 3));
    this.add(serverField, cc.xywh(3, 3, 3, 1));
    
    // port
    smtpPortLabel.setText(EventBrowserComponent.res.getString("smtp_port_label"));
    this.add(smtpPortLabel, cc.xy(1, 5));
    this.add(port, cc.xy(3,5));
    
    // reply to address
    emailReplyLabel.setText(EventBrowserComponent.res.getString("smtp_addr_label"));
    this.add(emailReplyLabel, cc.xy(1, 7));
    this.add(replyAddress, cc.xywh(3, 7, 3, 1));
  }
  
  /**
  * if there is a profile then load it into the fields.
  *
  * <br><br><br>
  */
  protected void populateFields()
  {
    if(profile != null)
    {
      nameField.setText(profile.getName());
      serverField.setText(profile.getSmtpServer());
      replyAddress.setText(profile.getReplyAddr());
      
      int port = profile.getPort();
      // 25 is already the spinner's starting value, so the spinner is set only when the stored
      // port differs from it.
      if(port != 25)
        this.port.setValue(profile.getPort());
    }  
  }
  
  private boolean profileExists(String name)
  {
    boolean retVal=false;
    // A null or empty collection counts as having no duplicates.
    if(this.existingProfiles != null && existingProfiles.size() > 0)
    {
      for(SMTPProfile p : existingProfiles)
      {
        if(p.getName().equals(name))
          return true;
      }
    }
    
    return retVal;
  }
  
}
