/*
 * Outcome codes; Jsonq maps a non-OK kres to a constant by exact name.
 */
package com.quanonia.android.login;

public enum KresSetPwd
{
	InvalidUsern,
	InvalidPassword,
	InvalidActoc,
	ActocExpired,
	ActocActivated
}
