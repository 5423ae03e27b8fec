/*
 * Holds an update notice: a version string, a message and whether the update is forced. The
 * version string is parsed into a SemanticVersion only when first requested, and it is carried
 * across Parcels as raw text.
 */
package rs.dalmeria.com.android.java.framework.app_update;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateModel implements Parcelable {

    private final String version, message;
    private final boolean forced;
    private SemanticVersion semanticVersion;

    /**
     * The first call parses and caches the result, so an unparsable string fails here rather than
     * at construction. After unparceling the cache is empty and parsing runs again.
     */
    public SemanticVersion getVersion() throws SemanticVersion.SemanticVersionCannotBeParsed {
        if (semanticVersion == null) {
            semanticVersion = SemanticVersion.parse(version);
        }

        return semanticVersion;
    }

    public String getMessage() {return message;}

    public boolean isForced() {return forced;}

    public AppUpdateModel(String version, String message, boolean forced) throws SemanticVersion.SemanticVersionCannotBeParsed {
        this.version = version;
        this.message = message;
        this.forced = forced;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as string, string, byte; createFromParcel reads them back in exactly
        // this order.
        dest.writeString(this.version.toString());
        dest.writeString(this.message);
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte((byte) (forced ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AppUpdateModel " +
                "Version: " + this.version + "; " +
                "Forced: " + (this.forced ? "yes" : "no") + "; " +
                "Message: " + this.message;
    }

    public static final Creator<AppUpdateModel> CREATOR = new Creator<AppUpdateModel>() {

        @Override
        public AppUpdateModel createFromParcel(Parcel source) {
            try {
                return new AppUpdateModel(
                        source.readString(),
                        source.readString(),
                        source.readByte() != 0
                );
            } catch (SemanticVersion.SemanticVersionCannotBeParsed e) {
                e.printStackTrace();

                // The checked exception is rethrown unchecked because Creator methods cannot
                // declare it.
                throw new RuntimeException(e.getMessage());
            }
        }

        @Override
        public AppUpdateModel[] newArray(int size) {
            return new AppUpdateModel[size];
        }
    };
}
