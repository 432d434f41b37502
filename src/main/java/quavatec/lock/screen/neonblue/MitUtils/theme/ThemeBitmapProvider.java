/*
 * Maps a zero-based theme index to encrypted asset names and returns the decoded images as single
 * Bitmaps, ten-frame lists or press-aware StateListDrawables. Each getter builds a name such as
 * "button" + (index + 1) + ".png", picks an asset folder, and calls
 * EncryptedAssetLoader.loadBitmap with the key string from makSekureLoader.xsdjzfrop(), which is
 * fetched again for every load. Nothing is cached here, so each call decrypts and decodes again.
 * Checked failures are printed and turn into a null result, or a partial list in getFrameBitmaps.
 */
package quavatec.lock.screen.neonblue.MitUtils.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import quavatec.lock.screen.neonblue.MitUtils.LoadMakSekure;

@SuppressWarnings("FieldCanBeLocal")
public class ThemeBitmapProvider
{
    Context context;
    /**
     * Created once per provider with the same context, and asked for the decryption key on each
     * load.
     */
    LoadMakSekure makSekureLoader;

    public ThemeBitmapProvider(Context context)
    {
        this.context = context;
        makSekureLoader = new LoadMakSekure(this.context);
    }

    /**
     * The only getter that uses .jpg: index 0 loads background/bg1.jpg and index 4 loads bg5.jpg.
     * It returns null if loading throws, and also when decoding yields nothing.
     */
    public Bitmap getBackground(int index)
    {

        String bitmapName = "bg" + (index + 1) + ImageSuffixes.jpgExtension;
        Bitmap decrypedBitmap = null;
        try
        {
            decrypedBitmap = EncryptedAssetLoader.loadBitmap(context,
                    bitmapName, "background", makSekureLoader.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return decrypedBitmap;
    }

    /**
     * Loads the normal and hover images for one button; index 2, for example, gives button3.png
     * and buttonhover3.png from the button folder. If either load throws, the whole result is null
     * rather than a drawable that lacks one state.
     */
    public StateListDrawable getButtonDrawable(int index)
    {

        String buttonBitmapName = "button" + (index + 1) + ImageSuffixes.pngExtension;
        String buttonHoverBitmapName = "buttonhover" + (index + 1) + ImageSuffixes.pngExtension;

        StateListDrawable buttonStateListDrawable = null;
        try
        {
            Bitmap buttonBitmap = EncryptedAssetLoader.loadBitmap(context, buttonBitmapName,
                    "button", makSekureLoader.xsdjzfrop());

            Bitmap buttonHoverBitmap = EncryptedAssetLoader.loadBitmap(context,
                    buttonHoverBitmapName,
                    "button", makSekureLoader.xsdjzfrop());

            buttonStateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry whose state set matches. Pressed and focused
            // therefore both show the hover image. The empty set matches any state, so it has to
            // be added last as the fallback; if it were added first, it would hide the hover
            // entries.
            buttonStateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(context.getResources(), buttonHoverBitmap));
            buttonStateListDrawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(context.getResources(), buttonHoverBitmap));
            buttonStateListDrawable.addState(new int[]{},
                    new BitmapDrawable(context.getResources(), buttonBitmap));

        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }


        return buttonStateListDrawable;
    }

