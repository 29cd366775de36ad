/*
 * Shows one heart-rate result so the user can review it, tag it and save it, working in two modes
 * chosen by intent extras. In measured mode the "bpm" extra is shown and the heart icon beats at
 * that rate. In manual mode the recheck button is hidden and the slider sets the rate. Two option
 * groups, activity and rating, each keep their current choice as an {imageId, textId} pair that
 * their click listener rewrites in place. On save, the chosen labels go into a HeartRateRecord,
 * which is stored, and then the report tab opens. Back, cancel and the back button all lead to a
 * discard dialog first.
 */
package com.solvarix.healthwatcher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvarix.healthwatcher.ui.MainHeartActivity;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import androidx.appcompat.content.res.AppCompatResources;
import database.HeartRateRepository;
import model.HeartRateRecord;
import app.util2.AppUtils;
import heart.HeartIconView;

public class HeartRateResultActivity extends Activity{

    private int heartRate;
    private DateFormat dateFormat = new SimpleDateFormat("E, dd MMMM yyyy, hh:mm aa", Locale.getDefault());
    /**
     * Taken once when the activity object is built, so dateText shows when the screen opened, not
     * when the user saved.
     */
    private Date date = Calendar.getInstance().getTime();
    private String dateText;
    private HeartRateRepository recordStore;
    private boolean manual;
    /**
     * Image and text ids in pairs; each one gets its group's listener, so tapping either the icon
     * or its label selects that option.
     */
    private final int[] activityIds = new int[]{
            R.id.standingimg,
            R.id.standingtxt,

            R.id.stretchingimg,
            R.id.stretchingtxt,

            R.id.restingimg,
            R.id.restingtxt,

            R.id.exerciseimg,
            R.id.exercisetxt
    };
    private final int[] ratingIds = new int[]{
            R.id.excellentimg,
            R.id.excellenttxt,

            R.id.goodimg,
            R.id.goodtxt,

            R.id.neutralimg,
            R.id.neutraltxt,

            R.id.badimg,
            R.id.badtxt
    };
    /**
     * The current activity choice as {imageId, textId}, starting at resting; the listener from
     * bindOptionGroup rewrites the elements, and saveResult reads the latest values.
     */
    final int[] selectedActivityIds =new int[]{R.id.restingimg,R.id.restingtxt};
    /**
     * The current rating choice, starting at good; it is rewritten in the same way as the activity
     * pair.
     */
    final int[] selectedRatingIds = new int[]{R.id.goodimg,R.id.goodtxt};
    private int accuracy=0;
    private int accurateTime = 0;

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing at once.
        showDiscardDialog(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_rate_result);

