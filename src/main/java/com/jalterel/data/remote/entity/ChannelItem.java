/*
 * Pairs a group's display name with its channels as ChannelModel.fetch builds them. The list is
 * stored as given, so changes made to it elsewhere show through here.
 */
package com.jalterel.data.remote.entity;

import java.util.List;

/**
 * One channel group.
 */
public class ChannelItem {
    private final String name;
    private final List<ChannelModel.ChannelBean> channels;

    public ChannelItem(String name, List<ChannelModel.ChannelBean> channels) {
        this.name = name;
        this.channels = channels;
    }

    public String getName() {
        return name;
    }

    public List<ChannelModel.ChannelBean> getChannels() {
        return channels;
    }
}
