package com.google.android.gms.ads;

/**
 * Stand-in for Play services' AdRequest: an empty request, made by its Builder.
 */
public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        /**
         * The device id is dropped.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
