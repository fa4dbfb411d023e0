/*
 * Handles taps on organization tree rows. An employee row first opens a dynamic form activity for
 * that node's id. Any tapped row then toggles: an expanded node drops its descendant rows from the
 * adapter's visible list, and a collapsed node gets its direct children inserted just below it
 * from the full data. Either way the adapter is notified, so the list changes in place without
 * being rebuilt.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belnevio.hroa.bean.Organization;
import com.belnevio.hroa.public_class.DynamicFormActivity;

import java.util.LinkedList;
import java.util.List;

public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;
	private TreeViewAdapter treeViewAdapter;

	public TreeViewItemClickListener(Context context,
			TreeViewAdapter treeViewAdapter) {
		this.context = context;
		this.treeViewAdapter = treeViewAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's position equals the index into the visible list, which the code below
		// relies on for removal and insertion.
		Organization organization = (Organization) treeViewAdapter
				.getItem(position);

		List<Organization> organizations = treeViewAdapter.getOrganizations();
		List<Organization> organizationData = treeViewAdapter
				.getOrganizationsData();

		// There is no return here, so an employee row also toggles its expansion after the form
		// starts.
		if (organization.getFOperaType().equals("职员")) {
			Intent intent = new Intent(context, DynamicFormActivity.class);
			intent.putExtra("from_person_url",
					"HR.MobileEmployee.MobileForm.mdp");
			intent.putExtra("FId", organizations.get(position).getFId());
			context.startActivity(intent);
		}

		if (organization.isExpanded()) {
			organization.setIsExpanded(false);
			List<Organization> elementsToDel = new LinkedList<Organization>();

			// collect the following rows that sit deeper than the collapsed node
			for (int i = position + 1; i < organizations.size(); i++) {
				// Descendants form a contiguous run after the node, each with a greater level. The
				// first row at the same or a shallower level ends the run. For example, a level-1
				// node at position 3 followed by levels 2, 3 and 1 removes positions 4 and 5.
				if (Integer
						.valueOf(organization.getFTreeLevel())
						.intValue() >= Integer.valueOf(
						organizations.get(i).getFTreeLevel()).intValue()) {
					break;
				}
				elementsToDel.add(organizations.get(i));
			}
			organizations.removeAll(elementsToDel);

			treeViewAdapter.notifyDataSetChanged();
		} else {
			// Only direct children, matched by parent id, are inserted, at position + 1, position
			// + 2 and so on, in the order of the full data. Each child is marked collapsed, so its
			// own subtree stays hidden until it is tapped.
			organization.setIsExpanded(true);
			int n = 1;
			for (Organization e : organizationData) {
				if (e.getFParentIdString().equals(organization.getFId())) {
					e.setIsExpanded(false);
					organizations.add(position + n, e);
					n++;
				}
			}
			treeViewAdapter.notifyDataSetChanged();
		}
	}
}
