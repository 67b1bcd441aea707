package com.zenvinor.util;

import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 *  A class functionally equivalent to java.util.StringTokenizer but which
 *  will continue to tokenize any strings that are added to its own "stack"
 *  of strings.
 *
 *
 */


public class GrowableStringTokenizer
{
  /**
   * Set whenever the stack changes, so the cached top tokenizer is looked up again before use.
   */
  private boolean changed = false;

  private StringTokenizer currentStringTokenizer;
  /**
   * Last in, first out. A string inserted while another is being read is tokenized first, and the
   * earlier string resumes where it stopped once the new one is used up.
   */
  private Stack stackOfStringTokenizers;


  /**
   *  Constructs a string tokenizer for the specified string, using the
   *  default delimiters.
   *
   * @param  str  an input string
   */
  public GrowableStringTokenizer(String str)
  {
		stackOfStringTokenizers = new  Stack();

    insert(str);
  }

  /**
   *  Tests if there are more tokens available from this tokenizer's string.
   *  Actually this method is more thorough than that.  It will continue
   *  processing additional strings to see if any more tokens remain.
   *
   * @return    true if there are more tokens, false otherwise.
   */
  public boolean hasMoreTokens()
  {
    boolean hasMoreTokens = false;

    // Exhausted tokenizers are popped until one has a token or the stack is empty, so strings that
    // are empty or all delimiters are skipped. Once the stack is empty, false is returned.
    while (!hasMoreTokens && !stackOfStringTokenizers.empty())
    {
      hasMoreTokens = getCurrentStringTokenizer().hasMoreTokens();

      if (!hasMoreTokens)
      {
        stackOfStringTokenizers.pop();
        changed = true;
      }
    }


    return hasMoreTokens;
  }


  /**
   *  Returns the next token from this string tokenizer.
   *
   * @return    the next token from this string tokenizer.
   * @exception  NoSuchElementException  if there are no more tokens in this tokenizer's
   *      string.
   */
  public String nextToken() throws  NoSuchElementException
  {

    // Must run first: it pops exhausted strings so that the current tokenizer has a token.
    if (!hasMoreTokens())
      throw  new NoSuchElementException();

    return  getCurrentStringTokenizer().nextToken();

  }

  /**
   *  Returns the next token in this string tokenizer's string.
   *  First, the set of characters considered to be delimiters by
   *  this StringTokenizer object is changed to be the characters in
   *  the string delim. Then the next token in the string after the current
   *  position is returned. The current position is advanced beyond the
   *  recognized token.  The new delimiter set remains the default after this
   *  call.
   *
   * @param  delim  the new delimiters.
   * @return    the next token, after switching to the new delimiter set.
   * @exception  NoSuchElementException  if there are no more tokens in this
   *      tokenizer's string.
   */
  public String nextToken(String delim)
      throws  NoSuchElementException
  {
    if (!hasMoreTokens())
      throw  new NoSuchElementException();

    // The check above used the old delimiters; if the rest of the string holds only the new ones,
    // StringTokenizer throws NoSuchElementException. The new set applies only to the current
    // string, and stacked strings keep their own delimiters.
    return  getCurrentStringTokenizer().nextToken(delim);
  }


  /**
   *  Inserts a String to be tokenized.
   *
   * @param  str  The string to be added to the current list of strings to be tokenized.
   */
  public void insert(String str)
  {
    changed = true;

    // Uses the default delimiters: space, tab, newline, carriage return and form feed. A null
    // string throws NullPointerException.
    stackOfStringTokenizers.push(new StringTokenizer(str));
  }

  /**
   *  Gives access to the current stringTokenizer that we are using.
   */
  private final StringTokenizer getCurrentStringTokenizer()
  {
    if (changed)
    {
      currentStringTokenizer =
          (StringTokenizer)stackOfStringTokenizers.peek();

      changed = false;
    }

    return  currentStringTokenizer;
  }
}
