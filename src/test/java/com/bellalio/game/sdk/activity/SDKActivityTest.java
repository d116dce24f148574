/*
 * Opens SDKActivity after initSDK with position 3, for which no screen is shown, and expects the
 * activity to be finishing right after setup.
 */
package com.bellalio.game.sdk.activity;

import android.content.Intent;

import com.bellalio.game.sdk.SdkTestCase;
import com.bellalio.game.sdk.util.data.SdkPosition;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class SDKActivityTest extends SdkTestCase {

    @Test
    public void unknownPositionClosesTheScreen() throws Exception {
        initSdk();
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra(SdkPosition.KEY_POSITION, 3);
        assertTrue(Robolectric.buildActivity(SDKActivity.class, intent).setup().get().isFinishing());
    }
}
