package net.nend.android.w;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments and state.
 */
public class Preconditions
{
    /**
     * Ensures that an object reference is not null.
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(final T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Ensures that an object reference is not null, with exception message.
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null, with meaningful message
     */
    public static <T> T checkNotNull(final T reference, final Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Ensures a string reference is not null or empty.
     * @param string a string reference
     * @return the non-null reference that was validated
     * @throws IllegalArgumentException if {@code string} is null or empty
     */
    public static <T extends CharSequence> T checkNotEmpty(final T string, final Object errorMessage) {
        // Null counts as empty: a null string raises IllegalArgumentException here, not the
        // NullPointerException of checkNotNull.
        if (isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }

    private static boolean isEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }

    /**
     * Ensures that an integer value is positive.
     * @throws IllegalArgumentException if {@code value} is zero or negative
     */
    public static int checkPositive(final int value, final String errorMessage) {
        // Zero is rejected as well as negatives. The value is returned unchanged so the check can
        // be used inline.
        if (value <= 0) {
            throw new IllegalArgumentException(errorMessage);
        }
        return value;
    }
}
