/*
 * Lets the user choose two photos, one for the normal pin and one for the pressed pin, and cut
 * each into one of ten shapes. onCreate wires the views and loads saved preferences. A tap on a
 * pin image sets the pickingNormal or pickingPressed flag and opens the gallery. onActivityResult
 * passes the picked image to the cropper, then to handleCroppedImage, which uses the flag to
 * choose the slot. It stores the URI string, the NP or PP flag and the shape index, and shows the
 * masked bitmap. The shape lists re-mask a saved photo on tap, and Done goes on only when both
 * flags are set.
 */
package quavatec.lock.screen.neonblue.activity.photopasscode;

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
import quavatec.lock.screen.neonblue.utils.PrefsHelper;
import quavatec.lock.screen.neonblue.utils.BitmapLoader;

/**
 * One onClick handles every button in the layout by switching on the view id, so each clickable
 * view from bindViews needs a matching case there.
 */
public class PhotoPasscodeSetActivity extends AppCompatActivity implements View.OnClickListener{

    BackgroundHelper bitmapHelper;
    ThemeBitmapProvider shapeProvider;
    Activity activity;
    ImageView backButton;
    ImageView lockBackground;
    ImageView normalPinBackButton, pressedPinBackButton;
    ImageView normalPinShapeEditButton, pressedPinShapeEditButton;
    LinearLayout pinMenuLayout;
    LinearLayout normalPinShapeLayout, pressedPinShapeLayout;
    ImageView normalPinImage, pressedPinImage;
    ImageView doneButton;
    /**
     * Unmasked bitmaps decoded from the cropped photo URIs; they are the input to
     * BackgroundHelper.applyMask.
     */
    Bitmap normalPhotoBitmap, pressedPhotoBitmap;
    /**
     * Masked results shown in the two pin image views.
     */
    Bitmap normalPinBitmap, pressedPinBitmap;
    RecyclerView normalShapeRecycler, pressedShapeRecycler;
    NormalShapeAdapter normalShapeAdapter;
    PressedShapeAdapter pressedShapeAdapter;
    Boolean pinLockPhoto;
    /**
     * URI strings written by handleCroppedImage; the normalPinUri and pressedPinUri pair below
     * holds the same values read back from preferences.
     */
    String normalPhotoUri, pressedPhotoUri;
    String normalPinUri, pressedPinUri;

    /**
     * Indexes into the ten shape masks, 0 to 9; they default to 0, the first shape, when nothing
     * has been saved.
     */
    int normalShapePosition, pressedShapePosition;

    /**
     * Set in onClick just before the gallery opens, and read by handleCroppedImage when the crop
     * result returns, to decide which slot the image fills.
     */
    boolean pickingNormal = false;
    boolean pickingPressed = false;

