/*
 * Plays the bundled background music in a loop as a service: onCreate builds one MediaPlayer, each
 * start request begins playback on a new thread unless it is already playing, and onDestroy stops
 * and releases that shared player.
 */
package com.soldedex.homeweather.Animationbackground;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.soldedex.homeweather.R;

public class AudioService extends Service implements MediaPlayer.OnCompletionListener {

    private final IBinder binder = new LocalBinder();
    MediaPlayer mediaPlayer;


    public AudioService() {

    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        stopSelf();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = MediaPlayer.create(this, R.raw.backgroundmusic);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setLooping(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop is called only while playing; release then frees the player, which cannot be used
        // after this.
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Repeated start requests while music is playing start no extra thread.
        if (!mediaPlayer.isPlaying()) {
            new PlaybackThread().start();
        }
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }


    //play audio file in background thread
    private class PlaybackThread extends Thread {
        @Override
        public void run() {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

}
