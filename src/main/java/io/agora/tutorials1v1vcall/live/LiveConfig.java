package io.agora.tutorials1v1vcall.live;

/**
 * Live state kept across fragment instances: the camera and mic status at the last onStop (the
 * Agora panel's and, with the tx suffix, the Tencent panel's) and the user id from livestart.
 */
public class LiveConfig {

    public static Boolean lastvideostatus = false;

    public static Boolean lastmicstatus = false;

    public static boolean lastvideostatustx = false;

    public static boolean lastmicstatustx = false;

    public static String userid;
}
