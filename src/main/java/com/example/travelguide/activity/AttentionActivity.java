/*
 * Shows the user's followed contacts in tab pages grouped by each contact's role flag, with one
 * search box that filters every page at once. The full list arrives from the Select_Attention
 * event and is kept in attentions. Each search change filters that full list and hands the result
 * to update, which sorts it into the per-role fragments and may switch pages. Names match by
 * pinyin prefix or substring, or character by character against each character's pinyin initial. A
 * user whose role flag is 4 gets only two pages.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.adapter.MyFragmentAdapter;
import com.example.travelguide.fragment.AttentionFragment;
import com.example.travelguide.fragment.TBaseFragment;
import com.example.travelguide.model.Attention;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.swipemenulistview.SwipeMenuItem;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttentionActivity extends BaseViewPageActivity implements TextWatcher{
	/**
	 * Fragments for target role flags 1, 2 and 4, in page order. fragment4 is always created, but
	 * it is paged and filled only when the user's role flag is not 4.
	 */
	private AttentionFragment fragment1,fragment2,fragment4;
	private EditText search;
	private ArrayList<SwipeMenuItem> openItems;
	/**
	 * Holds the full list from the last Select_Attention result. Filtering never overwrites it, so
	 * clearing the search restores every item.
	 */
	private List<Attention> attentions = new ArrayList<Attention>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list loads asynchronously. Until Select_Attention returns, attentions is empty, so
		// typing before then filters an empty list.
		pushEvent(TEventCode.Select_Attention);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton=true;
		ba.mHasTitle=true;
		ba.mTitleTextStringId=R.string.my_attention;
		ba.mActivityLayoutId=R.layout.activity_attention;
	}
	
	@Override
	public void setHasBack() {
	}
	
	@Override
	protected void initView() {
		super.initView();
		setViewType(1);
		search=(EditText) findViewById(R.id.et_search);
		search.addTextChangedListener(this);
	}
	
	/**
	 * Must match the fragment list built in initAdapter: both add the third page only when the
	 * user's role flag is not 4.
	 */
	@Override
	protected void initTitles() {
		mClassTitle=new ArrayList<String>();
		mClassTitle.add("导游");
		mClassTitle.add("领队");
		if (UserUtil.getRole_flag()!=4) {
			mClassTitle.add("旅行社");
		}
	}
	
	@Override
	protected void initAdapter() {
		ArrayList<Fragment> fragments=new ArrayList<Fragment>();
		fragment1=new AttentionFragment();
		fragment1.setType(1);
		fragment2=new AttentionFragment();
		fragment2.setType(2);
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragment4=new AttentionFragment();
		fragment4.setType(4);
		if (UserUtil.getRole_flag()!=4) {
			fragments.add(fragment4);
		}
		adapter=new MyFragmentAdapter(getSupportFragmentManager(), fragments);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode()==TEventCode.Select_Attention && event.isSuccess()) {
			// The first return parameter is a JSON array string; parsing it replaces the stored
			// full list.
			attentions=JSON.parseArray((String)event.getReturnParamAtIndex(0), Attention.class);
			update(attentions);
		}
	}
	
	@Override
	public void setSelectedFragment(TBaseFragment selectedFragment) {
		
	}
	
	public static void launch(Activity activity){
		Intent intent=new Intent(activity, AttentionActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Removes inner spaces as well as outer ones, so "z s" searches as "zs". An empty key
		// shows the full list.
		String key=s.toString().trim().replace(" ", "");
		if (!TextUtils.isEmpty(key)) {
			filter(key);
		}else {
			update(attentions);
		}
	}
	
	private void filter(String key) {
		List<Attention> filterAttention=FilterItems(attentions, key);
		update(filterAttention);
	}
	
	/**
	 * Returns the same list when key is empty, otherwise a new one. An item passes if startWithKey
	 * matches its whole name. Failing that, if the name is at least as long as the key, name
	 * character i must pass containKey against key character i for every i. For a two-character
	 * key and a one-character name, only startWithKey can include the item.
	 */
	public static List<Attention> FilterItems(List<Attention> items,String key) {  
		if(!TextUtils.isEmpty(key)){  
			List<Attention> filters = new ArrayList<Attention>();  
			for (Attention t : items) {  
				if (startWithKey(t.getTarget_info().getName(), key)) {
					filters.add(t); 
				}else if((t.getTarget_info().getName().length()>=key.length())){
					for (int i = 0; i<key.length(); i++) { 
						 if (containKey(""+t.getTarget_info().getName().charAt(i), ""+key.charAt(i))) {
							 // Reached only after every earlier position matched, because a
							 // mismatch breaks out of the loop, so the item is added at most once.
							 if (i >= key.length()-1) {
								 filters.add(t);
							}
						 }else {
								break;
						}
					}
				} 
			}  
			items = filters;  
		}  
		return items;  
	}  
	
	/**
	 * Returns false if either string is empty. Otherwise it is true when the name's lowercased
	 * pinyin starts with the key, or the lowercased name contains the key anywhere. One character
	 * is swapped for another before conversion.
	 */
	public static boolean startWithKey(String name,String key){  
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)){   
			if(name.contains("嗯")){  
				name=name.replace("嗯", "恩");  
			}  
			String pinyin=PinyinUtils.getPinyin(name).toLowerCase(Locale.getDefault());  
			String fixKey=key.toLowerCase(Locale.getDefault());  
			return  pinyin.startsWith(fixKey) || name.toLowerCase(Locale.getDefault()).contains(fixKey);  
		}  
		return false;  
	}  
	
	/**
	 * Called with single characters: true when the first character of that character's pinyin, or
	 * the character itself, contains the key character, both lowercased.
	 */
	public static boolean containKey(String name,String key){  
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)){   
			if(name.contains("嗯")){  
				name=name.replace("嗯", "恩");  
			}  
			String pinyin=PinyinUtils.getPinyin(name).toLowerCase(Locale.getDefault());  
			String fixKey=key.toLowerCase(Locale.getDefault());  
			return    (""+pinyin.charAt(0)).contains(fixKey) || name.toLowerCase(Locale.getDefault()).contains(fixKey);  
		}  
		return false;  
	}  
	
	/**
	 * The parameter shadows the field, so it may be a filtered subset while the field keeps the
	 * full list. Items with role flags other than 1, 2 or 4 are dropped. keptPage records whether
	 * the shown page still has items; lastGroupPage is the page of the last item in list order.
	 */
	private void update(List<Attention> attentions){
		ArrayList<Attention> attentions1=new ArrayList<Attention>();
		ArrayList<Attention> attentions2=new ArrayList<Attention>();
		ArrayList<Attention> attentions4=new ArrayList<Attention>();
		int shownPage=mViewPager.getCurrentItem();
		int keptPage=-1,lastGroupPage=-1;
		for (int i = 0; i < attentions.size(); i++) {
			switch (attentions.get(i).getTarget_info().getRole_flag()) {
			case 1:
				attentions1.add(attentions.get(i));
				lastGroupPage=0;
				if (keptPage==-1&&shownPage==0) {
					keptPage=0;
				}
				break;
			case 2:
				attentions2.add(attentions.get(i));
				if (keptPage==-1&&shownPage==1) {
					keptPage=1;
				}
				lastGroupPage=1;
				break;
			case 4:
				if (keptPage==-1&&shownPage==2) {
					keptPage=2;
				}
				attentions4.add(attentions.get(i));
				lastGroupPage=2;
				break;
			default:
				break;
			}
		}
		fragment1.setAttentions(attentions1);
		fragment2.setAttentions(attentions2);
		if (UserUtil.getRole_flag()!=4) {
			fragment4.setAttentions(attentions4);
		}
		// If the shown page has no matches but another page does, the pager moves to the last
		// item's page. For example, on page 0 with only role 2 results, lastGroupPage is 1. With
		// no matches at all, the pager stays put.
		if (keptPage==-1&&lastGroupPage!=-1) {
			mViewPager.setCurrentItem(lastGroupPage);
		}
	}
}
