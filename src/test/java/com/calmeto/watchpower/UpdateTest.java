/*
 * Checks the update flow against a local UpdateServer that reports a version, a message and the
 * bytes to download. The server is created before the Phone so the check at start-up can reach it.
 * Dialogs and toasts are awaited with Phone.until because the check and the download finish
 * asynchronously. The app shows version 1.0.0, so 1.1.0 and 2.0.0 count as newer and 1.0.0 does
 * not.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import bleapp.volfw.watchpower.R;
import standin.UpdateServer;

/** Job 12: the update check at start, its dialog, the download and the package check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Stays null when a test starts no server, as the unreachable-server test does.
     */
    private UpdateServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static AlertDialog dialog() {
        // Returns the latest AlertDialog Robolectric has seen, whether or not it is showing, or
        // null if none was created.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAForeignDownloadIsRejected() throws Exception {
        // The download is plain text, not a package, so it must be refused once it arrives.
        server = new UpdateServer("1.1.0", "Faster readings", "not a package".getBytes(StandardCharsets.UTF_8));
        Phone p = new Phone(false);
        Phone.until(() -> dialog() != null, 10000);
        AlertDialog offer = dialog();
        assertEquals("New version", shadowOf(offer).getTitle().toString());
        assertEquals("Faster readings", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        AlertDialog progress = dialog();
        // Accepting the offer opens a separate progress dialog.
        assertTrue(progress != offer && progress.isShowing());
        assertEquals("Downloading update", shadowOf(progress).getTitle().toString());
        Phone.until(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The bar reaches 100 before the package check fails. Then the dialog closes, no apk file
        // is left and no installer is started.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.down_pb)).getProgress());
        assertFalse(progress.isShowing());
        assertFalse(new File(p.activity.getFilesDir(), "WatchPower/Inverter Monitor.apk").exists());
        assertNull(shadowOf(p.activity).getNextStartedActivity());

        // asked again, the offer downloads again
        ShadowToast.reset();
        // true marks a check the user asked for; it brings the offer back, and its download fails
        // the same way.
        p.activity.checkNewApk(true);
        // String.valueOf keeps a dialog without a title from breaking the wait for the new offer.
        Phone.until(() -> dialog() != offer && "New version".equals(String.valueOf(shadowOf(dialog()).getTitle())), 10000);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.until(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void laterClosesTheOffer() throws Exception {
        server = new UpdateServer("2.0.0", "Big one", new byte[0]);
        new Phone(false);
        Phone.until(() -> dialog() != null, 10000);
        // The neutral button closes the offer.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Phone.idle();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void noNewerVersionBringsNoOfferAndTheAskedCheckSaysSo() throws Exception {
        server = new UpdateServer("1.0.0", "Same", new byte[0]);
        Phone p = new Phone(false);
        // A second of run time with no dialog and no toast shows that the start-up check stays
        // silent when nothing is newer.
        Phone.run(1000);
        assertNull(dialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        p.activity.checkNewApk(true);
        // An asked check shows its checking dialog at once.
        AlertDialog checking = dialog();
        assertEquals("Checking for updates…", shadowOf(checking).getMessage().toString());
        Phone.until(() -> "No update available".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(checking.isShowing());
        // The checking dialog closes with the toast, and no other dialog appears after it.
        assertEquals(checking, dialog());
    }

    @Test
    public void anUnreachableServerBringsNoDialog() {
        // With no server started the check cannot connect, yet no dialog appears and the activity
        // keeps running.
        Phone p = new Phone(false);
        Phone.run(1000);
        assertNull(dialog());
        assertFalse(p.activity.isFinishing());
    }
}
