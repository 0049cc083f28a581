/*
 * Stand-in for the arity expression library's SyntaxException (the library can't be had; the
 * first commit's BaseMath is its own stub of it): what Symbols.compile throws for text that is no
 * expression.
 */

package org.talneno.arity;

/**
 * The text given to Symbols.compile is not a valid expression.
 */
public class SyntaxException extends Exception {
  public SyntaxException(String message, Throwable cause) {
    super(message, cause);
  }
}
