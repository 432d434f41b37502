/*
 * Decrypts AES-encrypted image assets and decodes them into Bitmaps, one at a time or in batches.
 * Both methods open the asset at path + "/" + name, wrap its stream in a CipherInputStream keyed
 * directly by the password bytes, and let BitmapFactory read the plaintext. They share the static
 * context, name list and stream fields, so each call overwrites what the previous call left there.
 * Only loadBitmaps writes to bitmapCache.
 */
package quavatec.lock.screen.neonblue.MitUtils.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

// Theme images are stored AES-encrypted in the assets; the key is supplied by the caller.
@SuppressLint("StaticFieldLeak")
public class EncryptedAssetLoader
{

    public static Context appContext;
    public static ArrayList<String> loadedNames;
    /**
     * This map is static and never cleared, so it grows with every loadBitmaps call. It keeps
     * insertion order, and reloading a name replaces its bitmap without moving that name's
     * position.
     */
    public static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<String, Bitmap>();


    public static AssetFileDescriptor assetFd;
    public static FileInputStream rawStream;
    public static CipherInputStream decryptStream;

    /**
     * Returns the shared cache itself, not a copy, so callers also see entries from earlier
     * batches. For example, loading ["a","b"] and then ["b","c"] leaves keys a, b, c in that
     * order. If names or context is null, the outer catch logs the error and the cache comes back
     * unchanged.
     */
    public static LinkedHashMap<String, Bitmap> loadBitmaps(Context context, String[] names,
                                                            String path, String password)
    {
        try
        {

            appContext = context;
            AssetManager assetManager = appContext.getAssets();

            loadedNames = new ArrayList<String>(Arrays.asList(names));

            for (int i = 0; i < names.length; i++)
            {
                // A name that fails is skipped; the rest of the batch still loads.
                try
                {
                    assetFd = assetManager.openFd(path + "/" + names[i]);
                    rawStream = assetFd.createInputStream();

                    // The key is the password's bytes in the platform default charset. AES accepts
                    // only 16, 24 or 32 bytes, so any other length makes init throw
                    // InvalidKeyException, and that name is skipped.
                    SecretKeySpec secretKey = new SecretKeySpec(password.getBytes(), "AES");

                    Cipher cipher = Cipher.getInstance("AES");
                    cipher.init(Cipher.DECRYPT_MODE, secretKey);

                    decryptStream = new CipherInputStream(rawStream, cipher);

                    // decodeStream returns null for data it cannot decode, and that null is then
                    // stored under the name.
                    Bitmap decryptedBitmap = BitmapFactory.decodeStream(decryptStream, null, null);

                    bitmapCache.put(names[i], decryptedBitmap);
                    decryptStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmapCache;

    }

    /**
     * Unlike loadBitmaps, this method passes setup failures to the caller and leaves bitmapCache
     * untouched. A decode failure returns null rather than throwing.
     */
    public static Bitmap loadBitmap(Context context, String name, String path, String password)
            throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
    {

        appContext = context;
        AssetManager assetManager = appContext.getAssets();

        loadedNames = new ArrayList<String>(Arrays.asList(name));


        assetFd = assetManager.openFd(path + "/" + name);
        rawStream = assetFd.createInputStream();

        SecretKeySpec secretKey = new SecretKeySpec(password.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        decryptStream = new CipherInputStream(rawStream, cipher);

        Bitmap decryptedBitmap = BitmapFactory.decodeStream(decryptStream, null, null);

        decryptStream.close();

        return decryptedBitmap;
    }

}
