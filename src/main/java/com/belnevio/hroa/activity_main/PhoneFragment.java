/*
 * Shows the company contact list as a letter-indexed, pull-to-refresh list and, on a second
 * flipper page, an organization tree built from the same records. Loading takes two requests: a
 * config request yields a list id and unit code, then a paged request returns records that are
 * appended to data, turned into sorted SortModel rows by filledData and rebuilt into tree lists by
 * organizationShow. contactPage, isContactPullUp and filledCount are shared by every load path and
 * decide whether a response replaces or extends the lists. After a department is picked in
 * CardShareActivity, TreeSerialStr sends later refreshes to a filtered request instead.
 */
package com.belnevio.hroa.activity_main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.SideBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.SortAdapter;
import com.belnevio.hroa.adapter.TreeViewAdapter;
import com.belnevio.hroa.adapter.TreeViewItemClickListener;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.Organization;
import com.belnevio.hroa.bean.SortModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.LazyFragment;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.PinyinComparator;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFragment extends LazyFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
	/**
	 * isPrepared turns true only after all views exist; isFirst lets lazyLoad start a fetch at
	 * most once.
	 */
	private boolean isPrepared;
	private boolean isFirst = true;
	
	ImageView img_sort;
	ViewFlipper mViewFlipper;
	View viewCompany;
	View viewCrad;
	View viewOrganization;
	LayoutInflater inflater;
	
	//---员工通讯录---
	private static final int IDX_PERSON = 0;
	private static final int IDX_CARD = 2;
	
	EditText edContactSearch;//搜索
	PullToRefreshListView companyListView;
	SortAdapter contactAdapter;
	/**
	 * contactPage is the 1-based page sent to the server; isContactPullUp tells the response
	 * handlers to append rather than replace; filledCount is how many entries of data filledData
	 * has already converted.
	 */
	private int contactPage = 1;
	private boolean isContactPullUp = false;
	private int filledCount = 0;
	
	SideBar mSideBar;
	TextView tv_dialog;
	CharacterParser characterParser;// 汉字转换成 拼音的类
	PinyinComparator pinyinComparator;// 根据拼音来排列ListView里面的数据类
	List<SortModel> contactList = new ArrayList<SortModel>();
	List<Organization> data = new ArrayList<Organization>();
	/**
	 * Empty until a department is chosen; once set, pull refreshes go through
	 * filterDataWithFTreeSerial with this serial.
	 */
	String TreeSerialStr = "";
	
	//---组织树---
    ListView organizationListView;
    /**
     * organizations gets only level-1 entries and organizationData gets entries from both passes
     * of organizationShow; both are emptied and refilled in place on every rebuild.
     */
    private List<Organization> organizations = new ArrayList<Organization>();
    private List<Organization> organizationData = new ArrayList<Organization>();
    TreeViewAdapter treeViewAdapter;
    TreeViewItemClickListener treeViewItemClickListener;
    
    /**
     * Selects which refresh branch runs; only the contact branch does any work.
     */
    private String TYPE = "contact";
    
    /**
     * Sent with each contact page request; updated on the search action and on pull-down but not
     * on pull-up, so later pages keep the earlier query.
     */
    private String contactSearchTxt = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phone, container, false);
		initBroadcast();
        initView(view);
        initCompanyView(view);
        initOrganizationView(view);
        isPrepared = true;
    	// Views and isPrepared are set first so lazyLoad can pass its guard right here when the
    	// fragment is already visible.
    	lazyLoad();
		return view;
    }
    @Override
    protected void lazyLoad() {
    	// Loads only when views exist, the fragment is visible (isVisible comes from LazyFragment)
    	// and no load has started; isFirst is cleared before the request so later visibility
    	// changes do not reload.
    	if (!isPrepared || !isVisible || !isFirst) {
			return;
		}else{
			isFirst = false;
			getDataFromConfigure();
		}
    }
	
    @Override
	public void onResume() {
		super.onResume();
		Utils.initBaiduTongJiFragmentOnResume(getActivity(),"通讯录");
	}
    
    @Override
	public void onPause() {
		super.onPause();
		Utils.initBaiduTongJiFragmentOnResume(getActivity(),"通讯录");
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration made by initBroadcast in onCreateView.
    	getActivity().unregisterReceiver(mBroadcastReceiver);
    }
    
	private final String FROM_CARDDETAIL = "card_flush_data";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FROM_CARDDETAIL)) {
			}
		}
		
	};
    
    private void initBroadcast() {
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(FROM_CARDDETAIL);
		getActivity().registerReceiver(mBroadcastReceiver, filter);
    }
    
	
    // 设置控件信息
    private void initView(View view) {
    	inflater = getActivity().getLayoutInflater();
    	img_sort = (ImageView) view.findViewById(R.id.img_sort);
    	mViewFlipper = (ViewFlipper) view.findViewById(R.id.phone_flipper);
		// Both pages are inflated without a parent and added to the flipper: child 0 is the
		// contact list, child 1 the tree.
		viewCompany = LayoutInflater.from(getActivity()).inflate(R.layout.phone_company_layout, null);
		viewOrganization = LayoutInflater.from(getActivity()).inflate(R.layout.phone_organization_layout, null);
		
		//---打开viewfliper中的对应的view---
		mViewFlipper.addView(viewCompany);
		mViewFlipper.addView(viewOrganization);
		img_sort.setOnClickListener(this);
    	mViewFlipper.setDisplayedChild(0);
	}
    
    //---员工通讯录---
    private void initCompanyView(View view) {
    	edContactSearch = (EditText) view.findViewById(R.id.ed_phone_company);
    	edContactSearch.setHint(Helper.getLanguageValue(getString(R.string.search)));
    	characterParser = new CharacterParser();
    	pinyinComparator = new PinyinComparator();
    	companyListView = (PullToRefreshListView) view.findViewById(R.id.phone_company_listview);
    	// BOTH enables pull-down (reload page 1) and pull-up (next page); each lands in this
    	// fragment's OnRefreshListener2 methods.
    	companyListView.setMode(PullToRefreshBase.Mode.BOTH);
    	companyListView.setOnRefreshListener(this);
    	contactAdapter = new SortAdapter(getActivity(), contactList);
    	companyListView.getRefreshableView().setAdapter(contactAdapter);
    	mSideBar = (SideBar) view.findViewById(R.id.phone_company_sidebar);
		tv_dialog = (TextView) view.findViewById(R.id.phone_company_dialog);
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {  
		        	
			@Override
		    public void onTouchingLetterChanged(String s) {  
		        // 该字母首次出现的位置  
		        int position = contactAdapter.getPositionForSection(s.charAt(0));  
		        if(position != -1){
		        	// setSelection counts header rows, so the adapter's section position is
		        	// shifted by the header count.
		        	companyListView.getRefreshableView().setSelection(position + companyListView.getRefreshableView().getHeaderViewsCount());  
		        }  
		                     
		    }  
		});
        companyListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DynamicFormActivity.class);
				intent.putExtra("from", "user");
				intent.putExtra("from_person_url", "HR.MobileEmployee.MobileForm.mdp");
				// The position includes the refreshable list's header row, so position 1 maps to
				// contactList index 0.
				intent.putExtra("FId", contactList.get(position - 1).getFId());
				intent.putExtra("unitName", Helper.getLanguageValue(getString(R.string.phone_user_info)));
				startActivity(intent);
			}
		});
        
        edContactSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean appected = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// A new search restarts at page 1 and empties both lists before the request,
					// so results replace the old ones; it goes through the config request even
					// when a department filter was chosen.
					contactPage = 1;
					contactSearchTxt = edContactSearch.getText().toString();
					data.clear();
					contactList.clear();
					getDataFromConfigure();
					appected = true;
				}
				// Returning true consumes the search action; other actions fall through to default
				// handling.
				return appected;
			}
		});
	}
    
    private void initOrganizationView(View view) {
    	organizationListView = (ListView) view.findViewById(R.id.phone_organization_listview);
    	treeViewAdapter = new TreeViewAdapter(getActivity(), organizations, organizationData, inflater);
        treeViewItemClickListener = new TreeViewItemClickListener(getActivity(),treeViewAdapter);
        organizationListView.setAdapter(treeViewAdapter);
        organizationListView.setOnItemClickListener(treeViewItemClickListener);
	}
    
    
    @Override
    public void onClick(View v) {
    	if (v == img_sort) {
			Intent intent = new Intent(getActivity(), CardShareActivity.class);
			String unitCode = "Ecp.Department";
			intent.putExtra("unitCode", unitCode);
			String KEY = "Colleague";
			intent.putExtra("KEY", KEY);
			intent.putExtra("isSingleChoose", true);
			intent.putExtra("packName", getActivity().getClass().getName());
			// The pick comes back in onActivityResult under Constants.LIST_SELECT as a list whose
			// last entry is used.
			startActivityForResult(intent, Constants.LIST_SELECT);
		}
    }
    
    //=================员工通讯录==========  
    private void getDataFromConfigure() {
    	// Two steps: this request yields listId and unitCode, which getContactPerson needs to
    	// fetch the page. On failure only the pull indicator stops.
    	Helper.getJsonRequest(getActivity(), URLHelper.requestConfigData("HR.MobileEmployee.MobileList.mdp"), false, true, new RequestListener() {
    		
    		@Override
    		public void onFail(String strJson) {
    			contactLoadFailed();
    		}
    		
    		@Override
    		public void onComplete(JSONObject obj) {
    			try {
					// Both keys are required; a missing one throws JSONException, which is
					// reported and only stops the pull indicator.
					String listId = obj.getJSONObject("data").getString("listId");
					String unitCode = obj.getJSONObject("data").getString("unitCode");
					getContactPerson(unitCode, listId);
				} catch (JSONException e) {
					Helper.reportCaughtException(getActivity(), e);
					contactLoadFailed();
				}
    		}
    	});
    }
	
    private void getContactPerson(String unitCode, String listId) {
    	System.out.println("请求通讯录成员数据");
    	Helper.getJsonRequest(getActivity(), URLHelper.requestOrganization(unitCode, listId, contactPage, contactSearchTxt), true, true, new RequestListener() {
    		@Override
    		public void onFail(String strJson) {
    			contactLoadFailed();
    		}
    		
    		@Override
    		public void onComplete(JSONObject obj) {
    			// Pull-down or search replaces the lists; pull-up keeps them and appends the new
    			// page. Once contactList is empty, filledData rescans data from index 0.
    			if (!isContactPullUp) {
					data.clear();
					contactList.clear();
				}
    			try {
					JSONArray records = obj.getJSONObject("data").getJSONArray("records");
					for (int i = 0; i < records.length(); i++) {
						Organization organization = Organization.convert2Organization(records.get(i).toString());
						data.add(organization);
					}
					
					contactList.addAll(filledData(data));
					// The whole list is re-sorted after appending, so a page-2 name under A can
					// land above page-1 names.
					Collections.sort(contactList, pinyinComparator);
					contactAdapter.notifyDataSetChanged();
					companyListView.onRefreshComplete();
					// The tree is rebuilt from every record loaded so far, not just the new page.
					organizationShow();
				} catch (JSONException e) {
					Helper.reportCaughtException(getActivity(), e);
					contactLoadFailed();
				}
    		}
    	});
    }

    /** A failed page load stops the pull indicator and, after a pull-up, steps the page back. */
    private void contactLoadFailed() {
    	// Example: a pull-up moves page 2 to 3; if page 3 fails the counter returns to 2, so the
    	// next pull-up asks for page 3 again.
    	if (isContactPullUp && contactPage > 1) {
    		contactPage--;
    	}
    	companyListView.onRefreshComplete();
    }
    
    /**
     * Only entries of data added since the previous call are examined. When contactList is
     * empty, every entry is examined.
     */
    private List<SortModel> filledData(List<Organization> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		List<Organization> operaList = new ArrayList<Organization>();
		if (date.size() != 0 && date != null) {
			// Example: page 1 brings 20 records, so filledCount becomes 20; a pull-up adds 15 more
			// and this loop visits indexes 20 to 34 only.
			for (int i = contactList.isEmpty() ? 0 : filledCount; i < date.size(); i++) {
				// Only staff entries with a non-empty name become list rows; organization units
				// are left for the tree.
				if (date.get(i).getFOperaType().equals("职员")
						&& !TextUtils.isEmpty(date.get(i).getFName())) {// 只添加员工不添加组织单元
					operaList.add(date.get(i));
				}
			}
		}
		// Set even when nothing qualified, so entries already looked at are not revisited.
		filledCount = date.size();
		for (int i = 0; i < operaList.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setFId(operaList.get(i).getFId());
			sortModel.setName(operaList.get(i).getFName());
			sortModel.setPicPhoto(operaList.get(i).getFPhoto());
			String pinyin = CharacterParser.converterToSpell(operaList.get(i).getFName());
			// The first character of the spelled name, upper-cased, is the section letter: a name
			// spelled "zhang" goes under Z, one starting with a digit or symbol goes under #.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

    /**
     * Rebuilds both tree lists from scratch on each call. The first pass takes level-1 entries
     * into organizations and organizationData; the second walks every entry and appends it to
     * organizationData. In both, a unit is marked a collapsed parent when some entry names its FId
     * as parent, and staff entries get a section letter and are marked collapsed leaves.
     */
    private void organizationShow() {
    	{
			organizations.clear();
			organizationData.clear();
			topLevel:
			for (int i = 0; i < data.size(); i++) {// 添加顶级目录并进行拼音头的编辑
				if (Integer.valueOf(data.get(i).getFTreeLevel()) == 1) {//等于1说明从第一级目录开始进行添加
					Organization o = data.get(i);
					if (o.getFOperaType().equals("组织单元")) {
						for (int j = 0; j < data.size(); j++) {//----判断组织单元下是否有子单元
							if (o.getFId().equals(data.get(j).getFParentIdString())) {
								o.setIsChild(true);
								o.setIsExpanded(false);//----关闭组织下的子组织
								organizations.add(data.get(i));
								organizationData.add(data.get(i));
								treeViewAdapter.notifyDataSetChanged();
								// The labeled continue skips the add below, so a unit with
								// children is added once; a unit with no children leaves the inner
								// loop and is added below with its flags untouched.
								continue topLevel;
							}
						}
					}else {
						if (!TextUtils.isEmpty(o.getFName())) {
							String pinyin = CharacterParser.converterToSpell(o.getFName());
							String sortString = pinyin.substring(0, 1).toUpperCase();
							if (sortString.matches("[A-Z]")) {
								// The letter is set only for A to Z; other names keep whatever
								// sort letter they had.
								o.setSortLetters(sortString.toUpperCase());
							}
						}
						o.setIsChild(false);
						o.setIsExpanded(false);
					}
					organizations.add(data.get(i));
					organizationData.add(data.get(i));
					treeViewAdapter.notifyDataSetChanged();
				}
			}
			
			allLevels:
			for (int i = 0; i < data.size(); i++) {
				Organization o = data.get(i);
				if (o.getFOperaType().equals("组织单元")) {
					for (int j = 0; j < data.size(); j++) {
						if (o.getFId().equals(data.get(j).getFParentIdString())) {
							o.setIsChild(true);
							o.setIsExpanded(false);
							organizationData.add(data.get(i));
							treeViewAdapter.notifyDataSetChanged();
							// Same parent check as the first pass; continue allLevels prevents a
							// second add below.
							continue allLevels;
						}
					}
				} else {
					// This pass skips pinyin for empty names, as the level-1 pass does.
					if (!TextUtils.isEmpty(o.getFName())) {
						String pinyin = CharacterParser.converterToSpell(o.getFName());
						String sortString = pinyin.substring(0, 1).toUpperCase();
						if (sortString.matches("[A-Z]")) {
							o.setSortLetters(sortString.toUpperCase());
						}
					}
					o.setIsChild(false);
					o.setIsExpanded(false);
				}
				organizationData.add(data.get(i));
				treeViewAdapter.notifyDataSetChanged();
			}
		}
	}
    //=================员工通讯录==========
    
    
    @Override
	public void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
    	// Pull-down restarts at page 1 and clears the append flag so the handler replaces the
    	// lists; it re-reads the search box and uses the department filter instead of the config
    	// request once one was chosen.
    	if (TYPE.equals("contact")) {
			contactPage = 1;
			isContactPullUp = false;
			contactSearchTxt = edContactSearch.getText().toString();
			if (TreeSerialStr.length() == 0) {
				getDataFromConfigure();
			}else {
				filterDataWithFTreeSerial(TreeSerialStr);
			}
		}else if (TYPE.equals("organization")) {
		} else if (TYPE.equals("card")) {
		}
	}
    
    @Override
	public void onPullUpToRefresh(
			PullToRefreshBase refreshView) {
    	if (TYPE.equals("contact")) {
			// Pull-up asks for the next page and sets the append flag; the search text stays as it
			// was at the last search or pull-down.
			contactPage++;
			isContactPullUp = true;
			if (TreeSerialStr.length() == 0) {
				getDataFromConfigure();
			}else {
				filterDataWithFTreeSerial(TreeSerialStr);
			}
		} else if (TYPE.equals("organization")) {
		} else if (TYPE.equals("card")) {
		}
	}
    
    //==============  根据选择的组织架构树   筛选   员工  ===========
    private void filterDataWithFTreeSerial(String FTreeSerial) {
    	System.out.println("请求通讯录成员数据");
    	// Handles the response like getContactPerson, but the request carries the tree serial and
    	// page; the search box text is not sent.
    	Helper.getJsonRequest(getActivity(), URLHelper.filterContractListData("HR.MobileEmployee.getMobileListData", FTreeSerial, contactPage), 
    												false, true, new RequestListener() {
														
														@Override
														public void onFail(String strJson) {
															contactLoadFailed();
														}
														
														@Override
														public void onComplete(JSONObject obj) {
															if (!isContactPullUp) {
																data.clear();
																contactList.clear();
															}
															try {
																JSONArray records = obj.getJSONObject("data").getJSONArray("records");
																for (int i = 0; i < records.length(); i++) {
																	Organization organization = Organization.convert2Organization(records.get(i).toString());
																	data.add(organization);
																}
																
																contactList.addAll(filledData(data));
																Collections.sort(contactList, pinyinComparator);
																contactAdapter.notifyDataSetChanged();
																companyListView.onRefreshComplete();
																organizationShow();
															} catch (JSONException e) {
																Helper.reportCaughtException(getActivity(), e);
																contactLoadFailed();
															}
														}
													});
    }
        
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Only a pick returned with LIST_SELECT as both request and result code is handled.
		if (resultCode == Constants.LIST_SELECT) {
			if (requestCode == Constants.LIST_SELECT) {
				String KEY = data.getStringExtra("KEY");
				if (KEY != null) {
						List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
						if (compareList.size() > 0) {
							String FTreeSerial = "";
							// Only the last entry's serial is kept; with single choice that is the
							// picked department.
							for (DataHolderModel dh : compareList) {
								FTreeSerial = dh.getFTreeSerial();
							}
							// The serial is made to end with a dot, e.g. 01.03 becomes 01.03., and
							// then a fresh page-1 filtered load starts.
							if (!FTreeSerial.substring(FTreeSerial.length() - 1).equals(".")) {
								FTreeSerial += ".";
							}
							contactPage = 1;
							isContactPullUp = false;
							TreeSerialStr = FTreeSerial;
							filterDataWithFTreeSerial(TreeSerialStr);
						}
				}
			}
		}
	} 
    
}
