/*
 * Redraws a RainView in a loop driven by a Handler, which is built with no Looper and so runs on
 * the thread that creates this driver. After setView, start calls initParticles and queues message
 * 0, and every handling of that message invalidates the view and queues it again immediately.
 * Because scheduleInvalidate drops any pending copy before sending, repeated start calls still
 * leave only one message in the queue.
 */
package com.soldedex.homeweather.Animationbackground;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class RainDriver {

	private RainHandler handler = new RainHandler();
	public RainView view;

	public void start() {
		view.initParticles();
		handler.scheduleInvalidate(0);
	}
	
	public void setView(RainView view) {
		this.view = view;
		// The redraw loop ends when the view leaves its window: its screen closes or its scene changes.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				handler.removeMessages(0);
			}
		});

	}

	class RainHandler extends Handler {
		public void scheduleInvalidate(long delay) {
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delay);
		}

		@Override
		public void handleMessage(Message msg) {
			view.invalidate();
			scheduleInvalidate(0);
		}
	}


}
