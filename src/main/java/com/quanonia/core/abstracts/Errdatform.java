/*
 * A checked exception with no fields or constructors of its own.
 */
package com.quanonia.core.abstracts;

public class Errdatform extends Exception {

}
