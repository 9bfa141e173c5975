package com.solrotra.android.ui.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Helper class to load and cache fonts
 */
public class FontManager
{

    /**
     * Fonts enumeration
     */
    public static class FontType
    {
        public static final int PROXIMA_NOVA_A_BOLD = 1;
        public static final int PROXIMA_NOVA_A_REGULAR = 2;
    }

    /**
     * Cache keyed by FontType constant. It is not synchronized, so it is meant for one thread.
     */
    private HashMap<Integer, Typeface> _fonts = new HashMap<Integer, Typeface>();
    private Context _context;

    public FontManager(Context applicationContext)
    {
        _context = applicationContext;
    }

    /**
     * Gets a font, loading it on first use
     *
     * @param fontType font type to retrieve
     * @return Typeface for the font type
     */
    public Typeface getTypeface(int fontType)
    {
        // Loads on first request; later calls hit the cache.
        loadTypeface(fontType);
        return _fonts.get(fontType);
    }

    /**
     * Loads and memory caches the typeface
     *
     * @param fontType font type to load
     */
    private void loadTypeface(int fontType)
    {
        // Only load if the fonts haven't been created
        if (!_fonts.containsKey(fontType))
        {
            Typeface font;

            // Attempt to load the font
            switch(fontType)
            {
                case FontType.PROXIMA_NOVA_A_BOLD:
                    try
                    {
                        // If the asset is missing or unreadable, the system bold font is used and
                        // cached under this key, so no load is retried.
                        font = Typeface.createFromAsset(_context.getAssets(), "fonts/proximanova_a_bold.ttf");
                    }
                    catch (Exception ex)
                    {
                        font = Typeface.DEFAULT_BOLD;
                    }
                    break;

                case FontType.PROXIMA_NOVA_A_REGULAR:
                    try
                    {
                        font = Typeface.createFromAsset(_context.getAssets(), "fonts/proximanova_a_regular.ttf");
                    }

                    catch (Exception ex)
                    {
                        font = Typeface.DEFAULT;
                    }
                    break;

                default:
                    // Unknown types throw rather than fall back, so a new constant needs its own
                    // case here.
                    throw new RuntimeException(String.format("Unknown font type %d", fontType));
            }

            // Register the loaded font
            _fonts.put(fontType, font);
        }
    }
}
