// Stand-in for the Pangle (TT) ad SDK com.bdtt.sdk.wmsdk, which can't be had here: loads hand back plain ads made
// from the request, and showing, clicking and closing them call the listeners the app registered.
package com.bdtt.sdk.wmsdk;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd extends TTNativeAd {
    private final String title, description;

    TTFeedAd(AdSlot slot, int index) {
        title = "Ad " + slot.codeId + " #" + (index + 1);
        description = "A plain ad for slot " + slot.codeId + " (" + slot.width + "x" + slot.height + ")";
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return "TT";
    }

    /** The plain ad has no pictures. */
    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public TTImage getIcon() {
        return null;
    }

    /** 3: the ad opens a landing page (4 would be a download). */
    public int getInteractionType() {
        return 3;
    }
}
