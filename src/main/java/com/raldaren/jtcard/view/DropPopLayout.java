/*
 * Builds a vertical drop-down body from an up arrow, a white item container and a down arrow, and
 * shows only one of the arrows at a time. Callers fill the container through getContainerLayout
 * and pick the arrow with the boolean setOrientation: true hides the up arrow and shows the down
 * one, as when the menu sits above its anchor.
 */
package com.raldaren.jtcard.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * A drop-down menu's body: the up arrow, the item container and the down arrow, one above the other.
 */
public class DropPopLayout extends LinearLayout {
    public TriangleIndicatorView upIndicator;
    public TriangleIndicatorView downIndicator;
    public LinearLayout containerLayout;

    public DropPopLayout(Context context) {
        super(context);
        // This is the int overload from LinearLayout; the boolean overload below touches both
        // indicators, so it can run only after they exist.
        setOrientation(VERTICAL);
        upIndicator = new TriangleIndicatorView(context, true);
        downIndicator = new TriangleIndicatorView(context, false);
        containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(VERTICAL);
        containerLayout.setBackgroundColor(Color.WHITE);
        addView(upIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(containerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(downIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts with the up arrow visible and the down arrow gone.
        setOrientation(false);
    }

    public TriangleIndicatorView getTriangleUpIndicatorView() {
        return upIndicator;
    }

    public TriangleIndicatorView getTriangleDownIndicatorView() {
        return downIndicator;
    }

    public LinearLayout getContainerLayout() {
        return containerLayout;
    }

    public void setOrientation(boolean showAbove) {
        upIndicator.setVisibility(showAbove ? GONE : VISIBLE);
        downIndicator.setVisibility(showAbove ? VISIBLE : GONE);
    }

    public void setTriangleIndicatorViewColor(int color) {
        upIndicator.setColor(color);
        downIndicator.setColor(color);
    }
}
