package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each thumbnail in the given item layout, whose root is an ImageView.
 */
public class ThumbnailAdapter extends ArrayAdapter<BitmapHolder> {
    private final Activity activity;
    private final int layoutResourceId;

    public ThumbnailAdapter(Activity activity, int layoutResourceId, ArrayList<BitmapHolder> thumbnails) {
        super(activity, layoutResourceId, thumbnails);
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layoutResourceId, parent, false));
        imageView.setImageBitmap(getItem(position).getBitmap());
        return imageView;
    }
}
