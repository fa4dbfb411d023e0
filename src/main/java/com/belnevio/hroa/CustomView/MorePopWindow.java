/*
 * Shows a small wrap-content popup with two text actions, edit and delete, inflated from a layout
 * in the constructor. The window listens to both labels itself, closes on either tap and then
 * passes the choice to an optional OnMoreClickListener. Callers build it, set the listener and
 * call showLocation with an anchor view to drop it below that view.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.Utils;

public class MorePopWindow extends PopupWindow implements OnClickListener{
	OnMoreClickListener moreClickListener;
	Context context;
	TextView tvEditor, tvDelete;
	
	
	public MorePopWindow(Context context) {
		super(context);
		this.context = context;
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// On older Android versions a popup only reacts to outside touches when a background is
		// set, so an empty BitmapDrawable is set alongside setOutsideTouchable.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setTouchable(true);
		
		View view = LayoutInflater.from(context).inflate(R.layout.ilike_pop_window, null);
		tvEditor = (TextView) view.findViewById(R.id.tv_ilike_pop_window_editor);
		tvDelete = (TextView) view.findViewById(R.id.tv_ilike_pop_window_delete);
		
		// Label text goes through Helper.getLanguageValue with the resource string, rather than
		// coming from the resource directly.
		tvEditor.setText(Helper.getLanguageValue(context.getString(R.string.editor)));
		tvDelete.setText(Helper.getLanguageValue(context.getString(R.string.delete)));
		
		tvEditor.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		setContentView(view);
	}
	
	public void onClick(View v) {
		// Views are matched by identity against the two stored labels, and any other view is
		// ignored. Dismissing first means the listener runs with the window already closed, and
		// with no listener set a tap only closes it.
		if (v == tvEditor) {
			dismiss();
			if (moreClickListener != null) {
				moreClickListener.onEditClick();
			}
		} else if (v == tvDelete) {
			dismiss();
			if (moreClickListener != null) {
				moreClickListener.onDeleteClick();
			}
		}
	}

	public void showLocation(View v) {
		// Shifts the popup left of the anchor's left edge by Utils.getWindowsWidth(context, 0.1)
		// pixels and 4 pixels down.
		showAsDropDown(v, -Utils.getWindowsWidth(context, 0.1),4);
	}
	
	public OnMoreClickListener getMoreClickListener() {
		return moreClickListener;
	}

	public void setMoreClickListener(OnMoreClickListener moreClickListener) {
		this.moreClickListener = moreClickListener;
	}
	
	/**
	 * Callbacks for the two actions, fired after the popup has dismissed itself.
	 */
	public static interface OnMoreClickListener{
		public void onEditClick();
		public void onDeleteClick();
	}
	
}
