package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked file's URI into its path on the file system.
 */
public class UriPathUtils {

    /**
     * A file URI gives its path, a content URI the "_data" column of its row. On SDK 19 and up a
     * document of the external storage provider ("primary:relative/path") or of the media
     * provider ("video:id", "audio:id") gives the file it names. Returns null where it can't tell.
     */
    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String[] document = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if ("primary".equalsIgnoreCase(document[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + document[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri table = null;
                if ("video".equals(document[0])) {
                    table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(document[0])) {
                    table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (table != null) {
                    return getDataColumn(context, table, "_id=?", new String[]{document[1]});
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
