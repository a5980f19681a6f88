package com.rallador.scribbly.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rallador.scribbly.TestUtil;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

  @Test
  public void signOut() {
    Intent intent = new Intent().putExtra(AccountSignInActivity.REQUEST_TYPE, AccountSignInActivity.SIGN_OUT_REQUEST_CODE);
    ActivityController<AccountSignInActivity> controller =
        Robolectric.buildActivity(AccountSignInActivity.class, intent).setup();
    TestUtil.waitFor(() -> controller.get().isFinishing());
    Intent result = shadowOf(controller.get()).getResultIntent();
    System.out.println("RESULT " + result.getExtras());
  }
}
