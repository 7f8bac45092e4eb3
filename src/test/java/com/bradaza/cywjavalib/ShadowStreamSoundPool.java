package com.bradaza.cywjavalib;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** Robolectric's SoundPool, which also records the streams that are stopped or given a volume. */
@Implements(SoundPool.class)
public class ShadowStreamSoundPool extends ShadowSoundPool {
    /**
     * Extending ShadowSoundPool keeps Robolectric's playback records. Only stop and setVolume are
     * replaced, so that the stream id they receive is recorded.
     */
    @Implementation protected void stop(int streamID) { NativeCalls.record("SoundPool.stop", streamID); }
    /**
     * Only the left volume is recorded, which gives "SoundPool.setVolume(1, 0.2)" in SoundTest.
     */
    @Implementation protected void setVolume(int streamID, float leftVolume, float rightVolume) { NativeCalls.record("SoundPool.setVolume", streamID, leftVolume); }
}
