package com.example.travelguide.adapter;

import com.garbenor.adapter.SectionAdapter;

public class MySectionAdapter extends SectionAdapter{  
  
    @Override  
    public int getItemViewType(int position) {  
        int type = super.getItemViewType(position);  
        // Types reported by the base class as 0 come back as 1.
        if(type == 0)  
            type = 1;// view type 0 is reported as 1
        return type;  
    }  
      
    @Override  
    public int getViewTypeCount() {  
        int count = super.getViewTypeCount();
        // At least one view type is always reported, even when the base class reports none.
        if(count <= 0)  
            count = 1;  
        return count;  
    }  
    
    // total item count of all sections except the last one
    public int getFriendFisrtP(){
    	int count = 0;
    	int sectionCount = mListAdapter.size();
    	// Stops at sectionCount - 1, so with one section or none the result is 0.
    	for (int i = 0; i < sectionCount -1; i++) {
			count += mListAdapter.get(i).getCount();
		}
    	return count;
    }
      
      
}
