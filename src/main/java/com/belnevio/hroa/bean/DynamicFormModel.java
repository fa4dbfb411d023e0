/*
 * Models a dynamic form's layout: a cover field name, a top toolbar, the form body with its
 * attachments and title controls, and a workflow block with buttons and a work item id. The nested
 * types form a tree, ToolBar to rightTopBtn to a list of Items, and workflow to a list of Items,
 * so the same Items type describes both toolbar entries and workflow buttons. Every accessor just
 * stores or returns its value; nothing is built or checked here.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicFormModel implements Serializable {
	/*
	 * "workflow": { "buttons": [ { "id": "1", "text": "同意" }, { "id": "1",
	 * "text": "拒绝" }, { "id": "-2", "text": "回退" } ], "workItemId":
	 * "3ba10a71-c650-49cc-c51b-08d5615abd75" }, "coverField": "FEmployee",
	 * "requireFields": "FDepartmentOutQuantity",
	 * "toolBarJson": { "top": { "items": [ { "id": "1", "text": "确定" } ] } },
	 * "MobileForm": "NutritionMealHarvestForm"
	 */
	private String coverField;

	private ToolBar toolBarJson;

	private FormJson formJson;
	/**
	 * The field and the nested type share the name workflow; Java keeps type names and variable
	 * names apart, so this compiles and the getter returns the nested type.
	 */
	private workflow workflow;
	

	
	public workflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(workflow workflow) {
		this.workflow = workflow;
	}

	public String getCoverField() {
		return coverField;
	}

	public void setCoverField(String coverField) {
		this.coverField = coverField;
	}

	public ToolBar getToolBarJson() {
		return toolBarJson;
	}

	public void setToolBarJson(ToolBar toolBarJson) {
		this.toolBarJson = toolBarJson;
	}

	public FormJson getFormJson() {
		return formJson;
	}

	public void setFormJson(FormJson formJson) {
		this.formJson = formJson;
	}

	/**
	 * Like every nested class here, FormJson is a non-static inner class, so each instance holds a
	 * hidden reference to an enclosing DynamicFormModel and must be created through one;
	 * serializing it also writes that outer object.
	 */
	public class FormJson implements Serializable {
		private List<AttachMentListModel> attachmentList;
		public List<AttachMentListModel> getAttachmentList() {
			return attachmentList;
		}
		public void setAttachmentList(List<AttachMentListModel> attachmentList) {
			this.attachmentList = attachmentList;
		}
		private List<DynamicFormControlModel> title;

		public List<DynamicFormControlModel> getTitle() {
			return title;
		}

		public void setTitle(List<DynamicFormControlModel> title) {
			this.title = title;
		}
	}

	public class workflow implements Serializable {
		private List<Items> buttons;
		private String workItemId;
		
		public List<Items> getButtons() {
			return buttons;
		}
		public void setButtons(List<Items> buttons) {
			this.buttons = buttons;
		}
		public String getWorkItemId() {
			return workItemId;
		}
		public void setWorkItemId(String workItemId) {
			this.workItemId = workItemId;
		}
	}
	
	public class ToolBar implements Serializable {
		private rightTopBtn top;

		public rightTopBtn getTop() {
			return top;
		}

		public void setTop(rightTopBtn top) {
			this.top = top;
		}
	}

	public class rightTopBtn implements Serializable {
		private List<Items> items;

		public List<Items> getItems() {
			return items;
		}

		public void setItems(List<Items> items) {
			this.items = items;
		}
	}

	/**
	 * One id and text pair, used for both toolbar items and workflow buttons.
	 */
	public class Items implements Serializable {
		private String id;
		private String text;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
