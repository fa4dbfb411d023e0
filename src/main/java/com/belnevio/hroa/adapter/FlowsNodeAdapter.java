/*
 * Renders approval flow nodes as a timeline of rows, choosing per entry between an end-node layout
 * (FTypeIndex "3") and a participant layout with avatar, name, time, result icon and reason.
 * getView inflates the layout that matches the entry's type, sets the connector lines by position,
 * marks the first row as current and fills the participant fields. getSectionForPosition turns the
 * first letter of the participant name's spelling into a char code, which picks the avatar
 * resource through Utils.getResId.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.FlowsDetailModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class FlowsNodeAdapter extends BaseAdapter {
	Context context;
	List<FlowsDetailModel> list;
	CharacterParser characterParser;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning -1, the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, keeps these rows out of
		// the ListView's recycling, so a row inflated with one layout is not handed back as
		// convertView for an entry of the other type, whose holder fields would be missing.
		return -1;
	}

	public FlowsNodeAdapter(Context context, List<FlowsDetailModel> list) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout is chosen from this entry when the row is first inflated. The end-node
			// holder fills only lineUP, lineDown, imgNode and tvEnd, so its other fields stay
			// null.
			if (model.getFTypeIndex().equals("3")) {// 最后一个节点

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_flows_node2, null);
				viewHolder.lineUP = convertView.findViewById(R.id.line_up);
				viewHolder.lineDown = convertView.findViewById(R.id.line_down);
				viewHolder.imgNode = (ImageView) convertView
						.findViewById(R.id.img_item_flows_node_point);
				viewHolder.tvEnd = (TextView) convertView
						.findViewById(R.id.tv_item_flows_node_end);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_flows_node, null);
				viewHolder.lineUP = convertView.findViewById(R.id.line_up);
				viewHolder.lineDown = convertView.findViewById(R.id.line_down);
				viewHolder.imgNode = (ImageView) convertView
						.findViewById(R.id.img_item_flows_node_point);
				viewHolder.imgHead = (ImageView) convertView
						.findViewById(R.id.img_item_flows_node_head);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_item_flows_node_name);
				viewHolder.tvNow = (TextView) convertView
						.findViewById(R.id.tv_item_flows_node_now);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_item_flows_node_time);
				viewHolder.imgStatus = (ImageView) convertView
						.findViewById(R.id.img_item_flows_node_state);
				viewHolder.tvStatus = (TextView) convertView
						.findViewById(R.id.tv_item_flows_node_state);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_item_flows_node_reason);
				viewHolder.lineHorization = convertView
						.findViewById(R.id.line_horization);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The first row hides the upper line, the last row hides the lower line and rows in
		// between show both. With a single entry only the first branch runs, so its lower line
		// stays visible.
		if (position == 0) {
			viewHolder.lineUP.setVisibility(View.INVISIBLE);
			viewHolder.lineDown.setVisibility(View.VISIBLE);
			// The current-point marker and the now label apply only to a participant row at the
			// top.
			if (!model.getFTypeIndex().equals("3")) {
				viewHolder.imgNode.setImageResource(R.mipmap.current_point);
				viewHolder.tvNow.setVisibility(View.VISIBLE);
			}
		} else if ((list.size() - 1) > position) {
			viewHolder.lineUP.setVisibility(View.VISIBLE);
			viewHolder.lineDown.setVisibility(View.VISIBLE);
		} else if ((list.size() - 1) == position) {
			viewHolder.lineUP.setVisibility(View.VISIBLE);
			viewHolder.lineDown.setVisibility(View.INVISIBLE);
		}

		// End nodes show only their end label, and participant fields are filled only when a
		// participant name is present.
		if (model.getFTypeIndex().equals("3")) {
			viewHolder.tvEnd.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(model.getFParticipantName())) {
			viewHolder.tvName.setText(model.getFParticipantName());

			if (!TextUtils.isEmpty(model.getFCreateTime())) {
				
				String time = TimeUtil.stringToDateToString(model.getFCreateTime(), "yyyy-MM-dd HH:mm");
				
				// The formatted time is cut after its first dash, which drops the year and leaves
				// MM-dd HH:mm.
				String cTime = time.substring(time.indexOf("-")+1, time.length());
				viewHolder.tvTime.setText(cTime);
			}
			if (!TextUtils.isEmpty(model.getFResult())) {
				// Results matching the agree text get the agree icon, the two send-back texts get
				// the back icon and any other result hides the icon. The result text itself is
				// shown in every case.
				if (model.getFResult().equals("同意")) {
					viewHolder.imgStatus.setVisibility(View.VISIBLE);
					viewHolder.imgStatus.setImageResource(R.mipmap.flows_node_agree);
				} else if (model.getFResult().equals("打回")
						|| model.getFResult().equals("驳回")) {
					viewHolder.imgStatus.setVisibility(View.VISIBLE);
					viewHolder.imgStatus
							.setImageResource(R.mipmap.flows_node_back);
				} else {
					viewHolder.imgStatus.setVisibility(View.GONE);
				}
				viewHolder.tvStatus.setText(model.getFResult());
			}
			// An empty comment hides the reason text and its divider. Otherwise the reason is
			// shown prefixed by the result.
			if (TextUtils.isEmpty(model.getFComment())) {
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.lineHorization.setVisibility(View.GONE);
			} else {
				viewHolder.tvContent.setVisibility(View.VISIBLE);
				viewHolder.lineHorization.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setText(model.getFResult() + "理由: "
						+ model.getFComment());
			}

			// The avatar is picked by the upper-case first letter of the participant's spelled
			// name.
			int section = getSectionForPosition(position);
			viewHolder.imgHead.setImageResource(Utils.getResId(section));
		}

		return convertView;
	}

	/**
	 * Converts the participant name at the position to its spelling through CharacterParser,
	 * upper-cases the first character and returns its char code, so a spelling starting with z
	 * returns 'Z', which is 90. An empty spelling makes substring(0, 1) throw. getView calls this
	 * only when the name is not empty.
	 */
	public int getSectionForPosition(int position) {
		// 将人名第一个字符进行大写操作
		String section = CharacterParser.converterToSpell(
				list.get(position).getFParticipantName()).substring(0, 1)
				.toUpperCase();
		return section.charAt(0);
	}

	private class ViewHolder {
		View lineUP;
		View lineDown;
		View lineHorization;
		ImageView imgNode;
		ImageView imgHead;
		TextView tvName;
		TextView tvNow;
		TextView tvTime;
		ImageView imgStatus;
		TextView tvStatus;
		TextView tvContent;
		TextView tvEnd;
	}
}
