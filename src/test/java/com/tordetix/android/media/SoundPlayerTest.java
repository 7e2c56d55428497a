/*
 * Robolectric tests of SoundPlayer, which plays files from the activity's files directory through
 * a MediaPlayer. Each test clears the partner instance and SoundPlayer.playerMrg, then starts a
 * partner activity so that Platform and the files directory are ready. The media info provider
 * gives every source a 60000 ms duration with no preparation delay. Idling the main looper
 * completes the asynchronous prepare.
 */
package com.tordetix.android.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tordetix.android.Platform;
import com.tordetix.mango.ndk.NDKApplication;
import com.tordetix.mango.partner.PartnerInterface;
import com.tordetix.mzcity.MidpRunner;
import com.tordetix.mzcity.partner.yingyonghui.YingYongHuiActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(MidpRunner.class)
public class SoundPlayerTest {
	private Activity activity;

	@Before
	public void start() {
		PartnerInterface.instance = null;
		SoundPlayer.playerMrg.clear();
		activity = Robolectric.buildActivity(YingYongHuiActivity.class).setup().get();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void playsPausesResumesAndLowersTheVolumeWithDistance() throws Exception {
		Files.write(new File(activity.getFilesDir(), "a.mp3").toPath(), new byte[16]);
		SoundPlayer player = new SoundPlayer("a.mp3", 0);
		player.play(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		SoundPlayer.pauseAll();
		assertFalse(player.isPlaying());
		SoundPlayer.resumeAll();
		assertTrue(player.isPlaying());

		Platform.maxVolume = 100;
		// The role stands at (-1, -1): an offset of (3, 4).
		player.setVolume(80, -4, -5);
		assertEquals(0.78f, shadowOf(player.mediaPlayer).getLeftVolume(), 0f);
		player.setVolume(50);
		assertEquals(0.5f, shadowOf(player.mediaPlayer).getLeftVolume(), 0f);
	}

	@Test
	public void aSoundPausedWhilePreparingPlaysAfterItIsStoppedAndPlayedAgain() throws Exception {
		Files.write(new File(activity.getFilesDir(), "b.mp3").toPath(), new byte[16]);
		SoundPlayer player = new SoundPlayer("b.mp3", 0);
		// EMULATE makes calls that are invalid in the player's current state throw, as they would
		// on a device, and the second play relies on this.
		shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		player.play(false);
		SoundPlayer.pauseAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Already prepared: prepareAsync throws and play starts the sound directly.
		player.play(false);
		SoundPlayer.stopAll();
		player.play(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
	}

	@Test
	public void aFileMissingFromTheFilesDirIsTakenFromThePackage() throws Exception {
		// A name absent from the files directory is first copied there from the package. A name
		// found in neither place leaves mediaPlayer null.
		assertTrue(new SoundPlayer("config.txt").mediaPlayer != null);
		assertArrayEquals(NDKApplication.getPackageFileData("config.txt"),
				Files.readAllBytes(new File(activity.getFilesDir(), "config.txt").toPath()));
		assertNull(new SoundPlayer("missing.mp3").mediaPlayer);
	}
}
