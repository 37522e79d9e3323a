package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import daily.tools.videomerger.R;

/**
 * The promoted apps grid: each item shows an app's name and its icon, which is fetched from the
 * icon URL off the main thread.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AdItemLoader> apps;

    public AppGridAdapter(Context context, ArrayList<AdItemLoader> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        }
        AdItemLoader app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.appName)).setText(app.getAppName());
        ImageView icon = (ImageView) convertView.findViewById(R.id.appIcon);
        icon.setImageDrawable(null);
        icon.setTag(app.getIconUrl());
        new IconTask(icon).execute(app.getIconUrl());
        return convertView;
    }

    /**
     * Fetches one icon; it is shown only if the view still stands for the same app.
     */
    private static class IconTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView icon;
        private String url;

        IconTask(ImageView icon) {
            this.icon = icon;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            url = urls[0];
            try {
                InputStream in = new URL(url).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && url.equals(icon.getTag())) {
                icon.setImageBitmap(bitmap);
            }
        }
    }
}
