/*
 * Loads the three custom InterFace typefaces from assets on the first getTypeface call and returns
 * them from a static cache after that. The identifier constants index both the path and font
 * arrays, so their values must match the order of fontPath.
 */
package com.factory.drava_papuk.Api;

import android.content.Context;
import android.graphics.Typeface;

public class CustomFontsLoader {

    public final static int INTERFACE_BOLD = 0;
    public final static int INTERFACE_REGULAR = 1;
    public final static int INTERFACE_EXTRA_BOLD = 2;

    private static boolean fontsLoaded = false;

    private static final int NUM_OF_CUSTOM_FONTS = 3;

    private static Typeface[] fonts = new Typeface[NUM_OF_CUSTOM_FONTS];

    private static String[] fontPath = {
            "fonts/InterFaceBold.otf",
            "fonts/InterFaceRegular.otf",
            "fonts/InterFaceExtraBold.otf"
    };

    public static Typeface getTypeface(Context context, int fontIdentifier) {
        if (!fontsLoaded) {
            loadFonts(context);
        }
        // An identifier outside 0–2 throws ArrayIndexOutOfBoundsException.
        return fonts[fontIdentifier];
    }
    private static void loadFonts(Context context) {
        for (int i = 0; i < NUM_OF_CUSTOM_FONTS; i++)  {
            fonts[i] = Typeface.createFromAsset(context.getAssets(), fontPath[i]);
        }
        fontsLoaded = true;
    }
}
