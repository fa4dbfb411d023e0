/*
 * Drives the app from its launcher screen to the main screen the way a user would: welcome, the
 * guide pager, the login form, then main. Each screen reached goes through show. It prints the
 * visible texts that collectTexts gathers and renders the window's decor view to a PNG named after
 * the activity class under target/start. Account, password and company come from system properties
 * with built-in defaults, so a run can log in with other values through -D options.
 */
package com.belnevio.hroa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.hroa.activity_main.GuideActivity;
import com.belnevio.hroa.activity_main.LoginActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.activity_main.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The program's start (README): runs the server replacement, launches the launcher activity as the
 * Android host would, and shows each screen it reaches (texts printed, PNG under target/start/).
 * Run with: mvn -B test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartExample extends AppTestBase {

    @Test
    public void start() throws IOException {
        // Each value can be overridden with -Daccount, -Dpassword or -Dcompany; the company falls
        // back to the base class's SERVER value.
        String account = System.getProperty("account", "zhangwei");
        String password = System.getProperty("password", "123456");
        String company = System.getProperty("company", SERVER);

        // Decodes a picture on the main thread first, so the native graphics code sets itself up
        // here and not on one of the app's image threads, where it can't find its classes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An ARGB_8888 pixel takes 4 bytes, so the 4-byte buffer holds exactly this one pixel, and
        // the PNG it compresses to is decoded straight back.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.copyPixelsToBuffer(ByteBuffer.allocate(4));
        pixel.compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        show(welcome);
        GuideActivity guide = follow(welcome, GuideActivity.class);
        show(guide);
        // The guide's third page is index 2, and its page-3 layout is the one whose click leads on
        // to login, so the pager is moved there and idled before the click.
        ViewPager pager = guide.findViewById(R.id.viewpage_guide);
        pager.setCurrentItem(2);
        idle();
        guide.findViewById(R.id.ly_guide_page3).performClick();
        LoginActivity login = follow(guide, LoginActivity.class);
        type(login, R.id.ed_login_name, account);
        type(login, R.id.ed_login_password, password);
        type(login, R.id.ed_login_company, company);
        show(login);
        // Login only opens MainActivity once the server answers, so follow is used rather than
        // reading the next activity directly.
        click(login, R.id.btn_login);
        MainActivity main = follow(login, MainActivity.class);
        settle();
        show(main);
    }

    /**
     * Idles first so queued work has run before the texts and pixels are read.
     */
    private static void show(Activity activity) throws IOException {
        idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("=== " + name + " ===" + texts);
        // The bitmap takes the decor view's laid-out size; a zero width or height here would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // The mkdirs result is ignored: an existing directory is fine, and the file open below
        // fails if the directory could not be made.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that drops any view that is not VISIBLE, together with its whole subtree.
     * Every non-empty TextView, including subclasses such as buttons and edit fields, adds its
     * text on its own indented line, so two labels A and B give "\n  A\n  B".
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
