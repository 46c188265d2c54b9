/*
 * The constructor receives views that have already been found and keeps them as final fields.
 * getRoot hands back the root layout that the ViewBinding interface exposes.
 */
package databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the fragment_gaveta layout, looked up by GavetaActivity.inflateBinding. The
 * root ConstraintLayout is also the drawer's background layout.
 */
public final class GavetaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final ConstraintLayout layoutGaveta;

  @NonNull
  public final RecyclerView recyclerGaveta;

  @NonNull
  public final TextView textGavetaNome;

  /**
   * The constructor does no lookup of its own. The caller must pass views from one inflated
   * layout, since the fields are final and cannot be replaced afterwards.
   */
  public GavetaBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconBack,
      @NonNull ConstraintLayout layoutGaveta, @NonNull RecyclerView recyclerGaveta,
      @NonNull TextView textGavetaNome) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.layoutGaveta = layoutGaveta;
    this.recyclerGaveta = recyclerGaveta;
    this.textGavetaNome = textGavetaNome;
  }

  /**
   * Returns the private root view, the one a screen attaches as its content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
