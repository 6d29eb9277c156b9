// Stand-in for support-v13's FragmentPagerAdapter, which no registry serves: pages of android.app.Fragment kept in the FragmentManager.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each page's fragment is added once under a tag made of the pager id and the page position;
 * pages leaving the pager are detached, not removed, so getItem runs only for a page never made.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Fragment primary;

	public FragmentPagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	public long getItemId(int position) {
		return position;
	}

	private static String tag(int containerId, long itemId) {
		// The tag prefix here is "pager:", while the real class tags fragments "android:switcher:"
		// + pager id + ":" + item id, so code that finds pager fragments by the real tag gets null
		// with this stub.
		return "pager:" + containerId + ":" + itemId;
	}

	private FragmentTransaction transaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		return transaction;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("The pager hosting " + getClass().getName() + " needs an id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String tag = tag(container.getId(), getItemId(position));
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction().attach(fragment);
		} else {
			fragment = getItem(position);
			transaction().add(container.getId(), fragment, tag);
		}
		if (fragment != primary) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		transaction().detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment == primary) {
			return;
		}
		if (primary != null) {
			primary.setMenuVisibility(false);
			primary.setUserVisibleHint(false);
		}
		if (fragment != null) {
			fragment.setMenuVisibility(true);
			fragment.setUserVisibleHint(true);
		}
		primary = fragment;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
