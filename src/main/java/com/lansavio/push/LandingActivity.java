/*
 * Shows a full-screen in-app message whose state InAppManager keeps under an integer intent id.
 * onCreate reads that id from the launching intent and looks up the state. It fills the layout
 * when state exists and finishes at once when it does not. populateLayout reads the InAppMessage
 * from the state's config, places the button bar, and loads the image off the main thread. It
 * styles the single call-to-action button, wires the close bar and plays the entrance animations.
 * Pressing back, or a JSON error while building the layout, dismisses the state through
 * InAppManager.
 */
package com.lansavio.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.lansavio.push.utils.ImageDownloader;

@SuppressLint("ClickableViewAccessibility")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LandingActivity extends Activity {
    /**
     * Null until onCreate resolves it; populateLayout runs only after it is non-null.
     */
    private InAppManager inAppState;
    /**
     * Stays -1 until onCreate; an intent without the extra yields Integer.MAX_VALUE, which is then
     * looked up like any other id.
     */
    int intentId = -1;

    private static class ImageRequest {
        String url;
        FadingImageView imageView;

        ImageRequest(String url, FadingImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }
    }

    /**
     * Static, so the task holds no reference to the activity; the target view is taken from the
     * request in doInBackground and used in onPostExecute on the main thread.
     */
    private static class ImageLoadTask extends AsyncTask<ImageRequest, Void, Bitmap> {
        FadingImageView imageView;

        @Override
        protected Bitmap doInBackground(ImageRequest... imageRequests) {
            String urlStr = imageRequests[0].url;
            imageView = imageRequests[0].imageView;
            // Only the first request is read.
            return ImageDownloader.download(urlStr, LansaVio.DEFAULT_TIMEOUT, -1);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, such as from a failed download, clears the view's image.
            imageView.setImageBitmap(result);
        }
    }

    /**
     * The casts assume the config is an InAppManagerConfig and that the inflated layout holds
     * these exact view types.
     */
    private void populateLayout() throws JSONException {
        this.setContentView(LayoutIds.com_lansavio_android_activity_notification_full);
        ImageView gradient = (ImageView) findViewById(ViewIds.com_lansavio_android_notification_gradient);

        TextView title = (TextView) this.findViewById(ViewIds.com_lansavio_android_notification_title);
        TextView text = (TextView) this.findViewById(ViewIds.com_lansavio_android_notification_subtext);
        LinearLayout bttnLayout = (LinearLayout) this.findViewById(ViewIds.com_lansavio_android_button_exit_wrapper);

        ImageView Exit = (ImageView) this.findViewById(ViewIds.com_lansavio_android_image_close);

        InAppManager.DisplayState.InAppManagerConfig config = (InAppManager.DisplayState.InAppManagerConfig) inAppState.getConfig();
        FadingImageView image = (FadingImageView) this.findViewById(ViewIds.com_lansavio_android_notification_image);

        InAppMessage notMsg = config.getMessage();

        ArrayList<Button> buttons = new ArrayList<Button>();
        buttons.add((Button) findViewById(ViewIds.com_lansavio_android_notification_button));

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams bttnLayoutParams = (RelativeLayout.LayoutParams) bttnLayout.getLayoutParams();
            // In portrait the button bar gets a bottom margin of 6% of the screen height; for
            // example, 1920 px gives 1920 × 0.06 = 115.2, truncated to 115 px.
            bttnLayoutParams.setMargins(0, 0, 0, (int) (height * 0.06f));
            bttnLayout.setLayoutParams(bttnLayoutParams);
        }
        image.setImageName(notMsg.getImageName());

        // Color.parseColor throws IllegalArgumentException for a malformed string, and onCreate
        // catches only JSONException.
        gradient.setBackgroundColor(Color.parseColor(notMsg.getBackgroundColor()));

        ImageLoadTask t = new ImageLoadTask();
        ImageRequest imageTask = new ImageRequest(notMsg.getImageUrl(), image);
        // The download runs in the background, so the image appears after the text, buttons and
        // animations have been set up.
        t.execute(imageTask);

        title.setVisibility(View.VISIBLE);
        title.setText(notMsg.getTitle());
        title.setTextColor(Color.parseColor(notMsg.getTitleColor()));

        text.setVisibility(View.VISIBLE);

        text.setText(notMsg.getText());
        text.setTextColor(Color.parseColor(notMsg.getSubtextColor()));

        // JSONObject.put with a null value removes the key, so a null primary text makes getString
        // in styleButton throw JSONException.
        JSONObject buttonConfigs = new JSONObject();
        buttonConfigs.put("primaryText", notMsg.getPrimaryText());
        buttonConfigs.put("inapp_id", notMsg.getInappId());
        buttonConfigs.put("primaryCtaAndroid", notMsg.getCtaAndroid());

        // Only index 0 is styled, matching the one button added to the list above.
        for (int i = 0; i < 1; i++) {
            styleButton(buttons.get(i), buttonConfigs, i);
        }

        Exit.setColorFilter(Color.parseColor("#000000"));

        // The whole button bar, not only the close image, acts as the close target.
        bttnLayout.setOnClickListener(new ExitClickListener(this, notMsg));

        playEntranceAnimation(image, title, text, buttons, bttnLayout);
    }

    /**
     * The index i is not read here.
     */
    private void styleButton(Button button, JSONObject buttonConfig, int i)
            throws JSONException {

        button.setVisibility(View.VISIBLE);

        button.setText(buttonConfig.getString("primaryText"));
        button.setTextColor(Color.parseColor("#000000"));
        // Clearing the transformation method shows the text exactly as given, undoing any all-caps
        // transformation from the theme.
        button.setTransformationMethod(null);

        GradientDrawable shape = new GradientDrawable();
        ButtonTouchListener t = new ButtonTouchListener(this, shape);
        button.setOnTouchListener(t);

        shape.setColor(Color.parseColor("#edd310"));
        shape.setStroke(1, Color.parseColor("#edd310"));

        shape.setCornerRadius(3);

        // The class targets Jelly Bean, so the setBackgroundDrawable branch serves only devices
        // below that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackgroundDrawable(shape);
        } else {
            button.setBackground(shape);
        }
        button.setOnClickListener(new ButtonClickListener(this, buttonConfig));

    }

    private void playEntranceAnimation(ImageView image, TextView titleView, TextView subtitleView,
                                       ArrayList<Button> buttons, LinearLayout bttnwrapper) {
        // The pivot is the image's bottom centre (x 0.5, y 1 of its own size), so it grows from
        // 95% to full size upward and outward over 200 ms.
        ScaleAnimation bgAnim = new ScaleAnimation(0.95f, 1, 0.95f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        {
            bgAnim.setDuration(200);
            image.startAnimation(bgAnim);
        }

        // The views start half their own height below their final place and slide up, slowing as
        // they arrive.
        TranslateAnimation textAndButtonsAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
        {
            textAndButtonsAnim.setInterpolator(new DecelerateInterpolator());
            textAndButtonsAnim.setDuration(200);

            titleView.startAnimation(textAndButtonsAnim);
            // A single animation instance is shared, so the title, subtitle and buttons move in
            // step.
            subtitleView.startAnimation(textAndButtonsAnim);
            for (Button button : buttons) {
                button.startAnimation(textAndButtonsAnim);
            }
        }


        Animation bttnBarAnim = AnimationUtils.loadAnimation(this, AnimIds.com_lansavio_android_fade_in);
        // The button bar fades in from a resource animation rather than sliding.
        bttnwrapper.startAnimation(bttnBarAnim);

    }

    @Override
    public void onBackPressed() {
        // The state is dismissed under the id read in onCreate before the default back handling
        // closes the activity.
        InAppManager.dismiss(intentId);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();

        intentId = intent.getIntExtra("com.lansavio.INAPP_INTENT_ID_KEY", Integer.MAX_VALUE);
        inAppState = InAppManager.forIntentId(intentId);

        Log.v("PB3", "mUpdateDisplayState: " + inAppState + "mIntentId: " + intentId);

        if (inAppState != null) {
            try {
                populateLayout();
            } catch (JSONException e) {
                // A JSON error, such as a missing primary text, closes the message.
                e.printStackTrace();
                InAppManager.dismiss(intentId);
                finish();
            }


        } else {
            // Without state there is nothing to show, so the activity closes without calling
            // dismiss.
            finish();
        }
    }

}
