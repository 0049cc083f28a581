/*
 * Declares no members and serves only as a type.
 */
package com.quanonia.core.resource;

public interface Rst {
}
