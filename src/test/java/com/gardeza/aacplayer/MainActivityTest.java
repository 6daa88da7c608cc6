/*
 * Robolectric tests that start MainActivity through StartExample.start, which sends HTTP through
 * the station server and binds the real VitamioRadioService, then check the screen, the service's
 * MediaPlayer shadow and the server's request log. Answers come in on Volley threads, so tests
 * poll with runUntil, or sleep and then idle the main looper, instead of expecting results after
 * one idle. setTime fakes the time of day by moving the default time zone, which tearDown restores
 * after each test.
 */
package com.gardeza.aacplayer;

import static com.gardeza.aacplayer.StartExample.runUntil;
import static com.gardeza.aacplayer.StartExample.station;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gardeza.aacplayer.adapter.DJPagerAdapter;
import com.gardeza.aacplayer.dialog.WebViewDialog;
import com.gardeza.aacplayer.model.ProgramData;
import com.gardeza.aacplayer.service.VitamioRadioService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics make images really decode and draw, so photoColor can read their pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private static final String FM999 = "http://stream.station.example/fm999/live.m3u8";
    private static final String FM997 = "http://stream.station.example/fm997/live.m3u8";
    /**
     * Captured once at class load; setTime changes the JVM-wide default, so tearDown puts this
     * back after every test.
     */
    private static final TimeZone timeZone = TimeZone.getDefault();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    // The app started as the start example starts it, once the basic data and station 1's stream have come.
    private void start() throws Exception {
        controller = StartExample.start();
        activity = controller.get();
        // Waits for the program text and for the service's player to reach STARTED; clearing the
        // log afterwards makes count() see only what the test itself causes.
        runUntil(() -> activity.mProgramName.length() > 0 && null != player() && player().getState() == ShadowMediaPlayer.State.STARTED);
        station.requests.clear();
    }

    private static ShadowMediaPlayer player() {
        // Reads the service's private player by reflection; null before the first stream or after
        // release.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(StartExample.service, "mediaPlayer");
        return null == mediaPlayer ? null : shadowOf(mediaPlayer);
    }

    // Moves the default time zone so that the clock reads this time of day, for the station and the app.
    private static void setTime(int hour, int minute) {
        // Minutes since midnight UTC, as currentTimeMillis does not depend on the zone.
        long now = System.currentTimeMillis() / 60000 % 1440;
        // Adding 1440 before the second modulo keeps the offset in 0..1439 when the target is
        // earlier than now: now 23:00 (1380) and target 01:10 (70) give -1310, then 130, so
        // GMT+02:10.
        long offset = ((hour * 60 + minute - now) % 1440 + 1440) % 1440;
        // The offset is never negative, so the sign is always plus; from here the clock moves on
        // with real time.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    // The bindings' click listeners take one click until the main looper runs again.
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseItem(int position) {
        // The list dialog opened last is the one chosen from; a null view still reaches the item
        // listener through performItemClick.
        ListView listView = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        listView.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long count(String request) {
        // Suffix match on request URLs: "/Basic" counts requests by path, "area=2" those whose
        // query ends with it.
        return station.requests.stream().filter(r -> r.endsWith(request)).count();
    }

    private static int photoColor(Fragment page) {
        ImageView photo = page.getView().findViewById(R.id.DJPhoto);
        // The top-left pixel serves as the image's fingerprint; it is 0 while no image has loaded,
        // so polling on equality keeps waiting.
        return null == photo.getDrawable() ? 0 : ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private int photoColor(String radioId) {
        String photo = station.programOnAir(radioId).get("djPhoto").getAsString();
        // Decodes the photo from the test resources at its URL's path, so a djPhoto ending in
        // /photos/a.png is read from resource /photos/a.png.
        return BitmapFactory.decodeStream(getClass().getResourceAsStream(URI.create(photo).getPath())).getPixel(0, 0);
    }

    private WebViewDialog webViewDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no web dialog is shown; the idle before it commits pending fragment
        // transactions.
        return (WebViewDialog) activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName());
    }

    @Test
    public void start_shows_station_1_and_plays_it_muted() throws Exception {
        start();
        JsonObject program = station.programOnAir("999");
        assertEquals(program.get("programName").getAsString(), activity.mProgramName.getText().toString());
        assertEquals(program.get("djName").getAsString(), activity.mDJName.getText().toString());
        // Two pages, one for each station's program.
        assertEquals(2, activity.mViewPager.getAdapter().getCount());
        assertEquals(DataSource.toDataSource(FM999), player().getDataSource());
        // Muted at start: volume 0, and the controller shows selected while muted.
        assertEquals(0, player().getLeftVolume(), 0);
        assertTrue(activity.mController.isSelected());
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void controller_unmutes_and_mutes() throws Exception {
        start();
        // Each click flips mute, and the selected state follows it.
        click(R.id.Controller);
        assertFalse(activity.mController.isSelected());
        assertEquals(1, player().getLeftVolume(), 0);
        click(R.id.Controller);
        assertTrue(activity.mController.isSelected());
        assertEquals(0, player().getLeftVolume(), 0);
    }

    @Test
    public void swiping_switches_to_station_2() throws Exception {
        start();
        click(R.id.Controller);
        // Page 1 is station 2: the arrows, the texts and the stream all follow the page.
        activity.mViewPager.setCurrentItem(1);
        assertEquals(View.VISIBLE, activity.mLeftArrow.getVisibility());
        assertEquals(View.INVISIBLE, activity.mRightArrow.getVisibility());
        assertEquals(station.programOnAir("997").get("programName").getAsString(), activity.mProgramName.getText().toString());
        assertEquals(station.programOnAir("997").get("djName").getAsString(), activity.mDJName.getText().toString());
        // Exactly one request for area=2 is made for the switch.
        runUntil(() -> DataSource.toDataSource(FM997).equals(player().getDataSource()) && player().getState() == ShadowMediaPlayer.State.STARTED && count("area=2") == 1);
        // The earlier unmute carries over, as the service keeps its mute flag across players.
        assertEquals(1, player().getLeftVolume(), 0);

        // A swipe before the service has connected: its station plays once the connection comes.
        Application application = RuntimeEnvironment.getApplication();
        // With this action unbindable the connection does not arrive on its own, so the page can
        // be swiped first and the connection handed over afterwards.
        shadowOf(application).declareActionUnbindable("com.gardeza.action.PLAY");
        activity = StartExample.start().get();
        runUntil(() -> null != activity.mViewPager.getAdapter());
        activity.mViewPager.setCurrentItem(1);
        Intent intent = new Intent(application, VitamioRadioService.class).setAction("com.gardeza.action.PLAY");
        // onBind here also asks for station "1", the new service's default, while the app asks for
        // the swiped-to station on connecting.
        shadowOf(application).getBoundServiceConnections().get(0).onServiceConnected(new ComponentName(application, VitamioRadioService.class), StartExample.service.onBind(intent));
        runUntil(() -> DataSource.toDataSource(FM997).equals(player().getDataSource()) && player().getState() == ShadowMediaPlayer.State.STARTED);
        // Gives a slower answer for station 1 time to land; the player must still hold station 2
        // afterwards.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(FM997), player().getDataSource());
    }

    @Test
    public void now_playing_shows_the_song_and_hides_in_a_talk_slot() throws Exception {
        // Set before start so the first now-playing check already sees 01:10.
        setTime(1, 10);
        start();
        runUntil(() -> activity.mNowPlayLayout.getVisibility() == View.VISIBLE);
        JsonObject song = station.songOnAir("0");
        assertEquals(song.get("artist_name").getAsString() + " - " + song.get("album_name").getAsString(), activity.mNowPlay.getText().toString());

        setTime(1, 25);
        // Thirty seconds of looper time let the app's delayed work run at 01:25, when the line
        // must hide.
        idleFor(30);
        runUntil(() -> activity.mNowPlayLayout.getVisibility() == View.GONE);
    }

    @Test
    public void program_refreshes_only_near_the_full_and_half_hour() throws Exception {
        setTime(7, 10);
        start();
        // A minute at 07:10 brings no request to /Basic; the sleep lets any request that was sent
        // reach the log before counting.
        idleFor(60);
        Thread.sleep(300);
        assertEquals(0, count("/Basic"));

        // At 08:00 one minute brings exactly one refresh, and the texts and page 0's photo follow
        // it.
        setTime(8, 0);
        idleFor(60);
        runUntil(() -> count("/Basic") == 1 && activity.mProgramName.getText().toString().equals(station.programOnAir("999").get("programName").getAsString()));
        assertEquals(station.programOnAir("999").get("djName").getAsString(), activity.mDJName.getText().toString());
        Fragment page = ((DJPagerAdapter) activity.mViewPager.getAdapter()).getItem(0);
        runUntil(() -> photoColor(page) == photoColor("999"));
    }

    @Test
    public void each_page_shows_its_djs_photo() throws Exception {
        start();
        DJPagerAdapter adapter = (DJPagerAdapter) activity.mViewPager.getAdapter();
        // Each page's photo matches its own station's, so the pages are not swapped.
        runUntil(() -> photoColor(adapter.getItem(0)) == photoColor("999") && photoColor(adapter.getItem(1)) == photoColor("997"));
    }

    @Test
    public void song_list_opens_its_page_in_a_dialog_that_slides_in() throws Exception {
        start();
        // Frames run only as the clock moves, so the slide can be seen.
        ShadowChoreographer.setPaused(true);
        click(R.id.SongList);
        WebViewDialog dialog = webViewDialog();
        assertEquals("歷史歌單", ((TextView) dialog.getView().findViewById(R.id.Title)).getText().toString());
        WebView webView = dialog.getView().findViewById(R.id.WebView);
        assertEquals("http://www.station.example/songlist.php", shadowOf(webView).getLastLoadedUrl());
        // With frames paused until the clock moves, 100 ms in the dialog is still partway up:
        // offset below 0's end place but within the screen height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float translationY = dialog.getView().getTranslationY();
        assertTrue(translationY > 0 && translationY < activity.getResources().getDisplayMetrics().heightPixels);
        ShadowChoreographer.setPaused(false);
        // Once frames run again, three seconds finish the slide at 0.
        idleFor(3);
        assertEquals(0, dialog.getView().getTranslationY(), 0);

        shadowOf(webView).setCanGoBack(true);
        // While the page can go back, Back steps back in the WebView and the dialog stays.
        click(dialog.getView().findViewById(R.id.Back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        // Clearing the flags first shows that closing the dialog hides the navigation bar again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        click(dialog.getView().findViewById(R.id.Back));
        assertNull(webViewDialog());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        // The icon opens the same dialog, and both Close and the back key close it.
        click(R.id.SongListImg);
        click(webViewDialog().getView().findViewById(R.id.Close));
        assertNull(webViewDialog());
        click(R.id.SongList);
        webViewDialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(webViewDialog());
    }

    @Test
    public void about_lists_the_other_links() throws Exception {
        start();
        click(R.id.About);
        ListView listView = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, listView.getCount());
        assertEquals("電台簡介", listView.getItemAtPosition(0));
        assertEquals("粉絲專頁", listView.getItemAtPosition(1));
        // Choosing the second link sends a VIEW intent for its address, opening it outside the
        // app.
        chooseItem(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://fans.station.example/fm999", intent.getDataString());

        click(R.id.AboutImg);
        // The first link opens in the app's web dialog, titled with its name.
        chooseItem(0);
        assertEquals("電台簡介", ((TextView) webViewDialog().getView().findViewById(R.id.Title)).getText().toString());
    }

    @Test
    public void sleep_timer_counts_down_and_mutes_unless_cancelled() throws Exception {
        start();
        // Sound is turned on first so the mute at the end can be seen.
        click(R.id.Controller);
        click(R.id.Clock);
        chooseItem(0);
        click(R.id.ClockImg);
        // A second choice, item 7, leaves the sound on after 61 s, so it cancelled the timer item
        // 0 started.
        chooseItem(7);
        idleFor(61);
        assertEquals("睡眠定時", activity.mClock.getText().toString());
        assertEquals(1, player().getLeftVolume(), 0);

        click(R.id.Clock);
        chooseItem(0);
        idleFor(30);
        // Item 0 runs 60 s: after 30 s the label shows 30 left, or 29 if that second's tick came
        // first.
        assertTrue(activity.mClock.getText().toString().matches("0:0:(29|30)"));
        idleFor(31);
        // At 61 s the label is back and the player is muted, with the controller selected as for a
        // user mute.
        assertEquals("睡眠定時", activity.mClock.getText().toString());
        assertTrue(activity.mController.isSelected());
        assertEquals(0, player().getLeftVolume(), 0);
    }

    @Test
    public void back_twice_leaves() throws Exception {
        start();
        activity.onBackPressed();
        assertEquals("再按一次離開", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity unregisters it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void background_shows_the_station_notification() throws Exception {
        start();
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        controller.pause();
        // Going to the background posts the notice titled after the playing station.
        assertEquals("FM99.9", shadowOf(notificationManager).getAllNotifications().get(0).extras.getString("android.title"));
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        // Resuming clears it and hides the navigation bar again, shown by clearing the flags
        // first.
        controller.resume();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void audio_focus_loss_mutes_and_gain_restores_unless_muted() throws Exception {
        start();
        // The listener the activity passed with its last audio focus request.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        click(R.id.Controller);
        // After the user unmutes, loss silences the player and gain brings volume 1 back.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(0, player().getLeftVolume(), 0);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1, player().getLeftVolume(), 0);

        click(R.id.Controller);
        // Gain does not undo a mute the user chose.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(0, player().getLeftVolume(), 0);
    }

    @Test
    public void an_answer_not_coded_500_changes_nothing_and_leaves_no_links() throws Exception {
        // Port 0 takes a free loopback port; every request, whatever its path, gets HTTP 200 with
        // a body whose code is 404.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        CountDownLatch answered = new CountDownLatch(1);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"code\":404}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.countDown();
        });
        refusing.start();
        // Routes the app's plain HTTP through this server; no service binding is set up for this
        // activity.
        System.setProperty("http.proxyHost", refusing.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the first answer, then gives the app's handlers time to reach the main looper.
        answered.await();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        refusing.stop(0);

        // Nothing is shown, no service is bound, and the song-list and About buttons open nothing.
        assertNull(activity.mViewPager.getAdapter());
        assertEquals("", activity.mProgramName.getText().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        click(R.id.SongList);
        click(R.id.About);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(webViewDialog());
    }

    @Test
    public void one_program_shows_on_both_pages_and_more_make_no_more_than_two() throws Exception {
        start();
        ProgramData programData = new Gson().fromJson(station.programOnAir("997"), ProgramData.class);
        DJPagerAdapter adapter = new DJPagerAdapter(activity.getFragmentManager(), new ArrayList<>(List.of(programData)));
        // Adding both items under R.id.Root creates their views so their photos load.
        activity.getFragmentManager().beginTransaction().add(R.id.Root, adapter.getItem(0)).add(R.id.Root, adapter.getItem(1)).commitNow();
        // One program fills both pages.
        runUntil(() -> photoColor(adapter.getItem(0)) == photoColor("997") && photoColor(adapter.getItem(1)) == photoColor("997"));

        // A refresh that brings one program leaves one page, showing it.
        DJPagerAdapter shown = (DJPagerAdapter) activity.mViewPager.getAdapter();
        // The shown adapter, refreshed with one program, leaves one page in the pager.
        shown.setProgramDataList(new ArrayList<>(List.of(programData)));
        runUntil(() -> activity.mViewPager.getChildCount() == 1 && photoColor(shown.getItem(0)) == photoColor("997"));
        // Three programs still make only two pages.
        assertEquals(2, new DJPagerAdapter(activity.getFragmentManager(), new ArrayList<>(List.of(programData, programData, programData))).getCount());
    }
}
