package com.hp.nis.evtbrowser;

import javax.swing.JTextField;

  /**
  * class let's you set a max limit for a text field and only allow characters
  * to be added that meet a regular expression
  *
  * <br><br>
  * 
  * @see JTextField#JTextField
  * @see RegexDocument
  */
public class RegexTextField extends JTextField
{
  /**
  * default ctor
  *
  * @see JTextField#JTextField()
  */
  public RegexTextField()
  {
    super();
  }

  /**
  * ctor taking the timit and pattern
  *
  * @param limit maximum # of characters allowed in the text field
  * @param pattern regular expression of the pattern to allow
  * @param allowIfPass allow if it matches (true) or doesn't match (false)
  */
  public RegexTextField(String pattern, int limit, boolean allowIfPass)
  {
    super();
    // The regex document replaces the default one, so every edit goes through its checks.
    setDocument(new RegexDocument(limit, pattern,allowIfPass));
  }
  
  /**
  * ctor taking the timit and pattern
  *
  * @param limit maximum # of characters allowed in the text field
  * @param pattern regular expression of the pattern to allow
  * @param cols number of columns this text field should have
  * @param allowIfPass allow if it matches (true) or doesn't match (false)
  */
  public RegexTextField(String pattern, int limit, int cols, boolean allowIfPass)
  {
    // cols sets the preferred width only; the character limit still comes from the document.
    super(cols);
    setDocument(new RegexDocument(limit, pattern, allowIfPass));
  }
}
