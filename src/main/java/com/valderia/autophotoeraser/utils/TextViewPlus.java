package com.valderia.autophotoeraser.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * TextView whose typeface is loaded from the asset path given in the TextViewPlus styleable
 * attribute.
 */
public class TextViewPlus extends TextView {

    /**
     * Built from code without attributes, so no custom font is applied.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);

    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        TypedArray typedArraynd = context.obtainStyledAttributes(attrs, com.valderia.autophotoeraser.R.styleable.TextViewPlus);
        // Index 0 is the first attribute of the TextViewPlus styleable.
        String mCustomFont = typedArraynd.getString(0);
        loadTypeface(context, mCustomFont);
        typedArraynd.recycle();

    }

    /**
     * Returns false, keeping the current typeface, when createFromAsset throws, for example for a
     * missing asset.
     */
    public boolean loadTypeface(Context context, String fontName) {
        boolean result = true;
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontName);
            setTypeface(tf);
        } catch (Exception e) {
            Log.e("TextView", "Could not get typeface: " + e.getMessage());
            result = false;
        }
        return result;
    }
}
