package com.gardeza.aacplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.gardeza.aacplayer.service.VitamioRadioService;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import station.StationServer;

/**
 * Starts the app under Robolectric against the station stand-in and prints what its screen shows;
 * run by the README's start command, not by the tests. Its host part (start) is what the tests start
 * the app with too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    static StationServer station;
    static VitamioRadioService service;

    /**
     * Does the host's part: the station stand-in behind the http proxy, media info for the streams,
     * and the real service bound for the app (Robolectric creates none); then launches MainActivity.
     */
    static ActivityController<MainActivity> start() throws Exception {
        if (null == station) station = new StationServer();
        station.useAsProxy();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));

        Application application = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(VitamioRadioService.class);
        Intent intent = new Intent(application, VitamioRadioService.class).setAction("com.gardeza.action.PLAY");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(application, VitamioRadioService.class), service.onBind(intent));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the main looper until done holds, as the answers come in from Volley's threads.
     */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("no answer in time");
    }

    @Test
    public void start_app() throws Exception {
        MainActivity activity = start().get();
        runUntil(() -> activity.mProgramName.length() > 0);
        // The now-playing line and the photos follow the program.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("節目: " + activity.mProgramName.getText() + "  DJ: " + activity.mDJName.getText());
        System.out.println("正在播放: " + (activity.mNowPlayLayout.getVisibility() == View.VISIBLE ? activity.mNowPlay.getText() : "(無)"));
        System.out.println("聲音: " + (activity.mController.isSelected() ? "靜音" : "開"));

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("畫面: target/start.png");
    }
}
