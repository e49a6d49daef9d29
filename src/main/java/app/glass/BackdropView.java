/*
 * An invisible view that holds a bitmap of what lies behind a group of GlassViews and draws it
 * stretched into its own bounds. capture redraws the glass views' backdrop sources into the
 * bitmap, offset into a source rectangle of the parent, with the excluded views hidden. It refuses
 * to run once the bitmap is gone, while the view is attached, or when the parent or the rectangle
 * differs from what was recorded at construction. release takes the view out of its glass views'
 * extra sources and its parent's overlay, then hands the bitmap to BitmapRecycler. setFadeAlpha
 * fades the view and repaints the glass views.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.example.liquidglass.GlassView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class BackdropView extends View {
	public static final BlurCapture capture = new BlurCapture();
	public final WeakReference<ViewGroup> parentRef;
	public final int parentWidth;
	public final int parentHeight;
	public final Rect sourceRect;
	public Bitmap bitmap;
	public final Paint paint;
	public final RectF destRect;
	/**
	 * While this is true, capture refuses to draw; release removes the view from the parent's
	 * overlay only in that case.
	 */
	public boolean attached;
	/**
	 * Set true only after a complete draw in capture; it is cleared when there are no sources,
	 * when drawing fails and on release.
	 */
	public boolean hasValidCapture;
	public final ArrayList<GlassView> glassViews = new ArrayList<>();

	public BackdropView(ViewGroup parent, Bitmap bitmap, Rect sourceRect) {
		super(parent.getContext().getApplicationContext());
		this.bitmap = bitmap;
		this.sourceRect = sourceRect;
		parentRef = new WeakReference<>(parent);
		parentWidth = parent.getWidth();
		parentHeight = parent.getHeight();
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// destRect has the source rectangle's size at the origin, so onDraw stretches the bitmap
		// back to source size whatever the bitmap's own resolution.
		destRect = new RectF(0, 0, sourceRect.width(), sourceRect.height());
		setWillNotDraw(false);
		setVisibility(View.INVISIBLE);
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
	}

	public final boolean capture(ViewGroup group, GlassView... glassViews) {
		StringDecoder.checkNotNullParameter(group, strings[2]);
		StringDecoder.checkNotNullParameter(glassViews, strings[0]);
		Bitmap bitmap = this.bitmap;
		// A recycled bitmap is treated like a missing one, so capture and onDraw do nothing once
		// release has given it up.
		Bitmap safeBitmap = (bitmap == null || bitmap.isRecycled()) ? null : bitmap;
		// Each empty branch falls through to return false: there is no bitmap, the view is already
		// attached, or the parent changed identity or size since construction.
		if (safeBitmap == null) {
		} else if (this.attached) {
		} else if (parentRef.get() != group || group.getWidth() != parentWidth || group.getHeight() != parentHeight) {
		} else {
			// The recomputed bounds must equal the rectangle recorded at construction, because the
			// bitmap's scale and offset were derived from it.
			Rect rect = BlurCapture.computeBounds(group, glassViews);
			if (!StringDecoder.areEqual(rect, sourceRect)) {
			} else {
				int[] groupLocation = new int[2];
				group.getLocationOnScreen(groupLocation);

				int[] viewLocation = new int[2];
				// A LinkedHashSet keeps first-seen order and drops duplicates, so a source shared
				// by several glass views is drawn once.
				LinkedHashSet sources = new LinkedHashSet();
				for (GlassView view : glassViews) {
					View source = view.getBackdropSource();
					if (source != null) sources.add(source);
					sources.addAll(view.getBackdropAdditionalSources());
				}
				ArrayList filteredList = new ArrayList();
				// Sources that are GlassViews, or that lie inside any of the given glass views,
				// are skipped so a glass never draws itself into its own backdrop.
				outer:for (Object obj : sources) {
					View view = (View) obj;
					if (!(view instanceof GlassView)) {
						for (GlassView glassView : glassViews) {
							if (BlurCapture.isDescendantOf(view, glassView)) continue outer;
						}
						filteredList.add(obj);
					}
				}
				if (filteredList.isEmpty()) {
					this.hasValidCapture = false;
					return false;
				} else {
					// Each glass view's prior capturingBackdrop flag is saved by index so that
					// every exit path can restore it.
					ArrayList previousCapturing = new ArrayList(glassViews.length);
					for (GlassView glassView : glassViews) {
						previousCapturing.add(glassView.capturingBackdrop);
					}
					ArrayList resultList = new ArrayList();
					for (GlassView glassView : glassViews) {
						Set exclusions = glassView.getBackdropExclusionViews();
						StringDecoder.checkNotNullParameter(exclusions, "elements");
						resultList.addAll(exclusions);
					}
					Set exclusionSet = new LinkedHashSet(resultList);
					Iterable excluded;
					// The deduplicated exclusions become an iterable, and the empty and
					// single-element cases avoid a list copy.
					switch (exclusionSet.size()) {
					case 0:
						excluded = Collections.emptyList();
						break;
					case 1:
						if (exclusionSet instanceof List) {
							excluded = Collections.singletonList(((List) exclusionSet).get(0));
							StringDecoder.checkNotNullExpressionValue(excluded, "singletonList(...)");
						} else {
							Iterator iterator = exclusionSet.iterator();
							excluded = Collections.singletonList(iterator.next());
							StringDecoder.checkNotNullExpressionValue(excluded, "singletonList(...)");
						}
						break;
					default:
						excluded = new ArrayList(exclusionSet);
						break;
					}
					try {
						// Erasing to transparent clears the previous capture before the sources
						// are redrawn.
						safeBitmap.eraseColor(0);
						Canvas canvas = new Canvas(safeBitmap);
						// The scale maps source-rectangle pixels onto bitmap pixels; for example,
						// a 400x200 source in a 100x50 bitmap scales by 0.25 on both axes.
						canvas.scale((float) safeBitmap.getWidth() / sourceRect.width(), (float) safeBitmap.getHeight() / sourceRect.height());
						for (GlassView glassView : glassViews) {
							glassView.setCapturingBackdrop(true);
						}
						for (Object filteredObj : filteredList) {
							View view = (View) filteredObj;
							int saveCount = canvas.save();
							float alpha = view.getAlpha();
							ArrayList nestedExclude = new ArrayList();
							// Only exclusions inside this source are hidden while it draws, and
							// the source itself is never hidden.
							for (Object excludeObj : excluded) {
								View excludeView = (View) excludeObj;
								if (excludeView != view && BlurCapture.isDescendantOf(view, excludeView)) nestedExclude.add(excludeObj);
							}
							ArrayList pairList = new ArrayList(nestedExclude.size());
							for (Object excluded2 : nestedExclude) {
								View excludeView = (View) excluded2;
								Float alphaValue = excludeView.getAlpha();
								pairList.add(new ObjectPair(excludeView, alphaValue));
							}
							try {
								view.getLocationOnScreen(viewLocation);
								// The translation places the source relative to the group and then
								// relative to the source rectangle; for example, a group at screen
								// y 100, a view at 300 and sourceRect.top 150 give dy 50.
								canvas.translate(viewLocation[0] - groupLocation[0] - sourceRect.left, viewLocation[1] - groupLocation[1] - sourceRect.top);
								for (ObjectPair pair : (Iterable<ObjectPair>) pairList) {
									((View) pair.first).setAlpha(0.0f);
								}
								// A translucent source is drawn at full opacity. The finally block
								// restores its alpha, the hidden views' alphas and the canvas
								// state even if draw throws.
								if (alpha != 1.0f) view.setAlpha(1.0f);
								view.draw(canvas);
							} finally {
								for (ObjectPair pair : (Iterable<ObjectPair>) pairList) {
									((View) pair.first).setAlpha(((Number) pair.second).floatValue());
								}
								if (alpha != 1.0f) view.setAlpha(alpha);
								canvas.restoreToCount(saveCount);
							}
						}
						safeBitmap.prepareToDraw();
					} catch (RuntimeException runtimeException) {
						int i = 0;
						for (GlassView glassView : glassViews) {
							glassView.setCapturingBackdrop((Boolean) previousCapturing.get(i));
							i++;
						}
						this.hasValidCapture = false;
						return false;
					} catch (OutOfMemoryError error) {
						int i = 0;
						for (GlassView glassView : glassViews) {
							glassView.setCapturingBackdrop((Boolean) previousCapturing.get(i));
							i++;
						}
						this.hasValidCapture = false;
						return false;
					} catch (Throwable th) {
						int i = 0;
						for (GlassView glassView : glassViews) {
							glassView.setCapturingBackdrop((Boolean) previousCapturing.get(i));
							i++;
						}
						throw th;
					}
					// On success the flags are also put back to their saved values before the
					// capture is marked valid.
					int i = 0;
					for (GlassView glassView : glassViews) {
						glassView.setCapturingBackdrop((Boolean) previousCapturing.get(i));
						i++;
					}
					this.hasValidCapture = true;
					return true;
				}
			}
		}
		return false;
	}

	public final void release() {
		// Each registered glass view gets its additional sources rebuilt without this view.
		for (GlassView glassView : glassViews) {
			Iterable sources = glassView.getBackdropAdditionalSources();
			ArrayList filteredList = new ArrayList();
			for (Object obj : sources) {
				if (obj != this) filteredList.add(obj);
			}
			View[] array = (View[]) filteredList.toArray(new View[0]);
			glassView.setBackdropAdditionalSources(Arrays.copyOf(array, array.length));
		}
		glassViews.clear();
		if (this.attached) {
			ViewGroup parent = parentRef.get();
			if (parent != null) {
				ViewGroupOverlay overlay = parent.getOverlay();
				if (overlay != null) overlay.remove(this);
			}
		}
		this.attached = false;
		this.hasValidCapture = false;
		// The field is cleared at once so that onDraw and capture stop using the bitmap, and the
		// bitmap goes to BitmapRecycler on the main looper 300 ms later.
		Bitmap bitmap = this.bitmap;
		this.bitmap = null;
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.postDelayed(new BitmapRecycler(bitmap, 1), 300L);
	}
	@Override
	public final void onDraw(Canvas canvas) {
		StringDecoder.checkNotNullParameter(canvas, strings[1]);
		Bitmap bitmap = this.bitmap;
		Bitmap safeBitmap = (bitmap == null || bitmap.isRecycled()) ? null : bitmap;
		if (safeBitmap == null) return;
		// A null source rectangle draws the whole bitmap, scaled into destRect.
		canvas.drawBitmap(safeBitmap, null, destRect, paint);
	}

	public final void setFadeAlpha(int alpha) {
		// Alpha is clamped to 0..255, so 300 becomes 255, and an unchanged value returns early
		// without invalidating anything.
		int clamped = StringDecoder.coerceIn(alpha, 0, 255);
		if (paint.getAlpha() == clamped) return;
		paint.setAlpha(clamped);
		invalidate();
		// Each registered glass view is invalidated as well, so it redraws along with the fade.
		for (GlassView glassView : glassViews) {
			glassView.invalidate();
		}
	}

	/**
	 * These strings are decoded once when the class loads and are passed to the null checks in
	 * capture and onDraw.
	 */
	public static final String[] strings = new String[3];
	static {
		strings[0] = StringDecoder.decode(new String[]{"eaeae5258129c62bd9b15a8f917b5b63af18672e0282864256fcf56ea4451f7bb30f41ba5a357793c5b9a933"},"c13085c12fb12e5635ecbe74bf9a9932664cfcae9af556d46347260834a2f2c9");
		strings[1] = StringDecoder.decode(new String[]{"22deb4b77c285325cf279f0c0aa06695e48c96a6973526243dae4bfca221833c800e705c3c84787f"},"c13085c12fb12e5635ecbe74bf9a9932664cfcae9af556d46347260834a2f2c9");
		strings[2] = StringDecoder.decode(new String[]{"9121c50bae15288a6214c4cf1cbbf1c2d9ccceecddc189f646ae8a1aef5763ed0fd98dd4"},"c13085c12fb12e5635ecbe74bf9a9932664cfcae9af556d46347260834a2f2c9");
	}
}
