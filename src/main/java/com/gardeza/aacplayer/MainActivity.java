/*
 * Single-screen radio player: onCreate fetches the program list and link list, fills a two-page
 * ViewPager, starts now-playing polling, binds VitamioRadioService and schedules a minute-based
 * refresh. Both refresh loops run as Runnables on one Handler and are cleared together in
 * onDestroy. Paging pushes station "1" (page 0) or "2" (any other page) to the service and swaps
 * logo and labels. isMute is the user's mute choice; the controller button, sleep timer and
 * audio-focus callbacks all read or write it and forward it to the service once bound.
 */
package com.gardeza.aacplayer;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.gardeza.aacplayer.adapter.DJPagerAdapter;
import com.gardeza.aacplayer.dialog.WebViewDialog;
import com.gardeza.aacplayer.model.ProgramData;
import com.gardeza.aacplayer.model.Url;
import com.gardeza.aacplayer.service.VitamioRadioService;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.tp6gl4cj86.android_http_tool.HttpTool;
import tw.com.tp6gl4cj86.android_http_tool.Listener.HttpListenerAdapter;
import tw.com.tp6gl4cj86.image_tool.ImageTool;
import tw.com.tp6gl4cj86.java_tool.Tool.ActivityTool;
import tw.com.tp6gl4cj86.java_tool.Tool.IntentTool;
import tw.com.tp6gl4cj86.java_tool.Tool.JAVATool;
import tw.com.tp6gl4cj86.java_tool.Tool.JsonTool;
import tw.com.tp6gl4cj86.java_tool.Tool.OlisAudioFocusTool;
import tw.com.tp6gl4cj86.jjlog.JJLog;
import tw.com.tp6gl4cj86.olis_number.OlisNumber;

public class MainActivity extends AppCompatActivity {
    @BindView(R.id.Root)
    View mRoot;
    @BindView(R.id.ViewPager)
    ViewPager mViewPager;
    @BindView(R.id.Logo)
    View mLogo;
    @BindView(R.id.LetArrow)
    View mLeftArrow;
    @BindView(R.id.RightArrow)
    View mRightArrow;
    @BindView(R.id.ProgramName)
    TextView mProgramName;
    @BindView(R.id.DJName)
    TextView mDJName;

    @BindView(R.id.Controller)
    View mController;
    @BindView(R.id.ProgressBar)
    View mProgressBar;
    @BindView(R.id.Clock)
    TextView mClock;
    @BindView(R.id.NowPlay)
    TextView mNowPlay;
    @BindView(R.id.NowPlayLayout)
    View mNowPlayLayout;
    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Holds the running sleep timer so a new choice or cancel can stop the previous one.
     */
    private CountDownTimer countDownTimer;
    private final Handler handler = new Handler();
    private DJPagerAdapter adapter;
    /**
     * Filled by each accepted basic response and shared by reference with the pager adapter and
     * initDJPage.
     */
    private final ArrayList<ProgramData> programDataList = new ArrayList<>();
    private final ArrayList<Url> urlList = new ArrayList<>();
    private VitamioRadioService mRadioService;
    /**
     * Starts true, matching the selected controller state set in onCreate.
     */
    private boolean isMute = true;

    private final Runnable nowPlayRun = new Runnable() {
        @Override
        public void run() {
            // Page 0 asks for station "1", any other page for "2", so the text follows the visible
            // page.
            API.getNowPlay(MainActivity.this, mViewPager.getCurrentItem() == 0 ? "1" : "2", new HttpListenerAdapter() {

                @Override
                public void onSuccess(JSONObject jsonObject, String tag) throws JSONException {
                    super.onSuccess(jsonObject, tag);
                    if (isFinishing()) return;
                    if (null == mNowPlay) return;

                    // An empty artist name hides the now-playing row and drops the program name's
                    // left padding; otherwise the text is "artist - album" with 10 scaled pixels
                    // of padding.
                    if (JAVATool.isStringEmpty(jsonObject.optString("artist_name"))) {
                        mNowPlayLayout.setVisibility(View.GONE);
                        mProgramName.setPadding(0, 0, 0, 0);
                    } else {
                        mProgramName.setPadding(OlisNumber.getPX(10.0F), 0, 0, 0);
                        String nowPlay = jsonObject.optString("artist_name") + " - " + jsonObject.optString("album_name");
                        mNowPlay.setText(nowPlay);
                        mNowPlayLayout.setVisibility(View.VISIBLE);
                    }
                }

            });

            // Removing pending copies first keeps a single 30-second chain even when nowPlay() has
            // just posted this runnable.
            handler.removeCallbacks(nowPlayRun);
            handler.postDelayed(this, 30 * 1000);
        }
    };

