package com.ralsadex.mhs.phone.view.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.ralsadex.mhs.phone.utilities.R;

/**
 * An android widget similar to {@link Gallery}, but with "fancy" extras like a
 * cover flow and reflection.
 */
public class FancyCoverFlow extends Gallery {

	public static class CoverFlowLayoutParams extends Gallery.LayoutParams{

		public CoverFlowLayoutParams(int width, int height) {
			super(width, height);
		}

		public CoverFlowLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public CoverFlowLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}		
	}
	
	/**
	 * When actionDistance equals this, the distance becomes (viewWidth + childWidth) / 2 per
	 * layout.
	 */
	public static final int UNLIMITED_ACTION_DISTANCE = Integer.MAX_VALUE;

	public static final float ZERO = 0.0f;
	public static final float HALF = 0.5f;
	public static final float ONE = 1.0f;

	private Camera camera;
	
	/**
	 * The action distance is the distance from the center of an item to the end
	 * of the view within which the item will be affected by distortions. When
	 * unlimited, half the sum of the view width and the item width is used.
	 */
	private int actionDistance;

	/**
	 * The degree of reflection, in the interval (0.0f, 0.5f]
	 */
	private float reflectionRatio = 0.4f;

	/**
	 * The number of pixels between each item and its reflection.
	 */
	private int reflectionGap = 20;
	/**
	 * Controls whether a reflection should be shown or not.
	 */
	private boolean reflectionEnabled = false;
	private int maxRotation = 75;
	/**
	 * Defines gravity for scaling down an item. Must be in the interval [0,1].
	 * <p>
	 * 1: scaling down an item will cause the bottom edge of an item to remain in it's position.<br/>
	 * .5f: scaling down an item will cause the contents center to remain in it's original position.<br/>
	 * 0: scaling down an item will cause the top edge of an item to remain in it's position.
	 * </p>
	 * 
	 * @see #setScaleDownGravity(float)
	 * @see #getScaleDownGravity()
	 */
	private float scaleDownGravity = 0.5f;
	/**
	 * Without attributes these three stay 0f until set. A value equal to ONE skips that effect
	 * entirely in getChildStaticTransformation.
	 */
	private float unselectedAlpha;
	private float unselectedSaturation;
	private float unselectedScale;

	public FancyCoverFlow(Context context) {
		super(context);
		init();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
		readAttributes(attrs);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
		readAttributes(attrs);
	}

	/**
	 * Attributes are read by their R.styleable names. These defaults (gravity 1, rotation 45)
	 * differ from the field initializers (0.5, 75) used by the one-argument constructor.
	 */
	private void readAttributes(AttributeSet attrs) {
		final TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.FancyCoverFlow);

		/*
		 * Read action distance.
		 */
		actionDistance = array.getInteger(R.styleable.FancyCoverFlow_actionDistance, Integer.MAX_VALUE);

		/*
		 * Read scaling gravity. Should be between 0 and 1. 1 means bottom, 0
		 * means top
		 */

		scaleDownGravity = array.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, ONE);

		maxRotation = array.getInteger(R.styleable.FancyCoverFlow_maxRotation, 45);

		unselectedAlpha = array.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, .3f);
		unselectedSaturation = array.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, 0f);
		unselectedScale = array.getFloat(R.styleable.FancyCoverFlow_unselectedScale, .75f);

		array.recycle();
	}

	private void init() {
		camera = new Camera();
		setSpacing(0);
	}

	/**
	 * Whether or not a reflection will be shown below the coverflow images.
	 * 
	 * @return true if reflections are shown
	 */
	public boolean isReflectionEnabled() {
		return reflectionEnabled;
	}

	public int getActionDistance() {
		return actionDistance;
	}

	@Override
	protected boolean getChildStaticTransformation(View child,
			Transformation t) {
		
		// Every child must be a CoverFlowItem or this cast throws ClassCastException.
		CoverFlowItem item = (CoverFlowItem) child;
		
		// This is needed so that the background shape is also transformed
		if (Build.VERSION.SDK_INT >= 16) {
            child.invalidate();
        }

		final int coverFlowWidth = getWidth();
		final int coverFlowCenter = coverFlowWidth / 2;
		final int childWidth = item.getWidth();
		final int childHeight = item.getHeight();
		final int itemCenter = item.getLeft()
				+ childWidth / 2;
		// Example: a view width of 1080 and a child width of 360 give (1080 + 360) / 2 = 720.
		final int actionDistance = this.actionDistance == UNLIMITED_ACTION_DISTANCE ? (int) ((coverFlowWidth + childWidth) / 2f)
				: this.actionDistance;

		/*
		 * Calculate value between -1 and 1, depending on how far the item is
		 * away from the center.
		 */
		// @formatter:off
		float scale = itemCenter == coverFlowCenter ? ZERO : (1.0f / actionDistance)
				* (itemCenter - coverFlowCenter);
		// @formatter:on

		/* Clamp value to the interval [-1, 1]. */
		scale = Math.min(ONE, Math.max(-ONE, scale));

		/*
		 * Now we transform the child according to the scale value we just
		 * calculated.
		 */
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		
		// Interpolates from 1 at the center to unselectedAlpha at |scale| = 1. For example, 0.3 at
		// |scale| 0.5 gives 0.65.
		if( unselectedAlpha!=ONE ) {
			// ALPHA: 
			final float alphaAmount = ONE + (unselectedAlpha - ONE) * Math.abs(scale);
			t.setAlpha(alphaAmount);
		}

		if( unselectedSaturation!=ONE ) {
			// SATURATION: 			
			final float satAmount = ONE + (unselectedSaturation - ONE) * Math.abs(scale);
			item.setSaturation(satAmount);
		}

		Matrix imageMatrix = t.getMatrix();

		/*
		 * Rotation around the y axis.
		 */

		if (maxRotation != 0) {
			// Example: scale 0.5 and maxRotation 45 give -22.5, truncated to -22. Items right of
			// center turn the opposite way from items on the left.
			int rotation = (int) (-scale * maxRotation);

			// The camera is shared by all children, so save and restore keep each child's rotation
			// from accumulating.
			camera.save();
			camera.rotateY(rotation);
			// getMatrix overwrites imageMatrix, so the rotation must come before the scale step,
			// which concatenates onto it. With maxRotation 0 the matrix stays identity after
			// t.clear().
			camera.getMatrix(imageMatrix);
			camera.restore();
		}

		/*
		 * Scale operation.
		 */
		if (unselectedScale != ONE) {
			final float scaleAmount = ONE + (unselectedScale - ONE) * Math.abs(scale);

			final float xCenter = childWidth / 2f;
			final float yCenter = childHeight * scaleDownGravity;
			// The result is T(c)·S·R·T(-c), so both scale and rotation pivot at (width/2,
			// height·gravity). For example, height 400 with gravity 1 keeps the bottom edge fixed.
			// With unselectedScale == ONE, the rotation pivots at the child's top-left instead.
			imageMatrix.preTranslate(-xCenter, -yCenter);
			imageMatrix.postScale(scaleAmount, scaleAmount);
			imageMatrix.postTranslate(xCenter, yCenter);
		}

		// Returning true makes Gallery apply t to this child.
		return true;
	}

	/**
	 * Gets the maximum degrees that items at the sides of the view will be
	 * rotated.
	 * 
	 * @return The maximum degrees.
	 * @see #setMaxRotation(int)
	 */
	public int getMaxRotation() {
		return maxRotation;
	}

	/**
	 * Gets the number of pixels that a reflection will be shifted from the
	 * images in the cover flow.
	 * 
	 * @return The number of pixels
	 * @see #setReflectionGap(int)
	 */
	public int getReflectionGap() {
		return reflectionGap;
	}

	/**
	 * Gets the percentage size of the reflection when compared to the normal
	 * image.
	 * <p>
	 * For example, a reflection ratio of 0.2f means that the reflection is 20%
	 * the height of the normal image
	 * </p>
	 * 
	 * @return The ratio of the reflection to the image.
	 * @see #setReflectionRatio(float)
	 */
	public float getReflectionRatio() {
		return reflectionRatio;
	}

	/**
	 * Gets the gravity that determines where the scaling will 'come from' when
	 * paging items. The value will be in the interval [0,1].
	 * <p>
	 * 1: scaling down an item will cause the bottom edge of an item to remain in it's position.<br/>
	 * .5f: scaling down an item will cause the contents center to remain in it's original position.<br/>
	 * 0: scaling down an item will cause the top edge of an item to remain in it's position.
	 * </p>
	 * 
	 * @return the scale down gravity
	 * @see #setScaleDownGravity(float)
	 */
	public float getScaleDownGravity() {
		return scaleDownGravity;
	}

	public float getUnselectedAlpha() {
		return unselectedAlpha;
	}

	public float getUnselectedSaturation() {
		return unselectedSaturation;
	}

	public float getUnselectedScale() {
		return unselectedScale;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// The check happens before super.setAdapter, so a rejected adapter leaves the previous one
		// in place. The casts in the reflection setters rely on this check.
		if (!(adapter instanceof CoverFlowAdapter)) {
			throw new ClassCastException(
					FancyCoverFlow.class.getSimpleName()
							+ " only works in conjunction with a "
							+ CoverFlowAdapter.class.getSimpleName());
		}

		super.setAdapter(adapter);
	}

	/**
	 * Sets the maximum degrees that the items on the sides of the view will be
	 * rotated.
	 * 
	 * @param maxRotation
	 *            The maximum degrees of rotation.
	 * @see #getMaxRotation()
	 * @see #setActionDistance(int)
	 */
	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	/**
	 * Sets whether or not a reflection should be shown below the images in the
	 * cover flow.
	 * 
	 * @param reflectionEnabled
	 *            True if the reflection should be enabled
	 * @see #isReflectionEnabled()
	 */
	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;

		// Rebuilds the items so the new reflection setting takes effect.
		if (getAdapter() != null) {
			((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Sets the number of pixels that the reflection will be vertically shifted
	 * from the image in the cover flow.
	 * 
	 * @param reflectionGap
	 *            The number of pixels
	 * @see #getReflectionGap()
	 */
	public void setReflectionGap(int reflectionGap) {
		this.reflectionGap = reflectionGap;

		if (getAdapter() != null) {
			((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Sets the ratio of the height of the reflection to the height of the
	 * normal image.
	 * <p/>
	 * For example, a reflection ratio of 0.2f means the reflection is 20%
	 * of the original image.
	 * 
	 * @param reflectionRatio
	 *            The ratio of the reflection to the image.
	 * @see #getReflectionRatio()
	 */
	public void setReflectionRatio(float reflectionRatio) {
		// Out-of-range values throw before the field changes. setScaleDownGravity has no such
		// check.
		if (reflectionRatio <= 0.0f || reflectionRatio > 0.5f) {
			throw new IllegalArgumentException(
					"reflectionRatio may only be in the interval (0, 0.5]");
		}

		this.reflectionRatio = reflectionRatio;

		if (getAdapter() != null) {
			((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Defines gravity for scaling down an item. Must be in the interval [0,1].
	 * <p>
	 * 1: scale down starts from the bottom of an item.<br/>
	 * .5f: scale down starts from the center of an item.<br/>
	 * 0: scale down starts from the top of an item.
	 * </p>
	 * 
	 * @param scaleDownGravity
	 *            Determines where an item will be scaled from.
	 * @see #getScaleDownGravity()
	 */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		// Keeps Gallery's own unselected alpha in step with the field used by
		// getChildStaticTransformation.
		super.setUnselectedAlpha(unselectedAlpha);
		
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}
}
