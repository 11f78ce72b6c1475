package com.lorvovex.magictimestable;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short effect sounds (right, wrong, result) played through the caller's SoundPool. Each raw
 * sound is loaded once under a key of the caller's choice and played by that key.
 */
public class SoundEffectManager {
    private final Context mContext;
    private final SoundPool mSoundPool;
    // key -> SoundPool 의 사운드 아이디
    private final SparseIntArray mSoundIds = new SparseIntArray();

    public SoundEffectManager(Context context, SoundPool soundPool) {
        mContext = context;
        mSoundPool = soundPool;
    }

    public void addSound(int key, int rawResId) {
        mSoundIds.put(key, mSoundPool.load(mContext, rawResId, 1));
    }

    public void playSound(int key) {
        mSoundPool.play(mSoundIds.get(key), 1f, 1f, 1, 0, 1f);
    }
}
