package io.agora.tutorials1v1vcall.utils;

/**
 * The app's settings. The ids and keys are placeholders to replace with the application's own.
 */
public class Config {

    // The RTC engine's app id.
    public static String agorakey = "your-agora-app-id";

    // The TRTC SDKAppID that rooms are entered with and, with the secret key, GenerateTestUserSig
    // signs with.
    public static int trtcSdkAppId = 0;
    public static String trtcSecretKey = "your-trtc-secret-key";

    // The page's room parameter, for example {"room":"1234","uid":"1001"}, set when the page
    // opens the live panel.
    public static String Live_parameter = "";

    // The class web page that IndexActivity loads.
    public static String pageUrl = "http://localhost:8080/";

    // The translation service that GetConfigActivity asks.
    public static String configBaseUrl = "http://fy.iciba.com/";
}
