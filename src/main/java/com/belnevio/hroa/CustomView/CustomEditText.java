/*
 * A single-line field set up for search: the keyboard offers a search action, and that key or
 * Enter passes the trimmed text to the listener. The clear icon sits in the right compound
 * drawable slot only while there is text. A tap released over it empties the field and calls
 * onClearTextListener. The TextWatcher keeps the icon in step with the text, so the setText("") in
 * the touch handler also hides it.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

// Search box: the keyboard's search key reports the text, the clear icon on the right empties it.
public class CustomEditText extends EditText {
    private Drawable clearDrawable;
    private onSearchAction searchListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds must be set because setCompoundDrawables uses a drawable's bounds as given. The
        // icon is sized at 1.5 times the text size.
        int size = (int) (getTextSize() * 1.5f);
        clearDrawable.setBounds(0, 0, size, size);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A hint given in XML is kept; only a missing one gets the default.
        if (getHint() == null) {
            setHint("搜索");
        }
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (searchListener != null) {
                        searchListener.onSearchActionListener(getText().toString().trim());
                    }
                    // Returning true consumes the action, so the keyboard's default handling for
                    // it does not run.
                    return true;
                }
                return false;
            }
        });
    }

    private void showClear(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is an icon-wide strip inside the right padding, and it counts only while
        // the icon is shown. With width 300, right padding 10 and a 24 px icon, a release at x >
        // 266 clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            if (searchListener != null) {
                searchListener.onClearTextListener();
            }
            // Returning true here keeps EditText from handling this ACTION_UP.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setSearchListener(onSearchAction searchListener) {
        this.searchListener = searchListener;
    }

    public interface onSearchAction {
        void onSearchActionListener(String content);

        void onClearTextListener();
    }
}
