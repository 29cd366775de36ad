/*
 * Static helpers shared by the game and exercise screens. It converts polar coordinates to points,
 * dp to pixels and reads the screen size, then uses these to lay out rows of horizontal line
 * segments and rings of indexed nodes. It also plays one sound at a time through a single shared
 * MediaPlayer. A fixed thread pool sits behind an Executor wrapper that prints rejected tasks
 * instead of throwing them.
 */
package app.exercise;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import app.util.AppContext;

import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class GameUtils {
	/**
	 * Public and shared by every caller, for example the banner-ad coin toss in
	 * IllusionPagerAdapter.
	 */
	public static Random random = new Random();
	/**
	 * Sized by entry count: with the default sizeOf each entry counts as one, so at most ten
	 * entries are kept.
	 */
	private static LruCache cache = new LruCache<>(10);
	/**
	 * Fifteen threads that never time out, since core and maximum are equal, plus a queue of
	 * thirty. With all threads busy and thirty tasks waiting, the next task is rejected;
	 * PoolExecutor catches that.
	 */
	private static Executor executor = new ThreadPoolExecutor(15, 15, 5, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(30));
	private static PoolExecutor safeExecutor = new PoolExecutor();
	/**
	 * Holds at most one player, so starting a new sound stops the previous one.
	 */
	private static MediaPlayer mediaPlayer;

	public static Point polarToPoint(float r, float angleInDegrees, Point origin) {
		// Zero degrees points along +x and angles grow toward +y, which is downward on screen. For
		// example, r=10 at 90° around (5,5) gives roughly (5,15).
		double angleInRadians = angleInDegrees * Math.PI / 180;
		return new Point((float) (r * Math.cos(angleInRadians)) + origin.x,
				(float) (r * Math.sin(angleInRadians)) + origin.y);
	}

	public static PointF polarToPointF(float r, float angleInDegrees, PointF origin) {
		double angleInRadians = angleInDegrees * Math.PI / 180;
		return new PointF((float) (r * Math.cos(angleInRadians)) + origin.x,
				(float) (r * Math.sin(angleInRadians)) + origin.y);
	}

	public static int dpToPx(float dpVal, Context context) {
		// Scales by densityDpi/160, so at 480 dpi, 10 dp becomes 30 px, rounded to the nearest
		// pixel.
		return Math.round(dpVal * (context.getResources().getDisplayMetrics().densityDpi / 160f));
	}

	public static Segment[] buildSegments(Context context, int lines, double wideDens) {
		// Sized lines+1, and slot 0 is never filled. The loop fills slots in pairs, so for lines=4
		// slots 1 to 4 are set. For an odd count such as 5, the last slot also stays null.
		Segment[] lineSegments = new Segment[lines + 1];
		int cy = getScreenHeight(context);
		double screenWidth = getScreenWidth(context);
		// Every segment spans from 20% to 80% of the screen width.
		double startX = 0.2 * screenWidth;
		double endX = 0.8 * screenWidth;
		// Odd slots go above the vertical center and even slots go below it. With wideDens=10, j=1
		// gives center−10 and center+20, and j=3 gives center−30 and center+40.
		for (int j = 1; j < lines; j += 2) {
			int centerY = cy / 2;
			lineSegments[j] = new Segment(new Point((float) startX, (float) (centerY - j * wideDens)),
					new Point((float) endX, (float) (centerY - j * wideDens)));
			lineSegments[j + 1] = new Segment(new Point((float) startX, (float) (centerY + (j + 1) * wideDens)),
					new Point((float) endX, (float) (centerY + (j + 1) * wideDens)));
		}
		return lineSegments;
	}

	public static Point getPointAhead(Point nodeToChange, Point[] nodes) {
		// Picks the node seven steps further around the ring, wrapping at the end: with 36 nodes,
		// index 30 maps to 1. It relies on the indices that buildCircle stores.
		return nodes[(nodeToChange.getIndex() + 7) % nodes.length];
	}

	public static int getScreenHeight(Context context) {
		// Pixel height of the default display as it is currently rotated.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	public static Point[] buildCircle(float dialDens, float start, int screenHeight, int screenWidth, int circleRadius) {
		// The node count is truncated, so dialDens=10 gives 36 evenly closing nodes, while
		// dialDens=7 gives 51 nodes and leaves a gap before the start angle.
		int circleNumber = (int) (360 / dialDens);
		Point[] nodes = new Point[circleNumber];
		// Integer division here, so an odd dimension rounds the center down, for example 1081
		// becomes 540.
		Point centerPoint = new Point(screenWidth / 2, screenHeight / 2);
		for (int ii = 0; ii < circleNumber; ii++) {
			nodes[ii] = polarToPoint(circleRadius, (ii * dialDens) + start, centerPoint);
			// Records each node's place in the ring so getPointAhead can step around it.
			nodes[ii].setIndex(ii);
		}
		return nodes;
	}

	public static boolean isPortrait() {
		Context context = AppContext.getContext();
		if (context == null) {
			// Before AppContext has a context, callers are told the screen is portrait.
			return true;
		}
		return AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static void playSound(int soundId) {
		// The old player is stopped and released before a new one is created, so only one holds
		// audio resources. Any exception, including a null from MediaPlayer.create when the sound
		// cannot be loaded, is swallowed and the sound is simply not played.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = MediaPlayer.create(AppContext.getContext(), soundId);
			mediaPlayer.start();
		} catch (Exception e) {

		}
	}

	/**
	 * Wraps the shared pool so callers can submit work without handling rejection; a rejected task
	 * is logged and dropped.
	 */
	public static class PoolExecutor implements Executor {
		@Override
		public void execute(Runnable runnable) {
			try {
				executor.execute(runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
