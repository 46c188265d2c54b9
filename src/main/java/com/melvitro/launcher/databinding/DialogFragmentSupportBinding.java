/*
 * Looks up the support layout's views once so callers reach them as fields. inflate builds the
 * tree from dialog_fragment_support and passes the root to bind. bind checks each view in a fixed
 * order and either returns a complete binding or throws before any binding exists, so a caller
 * never holds one with a null field.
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

/**
 * Holds the views of the dialog_fragment_support layout that the support screen fills. The
 * root must be a ScrollView.
 */
public final class DialogFragmentSupportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final LinearLayoutCompat supportBg;

  @NonNull
  public final CardView supportCard;

  @NonNull
  public final AppCompatImageView supportImageView;

  @NonNull
  public final ImageView supportRefresh;

  @NonNull
  public final TextView supportTextPrimary;

  @NonNull
  public final TextView supportTextSecondary;

  @NonNull
  public final TextView supportTextTertiary;

  /**
   * Private: instances come only from bind, which has already checked every view.
   */
  private DialogFragmentSupportBinding(@NonNull ScrollView rootView, @NonNull ImageView iconBack,
      @NonNull LinearLayoutCompat supportBg, @NonNull CardView supportCard,
      @NonNull AppCompatImageView supportImageView, @NonNull ImageView supportRefresh,
      @NonNull TextView supportTextPrimary, @NonNull TextView supportTextSecondary,
      @NonNull TextView supportTextTertiary) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.supportBg = supportBg;
    this.supportCard = supportCard;
    this.supportImageView = supportImageView;
    this.supportRefresh = supportRefresh;
    this.supportTextPrimary = supportTextPrimary;
    this.supportTextSecondary = supportTextSecondary;
    this.supportTextTertiary = supportTextTertiary;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only. With attachToParent true the root is added below,
    // so a null parent then fails.
    View root = inflater.inflate(R.layout.dialog_fragment_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentSupportBinding bind(@NonNull View rootView) {
    // id always holds the resource last looked up, so when a lookup returns null and the block is
    // left, it names the view that was missing.
    int id;
    missingId: {
      id = R.id.icon_back;
      // ViewBindings.findChildViewById searches the root's children and their subtrees, not the
      // root itself. Order matters for errors: if both the back icon and the card are absent, only
      // icon_back is reported.
      ImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.support_bg;
      LinearLayoutCompat supportBg = ViewBindings.findChildViewById(rootView, id);
      if (supportBg == null) {
        break missingId;
      }

      id = R.id.support_card;
      CardView supportCard = ViewBindings.findChildViewById(rootView, id);
      if (supportCard == null) {
        break missingId;
      }

      id = R.id.support_image_view;
      AppCompatImageView supportImageView = ViewBindings.findChildViewById(rootView, id);
      if (supportImageView == null) {
        break missingId;
      }

      id = R.id.support_refresh;
      ImageView supportRefresh = ViewBindings.findChildViewById(rootView, id);
      if (supportRefresh == null) {
        break missingId;
      }

      id = R.id.support_text_primary;
      TextView supportTextPrimary = ViewBindings.findChildViewById(rootView, id);
      if (supportTextPrimary == null) {
        break missingId;
      }

      id = R.id.support_text_secondary;
      TextView supportTextSecondary = ViewBindings.findChildViewById(rootView, id);
      if (supportTextSecondary == null) {
        break missingId;
      }

      id = R.id.support_text_tertiary;
      TextView supportTextTertiary = ViewBindings.findChildViewById(rootView, id);
      if (supportTextTertiary == null) {
        break missingId;
      }

      // The ScrollView cast is not checked earlier, so a layout whose root is another view type
      // passes every lookup and then throws ClassCastException here.
      return new DialogFragmentSupportBinding((ScrollView) rootView, iconBack, supportBg,
          supportCard, supportImageView, supportRefresh, supportTextPrimary, supportTextSecondary,
          supportTextTertiary);
    }
    // getResourceName gives the full name in the form package:id/name, for example ending in
    // id/support_refresh, and the message appends it. It throws Resources.NotFoundException if
    // these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
