/*
 * Carries the single required navigation argument, config of type AppListModel, into the apps list
 * screen. It is read from a Bundle or a SavedStateHandle by the static factories, or assembled
 * with Builder, and can be written back to either form. Each creation path throws when config is
 * missing or null, so a built instance always holds a non-null config. The value lives in one raw
 * HashMap under the key "config", and equals, hashCode and toString are derived from it.
 */
package com.melvitro.launcher.ui.apps;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.melvitro.launcher.retrofit.model.AppListModel;

import java.io.Serializable;
import java.util.HashMap;

public class AppsListFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value; "config" is the only key written, and the map is never
   * exposed, so getConfig and the serializers are its only readers.
   */
  @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
  private final HashMap arguments = new HashMap();

  private AppsListFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private AppsListFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so a later setConfig on the Builder that made this map does not change
    // an already built instance; the AppListModel object itself is shared.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AppsListFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AppsListFragmentArgs __result = new AppsListFragmentArgs();
    // Set before any read so that AppListModel can be unmarshalled with the app's class loader
    // instead of the framework's default.
    bundle.setClassLoader(AppsListFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("config")) {
      AppListModel config;
      // The check depends only on the type, so it gives the same answer on every call; if
      // AppListModel implemented neither interface, every bundle holding config would be rejected.
      if (Parcelable.class.isAssignableFrom(AppListModel.class) || Serializable.class.isAssignableFrom(AppListModel.class)) {
        config = (AppListModel) bundle.get("config");
      } else {
        throw new UnsupportedOperationException(AppListModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key that is present but holds null is rejected separately from an absent key, with its
      // own message.
      if (config == null) {
        throw new IllegalArgumentException("Argument \"config\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("config", config);
    } else {
      throw new IllegalArgumentException("Required argument \"config\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AppsListFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
    AppsListFragmentArgs __result = new AppsListFragmentArgs();
    if (savedStateHandle.contains("config")) {
      AppListModel config;
      // There is no interface check as in fromBundle; the generic value is cast on assignment, so
      // a value of another type throws ClassCastException.
      config = savedStateHandle.get("config");
      if (config == null) {
        throw new IllegalArgumentException("Argument \"config\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("config", config);
    } else {
      throw new IllegalArgumentException("Required argument \"config\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public AppListModel getConfig() {
    return (AppListModel) arguments.get("config");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("config")) {
      AppListModel config = (AppListModel) arguments.get("config");
      // config is never null in a built instance, so putParcelable is chosen whenever AppListModel
      // is Parcelable, and putSerializable is the fallback.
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

  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    // Same type dispatch as toBundle, but it writes into a new SavedStateHandle.
    if (arguments.containsKey("config")) {
      AppListModel config = (AppListModel) arguments.get("config");
      if (Parcelable.class.isAssignableFrom(AppListModel.class) || config == null) {
        __result.set("config", (Parcelable) Parcelable.class.cast(config));
      } else if (Serializable.class.isAssignableFrom(AppListModel.class)) {
        __result.set("config", (Serializable) Serializable.class.cast(config));
      } else {
        throw new UnsupportedOperationException(AppListModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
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
    AppsListFragmentArgs that = (AppsListFragmentArgs) object;
    // Key presence is compared first, then the values with a null-safe equals.
    if (arguments.containsKey("config") != that.arguments.containsKey("config")) {
      return false;
    }
    if (getConfig() != null ? !getConfig().equals(that.getConfig()) : that.getConfig() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With the seed 1 this gives 31 + config.hashCode(); a config hashing to 5 yields 36, and
    // equal configs give equal hashes, as equals requires.
    result = 31 * result + (getConfig() != null ? getConfig().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AppsListFragmentArgs{"
        + "config=" + getConfig()
        + "}";
  }

  /**
   * Mutable builder whose map is copied by build, so one Builder can produce several independent
   * instances.
   */
  public static final class Builder {
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull AppListModel config) {
      if (config == null) {
        throw new IllegalArgumentException("Argument \"config\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("config", config);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull AppsListFragmentArgs original) {
      // Starts from the original's entries, so its config is reused unless setConfig replaces it.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public AppsListFragmentArgs build() {
      AppsListFragmentArgs result = new AppsListFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setConfig(@NonNull AppListModel config) {
      if (config == null) {
        throw new IllegalArgumentException("Argument \"config\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("config", config);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public AppListModel getConfig() {
      return (AppListModel) arguments.get("config");
    }
  }
}
