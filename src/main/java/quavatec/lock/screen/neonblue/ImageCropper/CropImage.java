package quavatec.lock.screen.neonblue.ImageCropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen and reads what it returns:
 * CropImage.activity(uri).setGuidelines(..).setAspectRatio(..)...start(activity), then in
 * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE, CropImage.getActivityResult(data).
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_MULTI_TOUCH = "CROP_IMAGE_EXTRA_MULTI_TOUCH";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_FIX_ASPECT = "CROP_IMAGE_EXTRA_FIX_ASPECT";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    /** A builder for the crop screen showing the picture at source. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The crop screen's result in data; null when there is none (e.g. the crop was cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        return new ActivityResult(uri, (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private boolean multiTouch;
        private int aspectX = 1, aspectY = 1;
        private boolean fixAspect;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Whether the crop window can also be resized with two fingers. */
        public ActivityBuilder setMultiTouchEnabled(boolean multiTouch) {
            this.multiTouch = multiTouch;
            return this;
        }

        /** The crop window's width to height ratio, e.g. 13, 13 for a square. */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            if (aspectX <= 0 || aspectY <= 0) {
                throw new IllegalArgumentException("Aspect ratio values must be greater than 0");
            }
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /** Whether resizing the crop window keeps the aspect ratio. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspect) {
            this.fixAspect = fixAspect;
            return this;
        }

        /** Opens the crop screen; it answers activity's onActivityResult under request code 203. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_GUIDELINES, guidelines.name())
                    .putExtra(EXTRA_MULTI_TOUCH, multiTouch)
                    .putExtra(EXTRA_ASPECT_X, aspectX)
                    .putExtra(EXTRA_ASPECT_Y, aspectY)
                    .putExtra(EXTRA_FIX_ASPECT, fixAspect);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The cropped picture's file Uri (RESULT_OK) or the error (result code 204). */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
