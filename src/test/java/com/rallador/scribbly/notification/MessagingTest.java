/*
 * Checks that the manifest registers the app's messaging service for Firebase message events and
 * that the service logs a new token.
 */
package com.rallador.scribbly.notification;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.rallador.scribbly.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

  @Test
  public void messagingServiceIsRegisteredAndTakesANewToken() throws Exception {
    TestUtil.setUp();
    List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT")
            .setPackage("com.rallador.scribbly"), 0);
    // The first service resolved for the event in this package must be
    // ScribblyFirebaseMessagingService.
    assertEquals(ScribblyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

    // The service is created but not started, then handed a token directly; its first log under
    // MessagingService must record it.
    Robolectric.buildService(ScribblyFirebaseMessagingService.class).create().get().onNewToken("token");
    assertEquals("New messaging token received",
        ShadowLog.getLogsForTag("MessagingService").get(0).msg);
  }
}
