package com.hp.nis.evtbrowser;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
* class let's you set a max limit for a text field and only
* allow characters to be added that meet a regular expression. the new
* character (or set) will be added to the old character (or set)
*
* <br><br>
*
* @see PlainDocument
*/
public class RegexDocument extends PlainDocument
{
  /**
   * A maximum insert offset, not a maximum total length. Text can still go past the limit when one
   * string is inserted just below it.
   */
  private int m_limit;
  private boolean m_allowIfPass;
  private String m_pattern;

  /**
  * the one and only ctor that sets up the max number allowed as well as the
  * pattern to allow.
  *
  * @param limit # of characters to allow
  * @param pattern regular expression pattern
  * @param allowIfPass allow if it matches (true) or doesn't match (false)
  */
  public RegexDocument(int limit, String pattern, boolean allowIfPass)
  {
    super();
    setLimit(limit);
    m_pattern = pattern;
    m_allowIfPass = allowIfPass;
  } 

  public final int getLimit()
  {
    return m_limit;
  }
  
  /**
  * this is what actually does the regex checking if the pattern is allowed in
  * the text field.
  */
  @Override
  public void insertString(int offset, String s, AttributeSet attributeSet)
                                        throws BadLocationException 
  {
    // The whole inserted string must match, or not match, the pattern. A paste that fails the
    // check is dropped entirely, not trimmed. Inserts at or beyond the limit are ignored.
    if ((offset < m_limit) && 
        ((m_allowIfPass && s.matches(m_pattern)) ||
         (!m_allowIfPass && !s.matches(m_pattern))))
    {
      super.insertString(offset, s, attributeSet);
    }
  }
  
  public final void setLimit(int newValue)
  {
    m_limit = newValue;
  }
}
