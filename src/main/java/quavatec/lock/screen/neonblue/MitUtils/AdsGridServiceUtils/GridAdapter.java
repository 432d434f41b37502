/*
 * Binds a list of ad app entries to grid cells. Each cell shows the entry's name and an icon
 * fetched by URL through the shared image loader, and recycled cells are reused through a holder
 * kept in the view tag.
 */
package quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import quavatec.lock.screen.neonblue.R;

public class GridAdapter extends ArrayAdapter<GridAppItem> {

    Context context;
    private int layoutId;
    ArrayList<GridAppItem> items = new ArrayList<>();

    /**
     * The context must be an Activity, because getView casts it to get an inflater. The id is the
     * cell layout, which must hold the appicon and txt_grid_appname views.
     */
    public GridAdapter(Context context, int id, ArrayList<GridAppItem> gridItems) {
        super(context, id, gridItems);
        this.layoutId = id;
        this.context = context;
        this.items = gridItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        GridItemViewHolder holder = null;
        // A new cell finds its two child views once; a recycled cell gives them back from its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
            holder = new GridItemViewHolder();

            holder.icon = (NetworkImageView) row.findViewById(R.id.appicon);
            holder.nameView = (TextView) row.findViewById(R.id.txt_grid_appname);

            row.setTag(holder);
        } else {
            holder = (GridItemViewHolder) row.getTag();
        }

        GridAppItem item = items.get(position);
        ImageLoader mImageLoader = AppController.getInstance().getImageLoader();
        holder.icon.setImageUrl(item.getIconUrl(), mImageLoader);
        holder.nameView.setText(item.getAppName());

        return row;

    }

    private class GridItemViewHolder {
        NetworkImageView icon;
        TextView nameView;
    }

}
