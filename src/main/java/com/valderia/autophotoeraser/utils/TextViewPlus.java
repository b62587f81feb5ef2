/*
 * A TextView that, when inflated from XML, reads the customFont styleable attribute and loads that
 * asset path as its typeface. The code-only constructor keeps the default typeface.
 */
package com.valderia.autophotoeraser.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.valderia.autophotoeraser.R;

public class TextViewPlus extends TextView {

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
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = typedArray.getString(R.styleable.TextViewPlus_customFont);
        loadTypeface(context, customFont);
        // Recycling returns the TypedArray to the framework, so it must not be read after this
        // line.
        typedArray.recycle();

    }

    /**
     * Returns false and leaves the current typeface unchanged when createFromAsset throws, for
     * example when no asset exists at fontName.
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
