/*
 * Plays short effects through one shared SoundPool and a single looping background track through a
 * MediaPlayer, loading both from raw resources named by the lowercased filename. Effects are
 * addressed by filename when loaded and played, and afterwards by the SoundPool sound id that
 * PlaySoundEffect returns; streamsMap links that id to its latest stream so stop, volume and
 * playing checks act on it. Background state rests on _backgroundMusicPlaying, which stays true
 * while paused and turns false once stopped.
 */
package com.bradaza.cywjavalib;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Locale;

public class CYWSoundManager {
    private static MediaPlayer _backgroundSound = new MediaPlayer();
    private static boolean _backgroundMusicPlaying = false;
    /**
     * Up to 30 streams may play at once, on the music audio stream.
     */
    private static SoundPool soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
    private static HashMap<String, Integer> soundsMap = new HashMap<String, Integer>();
    // The latest stream played for each loaded sound id (0, no stream, until it plays and once it is stopped).
    private static HashMap<Integer, Integer> streamsMap = new HashMap<Integer, Integer>();

    public static void LoadSoundEffect(String filename) {
        String lowerName = filename.toLowerCase(Locale.ENGLISH);
        int resID = CYWUtil.GetInstance().GetContext().getResources().getIdentifier(lowerName, "raw", CYWUtil.GetInstance().GetContext().getPackageName());
        // SoundPool loads asynchronously, so playing right after this may fail; play then returns
        // 0 and IsSoundEffectPlaying reports false.
        int soundId = soundPool.load(CYWUtil.GetInstance().GetContext(), resID, 1);
        soundsMap.put(filename, soundId);
        streamsMap.put(soundId, 0);
    }

    /**
     * A loop value of -1 repeats until stopped and 0 plays once; priority and rate are fixed at 1.
     * The returned value is the sound id, not the stream id, and the other effect methods take
     * that id.
     */
    public static int PlaySoundEffect(String filename, boolean loop, float volume) {
        if (loop)
            streamsMap.put(soundsMap.get(filename), soundPool.play(soundsMap.get(filename), volume, volume, 1, -1, 1f));
        else
            streamsMap.put(soundsMap.get(filename), soundPool.play(soundsMap.get(filename), volume, volume, 1, 0, 1f));
        return soundsMap.get(filename);
    }

    public static boolean IsSoundEffectPlaying(int soundInstance) {
        // True means a stream was started and not stopped through StopSoundEffect; it does not
        // track a one-shot sound reaching its end.
        if (soundsMap.containsValue(soundInstance) && streamsMap.get(soundInstance) != 0)
            return true;
        return false;
    }

    public static void StopSoundEffect(int soundInstance) {
        if (soundsMap.containsValue(soundInstance)) {
            soundPool.stop(streamsMap.get(soundInstance));
            streamsMap.put(soundInstance, 0);
        }
    }

    public static void UnloadSoundEffect(int soundInstance) {
        soundPool.unload(soundInstance);
    }

    public static void UnloadAllSoundEffects() {
        // Keys are copied to an array first because the loop removes entries from soundsMap while
        // walking them.
        Object[] keys = soundsMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            StopSoundEffect(soundsMap.get(keys[i]));
            UnloadSoundEffect(soundsMap.get(keys[i]));
            soundsMap.remove(keys[i]);
        }
        soundsMap.clear();
    }

    public static void SetSoundEffectVolume(int soundInstance, float volume) {
        if (soundsMap.containsValue(soundInstance)) {
            soundPool.setVolume(streamsMap.get(soundInstance), volume, volume);
        }
    }

    public static void SetAllSoundEffectsVolume(float volume) {
        Object[] keys = soundsMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            SetSoundEffectVolume(soundsMap.get(keys[i]), volume);
        }
    }

    public static int PlayBackgroundMusic(String filename, float volume) {
        String lowerName = filename.toLowerCase(Locale.ENGLISH);
        int resID = CYWUtil.GetInstance().GetContext().getResources().getIdentifier(lowerName, "raw", CYWUtil.GetInstance().GetContext().getPackageName());
        // Stopping first releases any earlier player, so only one background track exists.
        StopBackgroundMusic();
        _backgroundSound = MediaPlayer.create(CYWUtil.GetInstance().GetContext(), resID);
        _backgroundSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                _backgroundMusicPlaying = false;
            }
        });
        _backgroundSound.start();
        // Looping is set after start, so the track repeats until stopped.
        _backgroundSound.setLooping(true);
        _backgroundSound.setVolume(volume, volume);
        _backgroundMusicPlaying = true;
        return resID;
    }

    public static void SetBackgroundMusicVolume(float volume) {
        if (IsBackgroundMusicPlaying()) {
            _backgroundSound.setVolume(volume, volume);
        }
    }

    public static void StopBackgroundMusic() {
        // A stopped player is released, so it is stopped only once.
        if (!IsBackgroundMusicOn())
            return;
        // The flag is cleared before release so later calls treat the released player as off.
        _backgroundMusicPlaying = false;
        _backgroundSound.stop();
        _backgroundSound.release();
    }

    public static void PauseBackgroundMusic() {
        if (IsBackgroundMusicPlaying()) {
            _backgroundSound.pause();
        }
    }

    /**
     * Works after a pause because pausing leaves IsBackgroundMusicOn true;
     * SetBackgroundMusicVolume, which checks isPlaying, has no effect while paused.
     */
    public static void ResumeBackgroundMusic() {
        if (IsBackgroundMusicOn())
            _backgroundSound.start();
    }

    public static boolean IsBackgroundMusicPlaying() {
        if (IsBackgroundMusicOn())
            return _backgroundSound.isPlaying();
        return false;
    }

    public static boolean IsBackgroundMusicOn() {
        return _backgroundMusicPlaying;
    }
}
