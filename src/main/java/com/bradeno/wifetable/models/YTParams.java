package com.bradeno.wifetable.models;

/**
 * Player settings handed to YoutubePlayerView.initialize. Unset values keep the YouTube player's
 * defaults (controls shown, no autoplay, full volume, quality chosen by the player).
 */
public class YTParams {
    private int controls = 1;
    private int autoplay = 0;
    private int volume = 100;
    private PlaybackQuality playbackQuality;

    public int getControls() {
        return controls;
    }

    public void setControls(int controls) {
        this.controls = controls;
    }

    public int getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public PlaybackQuality getPlaybackQuality() {
        return playbackQuality;
    }

    public void setPlaybackQuality(PlaybackQuality playbackQuality) {
        this.playbackQuality = playbackQuality;
    }
}
