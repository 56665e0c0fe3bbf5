/*
 * Opens JpushActivity twice and checks that the registration id shown is not empty and is the same
 * both times, so it stays stable across opens of the screen.
 */
package io.agora.tutorials1v1vcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JpushActivityTest {

    @Test
    public void showsTheSameRegistrationIdEachTimeItOpens() {
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            JpushActivity activity = Robolectric.buildActivity(JpushActivity.class).setup().get();
            shown[i] = ((TextView) activity.findViewById(R.id.registrationId)).getText().toString();
        }
        assertFalse(shown[0].isEmpty());
        assertEquals(shown[0], shown[1]);
    }
}
