/*
 * Base screen that inflates its layout once per instance and hands the same root view back each
 * time the view is recreated, calling onViewReady only after the first inflate. On resume it sends
 * a screen-view hit to the global analytics tracker when getScreenName gives a name. Progress
 * dialogs, snackbars, back presses and screen navigation are forwarded to the host activity and
 * silently skipped when it is absent or of the wrong type. The MainActivity seen in onAttach is
 * cached as a fallback for when getActivity returns nothing, and dropped in onDetach.
 */
package net.miravik.banxehoi.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;

import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.activities.MainActivity;

public abstract class BaseFragment extends Fragment {
	private boolean viewReused = false;
	private View rootView;
	private MainActivity mainActivity;
	public Bundle bundle;
    protected View contentView;
    protected boolean loaded = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null && activity instanceof MainActivity) {
			mainActivity = (MainActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// rootView outlives onDestroyView, so a second call detaches it from its old parent
			// instead of inflating again, keeping the views' state.
			if (rootView == null) {
				rootView = inflater.inflate(getLayoutId(), null);
				viewReused = false;
			} else {
				if (rootView.getParent() != null) {
					((ViewGroup) rootView.getParent()).removeView(rootView);
				}
				viewReused = true;
			}
			// Runs setup only for a fresh inflate, so listeners wired there are not added twice.
			if (!viewReused) {
				onViewReady();
			}
		} catch (Exception e) {
			// The error is printed and rootView, possibly still null, is returned anyway.
			e.printStackTrace();
		}
		FontUtils.applyFonts(getBaseActivity(), rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// With no screen name no hit is sent.
			if (StringHelper.isEmptyString(getScreenName())) {
				return;
			}
			Tracker tracker = MainApplication.getInstance().getTracker(
					MainApplication.TrackerName.GLOBAL_TRACKER);
			if (tracker != null) {
				tracker.setScreenName(getScreenName());
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {

		}
	}

	public void onRestoreState(Bundle state) {
	}

	/**
	 * Sub classes MUST override this id of layout (XML) DO NOT INFLATE
	 * DIRECTLY!
	 */
	protected abstract int getLayoutId();

	/**
	 * Sub classes MUST override this name of fragment to collect data
	 */
	protected abstract String getScreenName();

	/**
	 * Child class override this method rather onCreateView.
	 */
	protected void onViewReady() {
	}

	/**
	 * Takes off a scroll listener that the screen put on the tree observer of one of its views.
	 */
	protected static void removeScrollListener(View view, ViewTreeObserver.OnScrollChangedListener listener) {
		if (listener != null && view != null && view.getViewTreeObserver().isAlive()) {
			view.getViewTreeObserver().removeOnScrollChangedListener(listener);
		}
	}

	@Override
	public void onDestroyView() {
		viewReused = false;
		super.onDestroyView();
		// Empties the container that held the root so the same root can be attached again on the
		// next onCreateView.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public final <T extends View> T findView(int resId) {
		// Null before the first inflate. The cast is unchecked, so asking for the wrong view type
		// fails with ClassCastException at the caller's assignment.
		return rootView != null ? (T) rootView.findViewById(resId) : null;
	}

	public final synchronized MainActivity getMainActivity() {
		// Prefers the live activity and falls back to the one cached in onAttach.
		if (getActivity() != null
				&& MainActivity.class.isInstance(getActivity())) {
			return (MainActivity) getActivity();
		} else {
			return mainActivity;
		}
	}

	public final synchronized void goBack() {
		if (getMainActivity() != null) {
			getMainActivity().onBackPressed();
		}
	}

	public synchronized void refresh() {
	}

	public final synchronized void showProgress(boolean cancelable) {
		if (getMainActivity() != null) {
			getMainActivity().showWaitingDialog(cancelable);
		}
	}

	public final synchronized void hideProgress() {
		if (getMainActivity() != null) {
			getMainActivity().dismissWaitingDialog();
		}
	}

	public final synchronized boolean cancelProgress() {
		if (getMainActivity() != null) {
			return getMainActivity().cancelWaitingDialog();
		}
		// No MainActivity means nothing was cancelled.
		return false;
	}

	private BaseActivity getBaseActivity() {
		return (getActivity() != null && BaseActivity.class.isInstance(getActivity())) ? (BaseActivity) getActivity()
				: null;
	}

	public final void showMessageRes(int resId) {
		try {
			if (getBaseActivity() != null) {
				getBaseActivity().showSnackbar(getString(resId));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void showMessage(String message) {
		try {
			// Null or empty messages are dropped without showing anything.
			if (message != null && message.length() > 0) {
				if (getBaseActivity() != null) {
					getBaseActivity().showSnackbar(message);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    public final void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideContent() {
        // Unlike showContent, this only acts while the fragment is added.
        if (contentView != null && isAdded()) {
            contentView.setVisibility(View.GONE);
        }
    }

	/**
	 * Opens the given fragment class in the main activity.
	 */
	public final void openScreen(Class<? extends BaseFragment> fragmentClazz,
			Bundle... params) {
		MainActivity activity = getMainActivity();
		if (activity != null) {
			activity.showFragment(fragmentClazz, params);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to null the support Fragment's private child fragment manager after
			// detach. If the field is not found or cannot be set, the exception is printed and
			// detach goes on.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mainActivity = null;
	}
}