    /**
     * One list shared by both adapters, filled once with the masks from ThemeBitmapProvider.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the screen opens fullscreen with no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_set);
        // Assigned first because both helpers below are built from it.
        activity = this;
        bitmapHelper = new BackgroundHelper(activity);
        shapeProvider = new ThemeBitmapProvider(activity);
        // bindViews must run before setupContent, which uses lockBackground, the pin image views
        // and both recyclers.
        bindViews();
        setupContent();
    }

    private void bindViews(){
        normalPinImage = (ImageView)findViewById(R.id.img_NormalPin);
        pressedPinImage = (ImageView)findViewById(R.id.img_PressedPin);
        doneButton = (ImageView)findViewById(R.id.btn_PhotoPinDone);
        normalPinBackButton = (ImageView)findViewById(R.id.btn_back_NormalPin);
        pressedPinBackButton = (ImageView)findViewById(R.id.btn_back_PressedPin);
        normalShapeRecycler = (RecyclerView)findViewById(R.id.shapeNormalPin_recyclerview);
        pressedShapeRecycler = (RecyclerView)findViewById(R.id.shapePressedPin_recyclerview);
        normalPinShapeLayout = (LinearLayout)findViewById(R.id.layout_NormalPinShape);
        pressedPinShapeLayout = (LinearLayout)findViewById(R.id.layout_PressedPinShape);
        lockBackground = (ImageView)findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView)findViewById(R.id.btn_back);
        pinMenuLayout = (LinearLayout)findViewById(R.id.layout_pin_menu);
        normalPinShapeEditButton = (ImageView)findViewById(R.id.btn_NormalPinShapeEdit);
        pressedPinShapeEditButton = (ImageView)findViewById(R.id.btn_PressedPinShapeEdit);

        normalPinImage.setOnClickListener(this);
        pressedPinImage.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pressedPinBackButton.setOnClickListener(this);
        normalPinBackButton.setOnClickListener(this);
        normalPinShapeEditButton.setOnClickListener(this);
        pressedPinShapeEditButton.setOnClickListener(this);
    }


    private void setupContent(){

        lockBackground.setImageBitmap(bitmapHelper.getBackgroundBitmap());

        pinLockPhoto = PrefsHelper.getBoolean(getApplicationContext(), "prf_pin_lock_photo", false);


        // Saved shape indexes; they must stay within 0 to 9 because getPatternMaskBitmap and the
        // adapters look them up by the same index.
        normalShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        pressedShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);

        // An empty string is the default when no photo has been saved yet.
        normalPinUri = PrefsHelper.getString(getApplicationContext(),"prf_selected_uri_normal_pin","");
        pressedPinUri = PrefsHelper.getString(getApplicationContext(),"prf_selected_uri_pressed_pin","");

        // Shape masks offered for cropping the pin photos
        if (shapeBitmaps.isEmpty()){

            // Builds exactly ten masks, indexes 0 to 9, which set the range of every shape
            // position saved to preferences.
            for (int i = 0; i < 10; i ++){

                Bitmap bitmap =  shapeProvider.getPatternMaskBitmap(i);
                shapeBitmaps.add(bitmap);

            }

        }

        if (shapeBitmaps != null){

            // Both adapters get the same list object, so index n selects the same mask on either
            // side.
            normalShapeAdapter =  new NormalShapeAdapter(this, shapeBitmaps);
            pressedShapeAdapter = new PressedShapeAdapter(this, shapeBitmaps);

        }

        // "NP" / "PP" mark that the normal / pressed photo has been chosen
        if (PrefsHelper.getBoolean(getApplicationContext(), "NP", false) && PrefsHelper.getBoolean(getApplicationContext(), "PP", false) ){

            // The saved photos are shown only when both have been chosen; if only one exists,
            // neither pin image is updated on opening.
            applySavedPhotos();

        }

        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        normalShapeRecycler.setLayoutManager(mLayoutManager);
        normalShapeRecycler.setAdapter(normalShapeAdapter);
        normalShapeRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pressedShapeRecycler.setLayoutManager(mLayoutManager2);
        pressedShapeRecycler.setAdapter(pressedShapeAdapter);
        pressedShapeRecycler.setItemAnimator(new DefaultItemAnimator());

    }


    /**
     * Loads each saved photo URI, masks it with the saved shape index (fetched again from the
     * provider, not from shapeBitmaps) and shows it in its pin view.
     */
    private void applySavedPhotos(){

        if (normalPinUri != null){
            // The stored string is parsed back to the Uri that handleCroppedImage produced with
            // ImagePathHelper.
            Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(normalPinUri));
            bitmap = BackgroundHelper.applyMask(bitmap, shapeProvider.getPatternMaskBitmap(normalShapePosition));
            normalPinImage.setImageBitmap(bitmap);
        }

