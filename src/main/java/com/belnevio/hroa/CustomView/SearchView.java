/*
 * Builds a search bar from an edit field and a cancel label, inflated into this LinearLayout. Both
 * constructors run initView before initData, because initData attaches listeners to the views that
 * initView looks up. The cancel label is visible only while the field has focus. The keyboard
 * search action reports the current text through onSearch. Tapping cancel hides the keyboard,
 * empties the field, drops focus and reports onCancelListener.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belnevio.hroa.R;

public class SearchView extends LinearLayout{
	EditText edSearch;
	TextView tvCancel;
	Context context;
	OnSearchViewListtener searchViewListtener;
	
	public SearchView(Context context) {
		super(context);
		this.context = context;
		initView();
		initData();
	}
	
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initData();
	}
	
	private void initView() {
		// With attachToRoot set to true the layout's children are added to this view and the
		// return value is this view, so the lookups below find them.
		View view = LayoutInflater.from(context).inflate(R.layout.search_view_layout, this, true);
		edSearch = (EditText) view.findViewById(R.id.ed_search_view_edit);
		tvCancel = (TextView) view.findViewById(R.id.tv_search_view_cannel);
	}

	private void initData() {
		edSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvCancel.setVisibility(View.VISIBLE);
				} else {
					tvCancel.setVisibility(View.GONE);
				}
			}
		});
			
		tvCancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				//搜索框取消键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
				// The field's window token identifies which window's keyboard to hide, and flag 0
				// adds no conditions.
				imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
				// Keyboard, label, text and focus are all reset before the listener runs, so it
				// sees an empty, unfocused field.
				tvCancel.setVisibility(View.GONE);
				edSearch.setText("");
				//搜索框清除焦点
				edSearch.clearFocus();
				if (searchViewListtener != null) {
					searchViewListtener.onCancelListener();
				}
			}
		});
		
		edSearch.setOnEditorActionListener(new OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed by returning true, and any other action
				// returns false and keeps its default handling. onSearch may receive an empty
				// string.
				boolean rv = false;
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					if (searchViewListtener != null) {
						searchViewListtener.onSearch(edSearch.getText().toString());
					}
					rv = true;
				}
				return rv;
			}
		});

	}
	
	
	/**
	 * Returns the raw, untrimmed text, which is empty after a cancel.
	 */
	public String getTxt(){
		return edSearch.getText().toString();
	}

	public OnSearchViewListtener getSearchViewListtener() {
		return searchViewListtener;
	}

	public void setSearchViewListtener(OnSearchViewListtener searchViewListtener) {
		this.searchViewListtener = searchViewListtener;
	}
	/**
	 * 发起搜索
	 * onSearch: 软键盘搜索键点击后的回调
	 * onCancelListener: tvCancel点击后的回调
	 */
	public static interface OnSearchViewListtener{
		public void onSearch(String txt);
		public void onCancelListener();
	}
}
