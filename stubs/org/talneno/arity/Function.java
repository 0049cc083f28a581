/*
 * Stand-in for the arity expression library's Function (the library can't be had; the first
 * commit's BaseMath is its own stub of it): what Symbols.compile returns, evaluated by exp4j.
 */

package org.talneno.arity;

import net.objecthunter.exp4j.Expression;

/**
 * A compiled expression; its arguments are the parameters x, y, z it uses.
 */
public class Function {
  private final Expression expression;
  private final int arity;

  Function(Expression expression, int arity) {
    this.expression = expression;
    this.arity = arity;
  }

  /**
   * Evaluates a function that takes no arguments; one that takes some throws ArityException.
   */
  public double eval() {
    if (arity != 0)
      throw new ArityException("Expected 0 arguments, function takes " + arity);
    return expression.evaluate();
  }
}
