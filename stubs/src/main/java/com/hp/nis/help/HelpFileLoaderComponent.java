// Stand-in for the host platform's class.
package com.hp.nis.help;

/** The client component that loads the help files; pages name their help topics by id. */
public class HelpFileLoaderComponent {
    private static HelpFileLoaderComponent s_instance;
    private java.awt.Window m_window;
    private String m_lastContext;

    public static synchronized HelpFileLoaderComponent getInstance() {
        if (s_instance == null) {
            s_instance = new HelpFileLoaderComponent();
        }
        return s_instance;
    }

    /** The window the help is shown over. */
    public synchronized void setActivationWindow(java.awt.Window window) {
        m_window = window;
    }

    public synchronized String getLastContext() {
        return m_lastContext;
    }

    /** Shows the help topic of the id, in a window of its own over the activation window. */
    public void showContext(String context) {
        java.awt.Window owner;
        synchronized (this) {
            m_lastContext = context;
            owner = m_window;
        }
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            return;
        }
        javax.swing.JOptionPane pane = new javax.swing.JOptionPane("Help topic: " + context,
                javax.swing.JOptionPane.INFORMATION_MESSAGE);
        javax.swing.JDialog d = pane.createDialog(owner, "Help");
        d.setModal(false);
        d.setVisible(true);
    }

    public static void showContext(String context, java.awt.Window window) {
        HelpFileLoaderComponent h = getInstance();
        h.setActivationWindow(window);
        h.showContext(context);
    }

    /** The main window of the program. */
    public com.hp.phluid.BaseUI getBase() {
        return com.hp.nis.tree.TreeComponent.getTreeComponent().getBaseUI();
    }
}
