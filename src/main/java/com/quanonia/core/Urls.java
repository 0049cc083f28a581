/*
 * Holds four URL strings as public mutable fields, with no logic.
 */
package com.quanonia.core;

public class Urls {
	public String urlMobileService;
	public String urlForgotPassword;
	public String urlWebforms;
	public String urlBackoffice;

}
