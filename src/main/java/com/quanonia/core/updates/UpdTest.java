/*
 * Declares an empty public class with no fields or methods.
 */
package com.quanonia.core.updates;

public class UpdTest {
}
