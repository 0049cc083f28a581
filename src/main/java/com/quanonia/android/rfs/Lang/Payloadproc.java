/*
 * Abstract base with no members, extended by both procedure payload kinds.
 */
package com.quanonia.android.rfs.Lang;

public abstract class Payloadproc {
}
