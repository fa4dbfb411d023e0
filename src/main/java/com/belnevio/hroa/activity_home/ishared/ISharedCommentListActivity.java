/*
 * Shows the comments for one entity through a GeneralCommentView inside a pull-to-refresh scroll
 * view, or a no-data label when there are none. initData reads the "FUnitId" and "FEntityID"
 * extras, starts the first load and registers a size listener; each load ends by calling that
 * listener, which stops the refresh indicator, dismisses the progress dialog and records the
 * count. Tapping an item or the comment label opens GeneralCommentActivity with request code 5,
 * and a GENERAL_COMMENT_RESULT_CODE reply reloads the comments and broadcasts
 * "IShared_flush_data". Leaving by either back path returns result code SIZE with the latest count
 * as "commentSize".
 */
package com.belnevio.hroa.activity_home.ishared;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.CustomView.general.GeneralCommentView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.Utils;

/** 
* @description 评论点赞列表
*/
public class ISharedCommentListActivity extends ProgressDialogActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
	//回传评论数量的结果码
	public static final int SIZE=1001;
	/**
	 * Both pull directions call back into this activity, and each call is forwarded to the comment
	 * view for the same entityId.
	 */
	PullToRefreshScrollView scrollView;
	TextView tvNoData,tvComment;//tvNoData 暂无数据 TextView
	Button btnTxt;//评论数量的头
	GeneralCommentView generalCommentView;
	
	/**
	 * Created only in showProgressDialog, so the size listener and onActivityResult rely on that
	 * method having run before they use pd.
	 */
	ProgressDialog pd;
	
	String entityId="";//传entityID
	String commentUnitId = "";//传评论回复的id
	/**
	 * Stays 0 until the size listener first fires; after that it always holds the most recent size
	 * the view reported.
	 */
	int commentSize = 0;//评论的数量回传
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ishared_comment_list);
		initTitleBar();
		initView();		
		initData();
	}	
	
	@Override
	protected void showProgressDialog() {
		super.showProgressDialog();
		pd = Utils.initProgressDialog(this);
		pd.show();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super.onKeyDown, which handles the back key and closes the
		// screen, so the caller receives the count.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 Intent intent=new Intent();
			 intent.putExtra("commentSize", commentSize);
			 setResult(SIZE, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void initTitleBar(){
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(Helper.getLanguageValue(getString(R.string.comment)));
		imgBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 Intent intent=new Intent();
				 intent.putExtra("commentSize", commentSize);
				 setResult(SIZE, intent);
				finish();
			}
		});
	}
	
	private void initView(){
		btnTxt = (Button) findViewById(R.id.tv_comment_general);
		tvNoData = (TextView) findViewById(R.id.tv_isharedCommentList_noData);
		tvComment = (TextView) findViewById(R.id.tv_isharedCommentList_comment);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView_isharedCommentList);
		generalCommentView = (GeneralCommentView) findViewById(R.id.generalComment_isharedCommentList);
		// The header showing the comment count is hidden on this screen.
		btnTxt.setVisibility(View.GONE);
		// 设置模式
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉刷新接口监听器
		scrollView.setOnRefreshListener(this);
	}
	private void initData(){
		commentUnitId = getIntent().getExtras().getString("FUnitId");
		entityId = getIntent().getExtras().getString("FEntityID");
		generalCommentView.initData();
		generalCommentView.getCommentData(entityId);
		generalCommentView.setItemClickListener(new GeneralCommentView.OnItemClick() {
			@Override
			public void setOnItemClick(String FRelationEmployee) {
				//点击条目弹出回复对话框
				Intent intent = new Intent(ISharedCommentListActivity.this,GeneralCommentActivity.class);
				intent.putExtra("FUnitId", commentUnitId);
				intent.putExtra("FEntityID", entityId);
				intent.putExtra("FRelationEmployee", FRelationEmployee);
				startActivityForResult(intent, 5);
			}
		});
		//根据评论数量切换列表和暂无数据的显示
		generalCommentView.setGetListSizeListener(new GeneralCommentView.GetSizeListener() {
			@Override
			public void getSizeListener(int size) {
				// Runs after every load, whether it was the first load, a pull or a reload, so the
				// refresh indicator and the dialog are closed in each case.
				scrollView.onRefreshComplete();
				pd.dismiss();
				commentSize = size;
				// For example, a size of 0 hides the scroll view and shows the no-data label, and
				// a size of 3 shows the list and hides the label.
				if (size>0) {
					scrollView.setVisibility(View.VISIBLE);
					tvNoData.setVisibility(View.GONE);
				}else {
					scrollView.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tvComment.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ISharedCommentListActivity.this,GeneralCommentActivity.class);
				intent.putExtra("FUnitId", commentUnitId);
				intent.putExtra("FEntityID", entityId);
				startActivityForResult(intent, 5);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		generalCommentView.pullDown(entityId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		generalCommentView.pullUp(entityId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; the request code 5 used by both launch paths is not
		// compared.
		if (resultCode==Constants.GENERAL_COMMENT_RESULT_CODE) {
			pd.show();
			//重新加载评论
			generalCommentView.setPullUp(false);
			generalCommentView.getCommentData(entityId);
			//通知列表刷新
			Intent ac = new Intent();
			ac.setAction("IShared_flush_data");
			sendBroadcast(ac);
		}
	}	
}
