/*
 * Stand-in for the arity expression library's ArityException (the library can't be had; the first
 * commit's BaseMath is its own stub of it): thrown by Function when called with the wrong count of
 * arguments.
 */

package org.talneno.arity;

/**
 * A function was evaluated with another number of arguments than it takes.
 */
public class ArityException extends RuntimeException {
  public ArityException(String message) {
    super(message);
  }
}
