/*
 * Maps the preferred-language wire numbers 0 and 1 to enum constants and back, with a lookup map
 * the protobuf-lite runtime uses when decoding.
 */
package app.calronia.grpc;

import com.google.protobuf.Internal;

/**
 * <pre>
 * This Enum will return the language
 * </pre>
 */
public enum PreferredLanguage
        implements Internal.EnumLite {
    /**
     * <code>ENGLISH = 0;</code>
     */
    ENGLISH(0),
    /**
     * <code>ARABIC = 1;</code>
     */
    ARABIC(1),
    /**
     * Stands for numbers that have no constant; forNumber never returns it, and its getNumber
     * gives -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>ENGLISH = 0;</code>
     */
    public static final int ENGLISH_VALUE = 0;
    /**
     * <code>ARABIC = 1;</code>
     */
    public static final int ARABIC_VALUE = 1;


    public final int getNumber() {
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static PreferredLanguage valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Returns null, not UNRECOGNIZED, for any number other than 0 or 1 (forNumber(2) is null), so
     * callers must handle null.
     */
    public static PreferredLanguage forNumber(int value) {
        switch (value) {
            case 0:
                return ENGLISH;
            case 1:
                return ARABIC;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<PreferredLanguage>
    internalGetValueMap() {
        return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
            PreferredLanguage> internalValueMap =
            new Internal.EnumLiteMap<PreferredLanguage>() {
                // Delegates to forNumber, so unknown numbers also map to null here.
                public PreferredLanguage findValueByNumber(int number) {
                    return PreferredLanguage.forNumber(number);
                }
            };

    private final int value;

    private PreferredLanguage(int value) {
        this.value = value;
    }
}
