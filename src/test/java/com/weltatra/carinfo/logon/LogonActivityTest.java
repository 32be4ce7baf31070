/*
 * Checks that the app's launcher is the logon screen and that its fields, buttons and shop row are
 * present.
 */
package com.weltatra.carinfo.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weltatra.carinfo.AppStart;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;

import org.junit.Test;

public class LogonActivityTest extends AppTestCase {

    @Test
    public void launcherIsTheLogonScreen() throws Exception {
        // Resolved from the manifest's launcher entry, so a change of launcher fails this test.
        Activity activity = AppStart.launch();

        assertEquals(LogonActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.et_phone) instanceof EditText);
        assertTrue(activity.findViewById(R.id.et_pwd) instanceof EditText);
        // The remember-password box starts ticked.
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_remeber_password)).isChecked());
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
        assertTrue(activity.findViewById(R.id.tv_register).isShown());
        assertTrue(activity.findViewById(R.id.tv_forgetpassword).isShown());
        assertTrue(activity.findViewById(R.id.pl_get_4s_info).isShown());
        assertTrue(activity.findViewById(R.id.tv_4s) instanceof TextView);
    }
}
