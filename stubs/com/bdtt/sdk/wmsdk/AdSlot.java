// Stand-in for the Pangle (TT) ad SDK com.bdtt.sdk.wmsdk, which can't be had here: loads hand back plain ads made
// from the request, and showing, clicking and closing them call the listeners the app registered.
package com.bdtt.sdk.wmsdk;

public class AdSlot {
    String codeId;
    int width, height, adCount = 1, orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
