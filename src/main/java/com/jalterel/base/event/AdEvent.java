package com.jalterel.base.event;

/**
 * An ad to show: its image address.
 */
public class AdEvent {
    private final String ad;

    public AdEvent(String ad) {
        this.ad = ad;
    }

    public String getAd() {
        return ad;
    }
}
