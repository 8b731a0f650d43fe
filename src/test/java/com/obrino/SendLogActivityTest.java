/*
 * Checks the crash-report path. The default uncaught exception handler must start SendLogActivity
 * with the throwable, the activity's button must send a mail with a log file attached through
 * FileProvider, and the fallbacks must hold when no mail app exists or no error came with the
 * intent. pressSend builds the activity with the optional error extra and clicks one of its
 * content views. The tests then read what was started, toasted or written from the shadows and the
 * log folder.
 */
package com.obrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.obrino.donttrackme.R;
import com.obrino.e.AppStorage;
import com.obrino.view.SendLogActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class SendLogActivityTest extends AppTest {
    /** FileProvider keeps its roots in a static cache, which would outlive this test's external cache dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The error goes under the same extra key the uncaught handler uses in the first test. A null
     * error leaves the extra out entirely.
     */
    private SendLogActivity pressSend(Throwable error) {
        Intent intent = new Intent(app, SendLogActivity.class);
        if (error != null) {
            intent.putExtra("Attached Error Log", error);
        }
        SendLogActivity activity = Robolectric.buildActivity(SendLogActivity.class, intent).setup().get();
        // The view clicked here is the one the tests treat as the send button.
        content(activity, 1).performClick();
        return activity;
    }

    @Test
    public void uncaughtExceptionOpensSendLogWithIt() {
        IllegalStateException error = new IllegalStateException("boom");
        // Calls the installed handler directly instead of throwing, so the test thread survives.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SendLogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(error, intent.getSerializableExtra("Attached Error Log"));
    }

    @Test
    public void buttonMailsTheStackTraceAsAnAttachedLogFile() throws Exception {
        SendLogActivity activity = pressSend(new IllegalStateException("boom"));

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("reports@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.email_exception_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.email_exception_body), mail.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment must be a content Uri under the app's FileProvider authority, and reading
        // it back through the content resolver must give the stack trace text.
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attachment.getScheme());
        assertEquals("com.obrino.fileprovider", attachment.getAuthority());
        try (InputStream log = app.getContentResolver().openInputStream(attachment)) {
            assertTrue(new String(log.readAllBytes(), StandardCharsets.UTF_8).contains("java.lang.IllegalStateException: boom"));
        }
        // Exactly one .log file is left in the log folder, the one written for this report.
        File[] logs = AppStorage.getLogDirectory(app).listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith(".log"));
    }

    @Test
    public void withoutEmailAppAToastTellsAndWithoutErrorNothingIsSent() {
        // With activity checking on, Robolectric refuses to start an intent that nothing resolves,
        // so the mail cannot open and the activity must show the failure toast.
        shadowOf(app).checkActivities(true);
        pressSend(new IllegalStateException("boom"));
        assertEquals(app.getString(R.string.toast_email_failed), ShadowToast.getTextOfLatestToast());

        // Checking is off again, so any start would be recorded. With no error extra, nothing is
        // started at all.
        shadowOf(app).checkActivities(false);
        assertNull(shadowOf(pressSend(null)).getNextStartedActivity());
    }
}
