/*
 * Android service that owns at most one MediaPlayer and reports playback state through broadcasts.
 * play builds the player lazily and prepares it asynchronously. onPrepared then starts it and
 * sends "MediaPlayerSuccess", completion sends "MediaPlayerPlayOver", and errors send
 * "MediaPlayerError" before the player is released. Every broadcast carries the sourceName from
 * the latest play call. Bound clients receive a MyBind that forwards each MusicService call to
 * this service.
 */
package com.pririlor.aysmzj.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.pririlor.aysmzj.utils.LogUtils;

import java.io.IOException;

public class MediaPlayService extends Service implements MusicService, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer player;
    private static final String TAG = "MediaPlayService";
    /**
     * Overwritten on every play call, even when the existing player is only resumed.
     */
    private String sourceName;

    public MediaPlayService() {
    }

    @Override
    public IBinder onBind(Intent intent) {

        Binder binder = new MyBind();
        LogUtils.putLog(TAG, "服务绑定成功");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {

        LogUtils.putLog(TAG, "服务启动");
        super.onCreate();
    }

    @Override
    public void play(String url, String sourceName) {

        this.sourceName = sourceName;

        // An existing player is only resumed and url goes unused on this path, so switching to a
        // different source needs close() first.
        if (player != null) {
            player.start();
        } else {
            try {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                player.setOnPreparedListener(this);
                player.setOnErrorListener(this);
                player.setOnCompletionListener(this);
                player.prepareAsync();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Reports through the same path as runtime errors: the error broadcast goes out,
                // then the partly built player is released.
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

            } catch (SecurityException e) {
                e.printStackTrace();
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

            } catch (IllegalStateException e) {
                e.printStackTrace();
                // close() sets player to null, so the retry builds a fresh player instead of
                // resuming the failed one.
                close();
                play(url, sourceName);

            } catch (IOException e) {
                e.printStackTrace();
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void pause() {

        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void close() {

        if (player != null) {
            // Stop, release and null, in that order; the null is what makes the next play call
            // build a new player.
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {

        close();
        super.onDestroy();
    }

    @Override
    public int getPosition() {

        // The queries here and below fall back to 0 or false when no player exists, so callers
        // need no null check.
        return (player != null) ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {

        return (player != null) ? player.getDuration() : 0;
    }

    @Override
    public void changePosition(int msec) {

        if (player != null) {
            player.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {

        return (player != null) ? player.isPlaying() : false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        sendBroadcast(new Intent("MediaPlayerPlayOver").putExtra("sourceName", sourceName));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        sendBroadcast(new Intent("MediaPlayerError").putExtra("sourceName", sourceName));
        close();
        // False tells MediaPlayer the error was not handled; when play's catch blocks call this
        // directly, the result is ignored.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Starts the player held in the field, and the success broadcast goes out only after
        // start() returns.
        player.start();
        sendBroadcast(new Intent("MediaPlayerSuccess").putExtra("sourceName", sourceName));
    }

    /**
     * Returned from onBind; each method forwards to the enclosing service, so bound calls and
     * direct calls share one player.
     */
    public class MyBind extends Binder implements MusicService {

        @Override
        public void play(String url, String sourceName) {

            MediaPlayService.this.play(url, sourceName);
        }

        @Override
        public void close() {

            MediaPlayService.this.close();
        }

        @Override
        public void pause() {

            MediaPlayService.this.pause();
        }

        @Override
        public int getPosition() {

            return MediaPlayService.this.getPosition();
        }

        @Override
        public int getDuration() {

            return MediaPlayService.this.getDuration();
        }

        @Override
        public void changePosition(int msec) {

            MediaPlayService.this.changePosition(msec);
        }

        @Override
        public boolean isPlaying() {

            return MediaPlayService.this.isPlaying();
        }
    }
}
