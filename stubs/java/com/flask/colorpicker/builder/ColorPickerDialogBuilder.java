// Stand-in for the colour-picker library's ColorPickerDialogBuilder (com.flask.colorpicker is not
// served): builds an AlertDialog holding a ColorPickerView and a strip showing the picked colour;
// the positive button hands the picked colour to its ColorPickerClickListener.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private final ColorPickerView picker;
    private final View strip;
    private final TextView code;
    private OnColorSelectedListener colorListener;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, 0);
        picker = new ColorPickerView(context);
        content.addView(picker);
        strip = new View(context);
        LinearLayout.LayoutParams stripParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 2);
        stripParams.topMargin = pad / 2;
        content.addView(strip, stripParams);
        code = new TextView(context);
        code.setGravity(Gravity.CENTER);
        code.setVisibility(View.GONE);
        content.addView(code);
        builder.setView(content);
        picker.setOnColorSelectedListener(color -> {
            showPicked();
            if (colorListener != null) colorListener.onColorSelected(color);
        });
        showPicked();
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        picker.setInitialColor(color);
        showPicked();
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        picker.setWheelType(type);
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        picker.setDensity(density);
        return this;
    }

    // Shows the picked colour's code (#RRGGBB) under the colour strip.
    public ColorPickerDialogBuilder showColorEdit(boolean showCode) {
        // Here this is a TextView the user cannot edit, whereas in the library showColorEdit adds
        // an EditText where a colour code can be typed.
        code.setVisibility(showCode ? View.VISIBLE : View.GONE);
        return this;
    }

    // Listener told each time a colour is picked, before any button.
    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener onClick) {
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = picker.getSelectedColor();
            onClick.onClick(dialog, color, new Integer[]{color});
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClick) {
        builder.setNegativeButton(text, onClick);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }

    private void showPicked() {
        int color = picker.getSelectedColor();
        strip.setBackgroundColor(color);
        code.setText(String.format("#%06X", color & 0xFFFFFF));
    }
}
