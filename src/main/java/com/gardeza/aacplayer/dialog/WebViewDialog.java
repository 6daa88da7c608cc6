/*
 * Shows a full-screen dialog holding a titled WebView that slides up from the bottom of the
 * screen. showInstance packs the title and URL into the fragment arguments, onCreate reads them
 * back, and onCreateView binds the views and registers spring callbacks. The page loads only when
 * initSpring is called, and the Back and Next buttons follow the WebView history. Teardown
 * destroys the WebView before the view bindings are cleared.
 */
package com.gardeza.aacplayer.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.gardeza.aacplayer.MainActivity;
import com.gardeza.aacplayer.R;

import tw.com.tp6gl4cj86.java_tool.Fragment.Dialog.OlisDialogFragment;
import tw.com.tp6gl4cj86.java_tool.Tool.DialogFragmentTool;
import tw.com.tp6gl4cj86.olis_number.OlisNumber;

public class WebViewDialog extends OlisDialogFragment
{
    @BindView(R.id.Back)
    View mBack;
    @BindView(R.id.Next)
    View mNext;
    @BindView(R.id.Title)
    TextView mTitle;
    @BindView(R.id.WebView)
    WebView mWebView;

    private String title, url;
    private Unbinder unbinder;


    /**
     * Title and URL travel in the arguments so they survive recreation of the fragment. The keys
     * must match the ones read in onCreate.
     */
    public static void showInstance(Activity activity, String title, String url)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);

        WebViewDialog webViewDialog = new WebViewDialog();
        webViewDialog.setArguments(bundle);

        webViewDialog.show(activity, WebViewDialog.class.getName());
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DialogFragmentTool.setFullScreen(this);

        // Without arguments, title and url stay null.
        if (getArguments() != null)
        {
            title = getArguments().getString("title");
            url = getArguments().getString("url");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //這邊要記得傳入false。不然她會自己新增gatView
        View root = inflater.inflate(R.layout.dialog_webview, container, false);
        DialogFragmentTool.setBehindStatusBar(this);
        unbinder = ButterKnife.bind(this, root);
        OlisNumber.initViewGroupFromXML(root);
        // Must run after bind, because mTitle is null until then.
        mTitle.setText(title);
        setDialogListener(root);

        super.onCreateView(inflater, container, savedInstanceState);

        setSpringConfig(40, 8);

        return root;
    }


    @Override
    public void onDestroyView()
    {
        // The WebView is blanked and destroyed while its field is still bound. unbind afterwards
        // nulls the field and would throw if called a second time.
        if (mWebView != null)
        {
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        }

        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onDestroy()
    {
        // The host must be a MainActivity, because the cast after super.onDestroy fails for any
        // other activity.
        super.onDestroy();
        ((MainActivity) getActivity()).hideNavigationBar();
    }


    private void setDialogListener(final View root)
    {
        setDialogListener(new DialogListener()
        {
            @Override
            public void initSpring()
            {
                initWebView();
            }


            @Override
            public void onSpringUpdate(Spring spring)
            {
                // Maps the spring value from 0..1 to a Y offset running from the screen height
                // down to 0. On a 2000-pixel screen, 0 puts the root fully below view, 0.25 gives
                // 1500, and 1 rests it in place.
                float transY = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, OlisNumber.getScreenHeight(), 0);
                root.setTranslationY(transY);
            }


            @Override
            public void onSpringAtRest(Spring spring)
            {

            }


            @Override
            public void onSpringEndStateChange(Spring spring)
            {

            }


            @Override
            public void onKeyBack()
            {
                // The back key closes the whole dialog and does not step back through the page
                // history.
                Close();
            }
        });
    }


    private void initWebView()
    {
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView webView, String url)
            {
                super.onPageFinished(webView, url);
                // The selected state marks Back as usable when history exists. The null check
                // covers callbacks that arrive after unbind has cleared the field.
                if (mBack != null) mBack.setSelected(mWebView.canGoBack());
            }


            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap)
            {
                super.onPageStarted(webView, url, bitmap);
                // Next is refreshed when a page starts, from the forward history at that moment.
                if (mNext != null) mNext.setSelected(mWebView.canGoForward());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(url);
    }


    @OnClick(R.id.Back)
    public void Back()
    {
        // With no page to return to, Back closes the dialog.
        if (mWebView.canGoBack()) mWebView.goBack();
        else Close();
    }


    @OnClick(R.id.Next)
    public void Next()
    {
        // Does nothing when there is no forward history.
        if (mWebView.canGoForward()) mWebView.goForward();
    }


    @OnClick(R.id.Close)
    public void Close()
    {
        // The state-loss variant lets the dialog close even after the activity has saved its
        // state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
