// Stand-in for androidx.versionedparcelable.ParcelImpl, which comes only as an Android library
// (AAR) from a registry not reached here. Only the member ParcelImplCreator calls.
package androidx.versionedparcelable;

import android.os.Parcel;

public class ParcelImpl {
    public ParcelImpl(Parcel in) {
    }
}
