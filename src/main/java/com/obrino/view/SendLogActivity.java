/*
 * Error-report screen that receives a Throwable in its launch intent and, on a button press,
 * writes that throwable's stack trace to a log file and emails it as an attachment. The file goes
 * to the shared log directory and is exposed through a FileProvider content URI. A missing
 * throwable or write failure is only printed, and the lack of an email app shows a toast.
 */
package com.obrino.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.obrino.b.EmailNotFoundException;
import com.obrino.d.EmailComposer;
import com.obrino.donttrackme.R;
import com.obrino.e.AppStorage;
import com.obrino.e.DebugLog;
import com.obrino.e.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class SendLogActivity extends AppCompatActivity {
    private Throwable attachedError;

    private void sendErrorReport() {
        try {
            File attachment = createErrorLogFile();

            new EmailComposer(this)
                    .withRecipients(new String[]{"reports@mail.example"})
                    .withSubject(getString(R.string.email_exception_subject))
                    .withAttachment(FileProvider.getUriForFile(this,
                            "com.obrino.fileprovider",
                            attachment)
                    )
                    .withBody(getString(R.string.email_exception_body))
                    .send();
        } catch (IOException ex) {
            ex.printStackTrace();
            DebugLog.log("IO exception");
        } catch (EmailNotFoundException ex) {
            DeviceUtils.showToast(this, getString(R.string.toast_email_failed));
        }
    }

    /**
     * The public View-taking signature is the one a layout onClick attribute requires.
     */
    public void buttonPressed(View view) {
        sendErrorReport();
    }

    public File createErrorLogFile() throws IOException {
        // Nothing to report without a throwable, so this is surfaced as an IOException for the
        // caller's single catch.
        if (attachedError == null) {
            throw new IOException("No throwable error found.");
        }

        File logDirectory = AppStorage.getLogDirectory(this);
        // Named by the current time in milliseconds plus ".log", so successive reports get
        // distinct files.
        File errorLog = new File(logDirectory, System.currentTimeMillis() + ".log");

        PrintStream printStream = new PrintStream(errorLog);
        attachedError.printStackTrace(printStream);
        // The stream is closed before the file is shared so the stack trace is fully written to
        // disk.
        printStream.close();

        Log.d(getClass().getCanonicalName(), "Error file created at: " + errorLog.getAbsolutePath());

        return errorLog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_log);

        Intent intent = getIntent();
        // Null when the launching intent carried no throwable under this key.
        attachedError = (Throwable) intent.getSerializableExtra("Attached Error Log");
    }
}
