// Stand-in for multi_image_selector (me.nereo:multi_image_selector, a fork with selectPhoto and
// setWaterMarkPrivacy), class me.nereo.multi_image_selector.MultiImageSelector, which no registry here serves.
// Written from the app's calls: the options are handed to MultiImageSelectorActivity, which lets the user pick
// images with the system picker and returns their file paths to the caller's onActivityResult.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {

    private boolean multi = true;
    private boolean showCamera = true;
    private int count = 9;
    private boolean selectPhoto = true;
    private boolean waterMarkPrivacy;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** Largest number of images in the result, the origin ones included. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector selectPhoto(boolean selectPhoto) {
        this.selectPhoto = selectPhoto;
        return this;
    }

    public MultiImageSelector setWaterMarkPrivacy(boolean waterMarkPrivacy) {
        this.waterMarkPrivacy = waterMarkPrivacy;
        return this;
    }

    /** Paths already chosen; they head the result. */
    public MultiImageSelector origin(ArrayList<String> images) {
        origin = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class)
                .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, multi)
                .putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count)
                .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_PHOTO, selectPhoto)
                .putExtra(MultiImageSelectorActivity.EXTRA_WATER_MARK_PRIVACY, waterMarkPrivacy);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, new ArrayList<>(origin));
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
