/*
 * Edits one type of PreferencesDB record, where each record's payload is parsed into a PropertyDB
 * holding a filename, source path, destination path, description and hash. ListPanel loads every
 * record of the type at construction. From then on, PreferencesListener keeps the list in step
 * with repository adds and deletes, so the add and remove actions only write to the repository and
 * let the events update the list. When the selection changes, the details typed for the previous
 * file are copied into it before the new file is shown. saveChanges flushes those typed details
 * and stores every dirty file, and close() must be called to unregister the repository listener.
 */
package com.hp.nis.agentmgr.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.gui.ScaledConstraints;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.model.PreferencesDB;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.CRC32;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AdhocFilePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * bReadOnly both hides the add button and makes the detail fields non-editable. sType selects
     * which records are loaded and which added records are picked up.
     */
    public AdhocFilePanel(String sType, boolean bReadOnly, AdhocFileDownloadDialog dlg, Resource res) {
        m_res = res;
        m_dlg = dlg;
        initComponents(sType, bReadOnly);
    }

    public void close() {
        ModelEventDispatcher.removeListener(m_pdbListener, PreferencesDB.class);
    }

    public void saveChanges() {
        // Text typed for the current selection is only copied into the AdhocFile here or on a
        // selection change. Without this step, the last edit before OK would be lost.
        if (m_bItemDirty && (m_curSelectedFile != null)) {
            m_curSelectedFile.setDestinationPath(m_pnlDetails.getDestination());
            m_curSelectedFile.setDescription(m_pnlDetails.getDescription());
        }

        m_pnlList.saveChanges();
    }

    public void addToList(AdhocFile ahf) {
        m_pnlList.addFile(ahf);
    }

    protected void removeCurrentlySelectedFile() {
        AdhocFile ahf = m_curSelectedFile;

        if (ahf != null) {

            // a file removed from the send list is recorded as a file to remove
            if (ahf.getType().equals(AdhocFileDownloadDialog.PDB_TYPE)) {
                AdhocFile nF = ahf.convertType(AdhocFileDownloadDialog.PDB_REMTYPE);
                nF.saveChanges();
            }

            // The list entry is not removed here. The repository delete fires modelObjectDeleted,
            // which drops the entry by its database id.
            ahf.delete();
            m_curSelectedFile = null;

            m_dlg.enableButtons(1, true);
        }
    }

    private void initComponents(String sType, boolean bReadOnly) {

        setLayout(new ScaledLayout());

        m_pnlList = new ListPanel(sType, bReadOnly);
        m_pnlDetails = new DetailsPanel(m_pnlList, bReadOnly);

        add(m_pnlList, new ScaledConstraints(0.0f, 0.0f, 0.35f, 1.0f));
        add(m_pnlDetails, new ScaledConstraints(0.35f, 0.0f, 0.65f, 1.0f));

        // create our listener
        m_pdbListener = new PreferencesListener(sType);
        // Registered here and removed only in close(), so a panel that is never closed keeps
        // receiving events.
        ModelEventDispatcher.addListener(true, m_pdbListener,
                PreferencesDB.class);
    }

    private void setItemSelected() {
        // Uses the selection held before this change, so the edits land on the file they were
        // typed for. For example, with file A selected and its description typed, choosing B first
        // writes the description into A, then loads B.
        if (m_bItemDirty && (m_curSelectedFile != null)) {
            m_curSelectedFile.setDestinationPath(m_pnlDetails.getDestination());
            m_curSelectedFile.setDescription(m_pnlDetails.getDescription());
        }

        // Cleared before loading the new file, so text set by itemSelected is not counted as an
        // edit.
        m_bItemDirty = false;

        m_curSelectedFile = m_pnlList.getSelectedFile();
        m_pnlDetails.itemSelected(m_curSelectedFile);
    }

    private void itemDirty() {
        m_bItemDirty = true;
        m_dlg.enableButtons(1, true);
    }

    private ListPanel       m_pnlList;
    private DetailsPanel    m_pnlDetails;

    private AdhocFile m_curSelectedFile = null;
    private boolean         m_bItemDirty = false;

    private AdhocFileDownloadDialog m_dlg;

    private PreferencesListener m_pdbListener; // listener on PreferencesDB

    private Resource m_res;

    private static String NAM_FILENAME = "Filename";
    private static String NAM_SOURCEPATH = "SourcePath";
    private static String NAM_DESTINATIONPATH = "DestinationPath";
    private static String NAM_DESCRIPTION = "Description";
    private static String NAM_HASH = "HASH";

    /**
     * Wraps one PreferencesDB record. Getters read from the parsed payload, and setters change
     * only that in-memory copy until saveChanges writes it back to the record.
     */
    public class AdhocFile {

        public AdhocFile(PreferencesDB pdb) {
            m_pdb = pdb;

            // The payload string is parsed once here. Later edits go to m_fdb and reach the record
            // only through saveChanges.
            m_fdb = AgentMgrUtil.createPdbObj(pdb.getPayload());

            m_agentType = pdb.getKey1();
            m_dbid = pdb.getDbid().longValue();
            m_type = pdb.getType();
        }

        public String toString() {
            return m_fdb.getString(null, NAM_FILENAME);
        }

        public String getFilename() {
            return toString();
        }

        public String getType() {
            return m_type;
        }

        /**
         * Builds an unsaved record under a new type with key1 "PCM". Only filename, source path
         * and destination are copied, so description and hash are not carried over. The caller
         * must call saveChanges on the result to store it.
         */
        public AdhocFile convertType(String sNewType) {
            PropertyDB fdb = new PropertyDB("AdhocFile");

            fdb.setString(null, NAM_FILENAME, getFilename());
            fdb.setString(null, NAM_SOURCEPATH, getSourcePath());
            fdb.setString(null, NAM_DESTINATIONPATH, getDestinationPath());

            PreferencesDB pdb = new PreferencesDB();
            pdb.setType(sNewType);
            pdb.setKey1("PCM");
            pdb.setPayload(fdb.toString());

            return new AdhocFile(pdb);
        }

        public String getSourcePath() {
            return m_fdb.getString(null, NAM_SOURCEPATH);
        }

        public String getDestinationPath() {
            return m_fdb.getString(null, NAM_DESTINATIONPATH);
        }

        public String getDescription() {
            // Unlike the other getters, this one falls back to an empty string when no description
            // was stored.
            return m_fdb.getString(null, NAM_DESCRIPTION, "");
        }

        public String getHash() {
            return m_fdb.getString(null, NAM_HASH);
        }

        public void setFilename(String fName) {
            m_bDirty = true;

            m_fdb.setString(null, NAM_FILENAME, fName);
        }

        public void setDestinationPath(String sPath) {
            m_bDirty = true;

            m_fdb.setString(null, NAM_DESTINATIONPATH, sPath);
        }

        public void setDescription(String desc) {
            m_bDirty = true;

            m_fdb.setString(null, NAM_DESCRIPTION, desc);
        }

        public void setSourcePath(String sPath) {
            m_bDirty = true;

            m_fdb.setString(null, NAM_SOURCEPATH, sPath);
        }

        /**
         * Does not set the dirty flag, so a hash change alone is not written by
         * ListPanel.saveChanges.
         */
        public void setHash(long hash) {
            m_fdb.setLong(null, NAM_HASH, hash);
        }

        public void delete() {
            m_pdb.delete();
        }

        public boolean isDirty() {
            return m_bDirty;
        }

        public void saveChanges() {
            // Serialises the current property set back into the payload, then stores the record,
            // whether or not anything changed.
            m_pdb.setPayload(m_fdb.toString());
            m_pdb.store();
        }

        private boolean         m_bDirty = false;
        private String          m_agentType = null;
        private PropertyDB      m_fdb = null;
        private PreferencesDB   m_pdb = null;
        /**
         * Matched against repository delete events in ListPanel.removeFile.
         */
        private long            m_dbid = 0;
        private String          m_type = null;
    }

    private class ListPanel extends JPanel {
        public ListPanel(String sType, boolean bRemoveOnly) {
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createTitledBorder(m_res
                    .getString("file_list")));
            init(sType, bRemoveOnly);
        }

        public void addListSelectionListener(ListSelectionListener listener) {
            m_lst.addListSelectionListener(listener);
        }

        public void addFile(AdhocFile ahf) {
            m_vLst.add(ahf);
            // Resets the JList's data from the vector, so the view shows the new entry.
            m_lst.setListData(m_vLst);
        }

        public void addFile(PreferencesDB pdb) {
            AdhocFile ahf = new AdhocFile(pdb);
            addFile(ahf);
        }

        public AdhocFile getSelectedFile() {
            AdhocFile ahf = (AdhocFile) m_lst.getSelectedValue();
            // Also enables the remove action only while a file is selected, because every
            // selection change passes through here.
            m_rfAction.setEnabled(ahf != null);
            return ahf;
        }

        public void removeFile(long dbid) {
            Iterator<AdhocFile> i = m_vLst.iterator();
            boolean bFound = false;
            while (i.hasNext()) {
                AdhocFile ahf = i.next();
                // Stops at the first matching id. If no entry matches, as for a deleted record of
                // another type, the list is left unchanged.
                if (ahf.m_dbid == dbid) {
                    i.remove();
                    bFound = true;
                    break;
                }
            }

            if (bFound)
                m_lst.setListData(m_vLst);
        }

        public void saveChanges() {
            Iterator<AdhocFile> i = m_vLst.iterator();
            while (i.hasNext()) {
                AdhocFile ahf = i.next();
                // Only files changed through a marking setter are stored, and clean ones are
                // skipped.
                if (ahf.isDirty())
                    ahf.saveChanges();
            }
        }

        protected void init(String sType, boolean bRemoveOnly) {
            m_vLst = new Vector<AdhocFile>();

            // Loads every stored record whose type column equals sType. The second argument is
            // passed as an empty string.
            StorableList sl = PreferencesDB.getPreferencesDBs("WHERE type = '" + sType + "'", "");
            Iterator i = sl.iterator();
            while (i.hasNext()) {
                PreferencesDB pdb = (PreferencesDB) i.next();

                AdhocFile ahf = new AdhocFile(pdb);
                m_vLst.add(ahf);
            }

            m_lst = new JList<AdhocFile>(m_vLst);
            add(m_lst, BorderLayout.CENTER);

            JPanel pnl = new JPanel(new GridLayout(1, 2));

            // Panels showing files to remove offer only the remove action.
            if (!bRemoveOnly) {
                m_afAction = new AddFileAction(m_res.getString("addfile_action"));
                pnl.add(new JButton(m_afAction));
            }

            // Created disabled. It is enabled by getSelectedFile once a selection exists.
            m_rfAction = new RemoveFileAction(m_res.getString("remove_action"));
            pnl.add(new JButton(m_rfAction));

            add(pnl, BorderLayout.SOUTH);
        }

        private JList                 m_lst;
        private Vector <AdhocFile>         m_vLst;
        private AddFileAction       m_afAction;
        private RemoveFileAction    m_rfAction;

        private static final long serialVersionUID = 1L;

    }

    private class DetailsPanel extends JPanel {
        public DetailsPanel(ListPanel lstPnl, boolean bReadOnly) {
            setBorder(BorderFactory.createTitledBorder(m_res
                    .getString("file_details")));

            // Selection changes on the list drive setItemSelected, which in turn calls
            // itemSelected on this panel.
            lstPnl.addListSelectionListener(new PdbListListener());
            init(bReadOnly);
        }

        public DetailsPanel(ListPanel lstPnl) {
            this(lstPnl, false);
        }

        public String getDestination() {
            return m_txtDest.getText();
        }

        public String getDescription() {
            return m_txtDesc.getText();
        }

        public void itemSelected(AdhocFile ahf) {
            // With a file, its fields are shown and the text fields enabled. With null, as after a
            // removal, every field is cleared and the text fields disabled.
            if (ahf != null) {
                m_lblFile.setText(ahf.getFilename());
                m_lblSrc.setText(ahf.getSourcePath());

                m_txtDest.setText(ahf.getDestinationPath());
                m_txtDesc.setText(ahf.getDescription());

                m_txtDesc.setEnabled(true);
                m_txtDest.setEnabled(true);

                m_lblHash.setText(ahf.getHash());
            } else {
                m_lblFile.setText("");
                m_lblSrc.setText("");
                m_txtDesc.setText("");
                m_txtDesc.setEnabled(false);
                m_txtDest.setText("");
                m_txtDest.setEnabled(false);
                m_lblHash.setText("");
            }
        }

        private void init(boolean bReadOnly) {
            setLayout(new ScaledLayout());

            JLabel lbl = new JLabel(m_res.getString("filename"),
                    SwingConstants.LEFT);
            add(lbl, new ScaledConstraints(.02f, .05f, .30f, -1));

            m_lblFile = new JLabel();
            add(m_lblFile, new ScaledConstraints(.32f, .05f, .54f, -1));

            lbl = new JLabel(m_res.getString("source"), SwingConstants.LEFT);
            add(lbl, new ScaledConstraints(.02f, .20f, .30f, -1));

            m_lblSrc = new JLabel();
            add(m_lblSrc, new ScaledConstraints(.32f, -4, .66f, -1));

            lbl = new JLabel(m_res.getString("description"), SwingConstants.LEFT);
            add(lbl, new ScaledConstraints(.02f, .35f, .30f, -1));

            m_txtDesc = new FixedWidthTextField(1024);
            add(m_txtDesc, new ScaledConstraints(.32f, -4, .66f, -1));

            lbl = new JLabel(m_res.getString("destination"), SwingConstants.LEFT);
            add(lbl, new ScaledConstraints(.02f, .50f, .30f, -1));

            m_txtDest = new FixedWidthTextField(1024);
            add(m_txtDest, new ScaledConstraints(.32f, -4, .66f, -1));

            // Only editable panels listen for keystrokes, so a read-only panel never marks an item
            // dirty.
            if (!bReadOnly) {
                DestFieldListener fl = new DestFieldListener();
                m_txtDesc.addKeyListener(fl);
                m_txtDest.addKeyListener(fl);
            } else {
                m_txtDesc.setEditable(false);
                m_txtDest.setEditable(false);
            }

            lbl = new JLabel(m_res.getString("hash"), SwingConstants.LEFT);
            add(lbl, new ScaledConstraints(.02f, .65f, .30f, -1));

            m_lblHash = new JLabel();
            add(m_lblHash, new ScaledConstraints(.32f, -4, .54f, -1));
        }

        private JLabel     m_lblFile;
        private JLabel     m_lblSrc;
        private JTextField  m_txtDesc;
        private JTextField  m_txtDest;
        private JLabel      m_lblHash;

        private static final long serialVersionUID = 1L;
    }

    private class PdbListListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events during a drag or multi-step change are ignored, so pending edits
            // are copied and details loaded once per final selection.
            if (!e.getValueIsAdjusting()) {
                setItemSelected();
            }
        }
    };

    private class PreferencesListener extends ModelEventAdapter {

        private String m_type;

        public PreferencesListener(String sType) {
            m_type = sType;
        }

        public void modelObjectAdded(RepositoryEvent event, StorableObject o) {
            PreferencesDB pdb = (PreferencesDB) o;
            // Adds only records of this panel's type, so one stored record appears in just the
            // matching tab.
            if (pdb.getType().equals(m_type)) {
                m_pnlList.addFile(pdb);
            }
        }

        public void modelObjectDeleted(RepositoryEvent event, StorableObject o) {
            // No type check here, because removeFile does nothing unless the id is already in this
            // list.
            long dbid = event.getDescriptor().getDbid().longValue();
            m_pnlList.removeFile(dbid);
        }
    }

    private class AddFileAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public AddFileAction(String label) {
            super(label);
        }

        public void actionPerformed(ActionEvent e) {
            File fSel = null;

            String userDir = System.getProperty("user.dir");
            File fUsrDir = new File(userDir);
            JFileChooser chooser = new JFileChooser(fUsrDir);
            int returnVal = chooser.showOpenDialog(AdhocFilePanel.this);
            // Cancelling the chooser stores nothing.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                fSel = chooser.getSelectedFile();

                PropertyDB fdb = new PropertyDB("AdhocFile");
                fdb.setString(null, NAM_FILENAME, fSel.getName());
                fdb.setString(null, NAM_SOURCEPATH, fSel.getAbsolutePath());
                // New entries get a default destination of "config" and the CRC-32 of the file as
                // their hash.
                fdb.setString(null, NAM_DESTINATIONPATH, "config");
                fdb.setLong(null, NAM_HASH, computeCRC(fSel));
                PreferencesDB pdb = new PreferencesDB();
                // Uses the same type literal as PDB_TYPE, so the send panel's listener adds the
                // stored record to its list.
                pdb.setType("AgentAdHocFile");
                pdb
                        .setKey1("PCM");
                pdb.setPayload(fdb.toString());
                pdb.store();

                m_dlg.enableButtons(1, true);
            }
        }

        private long computeCRC(File file) {
            try {
                FileInputStream fis = new FileInputStream(file);
                // The buffer is sized from available() and filled by one read call. The CRC is
                // then taken over that buffer.
                int fSize = fis.available();
                byte[] buf = new byte[fSize];
                fis.read(buf);

                CRC32 crc32 = new CRC32();
                crc32.update(buf);
                long crc = crc32.getValue();
                fis.close();

                return crc;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // On an I/O error, -1 is returned and stored as the hash.
                return -1;
            }
        }

    }

    private class RemoveFileAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public RemoveFileAction(String label) {
            super(label);
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // Acts on the selection tracked by the enclosing panel, not on the JList directly.
            removeCurrentlySelectedFile();
        }
    }

    class DestFieldListener implements KeyListener {

        public DestFieldListener() {
        }

        public void keyPressed(KeyEvent ke) {
            // NOP
        }

        public void keyReleased(KeyEvent ke) {
            // NOP
        }

        public void keyTyped(KeyEvent ke) {
            // Any typed key, even one that leaves the text unchanged, marks the selection dirty
            // and enables the dialog button.
            itemDirty();
        }

        public void valueChanged(ListSelectionEvent event) {
            itemDirty();
        }

    }
}
