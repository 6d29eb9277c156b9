/*
 * Robolectric tests that drive the login screen, the change-password screen and the
 * forgotten-password dialog through their widgets, then check what the app stores and which
 * activity it starts. Each test types into fields by view id and clicks buttons. It reads the
 * outcome through the shared Jobs helpers (started intents, shown dialogs, settled requests) and
 * through the Ui checks for toasts and finishing. Robolectric does not run a started activity by
 * itself, so the tests build the next screen from the captured Intent. Each password change is
 * proven by logging in again with the old value and then the new one.
 */
package com.mirero.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.mirero.android.ChangePasswordActivity;
import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.LoginActivity;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.fragment.ProgressPopDialog;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.PreferencesKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logging in, the forgotten password and changing the password. */
public class PasswordTest extends Jobs {

	private static LoginActivity typeLogin(String user, String password) {
		// setup() takes the activity through create, start and resume so its views exist before
		// they are filled. Each call builds a new instance, so every login begins with empty
		// fields.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_user_name)).setText(user);
		((EditText) login.findViewById(R.id.edit_passwd)).setText(password);
		// The click only submits; callers read the result through the Jobs helpers.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/**
	 * Sets all three fields on every call, an empty old password included, then clicks confirm
	 * once. Each call is therefore one complete submission, and a test can resubmit with only one
	 * value changed.
	 */
	private static void fill(ChangePasswordActivity page, String old, String pw, String again) {
		((EditText) page.findViewById(R.id.old_password)).setText(old);
		((EditText) page.findViewById(R.id.new_password)).setText(pw);
		((EditText) page.findViewById(R.id.new_password_again)).setText(again);
		page.findViewById(R.id.confirm_btn).performClick();
	}

	@Test
	public void logInStoresTheSessionAndTheUsersInfo() {
		LoginActivity login = typeLogin("zhangwei", "123456");
		Jobs.started(login, IndexActivity.class);
		assertTrue(WanDaApplication.hasUserLogged());
		assertFalse(WanDaApplication.getToken().isEmpty());
		// The name is read from the profile cache, not from the typed login id, so this proves the
		// user's info was stored.
		assertEquals("张伟", CacheManager.getInstance().getUserInfo(RuntimeEnvironment.getApplication()).userName);
		// the home tabs ask for the company's cost centres and staff with it before home refetches the user
		assertEquals(61, PreferencesKeeper.getUserCropId(RuntimeEnvironment.getApplication()));
		// Login closes itself once home is started.
		assertTrue(login.isFinishing());
	}

	@Test
	public void logInMarksEmptyFieldsAndShowsTheServicesRefusal() {
		LoginActivity login = typeLogin("", "123456");
		EditText user = login.findViewById(R.id.edit_user_name);
		// getError() returns a CharSequence. String.valueOf makes it comparable to the resource
		// string and turns a missing error into "null", which fails the check.
		assertEquals(login.getString(R.string.name), String.valueOf(user.getError()));
		user.setText("zhangwei");
		((EditText) login.findViewById(R.id.edit_passwd)).setText("");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.password), String.valueOf(((EditText) login.findViewById(R.id.edit_passwd)).getError()));

		((EditText) login.findViewById(R.id.edit_passwd)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password shows the service's own message in a dialog. The next checks confirm
		// that nothing was started and no session was kept.
		Jobs.dialogWith("用户名或密码错误");
		assertTrue(Jobs.startedNothing(login));
		assertFalse(WanDaApplication.hasUserLogged());
	}

