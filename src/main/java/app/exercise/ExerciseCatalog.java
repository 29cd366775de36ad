/*
 * Builds, once and on first request, a catalog of exercise cards and game cards. Each card pairs a
 * localized title, colors, an image resource and an ExerciseType. The constructor reads strings
 * and colors through AppContext, so AppContext must be initialized before the first getInstance
 * call. ExerciseListFragment does this, then walks getExercises to fill its grid.
 */
package app.exercise;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.util.AppContext;

public class ExerciseCatalog {


	/**
	 * The value stored on each card and later passed to ScreenNavigator.startExercise, which puts
	 * it into the launch Intent as a Serializable extra. Several values have no card in this
	 * catalog.
	 */
	public static enum ExerciseType {
		PALM, BLINK, NEAR_FAR, ZIG_ZAG, EYE_MOVES, FLOWER, LEAF, STAR,
		CONVERGE_DIVERGE, FOCUS_LINES, EYE_MASSAGE,
		ASTIGMATISM_TEST,BTEST, ILLUSION, BTEST_ANIMAL,BTEST_SHAPE,BTEST_COLOR, BRICK_BREAK, COLOR_GAME,QUICK_WORKOUT;
	}
	
	/**
	 * Stays null until getInstance first runs. After that the same catalog is kept for the life of
	 * the process, so titles reflect the resources as they were at that first call.
	 */
	private static ExerciseCatalog instance = null;
	private final ExerciseItem[] exercises;
	private GameItem[] games;
	
	private ExerciseCatalog() {
		// Array order is the display order in the two-column grid. The text color is passed as a
		// raw color resource id, while the background is already resolved to a color value by
		// resolveColor.
		exercises = new ExerciseItem[] {
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.palming),
						R.color.palmText,
						resolveColor(R.color.five),
						R.mipmap.palm2, ExerciseType.PALM),
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.blinking),
						R.color.palmText,
						resolveColor(R.color.three),
						R.mipmap.redeye, ExerciseType.BLINK),				
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.eyemove),
							R.color.background_color_black, resolveColor(R.color.one), R.mipmap.emi,
							ExerciseType.EYE_MOVES),
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.zigzag),
							R.color.background_color_black, resolveColor(R.color.blue), R.mipmap.zigzag2,
							ExerciseType.ZIG_ZAG),
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.flower),
							R.color.flowerText, resolveColor(R.color.black),
							R.mipmap.redflower, ExerciseType.FLOWER),
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.nearfar),
							R.color.palmText,
							resolveColor(R.color.four),
							R.mipmap.binor, ExerciseType.NEAR_FAR),
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.leaf),
							R.color.leafText, resolveColor(R.color.six),
							R.mipmap.leaf3, ExerciseType.LEAF),
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.star),
							R.color.leafText, resolveColor(R.color.three),
							R.mipmap.star, ExerciseType.STAR),
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.massage),
							R.color.leafText, resolveColor(R.color.mygreen),
							R.mipmap.massage, ExerciseType.EYE_MASSAGE),
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.cd),
							R.color.leafText, resolveColor(R.color.two),
							R.mipmap.cd, ExerciseType.CONVERGE_DIVERGE),
				new ExerciseItem(AppContext.getContext().getResources().getString(R.string.lines),
							R.color.leafText, resolveColor(R.color.three),
							R.mipmap.linepng, ExerciseType.FOCUS_LINES),
				};
		// For games, backgroundColor holds an unresolved color resource id, and the last two
		// arguments are icon and image resource ids.
		games = new GameItem[] {
				new GameItem(AppContext.getContext().getResources().getString(R.string.colorgame),
						R.color.iluCard, R.mipmap.oddcolor, R.mipmap.oddcolor, ExerciseType.COLOR_GAME),
				new GameItem(AppContext.getContext().getResources().getString(R.string.brickBreak),
						R.color.gameCard,R.mipmap.bricks, R.mipmap.bbb, ExerciseType.BRICK_BREAK),
				new GameItem(AppContext.getContext().getResources().getString(R.string.illusion),
						R.color.iluCard,R.mipmap.eyeboost, R.drawable.rotsixredsnakes, ExerciseType.ILLUSION)};
	}
	
	/**
	 * Turns a color resource id into a packed ARGB int through the current application resources,
	 * using the theme-less getColor overload.
	 */
	private int resolveColor(int colorId) {
		return AppContext.getContext().getResources().getColor(colorId);
	}
	
	/**
	 * Package-private lazy accessor: the first call builds the catalog, so AppContext must already
	 * hold a context or the constructor fails when it reads resources.
	 */
	static ExerciseCatalog getInstance() {
		if (instance == null) {
			instance = new ExerciseCatalog();
		}
		return instance;
	}
	
	/**
	 * Inner (non-static) class, so each instance is tied to the enclosing catalog.
	 */
	class GameItem {
		private String title;
		private int backgroundColor;
		private int iconId;
		private int imageId;
		private ExerciseType type;
		
		
		public GameItem(String title, int backgroundColor, int iconId, int imageId, ExerciseType exerciseType) {
			this.title = title;
			this.backgroundColor = backgroundColor;
			this.iconId = iconId;
			this.imageId = imageId;
			this.type = exerciseType;		}
	}

	/**
	 * Unlike GameItem, textColor here is a resource id while backgroundColor is a resolved color
	 * int; callers must not mix the two kinds.
	 */
	class ExerciseItem {
		private String title;
		private int textColor;
		private int backgroundColor;
		private int imageId;
		private ExerciseType type;
		
		public ExerciseItem(String title, int textColor, int backgroundColor, int imageId, ExerciseType exerciseType) {
			this.title = title;
			this.textColor = textColor;
			this.backgroundColor = backgroundColor;
			this.imageId = imageId;
			this.type = exerciseType;
		}

		public int getImageId() {
			return imageId;
		}
		
		public String getTitle() {
			return title;
		}
		
		public ExerciseType getType() {
			return type;
		}
	}
	
	/**
	 * Returns the catalog's own array, not a copy, so writing into it changes what every later
	 * caller sees.
	 */
	public ExerciseItem[] getExercises() {
		return exercises;
	}
}
