/*
 * Lets the user pick a background shape for the ten PIN keypad digit buttons, preview it live, and
 * persist the choice. onCreate binds the views, reads the saved shape index from the
 * "prf_selected_pinlock_button_position" preference, styles every digit button with it through
 * setupLayout, then fills a horizontal RecyclerView with 21 shape bitmaps in setupShapeList.
 * Tapping a thumbnail in ShapeAdapter runs applyShape on each digit button, which fades the button
 * out, swaps its background and text colour, and fades it back in. The tap also writes the tapped
 * index back to the same preference. The edit and back-shape buttons switch between the menu panel
 * and the shape panel, and done moves on to PassCodeButtonActivity.
 */
package quavatec.lock.screen.neonblue.activity.buttonpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class PassCodeButtonSetActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    ImageView backgroundImage, backShapeButton, shapeEditButton, shapeDoneButton, backButton;
    RecyclerView shapeList;
    ArrayList<Bitmap> shapes = new ArrayList<>();
    ShapeAdapter shapeAdapter;
    int screenWidth, screenHeight;
    BackgroundHelper backgroundHelper;
    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;
    ThemeBitmapProvider buttonDrawables;
    Animation fadeOutAnimation, fadeInAnimation;
    int buttonPosition;
    LinearLayout menuLayout, shapeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_set);

        this.activity = this;
        // bindViews has to run before setupLayout and setupShapeList, because both of them use the
        // views it looks up.
        bindViews();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        backgroundHelper = new BackgroundHelper(activity);
        // buttonDrawables and buttonPosition must both be set before setupLayout runs, since it
        // combines them.
        buttonDrawables = new ThemeBitmapProvider(activity);
        // The adapter writes this same key when a thumbnail is tapped, so reopening the screen
        // shows the last tapped shape. When nothing has been saved yet, index 0 is used.
        buttonPosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
        setupLayout();
        setupShapeList();
    }

    private void bindViews() {
        shapeList = (RecyclerView) findViewById(R.id.shape_recyclerview);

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

        shapeEditButton = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        shapeDoneButton = (ImageView) findViewById(R.id.btn_PinLockShapeDone);

        backButton.setOnClickListener(this);

        backShapeButton.setOnClickListener(this);
        shapeEditButton.setOnClickListener(this);
        shapeDoneButton.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shapeList.setLayoutManager(mLayoutManager);

        shapeList.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupLayout() {
        // The same saved index is applied to all ten digit buttons, with getButtonDrawable called
        // once for each button.
        oneButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        twoButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        threeButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        fourButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        fiveButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        sixButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        sevenButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        eightButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        nineButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        zeroButton.setBackground(buttonDrawables.getButtonDrawable(buttonPosition));
        // Index 6 is the only shape that gets black digit text. Every other value, including any
        // out-of-range saved index, gets white. applyShape uses the same rule, so the two places
        // must be changed together.
        switch (buttonPosition) {
            case 6:
                setTextBlack();
                break;
            default:
                setTextWhite();
                break;
        }
    }

    private void setupShapeList() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        // The bitmaps are loaded only while the list is empty, so a repeated call does not add
        // duplicates. List index 0..20 equals both the adapter position and the value saved to
        // preferences.
        if (shapes.isEmpty()) {
            // This count fixes the range of selectable shape indices at 0 to 20.
            int count = 21;

            for (int index = 0; index < count; ++index) {
                Bitmap shapeBitmap = buttonDrawables.getButtonBitmap(index);
                shapes.add(shapeBitmap);
            }
        }

        if (shapes != null) {
            // The adapter keeps a reference to this same list rather than a copy of it.
            shapeAdapter = new ShapeAdapter(this, shapes);
            shapeList.setAdapter(shapeAdapter);
        }
    }

    /**
     * Runs a two-phase swap on one digit button: a fade-out, then a background and colour change,
     * then a fade-in. The animations are reloaded and stored in the shared fields on every call,
     * so after a tap has made ten calls the fields hold the ones loaded last.
     */
    public void applyShape(final PinLockTextFont button, final Drawable shape, final int position) {
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The background and colour change only once the fade-out has ended, so the new
                // shape is never seen before the fade-in starts.
                button.setBackground(shape);
                // This is the same colour rule as in setupLayout. For example, tapping thumbnail 6
                // gives black digits, while tapping thumbnail 5 gives white.
                switch (position){
                    case 6:button.setTextColor(Color.BLACK);
                        break;
                    default:button.setTextColor(Color.WHITE);
                }

                // The fade-in listener does nothing. Once the fade-in is started, nothing further
                // happens to the button.
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                button.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        button.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onClick(View view) {
        // The back-shape and edit buttons toggle the two panels, so exactly one of the shape panel
        // and the menu panel is visible after either click.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_shape:
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            // Done writes no preference, because the choice was already saved when the thumbnail
            // was tapped. Leaving through back therefore keeps the tapped shape too.
            case R.id.btn_PinLockShapeDone:
                Intent intent = new Intent(getApplicationContext(), PassCodeButtonActivity.class);
                startActivity(intent);
                // finish() after startActivity removes this screen, so back from
                // PassCodeButtonActivity does not return here.
                finish();
                break;
        }
    }

    /**
     * Only setupLayout calls this, for the initial styling. Later colour changes go through
     * applyShape one button at a time.
     */
    private void setTextBlack() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    private void setTextWhite() {
        oneButton.setTextColor(Color.WHITE);
        twoButton.setTextColor(Color.WHITE);
        threeButton.setTextColor(Color.WHITE);
        fourButton.setTextColor(Color.WHITE);
        fiveButton.setTextColor(Color.WHITE);
        sixButton.setTextColor(Color.WHITE);
        sevenButton.setTextColor(Color.WHITE);
        eightButton.setTextColor(Color.WHITE);
        nineButton.setTextColor(Color.WHITE);
        zeroButton.setTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows one thumbnail for each bitmap in the activity's list and turns a tap into a
     * preview-and-save of that shape index.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        Context context;
        private ArrayList<Bitmap> shapes;

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shape_thumbnail);
            }
        }

        public ShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.shapes = shapes;
        }

        @Override
        public ShapeAdapter.ShapeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_shape_list_view, parent, false);

            return new ShapeAdapter.ShapeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, int position) {
            // The adapter position comes from holder.getAdapterPosition() instead of the bound
            // position argument.
            BitmapDrawable shape = new BitmapDrawable(getResources(), shapes.get(holder.getAdapterPosition()));
            // A new BitmapDrawable wraps the shared bitmap every time a row is bound.
            holder.thumbnail.setBackground(shape);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at tap time, so the click uses the row's current
                    // adapter position rather than the one it had when bound.
                    BitmapDrawable shapeDrawable = new BitmapDrawable(getResources(), shapes.get(holder.getAdapterPosition()));
                    // The casts need every digit view in the layout to be a PinLockTextFont. Any
                    // other TextView would throw a ClassCastException here. All ten buttons share
                    // the one drawable built above.
                    applyShape((PinLockTextFont) oneButton, shapeDrawable, holder.getAdapterPosition());
                    applyShape((PinLockTextFont) twoButton, shapeDrawable, holder.getAdapterPosition());
                    applyShape((PinLockTextFont) threeButton, shapeDrawable, holder.getAdapterPosition());
                    applyShape((PinLockTextFont) fourButton, shapeDrawable, holder.getAdapterPosition());
                    applyShape((PinLockTextFont) fiveButton, shapeDrawable, holder.getAdapterPosition());
                    applyShape((PinLockTextFont) sixButton, shapeDrawable, holder.getAdapterPosition());
                    applyShape((PinLockTextFont) sevenButton, shapeDrawable, holder.getAdapterPosition());
                    applyShape((PinLockTextFont) eightButton, shapeDrawable, holder.getAdapterPosition());
                    applyShape((PinLockTextFont) nineButton, shapeDrawable, holder.getAdapterPosition());
                    applyShape((PinLockTextFont) zeroButton, shapeDrawable, holder.getAdapterPosition());


                    // The index is saved as soon as the thumbnail is tapped, while the fade
                    // animations are still running. onCreate reads it back under the same key.
                    PrefsHelper.putInt(getApplicationContext(), "prf_selected_pinlock_button_position", holder.getAdapterPosition());
                }

            });
        }

        @Override
        public int getItemCount() {
            // This returns 21 once setupShapeList has filled the shared list.
            return shapes.size();
        }

    }
}
