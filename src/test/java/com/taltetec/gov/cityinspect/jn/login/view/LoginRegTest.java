package com.taltetec.gov.cityinspect.jn.login.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cityservice.Users;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering and logging in through RegActivity and LoginActivity, with the codes the city service sends.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegTest extends AppTestSupport {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits until the screen shows a toast with the given text or closes. */
    private static void clickAndWait(final Activity a, int id, final int toast) {
        // Clearing old toasts stops a toast with the same text, left from an earlier step, from
        // ending the wait at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // The toast passed is usually the refusal text. A click that succeeds ends the wait by
        // closing the screen instead, so callers pass a failure text even where they expect
        // success, as at the login below.
        waitUntil(() -> a.isFinishing() || (ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(a.getString(toast))));
    }

    @Test
    public void registerStoresUserAndToken() {
        // An empty token starts the register screen signed out, whatever session an earlier test
        // left.
        SharedPreUtils.getInstance().setToken("");
        String phone = phone();
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(reg, R.id.cet_nickname, "新用户");
        type(reg, R.id.cet_account, phone);
        clickAndWait(reg, R.id.tv_code, R.string.get_code_success);
        String code = server.users.lastCode(phone);
        assertNotNull(code);
        // Asking for a code also started the countdown service, whose intent is the next one the
        // application recorded.
        Intent countDown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CountDownService.class.getName(), countDown.getComponent().getClassName());
        // The service's tick 118 shows 59 seconds on the disabled button; its last tick gives the button back.
        TextView codeTv = reg.findViewById(R.id.tv_code);
        // The test posts the countdown broadcast itself, so the button text can be checked without
        // running the service.
        reg.sendBroadcast(new Intent(BaseLoginRegActivity.ACTION_COUNTDOWN).putExtra(BaseLoginRegActivity.KEY_INDEX, 118));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(codeTv.isEnabled());
        assertEquals("59秒后重发", codeTv.getText().toString());

        type(reg, R.id.cet_code, code);
        // The terms box is still unchecked, so the right code is refused with the terms prompt and
        // the screen stays open.
        clickAndWait(reg, R.id.tv_reg, R.string.post_resp_tips);
        assertFalse(reg.isFinishing());
        ((CheckBox) reg.findViewById(R.id.cb_resp)).setChecked(true);
        // The same click with the box checked succeeds and closes the screen, which is what ends
        // this wait.
        clickAndWait(reg, R.id.tv_reg, R.string.post_resp_tips);

        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        Users.User user = server.users.byPhone(phone);
        assertEquals("新用户", user.username);
        // The token saved on the device must be the one the server holds for the new user.
        assertEquals(user.getToken(), SharedPreUtils.getInstance().getToken());
        LoginBean stored = SharedPreUtils.getInstance().getUserMsg();
        assertEquals(phone, stored.getTelphone());
        assertEquals("新用户", stored.getUsername());
    }

    @Test
    public void loginWithIssuedCodeThatIsGoodOnce() {
        String phone = phone();
        // Registers the number so the login screen knows it, then clears the token so the screen
        // starts signed out.
        signIn(phone, "老用户");
        SharedPreUtils.getInstance().setToken("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.cet_account, phone);
        clickAndWait(login, R.id.tv_code, R.string.get_code_success);
        String code = server.users.lastCode(phone);
        type(login, R.id.cet_code, code);
        // The wait ends on input_code_error only if the code is refused; a correct code closes the
        // screen.
        clickAndWait(login, R.id.tv_login, R.string.input_code_error);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(server.users.byPhone(phone).getToken(), SharedPreUtils.getInstance().getToken());
        // A code is gone from the server once it has been used to log in.
        assertNull(server.users.lastCode(phone));

        // The same code a second time is a wrong code.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.cet_account, phone);
        type(again, R.id.cet_code, code);
        clickAndWait(again, R.id.tv_login, R.string.input_code_error);
        assertFalse(again.isFinishing());
    }

    @Test
    public void registeredAndUnknownNumbersAreRefused() {
        String known = phone();
        signIn(known, "已注册");
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(reg, R.id.cet_account, known);
        // A number that already has an account gets the already-registered prompt instead of a
        // code.
        clickAndWait(reg, R.id.tv_code, R.string.phone_reg_tips);
        assertNull(server.users.lastCode(known));

        String unknown = phone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.cet_account, unknown);
        type(login, R.id.cet_code, "123456");
        // This code was never issued, yet the refusal names the missing account rather than a
        // wrong code.
        clickAndWait(login, R.id.tv_login, R.string.account_not_exists);
        assertFalse(login.isFinishing());
        // A refused login does not create the account.
        assertNull(server.users.byPhone(unknown));
    }
}
