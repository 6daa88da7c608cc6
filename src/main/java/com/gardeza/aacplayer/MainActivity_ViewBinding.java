/*
 * Connects the views of MainActivity's layout to its fields and routes clicks on seven views to
 * its Controller, Clock, SongList and About methods. The constructor looks up every view once and
 * keeps each click-bearing view in a private field. unbind then nulls the activity's fields,
 * detaches those listeners and may run only once per instance.
 */
package com.gardeza.aacplayer;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each private view field here keeps a click-bearing view only so that unbind can remove its
   * listener.
   */
  private View view2131230729;

  private View view2131230725;

  private View view2131230721;

  private View view2131230750;

  private View view2131230722;

  private View view2131230749;

  private View view2131230726;

  /**
   * Searches from the window's decor view, so every ID must exist somewhere in the activity's
   * window.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is absent, and the quoted text names the field in that
    // error message.
    target.mRoot = Utils.findRequiredView(source, R.id.Root, "field 'mRoot'");
    target.mLeftArrow = Utils.findRequiredView(source, R.id.LetArrow, "field 'mLeftArrow'");
    target.mRightArrow = Utils.findRequiredView(source, R.id.RightArrow, "field 'mRightArrow'");
    target.mLogo = Utils.findRequiredView(source, R.id.Logo, "field 'mLogo'");
    // The AsType lookup also checks the view's class and fails if the element is not a ViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.Controller, "field 'mController' and method 'Controller'");
    target.mController = view;
    view2131230729 = view;
    // DebouncingOnClickListener passes a click on to doClick only when it is not a rapid repeat of
    // an earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Controller();
      }
    });
    target.mProgressBar = Utils.findRequiredView(source, R.id.ProgressBar, "field 'mProgressBar'");
    target.mDJName = Utils.findRequiredViewAsType(source, R.id.DJName, "field 'mDJName'", TextView.class);
    target.mProgramName = Utils.findRequiredViewAsType(source, R.id.ProgramName, "field 'mProgramName'", TextView.class);
    target.mNowPlayLayout = Utils.findRequiredView(source, R.id.NowPlayLayout, "field 'mNowPlayLayout'");
    target.mNowPlay = Utils.findRequiredViewAsType(source, R.id.NowPlay, "field 'mNowPlay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.Clock, "field 'mClock' and method 'Clock'");
    // Looked up untyped first because the same view also takes a listener; castView then checks
    // that it is a TextView before assigning mClock.
    target.mClock = Utils.castView(view, R.id.Clock, "field 'mClock'", TextView.class);
    view2131230725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Clock();
      }
    });
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    // SongListImg and SongList both lead to SongList(), AboutImg and About to About(), and Clock
    // and ClockImg to Clock(); these image views get no activity field.
    view = Utils.findRequiredView(source, R.id.SongListImg, "method 'SongList'");
    view2131230750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SongList();
      }
    });
    view = Utils.findRequiredView(source, R.id.SongList, "method 'SongList'");
    view2131230749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SongList();
      }
    });
    view = Utils.findRequiredView(source, R.id.AboutImg, "method 'About'");
    view2131230722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.About();
      }
    });
    view = Utils.findRequiredView(source, R.id.About, "method 'About'");
    view2131230721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.About();
      }
    });
    view = Utils.findRequiredView(source, R.id.ClockImg, "method 'Clock'");
    view2131230726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Clock();
      }
    });
  }

  @Override
  public void unbind() {
    // Setting this.target to null marks the binding as spent, which makes a second call throw at
    // the check.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mLeftArrow = null;
    target.mRightArrow = null;
    target.mLogo = null;
    target.mViewPager = null;
    target.mController = null;
    target.mProgressBar = null;
    target.mDJName = null;
    target.mProgramName = null;
    target.mNowPlayLayout = null;
    target.mNowPlay = null;
    target.mClock = null;
    target.mAdView = null;

    // Removing the listeners stops these views from calling back into the activity.
    view2131230729.setOnClickListener(null);
    view2131230729 = null;
    view2131230725.setOnClickListener(null);
    view2131230725 = null;
    view2131230750.setOnClickListener(null);
    view2131230750 = null;
    view2131230749.setOnClickListener(null);
    view2131230749 = null;
    view2131230722.setOnClickListener(null);
    view2131230722 = null;
    view2131230721.setOnClickListener(null);
    view2131230721 = null;
    view2131230726.setOnClickListener(null);
    view2131230726 = null;
  }
}
