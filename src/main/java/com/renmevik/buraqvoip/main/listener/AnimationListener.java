/*
 * A single callback, onAnimationEnd, for when an animation has finished.
 */
package com.renmevik.buraqvoip.main.listener;

public interface AnimationListener {
    void onAnimationEnd();
}
