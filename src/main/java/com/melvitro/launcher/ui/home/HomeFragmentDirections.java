/*
 * Builds the navigation actions that leave the home screen, one to the apps list and one to the
 * support screen. Each static factory returns an action object that keeps its arguments in a raw
 * HashMap and checks non-null String and AppListModel arguments in its constructor and in every
 * setter. getArguments turns the map into a Bundle, and getActionId supplies a fixed action id.
 * equals and hashCode cover every argument and that id.
 */
package com.melvitro.launcher.ui.home;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.melvitro.launcher.R;
import com.melvitro.launcher.retrofit.model.AppListModel;

import java.io.Serializable;
import java.util.HashMap;

public class HomeFragmentDirections {
  /**
   * Private so that the class serves only as a holder for the static factories.
   */
  private HomeFragmentDirections() {
  }

  /**
   * A null config makes the action's constructor throw IllegalArgumentException.
   */
  @NonNull
  public static ActionHomeFragmentToAppsListFragment actionHomeFragmentToAppsListFragment(
      @NonNull AppListModel config) {
    return new ActionHomeFragmentToAppsListFragment(config);
  }

  /**
   * All five Strings must be non-null; the two ints are stored as given, with no range check.
   */
  @NonNull
  public static ActionHomeFragmentToSupportFragment actionHomeFragmentToSupportFragment(
      @NonNull String background, @NonNull String backColor, @NonNull String textColor,
      @NonNull String selectColor, @NonNull String alphaLoading, int imgAltura, int imgLargura) {
    return new ActionHomeFragmentToSupportFragment(background, backColor, textColor, selectColor, alphaLoading, imgAltura, imgLargura);
  }

  /**
   * Navigation action to the apps list that carries one AppListModel under the key "config", the
   * same key AppsListFragmentArgs reads.
   */
  public static class ActionHomeFragmentToAppsListFragment implements NavDirections {
    /**
     * Always holds config after construction, since the constructor throws rather than leave it
     * out.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionHomeFragmentToAppsListFragment(@NonNull AppListModel config) {
      // Checked explicitly because @NonNull is only an annotation and does not stop a null at run
      // time.
      if (config == null) {
        throw new IllegalArgumentException("Argument \"config\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("config", config);
    }

    /**
     * Replaces config on this same object and returns it for chaining; null is rejected, so the
     * map never holds a null value.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionHomeFragmentToAppsListFragment setConfig(@NonNull AppListModel config) {
      if (config == null) {
        throw new IllegalArgumentException("Argument \"config\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("config", config);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle on each call, so changes to it do not reach this action's map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("config")) {
        AppListModel config = (AppListModel) arguments.get("config");
        // config is never null here, so the choice between putParcelable and putSerializable rests
        // only on which interface AppListModel implements.
        if (Parcelable.class.isAssignableFrom(AppListModel.class) || config == null) {
          __result.putParcelable("config", (Parcelable) Parcelable.class.cast(config));
        } else if (Serializable.class.isAssignableFrom(AppListModel.class)) {
          __result.putSerializable("config", (Serializable) Serializable.class.cast(config));
        } else {
          throw new UnsupportedOperationException(AppListModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Fixed id of this action; it is also compared in equals and mixed into hashCode.
      return R.id.action_homeFragment_to_appsListFragment;
    }

    /**
     * Returns the stored reference, so changes made to the returned model are seen through this
     * action too.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public AppListModel getConfig() {
      return (AppListModel) arguments.get("config");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      // getClass equality rather than instanceof, so an instance of a subclass never equals this
      // one.
      ActionHomeFragmentToAppsListFragment that = (ActionHomeFragmentToAppsListFragment) object;
      if (arguments.containsKey("config") != that.arguments.containsKey("config")) {
        return false;
      }
      if (getConfig() != null ? !getConfig().equals(that.getConfig()) : that.getConfig() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getConfig() != null ? getConfig().hashCode() : 0);
      // With config hashing to h the result is 31 * (31 + h) + actionId, that is 961 + 31h +
      // actionId, wrapping on int overflow.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The config part relies on AppListModel's own toString.
      return "ActionHomeFragmentToAppsListFragment(actionId=" + getActionId() + "){"
          + "config=" + getConfig()
          + "}";
    }
  }

  /**
   * Navigation action to the support screen with five String and two int arguments, each stored
   * under a key equal to its parameter name.
   */
  public static class ActionHomeFragmentToSupportFragment implements NavDirections {
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private final HashMap arguments = new HashMap();

