/*
 * Shows the countries grouped under first-letter headers with an A–Z side index, filters them as
 * the user types, and returns the tapped Country to the caller. getCountry hands a list to the
 * event manager. update() then sorts it with the pinyin-based comparator, groups it by
 * PinyinUtils.getFirstSpell into tagToDatas and tagsList, and rebuilds sectionAdapter as
 * header-and-items pairs. It also records in tagToPosition where each group starts. A non-empty
 * search key swaps in a single list built by FilterItems, and clearing the key calls update()
 * again.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.CountrySectionBarAdapter;
import com.example.travelguide.adapter.SectionBarAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Country;
import com.example.travelguide.ormlite.DBHelper;
import com.example.travelguide.view.AutoHideInputMethodListView;
import com.garbenor.adapter.SectionAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.utils.PinyinUtils;
import com.garbenor.view.SectionIndexerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChooseCountryActivity extends TBaseActivity implements View.OnFocusChangeListener,TextWatcher,
View.OnClickListener,SectionIndexerView.OnSectionListener,AdapterView.OnItemClickListener {
	/**
	 * Nothing here fills this list. Its size is added to the scroll position in onSectionSelected,
	 * so while it is empty the offset is zero.
	 */
	protected ArrayList<Country> tagfitems;
	protected List<Country> Countrys;
	protected TextView tv_right;
	private AutoHideInputMethodListView mListView;
	private EditText search;
	private ImageView clean;
	private SectionIndexerView si;
	private List<String> firstpy;
	private TextView promt;
	private TextView icon;
	private TextView canle;
	private TextView searchresult;
	private ImageView lefticon;
	public boolean isSelect;
	private boolean showPhone;
	/**
	 * Maps a tag to the list row of its group's first country, counting each earlier group's
	 * header row and its items.
	 */
	HashMap<String, Integer> tagToPosition = new HashMap<String, Integer>();
	HashMap<String, List<Country>> tagToDatas = new HashMap<String, List<Country>>();
	/**
	 * Holds the tags in the order they first appear in the sorted list, which is also the order
	 * their sections are added.
	 */
	List<String> tagsList = new ArrayList<String>();
	private int ADD = 112;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because update() uses mListView and searchresult.
		initView();
		tagfitems = new ArrayList<Country>();
		getCountry();
		
	}
	
	
	public void setShowPhone(boolean showPhone) {
		this.showPhone = showPhone;
	}

	protected void getCountry() {
		
		Countrys = new ArrayList<Country>();
		// The list is passed in empty, and whatever the event leaves in it is what update() sorts
		// and shows.
		mEventManager.runEvent(TEventCode.ORM_Country, DBHelper.SEARCH, Countrys);
		update();
	}

	CommonBaseAdapter.CommonBaseAdaperInterface mcommonAdaperInterface = new CommonBaseAdapter.CommonBaseAdaperInterface() {

		@Override
		public View createItemView() {
			return LayoutInflater.from(ChooseCountryActivity.this).inflate(R.layout.item_textview, null);
		}

		@Override
		public ViewHolder createItemHolder(View view) {
			return new MyViewHolder(view);
		}

		@Override
		public boolean checkeCreateNewView(View convertView) {
			// Returns true for a missing view or for one whose tag is a TextView, and false for
			// any other tag.
			if (convertView == null || convertView.getTag() instanceof TextView) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	private class MyViewHolder extends ViewHolder{
		private final TextView tv;
        private MyViewHolder(View view) {
                super(view);
                this.tv = (TextView) view.findViewById(R.id.tv);
        }
        @Override
        public void updateView(Object obj, int Position) {
        		// Every item given to this holder must be a Country, or the cast throws
        		// ClassCastException.
        		Country country = (Country) obj;
        		tv.setText(country.getName());
        }
}
	public class MySectionAdapter extends SectionAdapter {
		@Override
		public int getItemViewType(int position) {
			// A type 0 from the base adapter is reported as 1, and getViewTypeCount never returns
			// less than 1.
			int type = super.getItemViewType(position);
			if (type == 0) {
				type = 1;
			}
			return type;
		}
		@Override
		public int getViewTypeCount() {
			int count = super.getViewTypeCount();
			if (count <= 0) {
				count = 1;
			}
			return count;
		}

		public int getFriendFisrtP() {
			int rows = 0;
			// Sums the row counts of every section except the last. With no sections, size() - 1
			// is -1, the loop does not run and the result is 0.
			for (int i = 0, nCount = mListAdapter.size() - 1; i < nCount; i++) {
				rows += mListAdapter.get(i).getCount();
			}
			return rows;
		}
	}
	MySectionAdapter sectionAdapter = new MySectionAdapter();
	protected void initView() {
		mListView = (AutoHideInputMethodListView) findViewById(R.id.lv);
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(this);
		search.setOnFocusChangeListener(this);
		mListView.SetEditText(search);
		mListView.setOnItemClickListener(this);
		clean = (ImageView) findViewById(R.id.clean);
		clean.setVisibility(View.GONE);
		clean.setOnClickListener(this);
		
		si = (SectionIndexerView) findViewById(R.id.si);
		promt = (TextView) findViewById(R.id.promt);
		si.setOnSectionListener(this);
		si.setTextViewPrompt(promt);
		
		lefticon = (ImageView) findViewById(R.id.lefticon);
		icon = (TextView) findViewById(R.id.icon);
		canle = (TextView) findViewById(R.id.canle);
		canle.setOnClickListener(this);
		canle.setVisibility(View.GONE);
		
		lefticon.setVisibility(View.GONE);
		searchresult = (TextView) findViewById(R.id.searchresult);
		
		updateSectionView();
		
		tv_right = (TextView) addTextButtonInTitleRight(R.string.empty);
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mTitleTextStringId = R.string.choose_country;
		attribute.mAddBackButton = true;
		
		
	}
	
	protected void updateSectionView() {
		firstpy = new ArrayList<String>();
		// The index shows only the 26 letters A to Z, so the "#" group that update() builds has no
		// entry to jump to.
		for (int letter = 'A'; letter <='Z'; letter++) {
			firstpy.add(String.valueOf((char) letter));
		}
		si.setSections(firstpy);
	}

	public static List<Country> FilterItems(List<Country> items, String key) {
		// An empty or null key returns the same list object unchanged. Otherwise a new list of the
		// matches is returned, in input order.
		if (!TextUtils.isEmpty(key)) {
			List<Country> filters = new ArrayList<Country>();
			for (Country t : items) {
				// A name is added at most once. The per-character check runs only when
				// startWithKey fails, and it adds the name only when the last key character
				// matches.
				if (startWithKey(t.getName(), key)) {
					filters.add(t);
				} else if (t.getName().length() >= key.length()) {
					// Key character i is compared with name character i through containKey,
					// stopping at the first miss. For example, a 2-character key needs both name
					// characters 0 and 1 to match, and the name is added at i = 1.
					int i = 0;
					for ( ; i < key.length(); i++) {
						if (containKey(t.getName().charAt(i) + "", key.charAt(i) + "")) {
							if (i >= key.length() - 1 ) {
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

	public static boolean startWithKey(String name, String key) {
		boolean result = false;
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)) {
			String firstPy = PinyinUtils.getPinyin(name);
			firstPy = firstPy.toLowerCase(Locale.getDefault());
			key = key.toLowerCase(Locale.getDefault());
			// Matches when the lowercased pinyin of the whole name starts with the key, or when
			// the lowercased name contains the key anywhere.
			if (firstPy.startsWith(key) || name.toLowerCase(Locale.getDefault()).contains(key)) {
				result = true;
			}
		}
		return result;
	}
	
	public static boolean containKey(String name, String key) {
		boolean result = false;
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)) {
			String firstPy = PinyinUtils.getPinyin(name);
			firstPy = firstPy.toLowerCase(Locale.getDefault());
			// Both name and key are single characters here, so contains() acts as equality with
			// either the pinyin initial or the character itself.
			firstPy = firstPy.charAt(0) + "";
			key = key.toLowerCase(Locale.getDefault());
			// firstPy 是单个拼音首字母
			if (firstPy.contains(key) || name.toLowerCase(Locale.getDefault()).contains(key)) {
				result = true;
			}
		}
		return result;
	}
	
	protected void orderCountries(List<Country> countries) {
		if (countries != null) {
			// Sorts Countrys in place, so filter(), which walks the same list, keeps this order
			// too.
			Collections.sort(countries, new comparator());
		}
	}

	
	@Override
	public void onClick(View v) {
		if (v == clean) {
			// Clearing the text fires afterTextChanged with an empty key, which rebuilds the full
			// list through update().
			search.setText("");
		}else if (v == canle){
			// Undoes what onFocusChange showed. Clearing the text below also restores the full
			// list.
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			search.setFocusable(false);
			// Focusable again, but without the focus, so the next tap on the box starts a search.
			search.setFocusableInTouchMode(true);
			search.setText("");
			mListView.hideINputMethod();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//判断当前的条目是否为Country
		boolean cont = parent.getItemAtPosition(position) instanceof Country;
			// Header rows are ignored. The Country is returned as a Serializable under "country",
			// the key that ChooseAddressActivity.onActivityResult reads.
			if (cont) {
				Intent intent = new Intent();
				intent.putExtra("country", (Country)parent.getItemAtPosition(position));
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	
	
	private String getAllSpell(String hanzi) {

        // Each char above 128 becomes its first pinyin4j reading, in lower case without tone and
        // followed by "\n"; other chars are copied with no separator. After trimming and
        // upper-casing, two Han chars read "x" and "y" give "X\nY", while "Ab" followed by one
        // char read "x" gives "ABX". A char with no reading is dropped.
        char[] strarray = hanzi.toCharArray();
        StringBuilder strbuilder = new StringBuilder();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 不带声调
        for (int index = 0; index < strarray.length; index++) {
            // 汉字取其全拼中的第一个，每个全拼后接换行符
            if (strarray[index] > 128) {
                try {
                    String[] hz_to_py = PinyinHelper.toHanyuPinyinStringArray(strarray[index], format);
                    if (hz_to_py != null) {
                        strbuilder.append(hz_to_py[0] + "\n");
                    }
                } catch (BadHanyuPinyinOutputFormatCombination exception) {
                    // A format error is only logged, so that char is left out of the spelling.
                    StringBuilder errorstr = new StringBuilder();
                    StackTraceElement[] stackTraceElement = exception.getStackTrace();
                    for (int i = 0; i < stackTraceElement.length; i++) {
                        errorstr.append(stackTraceElement[i].getFileName());
                        errorstr.append(stackTraceElement[i].getClassName());
                        errorstr.append(stackTraceElement[i].getMethodName());
                        errorstr.append(stackTraceElement[i].getLineNumber());
                    }
                    Log.i("hanzitopinyin_excepsion", errorstr.toString());
                }
            } else {
                strbuilder.append(strarray[index]);
            }
        }
        String result_str = strbuilder.toString().trim();
        result_str = result_str.toUpperCase(Locale.getDefault());
        return result_str;
}
	
	@Override
	public void onSectionSelected(SectionIndexerView view, int section) {
		// Letters with no group do nothing. Otherwise the list scrolls to the group's first
		// country row, offset by tagfitems.size().
		String tag = firstpy.get(section);
        if(tagToPosition.containsKey(tag)){
        	if (tagToPosition.get(tag) != 0) {
				mListView.setSelection(tagToPosition.get(tag) + tagfitems.size());
			} else {
				mListView.setSelection(1);
			}
        }
	}

	@Override
	public void onFocusChange(View v, boolean focus) {
		// Only gaining focus is handled here; the cancel button restores the icons.
		if (focus) {
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			canle.setVisibility(View.VISIBLE);
			
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Spaces anywhere in the text are removed, so "a b" searches as "ab".
		String key = s.toString().trim().replace(" ", "");
		if (!TextUtils.isEmpty(key)) {
			clean.setVisibility(View.VISIBLE);
			filter(key);
		}else {
			clean.setVisibility(View.GONE);
			update();
		}
	}

	private void filter(String key) {
		// The adapter is detached and emptied first, then set again at the end, so the ListView
		// picks up the new sections.
		mListView.setAdapter(null);
		sectionAdapter.clear();
		
		if (Countrys != null && Countrys.size() > 0) {
			List<Country> combin = new ArrayList<Country>();
			if (Countrys != null) {
				combin.addAll(0, Countrys);
			}
			combin = FilterItems(combin, key);
			if (combin.size() > 0) {
				
				SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
				sectionBarAdapter.setTitleNameString(getString(R.string.country));
				sectionAdapter.addSection(sectionBarAdapter);
				
				CommonBaseAdapter<Country> itemAdapter = new CommonBaseAdapter<Country>();
				itemAdapter.addAllItem(combin);
				itemAdapter.setOnBaseAdaperInterface(mcommonAdaperInterface);
				sectionAdapter.addSection(itemAdapter);
			}
		}
		// The no-result text is shown only when the rebuilt adapter has no rows.
		if (sectionAdapter.getCount() == 0) {
			searchresult.setVisibility(View.VISIBLE);
		}else {
			searchresult.setVisibility(View.GONE);
		}
		mListView.setAdapter(sectionAdapter);
	}
	
	public void update() {
			orderCountries(Countrys);
	        int count = 0;
			mListView.setAdapter(null);
			sectionAdapter.clear();
			tagToDatas.clear();
			tagsList.clear();
			if (Countrys != null && Countrys.size() > 0) {
				for (Country data : Countrys) {
					// Names whose first spell is not an upper-case A–Z letter are grouped under
					// "#".
					String first = PinyinUtils.getFirstSpell(data.getName());
					if ((first.toCharArray()[0] > 'Z') || (first.toCharArray()[0] < 'A')) {
						first = "#";
					}
					List<Country> items = tagToDatas.get(first);
					if (items == null) {
						items = new ArrayList<Country>();
						tagToDatas.put(first, items);
						// n adds one header row plus the items of each earlier group, and count
						// stays 0, so the position is n + 1. For example, the first group gets 1,
						// and if it holds 3 countries the second gets 3 + 1 + 1 = 5.
						int n = 0;
						for (String tag : tagsList) {
							List<Country> ds = tagToDatas.get(tag);
							n +=ds.size() + 1; 
						}
						tagToPosition.put(first, n + count + 1);
						tagsList.add(first);
					}
					items.add(data);
				}
				// Each tag adds two sections, a header and then its countries, in tagsList order,
				// which is the row layout that tagToPosition assumes.
				for (String tag : tagsList) {
					List<Country> ds = tagToDatas.get(tag);
					
					CountrySectionBarAdapter sectionBarAdapter = new CountrySectionBarAdapter();
					sectionBarAdapter.setTitleNameString(tag);
					CommonBaseAdapter<Country> itemAdapter = new CommonBaseAdapter<Country>();
					itemAdapter.replaceAll(ds);
					itemAdapter.setOnBaseAdaperInterface(mcommonAdaperInterface);
					sectionAdapter.addSection(sectionBarAdapter);
					sectionAdapter.addSection(itemAdapter);
				}
			}
			// The full list always hides the no-result text, even when it has no countries.
			searchresult.setVisibility(View.GONE);
			mListView.setAdapter(sectionAdapter);
		}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
/**
 * Orders countries by the pinyin spelling from getAllSpell, split into syllables at newlines.
 * Names whose spelling starts with A–Z come before all others. Otherwise syllables are compared in
 * turn and the first difference decides, using String.compareTo. If one list is a prefix of the
 * other, the shorter comes first, so "A\nB" sorts before "A\nB\nC", and equal lists give 0.
 */
class comparator implements Comparator<Country> {

		@Override
		public int compare(Country lhs, Country rhs) {
			int result = 0;
			Character firstChar = lhs.getName().toCharArray()[0];
			Character secondChar = rhs.getName().toCharArray()[0];
			String firstP = getAllSpell(lhs.getName());
			String secondP = getAllSpell(rhs.getName());
			String[] firstStrArray = firstP.split("\n{1,}");
			String[] secondStrArray = secondP.split("\n{1,}");

			if ((firstP.charAt(0) <= 'Z' && firstP.charAt(0) >= 'A') && (secondP.charAt(0) > 'Z' || secondP.charAt(0) < 'A')) {
				result = -1;
			} else if ((firstP.charAt(0) <= 'Z' && firstP.charAt(0) >= 'A') || (secondP.charAt(0) > 'Z' || secondP.charAt(0) < 'A')) {

				if (firstStrArray.length >= secondStrArray.length) {
					for (int index = 0; index < secondStrArray.length; index++) {
						/**
						 * first element compare
						 **/
						if (index == 0) {
							// If the first syllables are equal but the first raw characters are
							// not, those characters decide the order. This keeps different
							// characters that share a reading apart.
							if (firstStrArray[index].compareTo(secondStrArray[index]) == 0 && firstChar.compareTo(secondChar) != 0) {
								result = firstChar.compareTo(secondChar);
								break;
							}
						}
						// element-wise compare
						if (firstStrArray[index].compareTo(secondStrArray[index]) != 0) {
							result = firstStrArray[index].compareTo(secondStrArray[index]);
							break;
						} else if (index == secondStrArray.length - 1) {
							// Every shared syllable matched. The same count means equal; otherwise
							// lhs is longer and sorts after.
							result = (firstStrArray.length == secondStrArray.length) ? 0:1;
							break;
						}
					}
				} else {
					for (int index = 0; index < firstStrArray.length; index++) {
						/**
						 * first element compare
						 **/
						if (index == 0) {
							if (firstStrArray[index].compareTo(secondStrArray[index]) == 0 && firstChar.compareTo(secondChar) != 0) {
								result = firstChar.compareTo(secondChar);
								break;
							}
						}
						// element-wise compare
						if (firstStrArray[index].compareTo(secondStrArray[index]) != 0) {
							result = firstStrArray[index].compareTo(secondStrArray[index]);
							break;
						} else if (index == firstStrArray.length - 1) {
							// lhs ran out of syllables first, so it is the shorter one and sorts
							// first.
							result = -1;
							break;
						}
					}
				}
			} else {
				// Reached only when lhs starts with a non-letter and rhs starts with a letter.
				result = 1;
			}

			return result;
		}
	}
	public static void launchForResult(Activity activity){
		Intent intent = new Intent(activity,ChooseCountryActivity.class);
		// GET_COUNTRY must match the case in ChooseAddressActivity.onActivityResult.
		activity.startActivityForResult(intent, GET_COUNTRY);
	}
}
