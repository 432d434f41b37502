/*
 * Loads the native library MakSekure on first use of the class. QuavatecAdsService supplies the
 * base address on which the ad loaders build their endpoints.
 */
package quavatec.lock.screen.neonblue.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context){
        this.context = context;
    }


    public native String QuavatecAdsService();
    public native String xsdjzfrop();

}
