package com.belnevio.hroa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.LoginActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.utils.UIHelper2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.HrServer;

/** Runs the app under Robolectric against the server replacement, with helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String SERVER = "http://" + System.getProperty("server.host", "127.0.0.1") + ":"
            + System.getProperty("server.port", "9910") + "/hrapp/";

    @BeforeClass
    public static void startServer() {
        HrServer.start();
    }

    @Before
    public void resetServer() {
        HrServer.reset();
    }

    /** Lets the app's requests still under way answer in this test, not in the next test's looper. */
    @After
    public void settle() {
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.belnevio.hroa."))), 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and delayed posts up to the given time) until the condition holds; a view not yet given its adapter is not yet. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (NullPointerException notYet) {
                // the reply that sets it is still under way
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public static void idle() {
        waitFor(() -> false, 300);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** Waits for the activity to start the given screen and starts it with the intent it sent. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 15000);
        assertNotNull("expected " + cls.getSimpleName() + " to start", found[0]);
        return start(cls, found[0]);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Opens a home item the way its widget does: UIHelper2 with the server's bean. */
    public static void home(MainActivity main, String function) {
        APPMainBean[] bean = new APPMainBean[1];
        waitFor(() -> {
            for (APPMainBean b : App.getInstance().getMainBeanList()) {
                if (bean[0] == null && b.getFFunctionName().equals(function)) {
                    bean[0] = b;
                }
            }
            return bean[0] != null;
        }, 15000);
        assertNotNull("no home item " + function, bean[0]);
        UIHelper2.startExtraActivity(main, bean[0]);
    }

    public static <T extends Activity> T open(MainActivity main, String function, Class<T> cls) {
        home(main, function);
        return follow(main, cls);
    }

    /** Logs in through the real login screen; returns the main screen that it opens. */
    public static MainActivity login(String account, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.ed_login_name, account);
        type(login, R.id.ed_login_password, password);
        type(login, R.id.ed_login_company, SERVER);
        click(login, R.id.btn_login);
        MainActivity main = follow(login, MainActivity.class);
        waitFor(() -> main.findViewById(R.id.ly_home) != null, 15000);  // the tabs are built from the server's menu
        return main;
    }

    /** Picks colleagues by name on the app's picker screen and hands the choice back. */
    public static void pick(Activity from, String... names) {
        CardShareActivity picker = follow(from, CardShareActivity.class);
        ListView list = ((PullToRefreshListView) picker.findViewById(R.id.mListShareView)).getRefreshableView();
        for (String name : names) {
            int[] at = {-1};
            assertTrue(waitFor(() -> {
                for (int i = 0; i < list.getCount(); i++)
                    if (list.getItemAtPosition(i) instanceof DataHolderModel && ((DataHolderModel) list.getItemAtPosition(i)).getTitleName().equals(name)) at[0] = i;
                return at[0] >= 0;
            }, 15000));
            list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        }
        click(picker, R.id.tv_card_share_ok);
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The message the server refuses a request the app builds with (sent straight to it). */
    public static String refusal(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").optString("msg");
        }
    }
}
