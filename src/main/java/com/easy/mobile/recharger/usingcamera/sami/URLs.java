/*
 * Holds the fixed remote addresses the app uses as public static final strings: the service API
 * and image-upload endpoints, the package-data JSON for each telecom, a version file, and the
 * in-house ad JSON and image.
 */
package com.easy.mobile.recharger.usingcamera.sami;

/**
 * Every member is a compile-time constant, so changing one takes effect only after a rebuild.
 */
public class URLs {
    public static final String main_API_URL = "https://recharge-apps.example/amole/amole.php?";
    public static final String main_UPLOAD_JSON_SERVICE_API_URL = "https://recharge-apps.example/amole/amole_upload_cus_img_service.php";
    public static final String main_SERVICE_API_URL = "https://recharge-apps.example/amole/amole_service.php?";

    public static final String urlEthioTelecomPackageData = "https://recharge-apps.example/wp-content/uploads/easyEtApp/etApp.json";
    public static final String urlSafariPackageData = "https://recharge-apps.example/wp-content/uploads/easyEtApp/saApp.json";

    public static final String urlVersion = "https://recharge-apps.example/wp-content/uploads/easyEtApp/version.json";

    public static final String inHouseAdJsonCheckerURL = "https://recharge-apps.example/wp-content/uploads/easyEtApp/inHouseAd/inHouseAd.json";
    public static final String inHouseAdURL = "https://recharge-apps.example/wp-content/uploads/easyEtApp/inHouseAd/ad.png";
}
