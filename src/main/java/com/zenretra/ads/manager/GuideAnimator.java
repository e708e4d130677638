package com.zenretra.ads.manager;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 开屏上引导点击的小手动画：FrameAnimator 按 frameDelay 依次循环显示各帧图片。
 */
public class GuideAnimator {
    private static final GuideAnimator INSTANCE = new GuideAnimator();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GuideAnimator getInstance() {
        return INSTANCE;
    }

    public class FrameAnimator implements Runnable {
        private final ImageView imageView;
        private final int[] frames;
        private int index;
        private boolean running;
        public long frameDelay = 100L;

        public FrameAnimator(ImageView imageView, int[] frames) {
            this.imageView = imageView;
            this.frames = frames;
        }

        /** 显示第一帧 */
        public void prepare() {
            index = 0;
            imageView.setImageResource(frames[0]);
        }

        public void start() {
            running = true;
            handler.postDelayed(this, frameDelay);
        }

        public void stop() {
            running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            index = (index + 1) % frames.length;
            imageView.setImageResource(frames[index]);
            handler.postDelayed(this, frameDelay);
        }
    }
}
