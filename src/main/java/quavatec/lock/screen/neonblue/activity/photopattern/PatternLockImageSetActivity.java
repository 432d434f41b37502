/*
 * Lets the user choose two gallery photos for a photo pattern lock, one for the normal image and
 * one for the pressed image. Each photo is cropped to a fixed square and masked with one of ten
 * shapes. Tapping an image records which slot is being filled and opens the gallery. The pick
 * result goes to the crop library, and the crop result goes to applyCroppedImage. That method
 * saves the image URI, the shape index and a done flag ("N" or "P") in prefs. Two horizontal shape
 * lists share one bitmap list, and tapping a shape masks the saved photo again. When both flags
 * are set, setupViews rebuilds both previews from prefs, and Done opens PhotoPatternLockActivity.
 */
package quavatec.lock.screen.neonblue.activity.photopattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.neonblue.ImageCropper.CropImage;
import quavatec.lock.screen.neonblue.ImageCropper.CropImageView;
import quavatec.lock.screen.neonblue.utils.ImagePathHelper;
import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.BitmapLoader;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class PatternLockImageSetActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    BackgroundHelper imageUtils;
    ThemeBitmapProvider shapeProvider;
    ImageView normalImage, pressedImage, background, btnDone, btnBack;
    ImageView btnBackNormal, btnBackPressed, btnNormalShapeEdit, btnPressedShapeEdit;
    LinearLayout normalPatternLayout, pressedPatternLayout, menuLayout;
    RecyclerView normalShapeList, pressedShapeList;
    /**
     * Mask bitmaps built once in setupViews. Both adapters hold this same list, so thumbnail
     * position i in either list is mask index i of getPatternMaskBitmap.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    NormalShapeAdapter normalShapeAdapter;
    PressedShapeAdapter pressedShapeAdapter;
    /**
     * The cropped paths are written by applyCroppedImage. The selected URIs are read from prefs in
     * setupViews and read again on each thumbnail tap.
     */
    String normalCroppedPath, pressedCroppedPath, selectedNormalUri, selectedPressedUri;
    Bitmap normalPhoto, pressedPhoto, normalPreview, pressedPreview;
    /**
     * Chooses which slot the next crop result fills. onClick sets both flags before the gallery
     * opens, but applyCroppedImage reads only isNormalSelected, so any crop with it false goes to
     * the pressed slot.
     */
    boolean isNormalSelected = false, isPressedSelected = false;
    /**
     * Index into shapeBitmaps and into getPatternMaskBitmap; restored from prefs with a default
     * of 0.
     */
    int normalShapePosition, pressedShapePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the first layout already fills the
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_image_set);

        activity = this;
        // Both helpers need a Context, and setupViews reads from both of them, so they must exist
        // before setupViews runs.
        imageUtils = new BackgroundHelper(activity);
        shapeProvider = new ThemeBitmapProvider(activity);

        // initViews must run first, because setupViews writes into the background view and the two
        // RecyclerViews it looks up.
        initViews();
        setupViews();
    }

    private void initViews() {

        normalImage = (ImageView) findViewById(R.id.img_Normal);
        pressedImage = (ImageView) findViewById(R.id.img_Pressed);
        btnDone = (ImageView) findViewById(R.id.btn_done);
        btnBackNormal = (ImageView) findViewById(R.id.btn_back_Normal);
        btnBackPressed = (ImageView) findViewById(R.id.btn_back_Pressed);
        normalShapeList = (RecyclerView) findViewById(R.id.shapeNormal_recyclerview);
        pressedShapeList = (RecyclerView) findViewById(R.id.shapePressed_recyclerview);
        normalPatternLayout = (LinearLayout) findViewById(R.id.layout_NormalPatternShape);
        pressedPatternLayout = (LinearLayout) findViewById(R.id.layout_PressedPatternShape);
        background = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        btnNormalShapeEdit = (ImageView) findViewById(R.id.btn_NormalShapeEdit);
        btnPressedShapeEdit = (ImageView) findViewById(R.id.btn_PressedShapeEdit);

        normalImage.setOnClickListener(this);
        pressedImage.setOnClickListener(this);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "N" and "P" are set once a normal and a pressed photo have been chosen
                if (PrefsHelper.getBoolean(getApplicationContext(),"N",false) && PrefsHelper.getBoolean(getApplicationContext(),"P",false)) {

                    // finish() takes this screen off the back stack, so backing out of the pattern
                    // screen does not return here.
                    Intent intent = new Intent(getApplicationContext(), PhotoPatternLockActivity.class);

                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(PatternLockImageSetActivity.this, "Please select both photos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnBack.setOnClickListener(this);
        btnBackPressed.setOnClickListener(this);
        btnBackNormal.setOnClickListener(this);
        btnNormalShapeEdit.setOnClickListener(this);
        btnPressedShapeEdit.setOnClickListener(this);
    }

    private void setupViews() {
        background.setImageBitmap(imageUtils.getBackgroundBitmap());
        // The saved shape indexes and URIs are loaded before restoreSelectedImages, which masks
        // with exactly these values. A fresh install gets index 0 and an empty URI.
        normalShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", 0);
        pressedShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", 0);
        selectedNormalUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal", "");
        selectedPressedUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed", "");

        // The guard keeps the list at ten entries if this method runs again on the same instance.
        // Entries 0..9 match getPatternMaskBitmap(0..9), which the restore and crop paths call
        // directly.
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                shapeBitmaps.add(shapeProvider.getPatternMaskBitmap(i));
            }
        }

        if (shapeBitmaps != null) {
            normalShapeAdapter = new NormalShapeAdapter(this, shapeBitmaps);
            pressedShapeAdapter = new PressedShapeAdapter(this, shapeBitmaps);
        }

        // Previews are restored only when both photos were chosen. For example, with N true and P
        // false, neither image is replaced and both keep their layout default.
        if (PrefsHelper.getBoolean(getApplicationContext(),"N",false) &&
                PrefsHelper.getBoolean(getApplicationContext(),"P",false))
            restoreSelectedImages();

        // Each list gets its own LinearLayoutManager because one layout manager cannot be attached
        // to two RecyclerViews.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        normalShapeList.setLayoutManager(mLayoutManager);
        normalShapeList.setAdapter(normalShapeAdapter);
        normalShapeList.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager nlayoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        pressedShapeList.setLayoutManager(nlayoutManager);
        pressedShapeList.setAdapter(pressedShapeAdapter);
        pressedShapeList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Decodes each saved URI and masks it with a mask fetched fresh from the provider at the saved
     * index, rather than taken from shapeBitmaps.
     */
    private void restoreSelectedImages() {

        if (selectedNormalUri != null) {
            Bitmap normalBitmap = BitmapLoader.loadBitmap(Uri.parse(selectedNormalUri));
            Bitmap setNormalImage = BackgroundHelper.applyMask(normalBitmap, shapeProvider.getPatternMaskBitmap(normalShapePosition));
            normalImage.setImageBitmap(setNormalImage);
        }

        if (selectedPressedUri != null) {
            Bitmap pressedBitmap = BitmapLoader.loadBitmap(Uri.parse(selectedPressedUri));
            Bitmap setPressedImage = BackgroundHelper.applyMask(pressedBitmap, shapeProvider.getPatternMaskBitmap(pressedShapePosition));
            pressedImage.setImageBitmap(setPressedImage);
        }

    }

    /**
     * Request code 1002 ties this pick to the first branch of onActivityResult. If starting the
     * picker throws, for example when no app handles ACTION_PICK, the error is only printed and
     * nothing happens.
     */
    private void pickImage() {
        try {
            Intent getImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getImageIntent.setType("image/*");
            startActivityForResult(getImageIntent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        // A cancelled pick leaves both previews as they are.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            try {
                // The picked image URI goes straight to the crop screen. Its result comes back
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE and is handled by the next block.
                startCrop(result.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This check is separate from the 1002 branch. A cancelled crop matches neither inner case
        // and is ignored, while the library's error code shows a toast.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult cropActivityResult = CropImage.getActivityResult(result);
            if (resultCode == RESULT_OK) {
                try {
                    applyCroppedImage(cropActivityResult.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Turns the crop file path into a URI string, saves it and the slot flag, then decodes the
     * image again from that string and masks it with the current shape index. For example, a
     * normal crop with normalShapePosition 3 saves index 3 and shows the photo masked by mask 3.
     */
    private void applyCroppedImage(Uri cropUri) {

        if (isNormalSelected) {

            normalCroppedPath = ImagePathHelper.toUriString(getApplicationContext(), cropUri.getPath());

            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_normal", normalCroppedPath);

            // The flag and URI are saved before decoding. If loading or masking throws
            // (onActivityResult catches it), prefs already say the photo is set.
            PrefsHelper.putBoolean(getApplicationContext(), "N", true);

            normalPhoto = BitmapLoader.loadBitmap(Uri.parse(normalCroppedPath));
            Bitmap normalShapeBitmap = shapeProvider.getPatternMaskBitmap(normalShapePosition);
            // Saving the index here also keeps a shape tapped before any photo existed, because
            // the thumbnail handler saves the index only when "N" is already true.
            PrefsHelper.putInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", normalShapePosition);
            normalPreview = BackgroundHelper.applyMask(normalPhoto, normalShapeBitmap);
            normalImage.setImageBitmap(normalPreview);

        } else {

            pressedCroppedPath = ImagePathHelper.toUriString(getApplicationContext(), cropUri.getPath());

            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_pressed", pressedCroppedPath);

            PrefsHelper.putBoolean(getApplicationContext(), "P", true);

            pressedPhoto = BitmapLoader.loadBitmap(Uri.parse(pressedCroppedPath));
            Bitmap pressedShapeBitmap = shapeProvider.getPatternMaskBitmap(pressedShapePosition);
            PrefsHelper.putInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", pressedShapePosition);
            pressedPreview = BackgroundHelper.applyMask(pressedPhoto, pressedShapeBitmap);
            pressedImage.setImageBitmap(pressedPreview);
        }

    }

    private void startCrop(Uri imageUri) {

        // A fixed 13:13 ratio gives a square crop with guidelines and no multi-touch. Starting the
        // crop with this activity sends its result back to onActivityResult.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(PatternLockImageSetActivity.this);

    }


    /**
     * The two image taps choose the slot and open the gallery. Each shape-edit button hides the
     * menu and shows its shape list, and each list's back button does the reverse.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            // Both flags are set in every image case, so the last image tapped decides which slot
            // the crop fills.
            case R.id.img_Normal:
                isNormalSelected = true;
                isPressedSelected = false;
                pickImage();
                break;

            case R.id.img_Pressed:
                isPressedSelected = true;
                isNormalSelected = false;
                pickImage();
                break;

            case R.id.btn_back_Normal:
                normalPatternLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_Pressed:
                pressedPatternLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_NormalShapeEdit:
                normalPatternLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_PressedShapeEdit:
                pressedPatternLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows the shared mask thumbnails for the normal image. A tap masks the saved normal photo
     * again with that shape. The context is kept only for toasts.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeHolder> {

        Context context;
        private ArrayList<Bitmap> bitmaps;

        @Override
        public NormalShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_normal_shape, parent, false);

            return new NormalShapeHolder(v);
        }

        @Override
        public void onBindViewHolder(final NormalShapeHolder holder, final int position) {

            // A new click listener is attached on each bind and captures this bind's position.
            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The in-memory index takes the bound position even when no photo is set yet,
                    // while the pref is written only inside the branch below, or by the crop.
                    normalShapePosition = position;
                    // The URI is read again from prefs, so a crop finished after setupViews is
                    // used instead of the stale field.
                    selectedNormalUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal", "");

                    if (PrefsHelper.getBoolean(getApplicationContext(),"N",false)) {
                        if (selectedNormalUri != null) {
                            Bitmap normalBitmap = BitmapLoader.loadBitmap(Uri.parse(selectedNormalUri));
                            // holder.getAdapterPosition() is used here for the mask and the saved
                            // index, while normalShapePosition above uses the captured position.
                            Bitmap setNormalImage = BackgroundHelper.applyMask(normalBitmap, bitmaps.get(holder.getAdapterPosition()));
                            normalImage.setImageBitmap(setNormalImage);
                        }
                        // The index is saved only when a normal photo exists. Without one, the tap
                        // changes only normalShapePosition, which applyCroppedImage later saves.
                        PrefsHelper.putInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", holder.getAdapterPosition());
                    }
                    else{
                        Toast.makeText(context,"Please first choose photo from the gallery",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always ten, the size of the shared shapeBitmaps list.
            return bitmaps.size();
        }

        public NormalShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        public class NormalShapeHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public NormalShapeHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.shapeNormal_thumbnail);
            }
        }
    }

    /**
     * Mirrors NormalShapeAdapter for the pressed image, using the "P" flag and the pressed URI and
     * index keys.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeHolder> {

        Context context;
        private ArrayList<Bitmap> bitmaps;

        @Override
        public PressedShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_pressed_shape, parent, false);

            return new PressedShapeHolder(v);
        }

        @Override
        public void onBindViewHolder(final PressedShapeHolder holder, final int position) {

            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the in-memory index even without a photo, so the next pressed crop
                    // uses this shape and saves it.
                    pressedShapePosition = position;
                    selectedPressedUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed", "");

                    if (PrefsHelper.getBoolean(getApplicationContext(),"P",false)) {

                        if (selectedPressedUri != null) {

                            Bitmap pressedBitmap = BitmapLoader.loadBitmap(Uri.parse(selectedPressedUri));
                            Bitmap setPressedImage = BackgroundHelper.applyMask(pressedBitmap, bitmaps.get(holder.getAdapterPosition()));
                            pressedImage.setImageBitmap(setPressedImage);
                        }
                        // Saved only inside the "P" branch. Without a photo, only the crop path
                        // saves the index.
                        PrefsHelper.putInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", holder.getAdapterPosition());
                    }
                    else{

                        Toast.makeText(context,"Please first choose photo from the gallery",Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public PressedShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        public class PressedShapeHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public PressedShapeHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.shapePressed_thumbnail);
            }
        }

    }
}
