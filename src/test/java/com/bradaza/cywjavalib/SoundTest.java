package com.bradaza.cywjavalib;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /** Sound effects (load, play looped with its volume; volume and stop reach the playing stream, which then
     *  no longer plays; unload all) and background music, which a new track replaces and which once stopped is neither
     *  resumed nor stopped again. */
    @Test
    public void soundEffectsAndBackgroundMusic() throws Exception {
        TestHost.start();
        // soundPool is private and static, so it is read by reflection to reach Robolectric's
        // playback records.
        Field f = CYWSoundManager.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        ShadowSoundPool pool = Shadow.extract((SoundPool) f.get(null));
        int res = R.raw.rsnotification;

        CYWSoundManager.LoadSoundEffect("RSNotification");
        CYWSoundManager.LoadSoundEffect("rsnotification"); // a second sound: its id is not its stream's (always 1 here)
        int id = CYWSoundManager.PlaySoundEffect("rsnotification", true, 0.5f);
        // looped true becomes loop -1, which SoundPool repeats until stopped, at the given volume
        // on both sides and rate 1.
        assertEquals(new ShadowSoundPool.Playback(id, 0.5f, 0.5f, 1, -1, 1f), pool.getResourcePlaybacks(res).get(0));
        assertTrue(CYWSoundManager.IsSoundEffectPlaying(id));
        CYWSoundManager.SetSoundEffectVolume(id, 0.2f);
        CYWSoundManager.StopSoundEffect(id);
        // Volume and stop must go to stream 1, not to the id that PlaySoundEffect returned.
        assertTrue(NativeCalls.has("SoundPool.setVolume(1, 0.2)") && NativeCalls.has("SoundPool.stop(1)"));
        assertFalse(CYWSoundManager.IsSoundEffectPlaying(id));
        CYWSoundManager.UnloadAllSoundEffects();
        assertFalse(CYWSoundManager.IsSoundEffectPlaying(id));

        final MediaPlayer[] player = new MediaPlayer[1];
        // Every source reports a 60 s duration and no preparation delay, so playback can start at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Keeps the latest MediaPlayer created; a new track overwrites the earlier one.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        // The mixed-case name still resolves to R.raw.rsnotification, whose id is returned.
        assertEquals(res, CYWSoundManager.PlayBackgroundMusic("RSNotification", 0.8f));
        ShadowMediaPlayer music = Shadow.extract(player[0]);
        assertTrue(CYWSoundManager.IsBackgroundMusicPlaying());
        assertTrue(player[0].isLooping());
        assertEquals(0.8f, music.getLeftVolume(), 0f);

        CYWSoundManager.PauseBackgroundMusic();
        assertFalse(CYWSoundManager.IsBackgroundMusicPlaying());
        // Paused music still counts as on, so that it can be resumed.
        assertTrue(CYWSoundManager.IsBackgroundMusicOn());
        CYWSoundManager.ResumeBackgroundMusic();
        CYWSoundManager.SetBackgroundMusicVolume(0.3f);
        assertEquals(0.3f, music.getRightVolume(), 0f);
        CYWSoundManager.PlayBackgroundMusic("RSNotification", 0.8f); // a new track releases the playing one
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
        // Taken again, because the new track has its own player.
        music = Shadow.extract(player[0]);

        CYWSoundManager.StopBackgroundMusic();
        assertFalse(CYWSoundManager.IsBackgroundMusicOn());
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
        music.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device: a released player throws
        CYWSoundManager.ResumeBackgroundMusic(); // the stopped music stays stopped, and stopping again does nothing
        CYWSoundManager.StopBackgroundMusic();
        assertFalse(CYWSoundManager.IsBackgroundMusicOn());
    }
}
