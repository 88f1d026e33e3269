/*
 * Plays one local audio file at a time through the MediaPlayer held in player, routed to the
 * loudspeaker or the earpiece by outMode. playMedia stops whatever is playing, builds and prepares
 * a new player, then starts it. Completion, a playback error and a setup exception all go through
 * finished. finished releases the player only if it is still the current one, then posts onPlayEnd
 * to the main thread. stop releases the player without notifying.
 */
package leaf.mo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays local voice files one at a time.
 */
public class MediaPlayerTool {

	public interface OnPlayListener {
		void onPlayEnd();
	}

	/** Output on the loudspeaker. */
	public static final int MODE_SPEAKER = 0;
	/** Output on the earpiece (voice call stream). */
	public static final int MODE_EARPIECE = 1;

	/**
	 * Main-looper handler, so every onPlayEnd call is posted to the UI thread whichever thread
	 * finished ran on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AudioManager audioManager;
	private MediaPlayer player;
	private OnPlayListener listener;
	/**
	 * Read only when playMedia starts, so changing it during playback affects only the next file.
	 */
	private int outMode = MODE_SPEAKER;

	public MediaPlayerTool(Context context) {
		audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	/** 0 = loudspeaker, 1 = earpiece. */
	public void setOutMode(int mode) {
		outMode = mode;
	}

	public void setOnPlayListener(OnPlayListener l) {
		listener = l;
	}

	/** Plays a local file, stopping any playback in progress. */
	public void playMedia(String path) {
		stop();
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		try {
			if (audioManager != null) {
				// Speakerphone is on for any value other than MODE_EARPIECE, so an unknown mode
				// behaves as loudspeaker.
				audioManager.setSpeakerphoneOn(outMode != MODE_EARPIECE);
			}
			mp.setAudioStreamType(outMode == MODE_EARPIECE ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
			mp.setDataSource(path);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					finished(mp);
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer m, int what, int extra) {
					LL.e("MediaPlayerTool error " + what + "/" + extra);
					finished(mp);
					return true;
				}
			});
			// prepare() blocks the calling thread until the file is ready; a bad path or format
			// throws here and goes to the catch, which calls finished.
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			ERR.printStackTrace(e);
			finished(mp);
		}
	}

	private void finished(final MediaPlayer mp) {
		// The identity check makes finished a no-op for a player that stop or a newer playMedia
		// has already replaced, so that player is not released twice and its end is not reported.
		if (player != mp) {
			return;
		}
		player = null;
		mp.release();
		// The listener is captured now, so a later setOnPlayListener does not change who hears
		// about this playback.
		final OnPlayListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onPlayEnd();
				}
			});
		}
	}

	/** Stops playback; safe when idle. Does not call onPlayEnd. */
	public void stop() {
		MediaPlayer mp = player;
		// player is cleared before release, so a completion or error callback still arriving for
		// this player is ignored by finished.
		player = null;
		if (mp != null) {
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				ERR.printStackTrace(e);
			}
			mp.release();
		}
	}
}
