package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.activity_main.GuideActivity;
import com.belnevio.hroa.activity_main.LoginActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.activity_main.WelcomeActivity;
import com.belnevio.hroa.utils.SPUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

/** Issue 8: start, log in, passwords, log out, home page, banners, update check. */
@Config(qualifiers = "zh-rCN")
public class AccountJobsTest extends AppTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunGoesThroughGuideAndLaterStartLogsInByItself() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        GuideActivity guide = follow(welcome, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewpage_guide)).setCurrentItem(2);
        click(guide, R.id.ly_guide_page3);
        LoginActivity login = follow(guide, LoginActivity.class);
        type(login, R.id.ed_login_name, "zhangwei");
        type(login, R.id.ed_login_password, "123456");
        type(login, R.id.ed_login_company, SERVER);
        click(login, R.id.btn_login);
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(waitFor(() -> text(main, R.id.tv_foot_user).equals("我的"), 10000));
        assertEquals("E0000000-0000-0000-0000-000000000001", SPUtils.get(main, "employee_id", ""));

        // a later start: saved account, splash image and resource zip, then Main without the login screen
        WelcomeActivity again = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        ImageView splash = again.findViewById(R.id.img_welcome);
        assertTrue(waitFor(() -> splash.getDrawable() != null, 10000));
        follow(again, MainActivity.class);
        assertTrue(new File(again.getFilesDir(), "ResourceFile/MultiLanguage.xml").isFile());
        assertTrue(SPUtils.get(again, "res_version", "").contains("1.0.1"));
    }

    @Test
    public void anotherAppLogsInThroughWelcome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("MYHR_LoginName", "wangfang");
        intent.putExtra("MYHR_Password", "111111");
        intent.putExtra("MYHR_SaaSUrl", "hrdemo");
        WelcomeActivity welcome = start(WelcomeActivity.class, intent);
        MainActivity main = follow(welcome, MainActivity.class);
        assertEquals("王芳", SPUtils.get(main, "userName", ""));
        assertEquals("hrdemo", SPUtils.get(main, "cloudName", ""));
        assertEquals("hasLogin", SPUtils.get(main, "", ""));
    }
}
