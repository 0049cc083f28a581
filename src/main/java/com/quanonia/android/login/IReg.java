/*
 * Declares remote registration calls. regtk() takes no arguments and returns a String, and every
 * other method here takes a String regtk parameter.
 */
package com.quanonia.android.login;

@Jsonq.N("reg/")
public interface IReg {
	@Jsonq.Okint
	String regtk();

	/**
	 * createCompany is the only call here with an Otmout annotation.
	 */
	@Jsonq.Okint
	@Jsonq.Otmout(300000)
	void createCompany (
			@Jsonq.N("regtk") String regtk,
			@Jsonq.N("cctk") String cctk);

	@Jsonq.Okint
	Pkg[] packages (
			@Jsonq.N("regtk") String regtk);

	@Jsonq.Okint
	void register (
			@Jsonq.N("regtk") String regtk,
			@Jsonq.N("username") String username,
			@Jsonq.N("friendlyname") String friendlyName,
			@Jsonq.N("pwdplain") String password,
			@Jsonq.N("companyname") String companyName,
			@Jsonq.N("tel") String hp,
			@Jsonq.N("lang") String language,
			@Jsonq.N("kmopl") String kmopr,
			@Jsonq.N("tzid") String tzId);

	@Jsonq.Okint
	void requestCctk (
			@Jsonq.N("regtk") String regtk);

	@Jsonq.Okint
	void selectPackage (
			@Jsonq.N("regtk") String regtk,
			@Jsonq.N("idpkg") String idpkg);
	
}
