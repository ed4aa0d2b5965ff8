// Stand-in for the host platform's class.
package com.hp.nis.gui;

/**
 * Where a component goes in a ScaledLayout, as fractions of the container's size: left, top,
 * width and height. A width or height of -1 means the component's preferred size; any other
 * negative value means the rest of the container from the left or top edge. A left or top of -3
 * means just after the component added before (right of it, or below it); -4, level with it.
 */
public class ScaledConstraints {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public ScaledConstraints(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
