package com.ixvatro.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Tab button that doubles as the badge of a counter.
 */
public class NotificationButton extends Button {

    /**
     * Has the two-argument constructor, so the button can be inflated from layout XML.
     */
    public NotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
