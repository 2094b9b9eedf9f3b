package com.ixvatro.template.tabs;

import com.ixvatro.common.ui.views.NotificationButton;

/**
 * Disruptions tab; its badge shows the number of disruptions.
 */
public class DisruptionProviderScreen extends TabScreen {

    /**
     * Badge button for this tab, set through the setter below.
     */
    private NotificationButton numberOfDisruptions;

    /**
     * Takes the badge button and keeps that same instance.
     */
    public void setNumberOfDisruptions(NotificationButton numberOfDisruptions) {
        this.numberOfDisruptions = numberOfDisruptions;
    }
}
