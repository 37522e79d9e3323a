package unnamed;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One promoted app (name, package name, icon URL), and the loader of the app's own ad list.
 */
public class AdItemLoader {
    private String appName;
    private String packageName;
    private String iconUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Returns at once a list that a background GET of url fills from the answer's "app_list"
     * ({"app_name","package_name","infinity_icon"} each). A failed or malformed answer leaves it
     * empty.
     */
    public static ArrayList<AdItemLoader> loadAdItems(final String url) {
        final ArrayList<AdItemLoader> items = new ArrayList<AdItemLoader>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AdItemLoader> loaded = new ArrayList<AdItemLoader>();
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    String answer = EntityUtils.toString(client.execute(new HttpGet(url)).getEntity());
                    JSONArray appList = new JSONObject(answer).getJSONArray("app_list");
                    for (int i = 0; i < appList.length(); i++) {
                        JSONObject app = appList.getJSONObject(i);
                        AdItemLoader item = new AdItemLoader();
                        item.setAppName(app.getString("app_name"));
                        item.setPackageName(app.getString("package_name"));
                        item.setIconUrl(app.getString("infinity_icon"));
                        loaded.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    client.getConnectionManager().shutdown();
                }
                synchronized (items) {
                    items.addAll(loaded);
                }
            }
        }).start();
        return items;
    }
}