        TextView title = findViewById(R.id.header);
        title.setText(getString(R.string.measurement_result));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // These defaults apply only when a key is missing; with no extras bundle at all, both
            // fields stay 0.
            accuracy = extras.getInt("accurate",1);
            accurateTime = extras.getInt("accurate_time",15);
        }

        recordStore = new HeartRateRepository(this);
        dateText = dateFormat.format(date);

        final TextView bpmText = findViewById(R.id.RHR);
        TextView discardText = findViewById(R.id.cancel);
        discardText.setText(R.string.discard);

        // With no extras, neither branch runs: heartRate stays 0 and no heart icon is created.
        if(extras!=null){
            // getBoolean gives false when the key is absent, which selects measured mode.
            if(extras.getBoolean("manual")){
                manual = true;
                findViewById(R.id.recheck).setVisibility(View.GONE);
                title.setText(R.string.add_measurement);
                //Enable the slider for manual entry
                final ColorSeekBar colorSeekbar = findViewById(R.id.color_seek_bar);

                colorSeekbar.setEnabled(true);
                colorSeekbar.setThumbHeight(60.0F);
                // Every slider move calls updateBpm, which recomputes heartRate from the bar
                // value.
                colorSeekbar.setOnColorChangeListener(
                        (colorBarPosition, alphaBarPosition, color) -> updateBpm(colorSeekbar, bpmText, colorBarPosition, alphaBarPosition, color));
            }else{
                findViewById(R.id.color_seek_bar).setEnabled(false);
                // getInt gives 0 when "bpm" is absent.
                heartRate=extras.getInt("bpm");
                bpmText.setText(AppUtils.numberFormat.format(heartRate));
                HeartIconView heartIconView = createHeartView(findViewById(R.id.heartViewBox));
                heartIconView.setDurationBasedOnBPM(heartRate);
                heartIconView.startAnimating();
            }
        }

        //Select default options
        setOptionSelected(selectedActivityIds[0],selectedActivityIds[1],this);
        setOptionSelected(selectedRatingIds[0],selectedRatingIds[1],this);

        // These listeners are bound after the defaults are highlighted, so the first tap
        // unhighlights the default pair held in the array.
        bindOptionGroup(selectedRatingIds, ratingIds);
        bindOptionGroup(selectedActivityIds, activityIds);

        View.OnClickListener offClick = view -> onDiscardClick(view);
        // The original extras are passed on so the measuring screen starts with the same settings.
        findViewById(R.id.recheck).setOnClickListener(view -> startRecheck(extras,view));
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the listener before saving makes any later tap do nothing, so one
                // screen stores at most one record.
                findViewById(R.id.save).setOnClickListener(null);
                 saveResult(view);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(offClick);
        findViewById(R.id.back).setOnClickListener(offClick);
    }


    /**
     * The dialog can't be dismissed by tapping outside it; yes finishes without saving, and no
     * only closes the dialog.
     */
    private void showDiscardDialog(Context context) {
        new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setTitle(R.string.discard)
                .setMessage(R.string.sure_discard_measurement)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * The colour and alpha arguments are ignored; the numeric bar value, truncated to int, becomes
     * heartRate. The icon is rebuilt on every change, since createHeartView clears the box, and it
     * then animates at the new rate.
     */
    private void updateBpm(ColorSeekBar slider, TextView bpmText, int colorBarPosition, int alphaBarPosition, int color) {
        heartRate = (int)slider.getColorBarValue();
        bpmText.setText(AppUtils.numberFormat.format(heartRate));
        HeartIconView heartIconView = createHeartView(findViewById(R.id.heartViewBox));
        heartIconView.setDurationBasedOnBPM(heartRate);
        heartIconView.stopAnimating();
        heartIconView.startAnimating();
    }

    /**
     * Opens the measuring screen in a new task kept out of recents and finishes this one, so the
     * unsaved result is not left behind it.
     */
    private void startRecheck(Bundle extras, View view) {
        Intent intent = new Intent(view.getContext(),HeartRateProcessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    private void onDiscardClick(View view) {
        showDiscardDialog(this);
    }

    /**
     * Rating and activity are stored as the visible label text, so they follow the current
     * language's strings. Source is set only in manual mode. Afterwards "frag" = tab_report makes
     * MainHeartActivity show the statistics tab.
     */
    private synchronized void saveResult(View view) {
        HeartRateRecord record = new HeartRateRecord();
        record.setBpm(heartRate);
        record.setRating(((TextView)findViewById(selectedRatingIds[1])).getText().toString());
        record.setActivity(((TextView)findViewById(selectedActivityIds[1])).getText().toString());
        if(manual){
            record.setSource(getString(R.string.Manual));
        }
        recordStore.saveRecord(record);

        Intent intent=new Intent(this, MainHeartActivity.class);
        intent.putExtra("frag",R.id.tab_report);
        startActivity(intent);
        finish();
    }

    /**
     * Marks a choice as selected with a white multiply tint on the icon, a blue circle behind it
     * and white label text.
     */
    private void setOptionSelected(int imgId,int txtId,Context context){
        ((ImageView)findViewById(imgId)).setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
        findViewById(imgId).setBackground(AppCompatResources.getDrawable(this, R.drawable.blue_circle_background));
        ((TextView)findViewById(txtId)).setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * The unselected look is the same but grey, with the plain circle background.
     */
    private void setOptionUnselected(int imgId,int txtId,Context context){
        ((ImageView)findViewById(imgId)).setColorFilter(ContextCompat.getColor(context, R.color.grey), PorterDuff.Mode.MULTIPLY);
        findViewById(imgId).setBackground(AppCompatResources.getDrawable(this, R.drawable.circle_background));
        ((TextView)findViewById(txtId)).setTextColor(getResources().getColor(R.color.grey));
    }

    /**
     * Listener method for Imageview and TextView Selection
     */

    private void bindOptionGroup(int[] selected, int[] options){
        // The listener expects each option's image and text to be children 0 and 1 of one parent,
        // so reordering the layout breaks selection. Tapping the current choice unhighlights it
        // and then highlights it again.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOptionUnselected(selected[0],selected[1],view.getContext());
                selected[0] = ((ViewGroup)view.getParent()).getChildAt(0).getId();
                selected[1]= ((ViewGroup)view.getParent()).getChildAt(1).getId();
                setOptionSelected(selected[0],selected[1],view.getContext());
            }
        };

        for (int id : options){
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Removing every child first keeps exactly one icon in the box, however often this is called.
     * The icon is 40 dp square and starts at a 70 bpm beat; callers then set the real rate.
     */
    public HeartIconView createHeartView(ViewGroup parent) {
        parent.removeAllViews();
        HeartIconView heartIconView = new HeartIconView(parent.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(40),AppUtils.dpToPx(40));
        heartIconView.setLayoutParams(params);
        heartIconView.setDurationBasedOnBPM(70);
        parent.addView(heartIconView);
        return heartIconView;
    }
}
