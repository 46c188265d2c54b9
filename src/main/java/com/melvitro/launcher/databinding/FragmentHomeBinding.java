/*
 * Binds the home layout so callers reach its text buttons, clock and date texts, apps row, banner
 * pager and the notifications include as fields. inflate builds fragment_home and passes the root
 * to bind, which looks each view up in a fixed order. The included notifications layout is wrapped
 * in a RecyclerNotificationsBinding, so the home binding holds that nested binding rather than the
 * raw include view. bind either returns a binding with every field set or throws.
 */
package com.melvitro.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melvitro.launcher.R;

/**
 * Holds the views of the fragment_home layout: clock, date, banners, catalog row, the
 * controls and the included notifications list. The root must be a FrameLayout.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView buttonApps;

  @NonNull
  public final TextView buttonNotifications;

  @NonNull
  public final TextView buttonSupport;

  /**
   * A nested binding over the included layout, built by bind from the view with id notifications.
   */
  @NonNull
  public final RecyclerNotificationsBinding notifications;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final RecyclerView recyclerApps;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ViewPager2 viewPagerBanner;

  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull TextView buttonApps,
      @NonNull TextView buttonNotifications, @NonNull TextView buttonSupport,
      @NonNull RecyclerNotificationsBinding notifications, @NonNull TextView dateText,
      @NonNull RecyclerView recyclerApps, @NonNull TextView timeText,
      @NonNull ViewPager2 viewPagerBanner) {
    this.rootView = rootView;
    this.buttonApps = buttonApps;
    this.buttonNotifications = buttonNotifications;
    this.buttonSupport = buttonSupport;
    this.notifications = notifications;
    this.dateText = dateText;
    this.recyclerApps = recyclerApps;
    this.timeText = timeText;
    this.viewPagerBanner = viewPagerBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // The inflater never attaches the root; it is added here, so passing true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the resource being checked, so on leaving the block the error names the first
    // absent view in lookup order.
    missingId: {
      id = R.id.button_apps;
      TextView buttonApps = ViewBindings.findChildViewById(rootView, id);
      if (buttonApps == null) {
        break missingId;
      }

      id = R.id.button_notifications;
      TextView buttonNotifications = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotifications == null) {
        break missingId;
      }

      id = R.id.button_support;
      TextView buttonSupport = ViewBindings.findChildViewById(rootView, id);
      if (buttonSupport == null) {
        break missingId;
      }

      id = R.id.notifications;
      // Looked up as a plain View because it is an include: the included root carries the id
      // notifications, and the nested binding is made from that view.
      View notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }
      // The nested bind runs before date_text and the later views are checked, so a problem inside
      // the include surfaces first. Any failure it raises propagates from here rather than through
      // missingId.
      RecyclerNotificationsBinding binding_notifications =
          RecyclerNotificationsBinding.bind(notifications);

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.recycler_apps;
      RecyclerView recyclerApps = ViewBindings.findChildViewById(rootView, id);
      if (recyclerApps == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.view_pager_banner;
      ViewPager2 viewPagerBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerBanner == null) {
        break missingId;
      }

      // The FrameLayout cast is reached only after all lookups succeed, and a root of another type
      // throws ClassCastException.
      return new FragmentHomeBinding((FrameLayout) rootView, buttonApps, buttonNotifications,
          buttonSupport, binding_notifications, dateText, recyclerApps, timeText, viewPagerBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
