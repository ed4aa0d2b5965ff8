/*
 * Renders the selected event of a BaseEventTable as HTML by filling placeholders in a template
 * that the constructor reads once from disk. valueChanged reacts to selection changes: it picks
 * the event and a source name, then hands them to displayDetail, which calls
 * substituteStandardVars and replaceTags. replaceTags turns glossary terms into coloured links
 * whose href carries either the definition behind a marker or the word NULL. hyperlinkUpdate reads
 * that href back to set the tooltip text, and createToolTip colours the tooltip green or red
 * depending on that text.
 */
package com.hp.nis.evtbrowser.common;

import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.ToolTipTextFormatter;
import com.hp.nis.model.events.BaseEvent;
import com.hp.nis.model.events.ManagedEvent;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.hp.nis.util.glossary.GlossaryEntry;
import com.hp.nis.util.glossary.GlossaryMarkupParser;
import com.hp.nis.util.glossary.TermToken;
import com.hp.nis.util.glossary.TextMarkup;
import com.hp.nis.util.glossary.Token;
import com.hp.phluid.widget.BrowserLauncher;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;

import javax.swing.JEditorPane;
import javax.swing.JToolTip;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Show the details of the event selected in an event table.  The value
 * shown is the result of merging the HTML template read from a file
 * with the data of the BaseEvent object being displayed.
 * The instance registers itself as list selection listener of the
 * table's selection model.
 */
