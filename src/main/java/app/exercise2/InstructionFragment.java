/*
 * Builds the instruction screen that comes before an eye exercise. onCreateView inflates the
 * preview layout, then showExercise reads the ExerciseType stored under "type" in the fragment
 * arguments and calls one populate method, which fills the description, benefit and images
 * containers with styled text and a picture. The three view builders share the bold asset font and
 * are reused by every populate method. The Next button normally hands the same arguments to
 * ScreenNavigator; for converge–diverge and eye moves it first shows a landscape-mode dialog, or
 * opens the exercise at once when the device is already landscape. The quick workout steps through
 * palming, zig-zag and star by advancing "ftype" inside the arguments, and the banner ad is
 * requested once, after the ad container is first laid out.
 */
package app.exercise2;

import app.ads.AdHelper;
import app.util.AppContext;
import app.exercise.ExerciseCatalog;
import app.exercise.GameUtils;
import app.exercise.ScreenNavigator;

import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;


/**
 * Arguments must be set before the view is created: showExercise reads them without a null check,
 * and the quick workout changes them in place.
 */
public class InstructionFragment extends Fragment {
    /**
     * Set on the first loadAd call, so the banner is requested only once even though the layout
     * listener that calls loadAd fires on every layout pass.
     */
    private boolean adShown = false;
    /**
     * Returns a horizontal, centred row with a 50dp square bullet image and a 15sp
     * heading-coloured text, used for the Description and Benefit headings. The margins are 5dp
     * left, top and bottom and 10dp right, which keeps the text away from the bullet.
     */
    private View buildBulletRow(int textRes, LayoutInflater inflater, Typeface typeface) {
        // Inflated with no parent, so the layout file's own layout_ attributes are dropped and the
        // text takes the default params of the LinearLayout it is added to.
        TextView textView = (TextView) inflater.inflate(R.layout.textdescription, null);
        textView.setTypeface(typeface);
        textView.setTextSize(15.0f);
        textView.setText(textRes);
        textView.setElegantTextHeight(true);
        textView.setElevation(20.0f);
        textView.setTextColor(getResources().getColor(R.color.instrHeading));
        // The row and the image are built on the context from AppContext; the inflater passed in
        // is used only for the text.
        LinearLayout linearLayout = new LinearLayout(AppContext.getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(AppContext.getContext());
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(50, AppContext.getContext()), GameUtils.dpToPx(50, AppContext.getContext()));
        layoutParams.setMargins(GameUtils.dpToPx(5, AppContext.getContext()), GameUtils.dpToPx(5, AppContext.getContext()), GameUtils.dpToPx(10, AppContext.getContext()), GameUtils.dpToPx(5, AppContext.getContext()));
        imageView.setImageResource(R.mipmap.bulletpoint);
        imageView.setLayoutParams(layoutParams);
        // The bullet is added before the text, so it sits on the left of the row.
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * Builds one body paragraph: 14sp, bold and in the instrText colour. Unlike the two heading
     * builders, it sets no elevation and no elegant text height.
     */
    private TextView createBodyText(int textRes, LayoutInflater inflater, Typeface typeface) {
        TextView textView = (TextView) inflater.inflate(R.layout.textdescription, null);
        textView.setTypeface(typeface);
        // Bold, applied on top of the font read from the assets.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextSize(14.0f);
        textView.setTextColor(getResources().getColor(R.color.instrText));
        textView.setText(textRes);
        return textView;
    }

    /**
     * Builds the exercise title that sits above the Description heading, 18sp and
     * heading-coloured. It is used only by the blink, leaf, near–far, palming, star and zig-zag
     * screens.
     */
    private View createTitleText(int textRes, LayoutInflater inflater, Typeface typeface) {
        TextView textView = (TextView) inflater.inflate(R.layout.textdescription, null);
        textView.setTypeface(typeface);
        textView.setTextSize(18.0f);
        textView.setText(textRes);
        textView.setElegantTextHeight(true);
        textView.setElevation(20.0f);
        textView.setTextColor(getResources().getColor(R.color.instrHeading));
        return textView;
    }

    /**
     * Fills the astigmatism screen: a Description heading, eight paragraphs in order and one
     * centred image 200dp wide. It adds nothing to the benefit container, and its Next button
     * keeps the generic handler set in showExercise.
     */
    private void populateAstigmatism(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        // The description, benefit and images containers come from the preview layout, and each
        // populate method only appends to them; a missing id gives null here and an exception on
        // the first addView, which the catch in showExercise absorbs.
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        // createFromAsset throws if the font file is missing; showExercise's catch turns that into
        // a printed stack trace and a screen without content.
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        // The inflater comes from the system service of the AppContext context, not from
        // onCreateView's inflater.
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.astigDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.astigDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.astigDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.astigDescription4, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.astigDescription5, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.astigDescription6, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.astigDescription7, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.astigDescription8, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        // The width is a fixed dp value converted by GameUtils.dpToPx, while the height wraps the
        // picture; the centre gravity places it in the middle of the images container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(200, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.astigmatism);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }

    /**
     * Fills the blink screen: a title, the Description heading and four paragraphs, then a Benefit
     * heading with one paragraph in the separate benefit container, and a centred image 250dp
     * wide.
     */
    private void populateBlink(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(createTitleText(R.string.blinking, layoutInflater, typeface));
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.blinkDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.blindTestDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.blinkDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.blinkDescription4, layoutInflater, typeface));
        ViewGroup benefitLayout = (LinearLayout) view.findViewById(R.id.benefit);
        benefitLayout.addView(buildBulletRow(R.string.BenefitHeading, layoutInflater, typeface));
        benefitLayout.addView(createBodyText(R.string.blinkBenefit, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(250, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.quickeye);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }

    /**
     * Fills the converge–diverge screen with six paragraphs and a centred image 300dp wide. Unlike
     * most screens, it also decides how Next behaves, because showExercise leaves this type's Next
     * button alone.
     */
    private void populateConvergeDiverge(View view, Bundle args) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.cdDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.cdDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.cdDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.cdDescription4, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.cdDescription5, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.cdDescription6, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(300, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.cd);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. When the device is already
        // landscape, the exercise is opened straight from inside onCreateView and Next gets no
        // listener; in portrait, Next shows the landscape-mode dialog first.
        if (AppContext.getContext().getResources().getConfiguration().orientation == 2) {
            ScreenNavigator.showExercise(args, getFragmentManager(), getActivity());
        } else {
            // The listener keeps this fragment and the same args bundle, so its dialog can
            // navigate later.
            view.findViewById(R.id.next).setOnClickListener(new ConvergeNextListener(this, args));
        }
    }

    /**
     * Fills the eye-moves screen: four paragraphs, a benefit section and a centred image 300dp
     * wide, followed by the same landscape check as converge–diverge.
     */
    private void populateEyeMoves(View view, Bundle args) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.eyeDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.eyeDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.eyeDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.eyeDescription4, layoutInflater, typeface));
        ViewGroup benefitLayout = (LinearLayout) view.findViewById(R.id.benefit);
        benefitLayout.addView(buildBulletRow(R.string.BenefitHeading, layoutInflater, typeface));
        benefitLayout.addView(createBodyText(R.string.eyeBenefit, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(300, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.eyemove);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
        // When the device is already landscape, the exercise opens at once, and the generic
        // handler that showExercise set stays on Next.
        if (AppContext.getContext().getResources().getConfiguration().orientation == 2) {
            ScreenNavigator.showExercise(args, getFragmentManager(), getActivity());
        } else {
            // Replaces the generic Next handler that showExercise set before calling this method,
            // so in portrait the dialog appears instead of direct navigation.
            view.findViewById(R.id.next).setOnClickListener(new EyeMovesNextListener(this, args));
        }
    }

    /**
     * Fills the flower screen: four paragraphs, then two images 150dp wide with no gravity, the
     * cross pattern before the plus pattern.
     */
    private void populateFlower(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.flowerDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.flowerDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.flowerDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.flowerDescription4, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        // One LayoutParams instance is shared by both images, so any change to it affects both.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(150, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView crossPattern = new ImageView(AppContext.getContext());
        crossPattern.setImageResource(R.mipmap.xpat);
        crossPattern.setLayoutParams(layoutParams);
        imagesLayout.addView(crossPattern);
        ImageView plusPattern = new ImageView(AppContext.getContext());
        plusPattern.setImageResource(R.mipmap.pluspat);
        plusPattern.setLayoutParams(layoutParams);
        imagesLayout.addView(plusPattern);
    }

    /**
     * Fills the illusion screen: two paragraphs and a centred image 300dp wide, with no benefit
     * section.
     */
    private void populateIllusion(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.illuDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.illuDescription2, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(300, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.eyeboost);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }
/**
 * Called from the global layout listener registered in onCreateView. Only the first call loads the
 * banner into the ad container, passing true and the activity to AdHelper.
 */
private void loadAd(View view) {
        if(!adShown) {
            // Set before the load, so later layout passes skip it whatever the load's outcome.
            adShown = true;
            AdHelper.loadBannerAdView((ViewGroup)view.findViewById(R.id.ad), true, getActivity());
        }
    }

    /**
     * The Back button leaves navigation to the activity's own back handling.
     */
    private void onBackClicked(View view) {
       getActivity().onBackPressed();
    }



    /**
     * The default Next handler for every type except converge–diverge. It passes the same
     * arguments bundle to ScreenNavigator, including any ftype the quick workout has advanced.
     */
    private void onNextClicked(Bundle args, View view) {
        ScreenNavigator.showExercise(args, getFragmentManager(), getActivity());
    }

    /**
     * Fills the leaf screen: a title, the Description heading, four paragraphs and an image 150dp
     * wide with no gravity.
     */
    private void populateLeaf(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(createTitleText(R.string.leaf, layoutInflater, typeface));
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.leafDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.leafDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.leafDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.leafDescription4, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(150, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.bwp);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }

    /**
     * Fills the focus-lines screen: two paragraphs and a centred image 300dp wide.
     */
    private void populateFocusLines(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.lineCountDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.lineCountDescription2, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(300, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.linecount);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }

    /**
     * Fills the eye-massage screen: three paragraphs and a centred image fixed at 300 by 250 dp,
     * the only exercise picture here with a fixed height.
     */
    private void populateEyeMassage(View view, Bundle args) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.massageDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.massageDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.massageDescription3, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(300, AppContext.getContext()), GameUtils.dpToPx(250, AppContext.getContext()));
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.massage);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }

    /**
     * Fills the near–far screen: a title, five paragraphs, a benefit section and a centred image
     * 200dp wide.
     */
    private void populateNearFar(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(createTitleText(R.string.nearfar, layoutInflater, typeface));
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.nearfarDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.nearfarDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.nearfarDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.nearfarDescription4, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.nearfarDescription5, layoutInflater, typeface));
        ViewGroup benefitLayout = (LinearLayout) view.findViewById(R.id.benefit);
        benefitLayout.addView(buildBulletRow(R.string.BenefitHeading, layoutInflater, typeface));
        benefitLayout.addView(createBodyText(R.string.nearfarBenefit, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(200, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.binor);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }

    /**
     * Fills the palming screen, which is also the default case and the first quick-workout step: a
     * title, four paragraphs, a benefit section and a centred image 250dp wide.
     */
    private void populatePalming(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(createTitleText(R.string.palming, layoutInflater, typeface));
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.palmingDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.palmingDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.palmingDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.palmingDescription4, layoutInflater, typeface));
        ViewGroup benefitLayout = (LinearLayout) view.findViewById(R.id.benefit);
        benefitLayout.addView(buildBulletRow(R.string.BenefitHeading, layoutInflater, typeface));
        benefitLayout.addView(createBodyText(R.string.palmingBenefit, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(250, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.palmingdes);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }

    /**
     * Dispatches on the ExerciseType stored under "type" in args to exactly one populate method;
     * args must not be null, because it is read before the try block.
     */
    private void showExercise(Bundle args, View view) {
        // Converge–diverge is skipped because populateConvergeDiverge chooses its own Next
        // behaviour. The generic handler is set before the switch so that populateEyeMoves can
        // overwrite it; in the reverse order, eye moves would navigate without its dialog.
        if (args.get("type") != ExerciseCatalog.ExerciseType.CONVERGE_DIVERGE) {
            // The lambda captures the bundle itself, so a later change to it, such as the
            // quick-workout ftype, is what gets passed on at click time.
            view.findViewById(R.id.next).setOnClickListener(v -> onNextClicked(args, v));
        }
        // Any exception from a populate method, such as a missing font, a missing view id or a
        // null type failing the switch, is printed and swallowed. The view is still returned with
        // whatever had been added before the failure.
        try {
            switch ((ExerciseCatalog.ExerciseType)args.get("type")) {
                case PALM:
                    populatePalming(view);
                    break;
                case ZIG_ZAG:
                    populateZigZag(view);
                    break;
                case BLINK:
                    populateBlink(view);
                    break;
                case NEAR_FAR:
                    populateNearFar(view);
                    break;
                case EYE_MOVES:
                    populateEyeMoves(view, args);
                    break;
                case STAR:
                    populateStar(view);
                    break;
                case LEAF:
                    populateLeaf(view);
                    break;
                case FLOWER:
                    populateFlower(view);
                    break;
                case CONVERGE_DIVERGE:
                    populateConvergeDiverge(view, args);
                    break;
                case FOCUS_LINES:
                    populateFocusLines(view);
                    break;
                case EYE_MASSAGE:
                    populateEyeMassage(view, args);
                    break;
                case ASTIGMATISM_TEST:
                    populateAstigmatism(view);
                    break;
                case ILLUSION:
                    populateIllusion(view);
                    break;

                // Walks a three-step sequence by rewriting "ftype" in the arguments: 0 shows
                // palming and stores 1, 1 shows zig-zag and stores 2, and 2 shows star and stores
                // 3. A missing ftype reads as 0, so the sequence starts with palming. Any other
                // value, including 3, adds no content.
                case QUICK_WORKOUT:
                    if(args.getInt("ftype") == 0) {
                        args.putInt("ftype", 1);
                        populatePalming(view);
                    } else if(args.getInt("ftype") == 1) {
                        args.putInt("ftype", 2);
                        populateZigZag(view);
                    }
                    else if(args.getInt("ftype") == 2) {
                        args.putInt("ftype", 3);
                        populateStar(view);
                    }
                  break;

                // Types not listed above fall back to the palming content.
                default:
                    populatePalming(view);
                    break;
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * Fills the star screen: a title, the Description heading, seven paragraphs and an image 150dp
     * wide with no gravity.
     */
    private void populateStar(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        LinearLayout descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(createTitleText(R.string.star, layoutInflater, typeface));
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.starDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.starDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.starDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.starDescription4, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.starDescription5, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.starDescription6, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.starDescription7, layoutInflater, typeface));
        // The scrollbar size is 70% of GameUtils.getScreenHeight, cast to int; for example, a
        // height of 2000 gives 1400.
        descriptionLayout.setScrollBarSize((int) (((double) GameUtils.getScreenHeight(AppContext.getContext()))*0.7));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(150, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.star);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }

    /**
     * Fills the zig-zag screen, the second quick-workout step: a title, four paragraphs and an
     * image 150dp wide with no gravity.
     */
    private void populateZigZag(View view) {
        AssetManager assets = AppContext.getContext().getAssets();
        ViewGroup descriptionLayout = (LinearLayout) view.findViewById(R.id.description);
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/myfontBold.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptionLayout.addView(createTitleText(R.string.zigzag, layoutInflater, typeface));
        descriptionLayout.addView(buildBulletRow(R.string.DescriptionHeading, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.zigzagDescription1, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.zigzagDescription2, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.zigzagDescription3, layoutInflater, typeface));
        descriptionLayout.addView(createBodyText(R.string.zigzagDescription4, layoutInflater, typeface));
        ViewGroup imagesLayout = (LinearLayout) view.findViewById(R.id.images);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameUtils.dpToPx(150, AppContext.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(AppContext.getContext());
        imageView.setImageResource(R.mipmap.eyeball);
        imageView.setLayoutParams(layoutParams);
        imagesLayout.addView(imageView);
    }

    /**
     * Inflates the preview layout without attaching it, because the fragment manager attaches the
     * returned view. Content is filled before the ad and Back listeners are added.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.preview, viewGroup, false);
        // In landscape, for converge–diverge and eye moves, this call already opens the exercise;
        // the view is still returned afterwards.
        showExercise(getArguments(), view);
        // The listener is never removed, so loadAd runs on every layout pass; adShown limits the
        // banner to one load per fragment instance.
        view.findViewById(R.id.ad).getViewTreeObserver().addOnGlobalLayoutListener(() -> loadAd(view));
        view.findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
        return view;
    }
}
