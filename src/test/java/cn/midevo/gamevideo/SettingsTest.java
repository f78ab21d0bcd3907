/*
 * Exercises the settings screen reached from the personal centre, and the feedback screen it
 * opens, against a ContentServer that logs each request and can be switched down. Preference
 * switches are checked through SPManager. The version check is followed from the progress dialog
 * to the update dialog and on to the DownloadManager request. Feedback is checked through the
 * addSuggestion.do request the server recorded. Each failure case calls setDown(true) only after
 * the working calls, so the earlier part of the same test still has a live server.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ContentServer server;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        server = AppTestSupport.server();
    }

    /** Main screen, personal centre, then its top bar's settings button. */
    private static GenericActivity openSettings() {
        return PersonalTest.topBarPersonal(PersonalTest.topBarPersonal(AppTestSupport.openMain()));
    }

    /**
     * Returns the first logged request that contains the feedback endpoint, or null if none was
     * sent. When there are several, the earliest one wins.
     */
    private static String suggestion(List<String> requests) {
        for (String request : requests) {
            if (request.contains("addSuggestion.do")) {
                return request;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        AppTestSupport.closeActivities();
    }

    @Test
    public void settingsSwitchesVersionUpdateAndFeedbackEntry() {
        GenericActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.btnPersonalExit).getVisibility());
        // Each switch click flips one stored setting: auto-play turns on, the play source becomes
        // SD and push turns off.
        settings.findViewById(R.id.btnPersonalSettingVideoPlay).performClick();
        assertTrue(SPManager.getAutoPlay(settings));
        settings.findViewById(R.id.btnPersonalSettingHVideo).performClick();
        assertEquals("SD", SPManager.getVideoPlaySrc(settings));
        settings.findViewById(R.id.btnPersonalSettingAcceptMessage).performClick();
        assertFalse(SPManager.getPush(settings));
        // Turning push off also sets the stopped flag in the preferences file named here.
        assertTrue(settings.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getBoolean("stopped", false));

        settings.findViewById(R.id.rlNewVersion).performClick();
        // The version check first shows a progress dialog. The wait ends only once that dialog is
        // dismissed and a newer dialog with the update button is the latest one, so reading the
        // description any earlier would hit the progress dialog.
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor("update dialog", () -> !progress.isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnChooseUpdateDialog) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.tvChooseUpdateDialogDescription)).getText().toString().contains("新增直播评论"));
        // Confirming the update enqueues the offered apk, gamevideo_1.1 under URL_GENERIC, as the
        // first DownloadManager request.
        update.findViewById(R.id.btnChooseUpdateDialog).performClick();
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(NetManager.URL_GENERIC + "/apk/gamevideo_1.1.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        settings.findViewById(R.id.rlAdvice).performClick();
        GenericActivity feedback = AppTestSupport.next(settings, GenericActivity.class);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.edtFeedback).getVisibility());
    }

    @Test
    public void versionCheckSaysLatestOnSameVersionAndErrorWhenServerDown() {
        // This run is of the version the server offers.
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's versionName is changed before resetApp and before settings open,
        // so the check compares 1.1 against the server's offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        AppTestSupport.resetApp();
        GenericActivity settings = openSettings();
        settings.findViewById(R.id.rlNewVersion).performClick();
        AppTestSupport.waitFor("latest toast",
                () -> settings.getString(R.string.version_update_last_info).equals(ShadowToast.getTextOfLatestToast()));
        // The second check runs with the server down and must show the network error in an alert.
        // The assertion does not wait, so the alert must already be up when the click returns.
        server.setDown(true);
        settings.findViewById(R.id.rlNewVersion).performClick();
        assertEquals(settings.getString(R.string.network_net_error), PersonalTest.alertMessage());
    }

    @Test
    public void feedbackSubmitsWithAndWithoutContact() {
        GenericActivity settings = openSettings();
        settings.findViewById(R.id.rlAdvice).performClick();
        GenericActivity feedback = AppTestSupport.next(settings, GenericActivity.class);
        View submit = feedback.getSupportActionBar().getCustomView().findViewById(R.id.btnGenericTopBarSubmit);
        EditText contact = (EditText) feedback.findViewById(R.id.edtContact);
        EditText text = (EditText) feedback.findViewById(R.id.edtFeedback);

        // Submitting an empty text must fail locally: no new dialog appears and no
        // addSuggestion.do request reaches the server.
        Dialog before = ShadowDialog.getLatestDialog();
        submit.performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(null, suggestion(server.requests()));

        text.setText("画面偶尔卡顿");
        submit.performClick();
        AppTestSupport.waitFor("success", () -> feedback.getString(R.string.personal_setting_feedback_submit_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Success empties the text box. Without a contact, the request carries only the content
        // parameter, as the exact path shows.
        assertEquals("", text.getText().toString());
        assertEquals("/AKYXHttpInterface/suggestion/addSuggestion.do?content=画面偶尔卡顿", suggestion(server.requests()));

        // Clears the log so that suggestion() finds this second submission and not the first.
        server.clearRequests();
        contact.setText("13800000000");
        text.setText("希望增加弹幕");
        submit.performClick();
        // Both fields being emptied marks a successful submit with a contact. The request must
        // then carry both customerMobile and content.
        AppTestSupport.waitFor("fields cleared", () -> contact.getText().length() == 0 && text.getText().length() == 0);
        assertTrue(suggestion(server.requests()).contains("customerMobile=13800000000"));
        assertTrue(suggestion(server.requests()).contains("content=希望增加弹幕"));

        // A failed submit shows the network error and keeps the typed text, so it can be sent
        // again.
        server.setDown(true);
        text.setText("再试一次");
        submit.performClick();
        assertEquals(feedback.getString(R.string.network_net_error), PersonalTest.alertMessage());
        assertEquals("再试一次", text.getText().toString());
    }
}
