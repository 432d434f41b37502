/*
 * Lets the user set up the slide lock screen: it shows the saved background, lets them blur it
 * with a seek bar, and, when frame lock is on, lets them pick, crop and frame a gallery photo.
 * onCreate loads the background from preferences, then setupSettings restores the saved blur,
 * frame and photo and wires the frame list. A picked image goes to the crop screen, and its result
 * is framed with the selected mask. Choices are stored in PrefsHelper preferences so the next
 * visit can rebuild the same preview. Leaving through Done or Back runs showAd, which rotates
 * between AdMob and StartApp ads using counters kept in AdCountPrefs.
 */
package quavatec.lock.screen.neonblue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.neonblue.ImageCropper.CropImage;
import quavatec.lock.screen.neonblue.ImageCropper.CropImageView;
import quavatec.lock.screen.neonblue.MitUtils.AdCountPrefs;
import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.BlurHelper;
import quavatec.lock.screen.neonblue.utils.ImagePathHelper;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;
import quavatec.lock.screen.neonblue.utils.BitmapLoader;

public class SlideLockWithFrameSetActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout photoFrame;
    SeekBar blurSeekBar;
    ImageView backgroundView,maskView,doneButton;
    RecyclerView themeRecyclerView;
    MaskFrameAdapter maskAdapter;
    ThemeBitmapProvider frameHelper;
    /**
     * Unblurred background; every blur is made from this copy, so repeated blurs do not stack.
     */
    Bitmap backgroundBitmap;
    Bitmap photoBitmap;
    String imagePath,selectedUri;
    Boolean isSlideLock,isFrameLock;
    /**
     * Last radius released on the seek bar; Done saves it under prf_set_frame_blur_radius.
     */
    int blurRadius = 0;
    /**
     * Index into the frame and mask bitmaps from frameHelper; the saved value at first, then the
     * last thumbnail tapped.
     */
    int selectedFrame;
    DisplayMetrics displayMetrics;
    int screenHeight;
    int screenWidth;
    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slide_lock_with_frame_set);

        activity = this;
        // SDK setup has to come before the StartAppAd instance and before showAd can load StartApp
        // ads.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        updateAdCounter();

        adRequest = new AdRequest
                .Builder().build();

        // Views are bound before loadBackground and setupSettings, because both write into them.
        initViews();

        loadInterstitialAd();

        //window related things
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size is read before loadBackground, because the solid-colour branch sizes its
        // bitmap from these values.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        //background and bitmap settings
        frameHelper = new ThemeBitmapProvider(this);
        loadBackground();
        setupSettings();



    }

    private void initViews() {
        photoFrame = (RelativeLayout) findViewById(R.id.rellayout_PhotoFrame);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_blur);
        backgroundView = (ImageView) findViewById(R.id.imageview_Background);
        maskView = (ImageView) findViewById(R.id.imageview_Mask);
        themeRecyclerView = (RecyclerView) findViewById(R.id.theme_recyclerview);
        doneButton = (ImageView) findViewById(R.id.btn_Done);

        photoFrame.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private void loadBackground() {
        // Only one source is used, in this priority: gallery image, solid colour, chosen theme
        // background, then the bundled default.
        boolean  isGallery = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_gallery",false);
        boolean isBgColor = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_bgcolor",false);
        boolean isChoose = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_background",false);

        if (isGallery) {
            String uriString = PrefsHelper.getString(getApplicationContext(), "prf_selected_gallery_img_uri","");
            Uri imageUri = Uri.parse(uriString);
            backgroundBitmap = BitmapLoader.loadBitmap(imageUri);
            backgroundView.setImageBitmap(backgroundBitmap);
        } else if (isBgColor) {
            // A full-screen ARGB_8888 bitmap filled with the saved colour stands in for an image.
            backgroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            int backgroundColor = PrefsHelper.getInt(getApplicationContext(), "prf_background_img_color",0);
            backgroundBitmap.eraseColor(backgroundColor);
            backgroundView.setImageBitmap(backgroundBitmap);
        } else if (isChoose) {
            int position = PrefsHelper.getInt(getApplicationContext(), "prf_background_img_position",0);
            backgroundBitmap = frameHelper.getBackground(position);
            backgroundView.setImageBitmap(backgroundBitmap);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the bundled image at one eighth of its width and height; a 1080x1920 source
            // becomes 135x240, 1/64 of the pixels.
            options.inSampleSize = 8;

            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, options);
            backgroundView.setImageBitmap(backgroundBitmap);
        }
    }


    private void setupSettings() {
        //get values from preferences
        isSlideLock = PrefsHelper.getBoolean(getApplicationContext(),"prf_is_set_slide_lock", false);
        isFrameLock = PrefsHelper.getBoolean(getApplicationContext(),"prf_is_set_frame_lock", false);
        selectedFrame = PrefsHelper.getInt(getApplicationContext(),"prf_selected_frame_position", 0);
        selectedUri = PrefsHelper.getString(getApplicationContext(),"prf_selected_uri", null);
        // The saved blur stays unless the seek bar is moved again.
        blurRadius = PrefsHelper.getInt(getApplicationContext(), "prf_set_frame_blur_radius", 0);
        // This only places the thumb. onProgressChanged does nothing, so the background shown is
        // not blurred until the user releases the seek bar.
        blurSeekBar.setProgress(blurRadius);

        //blur seekbar settings
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blur is applied only on release, not while dragging, so the bitmap is
                // blurred once per gesture.
                blurRadius = blurSeekBar.getProgress();
                // Radius 0 puts back the unblurred backgroundBitmap instead of running the blur.
                if(blurRadius > 0){
                    Bitmap blur = BlurHelper.with(getApplicationContext())
                            .setFactor(200f)
                            .setRadius(blurRadius)
                            .blur(backgroundBitmap);
                    backgroundView.setImageBitmap(blur);
                }else{
                    backgroundView.setImageBitmap(backgroundBitmap);
                }


            }

        });

        //frame lock on/off
        if(isFrameLock){
            photoFrame.setVisibility(View.VISIBLE);
            // selectedUri is null until a crop has been saved, so there is no photo to frame on a
            // first visit.
            if(selectedUri != null){
                applyFrameMask();
            }

            // When frame lock is off the frame list gets no adapter and the photo frame keeps the
            // visibility set in the layout.
            maskAdapter = new MaskFrameAdapter(this, AppConstants.frameThumbnails);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(SlideLockWithFrameSetActivity.this, LinearLayoutManager.HORIZONTAL, false);
            themeRecyclerView.setLayoutManager(horizontalLayoutManager);
            themeRecyclerView.setAdapter(maskAdapter);
            themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    private void applyFrameMask() {
        // Rebuilds the framed preview from the saved cropped photo and the saved frame index.
        Bitmap decodedBitmap = BitmapLoader.loadBitmap(Uri.parse(selectedUri));
        Bitmap maskBitmap = frameHelper.getFrameMaskBitmap(selectedFrame);
        Bitmap frameBitmap = frameHelper.getFrameBitmap(selectedFrame);
        // The mask and the frame bitmap for the same index are applied together to the photo.
        Bitmap finalBitmap = BackgroundHelper.applyFrame(decodedBitmap, maskBitmap, frameBitmap);
        maskView.setImageBitmap(finalBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rellayout_PhotoFrame:
                // Tapping the photo frame starts the pick, then crop, then frame flow handled in
                // onActivityResult.
                pickImageFromGallery();
                break;
            // Saves the last released blur radius. If the seek bar was never touched, the saved
            // one is stored again.
            case R.id.btn_Done:
                // Marks the lock as configured for other code that reads this preference.
                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_lock", true);
                PrefsHelper.putInt(getApplicationContext(), "prf_set_frame_blur_radius", blurRadius);
                // The ad call comes before finish, so it starts while the activity is closing.
                showAd();
                finish();
                Toast.makeText(getApplicationContext(), "Set Slidelock Successfully", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //intent to choose picture
    private void pickImageFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 1002 is the one matched in onActivityResult. The try catches the
            // exception thrown when no app can handle the pick intent.
            startActivityForResult(intent, 1002);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The pick result and the crop result are checked one after the other. A picked image
        // starts the crop, and the crop returns later under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    try {
                        // Crop starts only on RESULT_OK, so a cancelled pick ends the flow here.
                        // If data is null the exception is caught and nothing is cropped.
                        Uri imageUri = data.getData();
                        //user picked an image from the gallery, crop it
                        startCrop(imageUri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // The crop request code and the crop error result are tested separately from RESULT_OK.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // The cropped file's path is turned back into a URI string, so it can be
                    // stored and later reloaded with Uri.parse.
                    String path = resultUri.getPath();
                    imagePath = ImagePathHelper.toUriString(getApplicationContext(),path);
                    // Storing the URI lets setupSettings rebuild the framed photo on the next
                    // visit.
                    PrefsHelper.putString(getApplicationContext(),"prf_selected_uri", imagePath);

                    photoBitmap = BitmapLoader.loadBitmap(Uri.parse(imagePath));
                    // Uses the current selectedFrame, either the saved index or the last thumbnail
                    // tapped in this visit.
                    Bitmap maskBitmap = frameHelper.getFrameMaskBitmap(selectedFrame);
                    Bitmap frameBitmap = frameHelper.getFrameBitmap(selectedFrame);
                    Bitmap finalBitmap = BackgroundHelper.applyFrame(photoBitmap, maskBitmap, frameBitmap);

                    maskView.setImageBitmap(finalBitmap);

                    // Setting this flag is what lets frame thumbnails be applied in the adapter;
                    // before a successful crop they only show a toast.
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_uri", true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error only shows a toast; the previous photo and preferences are left
                // unchanged.
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    //lounch cropping activty
    private void startCrop(Uri imageUri) {
        // The aspect ratio 13:13 is fixed, so every crop is square and matches the square frame
        // masks.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);
    }

    //adpater class for frame holder view selector
    public class MaskFrameAdapter extends RecyclerView.Adapter<MaskFrameAdapter.MaskViewHolder> {

        Context context;
        /**
         * Drawable resource ids of the thumbnails. Each position also indexes the matching mask
         * and frame in frameHelper.
         */
        private Integer[] maskIds;

        public MaskFrameAdapter(Context context, Integer[] maskIds) {
            this.context = context;
            this.maskIds = maskIds;
        }

        @Override
        public MaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_mask_frame_view, parent, false);

            return new MaskViewHolder(itemView);
        }

        public class MaskViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;


            public MaskViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.mask_thumbnail);

            }
        }

        @Override
        public void onBindViewHolder(final MaskViewHolder holder, final int position) {
            int thumbnailId = maskIds[position];
            holder.thumbnail.setImageResource(thumbnailId);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo is reloaded from preferences, so a tap works with the latest crop
                    // even if it came from an earlier visit.
                    String selectedPath = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri","");
                    boolean isUri = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_uri", false);
                    if (isUri) {
                        if(selectedPath != null){
                            Bitmap photoBitmap = BitmapLoader.loadBitmap(Uri.parse(selectedPath));
                            // holder.getAdapterPosition is read at tap time rather than the bound
                            // position, so the index follows the item if the list shifts.
                            Bitmap maskBitmap = frameHelper.getFrameMaskBitmap(holder.getAdapterPosition());
                            Bitmap frameBitmap = frameHelper.getFrameBitmap(holder.getAdapterPosition());
                            Bitmap finalBitmap = BackgroundHelper.applyFrame(photoBitmap, maskBitmap, frameBitmap);
                            maskView.setImageBitmap(finalBitmap);
                        }
                        // The position is stored even when there is no stored path, as long as
                        // prf_is_set_uri is true; a later crop in this visit takes it too.
                        PrefsHelper.putInt(getApplicationContext(), "prf_selected_frame_position", holder.getAdapterPosition());
                        selectedFrame = holder.getAdapterPosition();
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            // One item per thumbnail id.
            return maskIds.length;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad call runs after the default back handling has begun closing the activity.
        showAd();
        finish();
    }
    private void loadInterstitialAd() {
        // With isAdVisible false interstitialAd stays null; showAd checks the same flag first, so
        // it never reaches the null field.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // Loading starts here, so an interstitial can be ready by the time Done or Back calls
            // showAd.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    private void updateAdCounter() {
        // The splash counter only advances while mitSplash is below 10. mitSplash grows with each
        // StartApp ad shown and drops to 0 after each interstitial.
        if (AdCountPrefs.getMitSplash(activity) < 10) {

            // The splash counter cycles: it counts up by one per visit until it equals
            // splashLimit, then the next visit resets it to 0.
            if (AdCountPrefs.getSplash(activity) == AdCountPrefs.splashLimit) {
                AdCountPrefs.setSplash(activity, 0);

            } else {
                StartAppAd.disableSplash();
                AdCountPrefs.setSplash(activity, (AdCountPrefs.getSplash(activity) + 1));
            }
        }
    }
    public void showAd() {
        // No ad of either network is shown when ads are switched off in resources.
        if (!(getResources().getBoolean(R.bool.isAdVisible))) {
            return;
        }
            // A loaded interstitial always wins; StartApp is tried only when none is ready.
            if (interstitialAd.isLoaded()) {

                // Both branches show the interstitial and reset mitSplash. rewardg counts up by
                // one per show until it equals rewardLimit, then the next show resets it to 0.
                if (AdCountPrefs.getRewardg(activity) == AdCountPrefs.rewardLimit) {
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, 0);

                    interstitialAd.show();

                } else {

                    interstitialAd.show();

                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, (AdCountPrefs.getRewardg(activity) + 1));

                }

            } else {

                // reward counts StartApp ads shown; once it equals rewardgLimit, a rewarded video
                // is tried instead, and receiving it resets reward to 0.
                if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit) {
                    showRewardedAd();

                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Counters are updated only when an ad is actually received, so a
                            // failed load leaves them unchanged.
                            AdCountPrefs.setReward(activity, AdCountPrefs.getReward(activity) + 1);
                            AdCountPrefs.setMitSplash(activity, AdCountPrefs.getMitSplash(activity) + 1);

                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });

                }
            }

    }
    private void showRewardedAd() {
        // A new StartAppAd is made for the video, separate from the interstitial instance used in
        // showAd.
        final StartAppAd rewardedVideo = new StartAppAd(activity);

        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        // Loads in rewarded-video mode and shows the video as soon as it arrives. If loading
        // fails, nothing is shown and reward stays at its limit, so the next showAd tries the
        // video again.
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO,
                new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        rewardedVideo.showAd();
                        AdCountPrefs.setReward(activity, 0);

                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {

                    }
                });
    }
}