    private final Runnable getBasicRun = new Runnable() {
        @Override
        public void run() {
            // Only refresh the program data around the turn and the middle of the hour
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            // Passes for minutes 0-4, 26-34 and 56-59; e.g. at minute 30 the request is sent, at
            // minute 15 it is skipped but the minute timer still reschedules.
            if ((minute > 25 && minute < 35) || minute < 5 || minute > 55) {
                API.getBasic(MainActivity.this, new HttpListenerAdapter() {

                    @Override
                    public void onSuccess(JSONObject jsonObject, String tag) throws JSONException {
                        super.onSuccess(jsonObject, tag);
                        if (isFinishing()) return;

                        if (JsonTool.isJsonCode500(jsonObject)) {
                            Gson gson = new Gson();

                            // Both lists are cleared and rebuilt in place, so the adapter sees the
                            // new entries through the same list object.
                            programDataList.clear();
                            JSONArray programArray = jsonObject.optJSONArray("programData");
                            for (int i = 0; i < programArray.length(); i++) {
                                ProgramData programData = gson.fromJson(String.valueOf(programArray.optJSONObject(i)), ProgramData.class);
                                programDataList.add(programData);
                            }

                            urlList.clear();
                            JSONArray urlArray = jsonObject.optJSONArray("urls");
                            for (int i = 0; i < urlArray.length(); i++) {
                                Url url = gson.fromJson(String.valueOf(urlArray.optJSONObject(i)), Url.class);
                                urlList.add(url);
                            }

                            // Since the adapter exists by now, this keeps the current page and
                            // only refreshes the data and labels.
                            initViewPager();
                        }
                    }

                });
            }

            handler.removeCallbacks(getBasicRun);
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();

        // Shows the muted state until the user taps the controller, in line with isMute starting
        // true.
        mController.setSelected(true);
        API.getBasic(this, new HttpListenerAdapter() {

            @Override
            public void onSuccess(JSONObject jsonObject, String tag) throws JSONException {
                super.onSuccess(jsonObject, tag);
                if (isFinishing()) return;

                if (JsonTool.isJsonCode500(jsonObject)) {
                    Gson gson = new Gson();

                    programDataList.clear();
                    JSONArray programArray = jsonObject.optJSONArray("programData");
                    for (int i = 0; i < programArray.length(); i++) {
                        ProgramData programData = gson.fromJson(String.valueOf(programArray.optJSONObject(i)), ProgramData.class);
                        programDataList.add(programData);
                    }

                    urlList.clear();
                    JSONArray urlArray = jsonObject.optJSONArray("urls");
                    for (int i = 0; i < urlArray.length(); i++) {
                        Url url = gson.fromJson(String.valueOf(urlArray.optJSONObject(i)), Url.class);
                        urlList.add(url);
                    }

                    // Pager and polling start only after the first accepted response, so
                    // initDJPage never runs on the still-empty list from here.
                    initViewPager();
                    nowPlay();

                    Intent intent = new Intent(MainActivity.this, VitamioRadioService.class);
                    intent.setAction("com.gardeza.action.PLAY");

                    // The service is bound only once program data is in place; until
                    // onServiceConnected runs, mRadioService stays null and every caller checks
                    // for that.
                    bindService(intent, ServiceConn, Context.BIND_AUTO_CREATE);

                    // Starts the 60-second refresh loop, which then keeps itself going.
                    handler.removeCallbacks(getBasicRun);
                    handler.postDelayed(getBasicRun, 60 * 1000);
                }
            }

        });

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mRadioService) {
            // showStatus on pause and closeStatus on resume are called as a pair whenever the
            // service is bound.
            mRadioService.showStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();

        if (null != mController) {
            // Restores the controller look from isMute, which the sleep timer or a tap may have
            // changed.
            mController.setSelected(isMute);
        }

        if (null != mRadioService) {
            mRadioService.closeStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops both polling runnables so no request or view update is queued after the activity
        // is gone.
        if (null != handler) handler.removeCallbacksAndMessages(null);

        OlisAudioFocusTool.abandonAudioFocus(this);
        // Matches the register in init.
        EventBus.getDefault().unregister(this);
        // Clears the debug listener set in init so HttpTool no longer holds this activity.
        HttpTool.setStaticHttpListenerAdapter(null);

        // Unbinds only when a connection was made, since mRadioService is set only in
        // onServiceConnected.
        if (null != mRadioService) {
            unbindService(ServiceConn);
            mRadioService = null;
        }

        super.onDestroy();
    }

    private void init() {
        OlisNumber.init(this);
        ImageTool.init(this);
        JJLog.setIsLog(false);

        EventBus.getDefault().register(this);
        // Must come before initViewGroupFromXML and loadAd, which use views that binding fills in.
        ButterKnife.bind(this);
        OlisNumber.initViewGroupFromXML(mRoot);

        MobileAds.initialize(this);
        mAdView.loadAd(new AdRequest.Builder().build());

        ActivityTool.setBehindStatusBar(this);
        OlisAudioFocusTool.requestAudioFocus(this, new OlisAudioFocusTool.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusGain() {
                // Regaining focus unmutes only if the user had chosen sound; losing focus mutes
                // the service without touching isMute, so the choice returns when focus does.
                if (!isMute) {
                    if (null != mRadioService) {
                        mRadioService.setUnMute();
                    }
                }
            }

            @Override
            public void onAudioFocusLoss() {
                if (null != mRadioService) {
                    mRadioService.setMute();
                }
            }

        });

        // Debug HttpJSON ==========================================================================
        HttpTool.setStaticHttpListenerAdapter(new HttpListenerAdapter() {

            @Override
            public void onSuccess(JSONObject jsonObject, String tag) throws JSONException {
                super.onSuccess(jsonObject, tag);
                if (isFinishing()) return;
                JJLog.e("ddd", tag);
            }

        });
    }

    /**
     * The first call creates the adapter and page listener and shows page 0; later calls keep the
     * current page and pass in the refreshed list.
     */
    private void initViewPager() {
        int currentPosition = 0;
        if (null == adapter) {
            adapter = new DJPagerAdapter(getFragmentManager(), programDataList);
            mViewPager.setAdapter(adapter);
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Page 0 maps to station "1" and any other page to station "2", the same rule
                    // nowPlayRun and onServiceConnected use.
                    if (0 == position) {
                        mLeftArrow.setVisibility(View.INVISIBLE);
                        mRightArrow.setVisibility(View.VISIBLE);
                        // 999
                        if (null != mRadioService) {
                            mRadioService.setStation("1");
                        }
                        mLogo.setBackgroundResource(R.mipmap.ic_fm999);
                    } else {
                        mLeftArrow.setVisibility(View.VISIBLE);
                        mRightArrow.setVisibility(View.INVISIBLE);
                        // 997
                        if (null != mRadioService) {
                            mRadioService.setStation("2");
                        }
                        mLogo.setBackgroundResource(R.mipmap.ic_fm997);
                    }

                    initDJPage(position);
                    // Fetches now-playing text for the new station at once rather than waiting up
                    // to 30 seconds.
                    nowPlay();
                }

            });
        } else {
            currentPosition = mViewPager.getCurrentItem();
            adapter.setProgramDataList(programDataList);
        }

        initDJPage(currentPosition);
    }

    private void nowPlay() {
        handler.removeCallbacks(nowPlayRun);
        handler.post(nowPlayRun);
    }

    private void initDJPage(int position) {
        if (null == mDJName || null == mProgramName) return;

        // The position is wrapped by the list size; e.g. with 3 programs, position 4 reads index
        // 1.
        ProgramData programData = programDataList.get(position % programDataList.size());
        mDJName.setText(programData.djName);
        mProgramName.setText(programData.programName);
    }

    @OnClick(R.id.Controller)
    public void Controller() {
        // Flips isMute and forwards it to the service if bound; otherwise the choice is held until
        // the next focus gain or tap.
        if (isMute) {
            isMute = false;
            if (null != mRadioService) {
                mRadioService.setUnMute();
            }
        } else {
            isMute = true;
            if (null != mRadioService) {
                mRadioService.setMute();
            }
        }

        mController.setSelected(isMute);
    }

    @OnClick({R.id.SongListImg, R.id.SongList})
    public void SongList() {
        // Opens the first link whose linkName equals the fixed label in the in-app WebViewDialog;
        // later matches are ignored.
        if (urlList.isEmpty()) {
            return;
        }

        for (Url url : urlList) {
            if ("歷史歌單".equals(url.linkName)) {
                WebViewDialog.showInstance(this, url.linkName, url.url);
                break;
            }
        }
    }

    @OnClick({R.id.AboutImg, R.id.About})
    public void About() {
        if (urlList.isEmpty()) {
            return;
        }

        // Every other link goes into the dialog, keeping urlList order so the index "which" maps
        // straight back to aboutList.
        final ArrayList<Url> aboutList = new ArrayList<>();
        for (Url url : urlList) {
            if (!"歷史歌單".equals(url.linkName)) {
                aboutList.add(url);
            }
        }

        String[] aboutString = new String[aboutList.size()];
        for (int i = 0; i < aboutString.length; i++) {
            aboutString[i] = aboutList.get(i).linkName;
        }

        new AlertDialog.Builder(this)
                .setTitle("關於我們")
                .setItems(aboutString, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Links marked isOuter open through IntentTool.intentToWeb; the rest open
                        // in WebViewDialog.
                        if (aboutList.get(which).isOuter) {
                            IntentTool.intentToWeb(MainActivity.this, aboutList.get(which).url);
                        } else {
                            WebViewDialog.showInstance(MainActivity.this, aboutList.get(which).linkName, aboutList.get(which).url);
                        }
                    }

                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Sets the immersive navigation flags again after the dialog closes.
                        hideNavigationBar();
                    }

                })
                .show();
    }

    @OnClick({R.id.ClockImg, R.id.Clock})
    public void Clock() {
        String[] clockString = {"1分鐘", "20分鐘", "30分鐘", "45分鐘", "60分鐘", "90分鐘", "120分鐘", "取消"};

        new AlertDialog.Builder(this)
                .setTitle("睡眠定時")
                .setItems(clockString, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes 0-6 give 1, 20, 30, 45, 60, 90 and 120 minutes in seconds; e.g.
                        // index 3 calls sleep(2700). The last item resets the label and stops the
                        // timer.
                        switch (which) {
                            case 0:
                                sleep(60);
                                break;

                            case 1:
                                sleep(60 * 20);
                                break;

                            case 2:
                                sleep(60 * 30);
                                break;

                            case 3:
                                sleep(60 * 45);
                                break;

                            case 4:
                                sleep(60 * 60);
                                break;

                            case 5:
                                sleep(60 * 90);
                                break;

                            case 6:
                                sleep(60 * 120);
                                break;

                            default:
                                mClock.setText("睡眠定時");
                                if (null != countDownTimer) {
                                    countDownTimer.cancel();
                                }
                                break;
                        }
                    }

                }).show();
    }

    /**
     * Takes seconds; cancelling any earlier timer first keeps only one countdown running.
     */
    private void sleep(int second) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(second * 1000, 1000) {

            @Override
            public void onTick(long l) {
                // Splits the remaining milliseconds into h:m:s without zero padding; e.g.
                // 5,430,000 ms gives 5430 s, so s=30, then 90 min gives m=30 and h=1, shown as
                // "1:30:30".
                l = l / 1000;
                int s = (int) (l % 60);

                l = l / 60;
                int m = (int) (l % 60);

                l = l / 60;
                int h = (int) l;

                mClock.setText(String.format("%d:%d:%d", h, m, s));
            }

            @Override
            public void onFinish() {
                mClock.setText("睡眠定時");
                isMute = true;
                mController.setSelected(isMute);
                if (null != mRadioService) {
                    mRadioService.setMute();
                }
            }

        }.start();
    }

    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
     * the toast.
     */
    private long back_pressed;

    @Override
    public void onBackPressed() {
        onBackToLeave();
    }

    private void onBackToLeave() {
        // A second press within 2000 ms exits. The timestamp updates on every press, so presses at
        // 0 and 1500 ms exit, while 0 and 2500 ms show the toast again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次離開", Toast.LENGTH_SHORT).show();
        }
        back_pressed = System.currentTimeMillis();
    }

    public void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        // ORs the flags onto the current ones so other system-UI flags already set are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private ServiceConnection ServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to LocalBinder, so this connection expects the in-process
            // service.
            mRadioService = ((VitamioRadioService.LocalBinder) service).getService();
            // A station is pushed here only when the pager is not on page 0, covering a page
            // change made before the connection existed.
            if (0 != mViewPager.getCurrentItem()) {
                mRadioService.setStation("2");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private boolean isOK = true;

    @Subscribe
    public void onEventMainThread(VitamioEvent vitamioEvent) {
        // Keeps isOK equal to the isOk value of the latest VitamioEvent.
        if (isOK != vitamioEvent.isOk) {
            isOK = vitamioEvent.isOk;
        }
    }

}
