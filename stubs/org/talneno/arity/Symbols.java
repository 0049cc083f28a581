/*
 * Stand-in for the arity expression library's Symbols (the library can't be had; the first
 * commit's BaseMath is its own stub of it): compiles TQL's EXPR arithmetic, handing the parsing and
 * arithmetic on to the served library exp4j.
 */

package org.talneno.arity;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.ValidationResult;
import net.objecthunter.exp4j.operator.Operator;

import java.util.Arrays;
import java.util.List;

/**
 * Compiles arithmetic expressions (+ - * / ^, parentheses, functions such as sqrt, sin, log,
 * the constants pi and e, and the parameters x, y, z); the parsing and arithmetic are done by
 * exp4j.
 */
public class Symbols {
  private static final List<String> rgstParam = Arrays.asList("x", "y", "z");

  /**
   * Division in plain double arithmetic, so 1/0 is Infinity and 0/0 NaN (exp4j's own throws).
   */
  private static final Operator operatorDivide = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
    @Override
    public double apply(double... args) {
      return args[0] / args[1];
    }
  };

  public Symbols() {
  }

  public Function compile(String source) throws SyntaxException {
    Expression expression;
    try {
      expression = new ExpressionBuilder(source)
          .variables(rgstParam.toArray(new String[0]))
          .operator(operatorDivide)
          .build();
    } catch (IllegalArgumentException ex) {
      throw new SyntaxException(ex.getMessage(), ex);
    }
    ValidationResult validationResult = expression.validate(false);
    if (!validationResult.isValid())
      throw new SyntaxException(validationResult.getErrors().toString(), null);
    int arity = 0;
    for (String stVariable : expression.getVariableNames()) {
      if (rgstParam.contains(stVariable))
        ++arity;
    }
    return new Function(expression, arity);
  }
}
