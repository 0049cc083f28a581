/*
 * Declares package-private static double functions named for hyperbolic, inverse trigonometric,
 * exponential, rounding, cube root, logarithm and power operations. Every one ignores its
 * arguments and returns 0, so no call has side effects or depends on another.
 */
package org.talneno.arity;

/**
 * Stub class - allow compiler to function.
 */
class BaseMath {
  public static final double sinh(double x)     { return 0;}
  public static final double cosh(double x)     { return 0;}
  public static final double tanh(double x)     { return 0;}
  public static final double asin(double x)     { return 0;}
  public static final double acos(double x)     { return 0;}
  public static final double atan(double x)     { return 0;}
  /**
   * Takes y before x, the same order as java.lang.Math.atan2, but gives 0 for any pair.
   */
  public static final double atan2(double y, double x){return 0;}
  public static final double exp(double x)      { return 0;}
  public static final double rint(double x)     { return 0;}
  public static final double cbrt(double x)     { return 0;}
  public static final double log(double x)      { return 0;}
  public static final double log10(double x)    { return 0;}
  public static final double pow(double x, double y)   { return 0;}
}
