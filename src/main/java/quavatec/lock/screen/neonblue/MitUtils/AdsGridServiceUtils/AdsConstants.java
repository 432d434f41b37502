/*
 * Holds the request names and form values the ad loaders post to the ad server: the endpoint,
 * parameter keys, ad type codes and body content type.
 */
package quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils;

public class AdsConstants {

    public static final String appId = "YOUR_APP_ID";
    public static final String getAdEndpoint = "getad.php";
    public static final String packageNameParam = "packagename";
    public static final String adTypeParam = "adtype";
    /**
     * Sent as the adtype form value; the reward loader posts 1 and the splash loader posts 4.
     */
    public static final String adTypeReward = "1";
    public static final String adTypeGrid = "2";
    public static final String adTypeTrending = "3";
    public static final String adTypeSplash = "4";
    public static final String fromPackageNameParam = "frompackagename";
    public static final String clickedPackageNameParam = "clickedpackagename";
    public static final String formContentType = "application/x-www-form-urlencoded; charset=UTF-8";

}
