/*
 * Shows short messages either through one shared platform toast or through a custom
 * bottom-centered dialog, chosen by a static switch. makeText prepares the text and duration on
 * the UI thread and returns a Toast handle; show then displays whatever makeText last prepared, so
 * makeText must be called first. All state is static: a weak reference to the one dialog, the one
 * platform toast and the singleton handle used in platform mode, so every handle shows the same
 * shared message. In dialog mode the duration schedules a dismiss task, capped at LENGTH_LONG.
 */
package com.jalterel.live.stub.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalterel.live.stub.R;
import com.jalterel.live.stub.drawable.DrawableUtils;
import com.jalterel.live.stub.http.HandlerUtils;
import com.jalterel.live.stub.utils.ScreenParameter;
import com.jalterel.live.stub.utils.Utils;

import java.lang.ref.WeakReference;

public class Toast {
	/**
	 * Weak, so the dialog can be collected; getDialog builds a new one whenever the reference is
	 * empty.
	 */
	private static WeakReference<ToastDialog> sWeakToast;
	/**
	 * Durations are milliseconds, used as the delay before the dialog is dismissed.
	 */
	public static final int LENGTH_SHORT = 1000;
	public static final int LENGTH_MIDDLE = 2000;
	public static final int LENGTH_LONG = 3000;
	private static boolean mIsUseSystemToast = false;
	private static android.widget.Toast mToast = null;
	private static Toast mInstance = null;

	/**
	 * 隐藏toast对话框的runnable
	 */
	private static Runnable mDismissRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (sWeakToast != null && sWeakToast.get() != null
						&& sWeakToast.get().isShowing()) {
					sWeakToast.get().dismiss();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reuses the cached dialog if it is still alive, otherwise creates one and replaces the
	 * reference.
	 */
	private static WeakReference<ToastDialog> getDialog(Context ctx) {
		if (sWeakToast == null || sWeakToast.get() == null) {
			ToastDialog dialog = new ToastDialog(ctx);
			sWeakToast = new WeakReference<ToastDialog>(dialog);

		}

		return sWeakToast;
	}

	/**
	 * 构造方法
	 */
	private Toast() {

	}

	public static Toast makeText(Context context, int reseId, int duration) {
		return makeText(context, context.getString(reseId), duration);
	}

	public static Toast makeText(final Context context, final CharSequence text, final int duration) {
		Toast toast;
		if (mIsUseSystemToast) {
			if (null == mInstance) {
				synchronized (Toast.class) {
					if (null == mInstance) {
						mInstance = new Toast();
					}
				}
			}
			toast = mInstance;
			// The platform toast is built with the context from ComponentContext, not the caller's
			// context.
			updateSystemToast(ComponentContext.getContext(), text, duration);
		} else {
			toast = new Toast();
			try {
				HandlerUtils.runUITask(new Runnable() {

					@Override
					public void run() {
						// The dialog is built from the application context rather than the
						// caller's.
						sWeakToast = getDialog(context.getApplicationContext());
						sWeakToast.get().getContentView().setText(text);
						// Any pending dismiss is cancelled first, so a new message restarts the
						// timer; a duration of 5000 is capped to 3000.
						HandlerUtils.removeUITask(mDismissRunnable);
						HandlerUtils
								.runUITask(
										mDismissRunnable,
										duration > Toast.LENGTH_LONG ? Toast.LENGTH_LONG
												: duration);
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return toast;
	}

	public static Toast makeText(Context context, CharSequence text) {
		return makeText(context, text, LENGTH_LONG);
	}

	public static Toast makeText(Context context, int resid) {
		return makeText(context, context.getString(resid));
	}

	/**
	 *是否使用系统自带Toast
	 */
	public static void setIsUseSystemToast(boolean isUseSystem) {
		mIsUseSystemToast = isUseSystem;
	}

	/**
	 * 更新用系统自带的Toast
	 */
	private static void updateSystemToast(final Context context, final CharSequence charSequence,
			final int duration) {
		// The platform Toast knows only its own flags: LENGTH_LONG here maps to its long flag, and
		// shorter durations to its short one.
		final int systemDuration = duration >= LENGTH_LONG ? android.widget.Toast.LENGTH_LONG
				: android.widget.Toast.LENGTH_SHORT;

		HandlerUtils.runUITask(new Runnable() {

			@Override
			public void run() {
				// Only one platform toast is ever created; later calls rewrite its text and
				// duration instead.
				if (mToast == null) {
					synchronized (Toast.class) {
						if (mToast == null) {
							mToast = android.widget.Toast.makeText(context, charSequence, systemDuration);
						}
					}
				} else {
					mToast.setText(charSequence);
					mToast.setDuration(systemDuration);
				}
			}
		});
	}

	public void show() {
		try {
			if (mIsUseSystemToast) {
				// Nothing is shown if no platform toast has been created yet.
				if (mToast != null) {
					HandlerUtils.runUITask(new Runnable() {
						public void run() {
							mToast.show();
						}
					});

				}
			} else {
				HandlerUtils.runUITask(new Runnable() {

					@Override
					public void run() {
						// Shown only when the dialog still exists, has a window and is not already
						// visible, so repeated calls while it is up do nothing.
						if (sWeakToast != null && sWeakToast.get() != null
								&& !sWeakToast.get().isShowing()
								&& sWeakToast.get().getWindow() != null) {
							Utils.showSystemAlertdalog(sWeakToast.get());
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * toast dialog类
	 */
	private static class ToastDialog extends Dialog {
		private TextView mContentView;

		public ToastDialog(Context context) {
			super(context);
			init();
		}

		private void init() {
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题的Dialog
			initView();
			setWindowsParameter();
		}

		private void initView() {
			mContentView = (TextView) View.inflate(getContext(),
					R.layout.ly_toast, null);
			int padding = ScreenParameter.getFitSize(getContext(), 20);
			mContentView.setPadding(padding, padding, padding, padding);
			mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(getContext(),
					24));
			mContentView.setBackgroundDrawable(DrawableUtils
					.getToastDrawable(getContext()));

			setContentView(mContentView);
		}

		private void setWindowsParameter() {
			Window dialogWindow = this.getWindow();
			// Not focusable, so the message window does not take input focus from the screen
			// beneath.
			dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.dimAmount = 0;
			// Offset upward from the bottom edge by a screen-fitted 42.
			lp.y = ScreenParameter.getFitHeight(getContext(), 42);
			dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			// An empty bitmap drawable replaces the default window background, leaving only the
			// text view's own background visible.
			dialogWindow.setBackgroundDrawable(new BitmapDrawable());
			dialogWindow.setAttributes(lp);
		}

		public TextView getContentView() {
			return mContentView;
		}

		@Override
		public void dismiss() {
			super.dismiss();
		}

	}
}