	/** Turned while logging in, the login screen keeps no wait that nothing would close. */
	@Test
	public void logInWaitClosesWhenRecreated() {
		// The controller is kept rather than the activity, because recreate() replaces the
		// instance and get() afterwards returns the new one.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		((EditText) controller.get().findViewById(R.id.edit_user_name)).setText("zhangwei");
		((EditText) controller.get().findViewById(R.id.edit_passwd)).setText("654321");
		controller.get().findViewById(R.id.btn_login).performClick();
		// Recreation happens right after the click. settled() then lets the reply arrive, so a
		// wait dialog stranded on the new instance would appear in the check below.
		controller.recreate();
		Jobs.settled();
		assertTrue(controller.get().getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressPopDialog));
	}

	@Test
	public void firstLogInMustChangeThePassword() {
		LoginActivity login = typeLogin("chenjing", "111111");
		// A user who must change the password is sent to the change page instead of home, and the
		// login id travels as the uId extra.
		Intent next = Jobs.started(login, ChangePasswordActivity.class);
		assertEquals("chenjing", next.getStringExtra("uId"));
		ChangePasswordActivity page = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		fill(page, "111111", "chen2024", "chen2024");
		Ui.toast(page.getString(R.string.change_password_success));
		Ui.finishes(page);

		// Home now opens with the new password, which shows the service stored it.
		Jobs.started(typeLogin("chenjing", "chen2024"), IndexActivity.class);
	}

	/** Turned while the new password is sent, the page keeps no wait that nothing would close. */
	@Test
	public void changeWaitClosesWhenRecreated() {
		// The uId extra is set the way the first-login flow sets it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("uId", "chenjing");
		ActivityController<ChangePasswordActivity> controller = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup();
		fill(controller.get(), "111111", "chen2024", "chen2024");
		controller.recreate();
		Jobs.settled();
		assertTrue(controller.get().getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressDialog));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_user_name)).setText("13800000004");
		login.findViewById(R.id.forget_passwd).performClick();
		Dialog forget = Jobs.dialogWith(login.getString(R.string.forget_password));
		EditText phone = forget.findViewById(R.id.edit);
		assertEquals("13800000004", phone.getText().toString());
		forget.findViewById(R.id.btn_get_code).performClick();
		Ui.toast(login.getString(R.string.validity_code_send_tip));
		// The code button stays disabled after a send.
		assertFalse(forget.findViewById(R.id.btn_get_code).isEnabled());

		EditText code = forget.findViewById(R.id.validity_code);
		// A wrong code keeps the dialog open with the service's error. The accepted code 246810
		// then starts the change page.
		code.setText("135790");
		Jobs.tap(forget, login.getString(R.string.reset));
		Jobs.dialogWith("验证码错误");
		code.setText("246810");
		Jobs.tap(forget, login.getString(R.string.reset));
		Intent next = Jobs.started(login, ChangePasswordActivity.class);

		ChangePasswordActivity page = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		// Coming from a reset, the page hides the old-password field, so fill passes an empty old
		// value.
		assertEquals(View.GONE, page.findViewById(R.id.old_password).getVisibility());
		fill(page, "", "liu2024x", "liu2024x");
		Ui.finishes(page);
		// The reset account logs in under a login id, not the phone number typed earlier, so the
		// reset reached the account behind that number.
		Jobs.started(typeLogin("liuyang", "liu2024x"), IndexActivity.class);
	}

	/** Asks for a code and closes the dialog before the reply comes (refused: the call fails outright, as with no network); once it has come, nothing shows. */
	private static void askCodeThenClose(LoginActivity login, boolean refused) throws Exception {
		// The shared Volley queue is stopped so the code request stays queued while the dialog is
		// cancelled. Restarting the queue then delivers the reply, or the failure, after the
		// dialog has closed.
		RequestQueue queue = ((WanDaApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
		// With refused set, breakRoute makes the route fail until the try block ends. Otherwise
		// the resource is null, and try-with-resources skips closing a null resource.
		try (AutoCloseable down = refused ? Jobs.breakRoute("account_1_2/GetVerificationCode") : null) {
			queue.stop();
			login.findViewById(R.id.forget_passwd).performClick();
			Dialog forget = Jobs.dialogWith(login.getString(R.string.forget_password));
			forget.findViewById(R.id.btn_get_code).performClick();
			Jobs.tap(forget, login.getString(R.string.cancel));
			queue.start();
			Jobs.settled();
		}
		// Once the late reply or failure has been handled, no dialog may be on top.
		assertNull(Jobs.topDialog());
	}

	@Test
	public void codeRepliesAfterTheDialogClosedAreDropped() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_user_name)).setText("13800000004");
		// The success path runs first, then the failing path, on the same login screen.
		askCodeThenClose(login, false);
		askCodeThenClose(login, true);
	}

	@Test
	public void passwordIsChangedFromTheHomeMenu() {
		IndexActivity home = Jobs.home("lina", "123456");
		Toolbar bar = home.findViewById(R.id.toolbar);
		// The test waits until the toolbar shows the user's display name, then opens its menu.
		Jobs.waitUntil(() -> "李娜".equals(String.valueOf(bar.getTitle())));
		bar.getMenu().performIdentifierAction(R.id.item_changepassword, 0);
		Intent next = Jobs.started(home, ChangePasswordActivity.class);
		// Here uId is a numeric user id, unlike the login name the first-login path passes.
		assertEquals("10002", next.getStringExtra("uId"));
		ChangePasswordActivity page = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		EditText pw = page.findViewById(R.id.new_password);

		// "abc12" has five characters and is refused with pw_bit.
		fill(page, "123456", "abc12", "abc12");
		assertEquals(page.getString(R.string.pw_bit), String.valueOf(pw.getError()));
		// The two new values differ in their last digit, so new_pw_error is set on the
		// new-password field.
		fill(page, "123456", "lina2024", "lina2025");
		assertEquals(page.getString(R.string.new_pw_error), String.valueOf(pw.getError()));
		// A wrong old password is refused by the service with a toast, and the page stays open for
		// another try.
		fill(page, "000000", "lina2024", "lina2024");
		Ui.toast("原密码错误");
		assertFalse(page.isFinishing());
		fill(page, "123456", "lina2024", "lina2024");
		Ui.finishes(page);

		// The old password no longer logs in and starts no activity.
		LoginActivity old = typeLogin("lina", "123456");
		Jobs.dialogWith("用户名或密码错误");
		assertNull(org.robolectric.Shadows.shadowOf(old).getNextStartedActivity());
		Jobs.started(typeLogin("lina", "lina2024"), IndexActivity.class);
	}
}