        if (pressedPinUri != null){
            Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(pressedPinUri));
            bitmap = BackgroundHelper.applyMask(bitmap, shapeProvider.getPatternMaskBitmap(pressedShapePosition));
            pressedPinImage.setImageBitmap(bitmap);
        }

    }



    /**
     * Starts a gallery pick of external images under request code 1002. Any exception from the
     * launch, such as no app handling the intent, is logged and nothing else happens.
     */
    private void openGallery(){

        try {
            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1002);
        } catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // 1002 is the gallery request sent by openGallery; the picked image goes straight into the
        // cropper, whose result returns under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (resultCode == RESULT_OK && requestCode == 1002) {

            try {
                // getData() is the picked image's Uri; it goes to startCrop, and any failure there
                // is only logged.
                startCrop(data.getData());
            } catch (Exception e){
                e.printStackTrace();
            }


        }

        // This check is separate from the 1002 branch because the crop result comes back as its
        // own onActivityResult call with the cropper's request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop outcome from the returned intent before the result code is checked.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {

                    // getUri() is the cropped image file; the slot it fills is chosen by
                    // pickingNormal.
                    handleCroppedImage(result.getUri());

                } catch (Exception e){
                    e.printStackTrace();
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Only the cropper's error code shows a toast; a cancelled crop has some other
                // result code and is ignored.
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }


    }


    /**
     * The normal slot is filled when pickingNormal is true, and the pressed slot in every other
     * case. Each branch saves the URI, its chosen flag and the current shape index, then builds
     * and shows the masked bitmap.
     */
    private void handleCroppedImage(Uri imageUri){

        if (pickingNormal){

            // The file path of the crop is turned into a URI string; this string is saved and
            // later given to Uri.parse in every reload.
            normalPhotoUri = ImagePathHelper.toUriString(getApplicationContext(), imageUri.getPath());

            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_normal_pin", normalPhotoUri);

            // Setting NP marks the normal photo as chosen; together with PP it gates Done,
            // setupContent and the shape taps.
            PrefsHelper.putBoolean(getApplicationContext(), "NP", true);

            normalPhotoBitmap =  BitmapLoader.loadBitmap(Uri.parse(normalPhotoUri));

            Bitmap shapeBitmap =  shapeProvider.getPatternMaskBitmap(normalShapePosition);
            // The shape in use is saved with the photo, so reopening the screen applies the same
            // mask.
            PrefsHelper.putInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", normalShapePosition);

            normalPinBitmap = BackgroundHelper.applyMask(normalPhotoBitmap, shapeBitmap);

            normalPinImage.setImageBitmap(normalPinBitmap);

        }
        else {

            // Same steps as the normal branch, but written to the pressed keys and the PP flag.
            pressedPhotoUri = ImagePathHelper.toUriString(getApplicationContext(), imageUri.getPath());

            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_pressed_pin", pressedPhotoUri);

            PrefsHelper.putBoolean(getApplicationContext(), "PP", true);

            pressedPhotoBitmap = BitmapLoader.loadBitmap(Uri.parse(pressedPhotoUri));

            Bitmap shapeBitmap =  shapeProvider.getPatternMaskBitmap(pressedShapePosition);
            PrefsHelper.putInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", pressedShapePosition);

            pressedPinBitmap = BackgroundHelper.applyMask(pressedPhotoBitmap, shapeBitmap);

            pressedPinImage.setImageBitmap(pressedPinBitmap);

        }

    }


    /**
     * Opens the cropper locked to a square (13:13 with the ratio fixed), with guidelines on and
     * multi-touch off; start(this) sends the result back to onActivityResult under the cropper's
     * request code.
     */
    private void startCrop(Uri imageUri){
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false).setAspectRatio(13, 13).setFixAspectRatio(true).start(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_back:
                finish();
                break;
            // Opening a shape editor hides the pin menu; the matching back button below shows it
            // again.
            case R.id.btn_NormalPinShapeEdit:
                normalPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_back_NormalPin:
                normalPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PressedPinShapeEdit:
                pressedPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_back_PressedPin:
                pressedPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;
            // The slot flags are set before openGallery because handleCroppedImage reads them only
            // after the gallery and crop results return.
            case R.id.img_NormalPin:
                pickingNormal = true;
                pickingPressed = false;
                openGallery();
                break;
            case R.id.img_PressedPin:
                pickingPressed = true;
                pickingNormal = false;
                openGallery();
                break;
            // Both URIs are read again from preferences, and Done only needs the NP and PP flags,
            // both written as soon as a crop succeeds.
            case R.id.btn_PhotoPinDone:

                normalPinUri = PrefsHelper.getString(getApplicationContext(),"prf_selected_uri_normal_pin","");
                pressedPinUri = PrefsHelper.getString(getApplicationContext(),"prf_selected_uri_pressed_pin","");

                if (PrefsHelper.getBoolean(getApplicationContext(), "NP", false) && PrefsHelper.getBoolean(getApplicationContext(), "PP", false)){

                    // The next screen is started and this one finished, so Back from there does
                    // not return here.
                    Intent intent = new Intent(getApplicationContext(), PhotoPasscodeActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(this, "Please select both photos", Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    /**
     * Shows the shared masks as thumbnails for the normal pin; a tap re-masks the saved normal
     * photo with that shape and saves the index.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeHolder>{


        private ArrayList<Bitmap> shapes;
        Context context;

        /**
         * Keeps a reference to the caller's list, so it shows the same masks as the pressed
         * adapter.
         */
        public NormalShapeAdapter(Context context, ArrayList<Bitmap> itemList) {
            this.context = context;
            this.shapes = itemList;

        }


        @Override
        public void onBindViewHolder(NormalShapeHolder holder, int position) {
            bindNormalShape(holder, position);
        }

        @Override
        public NormalShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateNormalHolder(parent, viewType);
        }

        public NormalShapeHolder inflateNormalHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, since RecyclerView
            // attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape, parent, false);
            return new NormalShapeHolder(view);
        }

        public void bindNormalShape(final NormalShapeHolder holder, final int position) {

            // The thumbnail is the mask bitmap itself.
            holder.shapeImage.setImageBitmap(shapes.get(position));

            holder.shapeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The in-memory position is updated even when no photo has been chosen, so a
                    // later crop in this session uses this shape and saves it.
                    normalShapePosition = position;

                    // Read from preferences again so a photo cropped earlier in this session is
                    // used.
                    normalPinUri = PrefsHelper.getString(getApplicationContext(),"prf_selected_uri_normal_pin","");

                    // Without the NP flag only the in-memory position changes and a toast asks for
                    // a photo first.
                    if (PrefsHelper.getBoolean(getApplicationContext(), "NP", false)){

                        if (normalPinUri != null){
                            // The original photo is reloaded and masked each time, so choosing a
                            // second shape does not cut an already masked image.
                            Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(normalPinUri));
                            bitmap = BackgroundHelper.applyMask(bitmap, shapes.get(position));
                            normalPinImage.setImageBitmap(bitmap);
                        }

                        // The adapter position is saved here while the field above uses the bound
                        // position; with this fixed list both are the same index.
                        PrefsHelper.putInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", holder.getAdapterPosition());


                    }

                    else
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();

                }
            });


        }

        /**
         * Equals the number of masks, ten after setupContent.
         */
        @Override
        public int getItemCount() {
            return shapes.size();
        }

        /**
         * Caches the thumbnail view so binding does not search the item layout again.
         */
        public class NormalShapeHolder extends RecyclerView.ViewHolder {

            public ImageView shapeImage;

            public NormalShapeHolder(View itemView) {
                super(itemView);
                shapeImage = (ImageView) itemView.findViewById(R.id.shapeNormal_thumbnail);

            }
        }
    }



    /**
     * The pressed-pin version of the normal adapter: it uses the raw_pressed_shape layout, checks
     * the PP flag and writes the pressed preference keys.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeHolder>{


        private ArrayList<Bitmap> shapes;
        Context context;

        public PressedShapeAdapter(Context context, ArrayList<Bitmap> itemList) {
            this.context = context;
            this.shapes = itemList;

        }


        @Override
        public void onBindViewHolder(PressedShapeHolder holder, int position) {
            bindPressedShape(holder, position);
        }

        @Override
        public PressedShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflatePressedHolder(parent, viewType);
        }

        public PressedShapeHolder inflatePressedHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeHolder(view);
        }

        public void bindPressedShape(final PressedShapeHolder holder, final int position) {

            holder.shapeImage.setImageBitmap(shapes.get(position));

            holder.shapeImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Kept in memory even when no photo exists, so a later pressed-photo crop in
                    // this session uses this shape.
                    pressedShapePosition = position;

                    pressedPinUri = PrefsHelper.getString(getApplicationContext(),"prf_selected_uri_pressed_pin","");

                    if (PrefsHelper.getBoolean(getApplicationContext(), "PP", false)){

                        if (pressedPinUri != null){
                            Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(pressedPinUri));
                            bitmap = BackgroundHelper.applyMask(bitmap, shapes.get(position));
                            pressedPinImage.setImageBitmap(bitmap);
                        }

                        // The pressed shape index is saved only once a pressed photo has been
                        // chosen.
                        PrefsHelper.putInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", holder.getAdapterPosition());


                    }

                    else
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();



                }
            });
        }

        @Override
        public int getItemCount() {
            return shapes.size();
        }

        public class PressedShapeHolder extends RecyclerView.ViewHolder {

            public ImageView shapeImage;

            public PressedShapeHolder(View itemView) {
                super(itemView);
                shapeImage = (ImageView) itemView.findViewById(R.id.shapePressed_thumbnail);

            }
        }
    }



    /**
     * Leaving by Back discards nothing, because photos, flags and shape indexes were already
     * written to preferences when chosen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
