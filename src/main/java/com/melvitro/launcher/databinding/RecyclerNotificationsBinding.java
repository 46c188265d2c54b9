/*
 * Binds the recycler_notifications layout: a LinearLayout root holding one RecyclerView that is
 * looked up by id. inflate builds the layout unattached, adds it to the parent only on request,
 * then calls bind, which throws a NullPointerException naming the id when the RecyclerView is
 * absent.
 */
package com.melvitro.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitro.launcher.R;

public final class RecyclerNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerNotification;

  private RecyclerNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerNotification) {
    this.rootView = rootView;
    this.recyclerNotification = recyclerNotification;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; the root is added by the addView below,
    // which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerNotificationsBinding bind(@NonNull View rootView) {
    // On a missing child view, id still holds the id that was looked up.
    int id;
    missingId: {
      id = R.id.recycler_notification;
      RecyclerView recyclerNotification = ViewBindings.findChildViewById(rootView, id);
      if (recyclerNotification == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new RecyclerNotificationsBinding((LinearLayout) rootView, recyclerNotification);
    }
    // Reached only through the break above, so id here is always R.id.recycler_notification.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
