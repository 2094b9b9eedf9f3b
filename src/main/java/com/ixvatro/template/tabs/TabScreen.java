package com.ixvatro.template.tabs;

import android.app.Activity;
import android.view.View;

/**
 * Screen of one tab; started once, it keeps its view.
 */
public class TabScreen {

    private int layoutId;
    private View view;

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * @return the screen's view, inflated from its layout on the first call.
     */
    public View start(Activity activity) {
        // Inflated only once, with no parent. Later calls return the same view, even for another
        // activity, so layoutId must be set before the first call.
        if (view == null)
            view = activity.getLayoutInflater().inflate(layoutId, null);
        return view;
    }
}
