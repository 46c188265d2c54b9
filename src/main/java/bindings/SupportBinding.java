/*
 * Groups the support screen's views behind one object, so the screen can set them by field instead
 * of looking each one up. Unlike DialogFragmentSupportBinding, it has no inflate or bind step.
 * Whoever builds it must already hold all twelve views, and the constructor stores them as given
 * without checking them or where they sit under the root. getRoot hands back the ScrollView so the
 * screen can show it as its content.
 */
package bindings;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import screen.ScreenBinding;

/**
 * Holds the views of the dialog_fragment_support layout as SupportActivity looks them up. The root
 * is the layout's ScrollView.
 */
public final class SupportBinding implements ScreenBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final ImageView iconSettings;

  @NonNull
  public final LinearLayoutCompat supportBg;

  @NonNull
  public final CardView supportCard;

  @NonNull
  public final AppCompatImageView supportImageView;

  @NonNull
  public final ProgressBar supportProgress;

  @NonNull
  public final ImageView supportRefresh;

  @NonNull
  public final TextView supportStatus;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView tertiaryText;

  public SupportBinding(@NonNull ScrollView rootView, @NonNull ImageView iconBack,
      @NonNull ImageView iconSettings, @NonNull LinearLayoutCompat supportBg,
      @NonNull CardView supportCard, @NonNull AppCompatImageView supportImageView,
      @NonNull ProgressBar supportProgress, @NonNull ImageView supportRefresh,
      @NonNull TextView supportStatus, @NonNull TextView primaryText,
      @NonNull TextView secondaryText, @NonNull TextView tertiaryText) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.iconSettings = iconSettings;
    this.supportBg = supportBg;
    this.supportCard = supportCard;
    this.supportImageView = supportImageView;
    this.supportProgress = supportProgress;
    this.supportRefresh = supportRefresh;
    this.supportStatus = supportStatus;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
