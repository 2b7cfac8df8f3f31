/*
 * Drives the push and in-app paths under Robolectric. Pushes enter through the receiver or
 * directly as a job's extras, and results are read from scheduled jobs, sent broadcasts, log lines
 * and notifications. In-app tests store a message through InAppManager and build LandingActivity
 * from the intent it started.
 */
package com.lansavio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LansaVioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler scheduler = app.getSystemService(JobScheduler.class);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * An empty subclass whose distinct class name lets tests tell a custom-handler broadcast from
     * a default one. It also serves as the ordered broadcast's result receiver.
     */
    public static class CustomHandler extends DefaultPushHandler {
    }

    /**
     * Arguments alternate key then value, so an odd count throws. For example, push("pb_n_id",
     * "7") yields an intent whose pb_n_id extra is the string "7".
     */
    private static Intent push(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    private void runJob(Bundle extras) {
        // JobParameters has no public constructor, so it is built by reflection. Its
        // transientExtras field is then set to hand the push data to the job.
        JobParameters parameters = ReflectionHelpers.callConstructor(JobParameters.class);
        ReflectionHelpers.setField(parameters, "transientExtras", extras);
        Robolectric.setupService(GcmIntentJobService.class).onStartJob(parameters);
        // Idling the main looper delivers anything the job queued on it, such as a broadcast to a
        // handler, before assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastBroadcastTarget() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Reads the newest broadcast's explicit target class, and gives null when nothing was
        // sent.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getComponent().getClassName();
    }

    private String notificationText(int id) {
        Bundle extras = shadowOf(notifications).getNotification(id).extras;
        // Joins title and text, so a push with title Hi and message Hello reads "Hi: Hello".
        return extras.get(Notification.EXTRA_TITLE) + ": " + extras.get(Notification.EXTRA_TEXT);
    }

    @Test
    public void receiverSchedulesJobThatBroadcastsToDefaultHandlerAndNotifies() {
        BroadcastReceiver result = new CustomHandler();
        // An ordered broadcast lets the test read the result code the receiver leaves, through the
        // CustomHandler passed as final receiver.
        app.sendOrderedBroadcast(push("pb_n_id", "7", "title", "Hi", "message", "Hello"), null, result, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(GcmIntentJobService.class.getName(), job.getService().getClassName());
        assertEquals(0L, job.getMaxExecutionDelayMillis());

        runJob(job.getTransientExtras());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PB3");
        // DefaultPushHandler logs the bundle, whose text form lists message=Hello.
        assertTrue(logs.get(logs.size() - 1).msg.contains("message=Hello"));
        assertEquals("Hi: Hello", notificationText(7));
    }

    @Test
    public void receiverSchedulesNothingWithoutExtrasOrFromIid() {
        // Neither an intent with no extras nor one from google.com/iid may schedule a job.
        new GCMBroadcastReceiver().onReceive(app, new Intent());
        new GCMBroadcastReceiver().onReceive(app, push("from", "google.com/iid", "pb_n_id", "1"));
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void jobIgnoresOtherMessagesAndOnlyBroadcastsSilentPushToCustomHandler() {
        // A push without pb_n_id and a deleted_messages notice must reach no handler.
        runJob(push("message", "No id").getExtras());
        runJob(push("pb_n_id", "9", "message_type", "deleted_messages").getExtras());
        assertNull(lastBroadcastTarget());

        Bundle metaData = new Bundle();
        metaData.putString("com.lansavio.CUSTOM_HANDLER", CustomHandler.class.getName());
        // Writes the handler name into the shadow package's meta-data, where CustomHandlerResolver
        // reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // "TRUE" here and "true" below both count as silent: the push goes to the handler and no
        // notification is posted.
        runJob(push("pb_n_id", "8", "silent_push", "TRUE").getExtras());
        assertEquals(CustomHandler.class.getName(), lastBroadcastTarget());
        assertEquals(0, shadowOf(notifications).size());
        // Naming a class that does not exist makes the push fall back to DefaultPushHandler.
        metaData.putString("com.lansavio.CUSTOM_HANDLER", "com.example.Missing");
        runJob(push("pb_n_id", "8", "silent_push", "true").getExtras());
        assertEquals(DefaultPushHandler.class.getName(), lastBroadcastTarget());
    }

    @Test
    public void beforeOreoReceiverStartsServiceThatNotifies() {
        // N_MR1 is below O, which switches the receiver from scheduling a job to starting
        // GCMIntentService.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        new GCMBroadcastReceiver().onReceive(app, push("pb_n_id", "12", "title", "Old", "message", "Started"));
        Intent started = shadowOf(app).getNextStartedService();
        // onHandleIntent is protected, but it is callable here because the test shares the
        // package. The service is built and created first so it has a context.
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
        assertEquals(DefaultPushHandler.class.getName(), lastBroadcastTarget());
        assertEquals("Old: Started", notificationText(12));
    }

    private LandingActivity show(String imageUrl, String primaryText) throws Exception {
        // A null imageUrl or primaryText is removed by JSONObject.put, so the message simply lacks
        // that key.
        InAppManager.show(app, new InAppMessage(new JSONObject().put("title", "Sale").put("text", "Half price")
                .put("imageUrl", imageUrl).put("backgroundColor", "#112233").put("titleColor", "#ff0000")
                .put("subtextColor", "#00ff00").put("primaryText", primaryText).put("primaryCtaAndroid", "https://example.com/sale")));
        // setup() runs create, start and resume on the activity built from the intent that show
        // started, which carries the message's id.
        return Robolectric.buildActivity(LandingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void inAppScreenShowsMessageWithDownloadedImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // Runs AsyncTask work inline, so the image is downloaded and set before setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LandingActivity activity = show("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", "Shop");
        TextView title = activity.findViewById(ViewIds.com_lansavio_android_notification_title);
        TextView text = activity.findViewById(ViewIds.com_lansavio_android_notification_subtext);
        Button button = activity.findViewById(ViewIds.com_lansavio_android_notification_button);
        // Text colors come back as ARGB with full alpha, so #ff0000 reads ffff0000.
        assertEquals("Sale ffff0000 Half price ff00ff00 Shop", title.getText() + " " + Integer.toHexString(title.getCurrentTextColor())
                + " " + text.getText() + " " + Integer.toHexString(text.getCurrentTextColor()) + " " + button.getText());
        FadingImageView image = activity.findViewById(ViewIds.com_lansavio_android_notification_image);
        server.stop(0);
        // A width of 6 matches the 6 by 4 source, so the image was decoded at full size.
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void inAppScreenFinishesWithoutMessageIdOrButtonText() throws Exception {
        assertTrue(Robolectric.buildActivity(LandingActivity.class).setup().get().isFinishing());
        LandingActivity activity = show(null, null);
        // A message with no button text also finishes the screen and drops its stored entry.
        assertTrue(activity.isFinishing());
        assertNull(InAppManager.forIntentId(activity.intentId));
    }

    @Test
    public void inAppButtonShowsPressedStateThenOpensCallToAction() throws Exception {
        LandingActivity activity = show(null, "Shop");
        Button button = activity.findViewById(ViewIds.com_lansavio_android_notification_button);
        GradientDrawable shape = (GradientDrawable) button.getBackground();
        int released = shape.getColor().getDefaultColor();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(shape.getColor().getDefaultColor() != released);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // A View posts its click on release, so the looper must run before the link is opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(released, shape.getColor().getDefaultColor());
        // show already consumed the LandingActivity start, so the next started activity is the
        // link's VIEW intent.
        assertEquals("https://example.com/sale", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        assertNull(InAppManager.forIntentId(activity.intentId));
    }

    @Test
    public void inAppExitWrapperAndBackCloseAndDropMessage() throws Exception {
        LandingActivity tapped = show(null, "Shop");
        // Each show stores its message under a new id, so the two screens close and drop separate
        // entries.
        tapped.findViewById(ViewIds.com_lansavio_android_button_exit_wrapper).performClick();
        LandingActivity backed = show(null, "Shop");
        backed.onBackPressed();
        for (LandingActivity activity : new LandingActivity[] {tapped, backed}) {
            assertTrue(activity.isFinishing());
            assertNull(InAppManager.forIntentId(activity.intentId));
        }
    }
}
