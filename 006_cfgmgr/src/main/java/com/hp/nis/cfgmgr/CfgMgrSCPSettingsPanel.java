/*
 * Swing panel that lets the user choose TFTP only or secure copy, with two TFTP fallback check
 * boxes, and converts between those controls and a long built from CfgMgrScpConstants flags. Each
 * constructor sets the starting value and the header flag before calling init, which builds the
 * controls and then seeds them. A value of 0 seeds from the Global.CfgMgr property subtree; any
 * other value seeds from that value. getScpTftpType rebuilds the long from the current controls.
 * ScpSettingsListener keeps the check boxes enabled only while secure copy is selected.
 */
package com.hp.nis.cfgmgr;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.phluid.Resource;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public
class CfgMgrSCPSettingsPanel
   extends JPanel
{
   /**
    * Used only in init, to look up the "PropertiesClientComponent" interface; it must be non-null,
    * or init throws a NullPointerException.
    */
   ComponentMgr m_mgr = null;
   private static final Resource m_res =
      new Resource ( "com.hp.nis.cfgmgr.resource.CfgMgrSCPSettings" );
   JCheckBox  m_allowTftpIfScpNotSupp = null;
   /**
    * When true, init puts the SSH note label above the radio buttons. Constructors that take no
    * boolean leave it true.
    */
   boolean m_bNoHeader = true;
   PropertyDB m_remoteDb = null;
   LocalPropertiesIF m_cpr;
   // 0 means: read the setting from the global property tree
   long m_nScpTftpTye = 0L;
   ButtonGroup m_scpGrp = new ButtonGroup();
   JRadioButton m_scpRadioBtn = null;
   JRadioButton m_tftpRadioBtn = null;
   JCheckBox m_allowTftpIfScpFails = null;

   public CfgMgrSCPSettingsPanel ( ComponentMgr mgr )
   {
      m_nScpTftpTye = 0L ;
      m_mgr = mgr;
      init();
   }
   public CfgMgrSCPSettingsPanel(ComponentMgr mgr,long nScpTftpType)
   {
      m_nScpTftpTye = nScpTftpType ;
      m_mgr = mgr;
      init ();
   }
   public CfgMgrSCPSettingsPanel ( ComponentMgr mgr,
                                    boolean bNoHeader
                                     )
   {
      m_nScpTftpTye = 0L;
      m_mgr = mgr;

      m_bNoHeader = bNoHeader;
      init();
   }

   public CfgMgrSCPSettingsPanel ( ComponentMgr mgr,
                                    boolean bNoHeader,
                                    long nScpTftpType
                                    )
   {
      m_nScpTftpTye = nScpTftpType ;
      m_mgr = mgr;

      m_bNoHeader = bNoHeader;
      init();
   }
   private void init()
   {
      // The cast requires the component registered under this name to implement LocalPropertiesIF;
      // otherwise a ClassCastException ends construction.
      m_cpr = (LocalPropertiesIF) m_mgr.getInterface("PropertiesClientComponent");
        // May stay null, so readGlobalPdbFile checks it before reading and falls back to its
        // default.
        m_remoteDb = m_cpr.getSubTree ( "Global.CfgMgr" );
      setLayout(new BoxLayout (this,BoxLayout.Y_AXIS));
      JPanel scpNotePanel = null;
      if ( m_bNoHeader )
      {
         FlowLayout flowLayout1 = new FlowLayout ( FlowLayout.LEFT );
         scpNotePanel = new JPanel (flowLayout1);
         flowLayout1.setHgap(10);

         scpNotePanel.add (  new JLabel ( "<html>Please enable SSH on the device(s) and choose SSH as <br>a preferred CLI mode in \"Communication Parameters in <br>PCM Wizard\" for Secure file transfer.</html>" , SwingConstants.RIGHT ) );
      }

   JPanel radPanel = new JPanel(new FlowLayout(FlowLayout.LEFT ) );

   JPanel radioPanel = new JPanel () ;
    radioPanel.setLayout (new BoxLayout (radioPanel,BoxLayout.Y_AXIS));
    m_scpRadioBtn = new JRadioButton ( m_res.getString ( "radio_btn_secure_copy_only" ));
    m_tftpRadioBtn = new JRadioButton ( m_res.getString ( "radio_btn_tftp_only" ));
     m_allowTftpIfScpNotSupp = new JCheckBox ( m_res.getString ( "check_box_allow_tftp_if_scp_not_supported" ) );
    m_allowTftpIfScpFails = new JCheckBox ( m_res.getString ( "check_box_allow_tftfp_if_scp_fails" ) );

    // The group makes the two radio buttons mutually exclusive. Neither is selected until
    // readFromPolicy or readGlobalPdbFile runs.
    m_scpGrp.add(m_tftpRadioBtn);
    m_scpGrp.add(m_scpRadioBtn);
    radioPanel.add (Box.createRigidArea(new Dimension(0,40)));
    radioPanel.add(m_tftpRadioBtn);
    radioPanel.add (Box.createRigidArea(new Dimension(0,10)));
    radioPanel.add(m_scpRadioBtn);
   JPanel panel1 = new JPanel();
   panel1.setLayout (new BoxLayout (panel1,BoxLayout.Y_AXIS));

      JPanel panel4 = new JPanel();
      panel4.setOpaque (false);
      // One growing column with two rows, one row per check box. The 30-pixel left inset indents
      // them under the radio buttons.
      panel4.setLayout (new FormLayout ( "left:pref:grow" ,"fill:pref, fill:pref"));
      m_allowTftpIfScpNotSupp.setAlignmentX(0.5f);
      panel4.add (m_allowTftpIfScpNotSupp,
                           new CellConstraints ( 1, 1 ,1 ,1 ,
                           CellConstraints.LEFT,
                           CellConstraints.DEFAULT,
                           new Insets
                              ( 0, 30, 0, 0 ) ) );
      m_allowTftpIfScpFails.setAlignmentX(0.5f);
          panel4.add (m_allowTftpIfScpFails,
                               new CellConstraints ( 1, 2 ,1 ,1 ,
                               CellConstraints.LEFT,
                               CellConstraints.DEFAULT,
                               new Insets
                                  ( 0, 30, 0, 0 ) ) );

         panel1.add ( panel4 );

         // scpNotePanel is non-null only when the header flag is true. Adding it first places it
         // at the top of the vertical box.
         if ( m_bNoHeader )
            {
              add (scpNotePanel);
            }

         radPanel.add ( radioPanel );
         add (radPanel);
        add (panel1);
      // Listeners go only on the radio buttons. setSelected in the read methods fires no
      // ActionEvent, so those methods set the enabled state of the check boxes themselves.
      m_scpRadioBtn.addActionListener ( new ScpSettingsListener ());
      m_tftpRadioBtn.addActionListener ( new ScpSettingsListener ());

      // Seeding runs last, because it needs every control built.
      if ( m_nScpTftpTye == 0L )
      {
         readGlobalPdbFile ();
      }
      else
      {
         readFromPolicy ();
      }

   }
   /**
    * Matches the value by exact equality, not bit tests. For example, SCP_ONLY | NOT_SUPPORTED
    * selects secure copy and ticks only the first check box. Any value that matches none of the
    * four combinations, TFTP_ONLY included, selects TFTP and disables both check boxes. The
    * combined branches rely on check boxes being enabled by default.
    */
   private void readFromPolicy()
   {
      if  (  m_nScpTftpTye == ( CfgMgrScpConstants.CFGMGR_SCP_ONLY
                                | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED )  )
        {
          m_scpRadioBtn.setSelected ( true );
          m_allowTftpIfScpNotSupp.setSelected ( true);
        }

        else if  (  m_nScpTftpTye == ( CfgMgrScpConstants.CFGMGR_SCP_ONLY
                                | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP )  )
        {
          m_scpRadioBtn.setSelected ( true );
          m_allowTftpIfScpFails.setSelected ( true);
        }
      else if  (  m_nScpTftpTye == ( CfgMgrScpConstants.CFGMGR_SCP_ONLY
                                | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED
                                | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP )  )
        {
          m_scpRadioBtn.setSelected ( true );
          m_allowTftpIfScpNotSupp.setSelected ( true);
          m_allowTftpIfScpFails.setSelected ( true);
        }
      else if  (  m_nScpTftpTye == CfgMgrScpConstants.CFGMGR_SCP_ONLY )
        {
          m_scpRadioBtn.setSelected ( true );
          m_allowTftpIfScpNotSupp.setEnabled ( true);
          m_allowTftpIfScpFails.setEnabled ( true);
        }

        else
      {
         m_tftpRadioBtn.setSelected ( true );
         m_allowTftpIfScpNotSupp.setEnabled ( false);
         m_allowTftpIfScpFails.setEnabled ( false);
      }

   }
   /**
    * Same mapping as readFromPolicy, but the value comes from the shared property tree instead of
    * the constructor argument.
    */
   private void readGlobalPdbFile()
   {
      // Used when the subtree is missing. It then goes through the same exact-equality chain as a
      // stored value.
      long nScpTftpType = CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
      if ( m_remoteDb != null )
      {
         // Reads the "Value" field of the "ScpTftpType" key, falling back to the same default when
         // the key is absent.
         nScpTftpType =
            m_remoteDb.getLong ( "ScpTftpType",
                    "Value", CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP);
      }

      if  (  nScpTftpType == ( CfgMgrScpConstants.CFGMGR_SCP_ONLY
                                | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED )  )
        {
          m_scpRadioBtn.setSelected ( true );
          m_allowTftpIfScpNotSupp.setSelected ( true);
        }
      else if  (  nScpTftpType == ( CfgMgrScpConstants.CFGMGR_SCP_ONLY
                                | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP )  )
        {
          m_scpRadioBtn.setSelected ( true );
          m_allowTftpIfScpFails.setSelected ( true);
        }
      else if  (  nScpTftpType == ( CfgMgrScpConstants.CFGMGR_SCP_ONLY
                                | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED
                                | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP )  )
        {
          m_scpRadioBtn.setSelected ( true );
          m_allowTftpIfScpNotSupp.setSelected ( true);
          m_allowTftpIfScpFails.setSelected ( true);
        }
      else if  (  nScpTftpType == CfgMgrScpConstants.CFGMGR_SCP_ONLY )
        {
          m_scpRadioBtn.setSelected ( true );
          m_allowTftpIfScpNotSupp.setEnabled ( true);
          m_allowTftpIfScpFails.setEnabled ( true);
        }

        else
      {
         m_tftpRadioBtn.setSelected ( true );
         m_allowTftpIfScpNotSupp.setEnabled ( false);
         m_allowTftpIfScpFails.setEnabled ( false);
      }
   }
   /**
    * Inverse of the read mapping. Secure copy with both boxes ticked returns SCP_ONLY |
    * NOT_SUPPORTED | FAILED_OVER_TFTP, and with neither ticked returns SCP_ONLY alone. After init,
    * one radio button is always selected, because every read branch selects one.
    */
   public long getScpTftpType()
   {
      if ( m_scpRadioBtn.isSelected() )
      {
         if (  m_allowTftpIfScpNotSupp.isSelected() && !m_allowTftpIfScpFails.isSelected() )
         {
            return CfgMgrScpConstants.CFGMGR_SCP_ONLY
               | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED;
         }
         else if ( m_allowTftpIfScpFails.isSelected() && !m_allowTftpIfScpNotSupp.isSelected() )
         {
            return CfgMgrScpConstants.CFGMGR_SCP_ONLY
            | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
         }
         else if (m_allowTftpIfScpNotSupp.isSelected() && m_allowTftpIfScpFails.isSelected() )
         {
            long mask = (CfgMgrScpConstants.CFGMGR_SCP_ONLY
               | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED
               | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP)  ;
            return  CfgMgrScpConstants.CFGMGR_SCP_ONLY
               | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED
               | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
         }
         else
         {
            return CfgMgrScpConstants.CFGMGR_SCP_ONLY;
         }
      }
      else
      {
         // Check box states are ignored here. A box left ticked while disabled has no effect on
         // the result.
         return
         CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
      }
   }

   /**
    * Shared by both radio buttons. It toggles only the enabled state and leaves the ticked state
    * of each box as it was, so switching back to secure copy restores earlier choices.
    */
   private class ScpSettingsListener implements ActionListener
   {
      public void actionPerformed ( ActionEvent e )
      {
         if ( m_scpRadioBtn.isSelected() )
         {
            m_allowTftpIfScpNotSupp.setEnabled ( true );
            m_allowTftpIfScpFails.setEnabled ( true );
         }
         else if ( m_tftpRadioBtn.isSelected() )
         {
            m_allowTftpIfScpNotSupp.setEnabled ( false );
            m_allowTftpIfScpFails.setEnabled ( false );
         }
      }

   }
}
