/*
 * A bound service that turns a station choice into a playing MediaPlayer: setStation records the
 * choice and asks API.getHLS for that station's stream link, and play replaces the current player
 * with a new one that starts once prepared. Whether a player started or failed goes out as a
 * VitamioEvent posted on the default EventBus.
 */
package com.gardeza.aacplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.gardeza.aacplayer.API;
import com.gardeza.aacplayer.MainActivity;
import com.gardeza.aacplayer.R;
import com.gardeza.aacplayer.VitamioEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Plays the live stream of the chosen station with the platform's MediaPlayer, muted until the
 * user turns the sound on, and shows an ongoing notification while the screen is in the background.
 */
public class VitamioRadioService extends Service
{
    private static final String CHANNEL_ID = "radio";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Handed out by every onBind; LocalBinder returns this service itself, so a client in the same
     * process calls its methods directly.
     */
    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private String station = "1";
    /**
     * Outlives players: play applies it to each new MediaPlayer before preparing, so a station
     * change keeps the user's mute choice.
     */
    private boolean isMute = true;


    public class LocalBinder extends Binder
    {
        public VitamioRadioService getService()
        {
            return VitamioRadioService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind asks again for the station last set, so the first bind starts station "1".
        setStation(station);
        return binder;
    }


    @Override
    public void onDestroy()
    {
        stopPlayer();
        closeStatus();
        super.onDestroy();
    }


    /**
     * "1" is FM99.9 (radio id 999), "2" is FM99.7 (997).
     */
    public void setStation(String station)
    {
        this.station = station;
        // Answers can come back after a newer choice: after setStation("1") then setStation("2"),
        // a late answer for "1" fails this check and is dropped, so only the latest choice plays.
        API.getHLS(this, station, (hlsStation, link) -> {
            if (hlsStation.equals(this.station)) play(link);
        });
    }


    public void setMute()
    {
        isMute = true;
        setVolume();
    }


    public void setUnMute()
    {
        isMute = false;
        setVolume();
    }


    public void showStatus()
    {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "電台播放", NotificationManager.IMPORTANCE_LOW));

        // SINGLE_TOP reuses the activity when it is already on top instead of stacking another
        // copy.
        Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_fm999)
                .setContentTitle("1".equals(station) ? "FM99.9" : "FM99.7")
                .setContentText("播放中")
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The fixed ID makes a repeat call replace the notice and lets closeStatus remove it.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }


    public void closeStatus()
    {
        getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
    }


    private void play(String link)
    {
        // Only one player lives at a time; the old one is released before the new one is built.
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            EventBus.getDefault().post(new VitamioEvent(true));
        });
        // Returning true marks the error handled, so MediaPlayer does not go on to call a
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            EventBus.getDefault().post(new VitamioEvent(false));
            return true;
        });
        try
        {
            mediaPlayer.setDataSource(link);
            // Set before preparing so the stream starts at the current mute level.
            setVolume();
            // Returns at once; playback begins in the prepared listener.
            mediaPlayer.prepareAsync();
        }
        catch (IOException e)
        {
            EventBus.getDefault().post(new VitamioEvent(false));
        }
    }


    private void setVolume()
    {
        if (mediaPlayer != null)
        {
            float volume = isMute ? 0 : 1;
            mediaPlayer.setVolume(volume, volume);
        }
    }


    private void stopPlayer()
    {
        if (mediaPlayer != null)
        {
            // Cleared after release so setVolume and the next stopPlayer skip a released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
