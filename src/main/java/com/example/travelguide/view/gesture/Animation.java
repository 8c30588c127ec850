/*
 * One step of a GestureImageView animation; FlingAnimation returns true from update while it
 * should keep running.
 */
package com.example.travelguide.view.gesture;

public interface Animation {
  abstract boolean update(GestureImageView imageView, long now);
}
