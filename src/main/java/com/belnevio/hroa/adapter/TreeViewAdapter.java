/*
 * Shows an organization tree as a flat list. organizations holds only the rows currently visible,
 * in display order, while organizationsData holds every node. TreeViewItemClickListener gets both
 * lists through the getters, inserts or removes rows in the visible list and then calls
 * notifyDataSetChanged, so this adapter only draws whatever sequence it is handed. Each row is
 * indented by its tree level, shows a disclosure triangle for its child or expanded state and, for
 * employee nodes, a photo or letter icon.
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
import com.belnevio.hroa.bean.Organization;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

public class TreeViewAdapter extends BaseAdapter {
	/**
	 * The visible rows, changed from outside by the click listener.
	 */
	private List<Organization> organizations;
	/**
	 * Every node; on expansion it is searched for the children of the tapped node.
	 */
	private List<Organization> organizationsData;
	private LayoutInflater inflater;
	/**
	 * Left padding in pixels added per tree level.
	 */
	private int indentionBase;
	ImageLoader imageLoader;

	public List<Organization> getOrganizations() {
		return organizations;
	}

	public List<Organization> getOrganizationsData() {
		return organizationsData;
	}

	public TreeViewAdapter(Context context, List<Organization> organizations,
			List<Organization> organizationsData, LayoutInflater inflater) {
		this.organizations = organizations;
		this.organizationsData = organizationsData;
		this.inflater = inflater;
		this.indentionBase = 20;

		imageLoader = new ImageLoader(context, true, 1);
	}

	@Override
	public int getCount() {
		// Both branches give the list size, so an empty list yields 0.
		return organizations.size() == 0 ? 0 : organizations.size();
	}

	@Override
	public Object getItem(int position) {
		return organizations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_phone_organization,
					null);
			holder.disclosureImg = (ImageView) convertView
					.findViewById(R.id.disclosureImg);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_phone_organization);
			holder.headeImg = (ImageView) convertView
					.findViewById(R.id.img_phone_organization);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Organization organization = organizations.get(position);

		// The level is stored as a string and must be numeric, or Integer.valueOf throws
		// NumberFormatException.
		int level = Integer.valueOf(organization.getFTreeLevel());

		// Only the left padding changes: 20 * (level + 1), so level 0 gets 20 and level 2 gets 60.
		// The other sides keep the values the view already has.
		holder.disclosureImg.setPadding(indentionBase * (level + 1),
				holder.disclosureImg.getPaddingTop(),
				holder.disclosureImg.getPaddingRight(),
				holder.disclosureImg.getPaddingBottom());

		holder.contentText.setText(organization.getFName());

		// The three branches cover every child and expanded combination, so a recycled row always
		// gets both its image and its visibility set again.
		if (organization.isChild() && !organization.isExpanded())//自己没展开，并且有子节点，那么显示三角形，并且方向向右
		{
			holder.disclosureImg.setImageResource(R.mipmap.triangle_right);
			holder.disclosureImg.setVisibility(View.VISIBLE);
		} else if (organization.isChild() && organization.isExpanded())//自己有子节点，并且展开，那么显示三角形，并且方向向下
		{
			holder.disclosureImg.setImageResource(R.mipmap.triangle_down);
			holder.disclosureImg.setVisibility(View.VISIBLE);
		} else if (!organization.isChild()) {
			holder.disclosureImg.setImageResource(R.mipmap.triangle_right);
			holder.disclosureImg.setVisibility(View.INVISIBLE);
		}// 自己没有子节点，那么显示空

		// Only nodes whose type equals this literal show a head image; the rest use GONE so the
		// name takes the freed space.
		if (organization.getFOperaType().equals("职员")) {
			holder.headeImg.setVisibility(View.VISIBLE);
			// Only null falls back to the letter icon; an empty photo string still goes to the
			// image loader.
			if (organization.getFPhoto() != null) {

				imageLoader.DisplayImage(
						URLHelper.getCardInfoPic(organization.getFPhoto()),
						holder.headeImg);

			} else {
				holder.headeImg.setImageResource(getResId(organization
						.getSortLetters()));
			}
		} else {
			holder.headeImg.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView disclosureImg;
		TextView contentText;
		ImageView headeImg;
	}

	/**
	 * Maps exactly one upper-case letter from A to Z to its icon. Any other text, such as lower
	 * case, several characters or an empty string, falls through to header_pic. Null text throws
	 * on the first equals call.
	 */
	private int getResId(String text) {
		return text.equals("A") ? R.mipmap.a_icon
				: text.equals("B") ? R.mipmap.b_icon
						: text.equals("C") ? R.mipmap.c_icon
								: text.equals("D") ? R.mipmap.d_icon
										: text.equals("E") ? R.mipmap.e_icon
												: text.equals("F") ? R.mipmap.f_icon
														: text.equals("G") ? R.mipmap.g_icon
																: text.equals("H") ? R.mipmap.h_icon
																		: text.equals("I") ? R.mipmap.i_icon
																				: text.equals("J") ? R.mipmap.j_icon
																						: text.equals("K") ? R.mipmap.k_icon
																								: text.equals("L") ? R.mipmap.l_icon
																										: text.equals("M") ? R.mipmap.m_icon
																												: text.equals("N") ? R.mipmap.n_icon
																														: text.equals("O") ? R.mipmap.o_icon
																																: text.equals("P") ? R.mipmap.p_icon
																																		: text.equals("Q") ? R.mipmap.q_icon
																																				: text.equals("R") ? R.mipmap.r_icon
																																						: text.equals("S") ? R.mipmap.s_icon
																																								: text.equals("T") ? R.mipmap.t_icon
																																										: text.equals("U") ? R.mipmap.u_icon
																																												: text.equals("V") ? R.mipmap.v_icon
																																														: text.equals("W") ? R.mipmap.w_icon
																																																: text.equals("X") ? R.mipmap.x_icon
																																																		: text.equals("Y") ? R.mipmap.y_icon
																																																				: text.equals("Z") ? R.mipmap.z_icon
																																																						: R.mipmap.header_pic;

	}
}