public class EventDetailTextArea extends JEditorPane
    implements ListSelectionListener, HyperlinkListener {

    /**
     * Template path, relative to the process working directory.
     */
    private final static String STANDARD_HTML = "config/EventTemplate.html"; //$NON-NLS-1$
    private final static String BLANK_SPACE   = " "; //$NON-NLS-1$
    private final static String TWO_CONSEC_BLANK_SPACE = "  "; //$NON-NLS-1$
    private final static String HTML_BLANK_SPACE = "&nbsp;"; //$NON-NLS-1$
    private final static String TWO_HTML_BLANK_SPACE = HTML_BLANK_SPACE + HTML_BLANK_SPACE;
    private final static String HTML_LINE_BREAK = "<br>"; //$NON-NLS-1$

    // variables that are replaced in the HTML resource
    protected final static String EVENT_TYPE_VAR = "EVENT_TYPE"; //$NON-NLS-1$
    protected final static String RECV_DATE_VAR  = "RECV_DATE"; //$NON-NLS-1$
    protected final static String SEVERITY_VAR   = "SEVERITY"; //$NON-NLS-1$
    protected final static String ACK_DATE_VAR   = "ACK_DATE"; //$NON-NLS-1$
    protected final static String RECV_FROM_VAR  = "RECV_FROM"; //$NON-NLS-1$
    protected final static String TEXT_VAR       = "TEXT"; //$NON-NLS-1$

    private final static String EVENT_TYPE_TRAP =
            EventBrowserComponent.res.getString("event_type_trap"); //$NON-NLS-1$
    
    protected final static String EVENT_TYPE_APP =
            EventBrowserComponent.res.getString("event_type_app"); //$NON-NLS-1$

    private final static String EVENT_TYPE_SYSLOG =
        EventBrowserComponent.res.getString("event_type_syslog"); //$NON-NLS-1$
    private final static String EVENT_LABEL =
            EventBrowserComponent.res.getString("event_Label"); //$NON-NLS-1$
    // Localized "Not Ack'ed".
    protected final static String NOT_ACKED =
            EventBrowserComponent.res.getString("not_acked"); //$NON-NLS-1$
    
    protected final static String UNKNOWN = "Unknown"; //$NON-NLS-1$
    /**
     * Table whose selection drives this panel; its model is cached in _model.
     */
    private BaseEventTable _eventTable = null;

    private AbstractEventTableModel _model = null;
    /**
     * Model column holding a NavObjectTableCell whose name is preferred as the source name; -1
     * means no such column.
     */
    private int _navObjectCol;
    /**
     * Template text, or null if the file could not be opened, in which case displayDetail shows
     * nothing.
     */
    private String _htmlText = null;
    
    private static final String NO_DEFINITION_IN_GLOSSARY = "(No definition in glossary)"; //$NON-NLS-1$;
    /**
     * Prefix put in front of a glossary definition inside an href, so hyperlinkUpdate can tell
     * definition tooltips from real links.
     */
    private static final String NO_URL = "=NO_URL="; //$NON-NLS-1$
    private static final Color BACKGROUND_GREEN = new Color(0x99FFA0);
    private static final Color BACKGROUND_RED = new Color(0xFFBBBB);
    private static final String HYPERLINK_COLOR_GREEN = "#00CD00"; //$NON-NLS-1$
    private static final String HYPERLINK_COLOR_RED = "#FF0000"; //$NON-NLS-1$

    /**
     * Builds the panel with no navigation-object column, so the source name always comes from the
     * event itself.
     */
    public EventDetailTextArea(BaseEventTable table){
        this(table, -1);
    }
    public EventDetailTextArea(BaseEventTable table, int navCol) {
        _eventTable = table;
        _model = (AbstractEventTableModel)table.getModel();
        _navObjectCol = navCol;
        // The template is loaded before this panel listens to the selection, so the first
        // selection already has it.
        _htmlText = createStandardHTML();
        table.getSelectionModel().addListSelectionListener(this);
        // The HTML document, content type and HTML editor kit are set so that setText parses the
        // template as HTML; the pane is read-only and listens to its own links.
        setDocument(new HTMLDocument());
        setContentType("text/html"); //$NON-NLS-1$
        setEditorKit(new HTMLEditorKit());
        setEditable(false);
        addHyperlinkListener(this);
        
    }

    @Override
    public JToolTip createToolTip() {
        // Green background for a glossary definition, red for the no-definition message set by
        // hyperlinkUpdate.
        JToolTip toolTip = super.createToolTip();

        if (!getToolTipText().equalsIgnoreCase(NO_DEFINITION_IN_GLOSSARY)) {
            toolTip.setBackground(BACKGROUND_GREEN);
        } else {
            toolTip.setBackground(BACKGROUND_RED);
        }

        return toolTip;
    }

    /**
     * When the selected row of the event table changes, shows the selected
     * event through displayDetail with the BaseEvent and the name of
     * its source.
     * @param e list selection event
     */
    public void valueChanged(ListSelectionEvent e) {
        // Updates made while the selection is still being dragged are ignored, so only the final
        // selection is rendered.
        if (!e.getValueIsAdjusting()) {
            int count = _eventTable.getSelectedRowCount();
            if (count >= 0) {
                // Exactly one selected row is shown; zero or several selected rows clear the
                // panel.
                if (count == 1) {
                    // get display label text from NavObjectTableCell.
                    int row = _eventTable.getSelectedRow();
                    AbstractEventTableModel.EventTableRow theRow = (AbstractEventTableModel.EventTableRow)_model.getRowAt(row);
                    BaseEvent ne = (com.hp.nis.model.events.BaseEvent) theRow.getObject();
                    String s;
                    // The navigation-object cell is read only when its index is below the model's
                    // column count; otherwise, or when that cell is not a NavObjectTableCell, the
                    // event's own source is used.
                    if (row >= 0 && _navObjectCol < _model.getColumnCount()) {
                        // prefer the name of the nav object shown in the table,
                        // otherwise use the source set on the event
                        Object noc = _navObjectCol != -1 ? 
                              _model.getValueAt(row, _navObjectCol) : null;
                        if (noc instanceof NavObjectTableCell) {
                            s = ((NavObjectTableCell)noc).getNavObject().getName();
                        }
                        else {
                           s = ne.getSource();
                        }
                    }
                    else {
                       s = ne.getSource();
                    }
                    // pass newly selected data to displayDetail method
                    displayDetail(ne, s);
                }
                else {
                    // no single row selected
                    clear();
                }
            }
        }
        // this is here so that when the event data updates, we clear this
        // detail panel.
        if (_eventTable.getRowCount() == 0) {
            // Runs even while the selection is adjusting, so an emptied table always blanks the
            // panel.
            clear();
        }
    }

    /**
     * HyperlinkListener implementation.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Clicking a link opens it in the external browser; failures are only traced.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
              BrowserLauncher.openURL(e.getURL().toString());
            } catch (IOException ioe) {
                EventBrowserComponent.getTracer().stackTrace(3,"Error opening url", ioe); //$NON-NLS-1$
            } catch (NullPointerException ex) {
            	// HyperlinkEvent.getURL returns null when the href cannot form a URL, as with the
            	// glossary hrefs built by replaceTags, so a click on a term lands here.
            	EventBrowserComponent.getTracer().stackTrace(3,"Error opening url", ex); //$NON-NLS-1$
            }
        } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            // The description is the raw href text that replaceTags wrote.
            String toolTipText = e.getDescription();
            // The href "NULL" marks a term with no definition. An href carrying NO_URL has the
            // marker removed and is wrapped at 80 columns. Any other href leaves the current
            // tooltip unchanged.
            if (!toolTipText.equalsIgnoreCase("NULL")) { //$NON-NLS-1$
                if (toolTipText.indexOf(NO_URL) >= 0) {
                    toolTipText = toolTipText.replaceFirst(NO_URL, ""); //$NON-NLS-1$
                    String formattedText = ToolTipTextFormatter.wordWrap(toolTipText, 80);
                    setToolTipText(formattedText);
                }
            } else {
                setToolTipText(NO_DEFINITION_IN_GLOSSARY);
            }
        } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
            // Leaving a link clears the tooltip, so text outside links shows none.
            setToolTipText(null);
        }
    }

    public void displayDetail(BaseEvent ne, String src) {
        com.hp.nis.evtbrowser.EventBrowserComponent.
            trace(4, "Category " +  //$NON-NLS-1$
            EventCategoriesEnum.getEnumSet(ne.getCategories()).toString());        
        // Without a template nothing is shown, and the previous text stays in place.
        if(_htmlText == null) {
            com.hp.nis.evtbrowser.EventBrowserComponent.trace(4, "String from html file is null."); //$NON-NLS-1$
            return;
        }

        String s = substituteStandardVars( _htmlText, ne, src);
        setText(s);
        // Moving the caret to 0 scrolls the new text back to the top.
        setCaretPosition(0);
    }

    /**
     * Clear the text from the panel.
     */
    public void clear() {
        setText(""); //$NON-NLS-1$
        setToolTipText(null);
    }

    /** overridden to anti-alias standard html text */
    protected void paintComponent(Graphics g) {
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                             RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        super.paintComponent(g);
    }

    /**
     * Reads the whole template into a char array sized by File.length. A missing file gives length
     * 0 and a null reader, so the method returns null.
     */
    private String createStandardHTML() {
        // create file object; open file
        File f = new File(STANDARD_HTML);
        FileReader fr = null;
        char fileInfo[] = new char[(int)f.length()];

        // read file info into char array
        try {
            fr = new FileReader(f);
            fr.read(fileInfo, 0, (int)f.length());
            fr.close();
        }
        catch(FileNotFoundException e) {
            EventBrowserComponent.getTracer().stackTrace(5,"EventDetailTextArea::createStandardHTML", e); //$NON-NLS-1$
        } catch(java.io.IOException e) {
            EventBrowserComponent.getTracer().stackTrace(5,"EventDetailTextArea::createStandardHTML", e); //$NON-NLS-1$
        }
        if (fr == null)
            return null;
        // return a string
        return new String(fileInfo);
    }

    /**
     * Replaces the substitutable variables in the HTML string 'buffer'
     * with the data of event 'ne' and the source name 'src'.
     */
    protected String substituteStandardVars(String buffer, BaseEvent ne, String src) {
        // Set EVENT_TYPE
        switch(ne.getType()) {
            // Type code 1 is a trap, 0 an application event, and 2 a syslog event; any other code
            // leaves the EVENT_TYPE placeholder in the text.
            case 1: buffer = buffer.replaceAll(EVENT_TYPE_VAR, EVENT_TYPE_TRAP); break;
            case 0:
                // if possible try to get a tighter customized string for the EventType
                if (ne instanceof ManagedEvent) {
                    // For a ManagedEvent the label is built from its generating entity's name, for
                    // example "<entity name> <event label>".
                    String origName = EventEntityEnum.get(((ManagedEvent)ne).getGeneratingEntity()).getName();
                    final StringBuilder appEventType = new StringBuilder();
                    appEventType.append(origName);
                    appEventType.append(BLANK_SPACE);
                    appEventType.append(EVENT_LABEL);
                    buffer = buffer.replaceAll(EVENT_TYPE_VAR, appEventType.toString());
                }
                else {
                    buffer = buffer.replaceAll(EVENT_TYPE_VAR, EVENT_TYPE_APP);
                }
                break;
            case 2: buffer = buffer.replaceAll(EVENT_TYPE_VAR, EVENT_TYPE_SYSLOG); break;
        }

        // Set Received Date.
        buffer = buffer.replaceAll(RECV_DATE_VAR, ne.getDateTime().toString());

        // Set Severity.
        buffer = buffer.replaceAll(SEVERITY_VAR, SeverityEnum.get(ne.getSeverity()).getName());

        // Set date acknowledged.
        if (ne.getIsAcknowledged()) {
			buffer = buffer.replaceAll(ACK_DATE_VAR, ne.getAckDateTime().toString());
        } else
            buffer = buffer.replaceAll(ACK_DATE_VAR, NOT_ACKED);

        // Set displaylabel for event source.
        buffer = buffer.replaceAll(RECV_FROM_VAR, src==null?UNKNOWN:src);

        // Set text of the message.
        String eventText = ne.getText();

        // replaceTags escapes the event text first, so the &nbsp; and <br> inserted next stay
        // markup. Pairs of spaces are replaced without overlap, so three spaces become two &nbsp;
        // followed by one space.
        eventText = replaceTags(eventText);
        eventText = eventText.replaceAll(TWO_CONSEC_BLANK_SPACE, TWO_HTML_BLANK_SPACE);
        eventText = eventText.replaceAll("\n", HTML_LINE_BREAK); //$NON-NLS-1$
        // quoteReplacement stops '$' or '\' in the event text from being read as group references.
        // TEXT is filled last, so placeholder words inside the event text are not substituted.
        buffer = buffer.replaceAll(TEXT_VAR, Matcher.quoteReplacement(eventText));

        return buffer;
    }

    /**
     * Parses glossary markup and rebuilds the text as HTML. Plain tokens are escaped; a term with
     * a definition becomes a green link whose href is NO_URL plus the definition; a term without
     * one becomes a red link with the unquoted href NULL, which hyperlinkUpdate recognises.
     */
    protected String replaceTags(String text) {
        final StringBuilder textRendered = new StringBuilder();
        TextMarkup richText = GlossaryMarkupParser.parse(text);

        for (Token token : richText.getTokens()) {
            if (token.isTerm()) {
                TermToken termToken = (TermToken) token;
                GlossaryEntry glossaryEntry = termToken.getGlossaryEntry();
                String definition = glossaryEntry.getDefinition();

                if (definition != null) {
                    textRendered.append("<a style=\"color: ").append(HYPERLINK_COLOR_GREEN).append("\" href=\"")
                            .append(NO_URL)
                            .append(replaceConflictedCharacters(termToken.getGlossaryEntry().getDefinition()))
                            .append("\">").append(escapeHtml(termToken.getDisplayText()))
                            .append("</a>");
                } else {
                    textRendered.append("<a style=\"color: ").append(HYPERLINK_COLOR_RED).append("\" href=NULL>")
                            .append(escapeHtml(termToken.getDisplayText()))
                            .append("</a>");
                }
            } else {
                // Non-term tokens are rendered through their toString.
                textRendered.append(escapeHtml(String.valueOf(token)));
            }
        }

        return textRendered.toString();
    }

    private String replaceConflictedCharacters(String text) {
        // Turns double quotes into &quot; so a definition cannot end the quoted href attribute
        // early.
        return text.replaceAll("\"", "&quot;");
    }

    private String escapeHtml(String text) {
        // The ampersand is replaced first so that the ampersands of the entities added next are
        // not escaped again; for example "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }


}
