package com.example.travelguide.view.swipemenulistview;

/**
 * One entry of a SwipeMenu. Only used as an element type so far.
 */
public class SwipeMenuItem {
}
