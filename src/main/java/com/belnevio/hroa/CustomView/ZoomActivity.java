/*
 * Provides a crop screen that reads the crop box size from the launching intent and gives a
 * CropImageView the drawable held by the App object along with that size. Confirm takes the
 * cropped bitmap from the view, stores it on App and finishes with result code 88 and an empty
 * intent. The caller therefore reads the bitmap from App, not from the intent.
 */
package com.belnevio.hroa.CustomView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.utils.Helper;

public class ZoomActivity extends Activity {
	// 裁剪框的宽高
	private int cropWidth;
	private int cropHeight;
	TextView btn_close,btn_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);
		final CropImageView mView = (CropImageView) findViewById(R.id.cropimage);
			
		 // 读取传过来的裁剪框的宽高，缺省为300
        Bundle bundle = this.getIntent().getExtras();
        // getInt returns 0 for an absent key, so both sizes fall back to 300 if either one is 0.
        // For example, cropWidth 200 with no cropHeight gives 300 by 300, not 200 by 0.
        if(bundle != null) {
        	cropWidth = bundle.getInt("cropWidth");
        	cropHeight = bundle.getInt("cropHeight");
            if(cropWidth == 0 || cropHeight == 0) {
            	cropWidth = 300;
            	cropHeight = 300;
            }
        }
        else {
        	cropWidth = 300;
        	cropHeight = 300;
        }
       
		// The image comes from the App instance, not from the intent extras.
		mView.setDrawable(((App)getApplication()).getCropDrawable(), cropWidth, cropHeight);
		btn_close = (TextView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
			}
		});
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					 // An IllegalArgumentException while cropping is reported by the toast as the
					 // box being off screen, and the activity stays open.
					 Bitmap bit = mView.getCropImage();
					 System.out.println(bit.getWidth()+ "  ,  "+ bit.getHeight()+   "   = "+bit.getByteCount());
						((App)getApplication()).setCropResultBitmap(bit);
					 Intent ii = new Intent();
					 // The caller must match result code 88, and the intent carries no data.
					 setResult(88, ii);
					 finish();
				}catch (IllegalArgumentException e) {
					Helper.showToast(ZoomActivity.this, "方框不能移动到屏幕外！");
				}
			} 
		});
	}
}
