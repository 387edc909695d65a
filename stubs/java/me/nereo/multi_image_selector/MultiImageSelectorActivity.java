// Stand-in for multi_image_selector (me.nereo:multi_image_selector), its picker screen
// me.nereo.multi_image_selector.MultiImageSelectorActivity, which no registry here serves. Written from the app's
// use: it opens the system picker (ACTION_GET_CONTENT, image/*, several allowed), copies each picked image into
// the cache directory and returns the origin paths followed by the new ones (at most the requested count) as
// the string list EXTRA_RESULT ("select_result"), which the app reads in onActivityResult.
// Needs a manifest entry: <activity android:name="me.nereo.multi_image_selector.MultiImageSelectorActivity"/>.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

    /** Result: ArrayList of file paths. */
    public static final String EXTRA_RESULT = "select_result";
    // The options MultiImageSelector passes in.
    static final String EXTRA_SELECT_COUNT = "count";
    static final String EXTRA_SELECT_MODE = "multiple";
    static final String EXTRA_SHOW_CAMERA = "camera";
    static final String EXTRA_SELECT_PHOTO = "photo";
    static final String EXTRA_WATER_MARK_PRIVACY = "water_mark_privacy";
    static final String EXTRA_DEFAULT_SELECTED_LIST = "origin";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_SELECT_MODE, true));
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (android.content.ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int count = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null) {
            result.addAll(origin);
        }
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        for (Uri uri : picked) {
            if (result.size() >= count) {
                break;
            }
            String path = toFilePath(uri);
            if (path != null && !result.contains(path)) {
                result.add(path);
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        finish();
    }

    /** A file: URI gives its path; other URIs are copied into the cache directory. */
    private String toFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "multi_image_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