    /**
     * Uses the same name rule as the normal state of getButtonDrawable, but returns a plain
     * Bitmap.
     */
    public Bitmap getButtonBitmap(int index)
    {

        String buttonBitmapName = "button" + (index + 1) + ImageSuffixes.pngExtension;

        Bitmap buttonBitmap = null;
        try
        {
            buttonBitmap = EncryptedAssetLoader.loadBitmap(context, buttonBitmapName,
                    "button", makSekureLoader.xsdjzfrop());

        }
        catch (IOException | NoSuchAlgorithmException
                | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return buttonBitmap;

    }

    /**
     * Uses the same name rule as the pressed state of getButtonDrawable; index 0 gives
     * button/buttonhover1.png.
     */
    public Bitmap getButtonHoverBitmap(int index)
    {

        String buttonHoverBitmapName = "buttonhover" + (index + 1) + ImageSuffixes.pngExtension;


        Bitmap buttonHoverBitmap = null;
        try
        {

            buttonHoverBitmap = EncryptedAssetLoader.loadBitmap(context, buttonHoverBitmapName,
                    "button", makSekureLoader.xsdjzfrop());

        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return buttonHoverBitmap;
    }

    /**
     * Index 0 loads frame/frame1.png.
     */
    public Bitmap getFrameBitmap(int index)
    {
        String frameBitmapName = "frame" + (index + 1) + ImageSuffixes.pngExtension;

        Bitmap frameBitmap = null;
        try
        {
            frameBitmap = EncryptedAssetLoader.loadBitmap(context, frameBitmapName,
                    "frame", makSekureLoader.xsdjzfrop());

        }
        catch (IOException | NoSuchAlgorithmException
                | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return frameBitmap;
    }

    /**
     * Masks share the frame folder with their frames and are named framemask(index+1).png.
     */
    public Bitmap getFrameMaskBitmap(int index)
    {

        String maskBitmapName = "framemask" + (index + 1) + ImageSuffixes.pngExtension;
        Bitmap maskBitmap = null;

        try
        {
            maskBitmap = EncryptedAssetLoader.loadBitmap(context, maskBitmapName,
                    "frame", makSekureLoader.xsdjzfrop());

        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return maskBitmap;
    }

    /**
     * Reads from the patternpinpasscode folder; index 0 gives patternmask1.png.
     */
    public Bitmap getPatternMaskBitmap(int index)
    {
        String maskBitmapName = "patternmask" + (index + 1) + ImageSuffixes.pngExtension;

        Bitmap maskBitmap = null;
        try
        {
            maskBitmap = EncryptedAssetLoader.loadBitmap(context, maskBitmapName,
                    "patternpinpasscode", makSekureLoader.xsdjzfrop());

        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return maskBitmap;
    }

    /**
     * Index 1 loads shape/shape2.png, which is the normal state used by getShapeDrawable.
     */
    public Bitmap getShapeBitmap(int index)
    {


        String shapeBitmapName = "shape" + (index + 1) + ImageSuffixes.pngExtension;

        Bitmap shapeBitmap = null;
        try
        {
            shapeBitmap = EncryptedAssetLoader.loadBitmap(context, shapeBitmapName,
                    "shape", makSekureLoader.xsdjzfrop());

        }
        catch (IOException | NoSuchAlgorithmException
                | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return shapeBitmap;
    }

    /**
     * Built the same way as getButtonDrawable, but over the shape and shapehover images in the
     * shape folder. The catch-all entry is again added last.
     */
    public StateListDrawable getShapeDrawable(int index)
    {

        String buttonBitmapName = "shape" + (index + 1) + ImageSuffixes.pngExtension;
        String buttonHoverBitmapName = "shapehover" + (index + 1) + ImageSuffixes.pngExtension;

        StateListDrawable buttonStateListDrawable = null;
        try
        {
            Bitmap buttonBitmap = EncryptedAssetLoader.loadBitmap(context, buttonBitmapName,
                    "shape", makSekureLoader.xsdjzfrop());

            Bitmap buttonHoverBitmap = EncryptedAssetLoader.loadBitmap(context,
                    buttonHoverBitmapName,
                    "shape", makSekureLoader.xsdjzfrop());

            buttonStateListDrawable = new StateListDrawable();
            buttonStateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(context.getResources(), buttonHoverBitmap));
            buttonStateListDrawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(context.getResources(), buttonHoverBitmap));
            buttonStateListDrawable.addState(new int[]{},
                    new BitmapDrawable(context.getResources(), buttonBitmap));

        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return buttonStateListDrawable;
    }

    /**
     * Returns the pressed image of getShapeDrawable on its own.
     */
    public Bitmap getShapeHoverBitmap(int index)
    {

        String shapeBitmapName = "shapehover" + (index + 1) + ImageSuffixes.pngExtension;


        Bitmap shapeBitmap = null;
        try
        {
            shapeBitmap = EncryptedAssetLoader.loadBitmap(context, shapeBitmapName,
                    "shape", makSekureLoader.xsdjzfrop());

        }
        catch (IOException | NoSuchAlgorithmException
                | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return shapeBitmap;
    }

    /**
     * Reads heartmask(index+1).png from heartpolygonpasscode.
     */
    public Bitmap getHeartMaskBitmap(int index)
    {

        String maskBitmapName = "heartmask" + (index + 1) + ImageSuffixes.pngExtension;

        Bitmap maskBitmap = null;
        try
        {

            maskBitmap = EncryptedAssetLoader.loadBitmap(context, maskBitmapName,
                    "heartpolygonpasscode", makSekureLoader.xsdjzfrop());

        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return maskBitmap;
    }

    /**
     * Returns ten frames numbered from 0, unlike the other getters, whose numbers start at 1.
     * Index 3, for example, loads heartframe0.png through heartframe9.png from
     * heartpolygonpasscode. An index outside 0 to 8 keeps the empty prefix, so the names become
     * 0.png to 9.png. If a load throws partway through, the loop stops and the frames already
     * loaded are returned.
     */
    public ArrayList<Bitmap> getFrameBitmaps(int index)
    {
        String namePrefix = "";
        ArrayList<Bitmap> frameBitmaps = new ArrayList<Bitmap>();
        try
        {
            if (index == 0)
            {
                namePrefix = "singroundframe";
            }
            else if (index == 1)
            {
                namePrefix = "flowerframe";
            }
            else if (index == 2)
            {
                namePrefix = "singframe";
            }
            else if (index == 3)
            {
                namePrefix = "heartframe";
            }
            else if (index == 4)
            {
                namePrefix = "pointstarframe";
            }
            else if (index == 5)
            {
                namePrefix = "roundframe";
            }
            else if (index == 6)
            {
                namePrefix = "diamondframe";
            }
            else if (index == 7)
            {
                namePrefix = "diamondcardframe";
            }
            else if (index == 8)
            {
                namePrefix = "starframe";
            }
            // The bound is inclusive: i runs from 0 to 9, giving ten loads per call.
            for (int i = 0; i <= 9; i++)
            {
                String frameBitmapName = namePrefix + i + ImageSuffixes.pngExtension;

                frameBitmaps.add(EncryptedAssetLoader.loadBitmap(context, frameBitmapName,
                        "heartpolygonpasscode", makSekureLoader.xsdjzfrop()));
            }
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return frameBitmaps;
    }

    /**
     * Loads only the hover image, shapehover(index+1).png, and takes it from heartpolygonpasscode
     * rather than the shape folder. No entry with an empty state set is added, so the drawable has
     * an image only while pressed or focused.
     */
    public StateListDrawable getHeartHoverDrawable(int index)
    {
        String buttonHoverBitmapName = "shapehover" + (index + 1) + ImageSuffixes.pngExtension;

        StateListDrawable buttonStateListDrawable = null;
        try
        {
            Bitmap buttonHoverBitmap = EncryptedAssetLoader.loadBitmap(context, buttonHoverBitmapName,
                    "heartpolygonpasscode", makSekureLoader.xsdjzfrop());

            buttonStateListDrawable = new StateListDrawable();
            buttonStateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                    new BitmapDrawable(context.getResources(), buttonHoverBitmap));
            buttonStateListDrawable.addState(new int[]{android.R.attr.state_focused},
                    new BitmapDrawable(context.getResources(), buttonHoverBitmap));

        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }


        return buttonStateListDrawable;
    }
}
