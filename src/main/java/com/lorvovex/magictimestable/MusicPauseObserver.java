package com.lorvovex.magictimestable;

import android.media.MediaPlayer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Pauses a screen's looping music while the screen is hidden and plays it on when the screen comes
 * back, if it was playing when the screen was left.
 */
class MusicPauseObserver implements LifecycleObserver {
    private final MediaPlayer mediaPlayer;
    private boolean mPausedOnLeave = false;

    MusicPauseObserver(MediaPlayer player) {
        mediaPlayer = player;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pauseMusic() {
        mPausedOnLeave = mediaPlayer.isPlaying();
        if (mPausedOnLeave) mediaPlayer.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resumeMusic() {
        if (mPausedOnLeave) mediaPlayer.start();
    }
}
