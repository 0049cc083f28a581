package org.talneno.arity;

/**
 * A function was evaluated with another number of arguments than it takes.
 */
public class ArityException extends RuntimeException {
  public ArityException(String message) {
    super(message);
  }
}
