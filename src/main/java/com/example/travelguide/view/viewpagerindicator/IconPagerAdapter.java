package com.example.travelguide.view.viewpagerindicator;

/**
 * Lets a pager indicator show an icon per page instead of text.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
