/*
 * Sizes ListView and GridView heights from their content and writes the result into the view's
 * layout params. Item views come from the adapter and are measured with measure(0, 0). Both specs
 * are then UNSPECIFIED, so each item reports its natural height. A view with no adapter is left
 * unchanged.
 */
package com.example.travelguide.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.travelguide.TravelApplication;

public class TAddViewUtil {
	
	public static void setListViewHeightBasedOnChildren(ListView listView,int margin) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the height is left as it was.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Sum of items plus dividers between them plus margin: 3 items of 100 with divider 2 and
		// margin 10 give 300 + 4 + 10 = 314. An empty adapter gives margin minus one divider.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))+margin;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	public static void setListViewHeight(ListView listView,int height) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
	
	public static void setGridViewHeight(GridView gridView) {
		int columnNum = gridView.getNumColumns();
		// Screen density is added below every row as spacing.
		float verticalSpacing=TravelApplication.getDensity();
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Row count rounds up: 7 items in 3 columns give (7+2)/3 = 3 rows. Row i is measured
			// from item i, so those items' heights stand for whole rows.
			for (int i = 0; i < (listAdapter.getCount()+columnNum-1) / columnNum; i++) { // 按行数循环
				View listItem = listAdapter.getView(i, null, gridView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				// Compound assignment casts each float sum back to int, dropping fractions.
				totalHeight += listItem.getMeasuredHeight()+verticalSpacing; // 统计所有行的总高度
			} 
			
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// An empty adapter forces height 0 instead of the summed value.
			if (listAdapter.getCount()!=0) {
				params.height = totalHeight;
			} else {
				params.height =0;
			}
			
			gridView.setLayoutParams(params);
		}

	}
	
	public static void setGridViewHeightWithLevel(GridView gridView,int level) {
		float verticalSpacing=TravelApplication.getDensity();
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Measures the first level items as rows, so level must not exceed the adapter's
			// count.
			for (int i = 0; i < level; i++) {
				View listItem = listAdapter.getView(i, null, gridView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight()+verticalSpacing; // 统计所有行的总高度
			} 
			
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			if (listAdapter.getCount()!=0) {
				params.height = totalHeight;
			} else {
				params.height =0;
			}
			
			gridView.setLayoutParams(params);
		}
		
	}
	public static void setGridViewHeight(GridView gridView,int itemHeight) {
		// 获取GridView对应的Adapter
		int columnNum = gridView.getNumColumns();
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Fixed height per row: 7 items in 3 columns at 50 each give 3 * 50 = 150.
			for (int i = 0; i < (listAdapter.getCount()+columnNum-1) / columnNum; i++) { // 按行数循环
				totalHeight += itemHeight; // 统计所有行的总高度
			}

			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			if (listAdapter.getCount()!=0) {
				params.height = totalHeight;
			} else {
				params.height =0;
			}
			gridView.setLayoutParams(params);
		}
	}
}
