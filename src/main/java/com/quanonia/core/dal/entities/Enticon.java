/*
 * Carries a name, a sha1 string and raw bytes in public fields; the constructor keeps the given
 * array reference.
 */
package com.quanonia.core.dal.entities;

/**
 * Enticon
 *
 *
 */
public class Enticon implements EntityBase {
	public String iconn;
	public String sha1;
	public byte[] data;

	public Enticon(String iconn, String sha1, byte[] data) {
		this.iconn = iconn;
		this.sha1 = sha1;
		this.data = data;
	}
}
