/*
 * Exposes one symbology's native settings through a retained handle that release later gives back.
 * Boolean flags cross the native boundary as ints: 1 or 0 going in, and any value above 0 reads as
 * true. Checksums are a single int bitmask. Extensions are named by string and listed by reading a
 * native string array until it yields null. Active symbol counts are set from a short array and
 * read back through a byte array.
 */
package com.belritra.recognition;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class SymbologySettings extends NativeHandle {
    /**
     * Extension names are plain strings passed to setExtensionEnabled and isExtensionEnabled.
     */
    public static final String EXTENSION_REMOVE_LEADING_ZERO = "remove_leading_zero";
    @Deprecated
    public static final String     EXTENSION_TINY = "tiny";
    public static final String EXTENSION_FULL_ASCII = "full_ascii";
    /**
     * Read from native code at class load, like the other checksum flags.
     */
    public final static int CHECKSUM_NONE = Native.SC_CHECKSUM_NONE_get();
    /** Mod 10 checksum */
    public final static int CHECKSUM_MOD_10 = Native.SC_CHECKSUM_MOD_10_get();
    /** Mod 11 checksum */
    public final static int CHECKSUM_MOD_11 = Native.SC_CHECKSUM_MOD_11_get();
    /** Mod 47 checksum */
    public final static int CHECKSUM_MOD_47 = Native.SC_CHECKSUM_MOD_47_get();
    /** Mod 43 checksum */
    public final static int CHECKSUM_MOD_43 = Native.SC_CHECKSUM_MOD_43_get();
    /** Mod 103 checksum */
    public final static int CHECKSUM_MOD_103 = Native.SC_CHECKSUM_MOD_103_get();
    /** Mod 1010 checksum */
    public final static int CHECKSUM_MOD_1010 = Native.SC_CHECKSUM_MOD_1010_get();
    /** Mod 1110 checksum */
    public final static int CHECKSUM_MOD_1110 = Native.SC_CHECKSUM_MOD_1110_get();
    /** Mod 16 checksum */
    public final static int CHECKSUM_MOD_16 = Native.SC_CHECKSUM_MOD_16_get();

    /**
     * Retains the handle it receives, so the release call balances this retain rather than the
     * caller's reference.
     */
    SymbologySettings(long nativeSettings) {
        super(nativeSettings);
        Native.sc_symbology_settings_retain(nativeSettings);
    }

    @Override
    protected void release(long handle) {
        Native.sc_symbology_settings_release(handle);
    }

    public boolean isEnabled() {
        return Native.sc_symbology_settings_is_enabled(mNative) > 0;
    }

    public boolean isColorInvertedEnabled() {
        return Native.sc_symbology_settings_is_color_inverted_enabled(mNative) > 0;
    }

    public void setEnabled(boolean isEnabled) {
        Native.sc_symbology_settings_set_enabled(mNative, isEnabled ? 1 : 0);
    }

    public void setColorInvertedEnabled(boolean isInverted) {
        Native.sc_symbology_settings_set_color_inverted_enabled(mNative, isInverted ? 1 : 0);
    }

    public void setExtensionEnabled(String extension, boolean isEnabled) {
        Native.sc_symbology_settings_set_extension_enabled(mNative, extension, isEnabled ? 1 : 0);
    }

    public boolean isExtensionEnabled(String extension) {
        return Native.sc_symbology_settings_is_extension_enabled(mNative, extension) > 0;
    }

    /**
     * Returns a bitmask with enabled checksums
     * @return bitmask defining the enabled checksums(see {@link #CHECKSUM_MOD_10}, {@link #CHECKSUM_NONE}, ...)
     * @see #setChecksums(int)
     */
    public int getChecksums() {
        return Native.sc_symbology_settings_get_checksums(mNative);
    }

    /**
     * Defines which checksums should be used.
     * @param checksums bitmask defining the enabled checksums(see {@link #CHECKSUM_MOD_10}, {@link #CHECKSUM_NONE}, ...)
     */
    public void setChecksums(int checksums) {
        // Flags are meant to be combined into one mask, for example CHECKSUM_MOD_10 |
        // CHECKSUM_MOD_43.
        Native.sc_symbology_settings_set_checksums(mNative, checksums);
    }

    public int getSymbology() {
        return Native.sc_symbology_settings_get_symbology(mNative);
    }

    /**
     * Native code reports the length first, then fills a byte array of exactly that size. Each
     * byte is widened to a short, so counts from 0 through 127 carry over unchanged.
     */
    public short[] getActiveSymbolCounts() {
        final int count = Native.sc_symbology_settings_get_active_symbol_counts_length(mNative);
        final byte[] data = new byte[count];
        Native.sc_symbology_settings_fill_active_symbol_counts(mNative, data);

        final short[] shortData = new short[count];
        for(int i = 0; i < count; ++i) {
            shortData[i] = data[i];
        }
        return shortData;
    }

    public void setActiveSymbolCounts(short[] data) {
        // The array length is passed with it, so a null array fails here with a
        // NullPointerException.
        Native.sc_symbology_settings_set_active_symbol_counts2(mNative, data, data.length);
    }

    /**
     * Entries are read from index 0 upward and reading stops at the first null. The native array
     * is freed in finally, even if a read fails.
     */
    public String[] getEnabledExtensions() {
        final ArrayList<String> extensions = new ArrayList<>();
        long ref = 0L;
        try {
            ref = Native.sc_symbology_settings_get_enabled_extensions(mNative);
            String at = Native.sc_string_array_get_at(ref, 0);
            for(int i = 0; at != null; ++i, at = Native.sc_string_array_get_at(ref, i)) {
                extensions.add(at);
            }
        } finally {
            Native.sc_string_array_free(ref);
        }
        // Copies the collected names into an array of matching size. If no extension is enabled,
        // the result is empty.
        final String[] result = new String[extensions.size()];
        for(int i = 0; i < extensions.size(); ++i) {
            result[i] = extensions.get(i);
        }
        return result;
    }
}
