/*
 * Connects the Back, Next, Title and WebView fields of WebViewDialog to views under the given
 * root, and routes clicks on Back, Next and Close to the matching methods. unbind undoes this
 * once: it nulls those fields, removes the three listeners and throws if called again.
 */
package com.gardeza.aacplayer.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardeza.aacplayer.R;

public class WebViewDialog_ViewBinding implements Unbinder {
  private WebViewDialog target;

  /**
   * These three fields keep the clickable views only so that unbind can detach their listeners.
   */
  private View view2131230723;

  private View view2131230738;

  private View view2131230727;

  public WebViewDialog_ViewBinding(final WebViewDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.Back, "field 'mBack' and method 'Back'");
    target.mBack = view;
    view2131230723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Back();
      }
    });
    view = Utils.findRequiredView(source, R.id.Next, "field 'mNext' and method 'Next'");
    target.mNext = view;
    view2131230738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Next();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.Title, "field 'mTitle'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.WebView, "field 'mWebView'", WebView.class);
    // Close is bound for its click alone, and the dialog has no field for it.
    view = Utils.findRequiredView(source, R.id.Close, "method 'Close'");
    view2131230727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Close();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewDialog target = this.target;
    // A null target means unbind already ran. WebViewDialog.onDestroyView calls it after each
    // binding made in onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mNext = null;
    target.mTitle = null;
    target.mWebView = null;

    view2131230723.setOnClickListener(null);
    view2131230723 = null;
    view2131230738.setOnClickListener(null);
    view2131230738 = null;
    view2131230727.setOnClickListener(null);
    view2131230727 = null;
  }
}
