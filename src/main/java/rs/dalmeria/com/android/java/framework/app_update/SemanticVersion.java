/*
 * Parses and compares versions of the form major.minor.patch with an optional leading 'v' and an
 * optional '-label'. parse turns a string into the three integers plus label.
 * compareToCurrentAppVersion parses the installed app's versionName with its label removed, then
 * delegates to compareTo. compareTo orders by major, then minor, then patch, ignores labels, and
 * logs which level decided the result.
 */
package rs.dalmeria.com.android.java.framework.app_update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rs.dalmeria.com.android.java.framework.debug.LogCat;

public class SemanticVersion {

    public static SemanticVersion parse(final String version)
            throws SemanticVersionCannotBeParsed
    {
        final Pattern pattern = Pattern.compile("^v?([0-9]+)\\.([0-9]+)\\.([0-9]+)(-(.*))?$");
        final Matcher matcher = pattern.matcher(version);

        if (!matcher.find()) {
            throw new SemanticVersionCannotBeParsed(version);
        }

        // Digit groups too large for an int make Integer.parseInt throw NumberFormatException,
        // which is unchecked and is not wrapped.
        return new SemanticVersion(
                Integer.parseInt(Objects.requireNonNull(matcher.group(1))),
                Integer.parseInt(Objects.requireNonNull(matcher.group(2))),
                Integer.parseInt(Objects.requireNonNull(matcher.group(3))),
                matcher.group(5)
        );
    }

    /**
     * Numeric parts of the version
     */
    private final int major, minor, patch;

    /**
     * Optional label following the numeric version after '-'
     */
    private final String label;

    /**
     * minor and patch are unboxed into int fields, so passing null throws NullPointerException.
     */
    public SemanticVersion(int major, Integer minor, Integer patch) {
        this(major, minor, patch, null);
    }

    public SemanticVersion(Integer major, Integer minor, Integer patch, String label) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.label = label;
    }

    public SemanticVersionComparisionResult compareToCurrentAppVersion(Context context)
            throws PackageManager.NameNotFoundException, SemanticVersionCannotBeParsed {
        // Reads the running app's own package info; a package lookup failure surfaces as
        // NameNotFoundException.
        final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        // Everything from the first '-' is dropped before parsing, so an installed "1.4.0-debug"
        // is compared as 1.4.0.
        return compareTo(parse(
                pi.versionName.replaceAll("-.*$", "").trim()
        ));
    }

    public SemanticVersionComparisionResult compareTo(final SemanticVersion version) {
        LogCat.verbose("@VERSION", String.format(Locale.US, "SemanticVersion comparision: '%s' vs '%s'", this, version));
        // Major decides first; minor and patch are checked only when majors are equal.
        SemanticVersionComparisionResult result = this.major != version.major
                ? this.major > version.major ? SemanticVersionComparisionResult.GREATER : SemanticVersionComparisionResult.LESSER
                : SemanticVersionComparisionResult.SAME;

        // Index into the level names used only in the log; it stays 0 for both a major difference
        // and SAME.
        int levelChanged = 0;

        if (result == SemanticVersionComparisionResult.SAME) {

            // Example: 2.1.0 against 2.0.9 has equal majors and minor 1 > 0, so the result is
            // GREATER at level MINOR and the patch is never looked at.
            if (this.minor != version.minor) {
                result = this.minor > version.minor ? SemanticVersionComparisionResult.GREATER : SemanticVersionComparisionResult.LESSER;
                levelChanged = 1;
            } else if (this.patch != version.patch) {
                result = this.patch > version.patch ? SemanticVersionComparisionResult.GREATER : SemanticVersionComparisionResult.LESSER;
                levelChanged = 2;
            }
        }

        String levelLabel = new String[]{"MAJOR", "MINOR", "PATCH"}[levelChanged];

        switch (result) {
            case GREATER:
                LogCat.debug("@VERSION", String.format(Locale.US, "SemanticVersion comparision: version '%s' is greater than '%s' on %s", this, version, levelLabel));
                break;
            case LESSER:
                LogCat.debug("@VERSION", String.format(Locale.US, "SemanticVersion comparision: version '%s' is lesser than '%s' on %s", this, version, levelLabel));
                break;
            case SAME:
                LogCat.debug("@VERSION", String.format(Locale.US, "SemanticVersion comparision: version '%s' is the same as '%s'", this, version));
                break;
        }

        return result;
    }

    public int getMajor() {return major;}

    public int getMinor() {return minor;}

    public int getPatch() {return patch;}

    public String getLabel() {return label;}

    @Override
    public String toString() {
        // Rebuilds the text without any leading 'v', so "v1.2.3" prints as "1.2.3".
        return this.major + "." + this.minor + "." + this.patch + (this.label != null ? "-" + this.label : "");
    }

    /**
     * Checked failure of parse that keeps the rejected input; getMessage quotes it.
     */
    public static class SemanticVersionCannotBeParsed extends Exception {

        private final String version;

        SemanticVersionCannotBeParsed(final String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String getMessage() {
            return "Supplied string could not have been parsed as a semantic version: '" + version + "'";
        }
    }
}
