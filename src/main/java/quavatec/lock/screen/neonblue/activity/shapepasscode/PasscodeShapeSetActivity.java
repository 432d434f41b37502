/*
 * Lets the user pick the key shape for the PIN keypad and previews it on the ten digit keys.
 * onCreate reads the screen size, creates the background and shape helpers, binds views, then
 * calls initShapeList. initShapeList loads the saved shape index from prefs, paints the background
 * and keys, and fills a horizontal list with ten shape bitmaps. Tapping a thumbnail saves its
 * position and animates every key to that shape through applyShapeBackground. The edit and
 * back-shape buttons switch between the shape picker and the menu, and done opens
 * PasscodeActivity.
 */
package quavatec.lock.screen.neonblue.activity.shapepasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.PinLockTextFont;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class PasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    ShapeAdapter adapter;
    /**
     * Holds bitmaps for shape indices 0 to 9 in order, so a list position is also the shape index
     * stored in prefs; the adapter reads this same list.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    int screenWidth, screenHeight;
    Activity activity;
    BackgroundHelper backgroundHelper;
    ImageView backgroundImage;
    ImageView backButton, backShapeButton, editButton, doneButton;
    Animation fadeInAnimation, fadeOutAnimation;
    LinearLayout shapeLayout, menuLayout;
    ThemeBitmapProvider shapeRenderer;
    /**
     * Saved shape index, read once in initShapeList to paint the keys; a thumbnail tap writes
     * prefs and animates the keys but does not update this field.
     */
    int selectedShapePosition;
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_shape_set);
        activity = this;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundHelper = new BackgroundHelper(activity);
        // Must exist before initShapeList, because both setButtonBackgrounds and the list fill ask
        // it for bitmaps.
        shapeRenderer = new ThemeBitmapProvider(activity);
        // Views are bound first because initShapeList paints backgroundImage and the keys and
        // configures recyclerView.
        bindViews();
        initShapeList();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.shape_recyclerview);
        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);
        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_PinLockShape);
        editButton = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        doneButton = (ImageView) findViewById(R.id.btn_PinLockShapeDone);

        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private void setButtonBackgrounds() {
        // One drawable is shared by all ten keys, so every key shows the same bitmap;
        // selectedShapePosition must already be loaded, which initShapeList does just before
        // calling this.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), shapeRenderer.getShapeBitmap(selectedShapePosition));
        oneButton.setBackground(bitmapDrawable);
        twoButton.setBackground(bitmapDrawable);
        threeButton.setBackground(bitmapDrawable);
        fourButton.setBackground(bitmapDrawable);
        fiveButton.setBackground(bitmapDrawable);
        sixButton.setBackground(bitmapDrawable);
        sevenButton.setBackground(bitmapDrawable);
        eightButton.setBackground(bitmapDrawable);
        nineButton.setBackground(bitmapDrawable);
        zeroButton.setBackground(bitmapDrawable);
    }

    private void initShapeList() {
        // Falls back to 0 when nothing was saved, so a first visit shows shape 0 on the keys.
        selectedShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        setButtonBackgrounds();
        // The isEmpty guard stops a second call on the same instance from appending another ten
        // bitmaps; the loop adds exactly indices 0 to 9.
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                Bitmap shapeBitmap = shapeRenderer.getShapeBitmap(i);
                shapeBitmaps.add(shapeBitmap);
            }
        }
        if (shapeBitmaps != null) {
            // Horizontal and not reversed, so shape 0 is the leftmost thumbnail.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new ShapeAdapter(this, shapeBitmaps);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the four image buttons registered in bindViews; the digit keys have no listener
        // here.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_shape:
                // Back-shape and edit set the two layouts to opposite visibilities, so only the
                // shape picker or the menu is visible at a time.
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PinLockShapeDone:
                // Nothing is saved here because a thumbnail tap already wrote the choice to prefs.
                startActivity(new Intent(getApplicationContext(), PasscodeActivity.class));
                finish();
                break;
        }
    }

    // Fades the key out, swaps its background, then fades it back in.
    public void applyShapeBackground(final PinLockTextFont button, final Drawable background) {
        // Both animations are loaded again on each call; the tap handler calls this once per key,
        // ten times in a row.
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The background changes only when fade-out ends, so the old shape stays visible
                // for the whole fade-out and the new one appears while the key is faded out.
                button.setBackground(background);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                button.startAnimation(fadeInAnimation);
            }
        });
        button.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Inner, not static, class, so its click handler can reach the activity's digit keys,
     * getResources and applyShapeBackground.
     */
    public class ShapeAdapter extends RecyclerView.Adapter {

        Context context;
        private ArrayList<Bitmap> shapes;

        public ShapeAdapter(Context context, ArrayList<Bitmap> images) {
            this.context = context;
            this.shapes = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        /**
         * Inflates one thumbnail row without attaching it, because RecyclerView attaches rows
         * itself; viewType is ignored since there is one row type.
         */
        public ShapeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View shapeViews = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.raw_shape_list_view, parent, false);
            return new ShapeViewHolder(shapeViews);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            binShapeView((ShapeViewHolder) viewHolder, i);
        }

        /**
         * The position argument is ignored; the holder's own position from getAdapterPosition() is
         * used both when binding and when clicked.
         */
        public void binShapeView(final ShapeViewHolder holder, int postion) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), shapes.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(bitmapDrawable);
            // The listener is set again on every bind and replaces the old one, and it reads the
            // position at click time, so a recycled holder acts on the row it now shows.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped list index, which matches the shape index used by
                    // getShapeBitmap; for example, tapping the third thumbnail stores 2, which
                    // initShapeList reads on the next visit.
                    PrefsHelper.putInt(getApplicationContext(), "prf_selected_pinlock_shape_position", holder.getAdapterPosition());
                    BitmapDrawable shapeDrawable = new BitmapDrawable(getResources(), shapes.get(holder.getAdapterPosition()));
                    // The casts require each digit key in the layout to be a PinLockTextFont; any
                    // other TextView would throw ClassCastException here.
                    applyShapeBackground((PinLockTextFont) oneButton, shapeDrawable);
                    applyShapeBackground((PinLockTextFont) twoButton, shapeDrawable);
                    applyShapeBackground((PinLockTextFont) threeButton, shapeDrawable);
                    applyShapeBackground((PinLockTextFont) fourButton, shapeDrawable);
                    applyShapeBackground((PinLockTextFont) fiveButton, shapeDrawable);
                    applyShapeBackground((PinLockTextFont) sixButton, shapeDrawable);
                    applyShapeBackground((PinLockTextFont) sevenButton, shapeDrawable);
                    applyShapeBackground((PinLockTextFont) eightButton, shapeDrawable);
                    applyShapeBackground((PinLockTextFont) nineButton, shapeDrawable);
                    applyShapeBackground((PinLockTextFont) zeroButton, shapeDrawable);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Ten after initShapeList, one per shape index.
            return shapes.size();
        }

        /**
         * Caches the thumbnail lookup so binding does not search the row view again.
         */
        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.shape_thumbnail);
            }
        }
    }
}
