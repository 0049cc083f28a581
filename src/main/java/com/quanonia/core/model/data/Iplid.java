/*
 * Exposes a single string identifier through plid().
 */
package com.quanonia.core.model.data;

public interface Iplid {
	String plid();
}
