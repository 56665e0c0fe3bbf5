package io.agora.tutorials1v1vcall.live;

/**
 * The live calls that the web page in IndexActivity makes on the live panel. Every argument is
 * the string the page sent, for example "true" or "false" for a status.
 */
public interface LiveInterface {

    void livestart(String videostatus, String micstatus, String userid, String userrole);

    void liveend();

    void livecamera(String status);

    void liveswitchcamera();

    void livemic(String status);

    void livedelete(String userid);

    void livedestory();

    void liveaddvideo(String userid);
}