    /**
     * Each String is checked and stored in turn, so a null one throws before the later arguments
     * are stored, and the half-filled object is never returned.
     */
    @SuppressWarnings("unchecked")
    private ActionHomeFragmentToSupportFragment(@NonNull String background,
        @NonNull String backColor, @NonNull String textColor, @NonNull String selectColor,
        @NonNull String alphaLoading, int imgAltura, int imgLargura) {
      if (background == null) {
        throw new IllegalArgumentException("Argument \"background\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("background", background);
      if (backColor == null) {
        throw new IllegalArgumentException("Argument \"backColor\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("backColor", backColor);
      if (textColor == null) {
        throw new IllegalArgumentException("Argument \"textColor\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("textColor", textColor);
      if (selectColor == null) {
        throw new IllegalArgumentException("Argument \"selectColor\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectColor", selectColor);
      if (alphaLoading == null) {
        throw new IllegalArgumentException("Argument \"alphaLoading\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("alphaLoading", alphaLoading);
      // The ints are boxed into Integer values, since a raw HashMap holds objects only.
      this.arguments.put("imgAltura", imgAltura);
      this.arguments.put("imgLargura", imgLargura);
    }

    /**
     * Each setter overwrites one entry in place and returns this, so calls can be chained before
     * navigating; the String setters reject null with the same message as the constructor.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionHomeFragmentToSupportFragment setBackground(@NonNull String background) {
      if (background == null) {
        throw new IllegalArgumentException("Argument \"background\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("background", background);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionHomeFragmentToSupportFragment setBackColor(@NonNull String backColor) {
      if (backColor == null) {
        throw new IllegalArgumentException("Argument \"backColor\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("backColor", backColor);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionHomeFragmentToSupportFragment setTextColor(@NonNull String textColor) {
      if (textColor == null) {
        throw new IllegalArgumentException("Argument \"textColor\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("textColor", textColor);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionHomeFragmentToSupportFragment setSelectColor(@NonNull String selectColor) {
      if (selectColor == null) {
        throw new IllegalArgumentException("Argument \"selectColor\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectColor", selectColor);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionHomeFragmentToSupportFragment setAlphaLoading(@NonNull String alphaLoading) {
      if (alphaLoading == null) {
        throw new IllegalArgumentException("Argument \"alphaLoading\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("alphaLoading", alphaLoading);
      return this;
    }

    /**
     * Any int is accepted, including zero and negative values.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionHomeFragmentToSupportFragment setImgAltura(int imgAltura) {
      this.arguments.put("imgAltura", imgAltura);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionHomeFragmentToSupportFragment setImgLargura(int imgLargura) {
      this.arguments.put("imgLargura", imgLargura);
      return this;
    }

    /**
     * Copies each present entry into a new Bundle with putString or putInt under the same key;
     * since the constructor stores all seven, the Bundle always ends up with seven entries.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("background")) {
        String background = (String) arguments.get("background");
        __result.putString("background", background);
      }
      if (arguments.containsKey("backColor")) {
        String backColor = (String) arguments.get("backColor");
        __result.putString("backColor", backColor);
      }
      if (arguments.containsKey("textColor")) {
        String textColor = (String) arguments.get("textColor");
        __result.putString("textColor", textColor);
      }
      if (arguments.containsKey("selectColor")) {
        String selectColor = (String) arguments.get("selectColor");
        __result.putString("selectColor", selectColor);
      }
      if (arguments.containsKey("alphaLoading")) {
        String alphaLoading = (String) arguments.get("alphaLoading");
        __result.putString("alphaLoading", alphaLoading);
      }
      if (arguments.containsKey("imgAltura")) {
        int imgAltura = (int) arguments.get("imgAltura");
        __result.putInt("imgAltura", imgAltura);
      }
      if (arguments.containsKey("imgLargura")) {
        int imgLargura = (int) arguments.get("imgLargura");
        __result.putInt("imgLargura", imgLargura);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_homeFragment_to_supportFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getBackground() {
      return (String) arguments.get("background");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getBackColor() {
      return (String) arguments.get("backColor");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getTextColor() {
      return (String) arguments.get("textColor");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getSelectColor() {
      return (String) arguments.get("selectColor");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getAlphaLoading() {
      return (String) arguments.get("alphaLoading");
    }

    /**
     * Unboxing would throw NullPointerException if the entry were absent, but the constructor
     * always stores it.
     */
    @SuppressWarnings("unchecked")
    public int getImgAltura() {
      return (int) arguments.get("imgAltura");
    }

    @SuppressWarnings("unchecked")
    public int getImgLargura() {
      return (int) arguments.get("imgLargura");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      // Compares key presence and then value for each argument in declaration order, returning
      // false at the first difference, with the action id checked last.
      ActionHomeFragmentToSupportFragment that = (ActionHomeFragmentToSupportFragment) object;
      if (arguments.containsKey("background") != that.arguments.containsKey("background")) {
        return false;
      }
      if (getBackground() != null ? !getBackground().equals(that.getBackground()) : that.getBackground() != null) {
        return false;
      }
      if (arguments.containsKey("backColor") != that.arguments.containsKey("backColor")) {
        return false;
      }
      if (getBackColor() != null ? !getBackColor().equals(that.getBackColor()) : that.getBackColor() != null) {
        return false;
      }
      if (arguments.containsKey("textColor") != that.arguments.containsKey("textColor")) {
        return false;
      }
      if (getTextColor() != null ? !getTextColor().equals(that.getTextColor()) : that.getTextColor() != null) {
        return false;
      }
      if (arguments.containsKey("selectColor") != that.arguments.containsKey("selectColor")) {
        return false;
      }
      if (getSelectColor() != null ? !getSelectColor().equals(that.getSelectColor()) : that.getSelectColor() != null) {
        return false;
      }
      if (arguments.containsKey("alphaLoading") != that.arguments.containsKey("alphaLoading")) {
        return false;
      }
      if (getAlphaLoading() != null ? !getAlphaLoading().equals(that.getAlphaLoading()) : that.getAlphaLoading() != null) {
        return false;
      }
      if (arguments.containsKey("imgAltura") != that.arguments.containsKey("imgAltura")) {
        return false;
      }
      // A primitive comparison, since the int getters return unboxed values.
      if (getImgAltura() != that.getImgAltura()) {
        return false;
      }
      if (arguments.containsKey("imgLargura") != that.arguments.containsKey("imgLargura")) {
        return false;
      }
      if (getImgLargura() != that.getImgLargura()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // A 31-based running combination over the seven arguments in order and then the action id; a
      // null String would add 0, but the constructor and setters never store one.
      int result = 1;
      result = 31 * result + (getBackground() != null ? getBackground().hashCode() : 0);
      result = 31 * result + (getBackColor() != null ? getBackColor().hashCode() : 0);
      result = 31 * result + (getTextColor() != null ? getTextColor().hashCode() : 0);
      result = 31 * result + (getSelectColor() != null ? getSelectColor().hashCode() : 0);
      result = 31 * result + (getAlphaLoading() != null ? getAlphaLoading().hashCode() : 0);
      // An int argument adds its own value; for example, an imgAltura of 100 adds 100 to the
      // running total before the next multiply by 31.
      result = 31 * result + getImgAltura();
      result = 31 * result + getImgLargura();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists the action id and all seven values, with the Strings shown unquoted.
      return "ActionHomeFragmentToSupportFragment(actionId=" + getActionId() + "){"
          + "background=" + getBackground()
          + ", backColor=" + getBackColor()
          + ", textColor=" + getTextColor()
          + ", selectColor=" + getSelectColor()
          + ", alphaLoading=" + getAlphaLoading()
          + ", imgAltura=" + getImgAltura()
          + ", imgLargura=" + getImgLargura()
          + "}";
    }
  }
}
