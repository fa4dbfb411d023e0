/*
 * A title bar view that inflates its own layout and sets its background, title, back image and
 * right-hand image and text from XML attributes. Only the two constructors that take attributes
 * run that setup, and they skip it in the layout editor preview. A tap on the back image finishes
 * the hosting Activity. Public setters and getters let the owning screen change the title, the
 * right image and text, and attach click handlers to them.
 */
package com.belnevio.hroa.CustomView;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Utils;

public class CustomTitleBar extends RelativeLayout {

    ImageView imgBack = null;
    TextView tvTitle = null;
    TextView tvRightText = null;
    ImageView imgRight = null;

    /**
     * Without attributes, init is not run, so the child view fields stay null and the setters
     * below have no views to act on.
     */
    public CustomTitleBar(Context context) {
        super(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs){
       super(context,attrs);
       // isInEditMode is true in the layout editor, so the inflation and attribute reading run
       // only on a device.
       if(!isInEditMode()) init(context,attrs);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) init(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height spec is AT_MOST, as with wrap_content, the height becomes 50 dp
        // converted by Utils.dp2px and the width is the spec's size. EXACTLY and UNSPECIFIED keep
        // the size from super.onMeasure.
        if(mode == MeasureSpec.AT_MOST){
            setMeasuredDimension(width, Utils.dp2px(getContext(),50.0F));
        }
 }

    /**
     * 初始化
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Passing this with attachToRoot true makes the layout's views children of this bar, which
        // the findViewById lookups that follow depend on.
        LayoutInflater.from(context).inflate(R.layout.custom_title_bar_layout,this,true);
        imgBack = (ImageView)findViewById(R.id.img_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvRightText = (TextView)findViewById(R.id.tv_rightText);
        imgRight = (ImageView)findViewById(R.id.img_right);
        //设置属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        if(typedArray != null){
            //背景
            int id = typedArray.getResourceId(R.styleable.CustomTitleBar_title_background, R.mipmap.top_background);
            setBackgroundResource(id);
            //左边返回图片是否可见
            boolean leftImgVisible = typedArray.getBoolean(R.styleable.CustomTitleBar_title_left_image_visible,true);
            if(leftImgVisible){
                imgBack.setVisibility(View.VISIBLE);
            }else{
                imgBack.setVisibility(View.GONE);
            }
            //标题
            String title = typedArray.getString(R.styleable.CustomTitleBar_title_text);
            tvTitle.setText(title);
            //右边图片是否可见
            boolean rightImgVisible = typedArray.getBoolean(R.styleable.CustomTitleBar_title_right_image_visible,false);
            if(rightImgVisible){
                imgRight.setVisibility(View.VISIBLE);
                // A right image is applied only when visible is set and a resource is given; -1
                // means none was set, so the layout's own image stays.
                int rightImgId = typedArray.getResourceId(R.styleable.CustomTitleBar_title_right_image,-1);
                if(rightImgId != -1){
                    imgRight.setImageResource(rightImgId);
                }
            }else{
                imgRight.setVisibility(View.GONE);
            }
            boolean rightTextVisible = typedArray.getBoolean(R.styleable.CustomTitleBar_title_right_text_visible,false);
            if(rightTextVisible){
                tvRightText.setVisibility(View.VISIBLE);
                String rightText = typedArray.getString(R.styleable.CustomTitleBar_title_right_text);
                tvRightText.setText(rightText);
            }else{
                tvRightText.setVisibility(View.GONE);
            }
        }
        // The TypedArray is recycled after every attribute has been read.
        typedArray.recycle();

        //事件
        //退出activity事件
        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }

    /**
     * 设置标题内容
     * @param title
     */
    public void setTitleText(String title){
        tvTitle.setText(title);
    }

    /**
     * 设置右边文字内容
     * @param rightText
     */
    public void setRightText(String rightText){
        tvRightText.setText(rightText);
    }

    /**
     * 设置右边图片内容
     * @param resourceId
     */
    public void setRightImg(int resourceId){
        imgRight.setImageResource(resourceId);
    }

    /**
     * Clicks on the right image reach only this listener; the bar adds no default handler there.
     */
    public void setRightImgClickListener(OnClickListener clickListener){
        imgRight.setOnClickListener(clickListener);
    }

    public void setRightTextClickListener(OnClickListener onclickListener){
        tvRightText.setOnClickListener(onclickListener);
    }

    public TextView getRightTextView(){
        return tvRightText;
    }

    public ImageView getRightImageView(){
        return imgRight;
    }

    /**
     * The value goes straight to setVisibility, so it takes View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setRightTextVisible(int visible){
        tvRightText.setVisibility(visible);
    }
}
