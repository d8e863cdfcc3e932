/*
 * Parcelable view state that wraps the parent's saved state and adds named Bundles. writeToParcel
 * writes the super state, then a count N, then the N keys and the N bundles as parallel arrays in
 * map order. The Parcel constructor reads these back in the same order and pairs each key with the
 * bundle at the same index. For example, entries a and b are written as 2, [a, b], [bundleA,
 * bundleB]. Both sides must stay in step, because the reader sizes its arrays from the count.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that carries extra bundles keyed by name.
 */
public final class ExtendableSavedState extends AbsSavedState {
  public final SimpleArrayMap<String, Bundle> states;

  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    states = new SimpleArrayMap<>();
  }

  public ExtendableSavedState(Parcel in, ClassLoader loader) {
    super(in, loader);
    final int N = in.readInt();
    // readStringArray and readTypedArray fill arrays already sized to N, so the count must match
    // the arrays written after it.
    final String[] keys = new String[N];
    in.readStringArray(keys);
    final Bundle[] bundles = new Bundle[N];
    in.readTypedArray(bundles, Bundle.CREATOR);
    // Capacity N is set up front, so the map holds every entry without growing.
    states = new SimpleArrayMap<>(N);
    for (int i = 0; i < N; i++) {
      states.put(keys[i], bundles[i]);
    }
  }

  @Override public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("ExtendableSavedState").append('{')
        .append(Integer.toHexString(System.identityHashCode(this)))
        .append(" states=").append(states)
        .append('}');
    return builder.toString();
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    out.writeParcelable(getSuperState(), flags);
    final int N = states.size();
    out.writeInt(N);
    final String[] keys = new String[N];
    final Bundle[] bundles = new Bundle[N];
    for (int i = 0; i < N; i++) {
      keys[i] = states.keyAt(i);
      bundles[i] = states.valueAt(i);
    }
    out.writeStringArray(keys);
    out.writeTypedArray(bundles, 0);
  }

  public static final Parcelable.Creator<ExtendableSavedState> CREATOR
      = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
    @Override public ExtendableSavedState createFromParcel(Parcel in) {
      // With no loader supplied, null is passed on to the Parcel constructor.
      return new ExtendableSavedState(in, null);
    }

    @Override public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
      return new ExtendableSavedState(source, loader);
    }

    @Override
    public ExtendableSavedState[] newArray(int size) {
      return new ExtendableSavedState[size];
    }
  };

}
