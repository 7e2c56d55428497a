/*
 * Plays one sound file through an Android MediaPlayer while keeping its own state (idle,
 * preparing, playing, paused) alongside the player's asynchronous preparation. play or playSync
 * put an idle player into prepareAsync, and onPrepared starts it; a stop requested during
 * preparation is recorded in pendingStop and carried out by onPrepared. Stopping a started player
 * releases its MediaPlayer and builds a fresh one on a reopened FileInputStream, so the sound can
 * be played again. Players that get played are registered in the static playerMrg list, which the
 * static pause, resume and stop methods walk while holding that list's lock.
 */
package com.tordetix.android.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.tordetix.android.Platform;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Implements all four listener interfaces so that each MediaPlayer it creates can register this
 * object for its callbacks.
 */
public class SoundPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	/**
	 * Replaced by a new instance whenever a started player is stopped, so a reference kept
	 * elsewhere ends up pointing at a released player.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * Kept open because setDataSource reads from its descriptor; it is closed and reopened each
	 * time the MediaPlayer is rebuilt.
	 */
	protected FileInputStream fis;

	protected static final int PlayerStateIdle = 0;
	protected static final int PlayerStatePreparing = 1;
	protected static final int PlayerStatePlaying = 2;
	protected static final int PlayerStatePaused = 3;

	/**
	 * Set to Preparing before prepareAsync is called, so onPrepared can tell that a start was
	 * requested.
	 */
	protected int playerState = PlayerStateIdle;
	/**
	 * Set by stop() while preparing; onPrepared reads it to discard the prepared player instead of
	 * starting it.
	 */
	protected boolean pendingStop = false;
	/**
	 * Time of the latest start, compared against getDuration() in play, playSync and isPlaying.
	 */
	protected long playStartTime;
	/**
	 * Registry of played sounds and also the lock shared by play, playSync, close and the static
	 * methods that act on all players.
	 */
	public static Vector<SoundPlayer> playerMrg = new Vector<SoundPlayer>();

	public static boolean phoneCalling = false;

	protected File file;
	
	public String soundName;
	public static boolean screenChangeOff = false;
	public int x, y;

	/**
	 * Set true by pauseAll and false by resumeAll.
	 */
	public static boolean allPaused = false;
	/**
	 * When false, play and playSync return without doing anything.
	 */
	public static boolean canPlay = true;

	/**
	 * Resolves the name under the application's files directory; any exception is only printed,
	 * leaving whichever fields were already set.
	 */
	public SoundPlayer(String fileName, int type) {
		Log.d("SoundPlayer", "Create Sound for " + fileName+", type = "+type);
		soundName = MIDlet.DEFAULT_ACTIVITY.getApplicationContext().getFilesDir().getAbsolutePath()+"/"+fileName;
		file = new File(soundName);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			fis = new FileInputStream(file);
			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the stream before creating the player, so if getFile returns null the constructor
	 * catches the exception and mediaPlayer stays null; pause, stop and resume check for that.
	 */
	public SoundPlayer(String fileName) {
			Log.d("SoundPlayer", "Create Sound for " + fileName);
			soundName = fileName;

			file = getFile(soundName);
		try {
			fis = new FileInputStream(file);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play(boolean loop) throws IllegalArgumentException,
			IllegalStateException, IOException {
		if(!canPlay)
			return;

		synchronized (playerMrg) {
			Log.d("SoundPlayer", "play " + soundName + ", loop = " + loop);
			mediaPlayer.setLooping(loop);
			// prepareAsync throws IllegalStateException on a player that has finished playing,
			// since onCompletion only resets playerState; the catch then restarts that player
			// directly.
			if (playerState == PlayerStateIdle) {
				try {
					playerState = PlayerStatePreparing;
					mediaPlayer.prepareAsync();
				} catch (IllegalStateException e) {
					mediaPlayer.start();
					playerState = PlayerStatePlaying;
					playStartTime = System.currentTimeMillis();
				}
			} else if (playerState == PlayerStatePaused) {
				// A non-looping sound restarts from the beginning, while a looping one continues
				// from where it was paused.
				if (!loop)
					mediaPlayer.seekTo(0);
				mediaPlayer.start();
				playerState = PlayerStatePlaying;
				playStartTime = System.currentTimeMillis();
			} else if (playerState == PlayerStatePlaying) {
				// Restarts only a sound that has ended: started at 1000 with duration 3000, a call
				// at 4500 restarts it, while a call at 3000 leaves it playing.
				if (mediaPlayer.isPlaying() == false
						|| (playStartTime + mediaPlayer.getDuration() < System
								.currentTimeMillis())) {
					// stop() rebuilds mediaPlayer and sets Idle, so the following prepareAsync
					// runs on the new instance.
					stop();
					try {
						playerState = PlayerStatePreparing;
						mediaPlayer.prepareAsync();
					} catch (IllegalStateException e) {
						mediaPlayer.start();
						playerState = PlayerStatePlaying;
						playStartTime = System.currentTimeMillis();
					}
				}
			}
			if (!playerMrg.contains(this))
				playerMrg.add(this);
		}
	}

	/**
	 * Players that are still preparing are cancelled rather than paused, so resumeAll will not
	 * start them.
	 */
	public static void pauseAll() {
		Log.d("SoundPlayer", "pause all");
		synchronized (playerMrg) {
			int count = playerMrg.size();
			for (int i = 0; i < count; i++) {
				playerMrg.elementAt(i).pause();
			}
		}
		allPaused = true;
	}

	public static void stopAll() {
		Log.d("SoundPlayer", "stop all");
		synchronized (playerMrg) {
			int count = playerMrg.size();
			for (int i = 0; i < count; i++)
				playerMrg.elementAt(i).stop();
		}
	}

	/**
	 * Only players whose file name ends with "mid" are stopped.
	 */
	public static void stopAllMidi() {
		synchronized (playerMrg) {
			int count = playerMrg.size();
			for (int i = 0; i < count; i++) {
				if (playerMrg.elementAt(i).file.getName().endsWith("mid"))
					playerMrg.elementAt(i).stop();
			}
		}
	}

	public static void resumeAll() {
		Log.d("SoundPlayer", "resume all");
		synchronized (playerMrg) {
			int count = playerMrg.size();
			for (int i = 0; i < count; i++)
				playerMrg.elementAt(i).resume();
		}
		allPaused = false;
	}

    // Returns the file under Platform.baseDir, extracting it from the resources first if missing; null on failure.
    public File getFile(String fileName){
        File tmpFile = new File(Platform.baseDir, fileName);
        if(tmpFile.exists()){
            return tmpFile;
        }else {
            BufferedOutputStream bos = null;
            FileOutputStream out = null;
            try {
                // Read before the file is created: findResource prefers a file in the files dir.
                byte data[] = Platform.findResource(fileName);
                tmpFile.createNewFile();
                out = Platform.mainActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
                bos = new BufferedOutputStream(out);
                // With no resource data, the empty file just created is removed and null returned,
                // so a later call tries again.
                if(data != null) {
                    bos.write(data, 0, data.length);
                    bos.flush();
                } else {
                    tmpFile.delete();
                    return null;
                }
            } catch (Exception e) {
                // The partial file is deleted and null returned.
                e.printStackTrace();
                tmpFile.delete();
                tmpFile = null;
            } finally {
                try {
                    if(bos!=null){
                        bos.close();
                    }
                    if(out!=null){
                        out.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return tmpFile;
    }

	public void pause() {
		Log.d("SoundPlayer", "pause " + soundName);
		if (mediaPlayer != null) {
			// Only a playing sound is paused; idle and paused players are left as they are.
			if (playerState == PlayerStatePlaying) {
				mediaPlayer.pause();
				playerState = PlayerStatePaused;
			} else if (playerState == PlayerStatePreparing) {
				// Setting the state to Idle and clearing the pending stop afterwards means a later
				// onPrepared neither starts nor tears down this player, nor does the next one.
				stop();
				playerState = PlayerStateIdle;
				pendingStop = false;
			}
		}
	}

	public void stop() {
		Log.d("SoundPlayer", "stop " + soundName);
		if (mediaPlayer != null) {
			// A preparing MediaPlayer is not stopped directly; the stop is deferred until
			// onPrepared.
			if (playerState == PlayerStatePreparing) {

				pendingStop = true;
				Log.d("SoundPlayer", "stop pending " + soundName);
			} else if (playerState != PlayerStateIdle) {

				// A released MediaPlayer cannot be reused, so a new one is built on the same file
				// for the next play.
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				try {
					fis.close();
					fis = new FileInputStream(file);
					mediaPlayer.setDataSource(fis.getFD());
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnBufferingUpdateListener(this);
					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.setOnErrorListener(this);
					mediaPlayer.setOnPreparedListener(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set to Idle even if rebuilding failed, so the next play attempts prepareAsync
				// again.
				playerState = PlayerStateIdle;

			}
		}
	}

	public void resume() {
		Log.d("SoundPlayer", "resume " + soundName);
		if (mediaPlayer != null) {
			if (playerState == PlayerStatePaused) {
				mediaPlayer.start();
				playerState = PlayerStatePlaying;
				// Counting from the resume, the elapsed-time checks allow a full duration: a 3000
				// ms sound resumed at 5000 counts as ended only after 8000.
				playStartTime = System.currentTimeMillis();
			}
		}
	}

	public boolean isLooping() {
		return mediaPlayer.isLooping();
	}

	public boolean isPlaying() {
		// All three must hold: with a start at 1000 and a duration of 3000, this is false from
		// 4001 on even if the player still reports playing.
		return playerState == PlayerStatePlaying
				&& mediaPlayer.isPlaying()
				&& (playStartTime + mediaPlayer.getDuration() >= System
						.currentTimeMillis());
	}

	public void reset() {
		mediaPlayer.reset();
	}

	public void seekTo(int msec) {
		mediaPlayer.seekTo(msec);
	}

	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	public void setVolume(int aVolume, int xPos, int yPos) {
		int realVolume;
		x = xPos;
		y = yPos;
	    int distanceX= Platform.getRoleX() - xPos;
	    int distanceY= Platform.getRoleY() - yPos;
	    // Example: role at (100,100), sound at (130,140) gives distance 50, so a volume of 80
	    // becomes 80 - 25 = 55.
	    int distance = (int)Math.sqrt(distanceX*distanceX + distanceY*distanceY);
		realVolume = aVolume - (distance >> 1);

		realVolume = getRealVolume(realVolume);

		mediaPlayer.setVolume((float) realVolume / Platform.maxVolume, (float) realVolume / Platform.maxVolume);
	}

	public void setVolume(int aVolume) {
		Log.d("SoundPlayer", "setVolumn " + soundName + " " + aVolume);
		int realVolume = getRealVolume(aVolume);
		mediaPlayer.setVolume((float) realVolume / Platform.maxVolume, (float) realVolume / Platform.maxVolume);
	}

	public int getRealVolume(int aVolume) {
		// Converts a percentage into a step of maxVolume, rounding up: with maxVolume 15, 55 gives
		// 825 / 100 = 8 with remainder 25, so 9, then 9 / 15 = 0.6.
		int realVolume = ((Platform.maxVolume * aVolume) / 100);
		if ((Platform.maxVolume * aVolume) % 100 > 0)
			realVolume++;
		return realVolume;
	}

	public int getVolume() {
		// Reads the system music stream volume, not this player's own: index 9 of 15 gives 60.
		int index = Platform.audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		return (index * 100) / Platform.maxVolume;
	}

	public void close() {
		Log.d("SoundPlayer", "close " + soundName);
		synchronized (playerMrg) {
			mediaPlayer.stop();
			mediaPlayer.release();
			try {
				fis.close();
			} catch (Exception e) {
			}
			// Once removed, the static methods that act on all players no longer reach this sound.
			playerMrg.remove(this);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("SoundPlayer", "playEnd " + soundName);
		// The player is not rebuilt here; the next play relies on the IllegalStateException path
		// to restart it.
		playerState = PlayerStateIdle;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("SoundPlayer", "onError " + soundName);
		playerState = PlayerStateIdle;
		pendingStop = false;
		// Returning false makes MediaPlayer also call onCompletion, which sets Idle again.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// Takes the same monitor as playSync, so the state check and a start cannot interleave
		// with it.
		synchronized (this) {
			Log.d("SoundPlayer", "onPrepared " + soundName);
			// A late callback is ignored once pause has reset the state to Idle.
			if (playerState == PlayerStatePreparing) {
				if (pendingStop == false) {
					try {
						mediaPlayer.start();
						playerState = PlayerStatePlaying;
						playStartTime = System.currentTimeMillis();
					} catch (Throwable e) {
						playerState = PlayerStateIdle;
					}
				} else {
					// Discards the prepared player and rebuilds it the way stop() does, leaving
					// the sound idle.
					Log.d("SoundPlayer", "execute pending stop " + soundName);
					try {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = new MediaPlayer();
						mediaPlayer.reset();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					try {
						fis.close();
						fis = new FileInputStream(file);
						mediaPlayer.setDataSource(fis.getFD());
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.setOnBufferingUpdateListener(this);
						mediaPlayer.setOnCompletionListener(this);
						mediaPlayer.setOnErrorListener(this);
						mediaPlayer.setOnPreparedListener(this);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					playerState = PlayerStateIdle;
					pendingStop = false;
				}
			}
		}
	}

	/**
	 * Unlike play, also holds this object's monitor, sets Idle if a paused start fails, and
	 * handles a call made during preparation.
	 */
	public void playSync(boolean loop) {
		if(!canPlay)
			return;
		synchronized (playerMrg) {
			synchronized (this) {
				Log.d("SoundPlayer", "playSync " + soundName + " loop = "
						+ loop + " state = " + playerState);
				mediaPlayer.setLooping(loop);
				if (playerState == PlayerStateIdle) {
					try {
						playerState = PlayerStatePreparing;
						mediaPlayer.prepareAsync();
					} catch (IllegalStateException e) {
						mediaPlayer.start();
						playerState = PlayerStatePlaying;
						playStartTime = System.currentTimeMillis();
					}
				} else if (playerState == PlayerStatePaused) {
					if (!loop){
						mediaPlayer.seekTo(0);
					}
					try {
						mediaPlayer.start();
						playerState = PlayerStatePlaying;
						playStartTime = System.currentTimeMillis();
					} catch (Throwable e) {
						playerState = PlayerStateIdle;
					}
				} else if (playerState == PlayerStatePlaying) {
					if (mediaPlayer.isPlaying() == false
							|| (playStartTime + mediaPlayer.getDuration() < System
									.currentTimeMillis())) {
						stop();
						try {
							playerState = PlayerStatePreparing;
							mediaPlayer.prepareAsync();
						} catch (IllegalStateException e) {
							mediaPlayer.start();
							playerState = PlayerStatePlaying;
							playStartTime = System.currentTimeMillis();
						}
					}
				} else if (playerState == PlayerStatePreparing) {
					// Cancels an earlier deferred stop, so the pending preparation ends by
					// starting the sound.
					pendingStop = false;
					Log.d("SoundPlayer", "pending stop flag cleared "
							+ soundName);
				}
			}
			if (!playerMrg.contains(this))
				playerMrg.add(this);
		}
	}

}
