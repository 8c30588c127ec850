package com.example.travelguide.view.swipemenulistview;

/**
 * The menu a SwipeMenuCreator fills for one list row. Nothing in the app builds swipe menus yet,
 * so it carries no items.
 */
public class SwipeMenu {
}
