/*
 * Binds the apps-list layout's grid, back icon and the LinearLayout with id layout_2, so callers
 * need no view lookups. inflate turns fragment_apps_list into a tree and hands it to bind, which
 * looks the three up in a fixed order under a FrameLayout root. Any absent view makes bind throw a
 * NullPointerException with that view's resource name, so a returned binding always has all three
 * fields set.
 */
package com.melvitro.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitro.launcher.R;

/**
 * Holds the views of the fragment_apps_list layout: the back icon and the grid inside the
 * background layout. The root must be a FrameLayout.
 */
public final class FragmentAppsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView gridViewApp;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final LinearLayout layout_2;

  private FragmentAppsListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView gridViewApp,
      @NonNull ImageView iconBack, @NonNull LinearLayout layout_2) {
    this.rootView = rootView;
    this.gridViewApp = gridViewApp;
    this.iconBack = iconBack;
    this.layout_2 = layout_2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the root. With attachToParent true the root is added to
    // parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_apps_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The grid is checked first, so when several views are absent the error names grid_view_app.
      id = R.id.grid_view_app;
      RecyclerView gridViewApp = ViewBindings.findChildViewById(rootView, id);
      if (gridViewApp == null) {
        break missingId;
      }

      id = R.id.icon_back;
      ImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.layout_2;
      LinearLayout layout_2 = ViewBindings.findChildViewById(rootView, id);
      if (layout_2 == null) {
        break missingId;
      }

      // The FrameLayout cast is reached only after all lookups succeed, and a root of another type
      // throws ClassCastException here.
      return new FragmentAppsListBinding((FrameLayout) rootView, gridViewApp, iconBack, layout_2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
