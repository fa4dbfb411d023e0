/*
 * Binds a list of dynamic form field descriptions to ListView rows, choosing per field whether the
 * row shows an editable text box, a checkbox, a picture or plain text. The choice depends on the
 * control type, the static isEdit flag and the field's disabled marker. getView sets visibility
 * first, then fillFromSources copies values from up to five JSON sources in a fixed order (data,
 * entity, holiday, third defaults, app defaults), so a later source overwrites an earlier one for
 * the same field. While filling, it records side values such as name, mobile, status, picture id,
 * next participant and phone fields, which callers read back through the getters. For choice and
 * entity fields, tvContent's text holds the label shown and its tag holds the stored value or id.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.DialogPhoneModel;
import com.belnevio.hroa.bean.DynamicFormControlModel;
import com.belnevio.hroa.bean.DynamicFormThirdMode;
import com.belnevio.hroa.bean.PopWindowItem;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicformAdapter extends BaseAdapter {
	Context context;
	List<DynamicFormControlModel> list;
	ImageLoader imageLoader;
	/**
	 * Static, so one value is shared by every instance; getView reads it on each bind, so a change
	 * shows only after rows are bound again.
	 */
	public static boolean isEdit = false;

	/**
	 * Value sources read by fillFromSources; a null entityObject, dataObject or holidayObject is
	 * skipped.
	 */
	JSONObject dataObject;
	JSONObject thirdObject;
	JSONObject holidayObject;
	JSONObject entityObject;
	DynamicFormThirdMode thirdMode;

	private String name = "";
	private String phoneNum = "";
	private String PicHeadId = "";
	private String status = "";
	private String statusValue = "";
	private String FWFNextParticipantId = "";
	private String FWFNextParticipantName = "";
	/**
	 * When non-empty, these replace the DateBox value of FStartTime and FClockIn (shiftInTime) or
	 * FEndTime (shiftOffTime), but only when that field's key was found in a source.
	 */
	private String shiftInTime ="";
	private String shiftOffTime = "";
	private String coverField = "";
	/**
	 * When coverField names a PictureBox field and coverBitmap is set, this bitmap and
	 * coverBitmapID replace the image and id loaded from JSON for that field.
	 */
	private Bitmap coverBitmap = null;
	private String coverBitmapID = "";
	//分组
	List<String> groupList;
	//所有需要显示的手机号以及别名
	private Map<String,DialogPhoneModel> phoneListMap = new HashMap<>();
	APPMainBean appMainBean;

	public DynamicformAdapter(Context context, List<DynamicFormControlModel> list,
			JSONObject entityObject,
							  JSONObject dataObject,
							  JSONObject holidayObject,
							  DynamicFormThirdMode thirdMode,
							  String shiftInTime,
							  String shiftOffTime,
							  APPMainBean appMainBean) {
		super();
		this.list = list;
		this.context = context;
		this.entityObject = entityObject;
		this.dataObject = dataObject;
		this.holidayObject = holidayObject;
		this.thirdMode = thirdMode;
		this.shiftInTime = shiftInTime;
		this.shiftOffTime = shiftOffTime;
		this.appMainBean = appMainBean;
		imageLoader = new ImageLoader(context, false,1);
		// thirdObject stays null when there are no default values or they fail to parse, and
		// fillFromSources then skips that source.
		if (thirdMode != null){
			try {
				if (!TextUtils.isEmpty(thirdMode.getFDefaultValues())){
					thirdObject = new JSONObject(thirdMode.getFDefaultValues());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//分组相关
		groupList = new ArrayList<>();
	}

	public String getFWFNextParticipantName() {
		return FWFNextParticipantName;
	}

	public void setFWFNextParticipantName(String FWFNextParticipantName) {
		this.FWFNextParticipantName = FWFNextParticipantName;
	}

	public String getFWFNextParticipantId() {
		return FWFNextParticipantId;
	}

	public void setFWFNextParticipantId(String FWFNextParticipantId) {
		this.FWFNextParticipantId = FWFNextParticipantId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, DialogPhoneModel> getPhoneListMap() {
		return phoneListMap;
	}

	public void setPhoneListMap(Map<String, DialogPhoneModel> phoneListMap) {
		this.phoneListMap = phoneListMap;
	}

	public void setCoverBitmapID(String coverBitmapID) {
		this.coverBitmapID = coverBitmapID;
	}

	public void setCoverField(String coverField) {
		this.coverField = coverField;
	}

	public void setCoverBitmap(Bitmap coverBitmap) {
		this.coverBitmap = coverBitmap;
	}

	public void setShiftInTime(String shiftInTime) {
		this.shiftInTime = shiftInTime;
	}

	public void setShiftOffTime(String shiftOffTime) {
		this.shiftOffTime = shiftOffTime;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPicHeadId() {
		return PicHeadId;
	}

	public void setPicHeadId(String picHeadId) {
		PicHeadId = picHeadId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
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
		ViewHolder holder;
		final DynamicFormControlModel model = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dynamic_form, null);
			holder.tvGroup = (TextView) convertView
					.findViewById(R.id.tv_item_dynamic_form_group);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_dynamic_form_name);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_dynamic_form_content);
			holder.edContent = (EditText)convertView.findViewById(R.id.ed_item_dynamic_form_content);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_dynamic_form_checkbox);
			holder.imgArrow = (ImageView) convertView
					.findViewById(R.id.img_item_dynamic_arrow);
			holder.imgPic = (ImageView) convertView
					.findViewById(R.id.img_item_dynamic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//分组相关
		getGroupsList();
		// The group header is hidden on every row, whatever the groups collected just above
		// contain.
		holder.tvGroup.setVisibility(View.GONE);
		holder.tvName.setText(model.getTitle());// 标题
		// Clear values and the read-only lock left over from another field that used this row
		// before. A re-bind of the same field (notifyDataSetChanged) keeps what the user entered.
		if (!model.getName().equals(holder.tvName.getTag())) {
			holder.checkBox.setClickable(true);
			holder.tvContent.setText("");
			holder.tvContent.setTag(null);
			holder.edContent.setText("");
		}
		// Stored so the next bind of this recycled view can tell whether it still shows the same
		// field.
		holder.tvName.setTag(model.getName());
		if (isEdit){
			if (model.getControl().equals("InputBox")){
				holder.imgArrow.setVisibility(View.VISIBLE);;
				holder.tvContent.setVisibility(View.GONE);
				holder.edContent.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
				holder.imgPic.setVisibility(View.GONE);
				//数字键盘
				if (model.getType().equals("phone") || model.getType().equals("double")){
					holder.edContent.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else {
					holder.edContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}
			}else if (model.getControl().equals("CheckBox")){
				holder.tvContent.setVisibility(View.GONE);
				holder.edContent.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.imgArrow.setVisibility(View.INVISIBLE);
				holder.imgPic.setVisibility(View.GONE);
			}
			else if (model.getControl().equals("PictureBox")){
				holder.imgArrow.setVisibility(View.INVISIBLE);
				// INVISIBLE, not GONE, so the view keeps its layout space while its text and tag
				// still carry the picture id set in fillFromJson.
				holder.tvContent.setVisibility(View.INVISIBLE);
				holder.edContent.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				holder.imgPic.setVisibility(View.VISIBLE);
				holder.tvContent.setHint(Helper.getLanguageValue(context.getString(R.string.no_filled)));
			}
			else {
				holder.imgArrow.setVisibility(View.VISIBLE);
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.edContent.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				holder.imgPic.setVisibility(View.GONE);
				holder.tvContent.setHint(Helper.getLanguageValue(context.getString(R.string.no_filled)));
			}
		}else {
			// In view mode nothing is editable: only a CheckBox keeps its own widget, and every
			// other control shows its value as text.
			if (model.getControl().equals("CheckBox")){
				holder.imgArrow.setVisibility(View.INVISIBLE);
				holder.tvContent.setVisibility(View.GONE);
				holder.edContent.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
			}else {
				holder.checkBox.setVisibility(View.GONE);
				holder.imgArrow.setVisibility(View.INVISIBLE);
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.edContent.setVisibility(View.GONE);
				holder.tvContent.setHint(Helper.getLanguageValue(context.getString(R.string.no_filled)));
			}
		}

		if (TextUtils.isEmpty(model.getDisabled())){
		}else {
			if (model.getControl().equals("CheckBox")){
				holder.imgArrow.setVisibility(View.INVISIBLE);
				holder.tvContent.setVisibility(View.GONE);
				holder.edContent.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
			}else {
				holder.checkBox.setVisibility(View.GONE);
				holder.imgArrow.setVisibility(View.INVISIBLE);
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.edContent.setVisibility(View.GONE);
				holder.tvContent.setHint(Helper.getLanguageValue(context.getString(R.string.no_filled)));
				holder.tvContent.setTextColor(context.getResources().getColor(R.color.text_color));
				holder.edContent.setTextColor(context.getResources().getColor(R.color.text_color));
			}
		}
		// Must run after the visibility settings above, because fillFromJson reads tvContent's
		// visibility to choose between the EditText and the TextView.
		fillFromSources(holder, model);
		return convertView;
	}


	/**
	 * 获取分组的集合（去重）
	 */
	private void getGroupsList() {
		for (int i=0;i<list.size();i++){
			if (!groupList.contains(list.get(i).getGroup1())){
				groupList.add(list.get(i).getGroup1());
			}
		}
	}

	public class ViewHolder {
		public TextView tvGroup;
		public TextView tvName;
		public TextView tvContent;
		public ImageView imgArrow;
		public EditText edContent;
		public CheckBox checkBox;
		public ImageView imgPic;
	}
	/**
	 * Sources are applied in a fixed order, and each one writes the same tvContent, edContent and
	 * checkBox. For example, a field present in both dataObject and the app default values ends up
	 * showing the app default value.
	 */
	private void fillFromSources(ViewHolder holder, DynamicFormControlModel model) {
		if (dataObject != null) {
			fillFromJson(holder, model, dataObject);
		}
		if (entityObject != null) {
			fillFromJson(holder, model, entityObject);
		}
		// The holiday source fills only EntityBox fields. Its key test is a substring search on
		// the whole JSON text, so a match found only inside a value makes getString throw; the
		// exception is reported and the row keeps what earlier sources set.
		if (holidayObject != null
				&& model.getControl().equals("EntityBox")
				&& holidayObject.toString().contains(model.getTextField())) {
			try {
				holder.tvContent.setText(holidayObject.getString(model
						.getTextField()));
				holder.tvContent.setTag(holidayObject.getString(model.getName()));
			} catch (JSONException e) {
				Helper.reportCaughtException(context, e);
			}
		}
		if (thirdMode != null) {
			if (thirdObject != null) {
				fillFromJson(holder, model, thirdObject);
			}
			// A substring test, so a field counts as read-only whenever its name appears anywhere
			// in the read-only string, including inside a longer name.
			if (!TextUtils.isEmpty(thirdMode.getReadOnly()) && thirdMode.getReadOnly().contains(model.getName())){
				if (model.getControl().equals("CheckBox")){
					try {
						// Locked before the value is read, so an absent key still leaves the
						// checkbox read-only.
						holder.checkBox.setClickable(false);
						if (thirdObject != null) {
							holder.checkBox.setChecked(thirdObject.getBoolean(model.getName()));
						}
					} catch (JSONException e) {
					}
				}else{
					// For controls other than CheckBox, read-only is shown here only by the text
					// colour and by hiding the arrow.
					holder.tvContent.setTextColor(context.getResources().getColor(R.color.text_color));
					holder.edContent.setTextColor(context.getResources().getColor(R.color.text_color));
					holder.imgArrow.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Kept outside the block so the read-only CheckBox branch below can reuse the parsed
		// defaults.
		JSONObject object = null;
		if (appMainBean != null){
			//若没有默认值，获取到的json为null,否则解析该默认值
			if (!TextUtils.isEmpty(appMainBean.getFDefaultValue())){
				try {
					object = new JSONObject(appMainBean.getFDefaultValue());
				} catch (JSONException e) {
				}
				if (object != null) {
					fillFromJson(holder, model, object);
				}
			}
			// Same substring rule as the third-party read-only list above.
			if (!TextUtils.isEmpty(appMainBean.getFReadOnlyFields()) && appMainBean.getFReadOnlyFields().contains(model.getName())){
				if (model.getControl().equals("CheckBox")){
					try {
						holder.checkBox.setClickable(false);
						if (object != null) {
							holder.checkBox.setChecked(object.getBoolean(model.getName()));
						}
					} catch (JSONException e) {
					}
				}else{
					holder.tvContent.setTextColor(context.getResources().getColor(R.color.text_color));
					holder.edContent.setTextColor(context.getResources().getColor(R.color.text_color));
					holder.imgArrow.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	/**
	 * Dispatches on the control type. Presence is checked with a substring search on the JSON
	 * text, so a key that is missing but whose name appears elsewhere in the text reaches
	 * getString, which throws; the exception is reported and the row keeps its previous values.
	 */
	private void fillFromJson(ViewHolder holder, DynamicFormControlModel model, JSONObject jsonObject) {
		if (model.getControl().equals("EntityBox")) {
			// 实体 对象
			if (jsonObject.toString().contains(model.getTextField())) {
				try {
					holder.tvContent.setText(jsonObject.getString(model
							.getTextField()));
					holder.tvContent.setTag(jsonObject.getString(model.getName()));
					// The next participant's id and name are also kept in fields, where callers
					// read them through the getters.
					if (model.getName().equals("FWFNextParticipant")){
						FWFNextParticipantId = jsonObject.getString(model.getName());
						setFWFNextParticipantId(FWFNextParticipantId);
						FWFNextParticipantName = jsonObject.getString(model
								.getTextField());
						setFWFNextParticipantName(FWFNextParticipantName);
					}
				} catch (JSONException e) {
					Helper.reportCaughtException(context, e);
				}
			}
		} else {
			if (jsonObject.toString().contains(model.getName())) {
				try {
					if (model.getControl().equals("ComboBox")) {
						List<PopWindowItem> popItems = model.getItems();
						// Shows the item whose value equals the stored value; if several items
						// share it, the last one wins, and if none matches, the row keeps its
						// earlier text.
						for (PopWindowItem item : popItems) {
							//jsonObject.getString与item.getValue()相等
							if (item.getValue().equals(jsonObject.getString(model.getName()))) {
								holder.tvContent.setText(item.getText());
								holder.tvContent.setTag(item.getValue());
								if (model.getName().equals("FStatus")){
									//保存人力资源的status信息
									setStatus(item.getText());
									setStatusValue(item.getValue());
								}
							}
						}
					}else if (model.getControl().equals("CheckBox")){
						// org.json's getBoolean also accepts the strings "true" and "false", and
						// throws on anything else.
						Log.e("请求checkbox", jsonObject.getBoolean(model
								.getName()) + "");
						holder.checkBox.setChecked(jsonObject.getBoolean(model
								.getName()));
					}else if (model.getControl().equals("DateBox")) {
						// 时间格式
						String format = model.getFormat();

						String time = jsonObject.getString(model
								.getName());
						holder.tvContent.setText(TimeUtil.stringToDateToString(time,format));
						holder.tvContent.setTag(TimeUtil.stringToDateToString(time,format));

						if (model.getName().equals("FStartTime")) {
							if (!TextUtils.isEmpty(shiftInTime)) {
								holder.tvContent.setText(shiftInTime);
								holder.tvContent.setTag(shiftInTime);
							}
						} else if (model.getName().equals("FEndTime")) {
							if (!TextUtils.isEmpty(shiftOffTime)) {
								holder.tvContent.setText(shiftOffTime);
								holder.tvContent.setTag(shiftOffTime);
							}
						}else if (model.getName().equals("FClockIn")) {
							if (!TextUtils.isEmpty(shiftInTime)) {
								holder.tvContent.setText(shiftInTime);
								holder.tvContent.setTag(shiftInTime);
							}
						}
					}
					//加载附件图片
					else if(model.getControl().equals("PictureBox")){
						// The picture id goes into text and tag, and also builds the image URL.
						// PicHeadId keeps this JSON id even when the cover bitmap below replaces
						// the displayed id.
						holder.tvContent.setText(jsonObject.getString(model.getName()));
						holder.tvContent.setTag(jsonObject.getString(model.getName()));
						imageLoader.DisplayImage(URLHelper.getCardInfoPic(jsonObject.getString(model.getName())),holder.imgPic);
						setPicHeadId(jsonObject.getString(model.getName()));
						//如果该图片的CoverFiled控件，则替换成新的，保证显示的是最新的
						if (!TextUtils.isEmpty(coverField)){
							if (coverField.equals(model.getName())){
								if (coverBitmap != null){
									holder.imgPic.setImageBitmap(coverBitmap);
									holder.tvContent.setText(coverBitmapID);
									holder.tvContent.setTag(coverBitmapID);
								}
							}
						}
					}else {
							//保存个人基本信息
						if (model.getName().equals("FName")){
							name = jsonObject.getString(model.getName());
						}
						// tvContent is GONE only for an InputBox in edit mode that is not
						// disabled, so only that case writes to the EditText.
						if (holder.tvContent.getVisibility() == View.GONE){
							holder.edContent.setText(jsonObject.getString(model.getName()));
							if (model.getName().equals("FMobile")){
								setPhoneNum(jsonObject.getString(model.getName()));
							}
						}else {
							holder.tvContent.setText(jsonObject.getString(model.getName()));
							holder.tvContent.setTag(jsonObject.getString(model.getName()));
							if (model.getName().equals("FMobile")){
								setPhoneNum(jsonObject.getString(model.getName()));
							}
						}
					}

					// Applies to any control whose type is phone. An empty value adds nothing but
					// also leaves any entry from an earlier source in the map.
					if (!TextUtils.isEmpty(model.getType()) && model.getType().equals("phone")
							&& !TextUtils.isEmpty(jsonObject.getString(model.getName()))){
						DialogPhoneModel phoneModel = new DialogPhoneModel();
						phoneModel.setText(model.getTitle());
						phoneModel.setFieldName(model.getName());
						phoneModel.setNumber(jsonObject.getString(model.getName()));
						phoneListMap.put(model.getName(), phoneModel);
					}
				} catch (JSONException e) {
					Helper.reportCaughtException(context, e);
				}
			}
		}
	}
}
