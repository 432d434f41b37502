package quavatec.lock.screen.neonblue.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import quavatec.lock.screen.neonblue.R;

/**
 * The font choice list: one row per asset font path, in the given order, each showing the font's
 * name set in that font (the system font if it can't be loaded).
 */
public class FontListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fontNames;
    private final Typeface[] typefaces;

    public FontListAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
        typefaces = new Typeface[fontNames.length];
        for (int i = 0; i < fontNames.length; i++) {
            try {
                typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontNames[i]);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.font_list_item, parent, false));
        // "fonts/DejaVuSerif-Italic.ttf" shows as "DejaVuSerif-Italic".
        String name = fontNames[position];
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        row.setText(dot > 0 ? name.substring(0, dot) : name);
        row.setTypeface(typefaces[position]);
        return row;
    }
}
