// Stand-in for the colour-picker library's ColorPickerView (com.flask.colorpicker is not served):
// a grid of colour swatches, one column per hue (`density` columns), rows from light to dark and
// a row of greys. A tap on a swatch selects its colour, rings it and tells the listener. The wheel
// type gives the swatch shape: round for FLOWER, rounded squares for CIRCLE.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Here a LinearLayout of swatch views, whereas the library's ColorPickerView is a single View that
 * draws its wheel itself.
 */
public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private static final float[][] SHADES = {{0.3f, 1f}, {0.6f, 1f}, {1f, 1f}, {1f, 0.75f}, {1f, 0.5f}};

    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor;
    private OnColorSelectedListener listener;
    private final List<View> swatches = new ArrayList<>();

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        buildSwatches();
    }

    public void setWheelType(WHEEL_TYPE type) {
        wheelType = type == null ? WHEEL_TYPE.FLOWER : type;
        buildSwatches();
    }

    public void setDensity(int columns) {
        density = Math.max(2, Math.min(columns, 24));
        buildSwatches();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        markSelected();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener colorListener) {
        listener = colorListener;
    }

    private void buildSwatches() {
        removeAllViews();
        swatches.clear();
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int row = 0; row <= SHADES.length; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int column = 0; column < density; column++) {
                int color = row < SHADES.length
                        ? Color.HSVToColor(new float[]{360f * column / density, SHADES[row][0], SHADES[row][1]})
                        : Color.HSVToColor(new float[]{0f, 0f, 1f - column / (float) (density - 1)});
                View swatch = new View(getContext());
                swatch.setTag(color);
                swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
                swatch.setOnClickListener(v -> select((Integer) v.getTag()));
                LayoutParams params = new LayoutParams(0, size, 1f);
                params.setMargins(gap, gap, gap, gap);
                line.addView(swatch, params);
                swatches.add(swatch);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        markSelected();
    }

    private void select(int color) {
        selectedColor = color;
        markSelected();
        if (listener != null) listener.onColorSelected(color);
    }

    private void markSelected() {
        int ring = (int) (3 * getResources().getDisplayMetrics().density);
        for (View swatch : swatches) {
            int color = (Integer) swatch.getTag();
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            if (wheelType == WHEEL_TYPE.FLOWER) shape.setShape(GradientDrawable.OVAL);
            else shape.setCornerRadius(ring * 2);
            if (color == selectedColor) shape.setStroke(ring, Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
            else shape.setStroke(1, Color.GRAY);
            swatch.setBackground(shape);
            swatch.setSelected(color == selectedColor);
        }
    }
}
