/*
 * Callback that fills a SwipeMenu for the list item at the given position.
 */
package com.example.travelguide.view.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu, int position);
}
