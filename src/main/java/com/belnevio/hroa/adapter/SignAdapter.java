/*
 * Shows punch-in records in a list and wires each row for viewing and deleting. getView picks the
 * source icon, cuts the clock time out of the card time, and attaches two listeners. A tap opens
 * SignDetailActivity, but only for records whose source equals a fixed text. A long press asks for
 * confirmation, after which deleteSignRecord sends the delete request and, when it completes,
 * removes the matching item from the shared list and refreshes the rows.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.sign.SignDetailActivity;
import com.belnevio.hroa.bean.SignModel;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

import org.json.JSONObject;

public class SignAdapter extends BaseAdapter {
    private List<SignModel> list;
    private Context context;
    public SignAdapter(Context context,List<SignModel> list) {
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        final SignModel model=list.get(position);
        if (convertView==null){
            vh=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_sign,null);
            vh.imgSource=(ImageView)convertView.findViewById(R.id.img_item_sign_source);
            vh.tvTime=(TextView)convertView.findViewById(R.id.tv_item_sign_time);
            vh.tvName=(TextView)convertView.findViewById(R.id.tv_item_sign_name);
            vh.tvAddressOrRemark=(TextView)convertView.findViewById(R.id.tv_item_sign_address_or_remark);
            vh.lySign=(LinearLayout)convertView.findViewById(R.id.ly_sign);
            convertView.setTag(vh);
        }else {
            vh=(ViewHolder)convertView.getTag();
        }
        // Both branches show the address; only the icon differs between the fixed source text and
        // every other source.
        if (model.getFSource().equals("移动打卡记录")){
            vh.imgSource.setImageResource(R.mipmap.location_icon2);
            vh.tvAddressOrRemark.setText(model.getFAddress());
        }else {//暂未判断
            vh.imgSource.setImageResource(R.mipmap.location_room);
            vh.tvAddressOrRemark.setText(model.getFAddress());
        }
        // The card time is split on spaces and its second piece is cut before its last colon, so a
        // second piece of 08:30:15 shows as 08:30; a value with no space makes time[1] throw
        // ArrayIndexOutOfBoundsException.
        String []time=model.getFCardTime().split(" ");
        vh.tvTime.setText(time[1].substring(0,time[1].lastIndexOf(":")));
        vh.tvName.setText(model.getFName());

        // Listeners are set again on every bind because the row may be recycled, and each new
        // listener captures the current model, replacing the previous item's.
        vh.lySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getFSource().equals("移动打卡记录")){
                    // The model travels as an Intent extra, so SignModel has to be Serializable or
                    // Parcelable for this putExtra call to compile.
                    Intent intent=new Intent(SignAdapter.this.context,SignDetailActivity.class);
                    intent.putExtra("from","sign");
                    intent.putExtra("SignModel",model);
                    SignAdapter.this.context.startActivity(intent);
                }
            }
        });

        // The delete removes the row with the same id once the server confirms.
        vh.lySign.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              Helper.showIsOkDialog(SignAdapter.this.context, Helper.getLanguageValue( SignAdapter.this.context.getString(R.string.ok)), Helper.getLanguageValue(SignAdapter.this.context.getString(R.string.cancel)), "", Helper.getLanguageValue(SignAdapter.this.context.getString(R.string.sign_txt9)), new RequestListener() {
                  @Override
                  public void onComplete(JSONObject result) {
                      // Only the record's id goes to the delete request; the dialog's onFail
                      // callback is empty.
                      deleteSignRecord(model.getFId());
                  }

                  @Override
                  public void onFail(String code) {

                  }
              });
                // Returning true consumes the long press, so the click listener does not also
                // run when the finger lifts.
                return true;
            }
        });

        return convertView;
    }

    private void deleteSignRecord(final String Fid) {
        // The unit code and the id are combined into the delete URL by URLHelper.
        String unitCode="HR.EmployeeMobileCardTime";

        Helper.getJsonRequest(context, URLHelper.deleteDataWithFids(unitCode,Fid),false,true,new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // Only the first item with a matching id is removed before the loop stops, and
                // because list is the caller's own list the removal is visible there too; if
                // nothing matches, the rows are still redrawn.
                for (int i = 0; i < list.size(); i++) {
                    if (Fid.equals(list.get(i).getFId())) {
                        list.remove(i);
                        break;
                    }
                }
                notifyDataSetChanged();
            }

            // On failure the list is left as it was and nothing is shown.
            @Override
            public void onFail(String code) {

            }
        });
    }


    private class ViewHolder {

        ImageView imgSource;
        TextView tvTime,tvName,tvAddressOrRemark;
        LinearLayout lySign;
    }
}
