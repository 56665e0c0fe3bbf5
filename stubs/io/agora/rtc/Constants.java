// Stand-in for the Agora RTC SDK's Constants: only the values the app names.
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
}
