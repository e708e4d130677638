/*
 * Shows either an animated GIF, decoded into an android.graphics.Movie, or a still Bitmap, loaded
 * from a raw resource, a local file or a URL fetched on a background task. Loading replaces mMovie
 * or mBitmap and requests layout; onMeasure sizes the view from the content's aspect ratio,
 * onLayout builds mDrawMatrix from the scale type, and onDraw picks the Movie first, then the
 * Bitmap. While not paused, each onDraw advances the frame time from the uptime clock and
 * schedules the next frame, so the animation runs as a chain of invalidations that stops when the
 * view or screen is not visible. The URL loader writes mMovie and mBitmap from its background
 * thread under lock, so readers copy each field into a local once.
 */
package com.belnorex.yyad.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView.ScaleType;

import com.belnorex.yyad.AdManager;
import com.belnorex.yyad.AdUtils;
import com.belnorex.yyad.R;
import com.belnorex.yyad.utils.ParalAsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 加载GIF文件，默认会自动播放
 */
public class XGifView extends View implements Animatable {
	/**
	 * Indexed by the integer scaleType attribute, so the order is fixed: 0 is MATRIX, 2 is
	 * FIT_START, 3 is FIT_CENTER, and any index must stay within 0 to 7.
	 */
	private static final ScaleType[] sScaleTypeArray = {
			ScaleType.MATRIX,
			ScaleType.FIT_XY,
			ScaleType.FIT_START,
			ScaleType.FIT_CENTER,
			ScaleType.FIT_END,
			ScaleType.CENTER,
			ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE
	};
	
	/**
	 * Used when Movie.duration() reports 0, which keeps the modulo in updateAnimationTime from
	 * dividing by zero and gives a one-frame GIF a 1000 ms loop.
	 */
	private static final int DEFAULT_MOVIE_DURATION = 1000;
	
	private int mResourceId = -1;
	//是否仅加载GIF
	private boolean mIsGif;

	/**
	 * At most one of mMovie and mBitmap is set by each loader; where both are non-null, the Movie
	 * wins in measure, layout and draw.
	 */
	private Movie mMovie;
	private Bitmap mBitmap;

	/**
	 * Uptime at which loop time 0 began; 0 means the next frame starts a fresh loop at the current
	 * time.
	 */
	private long mMovieStart;
	/**
	 * Position in milliseconds within the loop, passed to Movie.setTime before each draw.
	 */
	private int mCurrentAnimationTime;
	private volatile boolean mPaused;
	private boolean mAutoStop;

	/**
	 * Updated by onScreenStateChanged; while false, invalidateFrame posts nothing, so the frame
	 * chain stops.
	 */
	private boolean mScreenOn = true;
	
	private ScaleType mScaleType = ScaleType.FIT_START;
	
	/**
	 * True when the app targets API 17 or lower; onMeasure then keeps a dimension from growing
	 * past its first estimate.
	 */
	private boolean mAdjustViewBoundsCompat = false;
	
	/**
	 * Caller-side matrix for the MATRIX scale type; the identity means no transform.
	 */
	private Matrix mMatrix = new Matrix();
	
    /**
     * Held by the URL loader while it writes the content fields, so a cancelled task cannot
     * overwrite a newer result.
     */
    private final Object lock = new Object();
    
    /**
     * Content-to-view transform rebuilt by configureBounds; null means drawing at the padding
     * origin with no transform.
     */
    private Matrix mDrawMatrix = new Matrix();
	
	public XGifView(Context context) {
		this(context, null);
	}
	
