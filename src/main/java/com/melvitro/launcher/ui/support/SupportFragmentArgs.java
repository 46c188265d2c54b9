/*
 * Carries seven named navigation arguments for a support screen: five non-null strings and two
 * ints, all held in one string-keyed map. It converts them to and from a Bundle or a
 * SavedStateHandle. Instances come only from fromBundle, fromSavedStateHandle or the nested
 * Builder, and each of these puts all seven keys or throws IllegalArgumentException, so the
 * getters can cast and unbox without a missing-key check. Builder holds its own map and build
 * copies it into a new instance, so later setter calls don't change args already built. toBundle
 * and toSavedStateHandle write the same keys the readers look for, so a round trip yields an equal
 * object.
 */
package com.melvitro.launcher.ui.support;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SupportFragmentArgs implements NavArgs {
  /**
   * Maps each argument name to its value: a String for the five string keys and a boxed Integer
   * for imgAltura and imgLargura. The key strings must match across every reader, writer and
   * getter, since a typo in one place makes that key look absent.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the two static readers, which fill the map or throw before returning.
   */
  private SupportFragmentArgs() {
  }

  /**
   * Copies the builder's entries so this instance doesn't share the builder's map; the values
   * themselves are shared, and neither strings nor boxed integers can be mutated.
   */
  @SuppressWarnings("unchecked")
  private SupportFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Reads the keys in a fixed order and stops at the first problem: a missing key or a null string
   * throws IllegalArgumentException naming that key. A bundle lacking both backColor and textColor
   * therefore reports only backColor.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static SupportFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SupportFragmentArgs __result = new SupportFragmentArgs();
    // Sets the class loader before any read, since reading an entry can unparcel the bundle's
    // contents.
    bundle.setClassLoader(SupportFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("background")) {
      String background;
      background = bundle.getString("background");
      if (background == null) {
        throw new IllegalArgumentException("Argument \"background\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("background", background);
    } else {
      throw new IllegalArgumentException("Required argument \"background\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("backColor")) {
      String backColor;
      backColor = bundle.getString("backColor");
      if (backColor == null) {
        throw new IllegalArgumentException("Argument \"backColor\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("backColor", backColor);
    } else {
      throw new IllegalArgumentException("Required argument \"backColor\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("textColor")) {
      String textColor;
      textColor = bundle.getString("textColor");
      if (textColor == null) {
        throw new IllegalArgumentException("Argument \"textColor\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("textColor", textColor);
    } else {
      throw new IllegalArgumentException("Required argument \"textColor\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("selectColor")) {
      String selectColor;
      selectColor = bundle.getString("selectColor");
      if (selectColor == null) {
        throw new IllegalArgumentException("Argument \"selectColor\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("selectColor", selectColor);
    } else {
      throw new IllegalArgumentException("Required argument \"selectColor\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("alphaLoading")) {
      String alphaLoading;
      alphaLoading = bundle.getString("alphaLoading");
      if (alphaLoading == null) {
        throw new IllegalArgumentException("Argument \"alphaLoading\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("alphaLoading", alphaLoading);
    } else {
      throw new IllegalArgumentException("Required argument \"alphaLoading\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("imgAltura")) {
      int imgAltura;
      // No null check is possible here: getInt returns a primitive and yields 0 when the stored
      // value is null or not an int, so a wrongly typed imgAltura reads as 0 instead of failing.
      imgAltura = bundle.getInt("imgAltura");
      __result.arguments.put("imgAltura", imgAltura);
    } else {
      throw new IllegalArgumentException("Required argument \"imgAltura\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("imgLargura")) {
      int imgLargura;
      imgLargura = bundle.getInt("imgLargura");
      __result.arguments.put("imgLargura", imgLargura);
    } else {
      throw new IllegalArgumentException("Required argument \"imgLargura\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Same keys, checks and order as fromBundle, but the handle's get is untyped, so type mismatches
   * surface differently. A non-String value under a string key throws ClassCastException; for the
   * int keys a null value throws NullPointerException on unboxing and a non-Integer throws
   * ClassCastException, instead of reading as 0.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static SupportFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SupportFragmentArgs __result = new SupportFragmentArgs();
    if (savedStateHandle.contains("background")) {
      String background;
      background = savedStateHandle.get("background");
      if (background == null) {
        throw new IllegalArgumentException("Argument \"background\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("background", background);
    } else {
      throw new IllegalArgumentException("Required argument \"background\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("backColor")) {
      String backColor;
      backColor = savedStateHandle.get("backColor");
      if (backColor == null) {
        throw new IllegalArgumentException("Argument \"backColor\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("backColor", backColor);
    } else {
      throw new IllegalArgumentException("Required argument \"backColor\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("textColor")) {
      String textColor;
      textColor = savedStateHandle.get("textColor");
      if (textColor == null) {
        throw new IllegalArgumentException("Argument \"textColor\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("textColor", textColor);
    } else {
      throw new IllegalArgumentException("Required argument \"textColor\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("selectColor")) {
      String selectColor;
      selectColor = savedStateHandle.get("selectColor");
      if (selectColor == null) {
        throw new IllegalArgumentException("Argument \"selectColor\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("selectColor", selectColor);
    } else {
      throw new IllegalArgumentException("Required argument \"selectColor\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("alphaLoading")) {
      String alphaLoading;
      alphaLoading = savedStateHandle.get("alphaLoading");
      if (alphaLoading == null) {
        throw new IllegalArgumentException("Argument \"alphaLoading\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("alphaLoading", alphaLoading);
    } else {
      throw new IllegalArgumentException("Required argument \"alphaLoading\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("imgAltura")) {
      int imgAltura;
      // Unboxing happens on this assignment, which is where a null or non-Integer stored value
      // fails.
      imgAltura = savedStateHandle.get("imgAltura");
      __result.arguments.put("imgAltura", imgAltura);
    } else {
      throw new IllegalArgumentException("Required argument \"imgAltura\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("imgLargura")) {
      int imgLargura;
      imgLargura = savedStateHandle.get("imgLargura");
      __result.arguments.put("imgLargura", imgLargura);
    } else {
      throw new IllegalArgumentException("Required argument \"imgLargura\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * The cast is unchecked against the map's contents; every construction path stores a non-null
   * String under this key, so the result is non-null.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public String getBackground() {
    return (String) arguments.get("background");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getBackColor() {
    return (String) arguments.get("backColor");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getTextColor() {
    return (String) arguments.get("textColor");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getSelectColor() {
    return (String) arguments.get("selectColor");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getAlphaLoading() {
    return (String) arguments.get("alphaLoading");
  }

  /**
   * Unboxes the stored Integer, which would throw NullPointerException if the key were absent, but
   * every construction path puts both int keys.
   */
  @SuppressWarnings("unchecked")
  public int getImgAltura() {
    return (int) arguments.get("imgAltura");
  }

  @SuppressWarnings("unchecked")
  public int getImgLargura() {
    return (int) arguments.get("imgLargura");
  }

  /**
   * Writes each present key with the typed putter matching what fromBundle reads, so
   * fromBundle(args.toBundle()) gives an object equal to args. The containsKey guards never skip a
   * key for instances made through the shown constructors, since each stores all seven.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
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

  /**
   * Mirrors toBundle for a fresh SavedStateHandle; int values go in boxed, which is the form
   * fromSavedStateHandle unboxes on the way back.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("background")) {
      String background = (String) arguments.get("background");
      __result.set("background", background);
    }
    if (arguments.containsKey("backColor")) {
      String backColor = (String) arguments.get("backColor");
      __result.set("backColor", backColor);
    }
    if (arguments.containsKey("textColor")) {
      String textColor = (String) arguments.get("textColor");
      __result.set("textColor", textColor);
    }
    if (arguments.containsKey("selectColor")) {
      String selectColor = (String) arguments.get("selectColor");
      __result.set("selectColor", selectColor);
    }
    if (arguments.containsKey("alphaLoading")) {
      String alphaLoading = (String) arguments.get("alphaLoading");
      __result.set("alphaLoading", alphaLoading);
    }
    if (arguments.containsKey("imgAltura")) {
      int imgAltura = (int) arguments.get("imgAltura");
      __result.set("imgAltura", imgAltura);
    }
    if (arguments.containsKey("imgLargura")) {
      int imgLargura = (int) arguments.get("imgLargura");
      __result.set("imgLargura", imgLargura);
    }
    return __result;
  }

  /**
   * Compares key presence and then value for each argument in turn, returning false at the first
   * difference. Strings use equals with a null-aware branch and ints use ==. The getClass test,
   * rather than instanceof, means an instance of a subclass never equals a plain instance.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SupportFragmentArgs that = (SupportFragmentArgs) object;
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
    if (getImgAltura() != that.getImgAltura()) {
      return false;
    }
    if (arguments.containsKey("imgLargura") != that.arguments.containsKey("imgLargura")) {
      return false;
    }
    if (getImgLargura() != that.getImgLargura()) {
      return false;
    }
    return true;
  }

  /**
   * Folds the same seven values that equals compares, using the usual multiply-by-31 step, so
   * equal args give equal hashes; int arithmetic wraps silently on overflow. For the last two
   * steps, with running value h, imgAltura 100 and imgLargura 50, the result is 31*(31*h+100)+50 =
   * 961*h+3150.
   */
  @Override
  public int hashCode() {
    int __result = 1;
    __result = 31 * __result + (getBackground() != null ? getBackground().hashCode() : 0);
    __result = 31 * __result + (getBackColor() != null ? getBackColor().hashCode() : 0);
    __result = 31 * __result + (getTextColor() != null ? getTextColor().hashCode() : 0);
    __result = 31 * __result + (getSelectColor() != null ? getSelectColor().hashCode() : 0);
    __result = 31 * __result + (getAlphaLoading() != null ? getAlphaLoading().hashCode() : 0);
    __result = 31 * __result + getImgAltura();
    __result = 31 * __result + getImgLargura();
    return __result;
  }

  /**
   * Lists all seven values in a fixed order. It unboxes the int entries, so like the getters it
   * relies on both being present.
   */
  @Override
  public String toString() {
    return "SupportFragmentArgs{"
        + "background=" + getBackground()
        + ", backColor=" + getBackColor()
        + ", textColor=" + getTextColor()
        + ", selectColor=" + getSelectColor()
        + ", alphaLoading=" + getAlphaLoading()
        + ", imgAltura=" + getImgAltura()
        + ", imgLargura=" + getImgLargura()
        + "}";
  }

  /**
   * Mutable collector for creating or altering args. It keeps its own map and every build call
   * copies it, so one builder can produce several independent instances.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from an existing instance's entries, so a caller can change a few values without
     * restating the rest; later setter calls leave the original untouched.
     */
    public Builder(SupportFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String background, @NonNull String backColor,
        @NonNull String textColor, @NonNull String selectColor, @NonNull String alphaLoading,
        int imgAltura, int imgLargura) {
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
      this.arguments.put("imgAltura", imgAltura);
      this.arguments.put("imgLargura", imgLargura);
    }

    /**
     * Each call makes a new instance from a copy of the current map, so calling build, then a
     * setter, then build again gives two objects with different values.
     */
    @NonNull
    public SupportFragmentArgs build() {
      SupportFragmentArgs result = new SupportFragmentArgs(arguments);
      return result;
    }

    /**
     * Validates before writing, so a rejected null leaves the earlier background in place;
     * returning this lets calls be chained.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setBackground(@NonNull String background) {
      if (background == null) {
        throw new IllegalArgumentException("Argument \"background\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("background", background);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setBackColor(@NonNull String backColor) {
      if (backColor == null) {
        throw new IllegalArgumentException("Argument \"backColor\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("backColor", backColor);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setTextColor(@NonNull String textColor) {
      if (textColor == null) {
        throw new IllegalArgumentException("Argument \"textColor\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("textColor", textColor);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSelectColor(@NonNull String selectColor) {
      if (selectColor == null) {
        throw new IllegalArgumentException("Argument \"selectColor\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectColor", selectColor);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setAlphaLoading(@NonNull String alphaLoading) {
      if (alphaLoading == null) {
        throw new IllegalArgumentException("Argument \"alphaLoading\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("alphaLoading", alphaLoading);
      return this;
    }

    /**
     * No range check: any int, including zero or a negative value, is stored as given.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setImgAltura(int imgAltura) {
      this.arguments.put("imgAltura", imgAltura);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setImgLargura(int imgLargura) {
      this.arguments.put("imgLargura", imgLargura);
      return this;
    }

    /**
     * Reads the builder's current value, reflecting every setter call made so far.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getBackground() {
      return (String) arguments.get("background");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getBackColor() {
      return (String) arguments.get("backColor");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTextColor() {
      return (String) arguments.get("textColor");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSelectColor() {
      return (String) arguments.get("selectColor");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAlphaLoading() {
      return (String) arguments.get("alphaLoading");
    }

    /**
     * Unboxes like the outer getter; both constructors store this key, so a missing entry can't
     * make it fail.
     */
    @SuppressWarnings("unchecked")
    public int getImgAltura() {
      return (int) arguments.get("imgAltura");
    }

    @SuppressWarnings("unchecked")
    public int getImgLargura() {
      return (int) arguments.get("imgLargura");
    }
  }
}
