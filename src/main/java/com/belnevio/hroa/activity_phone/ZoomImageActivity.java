/*
 * Shows a bitmap full screen in a ZoomImageView and closes a group of screens on tap. The activity
 * joins App's activityList on create and leaves it on destroy. The image comes from App's
 * getPubBit rather than the intent, and only when the isHasBitmap extra is true.
 */
package com.belnevio.hroa.activity_phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belnevio.hroa.CustomView.ZoomImageView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;

public class ZoomImageActivity extends Activity {

    boolean isHasBitmap = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_image);

        App.getInstance().activityList.add(this);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		ZoomImageView zoomImageView = (ZoomImageView) findViewById(R.id.zoom_image_view);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // A missing key reads as false, which hides the view just as a missing bundle does.
            isHasBitmap = bundle.getBoolean("isHasBitmap");
            if (isHasBitmap){
                String name = bundle.getString("imgName");

                zoomImageView.initDialogSaveImg(this, name);

                zoomImageView.setImageBitmap(App.getInstance().getPubBit());
            }else {
                zoomImageView.setVisibility(View.GONE);
            }
        }else {
            zoomImageView.setVisibility(View.GONE);
        }

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // Finishes every activity currently in the list, this one included, not just this
                // screen.
                for (Activity activity : App.getInstance().activityList){
                    activity.finish();
                }
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().activityList.remove(this);
	}

}
