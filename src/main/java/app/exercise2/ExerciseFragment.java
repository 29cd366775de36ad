/*
 * Runs a set of timed eye-exercise routines inside one fragment. onCreateView reads the arguments,
 * inflates a FrameLayout, and dispatchExercise picks a routine by the "type" extra. Most routines
 * start a worker thread, or submit Runnables to the host's executor, that steps through a script
 * using timed waits, posts view changes to the main looper, plays a tick and shows snackbar
 * prompts. Loops poll isStopped(), which turns true when the host activity, its executor or its
 * thread list is gone, or when the fragment is paused. Most routines end with openResult, which
 * posts the move to the result screen; shared state includes the bound imageViews, the static
 * highlightIndex, blinkToggle and currentPoint, and the args and context captured in onCreateView.
 */
package app.exercise2;

import app.exercise.Point;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import app.util.AppContext;
import app.exercise.ExerciseCatalog;
import app.exercise.GameUtils;
import app.exercise.IllusionPagerAdapter;
import app.exercise.ScreenNavigator;
import app.widget.anim.LinesView;
import app.widget.anim.PageFlipView;
import app.widget.anim.PolygonView;
import app.widget.anim.RingView;
import app.widget.anim.SectorView;
import app.widget.anim.SymbolView;

import com.alretec.eyebooster.EyeExcercise;
import com.google.android.material.snackbar.Snackbar;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host activity must be an EyeExcercise: getActivity() is cast to it throughout to reach the
 * executor and the list of registered threads, so any other host would fail the cast.
 */
public class ExerciseFragment extends Fragment {

    /**
     * Enum representing each movement type used in eye exercises
     */
    private enum Movement {
        /**
         * Declaration order matters: runAllMoves takes Movement.values()[i] for i from 0 to 8 and
         * pairs it with delays[i], so CLOCKWISE runs first and PALM2, at index 9, is not reached
         * by that sequence.
         */
        CLOCKWISE,
        ANTICLOCKWISE,
        LEFT_TOP_RIGHT_BOTTOM,
        RIGHT_TOP_LEFT_BOTTOM,
        RIGHT,
        LEFT,
        TOP,
        BOTTOM,
        /**
         * PALM1 and PALM2 supply the label and icon for the palm prompts; in createMoveTask, PALM1
         * becomes a task that only opens the result.
         */
        PALM1,
        PALM2
    }

    /**
     * Current star position on the circle. It is static and is read and advanced by the star
     * thread once per frame.
     */
    static Point currentPoint;
    /**
     * Shared generator used to pick a random icon from mipmapIcons each time a move task rebinds
     * the images.
     */
    public static Random random = new Random();
    /**
     * Static alternator for the directional moves; each tick flips it so the two images of the
     * active pair take turns, and because it is static its phase carries over from one task to the
     * next.
     */
    private static boolean blinkToggle;
    /**
     * Static index of the lit image in the four-image ring used by the circular moves.
     * runMoveSequence resets it to 0, and only the runnables posted to the main looper read and
     * update it.
     */
    private static AtomicInteger highlightIndex = new AtomicInteger(0);
    /**
     * Eight icon choices; each move task binds all four ring images to one of these, chosen at
     * random.
     */
    private final int[] mipmapIcons = new int[]{
            R.mipmap.apple,
            R.mipmap.banana,
            R.mipmap.blue,
            R.mipmap.green,
            R.mipmap.grey,
            R.mipmap.orange,
            R.mipmap.pink,
            R.mipmap.violet
    };
    /**
     * Per-movement tick delay in ms, indexed like Movement. runAllMoves pairs delays[i] with
     * Movement.values()[i], so CLOCKWISE ticks every 800 ms, LEFT every 350 ms and BOTTOM every
     * 250 ms.
     */
    private final int[] delays = new int[]{800, 800, 600, 600, 600, 350, 300, 250, 250, 250};
    /**
     * Set by onPause and cleared by onStart and onResume. isStopped reads it, so running loops
     * that consult isStopped end at their next check while the fragment is in the background.
     */
    private boolean paused;
    /**
     * The four ring images. Every move task rebinds them when it is built, and a task reads this
     * field when it runs, not when it was created.
     */
    private ImageView[] imageViews;
    /**
     * Fragment arguments captured in onCreateView and handed to openResult when a routine
     * finishes.
     */
    private Bundle args;
    /**
     * Host activity captured in onCreateView; views built on worker threads and the screen-size
     * lookups use it.
     */
    private Context context;

    /**
     * Inner class representing a step in exercise
     */
    private class ExerciseStep {
        private String label;
        private int iconRes;

        /**
         * Maps a movement to its prompt text and icon. getString resolves through the fragment's
         * resources, so the fragment must be attached when a step is created. LEFT and RIGHT share
         * one icon, and so do TOP and BOTTOM.
         */
        public ExerciseStep(Movement movement) {
            switch(movement) {
                case CLOCKWISE:
                    this.label = ExerciseFragment.this.getString(R.string.clock_move);
                    this.iconRes = R.mipmap.clockwise;
                    break;
                case ANTICLOCKWISE:
                    this.label = ExerciseFragment.this.getString(R.string.aclock_move);
                    this.iconRes = R.mipmap.anticlockwise;
                    break;
                case LEFT:
                    this.label = ExerciseFragment.this.getString(R.string.lud_mov);
                    this.iconRes = R.mipmap.topbottom;
                    break;
                case RIGHT:
                    this.label = ExerciseFragment.this.getString(R.string.rud_mov);
                    this.iconRes = R.mipmap.topbottom;
                    break;
                case LEFT_TOP_RIGHT_BOTTOM:
                    this.label = ExerciseFragment.this.getString(R.string.cros_move);
                    this.iconRes = R.mipmap.ltrb;
                    break;
                case RIGHT_TOP_LEFT_BOTTOM:
                    this.label = ExerciseFragment.this.getString(R.string.cross_move2);
                    this.iconRes = R.mipmap.lbrt;
                    break;
                case TOP:
                    this.label = ExerciseFragment.this.getString(R.string.tlr_mov);
                    this.iconRes = R.mipmap.lr;
                    break;
                case BOTTOM:
                    this.label = ExerciseFragment.this.getString(R.string.blr_mov);
                    this.iconRes = R.mipmap.lr;
                    break;
                case PALM1:
                    this.label = ExerciseFragment.this.getString(R.string.rub_plm);
                    this.iconRes = R.mipmap.palm1;
                    break;
                case PALM2:
                    this.label = ExerciseFragment.this.getString(R.string.cove_plm);
                    this.iconRes = R.mipmap.eyepalm;
                    break;
            }
        }

