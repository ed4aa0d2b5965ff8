package com.hp.nis.evtbrowser;

import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.eventmgr.server.SMTPProfile;
import com.hp.nis.gui.views.BaseDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

  /**
  * Allows for modification and creation of SMTP profiles
  *
  * <br><br>
  * 
  * @see SMTPProfile
  */  

public class SMTPProfileDialog extends BaseDialog<String, Object>
{
  private Collection<SMTPProfile> existingProfiles;
  private SMTPProfile profile;
  
  private SMTPProfileContentPanel contentPanel;
  
  
  /**
  * generates dialog title and buttons for the profile being created or
  * modified
  *
  * @param parent Frame dialog is modal to
  * @param profiles the existing profiles to verify name uniqueness
  * @param p the profile this dialog is to amend, null for a new one
  */
  public SMTPProfileDialog(Frame parent, Collection<SMTPProfile> profiles, SMTPProfile p)
  {
    // Title key depends on whether p is null: null means creating a profile, non-null means
    // modifying one.
    super(PropertiesClient.findOrCreateLocalConfig("Windows", "SMTPDialog"),
        parent, EventBrowserComponent.res.getString(
        p == null ? "new_smtp_title" : "modify_smtp_title"),
        BaseDialog.HELP_BUTTON, true, false);
    
    profile = p;
    existingProfiles = profiles;
    // init must run after the fields are set, because getDialogContentPanel reads them.
    init();
  }
  
  
  /**
  * generates dialog title and buttons for the profile being created or
  * modified
  *
  * @param parent Dialog dialog is modal to
  * @param profiles the existing profiles to verify name uniqueness
  * @param p the profile this dialog is to amend, null for a new one
  */
  public SMTPProfileDialog(Dialog parent, Collection<SMTPProfile> profiles, SMTPProfile p)
  {
    super(PropertiesClient.findOrCreateLocalConfig("Windows", "SMTPDialog"),
        parent, EventBrowserComponent.res.getString(
        p == null ? "new_smtp_title" : "modify_smtp_title"),
        BaseDialog.HELP_BUTTON, true, false);
    
    profile = p;
    existingProfiles = profiles;
    init();
  }
  
   
  /**
  * @return the profile of the content panel (the new one if it was created),
  * or null if no profile was given and none was committed
  */
  public SMTPProfile getSMTPProfile()
  {
    return this.contentPanel.getSMTPProfile();
  }
  
  /**
  * disables the buttons while the OK work is running
  * <br><br><br>
  */
  protected void doInitialOKGUIWork()
  {
    enableButtons(11, false);
  }

  /**
  * validates the profile in a background thread.
  *
  * @return error message null if everything went okay, non-null value is an
  * error message
  *
  */
  @Override
  protected String doOKBtnBackgroundWork()
  {
    // Runs off the event thread and only reads the field values; committing happens in
    // okBtnWorkCompleted.
    return contentPanel.validateProfile();
  }

  /**
  * @param data contains error message or null ptr to represent everything went
  * okay.
  */
  @Override
  protected void okBtnWorkCompleted(String data)
  {
    if (data == null)
    {
       // Commit happens only after validation passes, so an invalid profile is never created or
       // changed.
       contentPanel.commitChanges();
       close();
    }
    else
    {
      JOptionPane.showMessageDialog(this.getParent(),
            data,
            EventBrowserComponent.res.getString(profile == null
                        ? "errorCreatingProfile" : "errorEditingProfile"),
            JOptionPane.ERROR_MESSAGE);  

      // Re-enables the buttons disabled in doInitialOKGUIWork so the user can correct the input
      // and retry.
      enableButtons(11, true);
    }

    
  }

  /**
  * shows help depending on whether a profile is created or edited
  * <br><br>
  * @param data unused, null
  */
  @Override
  protected void helpBtnWorkCompleted(String data)
  {
    EventBrowserComponent.showHelpContext(null, profile == null
              ? "evtb_new_profile" : "evtb_edit_profile"); 
  }  

  /**
  * @param data unused, null
  */
  @Override
  protected void cancelBtnWorkCompleted(String data)
  {  
    close();
  }
  
  /**
  * generates SMTPProfileContentPanel
  * <br><br><br>
  */
  protected JComponent getDialogContentPanel()
  {
    if (contentPanel == null)
    {
      // Created lazily once and reused, so repeated calls return the same panel.
      contentPanel = new SMTPProfileContentPanel(existingProfiles, profile);
    }
    
    return contentPanel;
  }
}
