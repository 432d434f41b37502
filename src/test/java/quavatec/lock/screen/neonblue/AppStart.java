/*
 * Runs the launch test through JUnitCore from a plain main, prints each failure's trace and exits
 * with 0 on success or 1 otherwise. The test resolves the launcher activity through the package
 * manager, builds it, waits for the home grid's adapter and then for three icon requests at the
 * ads service, lays the window out at 1080 by 1920 pixels, which is 360dp by 640dp at xxhdpi's
 * factor of 3, draws it into a bitmap and walks the view tree for visible text.
 */
package quavatec.lock.screen.neonblue;

import static quavatec.lock.screen.neonblue.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

import quavatec.lock.screen.neonblue.stubs.AdsServiceStandIn;

/**
 * Starts the app in its host, Robolectric, with the ads and native stand-ins: launches the activity
 * that the manifest marks MAIN/LAUNCHER, writes a picture of its screen to target/screen.png and
 * prints the texts the screen shows.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public static class Launch {

        @Test
        public void launch() throws Exception {
            AppTestSupport.startAdsService();
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            // get(0) takes the first match; with no launcher entry in the package this throws an
            // index error.
            ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            launcher.setClassName(context, info.activityInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            // setup() takes the activity through create, start and resume and makes it visible,
            // using the launcher intent as its starting intent.
            Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
            GridView grid = activity.findViewById(R.id.ads_gridview);
            waitFor(() -> grid.getAdapter() != null);
            View root = activity.getWindow().getDecorView();
            layOut(root); // the grid's icons load once laid out
            // Counts every logged request whose endpoint starts with icons/; the wait ends when
            // that count is exactly three.
            waitFor(() -> AdsServiceStandIn.requests.stream().filter(r -> r.get("endpoint").startsWith("icons/")).count() == 3);
            // A further second of real time; waitFor keeps idling the main looper meanwhile, so
            // work posted by the icon answers runs before the picture.
            long shown = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > shown);
            // A second pass measures views whose content changed after the first layout.
            layOut(root);
            // The bitmap has the same size as the layout, so the whole decor view fits in it.
            Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + info.activityInfo.name + "; screen written to target/screen.png");
            printTexts(root);
        }

        private static void layOut(View root) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }

        private static void printTexts(View view) {
            // A view that is not VISIBLE hides its whole subtree, so neither it nor its children
            // are printed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Empty texts are skipped; buttons are TextViews, so their labels print too.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