        public String getLabel() {
            return this.label;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    // Handler on the main looper
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // UI handler for updating UI
    Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Circle points from GameUtils.buildCircle for the star route; currentPoint moves through
     * them.
     */
    Point[] points;
    /**
     * Ids of the four ring images in the eye_rotate layout; entry i here becomes imageViews[i].
     */
    private int[] imageIds      = new int[] {
            R.id.image1,
            R.id.image2,
            R.id.image3,
            R.id.image4
    };
    /**
     * Background PolygonView that runStar adds as child 0 of the layout, underneath the moving
     * star.
     */
    PolygonView starView;

    /**
     * Finds the four image views under parentView and gives each one the same drawable res. It
     * returns a new array of four, and the loop relies on imageIds also having four entries. An id
     * missing from parentView would make findViewById return null and fail at setImageDrawable.
     */
    private ImageView[] bindImages(int res, View parentView) {
        ImageView[] imageViews = new ImageView[4];
        for(int i=0;i<imageIds.length;i++) {
            ImageView imageView = parentView.findViewById(imageIds[i]);
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), res, null));
            imageViews[i] = imageView;
        }
        return imageViews;
    }

    /**
     * Returns true when a routine should halt: there is no host activity, the host's executor or
     * thread list is null, or the fragment is paused. Loops check it between waits, so a stop
     * takes effect only after the current wait ends.
     */
    final boolean isStopped() {
        if((getActivity() == null || ((EyeExcercise)getActivity()).getExecutor() == null || ((EyeExcercise)getActivity()).getThreads() == null)||this.paused) {
            return true;
        }
        return false;
    }

    /**
     * Posts the switch to the result screen on the main looper and checks isStopped again when the
     * post runs. A routine that finishes while paused or detached therefore shows nothing. The
     * activity is read before that check.
     */
    final void openResult(final Bundle args) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if(ExerciseFragment.this.isStopped()) {
                    return;
                }
                ScreenNavigator.showPostView(activity, args);
            }
        });
    }

    /**
     * Hides the images at the two given indexes of the current imageViews binding.
     */
    private void hidePair(int first, int second) {
        imageViews[first].setVisibility(View.INVISIBLE);
        imageViews[second].setVisibility(View.INVISIBLE);
    }

    /**
     * Leaf routine. It prompts, sweeps SectorView frames 0 to 8 five times, then 8 to 0 five
     * times, then holds frame -1 for 30 s before opening the result. Round i waits |750 - 100*i|
     * ms per frame (750, 650, 550, 450, 350), so each nine-frame direction takes 9 × 2750 ms =
     * 24.75 s.
     */
    private void animateLeaf(FrameLayout layout , final Context context) {
        final ExerciseStep step = createStep(Movement.CLOCKWISE);
        final FrameLayout frameLayout = layout;
        Thread leafThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock is this Runnable, which nothing else notifies, so each wait(ms) acts as
                // a timed sleep. An interrupt is only logged and the script carries on.
                synchronized (this) {
                    // An IllegalStateException from anywhere below, such as the one getString
                    // raises when the fragment is detached, ends the routine without opening the
                    // result.
                    try {
                        // The clockwise label is shown for 2 s before the follow-the-leaf
                        // instruction replaces it.
                        ScreenNavigator.showIndefiniteSnackbar(frameLayout, step.getLabel(), null, null);
                        try {
                            this.wait(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ScreenNavigator.showIndefiniteSnackbar(frameLayout, getString(R.string.follow_leaf), null, null);
                        // Only the inner loop checks isStopped. After a stop, the outer rounds
                        // still run, each playing its tick without drawing or waiting.
                        for (int i = 0; i < 5; i++) {
                            GameUtils.playSound(R.raw.tick);
                            for (int j = 0; j < 9 && !isStopped(); j++) {
                                // The frame view is built on this worker thread and attached only
                                // inside the posted runnable, which replaces whatever frame the
                                // layout holds.
                                final SectorView leafView = new SectorView(context, j);
                                leafView.setBackgroundColor(Color.GRAY);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        frameLayout.removeAllViews();
                                        frameLayout.addView(leafView);
                                    }
                                });
                                try {
                                    // Round 0 waits 750 ms per frame and round 4 waits 350 ms, so
                                    // the sweep speeds up round by round.
                                    this.wait(Math.abs(750 - (100 * i)));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        try {
                            this.wait(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ExerciseStep newStep = createStep(Movement.ANTICLOCKWISE);
                        ScreenNavigator.showIndefiniteSnackbar(frameLayout, newStep.getLabel(), null, null);
                        for (int i = 0; i < 5; i++) {
                            GameUtils.playSound(R.raw.tick);
                            // Same five rounds and timings with the frame order reversed, from 8
                            // down to 0.
                            for (int j = 8; j >= 0 && !isStopped(); j--) {
                                final SectorView leafView = new SectorView(context, j);
                                leafView.setBackgroundColor(Color.GRAY);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        frameLayout.removeAllViews();
                                        frameLayout.addView(leafView);
                                    }
                                });
                                try {
                                    this.wait(Math.abs(750 - (100 * i)));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // Empties the layout for the 1 s gap before the closing frame.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                frameLayout.removeAllViews();
                            }
                        });
                        try {
                            this.wait(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // When stopped at this point, the routine ends without showing the closing
                        // frame or opening the result.
                        if (!isStopped()) {
                            // SectorView gets -1 for the closing frame, which is held for 30 s
                            // under the last prompt before that snackbar is dismissed.
                            final SectorView leafView = new SectorView(context, -1);
                            leafView.setBackgroundColor(Color.GRAY);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    frameLayout.removeAllViews();
                                    frameLayout.addView(leafView);
                                }
                            });
                            GameUtils.playSound(R.raw.tick);
                            Snackbar snackbar = ScreenNavigator.showIndefiniteSnackbar(frameLayout, getString(R.string.flower_b_w), null, null);
                            try {
                                this.wait(30000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            snackbar.dismiss();
                            openResult(args);
                        }
                    } catch (IllegalStateException e) {

                    }
                }
            }
        });
        // The thread is started only if the routine is not already stopped, and it is added to the
        // host's thread list before it starts.
        if (!isStopped()) {
            ((EyeExcercise) getActivity()).getThreads().add(leafThread);
            leafThread.start();
        }
    }

    /**
     * Builds a task that alternates two images. The first pair (fromTop1, fromLeft1) is hidden now
     * and, together with the second pair, selects the prompt. The second pair (fromTop2,
     * fromLeft2) holds the two images lit in turn. Example: LEFT passes (1,2,0,3), so images 1 and
     * 2 are hidden, the LEFT label shows, and images 0 and 3 alternate. The hiding and rebinding
     * happen on the caller's thread when the task is built.
     */
    private Runnable runDirectionalMove(int fromTop1, int fromLeft1, int fromTop2, int fromLeft2, final int repeat, final long delay, final View parentView) {
        // Acts on the imageViews binding that exists before the rebind below; runMoveSequence
        // binds it before the first task is built.
        hidePair(fromTop1, fromLeft1);
        final int index = random.nextInt(mipmapIcons.length);
        // Overwrites the shared binding with a fresh random icon. The same four views are reused,
        // so the icon set by the last task built is the one every task displays.
        imageViews = bindImages(mipmapIcons[index], parentView);

        return new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Clears all four images before the prompt appears.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageViews[0].setVisibility(View.INVISIBLE);
                            imageViews[1].setVisibility(View.INVISIBLE);
                            imageViews[2].setVisibility(View.INVISIBLE);
                            imageViews[3].setVisibility(View.INVISIBLE);
                        }
                    });
                    try {
                        ExerciseStep step = null;

                        // Each index pair that createMoveTask passes matches exactly one of these
                        // six tests. For example, RIGHT = (0,3,1,2) matches only fromTop2 == 1 &&
                        // fromLeft2 == 2.
                        if (fromTop1 == 1 && fromLeft1 == 2) {
                            step = ExerciseFragment.this.createStep(Movement.LEFT);
                        }
                        if (fromTop2 == 1 && fromLeft2 == 2) {
                            step = ExerciseFragment.this.createStep(Movement.RIGHT);
                        }

                        if (fromTop1 == 1 && fromLeft1 == 3) {
                            step = ExerciseFragment.this.createStep(Movement.LEFT_TOP_RIGHT_BOTTOM);
                        }
                        if (fromTop2 == 1 && fromLeft2 == 3) {
                            step = ExerciseFragment.this.createStep(Movement.RIGHT_TOP_LEFT_BOTTOM);
                        }

                        if (fromTop1 == 2 && fromLeft1 == 3) {
                            step = ExerciseFragment.this.createStep(Movement.TOP);
                        }
                        if (fromTop2 == 2 && fromLeft2 == 3) {
                            step = ExerciseFragment.this.createStep(Movement.BOTTOM);
                        }

                        final ExerciseStep finalStep = step;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView)parentView.findViewById(R.id.icon)).setImageResource(finalStep.getIconRes());
                                parentView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                            }
                        });

                        // Shows the prompt, keeps the movement icon visible for 2 s, then hides it
                        // again.
                        ScreenNavigator.showLongSnackbar(parentView, step.getLabel(), null, null);
                        try {
                            this.wait(2000);

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(parentView != null) {
                                        parentView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
                                    }
                                }
                            });

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        random.nextInt(mipmapIcons.length);
                        // The loop runs while the host activity and its executor exist. Unlike
                        // isStopped, this condition does not look at the paused flag.
                        for (int i = 0;
                             i < repeat && (getActivity() != null && ((EyeExcercise) getActivity()).getExecutor() != null); i++) {

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // When blinkToggle is true, fromTop2 is shown and fromLeft2
                                    // hidden; when false, the reverse.
                                    if (blinkToggle == true) {
                                        imageViews[fromTop2].setVisibility(View.VISIBLE);
                                        imageViews[fromLeft2].setVisibility(View.INVISIBLE);
                                    } else {
                                        imageViews[fromTop2].setVisibility(View.INVISIBLE);
                                        imageViews[fromLeft2].setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            GameUtils.playSound(R.raw.tick);

                            blinkToggle = !blinkToggle;
                            try {
                                // Tick spacing is the delay passed in from runMove, for example
                                // 350 ms for LEFT.
                                this.wait(delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Leaves both images of the alternating pair hidden when the task ends.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageViews[fromTop2].setVisibility(View.INVISIBLE);
                                imageViews[fromLeft2].setVisibility(View.INVISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
    /**
     * Anticlockwise ring task. After a 2 s prompt it lights one image per tick and moves the index
     * down with wrap-around. It returns null when no activity is attached, which runMove treats as
     * nothing to run; the rebind above has happened even in that case.
     */
    private Runnable runAnticlockwise(final int repeatCount, final long delay, final View parentView) {
        int index = random.nextInt(mipmapIcons.length);
        imageViews = bindImages(mipmapIcons[index], parentView);
        if(getActivity() == null) {
            return null;
        }
        final ExerciseStep step = createStep(Movement.ANTICLOCKWISE);
        return new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageViews[0].setVisibility(View.INVISIBLE);
                            imageViews[1].setVisibility(View.INVISIBLE);
                            imageViews[2].setVisibility(View.INVISIBLE);
                            imageViews[3].setVisibility(View.INVISIBLE);
                        }
                    });
                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView)parentView.findViewById(R.id.icon)).setImageResource(step.getIconRes());
                                parentView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                            }
                        });

                        ScreenNavigator.showLongSnackbar(parentView, step.getLabel(), null, null);
                        try {
                            wait(2000);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(parentView != null) {
                                        parentView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Stops early only when the activity or its executor is gone; the paused
                        // flag is not part of this condition.
                        for (int i = 0;
                             i < repeatCount && getActivity() != null && ((EyeExcercise) getActivity()).getExecutor() != null; i++) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    // On the main thread: hide the image after the current one (3
                                    // wraps to 0), show the current one, then step the index down,
                                    // with -1 wrapping to 3. Starting from 0, it hides 1, shows 0
                                    // and the index becomes 3; the next tick hides 0, shows 3 and
                                    // the index becomes 2.
                                    imageViews[(highlightIndex.get() + 1 > 3) ? 0 : (highlightIndex.get() + 1)].setVisibility(View.INVISIBLE);
                                    imageViews[highlightIndex.get()].setVisibility(View.VISIBLE);
                                    highlightIndex.set(highlightIndex.get() - 1);
                                    highlightIndex.set((highlightIndex.get() >= 0) ? highlightIndex.get() : 3);
                                    GameUtils.playSound(R.raw.tick);
                                }
                            });
                            try {
                                // An interrupt here is swallowed without logging, and the next
                                // tick follows.
                                this.wait(delay);
                            } catch (InterruptedException e) {
                            }
                        }
                        // Hides the image at whatever index the last tick left behind.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageViews[highlightIndex.get()].setVisibility(View.INVISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Clockwise ring task, the mirror of runAnticlockwise: after the prompt it lights images 0, 1,
     * 2, 3, 0 and so on, one per tick. It has no null return, and its loop uses isStopped, so
     * pausing ends it as well.
     */
    private Runnable runClockwise(final int repeatCount , final long delay, final View parentView) {
        int index = random.nextInt(mipmapIcons.length);
        imageViews = bindImages(mipmapIcons[index], parentView);
        final ExerciseStep step = createStep(Movement.CLOCKWISE);
        return new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageViews[0].setVisibility(View.INVISIBLE);
                            imageViews[1].setVisibility(View.INVISIBLE);
                            imageViews[2].setVisibility(View.INVISIBLE);
                            imageViews[3].setVisibility(View.INVISIBLE);
                        }
                    });
                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView)parentView.findViewById(R.id.icon)).setImageResource(step.getIconRes());
                                parentView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                            }
                        });

                        ScreenNavigator.showLongSnackbar(parentView, step.getLabel(), null, null);
                        try {
                            wait(2000);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(parentView != null) {
                                        parentView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0;
                             i < repeatCount && !isStopped(); i++) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    // Hide the previous image (0 wraps to 3), show the current
                                    // one, then advance modulo 4. Starting from 0, it hides 3,
                                    // shows 0 and the index becomes 1; after 20 ticks from 0 the
                                    // index is back at 0.
                                    imageViews[(highlightIndex.get() - 1 < 0) ? 3 : (highlightIndex.get() - 1)].setVisibility(View.INVISIBLE);
                                    imageViews[highlightIndex.get()].setVisibility(View.VISIBLE);
                                    GameUtils.playSound(R.raw.tick);
                                    highlightIndex.set(((highlightIndex.get() + 1) % imageViews.length));
                                }
                            });
                            try {
                                this.wait(delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageViews[highlightIndex.get()].setVisibility(View.INVISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Star routine. It builds the circle points, starts at points[12], and moves a 50 dp star
     * image to the next point every 800 ms for up to 120 steps (96 s), then opens the result. It
     * is called from runStar, which has already placed the PolygonView at child index 0.
     */
    private void runStarExercise(final FrameLayout layout) {
        int screenHeight = GameUtils.getScreenHeight(context);
        int screenWidth = GameUtils.getScreenWidth(context);
        int circleWidth = screenWidth / 2;
        float leanrageAngle = 22.5F;
        // Passes an angle step of 22.5 and a start of 0 with the screen height, the width, and
        // half the width. The returned array needs at least 13 entries for the index below.
        points = GameUtils.buildCircle(leanrageAngle, 0.0F, screenHeight, screenWidth, circleWidth);
        currentPoint = points[12];
        final Bitmap starBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.star);
        final int width = GameUtils.dpToPx(50, context);
        // The star is placed with its top-left corner 20 dp above and to the left of the point.
        final int margin  = GameUtils.dpToPx(20 , context);
        Toast.makeText(context ,getString(R.string.follow_star),Toast.LENGTH_LONG).show();
        Thread starThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int i = 0; i < 120 && !isStopped(); i++) {

                        final ImageView starView = new ImageView(context);
                        starView.setImageBitmap(starBitmap);
                        // Margins are taken from currentPoint before it is advanced below, so each
                        // posted frame keeps its own position while the static point moves on.
                        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
                        params.leftMargin = ((int) currentPoint.x)-margin;
                        params.topMargin = ((int) currentPoint.y)-margin;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Removes the previous star at index 1 and keeps the
                                    // PolygonView at index 0. When there is no second child yet,
                                    // the exception is caught and logged.
                                    layout.removeViewAt(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                GameUtils.playSound(R.raw.tick);
                                layout.addView(starView , params);
                            }
                        });
                        // Advances on the worker thread; GameUtils.getPointAhead picks the next
                        // position from points.
                        currentPoint = GameUtils.getPointAhead(currentPoint, points);
                        try {
                            this.wait(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Also runs after a stop; openResult's own isStopped check then suppresses the
                    // result screen.
                    openResult(args);
                }
            }
        });
        // The thread is registered in the host's thread list and started only if the routine is
        // not already stopped.
        if (!isStopped()) {
            ((EyeExcercise) getActivity()).getThreads().add(starThread);
            starThread.start();
        }
    }

    private ExerciseStep createStep(Movement movement) {
        ExerciseStep step = new ExerciseStep(movement);
        return step;
    }

    /**
     * Focus-lines schedule as a map from angle to a list of line lengths. LinkedHashMap keeps
     * insertion order, so runFocusLines shows angle 45 with lengths 7 and 11, then 30 with 15,
     * then 25 with 9 and 22, and finally 20 with 30.
     */
    private Map buildFocusMap() {
        Map map = new LinkedHashMap(5);
        Double nineties           = 45.0;
        Double seventies          = 30.0;
        Double twentySeven        = 25.0;
        Double eighteen           = 20.0;

        map.put(nineties , new ArrayList<Integer>());
        ((List)map.get(nineties)).add(7);
        ((List)map.get(nineties)).add(11);

        map.put(seventies , new ArrayList<Integer>());
        ((List)map.get(seventies)).add(15);

        map.put(twentySeven , new ArrayList<Integer>());
        ((List)map.get(twentySeven)).add(9);
        ((List)map.get(twentySeven)).add(22);

        map.put(eighteen , new ArrayList<Integer>());
        ((List)map.get(eighteen)).add(30);


        return map;
    }

    /**
     * Turns a movement into its Runnable. Directional cases pass index pairs to
     * runDirectionalMove: the first pair is hidden and selects the label, the second pair
     * alternates. PALM1 becomes a task that only opens the result, and PALM2 falls through to a
     * clockwise task.
     */
    private Runnable createMoveTask(Movement move, int repeat , long delay , View parentView) {
        switch(move) {
            case CLOCKWISE:
                return runClockwise(repeat, delay, parentView);

            case ANTICLOCKWISE:
                return runAnticlockwise(repeat, delay, parentView);

            case LEFT:
                return runDirectionalMove(1, 2, 0, 3, repeat, delay, parentView);

            case RIGHT:
                return runDirectionalMove(0, 3, 1, 2, repeat, delay , parentView);

            case LEFT_TOP_RIGHT_BOTTOM:
                return runDirectionalMove(1, 3, 0, 2, repeat, delay, parentView);

            case RIGHT_TOP_LEFT_BOTTOM:
                return runDirectionalMove(0, 2, 1, 3, repeat, delay, parentView);

            case TOP:
                return runDirectionalMove(2, 3, 0, 1, repeat, delay, parentView);

            case BOTTOM:
                return runDirectionalMove(0, 1, 2, 3, repeat, delay, parentView);

            case PALM1:
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        openResult(args);
                    }
                };
                return runnable;

        }
        return runClockwise(repeat, delay, parentView);
    }

    /**
     * Reads the ExerciseCatalog.ExerciseType stored under "type" and starts the matching routine;
     * null args or a missing type leave the layout empty. QUICK_WORKOUT chooses by the int
     * "ftype": 1 runs palm, 2 zig-zag, 3 star, and any other value, including a missing key read
     * as 0, starts nothing. Unlisted types run the zig-zag sequence.
     */
    private void dispatchExercise(Bundle args, FrameLayout layout, LayoutInflater inflater) {
        if(args == null || args.get("type")==null) {
            return;
        }
        switch((ExerciseCatalog.ExerciseType)args.get("type")) {
            case PALM:
                runPalm(layout, inflater, args);
                break;
            case BLINK:
                runBlinkExercise(layout, inflater, args);
                break;
            case NEAR_FAR:

                runNearFar(layout, inflater, args);
                break;
            case EYE_MOVES:
                runEyeMoves(layout);
                break;
            case ZIG_ZAG:
                runZigZag(layout, inflater);
                break;
            case LEAF :
                runLeaf(layout);
                break;
            case STAR :
                runStar(layout);
                break;
            case FLOWER:
                runFlower(layout);
                break;
            case CONVERGE_DIVERGE:
                runConvergeDiverge(layout);
                break;
            case FOCUS_LINES:
                runFocusLines(layout);
                break;
            case EYE_MASSAGE:
                runEyeMassage(layout, inflater, args);
                break;
            case ILLUSION:
                runIllusion(layout, inflater);
                break;
            case ASTIGMATISM_TEST:
                runAstigmatismTest(layout, inflater);
                break;
            case QUICK_WORKOUT:
                if(args.getInt("ftype") == 1 ) {
                    runPalm(layout, inflater, args);
                } else if(args.getInt("ftype") == 2 ) {

                    runZigZag(layout, inflater);
                } else if(args.getInt("ftype") == 3 ) {

                    runStar(layout);
                }
                break;
            default:
                runZigZag(layout, inflater);
                break;
        }
    }

    /**
     * Shows the astigmatism chart on white and steps through four messages, 10 s each (40 s in
     * all), then opens the result. The chart is inflated straight into layout, so inflate returns
     * layout itself and the image is looked up inside it.
     */
    private void runAstigmatismTest(FrameLayout layout, LayoutInflater inflater) {
        String msg1 = getString(R.string.astig_msg1);
        String msg2 = getString(R.string.astig_msg2);
        String msg3 = getString(R.string.astig_msg3);
        String msg4 = getString(R.string.astig_msg4);
        String[] msgs = new String[] {msg1,msg2,msg3,msg4};

        View view = inflater.inflate(R.layout.illusion, layout);
        ImageView imageView = (ImageView)view.findViewById(R.id.imageId);
        imageView.setImageResource(R.mipmap.astigmirror);
        imageView.setBackgroundColor(Color.WHITE);
        final FrameLayout frameLayout = layout;
        Thread astigThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized(this) {
                    Snackbar snackbar = null;
                    // All four messages are shown in turn without a stop check; openResult's check
                    // is the only stop test in this routine.
                    for(int i = 0;i<4;i++) {
                        try {
                            snackbar =  ScreenNavigator.showIndefiniteSnackbar(frameLayout, msgs[i], null , null);
                            GameUtils.playSound(R.raw.tick);
                            this.wait(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if(snackbar != null) {
                        snackbar.dismiss();
                    }
                    openResult(args);
                }
            }
        });
        // Starts only when the host has a thread list, and registers the thread in it first.
        if(getActivity() != null && ((EyeExcercise)getActivity()).getThreads() != null) {
            ((EyeExcercise) getActivity()).getThreads().add(astigThread);
            astigThread.start();
        }
    }

    /**
     * Requests landscape. The sequence is 6 s of setup, 8 s
     * with the thumb centred, then up to four 20 s close/back cycles (80 s). This thread is not
     * added to the host's thread list.
     */
    private void runConvergeDiverge(final FrameLayout layout) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        final int screenHeight = GameUtils.getScreenHeight(context);
        final int screenWidth = GameUtils.getScreenWidth(context);
        // SymbolView gets the full screen size, 0.0, black, and a mirror choice from
        // SymbolView.getRandomMirror.
        View convergeView = new SymbolView(context, screenWidth, screenHeight, 0.0,
                Color.BLACK, SymbolView.getRandomMirror());
        convergeView.setBackgroundColor(Color.GRAY);
        layout.removeAllViews();
        layout.addView(convergeView);
        // If the device is still in portrait, a toast asks the user to rotate it.
        if(GameUtils.isPortrait()) {
            Toast.makeText(context , R.string.rotate_device, Toast.LENGTH_SHORT).show();
        }
        final FrameLayout frameLayout = layout;
        Thread convergeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized(this) {

                    ScreenNavigator.showIndefiniteSnackbar(frameLayout, "Bring device at your Nose level in front of your eyes.", null, null);

                    try {
                        this.wait(6000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A stop during setup returns without dismissing the prompt or opening the
                    // result.
                    if(isStopped()) {
                        return;
                    }
                    Snackbar sn =  ScreenNavigator.showIndefiniteSnackbar(frameLayout,getString(R.string.thumb_center) , null, null);
                    try {
                        this.wait(8000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The loop checks for a stop after each 10 s half and breaks, so a stop skips
                    // the remaining half of that cycle.
                    for(int i = 0;i<4 && !isStopped();i++) {
                        sn =  ScreenNavigator.showIndefiniteSnackbar(frameLayout, getString(R.string.thumb_close), null, null);
                        GameUtils.playSound(R.raw.tick);
                        try {
                            this.wait(10000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(isStopped()) {
                            break;
                        }
                        sn =  ScreenNavigator.showIndefiniteSnackbar(frameLayout, getString(R.string.thumb_back), null, null);
                        GameUtils.playSound(R.raw.tick);
                        try {
                            this.wait(10000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(isStopped()) {
                            break;
                        }
                    }
                    // sn holds the last prompt shown. It is dismissed even when the loop ended
                    // because of a stop, and openResult then declines to navigate if the fragment
                    // is still stopped.
                    sn.dismiss();
                    openResult(args);
                }
            }
        });
        convergeThread.start();
    }

    /**
     * Eye-movement routine on a full-screen PageFlipView in landscape. It runs 16 × 1 s blink
     * toggles, 2 s closed, then TOPDOWN and LEFTRIGHT, each with a 3 s pause and 850 frames × 30
     * ms (25.5 s). Then 3 s closed, another 16 s of blinking, 3 s, clockwise and anticlockwise
     * circles each with a 3 s pause and 750 frames × 50 ms (37.5 s), and a final 3 s. The thread
     * is not added to the host's thread list.
     */
    private void runEyeMoves(final FrameLayout layout) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        final int height = GameUtils.getScreenHeight(context);
        final int width = GameUtils.getScreenWidth(context);
        final PageFlipView moveView = new PageFlipView(context , width , height , PageFlipView.FlipDirection.OPEN_CLOSE);
        layout.removeAllViews();
        layout.addView(moveView);

        Thread moveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stop checks in this thread call openResult before returning, except the last one
                // after the closing prompt is dismissed.
                if(isStopped()) {
                    openResult(args);
                    return;
                }
                ScreenNavigator.showIndefiniteSnackbar(layout, getActivity().getResources().getString(R.string.blinking), null, null);
                GameUtils.playSound(R.raw.tick);
                moveView.reset(width , height , PageFlipView.FlipDirection.OPEN_CLOSE);
                for(int i = 0;i<16;i++) {
                    if(isStopped()) {
                        openResult(args);
                        return;
                    }
                    // Even i opens both eyes and odd i closes them, so 16 steps give eight
                    // open/close pairs. The eyes sit at a quarter and at three quarters of the
                    // width, at mid-height.
                    moveView.setEyesOpen(new PointF(width / 4 , height / 2.0F) , (i % 2 == 0 ) , new PointF(width * 3 / 4 , height / 2.0F) , (i % 2 == 0 ));
                    synchronized (this) {
                        try {
                            this.wait(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                GameUtils.playSound(R.raw.tick);
                moveView.drawEyes(new PointF(width / 4, height / 2.0F), false, new PointF(width * 3 / 4, height / 2.0F), false,
                        PageFlipView.FlipDirection.OPEN_CLOSE);
                synchronized (this) {
                    try {
                        this.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                GameUtils.playSound(R.raw.tick);
                // Two linear passes; the prompt text is chosen by comparing the direction with
                // TOPDOWN.
                for(PageFlipView.FlipDirection direction : new PageFlipView.FlipDirection[] {PageFlipView.FlipDirection.TOPDOWN , PageFlipView.FlipDirection.LEFTRIGHT}) {
                    if(isStopped()) {
                        openResult(args);
                        return;
                    }
                    ScreenNavigator.showIndefiniteSnackbar(layout, getActivity().getResources().getString(PageFlipView.FlipDirection.TOPDOWN.equals(direction) ? R.string.topdown : R.string.leftright) , null, null);
                    moveView.drawEyes(new PointF(width / 4, height / 2.0F), false, new PointF(width * 3 / 4, height / 2.0F), false, PageFlipView.FlipDirection.OPEN_CLOSE);
                    synchronized (this) {
                        try {
                            this.wait(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    GameUtils.playSound(R.raw.tick);
                    moveView.reset(width , height , direction);
                    // 850 frames at 30 ms each give about 25.5 s of movement per direction, not
                    // counting drawing time.
                    for (int i = 0; i < 850; i++) {
                        if (isStopped()) {
                            openResult(args);
                            return;
                        }
                        moveView.drawEyes(new PointF(width / 4, height / 2.0F), true, new PointF(width * 3 / 4, height / 2.0F), true,
                                direction);
                        synchronized (this) {
                            try {
                                this.wait(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                GameUtils.playSound(R.raw.tick);
                moveView.drawEyes(new PointF(width / 4, height / 2.0F), false, new PointF(width * 3 / 4, height / 2.0F), false,
                        PageFlipView.FlipDirection.OPEN_CLOSE);
                synchronized (this) {
                    try {
                        this.wait(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (isStopped()) {
                    openResult(args);
                    return;
                }
                GameUtils.playSound(R.raw.tick);
                // The snackbar is kept in text so that the last prompt can be dismissed at the
                // end.
                Snackbar text = ScreenNavigator.showIndefiniteSnackbar(layout, AppContext.getContext().getResources().getString(R.string.blinking), null, null);
                moveView.reset(width, height, PageFlipView.FlipDirection.OPEN_CLOSE);
                for(int i = 0;i<16;i++) {
                    if(isStopped()) {
                        openResult(args);
                        return;
                    }
                    moveView.drawEyes(new PointF(width / 4 , height / 2.0F) , (i % 2 == 0 ) , new PointF(width * 3 / 4 , height / 2.0F) , (i % 2 == 0 ) , PageFlipView.FlipDirection.OPEN_CLOSE);
                    synchronized (this) {
                        try {
                            this.wait(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isStopped()) {
                    openResult(args);
                    return;
                }
                GameUtils.playSound(R.raw.tick);
                moveView.drawEyes(new PointF(width / 4, height / 2.0F), false, new PointF(width * 3 / 4, height / 2.0F), false,
                        PageFlipView.FlipDirection.OPEN_CLOSE);
                synchronized (this) {
                    try {
                        this.wait(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (isStopped()) {
                    openResult(args);
                    return;
                }
                GameUtils.playSound(R.raw.tick);
                moveView.reset(width, height, PageFlipView.FlipDirection.CIRCULAR_CLOCKWISE);
                for (PageFlipView.FlipDirection direction : new PageFlipView.FlipDirection[]{PageFlipView.FlipDirection.CIRCULAR_CLOCKWISE, PageFlipView.FlipDirection.CIRCULAR_ANTICLOCKWISE}) {
                    if (isStopped()) {
                        openResult(args);
                        return;
                    }
                    text = ScreenNavigator.showIndefiniteSnackbar(layout, AppContext.getContext().getResources().getString(PageFlipView.FlipDirection.CIRCULAR_CLOCKWISE.equals(direction) ?
                            R.string.clockmove : R.string.anticlock), null, null);
                    moveView.drawEyes(new PointF(width / 4, height / 2.0F), false, new PointF(width * 3 / 4, height / 2.0F), false,
                            PageFlipView.FlipDirection.OPEN_CLOSE);
                    synchronized (this) {
                        try {
                            this.wait(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    GameUtils.playSound(R.raw.tick);
                    moveView.reset(width, height, direction);
                    // 750 frames at 50 ms each give about 37.5 s per rotation direction.
                    for (int i = 0; i < 750; i++) {
                        if (isStopped()) {
                            openResult(args);
                            return;
                        }
                        moveView.drawEyes(new PointF(width / 4, height / 2.0F), true, new PointF(width * 3 / 4, height / 2.0F), true,
                                direction);
                        synchronized (this) {
                            try {
                                this.wait(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (isStopped()) {
                    openResult(args);
                    return;
                }
                GameUtils.playSound(R.raw.tick);
                moveView.drawEyes(new PointF(width / 4, height / 2.0F), false, new PointF(width * 3 / 4, height / 2.0F), false,
                        PageFlipView.FlipDirection.OPEN_CLOSE);
                synchronized (this) {
                    try {
                        this.wait(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // text was reassigned in the circular loop, so this dismisses the last rotation
                // prompt before the final stop check.
                text.dismiss();
                if (isStopped()) {
                    return;
                }
                openResult(args);
            }
        });
        moveThread.start();

    }


    /**
     * Puts a black PolygonView in as the first child, so runStarExercise can remove the previous
     * star at index 1 while keeping this view.
     */
    private void runStar(FrameLayout layout) {
        layout.setBackgroundColor(context.getResources().getColor(R.color.background_color_black));
        starView = new PolygonView(context);
        starView.setBackgroundColor(Color.BLACK);
        layout.removeAllViews();
        layout.addView(starView);
        runStarExercise(layout);
    }

    private void runFlower(FrameLayout layout){
        runFlowerAnimation(layout);
    }

    /**
     * Swipeable illusion pages: inflates swipelayout detached, adds it, and gives its ViewPager an
     * IllusionPagerAdapter on the host's support fragment manager. No timer or result step starts
     * here.
     */
    private void runIllusion(FrameLayout layout, LayoutInflater inflater) {
        IllusionPagerAdapter adapter = new IllusionPagerAdapter(((EyeExcercise)getActivity()).getSupportFragmentManager());

        View view = inflater.inflate(R.layout.swipelayout, null);
        layout.addView(view);
        ((ViewPager)view.findViewById(R.id.pager)).setAdapter(adapter);
    }

    /**
     * Clears the layout, then starts the leaf thread, which places SectorView frames into it.
     */
    public void runLeaf(FrameLayout layout) {
        layout.removeAllViews();
        animateLeaf(layout, context);
    }

    /**
     * Shows LinesView frames in buildFocusMap order, holding each for lineLength × 1.1 s. Length 7
     * is held for 7.7 s, and the six lengths (7, 11, 15, 9, 22, 30, summing to 94) take about
     * 103.4 s. It returns early without opening the result when the host, its executor or its
     * thread list is gone.
     */
    public void runFocusLines(final FrameLayout layout) {
        final Map focusMap = buildFocusMap();
        final FrameLayout frameLayout = layout;
        // Stop checks in this thread test the host only, not the paused flag, and the thread is
        // not added to the host's thread list.
        Thread focusThread = new Thread() {

            @Override
            public void run() {
                Iterator itr = focusMap.keySet().iterator();
                while (itr.hasNext()) {
                    Double angle = (Double) itr.next();
                    if (getActivity() == null || ((EyeExcercise) getActivity()).getExecutor() == null || ((EyeExcercise) getActivity()).getThreads() == null) {
                        return;
                    }
                    for (int lineLength : (List<Integer>) focusMap.get(angle)) {
                        if (getActivity() == null || ((EyeExcercise) getActivity()).getExecutor() == null || ((EyeExcercise) getActivity()).getThreads() == null) {
                            return;
                        }
                        synchronized (this) {
                            final LinesView lineView = new LinesView(context, lineLength, angle);
                            lineView.setBackgroundColor(Color.BLACK);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    frameLayout.removeAllViews();
                                    frameLayout.addView(lineView);
                                }
                            });
                            // The cast to long truncates the product: 7 × 1.1 × 1000 gives 7700
                            // ms.
                            long waitTime = (long) (lineLength * 1.1 * 1000);
                            try {
                                this.wait(waitTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                openResult(args);
            }
        };
        focusThread.start();
    }

    /**
     * Massage routine: adds eye_rotate, shows its web view, and hands three message/asset pairs to
     * a MassageTask thread, where resources[i] goes with urls[i].
     */
    public void runEyeMassage(FrameLayout layout, LayoutInflater inflater, final Bundle args) {
        final FrameLayout frameLayout = layout;
        View view = inflater.inflate(R.layout.eye_rotate, null);
        frameLayout.addView(view);
        view.findViewById(R.id.excercise).setBackgroundColor(Color.WHITE);
        view.findViewById(R.id.webviewId).setVisibility(View.VISIBLE);
        int[] resources = new int[] {
                R.string.massage1,
                R.string.massage2,
                R.string.massage3
        };
        String[] urls = new String[]{
                "file:///android_asset/msg1.html" ,
                "file:///android_asset/msg2.html" ,
                "file:///android_asset/msg3.html"
        };
        new Thread(new MassageTask(this, view, resources, urls, args)).start();
    }

    /**
     * Near/far routine: five cycles of 15 s on the first text and asset, then 15 s on the second,
     * up to 150 s, checking isStopped before each half. openResult runs after the loop whether it
     * completed or broke out.
     */
    public void runNearFar(FrameLayout layout, LayoutInflater inflater, final Bundle args) {
        View view = inflater.inflate(R.layout.eye_rotate, null);
        FrameLayout frameLayout = layout;
        frameLayout.addView(view);
        view.setBackgroundColor(getResources().getColor(R.color.grey));
        view.findViewById(R.id.excercise).setBackgroundColor(Color.WHITE);
        view.findViewById(R.id.webviewId).setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int i = 0; i < 5; i++) {

                        if(isStopped()) {
                            break;
                        }

                        GameUtils.playSound(R.raw.tick);
                        // View edits are posted through uiHandler because this loop runs on a
                        // worker thread.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) view.findViewById(R.id.desc)).setText(getString(R.string.nearfar1));
                                ((WebView) view.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/nearfar1.html");
                            }
                        });
                        ScreenNavigator.showIndefiniteSnackbar(frameLayout, getString(R.string.far_near_m1), null, null);
                        try {
                            this.wait(15000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if(isStopped()) {
                            break;
                        }

                        GameUtils.playSound(R.raw.tick);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) view.findViewById(R.id.desc)).setText(getString(R.string.nearfar2));
                                ((WebView) view.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/nearfar2.html");
                            }
                        });
                        ScreenNavigator.showShortSnackbar(frameLayout, getString(R.string.near_far_m2), null, null);
                        try {
                            this.wait(15000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    openResult(args);
                }
            }
        }).start();
    }

    /**
     * Palm routine: two cycles of 8 s rubbing and then 20 s covering (56 s in all), using the
     * PALM1 and PALM2 labels as prompts. It checks isStopped before each step, and openResult runs
     * after the loop either way.
     */
    public void runPalm(FrameLayout layout, LayoutInflater inflater, final Bundle args) {
        View view               = inflater.inflate(R.layout.eye_rotate, null);
        final FrameLayout frameLayout = layout;
        final ExerciseStep step1 = createStep(Movement.PALM1);
        final ExerciseStep step2 = createStep(Movement.PALM2);
        frameLayout.addView(view);
        view.setBackgroundColor(Color.WHITE);
        view.findViewById(R.id.webviewId).setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int i = 0; i < 2; i++) {

                        if(isStopped()) {
                            break;
                        }

                        GameUtils.playSound(R.raw.tick);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) view.findViewById(R.id.desc)).setText(R.string.rub_your_palms);
                                ((WebView) view.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/web.html");

                            }
                        });
                        ScreenNavigator.showIndefiniteSnackbar(frameLayout, step1.getLabel(), null, null);
                        try {
                            this.wait(8000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(isStopped()) {
                            break;
                        }

                        GameUtils.playSound(R.raw.tick);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) view.findViewById(R.id.desc)).setText(R.string.cover_your_eyes);
                                ((WebView) view.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/pamloneye.html");
                            }
                        });
                        ScreenNavigator.showShortSnackbar(frameLayout, step2.getLabel(), null, null);
                        try {
                            this.wait(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    openResult(args);
                }
            }
        }).start();
    }

    public void runZigZag(FrameLayout layout, LayoutInflater inflater) {
        runMoveSequence(layout, inflater);
    }

    /**
     * Submits one task per movement for the first nine Movement constants, each with its matching
     * delay. All are submitted at once, so the order and overlap in which they run depend on the
     * host's executor. An exception while building or submitting a task stops the remaining
     * submissions.
     */
    public void runAllMoves(View view) {
        try {

            for(int i = 0;i<9 && !isStopped();i++) {
                try {
                    long delay = delays[i];
                    // values()[i] follows declaration order: CLOCKWISE is at i = 0, and PALM1, at
                    // i = 8, opens the result.
                    Movement movement = Movement.values()[i];
                    runMove(delay, movement, view);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates eye_rotate, resets the ring index to 0, and binds grey icons so the first
     * directional task has views to hide, then submits the moves.
     */
    public void runMoveSequence(FrameLayout layout, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.eye_rotate, null);
        layout.addView(view);
        highlightIndex.set(0);
        int index =  R.mipmap.grey;
        imageViews = bindImages(index, view);
        try {
            runAllMoves(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each task runs 20 ticks at the given delay. getActivity() is dereferenced without a null
     * check, so this must be called while the fragment is attached.
     */
    public void runMove(long delay, Movement movement, View view) {
        Runnable runnable =  createMoveTask(movement, 20 , delay, view);
        // A null task comes from runAnticlockwise when no activity is attached.
        if(runnable == null) {
            return;
        }
        // When the executor is null, the task is dropped without running.
        if(((EyeExcercise)getActivity()).getExecutor() != null)
            ((EyeExcercise)getActivity()).getExecutor().submit(runnable);
    }

    /**
     * Flower routine: shows a RingView on white for 20 s, then opens the result. When context is
     * null, the thread ends without doing anything.
     */
    public void runFlowerAnimation(final FrameLayout layout) {
        Thread flowerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized(this) {
                    if (context != null) {
                        final RingView ringView = new RingView(context);
                        ringView.setBackgroundColor(Color.WHITE);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                layout.removeAllViews();
                                layout.addView(ringView);
                            }
                        });
                        try {
                            this.wait(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        openResult(args);
                    }
                }
            }
        });
        if (!isStopped()) {
            ((EyeExcercise) getActivity()).getThreads().add(flowerThread);
            flowerThread.start();
        }
    }

    /**
     * Captures the host as context and the arguments before dispatching, since the routines read
     * both fields. The layout is inflated detached and returned for the framework to attach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        args = getArguments();
        FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.excerciseview, container, false);
        dispatchExercise(args, layout, inflater);
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Loops that consult isStopped end at their next check; a loop that has already ended
            // does not restart when the flag clears.
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets loops still inside a wait carry on at their next check.
        paused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
    }

    /**
     * Blink routine: eight cycles of 3 s breath-in and 3 s breath-out prompts with the blink asset
     * (48 s), then 5 s of palm rubbing and 10 s of covering, 63 s in all. step1 and step2 supply
     * the palm labels.
     */
    public void runBlinkExercise(FrameLayout layout, LayoutInflater inflater, final Bundle args) {
        View view           = inflater.inflate(R.layout.eye_rotate, null);
        final FrameLayout frameLayout = layout;
        frameLayout.addView(view);
        view.setBackgroundColor(getResources().getColor(R.color.grey));
        final ExerciseStep step1 = createStep(Movement.PALM1);
        final ExerciseStep step2 = createStep(Movement.PALM2);
        view.findViewById(R.id.excercise).setBackgroundColor(Color.WHITE);
        view.findViewById(R.id.webviewId).setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized(this) {
                    for (int i = 0; i < 8; i++) {

                        if(isStopped()) {
                            break;
                        }

                        GameUtils.playSound(R.raw.tick);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) view.findViewById(R.id.desc)).setText(R.string.keep_blinking);
                                ((WebView) view.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/blink.html");
                            }
                        });
                        ScreenNavigator.showIndefiniteSnackbar(frameLayout, getString(R.string.breath_in), null , null);
                        try {
                            this.wait(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if(isStopped()) {
                            break;
                        }

                        GameUtils.playSound(R.raw.tick);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) view.findViewById(R.id.desc)).setText(R.string.keep_blinking);
                                ((WebView) view.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/blink.html");
                            }
                        });

                        ScreenNavigator.showIndefiniteSnackbar(frameLayout, getString(R.string.breath_out), null , null);
                        try {
                            this.wait(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A stop after the blink loop opens the result at once and skips the palm
                    // steps; the same applies after the rubbing step.
                    if(isStopped()) {
                        openResult(args);
                        return;
                    }
                    GameUtils.playSound(R.raw.tick);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) view.findViewById(R.id.desc)).setText(R.string.rub_your_palms);
                            ((WebView) view.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/web.html");
                        }
                    });

                    ScreenNavigator.showIndefiniteSnackbar(frameLayout, step1.getLabel(), null, null);
                    try {
                        this.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(isStopped()) {
                        openResult(args);
                        return;
                    }
                    GameUtils.playSound(R.raw.tick);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) view.findViewById(R.id.desc)).setText(R.string.cover_your_eyes);
                            ((WebView) view.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/pamloneye.html");
                        }
                    });

                    ScreenNavigator.showShortSnackbar(frameLayout, step2.getLabel(), null , null);
                    try {
                        this.wait(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after the covering wait, outside the lock, with no further stop check.
                openResult(args);
            }
        }).start();
    }
}
