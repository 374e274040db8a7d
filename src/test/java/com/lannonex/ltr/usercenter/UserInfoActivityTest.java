package com.lannonex.ltr.usercenter;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonex.ltr.LoginSupport;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.http.WebJsBridge;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
        LoginSupport.signIn("13500135000");
    }

    @Test
    public void anEditOpenedFromTheTaskPageReachesTheServer() throws Exception {
        UserInfoActivity profile = openFromTheTaskPage();
        profile.findViewById(R.id.llUserGender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        pickBirthday(profile, 1990, 4, 20);
        profile.findViewById(R.id.llUserCity).performClick();
        Intent toCities = shadowOf(profile).getNextStartedActivityForResult().intent;
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, toCities).setup().get();
        ListView list = cities.findViewById(R.id.lv_city);
        assertTrue(settleUntil(5000, () -> list.getAdapter().getCount() > 0));
        String cityRow = (String) list.getAdapter().getItem(0);
        shadowOf(list).performItemClick(0);
        shadowOf(profile).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(cityRow.replace(" ", "，"), ((TextView) profile.findViewById(R.id.tvUserCity)).getText().toString());

        profile.findViewById(R.id.tv_titleBarWidget_rightText).performClick();
        assertTrue(settleUntil(5000, profile::isFinishing));
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = StubServer.received("/userExtend/update").get(0).params;
        assertEquals("2", sent.get("sex"));
        assertEquals("1990-05-20", sent.get("birthday"));
        assertEquals(cityRow.split(" ")[1], sent.get("cityName"));
    }

    @Test
    public void leavingWithChangesAsksFirstAndAnUnsetGenderStaysUnset() throws Exception {
        UserInfoActivity profile = openFromTheTaskPage();
        assertEquals("保密", ((TextView) profile.findViewById(R.id.tvUserGender)).getText().toString());
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(profile.isFinishing());

        profile = openFromTheTaskPage();
        pickBirthday(profile, 2001, 0, 2);
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(profile.isFinishing());
        ask.findViewById(R.id.text_right).performClick();
        UserInfoActivity saved = profile;
        assertTrue(settleUntil(5000, saved::isFinishing));
        Map<String, String> sent = StubServer.received("/userExtend/update").get(0).params;
        assertEquals("2001-01-02", sent.get("birthday"));
        assertTrue(TextUtils.isEmpty(sent.get("sex")));
        assertEquals("保密", AccountManager.getInstance().getGenderText());
    }

    @Test
    public void aNicknamePastedWithLineBreaksKeepsItsTextOnOneLine() {
        EditText nickname = openFromTheTaskPage().findViewById(R.id.tvUserNickname);
        nickname.setText("ab\n\n");
        assertEquals("ab", nickname.getText().toString());
    }

    /** The task page's 完善资料 task asks the bridge, which starts the profile by its action. */
    private static UserInfoActivity openFromTheTaskPage() {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        new WebJsBridge(null, web, null).doTask("107");
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(),
                web.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    private static void pickBirthday(UserInfoActivity profile, int year, int month, int day) {
        profile.findViewById(R.id.llUserBirthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dp_birthday)).updateDate(year, month, day);
        picker.findViewById(R.id.tv_birthday_ok).performClick();
    }
}
