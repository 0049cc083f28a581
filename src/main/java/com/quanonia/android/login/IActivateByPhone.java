/*
 * Declares remote password and activation calls. Actsignup builds an implementation with new
 * Jsonq().create(IActivateByPhone.class) and calls requestPwdReset on it.
 */
package com.quanonia.android.login;

@Jsonq.N("ActivateByPhone/")
public interface IActivateByPhone {
	@Jsonq.Rtykres(KresSetPwd.class)
	void setPassword(
			@Jsonq.N("pwdtk") String pwdtk,
			@Jsonq.N("usern") String usern,
			@Jsonq.N("pwdPlain") String pwdPlain);

	@Jsonq.Rtykres(KresSetPwd.class)
	Reprequestactoc requestActoc(
			@Jsonq.N("usern") String usern,
			@Jsonq.N("pwdPlain") String pwdPlain);

	@Jsonq.Rtykres(KresSetPwd.class)
	Repequestpwdreset requestPwdReset(@Jsonq.N("usern") String usernOrEmail);

	public static class Reprequestactoc {
		public String phoneNumber;
	}

	public static class Repequestpwdreset {
		/**
		 * fPra picks which reset dialog Actsignup shows; email is inserted into that dialog's
		 * message.
		 */
		boolean fPra;
		String email;
	}

}