	public XGifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public XGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		setViewAttributes(context, attrs, defStyle);
	}

	/**
	 * Reads the XML attributes, then loads the resource, so mIsGif is already known when
	 * setResourceId branches on it.
	 */
	@SuppressLint("NewApi")
	private void setViewAttributes(Context context, AttributeSet attrs, 
			int defStyle) {	
		// a workaround for drawing a Movie on HW accelerated surfaces
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, 
				R.styleable.XGifView, defStyle, 0);
		mResourceId = typedArray.getResourceId(R.styleable.XGifView_gif, -1);
		//是否暂停播放
		mPaused = typedArray.getBoolean(R.styleable.XGifView_paused, false);
		//是否GIF资源
		mIsGif = typedArray.getBoolean(R.styleable.XGifView_isgif, true);
		//默认GIF图片填充比例
		int defScale = 0;
		// A GIF defaults to index 0 (MATRIX), a still image to index 2 (FIT_START).
		if (!mIsGif) {
			defScale = 2;
		}
		int index = typedArray.getInt(R.styleable.XGifView_scaleType, defScale);
		//播放完后是否停止，默认不停止
		mAutoStop = typedArray.getBoolean(R.styleable.XGifView_autostop, false);
		// A negative index leaves the field at FIT_START.
		if (index >= 0) {
			mScaleType = sScaleTypeArray[index];
		}
		typedArray.recycle();
		
		setResourceId(mResourceId);
		// Decided after loading because only onMeasure reads it, and that runs later.
		mAdjustViewBoundsCompat = 
				context.getApplicationInfo().targetSdkVersion <= 
				android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
	
	/**
	 * Recomputes the matrix right away, since onLayout does not run again when the view size is
	 * unchanged.
	 */
	public void setScaleType(ScaleType scaleType) {
		this.mScaleType = scaleType;
		configureBounds();
		invalidateFrame();
	}
	
	public void setResourceId(int resId) {
		setResourceId(resId, null);
	}

	/** 按 isGif 当作 gif 动图或静态图加载 */
	public void setResourceId(int resId, boolean isGif) {
		// Must come first, because setResourceId picks the Movie or Bitmap decoder from mIsGif.
		setIsGif(isGif);
		setResourceId(resId, null);
	}
	
	/**
	 * 加载文件
	 * @param resId
	 * @param listener，自动停止时播放完成后回调，可以为null
	 */
	public void setResourceId(int resId, OnPlayListener listener) {
		// A null listener keeps whatever listener was set before.
		if (listener != null) {
			this.mOnPlayListener = listener;
		}
		this.mResourceId = resId;
		// -1 clears only the Movie.
		if (resId != -1) {
			if (mIsGif) {
				mBitmap = null;
				// Decodes synchronously on the calling thread.
				mMovie = Movie.decodeStream(getResources().openRawResource(mResourceId));
			} else {
				mMovie = null;
				mBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
			}
		} else {
			mMovie = null;
		}
		// New content may have a new intrinsic size; the relayout also reaches onLayout, which
		// rebuilds the draw matrix.
		requestLayout();
	}
	
	public void setIsGif(boolean isgif) {
		mIsGif = isgif;
	}
	
	public void setResourceUri(Uri uri) {
		setResourceUri(uri, null);
	}
	
	/**
	 * A file URI is decoded at once on the calling thread, using mIsGif as set; any other scheme
	 * is downloaded in the background, and there the type comes from the URL's suffix.
	 */
	public void setResourceUri(Uri uri, Callback callback) {
		if (uri == null)
			return;
		if ("file".equals(uri.getScheme())) {
			setMovieFile(uri.getPath(), callback);
		} else {
			setResourceUrl(uri.toString(), callback);
		}
	}
	
	/**
	 * Latest URL load; cancelled when a newer URL is set or the view is detached.
	 */
	private GifResourceLoader loaderTask;
	public void setResourceUrl(String resUrl) {
		setResourceUrl(resUrl, null);
	}
	
	/**
	 * An empty URL returns without touching the callback. Cancelling the running task first means
	 * only the newest URL's result is written.
	 */
	public void setResourceUrl(String resUrl, Callback callback) {
		if (TextUtils.isEmpty(resUrl))
			return;
		if (loaderTask != null) {
			loaderTask.cancel(true);
		}
		loaderTask = new GifResourceLoader(this, resUrl, callback);
		loaderTask.execute();
	}
	
	/**
	 * Called by the loader under lock on its background thread. It clears mBitmap first, so a
	 * failed decode leaves both fields null, which notifyLoadResult reports as an error. Both
	 * branches close the input stream.
	 */
	private void generateMovie(InputStream ins) {
		mBitmap = null;
		Movie tmov = null;
		BufferedInputStream isream = null;
		// On Samsung devices the whole stream is copied into memory and decoded from a byte array,
		// instead of from the stream.
		if ("samsung".equals(Build.MANUFACTURER)) {
			//三星手机会到这里来处理
			ByteArrayOutputStream bos = null;
			try {
				// convert stream to byte array
				bos = new ByteArrayOutputStream();
				byte[] bufferByte = new byte[1024];
				int xlen = 0;
				while ((xlen = ins.read(bufferByte, 0, 1024)) != -1) {
					bos.write(bufferByte, 0, xlen);
				}
				byte[] data = bos.toByteArray();
				tmov = Movie.decodeByteArray(data, 0, data.length);
			} catch (Exception e) {
				Log.e("---", "samsung setResourceUrl failed!", e);
			} finally {
				AdUtils.closeSilent(bos);
				AdUtils.closeSilent(ins);
			}
		} else {
			try {
				// Gives decodeStream a mark-capable stream, buffered and marked at 16 KiB.
				isream = new BufferedInputStream(ins, 16*1024);
				isream.mark(16*1024);
				tmov = Movie.decodeStream(isream);
			} catch (Exception e) {
				Log.e("---", "setResourceUrl exception", e);
			} finally {
				AdUtils.closeSilent(isream);
			}
		}
		mMovie = tmov;
	}

	/**
	 * Decodes on the calling thread, choosing Bitmap or Movie from mIsGif. For GIFs, API 19 and
	 * later decode straight from the path, older Samsung devices read the whole file into a byte
	 * array, and other devices use a 16 KiB buffered stream.
	 */
	public void setMovieFile(String fname, Callback callback) {
		if (!mIsGif) {
			mBitmap = BitmapFactory.decodeFile(fname);
			mMovie = null;
		} else {
			Movie tmov = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				tmov = Movie.decodeFile(fname);
			} else if ("samsung".equals(Build.MANUFACTURER)) {
				//三星手机会到这里来处理
				File file = new File(fname);
				FileInputStream fins = null;
				try {
					int len = (int)file.length();
					byte[] data = new byte[len];
					fins = new FileInputStream(file);
					fins.read(data);
					tmov = Movie.decodeByteArray(data, 0, len);
				} catch (Throwable e) {
					Log.e("---", "samsung setMovieFile failed!", e);
				} finally {
					AdUtils.closeSilent(fins);
				}
			} else {
				BufferedInputStream isream = null;
				try {
					isream = new BufferedInputStream(new FileInputStream(fname),
							16*1024);
					isream.mark(16*1024);
					tmov = Movie.decodeStream(isream);
				} catch (Exception e) {
					Log.e("---", "setMovieFile exception", e);
				} finally {
					AdUtils.closeSilent(isream);
				}
			}
			mMovie = tmov;
			mBitmap = null;
		}
		// Reached on every path once.
		notifyLoadResult(callback);
		requestLayout();
	}

	/** Tells the callback how a load ended: a failed decode leaves neither a Movie nor a Bitmap. */
	private void notifyLoadResult(Callback callback) {
		if (callback != null) {
			if (mMovie == null && mBitmap == null) {
				callback.onError();
			} else {
				callback.onSuccess();
			}
		}
	}
	
	/**
	 * Marks the view as a GIF so invalidateFrame uses animation-timed invalidation; mMovieStart is
	 * not reset.
	 */
	public void setMovie(Movie movie) {
		mIsGif = true;
		mMovie = movie;
		requestLayout();
	}
	
	public Movie getMovie() {
		return mMovie;
	}
	
	/**
	 * While running, the next frame recomputes the time from the clock and overwrites this value,
	 * so it shows only while paused; a later start() without auto-stop resumes from it.
	 */
	public void setMovieTime(int time) {
		mCurrentAnimationTime = time;
		invalidateFrame();
	}
	
	@Override
	public void start() {
		setPaused(false);
	}

	@Override
	public void stop() {
		setPaused(true);
	}

	@Override
	public boolean isRunning() {
		return !mPaused;
	}
	
	/** 动画播放状态 */
	public void setPaused(boolean paused) {
		this.mPaused = paused;
		if (!paused) {
			if (mAutoStop) {
				this.mMovieStart = 0;
			} else {
				this.mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
			}
 		}
		invalidateFrame();
	}
	
	/** 动画播放完成是否暂停*/
	public void setAutoStop(boolean autostop) {
		mAutoStop = autostop;
		invalidate();
	}
	
	public boolean isPaused() {
		return this.mPaused;
	}
	
	/**
	 * @return ret.first->width
	 * @return ret.second->height 
	 */
	public Pair<Integer, Integer> getResSize() {
		Movie movie = mMovie;
		Bitmap bitmap = mBitmap;
		if (movie == null && bitmap == null) {
			return new Pair<Integer, Integer>(-1, -1);
		} else if (movie != null) {
			Pair<Integer, Integer> ret = new Pair<Integer, Integer>(
					movie.width(), movie.height());
			return ret;
		} else {
			Pair<Integer, Integer> ret = new Pair<Integer, Integer>(
					bitmap.getWidth(), bitmap.getHeight());
			return ret;
		}
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = 0;
        int desiredHeight = 0;
		float desiredAspect = 0.0f;
		
		boolean resizeWidth = false;
        boolean resizeHeight = false;
        
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        
        Movie movie = mMovie;
        Bitmap bitmap = mBitmap;
        if (movie == null && bitmap == null) {
            //  If no drawable, its intrinsic size is 0.
            desiredWidth = 0;
            desiredHeight = 0;
        } else {
        	int w, h;
        	if (movie != null) {
        		w = movie.width();
        		h = movie.height();
        	} else {
        		w = bitmap.getWidth();
        		h = bitmap.getHeight();
        	}
            // A zero dimension becomes 1, which keeps the aspect-ratio division finite.
            desiredWidth = w > 0 ? w : 1;            
            desiredHeight = h > 0 ? h : 1;
            
            resizeWidth = widthSpecMode != MeasureSpec.EXACTLY;
            resizeHeight = heightSpecMode != MeasureSpec.EXACTLY;
            
            desiredAspect = (float) desiredWidth / (float) desiredHeight;
        }
        
        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();
        
        int widthSize;
        int heightSize;
        
        if (resizeWidth || resizeHeight) {
            /* If we get here, it means we want to resize to match the
                drawables aspect ratio, and we have the freedom to change at
                least one dimension.
            */

            // Get the max possible width given our constraints
            widthSize = resolveAdjustedSize(desiredWidth + pleft + pright, Integer.MAX_VALUE, widthMeasureSpec);

            // Get the max possible height given our constraints
            heightSize = resolveAdjustedSize(desiredHeight + ptop + pbottom, Integer.MAX_VALUE, heightMeasureSpec);

            // For a 200x100 GIF with no padding, width EXACTLY 400 and height AT_MOST 1000:
            // widthSize is 400 and heightSize 100, an aspect of 4.0 against 2.0. Width is fixed,
            // so newHeight = 400 / 2.0 = 200; heightSize is re-resolved to 200, and 200 <= 200
            // makes the height 200.
            if (desiredAspect != 0.0f) {
                // See what our actual aspect ratio is
                float actualAspect = (float)(widthSize - pleft - pright) /
                										(heightSize - ptop - pbottom);
                
                // A tolerance instead of exact equality, since both ratios are floats.
                if (Math.abs(actualAspect - desiredAspect) > 0.0000001) {
                	
                    boolean done = false;

                    // Try adjusting width to be proportional to height
                    if (resizeWidth) {
                        int newWidth = (int)(desiredAspect * (heightSize - ptop - pbottom)) +
                                pleft + pright;
                        // Allow the width to outgrow its original estimate if height is fixed.
                        if (!resizeHeight && !mAdjustViewBoundsCompat) {
                            widthSize = resolveAdjustedSize(newWidth, Integer.MAX_VALUE, widthMeasureSpec);
                        }
                        // A proportional width is taken only if it fits the limit; otherwise
                        // height adjustment is tried next.
                        if (newWidth <= widthSize) {
                            widthSize = newWidth;
                            done = true;
                        }
                    }

                    // Try adjusting height to be proportional to width
                    if (!done && resizeHeight) {
                        int newHeight = (int)((widthSize - pleft - pright) / desiredAspect) +
                                ptop + pbottom;
                        // Allow the height to outgrow its original estimate if width is fixed.
                        if (!resizeWidth && !mAdjustViewBoundsCompat) {
                            heightSize = resolveAdjustedSize(newHeight, Integer.MAX_VALUE, heightMeasureSpec);
                        }
                        if (newHeight <= heightSize) {
                            heightSize = newHeight;
                        }
                    }
                }
            }
        } else {
            /* We are either don't want to preserve the drawables aspect ratio,
               or we are not allowed to change view dimensions. Just measure in
               the normal way.
            */
            desiredWidth += pleft + pright;
            desiredHeight += ptop + pbottom;

            desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
            desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());

            // Passes no child state, so only the size part of each spec matters.
            widthSize = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0);
            heightSize = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
        }
        
        setMeasuredDimension(widthSize, heightSize);
    }
	
	/**
	 * Every caller passes Integer.MAX_VALUE as maxSize, so only the parent's spec limits the
	 * result.
	 */
	private int resolveAdjustedSize(int desiredSize, int maxSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                /* Parent says we can be as big as we want. Just don't be larger
                   than max size imposed on ourselves.
                */
                result = Math.min(desiredSize, maxSize);
                break;
            case MeasureSpec.AT_MOST:
                // Parent says we can be as big as we want, up to specSize.
                // Don't be larger than specSize, and don't be larger than
                // the max size imposed on ourselves.
                result = Math.min(Math.min(desiredSize, specSize), maxSize);
                break;
            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
        }
        return result;
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after the size is known, because configureBounds needs getWidth and getHeight.
		configureBounds();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The loader swaps mMovie/mBitmap on its background thread, so each is read once here.
		Movie movie = mMovie;
		Bitmap bitmap = mBitmap;
		if (movie != null) {
			if (!mPaused) {
				// Time is updated before drawing so the drawn frame matches now. If auto-stop ends
				// playback here, mPaused is already true, but the invalidation below still posts
				// one more draw, which takes the paused branch and draws the final frame.
				updateAnimationTime(movie);
				drawMovieFrame(canvas, movie);
				invalidateFrame();
			} else {
				drawMovieFrame(canvas, movie);
			}
		} else if (bitmap != null) {
			drawImage(canvas, bitmap);
		}
	}
	
	/**
	 * Posts a redraw only while the screen is on and both the view and its window are visible. A
	 * hidden view therefore stops its frame chain, and the visibility and screen callbacks call
	 * this again to restart it. GIFs use the vsync-timed call on API 16 and later.
	 */
	@SuppressLint("NewApi")
	private void invalidateFrame() {
		if (mScreenOn && getWindowVisibility() == View.VISIBLE
				&& getVisibility() == View.VISIBLE) {
			if (mIsGif && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				postInvalidate();
			}
		}
	}
	
	private OnPlayListener mOnPlayListener;
	/**
	 * Example: dur 0 becomes 1000; with a start of 5000 and now 7350, the time is 2350 % 1000 =
	 * 350. With auto-stop, dur - now + start < 0 means a full loop has passed: dur 800, start
	 * 5000, now 5801 gives -1. Playback then pauses on time dur, clears the start for a later
	 * replay and notifies the listener.
	 */
	private void updateAnimationTime(Movie movie) {
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) { // first time
			mMovieStart = now;
		}
		
		int dur = movie.duration();
		if (dur == 0) {
			dur = DEFAULT_MOVIE_DURATION;
		}
		
		if (mAutoStop && dur - now + mMovieStart < 0) {
			mPaused = true;
			mCurrentAnimationTime = dur;
			mMovieStart = 0;
			
			if (mOnPlayListener != null) {
				mOnPlayListener.onPlayEnd();
			}
		} else {
			mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
		}
	}
	
	/**
	 * Maps content size to the padded view box for the current scale type; it does nothing until
	 * content exists. CENTER_INSIDE uses ScaleToFit.CENTER, so it scales up as well as down.
	 */
	private void configureBounds() {
		Movie movie = mMovie;
		Bitmap bitmap = mBitmap;
		if (movie == null && bitmap == null) {
			return;
		}
		
		int dwidth, dheight;
		
		if (movie != null) {
			dwidth = movie.width();
			dheight = movie.height();
		} else {
			dwidth = bitmap.getWidth();
			dheight = bitmap.getHeight();
		}
		
		int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
		
        final RectF mTempSrc = new RectF(0, 0, dwidth, dheight);
        // the canvas is already translated by the padding when drawing
        final RectF mTempDst = new RectF(0, 0, vwidth, vheight);
		
		// MATRIX and the default case can leave the field null, so it is recreated before the
		// other cases write into it.
		if (mDrawMatrix == null) 
			mDrawMatrix = new Matrix();
		switch (mScaleType) {
		case FIT_XY:
			mDrawMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.FILL);
			break;
		case FIT_START:
			mDrawMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.START);
			break;
		case FIT_END:
			mDrawMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.END);
			break;
		case CENTER_INSIDE:
			mDrawMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);
			break;
		case MATRIX:
			// An identity matrix becomes null so drawing takes the untransformed path; otherwise
			// mMatrix itself is used, not a copy.
			if (mMatrix.isIdentity()) {
				mDrawMatrix = null;
			} else {
				mDrawMatrix = mMatrix;
			}
			break;
		case CENTER:
			mDrawMatrix.setTranslate(
					Math.round((vwidth - dwidth) * 0.5f), 
					Math.round((vheight - dheight) * 0.5f));
			break;
		case CENTER_CROP:
			{
				float scale;
				float dx = 0, dy = 0;

				// Content 200x100 in a 100x100 box: 200*100 > 100*100, so the scale is 100/100 =
				// 1.0 and dx = (100 - 200) / 2 = -50, cropping 50 px off each side.
				if (dwidth * vheight > vwidth * dheight) {
					scale = (float) vheight / (float) dheight; 
					dx = (vwidth - dwidth * scale) * 0.5f;
				} else {
					scale = (float) vwidth / (float) dwidth;
					dy = (vheight - dheight * scale) * 0.5f;
				}

				mDrawMatrix.setScale(scale, scale);
				mDrawMatrix.postTranslate(
						Math.round(dx), 
						Math.round(dy));
			}
			break;
		case FIT_CENTER:
			{
				float scale;
				float dx = 0, dy = 0;
				
				// Content 200x100 in a 100x100 box: the wider content scales by 100/200 = 0.5, and
				// dy = (100 - 50) / 2 = 25 centres it vertically.
				if (dwidth * vheight > vwidth * dheight) {
					scale = (float) vwidth / (float) dwidth;
					dy = (vheight - dheight * scale) * 0.5f;
				} else {
					scale = (float) vheight / (float) dheight;
					dx = (vwidth - dwidth * scale) * 0.5f;
				}
				
				mDrawMatrix.setScale(scale, scale);
				mDrawMatrix.postTranslate(
						Math.round(dx), 
						Math.round(dy));
			}
			break;
		default:
			mDrawMatrix = null;
			break;
		}
	}
	
	/**
	 * Selects the frame with setTime, then draws either directly at 0,0, when there is no matrix
	 * and no top or left padding, or clipped to the padded box, translated by the padding and
	 * transformed by mDrawMatrix. The save count is restored at the end.
	 */
	private void drawMovieFrame(Canvas canvas, Movie movie) {
		movie.setTime(mCurrentAnimationTime);
		if (mDrawMatrix == null && 
        		getPaddingTop() == 0 && 
        		getPaddingLeft() == 0) {
			movie.draw(canvas, 0, 0);
		} else {
			int saveCount = canvas.getSaveCount();
	        canvas.save();
	        canvas.clipRect(getPaddingLeft(), getPaddingTop(), 
				getRight() - getLeft() - getPaddingRight(), 
				getBottom() - getTop() - getPaddingBottom());
	        canvas.translate(getPaddingLeft(), getPaddingTop());
	        if (mDrawMatrix != null)
	        	canvas.concat(mDrawMatrix);
	        movie.draw(canvas, 0, 0);
	        canvas.restoreToCount(saveCount);
		}
	}
	
	/**
	 * Same draw path as drawMovieFrame, except that the bitmap is drawn through mMatrix on top of
	 * mDrawMatrix.
	 */
	private void drawImage(Canvas canvas, Bitmap bitmap) {
		if (mDrawMatrix == null && 
        		getPaddingTop() == 0 && 
        		getPaddingLeft() == 0) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		} else {
			int saveCount = canvas.getSaveCount();
	        canvas.save();
	        canvas.clipRect(getPaddingLeft(), getPaddingTop(), 
				getRight() - getLeft() - getPaddingRight(), 
				getBottom() - getTop() - getPaddingBottom());
	        canvas.translate(getPaddingLeft(), getPaddingTop());
	        if (mDrawMatrix != null)
	        	canvas.concat(mDrawMatrix);
	        canvas.drawBitmap(bitmap, mMatrix, null);
	        canvas.restoreToCount(saveCount);
		}
	}
	
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Turning the screen off stops the frame chain; turning it on calls invalidateFrame to
		// restart it.
		mScreenOn = screenState == SCREEN_STATE_ON;
		invalidateFrame();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		invalidateFrame();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		invalidateFrame();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Asks the pending download to cancel; doInBackground checks the flag under the lock
		// before writing anything.
		if (loaderTask != null) {
			loaderTask.cancel(true);
		}
	}
	
	/**
	 * Holds the view only through a WeakReference; if the view has been collected, the task skips
	 * the decode and the post-execute work.
	 */
	static class GifResourceLoader extends ParalAsyncTask<Void, Void, Void> {
		WeakReference<XGifView> objRef;
		String url;
		Callback callback;
		
		GifResourceLoader(XGifView obj, String url, Callback callback) {
			this.objRef = new WeakReference<XGifView>(obj);
			this.url = url;
			this.callback = callback;
		}
		
		@Override
		protected Void doInBackground(Void... params) throws Exception {
			// A null stream is logged and raised as an IOException instead of returning normally.
			if (TextUtils.isEmpty(url)) return null;
			InputStream ins = AdManager.getModuleAdapter().httpQuery(0, url, null);
			if (ins == null) {
				AdManager.logE("get gif return null->url=" + url, null);
				throw new IOException("get gif return null");
			}
			
			try {
				XGifView obj = objRef.get();
				if (obj == null) return null;
				synchronized (obj.lock) {
					// A task cancelled for a newer URL writes nothing; checked under the lock, so its
					// result cannot land after the newer one.
					if (isCancelled()) return null;
					// The type comes from the URL's suffix and overrides mIsGif; for example, a
					// URL ending in ".gif?x=1" is decoded as a Bitmap.
					obj.mIsGif = url.endsWith(".gif");
					if (obj.mIsGif) {
						obj.generateMovie(ins);
					} else {
						obj.mMovie = null;
						obj.mBitmap = BitmapFactory.decodeStream(ins);
					}
				}
			} finally {
				AdUtils.closeSilent(ins);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			XGifView obj = objRef.get();
			if (obj == null) return;
			obj.requestLayout();
			obj.postInvalidate();
			obj.notifyLoadResult(callback);
		}
		
		@Override
		protected void onPostException(Throwable ex) {
			AdManager.logE("load gif resource failed!->url=" + url, ex);
			if (callback != null) {
				callback.onError();
			}
		}
	}
	
	/**
	 * Receives the outcome of file and URL loads; for URLs it is called from onPostExecute or
	 * onPostException.
	 */
	public static interface Callback {
		/**
		 * 成功加载图片资源
		 */
		public void onSuccess();
		
		/**
		 * 加载图片资源失败
		 */
		public void onError();
	}
	
	/**
	 * Called from updateAnimationTime, during a draw, each time an auto-stop play reaches the end
	 * of its loop.
	 */
	public static interface OnPlayListener {
		/**
		 * 在设置了以下属性时，播放完成后回调
		 * @see <b><i>app:autostop</i></b>
		 * @see <b><i>XGifView.setAutoStop(true)</i></b>
		 */
		public void onPlayEnd();
	}
}
