/*
 * Shows business cards in a list grouped under first-letter headers, where a left swipe on a row
 * reveals share and delete buttons and a tap opens the card's detail screen. The swipe state lives
 * in adapter fields, not in each row: the last touch coordinates, whether a row is open (isShow)
 * and which row that is (lastholder). All touch listeners and all network callbacks read and reset
 * this state. Sharing runs as a chain: the share button starts a picker for a result,
 * setActivityResult takes the chosen recipients, getShareConfig fetches a unit code for each one,
 * and toShare sends the share request. Deleting calls the server and then removes the row from the
 * list.
 */
package com.belnevio.hroa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.activity_phone.CardDetailActivity;
import com.belnevio.hroa.bean.CardModel;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAdapter extends BaseAdapter implements SectionIndexer, PreferenceManager.OnActivityResultListener {
    private List<CardModel> list = null;
    private Context context;
    /**
     * Raw screen coordinates, shared by every row's touch listener, so only one gesture is tracked
     * at a time.
     */
    private int downX = 0, downY = 0, downNewX = 0, downNewY = 0;   //点击和抬起的X, Y轴坐标
    /**
     * True while some row is scrolled open to show its buttons; DOWN, UP, CANCEL and every network
     * callback read or reset it.
     */
    private boolean isShow = false;
    /**
     * The row whose buttons may be open; a new touch, or the end of a share or delete, scrolls it
     * back to zero.
     */
    private ViewHolder lastholder = null;  //上次打开的holder
    Activity activity ;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public CardAdapter(Context mContext, List<CardModel> list) {
        this.context = mContext;
        this.list = list;
    }

    /**
     * Replaces the backing list reference rather than copying into it, then redraws all rows.
     */
    public void updateListView(List<CardModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final CardModel cardModel = list.get(position);
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_phone_card, null);
            holder.tvLetter = (TextView) view.findViewById(R.id.tv_card_letter);
            holder.tvname = (TextView) view.findViewById(R.id.tv_card_name);
            holder.tvPosition = (TextView) view.findViewById(R.id.tv_card_position);
            holder.tvCompany = (TextView) view.findViewById(R.id.tv_card_company);
            holder.imgStar = (ImageView) view.findViewById(R.id.img_card_star);
            holder.ry_item = (RelativeLayout) view.findViewById(R.id.ry_card);
            holder.ly_shared_and_delete = (LinearLayout) view.findViewById(R.id.ly_shared_and_delete);
            holder.scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
            holder.ly_shared = (LinearLayout) view.findViewById(R.id.ly_item_card_shared);
            holder.ly_delete = (LinearLayout) view.findViewById(R.id.ly_item_card_delete);
            holder.lyAll = (LinearLayout) view.findViewById(R.id.ly_item_phone_card_all);
            holder.tvShared = (TextView) view.findViewById(R.id.tv_item_card_shared);
            holder.tvDelete = (TextView) view.findViewById(R.id.tv_item_card_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Section keys are the first char of each card's letter, so a row shows the header only
        // when it is the first row with that char; for letters A, A, B the header appears at
        // positions 0 and 2.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(cardModel.getLetter());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvShared.setText(Helper.getLanguageValue(context.getString(R.string.shared))) ;
        holder.tvDelete.setText(Helper.getLanguageValue(context.getString(R.string.delete))) ;
        holder.tvname.setText(cardModel.getFName());
        holder.tvPosition.setText(cardModel.getFPosition());
        holder.tvCompany.setText(cardModel.getFCompanyName());
        // Cards whose source equals this fixed label get the star; other rows use INVISIBLE rather
        // than GONE, so the text keeps its place.
        if(list.get(position).getFCardSource().equals("我的收藏")){
            holder.imgStar.setVisibility(View.VISIBLE);
        }else {
            holder.imgStar.setVisibility(View.INVISIBLE);
        }
        // Each bind adds a new listener, which captures this row's holder and position. The
        // handler returns true, so it consumes the whole gesture and the row's own click handling
        // never runs; taps are found from the distance moved at UP.
        holder.ry_item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //点击时凹陷效果
                        holder.ry_item.setBackgroundColor(context.getResources().getColor(R.color.line2));
                        //记录位移  X
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        Log.e("按下的X、Y坐标", downX + ":" + downY + isShow);
                        // A touch on any row first closes the row left open before. isShow stays
                        // true until UP or CANCEL, so a tap right after that does not open the
                        // details.
                        if (isShow) {
                            lastholder.lyAll.scrollTo(0, 0);
                        }
                        lastholder = holder;   //记录上次执行的holder

                        break;
                    case MotionEvent.ACTION_MOVE: //移动
                        downNewX = (int) event.getRawX();
                        downNewY = (int) event.getRawY();
                        Log.e("移动的X坐标",downNewX + ":" + downNewY + isShow);
                        if (isShow) {  //按钮可见
                        } else {          //按钮不可见
                            // While no row is open, a leftward drag of up to 100dp moves the
                            // content with the finger; past 100dp it snaps to fully open and locks
                            // isShow so later moves are ignored.
                            int scrollX = Math.abs(downNewX - downX);
                            if (scrollX <= Utils.dp2px(context, 100)) {
                                //如果手指左滑
                                if (downNewX - downX < 0) {
                                    holder.lyAll.scrollTo(downX - downNewX, 0);
                                }
                            } else {
                                holder.lyAll.scrollTo(Utils.dp2px(context, 100), 0);
                                isShow = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //背景色恢复
                        holder.ry_item.setBackgroundColor(context.getResources().getColor(R.color.white));
                        //记录位移  X
                        downNewX = (int) event.getRawX();
                        downNewY = (int) event.getRawY();
                        Log.e("抬起的X坐标", "" + (downX - downNewX) + isShow);
                        // A horizontal movement under 20 px while no row was open counts as a tap
                        // and opens the detail screen with this card.
                        if(Math.abs(downNewX - downX)< 20 && !isShow){
                            Intent intent = new Intent(context, CardDetailActivity.class);
                            intent.putExtra("cardModel", list.get(position));
                            context.startActivity(intent);
                        }
                        // Final state: a left swipe of more than 30 px opens the row, anything
                        // else closes it. For example, DOWN at x=500 and UP at x=460 gives 40 and
                        // opens; UP at x=490 gives 10, which opens the details and closes the row.
                        if (downX - downNewX > 30) {
                            holder.lyAll.scrollTo(Utils.dp2px(context, 100), 0);
                            isShow = true;
                        } else {
                            holder.lyAll.scrollTo(0, 0);
                            isShow = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //背景色恢复
                        holder.ry_item.setBackgroundColor(context.getResources().getColor(R.color.white));

                        downNewX = (int) event.getRawX();
                        downNewY = (int) event.getRawY();
                        // Same as UP, except a tap also needs more horizontal than vertical
                        // movement.
                        if(Math.abs(downNewX - downX)< 20 && (Math.abs(downNewX - downX) > Math.abs(downNewY - downY)) && !isShow){
                            Intent intent = new Intent(context, CardDetailActivity.class);
                            intent.putExtra("cardModel", list.get(position));
                            context.startActivity(intent);
                        }
                        if (downX - downNewX > 30) {
                            holder.lyAll.scrollTo(Utils.dp2px(context, 100), 0);
                            isShow = true;
                        } else {
                            holder.lyAll.scrollTo(0, 0);
                            isShow = false;
                        }
                        break;
                }

                return true;
            }
        });

        //分享按钮
        holder.ly_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开分享对象选择页面
                 final Intent intent = new Intent(context, CardShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shareCard",cardModel);
                intent.putExtra("bundle",bundle);
                intent.putExtra("unitCode","HR.AppEmployee");
                intent.putExtra("packName",context.getClass().getName());
                intent.putExtra("isSingleChoose",false);
                 ((MainActivity)context).startActivityForResult(intent,1);
            }
        });
        //删除名片, 调用单个接口，然后刷新页面
        holder.ly_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardInfo ; //名片唯一的ID
                String unitCode;  //名片来源
                // Both branches send getFId; only the unit code sent to the server differs with
                // the card's source.
                if(cardModel.getFCardSource().equals("我的收藏")){
                    unitCode = "HR.CardInfo";
                    cardInfo = cardModel.getFId();
                }
                else{
                    //别人分享的名片
                    unitCode = "HR.CardInfoShare";
                    cardInfo = cardModel.getFId();
                }
                // Passes the position captured at bind time; deleteCard removes the list entry at
                // that index once the server reports success.
                deleteCard(unitCode, cardInfo,position);
            }
        });
        return view;
    }
    class ViewHolder {
        /**
         * 首字母
         */
        TextView tvLetter, tvname, tvPosition, tvCompany , tvShared , tvDelete;
        /**
         * 星标
         */
        ImageView imgStar;
        /**
         * 点击item view
         */
        RelativeLayout ry_item;
        /**
         * 分享删除条
         */
        LinearLayout ly_shared_and_delete;
    /**
     * 水平滚动条
     */
        HorizontalScrollView scrollView;
        LinearLayout ly_shared,ly_delete,lyAll;

    }
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("请求","eeeeeeeee");
        return false;
     }
  // onActivityResult回调接口
    public void setActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("请求","终于进来了");
        // Acts only when the picker returns Constants.LIST_SELECT for request code 1. It reads the
        // card sent to the picker back out of its bundle, then starts one separate config request
        // and share request for each selected recipient's FId.
        if(resultCode == Constants.LIST_SELECT && requestCode == 1){
            Bundle bundle = data.getBundleExtra("bundle");
            CardModel  shareCardModel = (CardModel)bundle.getSerializable("shareCard");
            List<DataHolderModel> compareList = (List<DataHolderModel>) data.getExtras().getSerializable("compareList");
            for(int i = 0;i < compareList.size(); i ++){
                String FId = compareList.get(i).getFId();

                getShareConfig(shareCardModel,FId);

            }
        }
    }

    @Override
    public Object[] getSections() {
        // No section objects are exposed; the indexer methods below are used only by getView to
        // place the letter headers.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first card whose uppercased first letter char equals the section
        // value, or -1 if none matches; this costs O(n) for each row bound.
        for (int i = 0; i < getCount(); i++) {
            String l = list.get(i).getLetter();
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the letter's raw first char as an int, with no uppercasing, so it matches
        // getPositionForSection only when the letter is already uppercase.
        return list.get(position).getLetter().charAt(0);
    }
    /**
     * 获取分享的配置.
     * @param cardModel
     * @param FId
     */
    private void getShareConfig(final CardModel cardModel, final String FId){
        // Fetches the share list's configuration to get the unit code the share request is sent
        // under; if the request fails or the JSON lacks data.unitCode, nothing is shared to this
        // recipient.
        String url = URLHelper.requestConfigData("HR.CardInfoShare.MobileList.mdp");
        Helper.getJsonRequest(context, url, false, true, new RequestListener(){

            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONObject jsonObject = result.getJSONObject("data");
                    String unitCode = jsonObject.getString("unitCode");
                    toShare(unitCode,cardModel,FId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String message) {
            }
        });


    }
    private static String valueOrEmpty(String value){
        return value == null ? "" : value;
    }

    /**
     * Sends one share of model to one recipient FId, with the current employee as the source. On
     * success or failure it closes the open row and clears isShow. Success also broadcasts
     * "card_flush_data" so listeners can reload the card list.
     */
    private void toShare( final String unitCode,final CardModel model, String FId){
        String FIsDelete = "";
        // TextUtils.isEmpty treats null and "" the same way, so the field is sent as "" in both
        // cases.
        if(TextUtils.isEmpty(model.getFIsDelete())){
            FIsDelete = "";
        }
        else{
            FIsDelete = model.getFIsDelete();
        }
        // The body is built as text. A null field is written as "".
        String fBody = String.format(
                "{ \"FCardInfo\":\"%s\",\"FCardName\":\"%s\",\"FCompany\":\"%s\",\"FDestinationEmployee\":\"%s\"" +
                        ",\"FEmail\":\"%s\",\"FIsDelete\":\"%s\",\"FMobile1\":\"%s\"" +
                        ",\"FPictrue\":\"%s\",\"FPosition\":\"%s\",\"FRemark\":\"%s\",\"FSavedLocation\":\"%s\",\"FSourceEmployee\":\"%s\"}",
                valueOrEmpty(model.getFCardInfoId()),valueOrEmpty(model.getFName()),valueOrEmpty(model.getFCompanyName()),FId,valueOrEmpty(model.getFEmail()),FIsDelete,
                valueOrEmpty(model.getFMobile1()),valueOrEmpty(model.getFPictrue()),valueOrEmpty(model.getFPosition()),valueOrEmpty(model.getFRemark()),valueOrEmpty(model.getFSavedLocation()),App.getEmployeeID());
        String url = URLHelper.showShareBody(unitCode, fBody);
        System.out.println("请求分享名片给他人");
        Helper.getJsonRequest(context, url, true, true, new RequestListener(){
            @Override
            public void onComplete(JSONObject result) {
                Helper.showToast(context, Helper.getLanguageValue(context.getString(R.string.shared_success)));
                lastholder.lyAll.scrollTo(0, 0);
                isShow = false;
                Intent intent = new Intent();
                intent.setAction("card_flush_data");
                context.sendBroadcast(intent);

            }

            @Override
            public void onFail(String message) {
                Helper.showToast(context, Helper.getLanguageValue(context.getString(R.string.shared_failed)));
                lastholder.lyAll.scrollTo(0, 0);
                isShow = false;
            }
        });

    }

    /**
     * 删除单张名片
     * @param FId
     * @param position
     */
    private void deleteCard(String unitCode,String FId, final int position){
        // Builds the delete URL from the unit code chosen in the delete click handler and the
        // card's FId.
        String url = URLHelper.deleteShareCardInfo(unitCode, FId);

        Helper.getJsonRequest(context, url, true, true, new RequestListener(){
            @Override
            public void onComplete(JSONObject result) {
                lastholder.lyAll.scrollTo(0, 0);
                isShow = false;
                Helper.showToast(context,Helper.getLanguageValue(context.getString(R.string.delete_success)));
                // Relies on position still pointing at the same card; the list is changed in place
                // and redrawn.
                list.remove(position);  //直接运用这条数据，然后并且刷新页面
                notifyDataSetChanged();
            }
            @Override
            public void onFail(String message) {
                Helper.showToast(context,Helper.getLanguageValue( context.getString(R.string.delete_failed)));
                lastholder.lyAll.scrollTo(0, 0);
                isShow = false;
            }
        });


    }
}
