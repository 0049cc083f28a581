/*
 * Gives each string key in the core Corst tree the id of an Android string resource, so that code
 * working only with Corst keys can still show text from this app's resource files. The single
 * static method InitRids does this with one plain field write per key, storing an R.string id in
 * that key's rid field. It reads nothing back, keeps no state of its own and returns nothing. Each
 * right-hand side is a fixed R.string field, so calling it again writes the same values. The lines
 * are grouped by screen or feature, and within a group they follow the nesting of Corst.
 */
package com.quanonia.android;

import com.quanonia.core.resource.Corst;

/**
 * Binds the string keys declared in Corst, in the core resource package, to this app's Android
 * string resources. R is not imported, so it is the R class of com.quanonia.android. Every
 * R.string name used here must exist in the resource files, or the build fails.
 */
public class CorstBoot {
   
	/**
	 * Only writes rid fields, and no two lines write the same key, so the order of the lines has
	 * no effect on the result. A Corst key that is not listed here gets no id from this method.
	 * Both sides of every line are checked by the compiler, so renaming or removing a Corst member
	 * breaks the build rather than failing at run time.
	 */
	public static void InitRids() {
		// The application name is the only Corst.App key set here, and its resource uses the
		// lowercase app_name rather than the Group_Key pattern that most lines below follow.
		Corst.App.Name.rid = R.string.app_name;
		
		// The AssertFailedDialog keys map to resources named after the key path with underscores
		// in place of dots, so Corst.AssertFailedDialog.Ok reads AssertFailedDialog_Ok.
		Corst.AssertFailedDialog.SendEmail.rid = R.string.AssertFailedDialog_SendEmail;
		Corst.AssertFailedDialog.SendEmailChooserTitle.rid = R.string.AssertFailedDialog_SendEmailChooserTitle;
		Corst.AssertFailedDialog.Ok.rid = R.string.AssertFailedDialog_Ok;
		
		// The Actlnsa group follows the same Group_Key pattern. When a resource name breaks that
		// pattern further down, a search for the key's own path will not find it; those places are
		// noted where they occur.
		Corst.Actlnsa.WorkingMessage.rid = R.string.Actlnsa_WorkingMessage;
		Corst.Actlnsa.ErrorMessage.rid = R.string.Actlnsa_ErrorMessage;
		Corst.Actlnsa.Retry.rid = R.string.Actlnsa_Retry;
		
		// Nested groups are joined with underscores too: Corst.LockScreen.Menu.Wipe reads
		// LockScreen_Menu_Wipe.
		Corst.LockScreen.Message.rid = R.string.LockScreen_Message;
		Corst.LockScreen.LoginButtonText.rid = R.string.LockScreen_LoginButtonText;
		Corst.LockScreen.Menu.Wipe.rid = R.string.LockScreen_Menu_Wipe;
		
		// The resource name drops a word here: the key LoadingMessage reads Actfedlogin_Loading,
		// not Actfedlogin_LoadingMessage.
		Corst.Actfedlogin.LoadingMessage.rid = R.string.Actfedlogin_Loading;
		
		// These keys are called OtherErrorTitle and OtherErrorMessage, but their resources end in
		// ErrorTitle and ErrorMessage, without Other.
		Corst.Actloc.UnlockErrorDialog.OtherErrorTitle.rid = R.string.Actloc_UnlockErrorDialog_ErrorTitle;
		Corst.Actloc.UnlockErrorDialog.OtherErrorMessage.rid = R.string.Actloc_UnlockErrorDialog_ErrorMessage;
		Corst.Actloc.UnlockErrorDialog.Ok.rid = R.string.Actloc_UnlockErrorDialog_Ok;

		// The Fedlogin dialog keys do not take their resource names from the dialog key. They read
		// the Actloc_UnsucessfulFedLogin_ family, and the Google dialog below reads
		// Actloc_UnsucessfulGoogleLogin_; look for those prefixes when changing the texts.
		Corst.Actloc.FedloginErrorDialog.OtherErrorTitle.rid = R.string.Actloc_UnsucessfulFedLogin_ErrorTitle;
		Corst.Actloc.FedloginErrorDialog.OtherErrorMessage.rid = R.string.Actloc_UnsucessfulFedLogin_ErrorMessage;
		Corst.Actloc.FedloginErrorDialog.Ok.rid = R.string.Actloc_UnsucessfulFedLogin_Ok;

		Corst.Actloc.GoogleLoginErrorDialog.OtherErrorTitle.rid = R.string.Actloc_UnsucessfulGoogleLogin_ErrorTitle;
		Corst.Actloc.GoogleLoginErrorDialog.OtherErrorMessage.rid = R.string.Actloc_UnsucessfulGoogleLogin_ErrorMessage;
		Corst.Actloc.GoogleLoginErrorDialog.Ok.rid = R.string.Actloc_UnsucessfulGoogleLogin_Ok;

		// Several Actsignup keys add segments the key path lacks. ForgotPassword reads
		// ActSignup_ForgotPassword, whose prefix is a different identifier from Actsignup because
		// R field names are case-sensitive. The login buttons and hints read
		// Actsignup_LoginExisting_ resources, and NewUserButtonText reads Actsignup_NewUser_.
		Corst.Actsignup.TitleLogin.rid = R.string.Actsignup_TitleLogin;
		Corst.Actsignup.ForgotPassword.rid = R.string.ActSignup_ForgotPassword;
		Corst.Actsignup.LoginButtonText.rid = R.string.Actsignup_LoginExisting_LoginButtonText;
		Corst.Actsignup.LoginADButtonText.rid = R.string.Actsignup_LoginExisting_LoginADButtonText;
		Corst.Actsignup.NewUserButtonText.rid = R.string.Actsignup_NewUser_NewUserButtonText;
		Corst.Actsignup.UsernameHint.rid = R.string.Actsignup_LoginExisting_UsernameHint;
		Corst.Actsignup.PasswordHint.rid = R.string.Actsignup_LoginExisting_PasswordHint;
		// OrSeparator reads Actsignup_Or. ServiceUrl is an ordinary string resource, so its value
		// comes from the resource files like any label.
		Corst.Actsignup.OrSeparator.rid = R.string.Actsignup_Or;
		Corst.Actsignup.ServiceUrl.rid = R.string.Actsignup_ServiceUrl;
		// These three toast keys sit under Actsignup in Corst but read LoginScreen_ resources. The
		// create and upgrade failure dialogs further down do the same.
		Corst.Actsignup.SdCardCopyNoFilesToCopyToast.rid = R.string.LoginScreen_SdCardCopyNoFilesToCopyToast;
		Corst.Actsignup.SdCardCopyDoneToast.rid = R.string.LoginScreen_SdCardCopyDoneToast;
		Corst.Actsignup.SdCardCopyIOErrorToast.rid = R.string.LoginScreen_SdCardCopyIOErrorToast;
		
		// The Actsignup menu and server dialog keys map one to one onto resources named after
		// their full key path.
		Corst.Actsignup.Menu.ChangeURL.rid = R.string.Actsignup_Menu_ChangeURL;
		
		Corst.Actsignup.ServerChangeDialog.SelectServer.rid = R.string.Actsignup_ServerChangeDialog_SelectServer;
		Corst.Actsignup.ServerChangeDialog.Other.rid = R.string.Actsignup_ServerChangeDialog_Other;
		// CustomServerDialog is a sibling of ServerChangeDialog in Corst, not nested in it. Its
		// five keys are the HTTPS checkbox label, the Host, Port and Path labels, and the Ok
		// button.
		Corst.Actsignup.CustomServerDialog.HttpsCheckboxLabel.rid = R.string.Actsignup_CustomServerDialog_HttpsCheckboxLabel;
		Corst.Actsignup.CustomServerDialog.Host.rid = R.string.Actsignup_CustomServerDialog_Host;
		Corst.Actsignup.CustomServerDialog.Port.rid = R.string.Actsignup_CustomServerDialog_Port;
		Corst.Actsignup.CustomServerDialog.Path.rid = R.string.Actsignup_CustomServerDialog_Path;
		Corst.Actsignup.CustomServerDialog.Ok.rid = R.string.Actsignup_CustomServerDialog_Ok;
		
		// None of the progress dialogs set in this method has a button key. The alert-style
		// dialogs, by contrast, also set an Ok, OK or Yes and No key.
		Corst.Actsignup.WorkingProgressDialog.Title.rid = R.string.Actsignup_WorkingProgressDialog_Title;
		Corst.Actsignup.WorkingProgressDialog.Message.rid = R.string.Actsignup_WorkingProgressDialog_Message;
		
		// AuthFailedDialog and NoNetworkDialog each set Title, Message and Ok from resources that
		// repeat the key path.
		Corst.Actsignup.AuthFailedDialog.Title.rid = R.string.Actsignup_AuthFailedDialog_Title;
		Corst.Actsignup.AuthFailedDialog.Message.rid = R.string.Actsignup_AuthFailedDialog_Message;
		Corst.Actsignup.AuthFailedDialog.Ok.rid = R.string.Actsignup_AuthFailedDialog_Ok;
		
		Corst.Actsignup.NoNetworkDialog.Title.rid = R.string.Actsignup_NoNetworkDialog_Title;
		Corst.Actsignup.NoNetworkDialog.Message.rid = R.string.Actsignup_NoNetworkDialog_Message;
		Corst.Actsignup.NoNetworkDialog.Ok.rid = R.string.Actsignup_NoNetworkDialog_Ok;
		
		// As in the Actloc dialogs, the communication error dialog uses the OtherErrorTitle and
		// OtherErrorMessage key names, but here its resources keep the Other in their names.
		Corst.Actsignup.CommunicationErrorDialog.OtherErrorTitle.rid = R.string.Actsignup_CommunicationErrorDialog_OtherErrorTitle;
		Corst.Actsignup.CommunicationErrorDialog.OtherErrorMessage.rid = R.string.Actsignup_CommunicationErrorDialog_OtherErrorMessage;
		Corst.Actsignup.CommunicationErrorDialog.Ok.rid = R.string.Actsignup_CommunicationErrorDialog_Ok;
		
		// DbCreateFailureDialog and DbUpgradeFailureDialog are nested under Actsignup in Corst,
		// yet all six of their resources carry the LoginScreen_ prefix.
		Corst.Actsignup.DbCreateFailureDialog.Title.rid = R.string.LoginScreen_DbCreateFailureDialog_Title;
		Corst.Actsignup.DbCreateFailureDialog.Message.rid = R.string.LoginScreen_DbCreateFailureDialog_Message;
		Corst.Actsignup.DbCreateFailureDialog.Ok.rid = R.string.LoginScreen_DbCreateFailureDialog_Ok;
	
		Corst.Actsignup.DbUpgradeFailureDialog.Title.rid = R.string.LoginScreen_DbUpgradeFailureDialog_Title;
		Corst.Actsignup.DbUpgradeFailureDialog.Message.rid = R.string.LoginScreen_DbUpgradeFailureDialog_Message;
		Corst.Actsignup.DbUpgradeFailureDialog.Ok.rid = R.string.LoginScreen_DbUpgradeFailureDialog_Ok;
	
		// This dialog mixes two resource families. Its title and message read
		// Login_UpgradeAndCreateFailedTitle and Login_UpgradeAndCreateFailedMessage, while its
		// button reads LoginScreen_DbUpgradeAndRecreateFailureDialog_Ok.
		Corst.Actsignup.DbUpgradeAndRecreateFailureDialog.Title.rid = R.string.Login_UpgradeAndCreateFailedTitle;
		Corst.Actsignup.DbUpgradeAndRecreateFailureDialog.Message.rid = R.string.Login_UpgradeAndCreateFailedMessage;
		Corst.Actsignup.DbUpgradeAndRecreateFailureDialog.Ok.rid = R.string.LoginScreen_DbUpgradeAndRecreateFailureDialog_Ok;
		
		// The EmailNeededForPasswordResetDialog group reads Actsignup_PasswordResetEmailNeeded_
		// resources. Its plain Title and Message keys map to resources ending in ErrorTitle and
		// ErrorMessage.
		Corst.Actsignup.EmailNeededForPasswordResetDialog.Title.rid = R.string.Actsignup_PasswordResetEmailNeeded_ErrorTitle;
		Corst.Actsignup.EmailNeededForPasswordResetDialog.Message.rid = R.string.Actsignup_PasswordResetEmailNeeded_ErrorMessage;
		Corst.Actsignup.EmailNeededForPasswordResetDialog.Ok.rid = R.string.Actsignup_PasswordResetEmailNeeded_Ok;
		
		// This progress dialog has only Title and Message, in line with the rule that progress
		// dialogs here carry no button key.
		Corst.Actsignup.RequestingPasswordResetProgressDialog.Title.rid = R.string.Actsignup_RequestingPasswordResetProgressDialog_Title;
		Corst.Actsignup.RequestingPasswordResetProgressDialog.Message.rid = R.string.Actsignup_RequestingPasswordResetProgressDialog_Message;
		
		// PasswordResetEmailSent and PasswordResetWaitingForApproval lack the Dialog suffix in
		// Corst but are shaped like the dialog groups, each with Title, Message and Ok.
		Corst.Actsignup.PasswordResetEmailSent.Title.rid = R.string.Actsignup_PasswordResetEmailSent_Title;
		Corst.Actsignup.PasswordResetEmailSent.Message.rid = R.string.Actsignup_PasswordResetEmailSent_Message;
		Corst.Actsignup.PasswordResetEmailSent.Ok.rid = R.string.Actsignup_PasswordResetEmailSent_Ok;
		
		Corst.Actsignup.PasswordResetWaitingForApproval.Title.rid = R.string.Actsignup_PasswordResetWaitingForApproval_Title;
		Corst.Actsignup.PasswordResetWaitingForApproval.Message.rid = R.string.Actsignup_PasswordResetWaitingForApproval_Message;
		Corst.Actsignup.PasswordResetWaitingForApproval.Ok.rid = R.string.Actsignup_PasswordResetWaitingForApproval_Ok;
		
		// The Actrespwd label and field keys, including Usern and InvalidUsern, map to Actrespwd_
		// resources with identical names.
		Corst.Actrespwd.Usern.rid = R.string.Actrespwd_Usern;
		Corst.Actrespwd.ActivationToken.rid = R.string.Actrespwd_ActivationToken;
		Corst.Actrespwd.Password1.rid = R.string.Actrespwd_Password1;
		Corst.Actrespwd.Password2.rid = R.string.Actrespwd_Password2;
		Corst.Actrespwd.ChangePasswordTitle.rid = R.string.Actrespwd_ChangePasswordTitle;
		Corst.Actrespwd.ActivateAccountTitle.rid = R.string.Actrespwd_ActivateAccountTitle;
		Corst.Actrespwd.ChangePassword.rid = R.string.Actrespwd_ChangePassword;
		Corst.Actrespwd.Next.rid = R.string.Actrespwd_Next;
		Corst.Actrespwd.PasswordsDontMatch.rid = R.string.Actrespwd_PasswordsDontMatch;
		Corst.Actrespwd.InvalidPassword.rid = R.string.Actrespwd_InvalidPassword;
		Corst.Actrespwd.InvalidUsern.rid = R.string.Actrespwd_InvalidUsern;
		
		// Both Actrespwd progress dialogs set only Title and Message.
		Corst.Actrespwd.RequestingActocProgressDialog.Title.rid = R.string.Actrespwd_RequestingActocProgressDialog_Title;
		Corst.Actrespwd.RequestingActocProgressDialog.Message.rid = R.string.Actrespwd_RequestingActocProgressDialog_Message;
		Corst.Actrespwd.SettingPasswordProgressDialog.Title.rid = R.string.Actrespwd_SettingPasswordProgressDialog_Title;
		Corst.Actrespwd.SettingPasswordProgressDialog.Message.rid = R.string.Actrespwd_SettingPasswordProgressDialog_Message;
		
		// From here on, the Actrespwd dialogs use an uppercase OK key, not the Ok used by the
		// Actsignup and Actloc dialogs. Code that refers to these buttons must use the OK member.
		Corst.Actrespwd.ActocActivatedDialog.Title.rid = R.string.Actrespwd_ActocActivatedDialog_Title;
		Corst.Actrespwd.ActocActivatedDialog.Message.rid = R.string.Actrespwd_ActocActivatedDialog_Message;
		Corst.Actrespwd.ActocActivatedDialog.OK.rid = R.string.Actrespwd_ActocActivatedDialog_OK;

		
		Corst.Actrespwd.PwdResetLinkExpiredDialog.Title.rid = R.string.Actrespwd_PwdResetLinkExpiredDialog_Title;
		Corst.Actrespwd.PwdResetLinkExpiredDialog.Message.rid = R.string.Actrespwd_PwdResetLinkExpiredDialog_Message;
		Corst.Actrespwd.PwdResetLinkExpiredDialog.OK.rid = R.string.Actrespwd_PwdResetLinkExpiredDialog_OK;
		
		Corst.Actrespwd.ActocExpiredDialog.Title.rid = R.string.Actrespwd_ActocExpiredDialog_Title;
		Corst.Actrespwd.ActocExpiredDialog.Message.rid = R.string.Actrespwd_ActocExpiredDialog_Message;
		Corst.Actrespwd.ActocExpiredDialog.OK.rid = R.string.Actrespwd_ActocExpiredDialog_OK;
		
		Corst.Actrespwd.InvalidActocDialog.Title.rid = R.string.Actrespwd_InvalidActocDialog_Title;
		Corst.Actrespwd.InvalidActocDialog.Message.rid = R.string.Actrespwd_InvalidActocDialog_Message;
		Corst.Actrespwd.InvalidActocDialog.OK.rid = R.string.Actrespwd_InvalidActocDialog_OK;
		
		Corst.Actrespwd.InvalidPwdResetLinkDialog.Title.rid = R.string.Actrespwd_InvalidPwdResetLinkDialog_Title;
		Corst.Actrespwd.InvalidPwdResetLinkDialog.Message.rid = R.string.Actrespwd_InvalidPwdResetLinkDialog_Message;
		Corst.Actrespwd.InvalidPwdResetLinkDialog.OK.rid = R.string.Actrespwd_InvalidPwdResetLinkDialog_OK;
		
		// OtherUserDialog is the only Actrespwd dialog without an OK key. It has two buttons
		// instead, LogoutAndWipe and Cancel.
		Corst.Actrespwd.OtherUserDialog.Title.rid = R.string.Actrespwd_OtherUserDialog_Title;
		Corst.Actrespwd.OtherUserDialog.Message.rid = R.string.Actrespwd_OtherUserDialog_Message;
		Corst.Actrespwd.OtherUserDialog.LogoutAndWipe.rid = R.string.Actrespwd_OtherUserDialog_LogoutAndWipe;
		Corst.Actrespwd.OtherUserDialog.Cancel.rid = R.string.Actrespwd_OtherUserDialog_Cancel;
		
		Corst.Actrespwd.PasswordChangedDialog.Title.rid = R.string.Actrespwd_PasswordChangedDialog_Title;
		Corst.Actrespwd.PasswordChangedDialog.Message.rid = R.string.Actrespwd_PasswordChangedDialog_Message;
		Corst.Actrespwd.PasswordChangedDialog.OK.rid = R.string.Actrespwd_PasswordChangedDialog_OK;
		
		// Actactoc sets four flat keys and then the title and message of its progress dialog, all
		// from Actactoc_ resources with matching names.
		Corst.Actactoc.SmsSent.rid = R.string.Actactoc_SmsSent;
		Corst.Actactoc.ActivationCode.rid = R.string.Actactoc_ActivationCode;
		Corst.Actactoc.InvalidActoc.rid = R.string.Actactoc_InvalidActoc;
		Corst.Actactoc.Activate.rid = R.string.Actactoc_Activate;
		Corst.Actactoc.WorkingProgressDialog.Title.rid = R.string.Actactoc_WorkingProgressDialog_Title;
		Corst.Actactoc.WorkingProgressDialog.Message.rid = R.string.Actactoc_WorkingProgressDialog_Message;
		
		// Actreg keys mostly read Actreg_ resources with the same name. BtnRegister is an
		// exception here, reading Actreg_BtnRegisterText.
		Corst.Actreg.TitleWelcome.rid = R.string.Actreg_TitleWelcome;
		Corst.Actreg.TitleJoin.rid = R.string.Actreg_TitleJoin;
		Corst.Actreg.GTC.rid = R.string.Actreg_GTC;
		Corst.Actreg.TitleSelectPackage.rid = R.string.Actreg_TitleSelectPackage;
		Corst.Actreg.TitleActivation.rid = R.string.Actreg_TitleActivation;
		Corst.Actreg.BtnSelectPackage.rid = R.string.Actreg_BtnSelectPackage;
		Corst.Actreg.BtnRegister.rid = R.string.Actreg_BtnRegisterText;
		Corst.Actreg.UsernameLabel.rid = R.string.Actreg_UsernameLabel;
		Corst.Actreg.FriendlyNameLabel.rid = R.string.Actreg_FriendlyNameLabel;
		Corst.Actreg.Pwd1Label.rid = R.string.Actreg_Pwd1Label;
		Corst.Actreg.Pwd2Label.rid = R.string.Actreg_Pwd2Label;
		Corst.Actreg.PhonenumberLabel.rid = R.string.Actreg_PhonenumberLabel;
		Corst.Actreg.CompanyLabel.rid = R.string.Actreg_CompanyLabel;
		Corst.Actreg.Tzid.rid = R.string.Actreg_Tzid;
		// The Actreg messages come in an Invalid set and a Required set for email, phone, company
		// name, friendly name and password. DuplicateEmail, InvalidCctk, GenericError and
		// TooMuchRegistrationFromSameIp follow them.
		Corst.Actreg.InvalidEmail.rid = R.string.Actreg_InvalidEmail;
		Corst.Actreg.InvalidPhone.rid = R.string.Actreg_InvalidPhone;
		Corst.Actreg.InvalidCompanyName.rid = R.string.Actreg_InvalidCompanyName;
		Corst.Actreg.InvalidFriendlyName.rid = R.string.Actreg_InvalidFriendlyName;
		Corst.Actreg.InvalidPassword.rid = R.string.Actreg_InvalidPassword;
		Corst.Actreg.PasswordsShouldMatch.rid = R.string.Actreg_PasswordsShouldMatch;
		Corst.Actreg.RequiredEmail.rid = R.string.Actreg_RequiredEmail;
		Corst.Actreg.RequiredPhone.rid = R.string.Actreg_RequiredPhone;
		Corst.Actreg.RequiredCompanyName.rid = R.string.Actreg_RequiredCompanyName;
		Corst.Actreg.RequiredFriendlyName.rid = R.string.Actreg_RequiredFriendlyName;
		Corst.Actreg.RequiredPassword.rid = R.string.Actreg_RequiredPassword;
		Corst.Actreg.DuplicateEmail.rid = R.string.Actreg_DuplicateEmail;
		Corst.Actreg.InvalidCctk.rid = R.string.Actreg_InvalidCctk;
		Corst.Actreg.GenericError.rid = R.string.Actreg_GenericError;
		Corst.Actreg.TooMuchRegistrationFromSameIp.rid = R.string.Actreg_TooMuchRegistrationFromSameIp;
		// Actreg's error dialog keys are flat members whose names contain an underscore, not a
		// nested dialog group, and there is no message key beside the title and Ok.
		Corst.Actreg.ErrorDialog_OtherErrorTitle.rid = R.string.Actreg_ErrorDialog_OtherErrorTitle;
		Corst.Actreg.ErrorDialog_Ok.rid = R.string.Actreg_ErrorDialog_Ok;
		// ActregCctk is nested under Actreg, but its four resources drop the ActregCctk segment.
		// CctkLabel, for example, reads Actreg_CctkLabel.
		Corst.Actreg.ActregCctk.CctkLabel.rid = R.string.Actreg_CctkLabel;
		Corst.Actreg.ActregCctk.CctkHint.rid = R.string.Actreg_CctkHint;
		Corst.Actreg.ActregCctk.ActivateButton.rid = R.string.Actreg_ActivateButton;
		Corst.Actreg.ActregCctk.ModifyPhoneNumberButton.rid = R.string.Actreg_ModifyPhoneNumberButton;
		// The registration progress dialog reads Actreg_RegisterLoadingTitle and
		// Actreg_RegisterLoadingMessage, not names built from WorkingProgressDialog.
		Corst.Actreg.WorkingProgressDialog.Title.rid = R.string.Actreg_RegisterLoadingTitle;
		Corst.Actreg.WorkingProgressDialog.Message.rid = R.string.Actreg_RegisterLoadingMessage;
		
		// BackDialog answers with Yes and No rather than a single Ok.
		Corst.Actreg.BackDialog.Title.rid = R.string.Actreg_BackDialog_Title;
		Corst.Actreg.BackDialog.Message.rid = R.string.Actreg_BackDialog_Message;
		Corst.Actreg.BackDialog.Yes.rid = R.string.Actreg_BackDialog_Yes;
		Corst.Actreg.BackDialog.No.rid = R.string.Actreg_BackDialog_No;
		
		// ConfirmLogout holds two extra texts, AskWipe and WillWipe, beside its title, message and
		// Yes and No buttons. ConfirmWipe below is a separate group with its own four keys.
		Corst.Logout.ConfirmLogout.Title.rid = R.string.Logout_ConfirmLogout_Title;
		Corst.Logout.ConfirmLogout.Message.rid = R.string.Logout_ConfirmLogout_Message;
		Corst.Logout.ConfirmLogout.AskWipe.rid = R.string.Logout_ConfirmLogout_AskWipe;
		Corst.Logout.ConfirmLogout.WillWipe.rid = R.string.Logout_ConfirmLogout_WillWipe;
		Corst.Logout.ConfirmLogout.Yes.rid = R.string.Logout_ConfirmLogout_Yes;
		Corst.Logout.ConfirmLogout.No.rid = R.string.Logout_ConfirmLogout_No;

		Corst.Logout.ConfirmWipe.Title.rid = R.string.Logout_ConfirmWipe_Title;
		Corst.Logout.ConfirmWipe.Message.rid = R.string.Logout_ConfirmWipe_Message;
		Corst.Logout.ConfirmWipe.Yes.rid = R.string.Logout_ConfirmWipe_Yes;
		Corst.Logout.ConfirmWipe.No.rid = R.string.Logout_ConfirmWipe_No;
		
		// Corst.MainScreen.Asu holds three subgroups. Only Bamt sets a Message; Krs and Nk set a
		// Title only.
		Corst.MainScreen.Asu.Krs.Title.rid = R.string.MainScreen_Asu_Krs_Title;
		Corst.MainScreen.Asu.Nk.Title.rid = R.string.MainScreen_Asu_Nk_Title;
		Corst.MainScreen.Asu.Bamt.Title.rid = R.string.MainScreen_Asu_Bamt_Title;
		Corst.MainScreen.Asu.Bamt.Message.rid = R.string.MainScreen_Asu_Bamt_Message;
		
		// The tab keys break the naming pattern. TabForms.Title reads ScreenFormsTitle, and
		// TabSent.Unsent and TabSent.Sent read Sent_Submitted and Sent_Sent.
		Corst.MainScreen.TabForms.Title.rid = R.string.ScreenFormsTitle;
		Corst.MainScreen.TabForms.Empty.rid = R.string.MainScreen_TabForms_Empty;
		
		Corst.MainScreen.TabSent.Unsent.rid = R.string.Sent_Submitted;
		Corst.MainScreen.TabSent.Sent.rid = R.string.Sent_Sent;
		
		// XipSystem keys mostly repeat their path. Version reads MainScreen_Version, and the two
		// drawer keys carry the resource names navigation_drawer_open and navigation_drawer_close
		// as their member names.
		Corst.MainScreen.XipSystem.Title.rid = R.string.MainScreen_XipSystem_Title;
		Corst.MainScreen.XipSystem.LastFormSent.rid = R.string.MainScreen_XipSystem_LastFormSent;
		Corst.MainScreen.XipSystem.LastSynchronization.rid = R.string.MainScreen_XipSystem_LastSynchronization;
		Corst.MainScreen.XipSystem.PctDisplay.rid = R.string.MainScreen_XipSystem_PctDisplay;
		Corst.MainScreen.XipSystem.SyncFailed.rid = R.string.MainScreen_XipSystem_SyncFailed;
		Corst.MainScreen.XipSystem.SynchronizationInterval.rid = R.string.MainScreen_XipSystem_SynchronizationInterval;
		Corst.MainScreen.XipSystem.YourVersionIs.rid = R.string.MainScreen_XipSystem_YourVersionIs;
		Corst.MainScreen.XipSystem.Version.rid = R.string.MainScreen_Version;
		Corst.MainScreen.XipSystem.navigation_drawer_open.rid = R.string.navigation_drawer_open;
		Corst.MainScreen.XipSystem.navigation_drawer_close.rid = R.string.navigation_drawer_close;
		Corst.MainScreen.XipSystem.YourVersionIsPleaseUpgrade.rid = R.string.MainScreen_XipSystem_YourVersionIsPleaseUpgrade;
		Corst.MainScreen.XipSystem.InstallNewVersion.rid = R.string.MainScreen_XipSystem_InstallNewVersion;
		
		// The Msi keys under XipSystem read PrettyDates_Msi_ resources. They step from
		// LessThanASecond through one and several seconds, minutes, hours and days, and end with
		// Never.
		Corst.MainScreen.XipSystem.Msi.LessThanASecond.rid = R.string.PrettyDates_Msi_LessThanASecond;
		Corst.MainScreen.XipSystem.Msi.OneSecond.rid = R.string.PrettyDates_Msi_OneSecond;
		Corst.MainScreen.XipSystem.Msi.SeveralSeconds.rid = R.string.PrettyDates_Msi_SeveralSeconds;
		Corst.MainScreen.XipSystem.Msi.OneMinute.rid = R.string.PrettyDates_Msi_OneMinute;
		Corst.MainScreen.XipSystem.Msi.SeveralMinutes.rid = R.string.PrettyDates_Msi_SeveralMinutes;
		Corst.MainScreen.XipSystem.Msi.OneHour.rid = R.string.PrettyDates_Msi_OneHour;
		Corst.MainScreen.XipSystem.Msi.SeveralHours.rid = R.string.PrettyDates_Msi_SeveralHours;
		Corst.MainScreen.XipSystem.Msi.OneDay.rid = R.string.PrettyDates_Msi_OneDay;
		Corst.MainScreen.XipSystem.Msi.SeveralDays.rid = R.string.PrettyDates_Msi_SeveralDays;
		Corst.MainScreen.XipSystem.Msi.Never.rid = R.string.PrettyDates_Msi_Never;
		
		// The main screen menu labels map one to one onto MainScreen_Menu_ resources.
		Corst.MainScreen.Menu.Logout.rid = R.string.MainScreen_Menu_Logout;
		Corst.MainScreen.Menu.LogoutAndWipe.rid = R.string.MainScreen_Menu_LogoutAndWipe;
		Corst.MainScreen.Menu.SyncNow.rid = R.string.MainScreen_Menu_SyncNow;
		Corst.MainScreen.Menu.ContactUs.rid = R.string.MainScreen_Menu_ContactUs;
		
		// Notification keys read two families. SyncFailed reads Notification_SyncFailed; the other
		// six keys in this block read Sync_ resources.
		Corst.Notification.Updpac.rid = R.string.Sync_Updpac;
		Corst.Notification.SyncFailed.rid = R.string.Notification_SyncFailed;
		Corst.Notification.UpdpacAvailable.rid = R.string.Sync_UpdpacAvailable;
		Corst.Notification.InstallUpdpac.rid = R.string.Sync_InstallUpdpac;
		Corst.Notification.SendingFailed.rid = R.string.Sync_SendingFailed;
		Corst.Notification.DiskFull.rid = R.string.Sync_DiskFull;
		Corst.Notification.AuthenticationError.rid = R.string.Sync_AuthenticationError;
		
		// BackToForm sits under Notification in Corst but reads FormFill_BackToForm.
		Corst.Notification.BackToForm.rid = R.string.FormFill_BackToForm;
		
		// FormFillScreen keys read both FormFillScreen_ and FormFill_ resources.
		// ValidationErrorToast, for example, reads FormFill_ValidationError, and the loading
		// dialog message reads FormFill_Loading.
		Corst.FormFillScreen.Submit.rid = R.string.FormFillScreen_Submit;
		Corst.FormFillScreen.Back.rid = R.string.FormFillScreen_Back;
		Corst.FormFillScreen.Close.rid = R.string.FormFillScreen_Close;
		Corst.FormFillScreen.ValidationErrorToast.rid = R.string.FormFill_ValidationError;
		Corst.FormFillScreen.ErrorValue.rid = R.string.FormFillScreen_ErrorValue;
		Corst.FormFillScreen.NoDialerApp.rid = R.string.FormFillScreen_NoDialerApp;
		Corst.FormFillScreen.NoMapApp.rid = R.string.FormFillScreen_NoMapApp;
		Corst.FormFillScreen.NoHandlerForIntent.rid = R.string.FormFillScreen_NoHandlerForIntent;
		Corst.FormFillScreen.LoadingProgressDialog.Message.rid = R.string.FormFill_Loading;
		Corst.FormFillScreen.ErrorDialog.Title.rid = R.string.FormFill_ErrorDialog_Title;
		Corst.FormFillScreen.ErrorDialog.Message.rid = R.string.FormFill_ErrorDialog_Message;
		Corst.FormFillScreen.ErrorDialog.OkButton.rid = R.string.FormFill_ErrorDialog_OkButton;
		// InvalidFormDialog takes Title, Message, Continue and Report from AlertDialog_ resources,
		// and only Ok and Close from FormFillScreen_InvalidFormDialog_ resources.
		Corst.FormFillScreen.InvalidFormDialog.Title.rid = R.string.AlertDialog_Title;
		Corst.FormFillScreen.InvalidFormDialog.Message.rid = R.string.AlertDialog_Message;
		Corst.FormFillScreen.InvalidFormDialog.Continue.rid = R.string.AlertDialog_Continue;
		Corst.FormFillScreen.InvalidFormDialog.Ok.rid = R.string.FormFillScreen_InvalidFormDialog_Ok;
		Corst.FormFillScreen.InvalidFormDialog.Report.rid = R.string.AlertDialog_Report;
		Corst.FormFillScreen.InvalidFormDialog.Close.rid = R.string.FormFillScreen_InvalidFormDialog_Close;
		
		// UnknownControl.Text and ComboboxControl.NoneItem read FormFill_ resources whose names do
		// not repeat the key path.
		Corst.FormFillScreen.UnknownControl.Text.rid = R.string.FormFill_UnknonwnControl;
		Corst.FormFillScreen.ComboboxControl.NoneItem.rid = R.string.FormFill_NoneComboboxItem;
		Corst.FormFillScreen.FlatComboControl.NoItems.rid = R.string.FormFillScreen_FlatComboControl_NoItems;
		// ReportviewControl has five texts: a title and a message for opening a report, and three
		// error keys for downloading, opening and finding no viewing application.
		Corst.FormFillScreen.ReportviewControl.OpeningReportTitle.rid = R.string.FormFillScreen_ReportviewControl_OpeningReportTitle;
		Corst.FormFillScreen.ReportviewControl.OpeningReportMessage.rid = R.string.FormFillScreen_ReportviewControl_OpeningReportMessage;
		Corst.FormFillScreen.ReportviewControl.OpeningReportErrorDownloading.rid = R.string.FormFillScreen_ReportviewControl_OpeningReportErrorDownloading;
		Corst.FormFillScreen.ReportviewControl.OpeningReportErrorOpening.rid = R.string.FormFillScreen_ReportviewControl_OpeningReportErrorOpening;
		Corst.FormFillScreen.ReportviewControl.OpeningReportErrorNoApplicationToViewFound.rid = R.string.FormFillScreen_ReportviewControl_OpeningReportErrorNoApplicationToViewFound;
		// PhotoviewControl and PhotoControl each have a SharingPhoto key, and each maps to a
		// resource of its own, so the two texts can be set apart.
		Corst.FormFillScreen.PhotoviewControl.SharingPhoto.rid = R.string.FormFillScreen_PhotoviewControl_SharingPhoto;
		Corst.FormFillScreen.PhotoviewControl.SharingPhotoError.rid = R.string.FormFillScreen_PhotoviewControl_SharingPhotoError;
		Corst.FormFillScreen.PhotoControl.EditingPhoto.rid = R.string.FormFillScreen_PhotoControl_EditingPhoto;
        Corst.FormFillScreen.PhotoControl.SharingPhoto.rid = R.string.FormFillScreen_PhotoControl_SharingPhoto;
		Corst.FormFillScreen.PhotoControl.EditingPhotoError.rid = R.string.FormFillScreen_PhotoControl_EditingPhotoError;
		Corst.FormFillScreen.PhotoControl.NoPermissionToast.rid = R.string.FormFillScreen_PhotoControl_NoPermissionToast;
		Corst.FormFillScreen.PhotoControl.ErrorReadingEditedImage.rid = R.string.FormFillScreen_PhotoControl_ErrorReadingEditedImage;
		Corst.FormFillScreen.PhotoControl.NoPermissionToReadEditedImage.rid = R.string.FormFillScreen_PhotoControl_NoPermissionToReadEditedImage;
        Corst.FormFillScreen.PhotoControl.ImageTooLargeToast.rid = R.string.FormFillScreen_PhotoControl_ImageTooLargeToast;
        Corst.FormFillScreen.PhotoControl.CannotReadImageToast.rid = R.string.FormFillScreen_PhotoControl_CannotReadImageToast;
        Corst.FormFillScreen.PhotoControl.CannotOpenLibraryToast.rid = R.string.FormFillScreen_PhotoControl_CannotOpenLibraryToast;
		// DeleteDialog is nested under PhotoControl.ViewDialog, but its resources are named
		// FormFillScreen_PhotoDialog_DeleteDialog_, leaving out PhotoControl and ViewDialog.
		Corst.FormFillScreen.PhotoControl.ViewDialog.ErrorLoadingPhoto.rid = R.string.FormFillScreen_PhotoControl_ViewDialog_ErrorLoadingPhoto;
		Corst.FormFillScreen.PhotoControl.ViewDialog.ErrorLoadingPhotoRetry.rid = R.string.FormFillScreen_PhotoControl_ViewDialog_ErrorLoadingPhotoRetry;
		Corst.FormFillScreen.PhotoControl.ViewDialog.ShareDialogTitle.rid = R.string.FormFillScreen_PhotoControl_ViewDialog_ShareDialogTitle;
		Corst.FormFillScreen.PhotoControl.ViewDialog.DeleteDialog.Message.rid = R.string.FormFillScreen_PhotoDialog_DeleteDialog_Message;
		Corst.FormFillScreen.PhotoControl.ViewDialog.DeleteDialog.Delete.rid = R.string.FormFillScreen_PhotoDialog_DeleteDialog_Delete;
		Corst.FormFillScreen.PhotoControl.ViewDialog.DeleteDialog.Cancel.rid = R.string.FormFillScreen_PhotoDialog_DeleteDialog_Cancel;
		// The photo context menu keys read PhotoListScreen_ContextMenu_ resources, not names under
		// FormFillScreen.
		Corst.FormFillScreen.PhotoControl.ContextMenu.Title.rid = R.string.PhotoListScreen_ContextMenu_Title;
		Corst.FormFillScreen.PhotoControl.ContextMenu.Open.rid = R.string.PhotoListScreen_ContextMenu_Open;
		Corst.FormFillScreen.PhotoControl.ContextMenu.Edit.rid = R.string.PhotoListScreen_ContextMenu_Edit;
		Corst.FormFillScreen.PhotoControl.ContextMenu.Share.rid = R.string.PhotoListScreen_ContextMenu_Share;
		Corst.FormFillScreen.PhotoControl.ContextMenu.Delete.rid = R.string.PhotoListScreen_ContextMenu_Delete;
		// NoCameraDialog reads all three of its texts, OkButton included, from
		// PhotoControl_ErrorDialog_ resources.
		Corst.FormFillScreen.PhotoControl.NoCameraDialog.Title.rid = R.string.PhotoControl_ErrorDialog_Title;
		Corst.FormFillScreen.PhotoControl.NoCameraDialog.Message.rid = R.string.PhotoControl_ErrorDialog_Message;
		Corst.FormFillScreen.PhotoControl.NoCameraDialog.OkButton.rid = R.string.PhotoControl_ErrorDialog_OkButton;
		// NotEnoughSpaceDialog takes its title and message from PhotoControl_NotEnoughSpace_
		// resources, but its Ok from FormFillScreen_PhotoControl_NotEnoughSpaceDialog_Ok.
		Corst.FormFillScreen.PhotoControl.NotEnoughSpaceDialog.Title.rid = R.string.PhotoControl_NotEnoughSpace_Title;
		Corst.FormFillScreen.PhotoControl.NotEnoughSpaceDialog.Message.rid = R.string.PhotoControl_NotEnoughSpace_Message;
		Corst.FormFillScreen.PhotoControl.NotEnoughSpaceDialog.Ok.rid = R.string.FormFillScreen_PhotoControl_NotEnoughSpaceDialog_Ok;
		// SignatureControl and TextboxControl each set one button text. The scan label reads
		// ScanBarcodeButtonText, which has no group prefix.
		Corst.FormFillScreen.SignatureControl.ButtonText.rid = R.string.FormFill_SignatureButtonText;
		Corst.FormFillScreen.TextboxControl.Scan.rid = R.string.ScanBarcodeButtonText;
		// DatePickerDialog sets four button texts, Today, Now, Clear and Ok, from resources that
		// repeat the key path.
		Corst.FormFillScreen.DatePickerDialog.Today.rid = R.string.FormFillScreen_DatePickerDialog_Today;
		Corst.FormFillScreen.DatePickerDialog.Now.rid = R.string.FormFillScreen_DatePickerDialog_Now;
		Corst.FormFillScreen.DatePickerDialog.Clear.rid = R.string.FormFillScreen_DatePickerDialog_Clear;
		Corst.FormFillScreen.DatePickerDialog.Ok.rid = R.string.FormFillScreen_DatePickerDialog_Ok;

		// SaveAsDraft, DiscardChanges and Submit read FormFillBack resources with no underscore,
		// while Back reads FormFillScreen_Menu_Back.
		Corst.FormFillScreen.Menu.SaveAsDraft.rid = R.string.FormFillBackSaveAsDraft;
		Corst.FormFillScreen.Menu.DiscardChanges.rid = R.string.FormFillBackDiscardChanges;
		Corst.FormFillScreen.Menu.Submit.rid = R.string.FormFillBackSubmitForm;
		Corst.FormFillScreen.Menu.Back.rid = R.string.FormFillScreen_Menu_Back;
		// ExitDraftDialog has MessageDiscard and no SaveButton. ExitNoDraftDialog below reads
		// FormFill_BackDialog resources and has a plain Message and a SaveButton. Both dialogs
		// have DontSaveButton and CancelButton.
		Corst.FormFillScreen.ExitDraftDialog.Title.rid = R.string.FormFillScreen_ExitDraftDialog_Title;
		Corst.FormFillScreen.ExitDraftDialog.MessageDiscard.rid = R.string.FormFillScreen_ExitDraftDialog_MessageDiscard;
		Corst.FormFillScreen.ExitDraftDialog.DontSaveButton.rid = R.string.FormFillScreen_ExitDraftDialog_DontSaveButton;
		Corst.FormFillScreen.ExitDraftDialog.CancelButton.rid = R.string.FormFillScreen_ExitDraftDialog_CancelButton;
		Corst.FormFillScreen.ExitNoDraftDialog.Title.rid = R.string.FormFill_BackDialogTitle;
		Corst.FormFillScreen.ExitNoDraftDialog.Message.rid = R.string.FormFill_BackDialogMessage;
		Corst.FormFillScreen.ExitNoDraftDialog.SaveButton.rid = R.string.FormFill_BackDialogSaveButton;
		Corst.FormFillScreen.ExitNoDraftDialog.DontSaveButton.rid = R.string.FormFill_BackDialogDontSaveButton;
		Corst.FormFillScreen.ExitNoDraftDialog.CancelButton.rid = R.string.FormFill_BackDialogCancelButton;
		
		// NoGpsDialog sets Message, Yes and No but no Title, while NoLocationPermissionDialog sets
		// all four texts.
		Corst.FormFillScreen.NoGpsDialog.Message.rid = R.string.FormFill_NoGpsErrorDialogText;
		Corst.FormFillScreen.NoGpsDialog.Yes.rid = R.string.FormFill_NoGpsErrorDialogYes;
		Corst.FormFillScreen.NoGpsDialog.No.rid = R.string.FormFill_NoGpsErrorDialogNo;
		Corst.FormFillScreen.NoLocationPermissionDialog.Title.rid = R.string.FormFillScreen_NoLocationPermissionDialog_Title;
		Corst.FormFillScreen.NoLocationPermissionDialog.Message.rid = R.string.FormFillScreen_NoLocationPermissionDialog_Message;
		Corst.FormFillScreen.NoLocationPermissionDialog.Yes.rid = R.string.FormFillScreen_NoLocationPermissionDialog_Yes;
		Corst.FormFillScreen.NoLocationPermissionDialog.No.rid = R.string.FormFillScreen_NoLocationPermissionDialog_No;
		// SaveErrorDialog takes its title and message from FormFill_SaveError resources and its Ok
		// from a FormFillScreen_ resource.
		Corst.FormFillScreen.SaveErrorDialog.Title.rid = R.string.FormFill_SaveErrorTitle;
		Corst.FormFillScreen.SaveErrorDialog.Message.rid = R.string.FormFill_SaveErrorMessage;
		Corst.FormFillScreen.SaveErrorDialog.Ok.rid = R.string.FormFillScreen_SaveErrorDialog_Ok;
		Corst.FormFillScreen.PanelControl.RemoveButtonText.rid = R.string.FormFill_RemoveButtonText;
        // LocationControl has three status texts, followed by a DateInPast group that reads
        // PrettyDates_DateInPast_ resources. That group has no hour or second keys, unlike the Msi
        // group above.
        Corst.FormFillScreen.LocationControl.NotAcquired.rid = R.string.FormFillScreen_LocationControl_NotAcquired;
		Corst.FormFillScreen.LocationControl.AcquiredAndAccurate.rid = R.string.FormFillScreen_LocationControl_AcquiredAndAccurate;
		Corst.FormFillScreen.LocationControl.AcquiredAndInaccurate.rid = R.string.FormFillScreen_LocationControl_AcquiredAndInaccurate;
		Corst.FormFillScreen.LocationControl.DateInPast.Never.rid = R.string.PrettyDates_DateInPast_Never;
		Corst.FormFillScreen.LocationControl.DateInPast.OneMinuteAgo.rid = R.string.PrettyDates_DateInPast_OneMinuteAgo;
		Corst.FormFillScreen.LocationControl.DateInPast.SeveralMinutes.rid = R.string.PrettyDates_DateInPast_SeveralMinutes;
		Corst.FormFillScreen.LocationControl.DateInPast.OneDayAgo.rid = R.string.PrettyDates_DateInPast_OneDayAgo;
		Corst.FormFillScreen.LocationControl.DateInPast.SeveralDayAgo.rid = R.string.PrettyDates_DateInPast_SeveralDayAgo;
		
		// The timestamp progress text reads FormFill_GettingTimestamp. The error dialog's title
		// and message read FormFill_GettingTimestampFailed resources, and its Ok reads a
		// FormFillScreen_ resource.
		Corst.FormFillScreen.GettingTimestampProgressDialog.GettingTimestamp.rid = R.string.FormFill_GettingTimestamp;
		Corst.FormFillScreen.GettingTimestampErrorDialog.Title.rid = R.string.FormFill_GettingTimestampFailedTitle;
		Corst.FormFillScreen.GettingTimestampErrorDialog.Message.rid = R.string.FormFill_GettingTimestampFailedMessage;
		Corst.FormFillScreen.GettingTimestampErrorDialog.Ok.rid = R.string.FormFillScreen_GettingTimestampErrorDialog_Ok;

        // InvalidFormDialogDebug holds eight texts, each reading a
        // FormFillScreen_InvalidFormDialogDebug_ resource with the same name as its key.
        Corst.FormFillScreen.InvalidFormDialogDebug.DuplicateNid.rid = R.string.FormFillScreen_InvalidFormDialogDebug_DuplicateNid;
        Corst.FormFillScreen.InvalidFormDialogDebug.RemoveButtonInNonGeneratedPanel.rid = R.string.FormFillScreen_InvalidFormDialogDebug_RemoveButtonInNonGeneratedPanel;
        Corst.FormFillScreen.InvalidFormDialogDebug.AutoClosePanel.rid = R.string.FormFillScreen_InvalidFormDialogDebug_AutoClosePanel;
        Corst.FormFillScreen.InvalidFormDialogDebug.CircularDependency.rid = R.string.FormFillScreen_InvalidFormDialogDebug_CircularDependency;
        Corst.FormFillScreen.InvalidFormDialogDebug.InvalidRegex.rid = R.string.FormFillScreen_InvalidFormDialogDebug_InvalidRegex;
        Corst.FormFillScreen.InvalidFormDialogDebug.VisualErrindNotSupported.rid = R.string.FormFillScreen_InvalidFormDialogDebug_VisualErrindNotSupported;
        Corst.FormFillScreen.InvalidFormDialogDebug.NextFormDoesntExist.rid = R.string.FormFillScreen_InvalidFormDialogDebug_NextFormDoesntExist;
        Corst.FormFillScreen.InvalidFormDialogDebug.DataTypeCountMismatch.rid = R.string.FormFillScreen_InvalidFormDialogDebug_DataTypeCountMismatch;

        // NumericDialog has only an Ok text.
        Corst.FormFillScreen.NumericDialog.Ok.rid = R.string.FormFillScreen_NumericDialog_Ok;
		
		// AutoFocus repeats its path. The error toast and the progress message read Camera_
		// resources, and the cannot-open dialog reads Camera_CannotOpenCamera_ for its title and
		// message but a CameraScreen_ resource for Ok.
		Corst.CameraScreen.AutoFocus.rid = R.string.CameraScreen_AutoFocus;
		Corst.CameraScreen.ErrorSavingPhotoToast.rid = R.string.Camera_ErrorSavingPhoto;
		Corst.CameraScreen.TakingPhotoProgressDialog.Message.rid = R.string.Camera_ProgressDialogText;
		Corst.CameraScreen.CannotOpenCameraDialog.Title.rid = R.string.Camera_CannotOpenCamera_Title;
		Corst.CameraScreen.CannotOpenCameraDialog.Message.rid = R.string.Camera_CannotOpenCamera_Message;
		Corst.CameraScreen.CannotOpenCameraDialog.Ok.rid = R.string.CameraScreen_CannotOpenCameraDialog_Ok;
		
		// The signature screen's Ok and Clear read Signature_ resources.
		Corst.SignatureScreen.Ok.rid = R.string.Signature_Ok;
		Corst.SignatureScreen.Clear.rid = R.string.Signature_Clear;
		
		// Tnr has a single key, Usage.
		Corst.Tnr.Usage.rid = R.string.Tnr_Usage;
		
		// Aupdman's toast reads Aupdman_CannotBeginInstall. The update dialog reads Dlgupd_
		// resources, and its DefaultMessage key maps to Dlgupd_NewVersionAvailable.
		Corst.Aupdman.CannotBeginInstallToast.rid = R.string.Aupdman_CannotBeginInstall;
		Corst.Aupdman.UpdateDialog.DefaultMessage.rid = R.string.Dlgupd_NewVersionAvailable;
		Corst.Aupdman.UpdateDialog.FormFillOpen.rid = R.string.Dlgupd_FormFillOpen;
		Corst.Aupdman.UpdateDialog.Install.rid = R.string.Dlgupd_Install;
		Corst.Aupdman.UpdateDialog.Later.rid = R.string.Dlgupd_Later;
		
		// The Validation keys, nested or not, read Validation_ resources that repeat the full key
		// path, so Corst.Validation.Number.MustBeAtMost reads Validation_Number_MustBeAtMost.
		Corst.Validation.RequiredField.rid = R.string.Validation_RequiredField;
		Corst.Validation.MsgTemplate.rid = R.string.Validation_MsgTemplate;
		Corst.Validation.ErrorInPanel.rid = R.string.Validation_ErrorInPanel;
		Corst.Validation.Date.NotValidDate.rid = R.string.Validation_Date_NotValidDate;
		Corst.Validation.Date.ShouldBeLaterThan.rid = R.string.Validation_Date_ShouldBeLaterThan;
		Corst.Validation.Date.ShouldBeEarlierThan.rid = R.string.Validation_Date_ShouldBeEarlierThan;
		Corst.Validation.Form.CannotSubmit.rid = R.string.Validation_Form_CannotSubmit;
		Corst.Validation.Location.DelayedSubmitInvalidLocation.rid = R.string.Validation_Location_DelayedSubmitInvalidLocation;
		Corst.Validation.Email.InvalidEmail.rid = R.string.Validation_Email_InvalidEmail;
		Corst.Validation.PhoneNumber.WrongPrefixAndLength.rid = R.string.Validation_PhoneNumber_WrongPrefixAndLength;
		Corst.Validation.PhoneNumber.WrongPrefix.rid = R.string.Validation_PhoneNumber_WrongPrefix;
		Corst.Validation.PhoneNumber.TooShort.rid = R.string.Validation_PhoneNumber_TooShort;
		Corst.Validation.PhoneNumber.TooLong.rid = R.string.Validation_PhoneNumber_TooLong;
		Corst.Validation.Number.NotAnInteger.rid = R.string.Validation_Number_NotAnInteger;
		Corst.Validation.Number.MustBeBetween.rid = R.string.Validation_Number_MustBeBetween;
		Corst.Validation.Number.MustBeAtLeast.rid = R.string.Validation_Number_MustBeAtLeast;
		Corst.Validation.Number.MustBeAtMost.rid = R.string.Validation_Number_MustBeAtMost;
		Corst.Validation.Regexp.InvalidText.rid = R.string.Validation_Regexp_InvalidText;
		Corst.Validation.SecureTime.NoNetwork.rid = R.string.Validation_SecureTime_NoNetwork;
		Corst.Validation.Text.LengthMustBeBetween.rid = R.string.Validation_Text_LengthMustBeBetween;
		Corst.Validation.Text.TooLong.rid = R.string.Validation_Text_TooLong;
		Corst.Validation.Text.TooShort.rid = R.string.Validation_Text_TooShort;
		
		// The last group, Mantuman, uses an uppercase OK key alongside GemRequested and NotNow,
		// all read from Mantuman_ resources with the same names.
		Corst.Mantuman.GemRequested.rid = R.string.Mantuman_GemRequested;
		Corst.Mantuman.OK.rid = R.string.Mantuman_OK;
		Corst.Mantuman.NotNow.rid = R.string.Mantuman_NotNow;
	}
	
}
