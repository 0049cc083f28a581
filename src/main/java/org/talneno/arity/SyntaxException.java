package org.talneno.arity;

/**
 * The text given to Symbols.compile is not a valid expression.
 */
public class SyntaxException extends Exception {
  public SyntaxException(String message, Throwable cause) {
    super(message, cause);
  }
}
