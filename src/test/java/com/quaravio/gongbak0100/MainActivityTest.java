/*
 * Drives MainActivity's onCreate under Robolectric. The locale qualifier decides
 * MainActivity.isKorean, and the tests also check that CustomDialog is showing and that
 * NotifyActivity is the activity it asks to start.
 */
package com.quaravio.gongbak0100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume. Robolectric records the startActivity call instead of
     * launching anything, so the intent can be read back here.
     */
    private Intent start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanDeviceShowsDialogAndOpensNotice() {
        Intent notice = start();
        assertTrue(MainActivity.isKorean);
        // MainActivity builds this intent with an explicit class, so the component name shows the
        // target.
        assertEquals(NotifyActivity.class.getName(), notice.getComponent().getClassName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "en")
    public void englishDeviceIsNotKorean() {
        start();
        assertFalse(MainActivity.isKorean);
    }

    /**
     * This test has no qualifier, so it uses the default locale; the dialog appears in every
     * language.
     */
    @Test
    public void dialogOkDismissesIt() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The OK button lives in the dialog's own layout, so it is found through the dialog and
        // not through the activity.
        dialog.findViewById(R.id.btndialogOk).performClick();
        assertFalse(dialog.isShowing());
    }
}
