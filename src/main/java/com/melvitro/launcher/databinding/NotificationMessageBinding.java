/*
 * Gives typed, final references to the root ScrollView and eight child views of the
 * notification_message layout. Both inflate overloads inflate that layout without attaching it,
 * add it to the parent only when asked, and then hand the root to bind, so every instance comes
 * through the same lookup. bind resolves each child by id in a fixed order and stops at the first
 * one that is absent, throwing a NullPointerException that names that id's resource. A binding is
 * therefore only created when all eight views exist.
 */
package com.melvitro.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitro.launcher.R;

public final class NotificationMessageBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same view that was passed to bind, cast to
   * ScrollView there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView cardViewNotificationDetails;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final TextView noticationMessage;

  @NonNull
  public final TextView notificationDate;

  @NonNull
  public final AppCompatImageView notificationImageView;

  @NonNull
  public final LinearLayoutCompat notificationMessageBg;

  @NonNull
  public final ImageView notificationRefresh;

  @NonNull
  public final TextView notificationTitle;

  private NotificationMessageBinding(@NonNull ScrollView rootView,
      @NonNull CardView cardViewNotificationDetails, @NonNull ImageView iconBack,
      @NonNull TextView noticationMessage, @NonNull TextView notificationDate,
      @NonNull AppCompatImageView notificationImageView,
      @NonNull LinearLayoutCompat notificationMessageBg, @NonNull ImageView notificationRefresh,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.cardViewNotificationDetails = cardViewNotificationDetails;
    this.iconBack = iconBack;
    this.noticationMessage = noticationMessage;
    this.notificationDate = notificationDate;
    this.notificationImageView = notificationImageView;
    this.notificationMessageBg = notificationMessageBg;
    this.notificationRefresh = notificationRefresh;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build layout params from, so the root's
    // layout attributes take effect only once it is added to some parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent; a non-null parent still supplies the layout params for it, and attaching is done by
    // the addView below.
    View root = inflater.inflate(R.layout.notification_message, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationMessageBinding bind(@NonNull View rootView) {
    // On a missing child view, id still holds the id that was looked up last.
    int id;
    // Each failed lookup breaks out of this labelled block, and the only normal exit is the return
    // inside it, so the code after the block runs only when a view is absent.
    missingId: {
      id = R.id.card_view_notification_details;
      CardView cardViewNotificationDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardViewNotificationDetails == null) {
        break missingId;
      }

      id = R.id.icon_back;
      ImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.notication_message;
      TextView noticationMessage = ViewBindings.findChildViewById(rootView, id);
      if (noticationMessage == null) {
        break missingId;
      }

      id = R.id.notification_date;
      TextView notificationDate = ViewBindings.findChildViewById(rootView, id);
      if (notificationDate == null) {
        break missingId;
      }

      id = R.id.notification_image_view;
      AppCompatImageView notificationImageView = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageView == null) {
        break missingId;
      }

      id = R.id.notification_message_bg;
      LinearLayoutCompat notificationMessageBg = ViewBindings.findChildViewById(rootView, id);
      if (notificationMessageBg == null) {
        break missingId;
      }

      id = R.id.notification_refresh;
      ImageView notificationRefresh = ViewBindings.findChildViewById(rootView, id);
      if (notificationRefresh == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ScrollView.
      return new NotificationMessageBinding((ScrollView) rootView, cardViewNotificationDetails,
          iconBack, noticationMessage, notificationDate, notificationImageView,
          notificationMessageBg, notificationRefresh, notificationTitle);
    }
    // Turns the numeric id into its resource name for the message; for example, if only icon_back
    // is absent, id was last set to R.id.icon_back, the six later lookups never run, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
