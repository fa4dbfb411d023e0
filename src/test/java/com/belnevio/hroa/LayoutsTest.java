/*
 * Inflates every XML file in the module's layout folder inside a started activity, so a layout
 * whose custom view class or resource cannot be found fails the test under its own name.
 */
package com.belnevio.hroa;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belnevio.hroa.activity_main.GuideActivity;

import org.junit.Test;

import java.io.File;

/** Every layout of the app inflates, with its custom views and resources found. */
public class LayoutsTest extends AppTestBase {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = start(GuideActivity.class, new Intent());
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // The file name without .xml is looked up by reflection as an R.layout field, then
                // inflated and attached to a fresh LinearLayout so its root layout params resolve
                // against a parent.
                assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new LinearLayout(activity), true));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
