/*
 * Shows one announcement passed in the launching Intent as a serialized AdvertisementModel. Its
 * name goes into the title bar, its content into a text view and its photo into an image loaded
 * through ImageLoader. Tapping the back icon finishes the activity, and tapping the photo hands it
 * to Utils.EnlargeImg. initTitleBar must run before initView, because initView writes the title
 * into tvTitle, which initTitleBar looks up.
 */
package com.belnevio.hroa.activity_home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.AdvertisementModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

/**
 * 公告界面 </br>
 */
public class AdvertisementActivity extends Activity implements View.OnClickListener
{
	ImageLoader imageLoader;
	TextView tvTitle, tvCotent;
	ImageView img;
	AdvertisementModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);

		initTitleBar();
		initView();
	}

	/**
	 * 
	 * Title: initTitleBar </br>
	 * Description: TitleBar </br>
	 * void </br>
	 */
	private void initTitleBar()
	{
		ImageView imgBack = (ImageView) this.findViewById(R.id.img_back);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);

		imgBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AdvertisementActivity.this.finish();
			}
		});
	}

	/**
	 * 
	 * Title: initView </br>
	 * Description: 初始化话控件 </br>
	 * void </br>
	 */
	private void initView()
	{
		imageLoader = new ImageLoader(this, false, 1);
		tvCotent = (TextView) findViewById(R.id.tv_advertisement);
		img = (ImageView) findViewById(R.id.img_advertisement);
		// The launching Intent must carry this extra under the key "AdvertisementModel"; if it is
		// absent, model is null and the next line throws NullPointerException.
		model = (AdvertisementModel) getIntent().getSerializableExtra(
				"AdvertisementModel");
		tvTitle.setText(model.getFName());
		tvCotent.setText(model.getFContent());
		// The raw FPhoto value is passed through URLHelper.getAllSignListImgSec to build the
		// address that ImageLoader fetches into img.
		imageLoader.DisplayImage(URLHelper.getAllSignListImgSec(model.getFPhoto()), img);
		img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The activity is registered as a listener only on img, so this branch is the one case
		// handled. Enlarging receives the raw FPhoto value, not the URL built for display.
		if (v == img)
		{
			Utils.EnlargeImg(this, img, model.getFPhoto());
		}

	}
}
