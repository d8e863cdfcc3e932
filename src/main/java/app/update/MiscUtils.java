/*
 * Gathers unrelated helpers that work on plain values and on Android, ZXing, Retrofit and Gson
 * types: barcode grid sampling, date and duration formatting, length-prefixed Parcel field
 * writing, HTTP method classes, index and argument checks, and sRGB colour math. The Parcel
 * writers share one protocol. beginObjectHeader writes a header plus a zero length placeholder and
 * returns the payload start. The caller then writes the payload, and finishObjectHeader seeks back
 * and patches in the real length, so nothing else may move the parcel position between those
 * calls. The date helpers build SimpleDateFormat patterns through buildDatePattern, work in UTC,
 * and take "now" from the system clock shifted by the shared static timeOffset.
 */
package app.update;

import android.content.Context;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.gson.internal.ObjectConstructor;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.NotFoundException;
import settings.TypedSettings;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import app.support.Logger;
import app.support.PreferenceSettings;
import com.google.android.material.resources.MaterialAttributes;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Only convert, construct and onAnimationUpdate are instance methods, usable through the shared
 * INSTANCE: the first turns a one-character response body into a Character, the second gives Gson
 * an insertion-ordered map, and the third ignores every update. All other members are static.
 */
public class MiscUtils
implements Converter,
ViewPropertyAnimatorUpdateListener,
ObjectConstructor {

    public static String sTag;
    /**
     * Milliseconds added to System.currentTimeMillis by formatCurrentUtc, and through it by
     * dateDifferenceMillis when a side is null; zero leaves the clock unshifted.
     */
    public static long timeOffset;
    public static MiscUtils sCurrent;
    public static final MiscUtils INSTANCE = new MiscUtils();
    public static final int[] NAME_ID_TAG_ATTRS = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static final int[] NAME_TAG_ATTRS = {android.R.attr.name, android.R.attr.tag};
    /**
     * Each row times an XYZ column gives one CAM16 response, and CAM16_RGB_TO_XYZ undoes it
     * because the two matrices are inverses: row one of the second dotted with column one of the
     * first gives 1.0000.
     */
    public static final float[][] XYZ_TO_CAM16_RGB = {{0.401288F, 0.650173F, -0.051461F}, {-0.250268F, 1.204414F, 0.045854F},
            {-0.002079F, 0.048952F, 0.953127F}};
    public static final float[][] CAM16_RGB_TO_XYZ = {{1.8620678F, -1.0112547F, 0.14918678F}, {0.38752654F, 0.62144744F, -0.00897398F},
            {-0.0158415F, -0.03412294F, 1.0499644F}};
    /**
     * Scaled so that Y is 100, the same 0 to 100 range that linearized returns.
     */
    public static final float[] WHITE_POINT_D65 = {95.047F, 100.0F, 108.883F};
    /**
     * Its middle row holds the luminance weights, so applying it to three linearized channels
     * yields Y on the 0 to 100 scale; white (255, 255, 255) gives 100 × (0.2126 + 0.7152 + 0.0722)
     * = 100.
     */
    public static final float[][] SRGB_TO_XYZ = {{0.41233894F, 0.35762063F, 0.18051042F}, {0.2126F, 0.7152F, 0.0722F},
            {0.01932141F, 0.11916382F, 0.9503448F}};

    /**
     * Samples a dimensionX by dimensionY grid from the image, mapping each cell centre through the transform.
     */
    public static BitMatrix sampleGrid(BitMatrix image, int dimensionX, int dimensionY, PerspectiveTransform transform)
            throws NotFoundException {
        // A grid with no rows or columns cannot be read, so it is reported as not found.
        if (dimensionX <= 0 || dimensionY <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bits = new BitMatrix(dimensionX, dimensionY);
        // points holds the x,y pairs of one row, so its length is twice the column count.
        int pointsLength = dimensionX * 2;
        float[] points = new float[pointsLength];
        for (int y = 0; y < dimensionY; y++) {
            float rowCenter = y + 0.5F;
            for (int x = 0; x < pointsLength; x += 2) {
                // x / 2 is integer division, so pair k gets the cell centre k + 0.5; for
                // dimensionX = 3 the row holds x values 0.5, 1.5 and 2.5.
                points[x] = x / 2 + 0.5F;
                points[x + 1] = rowCenter;
            }
            // Maps the cell centres in place from grid space into image pixel coordinates.
            transform.transformPoints(points);
            int last = pointsLength - 1;
            int width = image.getWidth();
            int height = image.getHeight();
            // Points just outside the image are nudged back onto its border, scanning from the start
            boolean nudged = true;
            // The scan goes on only while the previous pair needed a nudge, so only a leading run
            // of edge points is clamped. The (int) cast truncates toward zero, so px == -1 means x
            // was in (-2, -1], and px == width means just past the right edge. Anything further
            // out throws.
            for (int p = 0; p < last && nudged; p += 2) {
                int px = (int) points[p];
                int yIndex = p + 1;
                int py = (int) points[yIndex];
                if (px < -1 || px > width || py < -1 || py > height) {
                    throw NotFoundException.getNotFoundInstance();
                }
                if (px == -1) {
                    points[p] = 0.0F;
                    nudged = true;
                } else if (px != width) {
                    // An in-range x ends the scan unless the y check below clamps y and sets
                    // nudged again.
                    nudged = false;
                } else {
                    points[p] = width - 1;
                    nudged = true;
                }
                if (py == -1) {
                    points[yIndex] = 0.0F;
                } else {
                    if (py != height) {
                        // An in-range y keeps whatever nudged value the x check chose.
                        continue;
                    }
                    points[yIndex] = height - 1;
                }
                nudged = true;
            }
            // ...and from the end
            nudged = true;
            // p starts at the x index of the last pair and steps back by two, applying the same
            // rules as the forward pass.
            for (int p = pointsLength - 2; p >= 0 && nudged; p -= 2) {
                int px = (int) points[p];
                int yIndex = p + 1;
                int py = (int) points[yIndex];
                if (px < -1 || px > width || py < -1 || py > height) {
                    throw NotFoundException.getNotFoundInstance();
                }
                if (px == -1) {
                    points[p] = 0.0F;
                    nudged = true;
                } else if (px != width) {
                    nudged = false;
                } else {
                    points[p] = width - 1;
                    nudged = true;
                }
                if (py == -1) {
                    points[yIndex] = 0.0F;
                } else {
                    if (py != height) {
                        continue;
                    }
                    points[yIndex] = height - 1;
                }
                nudged = true;
            }
            // Points between the two clamped runs were not bounds-checked, so an
            // ArrayIndexOutOfBoundsException from the read is turned into NotFoundException; cell
            // p / 2 of row y is set when its mapped pixel is set.
            for (int p = 0; p < pointsLength; p += 2) {
                try {
                    if (image.get((int) points[p], (int) points[p + 1])) {
                        bits.set(p / 2, y);
                    }
                } catch (ArrayIndexOutOfBoundsException exception) {
                    throw NotFoundException.getNotFoundInstance();
                }
            }
        }
        return bits;
    }

    /**
     * dateStyle and timeStyle take java.text.DateFormat's constants FULL 0, LONG 1, MEDIUM 2 and
     * SHORT 3, mapped to fixed US patterns; for example (2, 3) gives "MMM d, yyyy h:mm a". Any
     * other style throws IllegalArgumentException.
     */
    public static SimpleDateFormat createDateTimeFormat(int dateStyle, int timeStyle) {
        String timePart;
        String datePart;
        StringBuilder stringBuilder = new StringBuilder();
        switch (dateStyle) {
            case 0: {
                datePart = "EEEE, MMMM d, yyyy";
                break;
            }
            case 1: {
                datePart = "MMMM d, yyyy";
                break;
            }
            case 2: {
                datePart = "MMM d, yyyy";
                break;
            }
            case 3: {
                datePart = "M/d/yy";
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown DateFormat style: " + dateStyle);
            }
        }
        stringBuilder.append(datePart).append(" ");
        switch (timeStyle) {
            default: {
                throw new IllegalArgumentException("Unknown DateFormat style: " + timeStyle);
            }
            // FULL and LONG share one time pattern, which includes the zone name.
            case 0:
            case 1: {
                timePart = "h:mm:ss a z";
                break;
            }
            case 2: {
                timePart = "h:mm:ss a";
                break;
            }
            case 3: {
                timePart = "h:mm a";
            }
        }
        stringBuilder.append(timePart);
        String pattern = stringBuilder.toString();
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /**
     * Family 1 yields a cut corner; 0 and every other value yield a rounded corner.
     */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        switch (cornerFamily) {
            default: {
                return new RoundedCornerTreatment();
            }
            case 1: {
                return new CutCornerTreatment();
            }
            case 0: 
        }
        return new RoundedCornerTreatment();
    }

    /**
     * Fields come from a default-zone calendar. Hours, minutes and seconds are padded to two
     * digits, and the millisecond field is printed as is.
     */
    public static String currentTimeString() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return String.format("%s:%s:%s.%s", MiscUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)), MiscUtils.padTwoDigits(calendar.get(Calendar.MINUTE)), MiscUtils.padTwoDigits(calendar.get(Calendar.SECOND)), calendar.get(Calendar.MILLISECOND));
    }

    /**
     * Same layout as currentTimeString for the given instant, without milliseconds, in the default
     * time zone.
     */
    public static String formatTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return String.format("%s:%s:%s", MiscUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)), MiscUtils.padTwoDigits(calendar.get(Calendar.MINUTE)), MiscUtils.padTwoDigits(calendar.get(Calendar.SECOND)));
    }

    /**
     * Returns the first time minus the second in milliseconds, so a later first argument gives a
     * positive value. A null argument stands for now, shifted by timeOffset and written with the
     * "TZ" pattern. If either text fails to parse, parseUtcDate yields null and defaultValue is
     * returned; any other exception is logged and gives 0.
     */
    public static long dateDifferenceMillis(String dateText, String otherDateText, long defaultValue) {
        try {
            if (dateText == null) {
                dateText = MiscUtils.formatCurrentUtc(null);
            }
            if (otherDateText == null) {
                otherDateText = MiscUtils.formatCurrentUtc(null);
            }
            Date inputDate = MiscUtils.parseUtcDate(dateText);
            Date currentDate = MiscUtils.parseUtcDate(otherDateText);
            if (inputDate != null && currentDate != null) {
                return inputDate.getTime() - currentDate.getTime();
            }
            return defaultValue - 0L;
        }
        catch (Exception exception) {
            Logger.logException(exception);
            return 0L;
        }
    }

    public static String formatCurrentUtc(String format) {
        // A null format selects "yyyy-MM-dd'T'HH:mm:ss'Z'". Its 'Z' is literal text, so UTC is set
        // on the formatter explicitly; the formatter uses the default locale.
        String pattern = (format != null ? format : MiscUtils.buildDatePattern("TZ"));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long timestamp = System.currentTimeMillis() + timeOffset;
        return simpleDateFormat.format(new Date(timestamp));
    }

    @Override
    public Object convert(Object object) throws IOException {
        // string() consumes the body, so it is read once and then checked for exactly one
        // character; an empty or longer body throws IOException that reports the actual length.
        String body = ((ResponseBody)object).string();
        int length = body.length();
        if (length != 1) {
            StringBuilder stringBuilder = new StringBuilder("Expected body of length 1 for Character conversion but was ");
            stringBuilder.append(body.length());
            throw new IOException(stringBuilder.toString());
        }
        return Character.valueOf(body.charAt(0));
    }

    @Override
    public Object construct() {
        // A LinkedHashMap keeps entries in insertion order as Gson fills it.
        return new LinkedHashMap<>();
    }

    /**
     * Writes a field header with a placeholder length and returns the position where the payload starts.
     */
    public static int beginObjectHeader(Parcel parcel, int fieldId) {
        // Setting the upper 16 bits to all ones marks a header whose length follows as a separate
        // int, so fieldId must fit in the low 16 bits. The zero written next is the placeholder
        // that finishObjectHeader patches.
        parcel.writeInt(fieldId |= 0xFFFF0000);
        parcel.writeInt(0);
        // The returned position is just past the placeholder, which therefore sits at start - 4.
        return parcel.dataPosition();
    }

    @Override
    public void onAnimationUpdate(View view) {
    }

    /**
     * Acts only when an input connection exists and the editor info has no hint yet. It walks up
     * the parent chain while parents are Views and copies the hint of the first WithHint ancestor.
     */
    public static void fillHintFromParent(View view, EditorInfo info, InputConnection connection) {
        if (connection != null && info.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof WithHint) {
                    info.hintText = ((WithHint) parent).getHint();
                    return;
                }
            }
        }
    }

    public static boolean requiresRequestBody(String method) {
        // Comparisons are exact and case-sensitive, so "post" does not match.
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    /**
     * Pads only to two characters: 5 gives "05" and 12 stays "12", while -5 is already two
     * characters and stays "-5".
     */
    public static String padTwoDigits(int value) {
        String text = value + "";
        if (text.length() < 2) {
            return "0" + text;
        }
        return text;
    }

    /**
     * Yields the resolved attribute's raw data word, or defaultValue when the theme does not
     * define attr.
     */
    public static int resolveThemeInt(Context context, int attr, int defaultValue) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue != null) {
            defaultValue = typedValue.data;
        }
        return defaultValue;
    }

    /**
     * Each part depends on whether its character appears anywhere in value. A 'T' selects a
     * literal T separator instead of a space, a '.' adds milliseconds, and a 'Z' adds a literal Z;
     * "TZ" gives "yyyy-MM-dd'T'HH:mm:ss'Z'".
     */
    public static String buildDatePattern(String value) {
        String timeSeparator = value.indexOf("T") > -1 ? "'T'" : " ";
        String millis = value.indexOf(".") > -1 ? ".SSS" : "";
        String zone = value.indexOf("Z") > -1 ? "'Z'" : "";
        return String.format("yyyy-MM-dd%sHH:mm:ss%s%s", timeSeparator, millis, zone);
    }

    public static float getGrayLightness() {
        // Inverts the CIE L* formula for L* = 50: ((50 + 16) / 116)^3 × 100 ≈ 18.42, the Y of a
        // middle gray on the 0 to 100 scale.
        return 100.0f * (float)Math.pow((50.0f + 16.0) / 116.0, 3.0);
    }

    /**
     * The cast truncates toward zero, so adding ±0.5 first rounds halves away from zero: 2.5 gives
     * 3, -2.5 gives -3 and 2.4 gives 2.
     */
    public static int roundHalfAwayFromZero(float value) {
        float half = 0.5f;
        if (value < 0.0f) {
            half = -0.5f;
        }
        return (int)(value + half);
    }

    /**
     * Uses the same framing as beginObjectHeader and finishObjectHeader, with the patch done
     * inline. A null value writes nothing, not even the header.
     */
    public static void writeString(Parcel parcel, int fieldId, String value) {
        if (value == null) {
            return;
        }
        int start = MiscUtils.beginObjectHeader(parcel, fieldId);
        parcel.writeString(value);
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Maps each of the nine primitive class objects, void included, to its wrapper; any other
     * class is returned unchanged.
     */
    public static Class wrapPrimitiveClass(Class clazz) {
        if (clazz == Integer.TYPE) {
            return Integer.class;
        }
        if (clazz == Float.TYPE) {
            return Float.class;
        }
        if (clazz == Byte.TYPE) {
            return Byte.class;
        }
        if (clazz == Double.TYPE) {
            return Double.class;
        }
        if (clazz == Long.TYPE) {
            return Long.class;
        }
        if (clazz == Character.TYPE) {
            return Character.class;
        }
        if (clazz == Boolean.TYPE) {
            return Boolean.class;
        }
        if (clazz == Short.TYPE) {
            return Short.class;
        }
        if (clazz == Void.TYPE) {
            return Void.class;
        }
        return clazz;
    }

    public static Date parseUtcDate(String value) {
        // The pattern comes from the text itself, so a T separator, fractional seconds or a
        // trailing Z each get a matching layout. On a mismatch the stack trace is printed and null
        // is returned, which callers must check.
        String pattern = MiscUtils.buildDatePattern(value);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return simpleDateFormat.parse(value);
        }
        catch (ParseException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static double mercatorProjectionY(double latitudeRadians) {
        // Computes ln(tan(π/4 + φ/2)), the Mercator y for latitude φ in radians; 0 gives 0, and
        // values near ±π/2 grow without bound.
        return Math.log(Math.tan(latitudeRadians * 0.5 + 0.7853981633974483));
    }

    public static void writeParcelable(Parcel parcel, int fieldId, Parcelable parcelable, int flags) {
        // A null parcelable writes no header at all, so the field is simply absent.
        if (parcelable == null) {
            return;
        }
        int start = MiscUtils.beginObjectHeader(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        MiscUtils.finishObjectHeader(parcel, start);
    }

    /**
     * The layout is header, element count, then for each element either 0 for null or a
     * size-prefixed parcelable written with flags 0. Every non-null element must be Parcelable, or
     * the cast throws ClassCastException.
     */
    public static void writeParcelableList(Parcel parcel, int fieldId, List list) {
        if (list == null) {
            return;
        }
        int start = MiscUtils.beginObjectHeader(parcel, fieldId);
        int size = list.size();
        parcel.writeInt(size);
        for (int index = 0; index < size; ++index) {
            Parcelable parcelable = (Parcelable)list.get(index);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                MiscUtils.writeParcelableWithSize(parcel, parcelable, 0);
            }
        }
        MiscUtils.finishObjectHeader(parcel, start);
    }

    /**
     * Writes a presence marker, then patches it with the byte size of the written parcelable.
     */
    public static void writeParcelableWithSize(Parcel parcel, Parcelable parcelable, int flags) {
        // The marker position is remembered so that the 1 can be overwritten with end - start; for
        // a 12-byte payload the int at markerPosition becomes 12, and writing resumes at end.
        int markerPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int start = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(markerPosition);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static boolean permitsRequestBody(String method) {
        boolean hasBody;
        // Everything except GET and HEAD may carry a body, unknown method names included.
        if (!method.equals("GET") && !method.equals("HEAD")) {
            hasBody = true;
        } else {
            hasBody = false;
        }
        return hasBody;
    }

    public static boolean isMutatingMethod(String method) {
        // DELETE and MOVE count as mutating here, although requiresRequestBody does not demand a
        // body for them.
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    /**
     * Same layout as writeParcelableList, but each element gets the caller's flags and null slots
     * are written as 0.
     */
    public static void writeParcelableArray(Parcel parcel, int fieldId, Parcelable[] parcelables, int flags) {
        if (parcelables == null) {
            return;
        }
        int start = MiscUtils.beginObjectHeader(parcel, fieldId);
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int index = 0; index < length; ++index) {
            Parcelable parcelable = parcelables[index];
            if (parcelable == null) {
                parcel.writeInt(0);
                continue;
            }
            MiscUtils.writeParcelableWithSize(parcel, parcelable, flags);
        }
        MiscUtils.finishObjectHeader(parcel, start);
    }

    public static String sha256Base64(String value) {
        String result;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(value.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            // Base64 flag 0 is DEFAULT, which ends the text with a newline, and trim removes it;
            // the 32-byte digest gives 44 characters. If SHA-256 or UTF-8 is unavailable, the
            // fixed mask "******" is returned instead.
            return Base64.encodeToString(digest, 0).trim();
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException exception) {
            result = "******";
        }
        return result;
    }

    public static void writeInt(Parcel parcel, int fieldId, int value) {
        // Short fields encode their size in the header itself: 0x40000 is 4 << 16, the byte count
        // of the int that follows, so no separate length int is written.
        parcel.writeInt(fieldId | 0x40000);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int fieldId, long value) {
        // 0x80000 is 8 << 16, the byte count of a long.
        parcel.writeInt(fieldId | 0x80000);
        parcel.writeLong(value);
    }

    /**
     * Patches the length placeholder written by {@link #beginObjectHeader}.
     */
    public static void finishObjectHeader(Parcel parcel, int start) {
        // Example: with start 100 and a payload ending at 124, the value 24 is written at position
        // 96, and the position returns to 124 for the next field.
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeBoolean(Parcel parcel, int fieldId, boolean value) {
        // A boolean is stored as a 4-byte int, 1 or 0, under the same header as writeInt.
        parcel.writeInt(fieldId | 0x40000);
        parcel.writeInt(value ? 1 : 0);
    }

    public static int readUnsignedShortLe(byte[] array, int offset) {
        // Reads two bytes little-endian, each masked to 0..255: bytes 0x34, 0x12 give 0x1234
        // (4660). offset + 1 must lie inside the array.
        return array[offset] & 0xFF | (array[offset + 1] & 0xFF) << 8;
    }

    public static int applyAlpha(int background, int foreground, float alphaFactor) {
        // The foreground's own alpha is scaled, not replaced: alpha 255 with factor 0.5 becomes
        // round(127.5) = 128, and the result is composited over background.
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * alphaFactor)), background);
    }

    /**
     * An empty array sums to 0.
     */
    public static int sum(int[] array) {
        int length = array.length;
        int total = 0;
        for (int i = 0; i < length; ++i) {
            total += array[i];
        }
        return total;
    }

    public static String formatDuration(long ms) {
        // Hours wrap at 24, so whole days are dropped: 90061000 ms (25 h 1 min 1 s) gives
        // "01:01:01".
        int seconds = (int)(ms / 1000) % 60;
        int minutes = (int)(ms / 60000 % 60);
        return String.format("%s:%s:%s", MiscUtils.padTwoDigits((int)(ms / 3600000 % 24)), MiscUtils.padTwoDigits(minutes), MiscUtils.padTwoDigits(seconds));
    }

    /**
     * parts must hold at least six entries, which are stored under the six prefixed keys in order.
     * clientName is written as null first and written with the real name only after all six parts,
     * so an exception partway, such as a short array, leaves the null in place. Exceptions are
     * printed, not rethrown.
     */
    public static void saveClientInfo(String clientName, String[] parts) {
        try {
            TypedSettings settings = PreferenceSettings.instance;
            settings.put("clientName", null);
            settings.put("AUT:", parts[0]);
            settings.put("AVI:", parts[1]);
            settings.put("VPS:", parts[2]);
            settings.put("BLE:", parts[3]);
            settings.put("HLP:", parts[4]);
            settings.put("SSM:", parts[5]);
            settings.put("clientName", clientName);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Undoes the sRGB transfer curve and scales the result to 0..100. Channels 0 to 10 (at most
     * 0.04045 after dividing by 255) use the linear segment and higher ones the 2.4 power; 255
     * gives 100.
     */
    public static float linearized(int c) {
        float normalized = (float)c / 255.0f;
        normalized = normalized <= 0.04045f ? (normalized /= 12.92f) : (float)Math.pow((normalized + 0.055f) / 1.055f, 2.4000000953674316);
        return normalized * 100.0f;
    }

    /**
     * Anonymous classes have an empty simple name, so the binary name after the last dot is used
     * instead, for example "Outer$1". A non-null object appends its name, an opening brace and its
     * identity hash in hex; null appends "null".
     */
    public static void appendSimpleNameAndHash(Object object, StringBuilder builder) {
        String text;
        if (object == null) {
            text = "null";
        } else {
            String simpleName = object.getClass().getSimpleName();
            if (simpleName.length() <= 0) {
                simpleName = object.getClass().getName();
                int lastDot = simpleName.lastIndexOf('.');
                if (lastDot > 0) {
                    simpleName = simpleName.substring(lastDot + 1);
                }
            }
            builder.append(simpleName);
            builder.append('{');
            text = Integer.toHexString(System.identityHashCode(object));
        }
        builder.append(text);
    }

    /**
     * A null binder writes nothing; otherwise the strong binder is framed like any other
     * length-prefixed field.
     */
    public static void writeIBinder(Parcel parcel, int fieldId, IBinder iBinder) {
        if (iBinder == null) {
            return;
        }
        int start = MiscUtils.beginObjectHeader(parcel, fieldId);
        parcel.writeStrongBinder(iBinder);
        MiscUtils.finishObjectHeader(parcel, start);
    }

    public static String joinWithColons(String prefix, String first, String second) {
        // The capacity is sized from all parts plus the two colons. String.valueOf lets a null
        // first or second print as "null", but prefix must be non-null.
        return new StringBuilder(prefix.length() + 2 + String.valueOf(first).length() + String.valueOf(second).length()).append(prefix).append(":").append(first).append(":").append(second).toString();
    }

    public static void checkArgument(String errorMessage, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Builds, but does not throw, the message for a bad index. A negative index is reported before
     * size is checked, and a negative size throws IllegalArgumentException.
     */
    public static String badPositionIndex(int index, int size, String description) {
        if (index < 0) {
            return String.format("%s (%s) must not be negative", description, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
        }
        return String.format("%s (%s) must not be greater than size (%s)", description, index, size);
    }

    public static int resolveViewStyleAttr(View view, int attr) {
        return MaterialAttributes.resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    public static String insertBeforeDot(String value, String insertion) {
        int dotIndex = value.indexOf(".");
        // The text is split at the first dot. For example, "a.b" with "X" gives "aX.b". Text
        // without a dot, such as a blank entry, is returned unchanged.
        if (dotIndex < 0) return value;
        String head = value.substring(0, dotIndex);
        String tail = value.substring(dotIndex, value.length());
        return head + insertion + tail;
    }

    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkPositionIndex(int index, int size) {
        // A position may equal size, such as the end of a list, so 0..size inclusive is accepted.
        if (index >= 0 && index <= size) {
            return;
        }
        String message = MiscUtils.badPositionIndex(index, size, "index");
        throw new IndexOutOfBoundsException(message);
    }

    public static void checkNonNullReturn(Object object) {
        if (object != null) {
            return;
        }
        NullPointerException nullPointerException = new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        throw nullPointerException;
    }

    public static void checkRangeBounds(int min, int max, int size) {
        String message;
        // Valid when 0 <= min <= max <= size. Otherwise a bad start index is reported first, then
        // a bad end index, and the order only when both are in range: min 3, max 2, size 5 gives
        // "end index (2) must not be less than start index (3)".
        if (min < 0 || (max < min || max > size)) {
            if (min >= 0 && min <= size) {
                if (max >= 0 && max <= size) {
                    message = String.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(max), Integer.valueOf(min));
                    throw new IndexOutOfBoundsException(message);
                } else {
                    message = MiscUtils.badPositionIndex(max, size, "end index");
                    throw new IndexOutOfBoundsException(message);
                }
            } else {
                message = MiscUtils.badPositionIndex(min, size, "start index");
                throw new IndexOutOfBoundsException(message);
            }
        }
    }

    public static void checkElementIndex(int index, int size) {
        // Unlike checkPositionIndex, index must be strictly below size, so size 0 rejects every
        // index.
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = String.format("%s (%s) must not be negative", "index", index);
            } else if (size < 0) {
                throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
            } else {
                message = String.format("%s (%s) must be less than size (%s)", "index", index, size);
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static final void logException(Exception exception) {
        // Logs at debug level under the tag "Logger", then prints the full stack trace to standard
        // error.
        Log.d("Logger", exception.toString());
        exception.printStackTrace();
    }

    public static String joinKeyValue(String key, String value) {
        // "key" and "v" give "key:v"; a null value prints as "null", while key must be non-null.
        return new StringBuilder(key.length() + 1 + String.valueOf(value).length()).append(key).append(":").append(value).toString();
    }

}
