/*
 * Declares a single method, sqargNew, mapping one sqarg object to another.
 */
package com.quanonia.core.updates;

interface Sqargconv {
    public Object sqargNew(Object sqarg);
}
