package quavatec.lock.screen.neonblue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import quavatec.lock.screen.neonblue.stubs.AdsServiceStandIn;

/**
 * Shared by the tests and the start: the ads stand-in, and waiting for the app's network answers.
 */
public class AppTestSupport {

    public static void startAdsService() throws Exception {
        AdsServiceStandIn.start();
        // The request log is cleared after start, so each caller sees only the requests made from
        // then on.
        AdsServiceStandIn.requests.clear();
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds; Volley
     * answers on it from its own threads.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds of real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Moves the looper's clock on 20 ms and runs what is due, then sleeps 20 ms of real
            // time so the network threads can post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Whether the ads stand-in took a request at this endpoint with this field value. */
    public static boolean requested(String endpoint, String field, String value) {
        for (Map<String, String> request : AdsServiceStandIn.requests) {
            if (endpoint.equals(request.get("endpoint")) && value.equals(request.get(field))) {
                return true;
            }
        }
        return false;
    }

    /** The last request the ads stand-in took at this endpoint, or null. */
    public static Map<String, String> lastRequest(String endpoint) {
        Map<String, String> found = null;
        for (Map<String, String> request : AdsServiceStandIn.requests) {
            // Later matches replace earlier ones, so the last in list order is returned.
            if (endpoint.equals(request.get("endpoint"))) {
                found = request;
            }
        }
        return found;
    }
}
