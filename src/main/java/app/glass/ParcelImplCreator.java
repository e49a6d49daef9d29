/*
 * Parcelable creator that rebuilds ParcelImpl objects from a Parcel and allocates typed ParcelImpl
 * arrays, so versioned parcelables can be read back through the platform Parcel machinery.
 */
package app.glass;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.versionedparcelable.ParcelImpl;

public final class ParcelImplCreator implements Parcelable.Creator {
    @Override
    @NonNull
    public final Object createFromParcel(@NonNull Parcel parcel) {
        return new ParcelImpl(parcel);
    }

    @Override
    @NonNull
    public final Object[] newArray(int size) {
        return new ParcelImpl[size];
    }
}
