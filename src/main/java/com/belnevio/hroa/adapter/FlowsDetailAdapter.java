/*
 * Binds a list of FlowsDetailModel entries to rows of a vertical timeline in a ListView, one row
 * per entry in list order. Each row shows the participant, the result with an optional comment,
 * and the end time, and the connector lines around the dot are switched by whether the row is the
 * last one. Views are looked up once per inflated row and kept in a ViewHolder tag for reuse.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.FlowsDetailModel;

import java.util.List;

public class FlowsDetailAdapter extends BaseAdapter{
	Context context;
	List<FlowsDetailModel> list;
	
	public FlowsDetailAdapter(Context context, List<FlowsDetailModel> list) {
		super();
		this.context = context;
		this.list = list;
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
		FlowsDetailModel model = list.get(position);
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only when a new row is inflated.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_flows_detail, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.dot_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.dot_time);
			viewHolder.dot_line_up = convertView.findViewById(R.id.dot_line_up);
			viewHolder.dot_line_down = convertView.findViewById(R.id.dot_line_down);
			viewHolder.dot_line_down_t = convertView.findViewById(R.id.dot_line_down_t);
			viewHolder.dot_image = (ImageView) convertView.findViewById(R.id.dot_image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String result = model.getFResult();
		// A null or empty result is shown as the pending text, so a participant who has not acted
		// still gets a label such as name:等待.
		if(result == null || result.length() == 0){
			result = "等待";
		}
		
		String  comment = model.getFComment();
		
		// With a comment the line reads participant:result(comment), otherwise participant:result.
		if(comment != null && comment.length() != 0)
			viewHolder.name.setText(model.getFParticipantName() + ":" + result + "(" + model.getFComment() + ")");
		else
			viewHolder.name.setText(model.getFParticipantName() + ":" + result);
		
		viewHolder.time.setText(model.getFEndTime());
		
		// Rows before the last show both connector lines below the dot, and the last row keeps
		// only the upper line so the timeline ends at its dot. Both branches set visibility
		// because a recycled row may carry the other state.
		if((list.size()-1)>position){
			viewHolder.dot_line_up.setVisibility(View.VISIBLE);
			viewHolder.dot_line_down.setVisibility(View.VISIBLE);
			viewHolder.dot_line_down_t.setVisibility(View.VISIBLE);
		}else if((list.size()-1) == position){
			viewHolder.dot_line_up.setVisibility(View.VISIBLE);
			viewHolder.dot_line_down.setVisibility(View.INVISIBLE);
			viewHolder.dot_line_down_t.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView name;
		TextView time;
		View dot_line_up;
		View dot_line_down;
		View dot_line_down_t;
		ImageView dot_image;
	}
}
