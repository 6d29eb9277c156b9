/*
 * Hosts a two-page pager with an employee list and a contact list, plus a floating add button, and
 * checks the shared guest list for duplicates before an order continues. A tap on the add button
 * records the button's window position and hands it to the listener. doSelected reads
 * GuestKeeper's guests and runs checkValue, which compares every ordered pair of guests, first by
 * default ID card and then by name or corporate ID depending on the order type. On the first
 * duplicate it opens a confirmation dialog. Confirming a name duplicate calls into the hosting
 * order activity, so the host must be the activity that matches the type.
 */
package com.mirero.android.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.mirero.android.R;
import com.mirero.android.business.account.IDCardModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.common.fragment.ContactListFragment;
import com.mirero.android.common.fragment.EmployeeListFragment;
import com.mirero.android.flight.activity.FlightFillOrderActivity;
import com.mirero.android.helper.IDCardHelper;
import com.mirero.android.hotel.activity.HotelOrderActivity;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.train.activity.TrainOrderActivity;
import com.mirero.android.widget.SlidingTabLayout;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;

public class PersonListFragment extends android.app.Fragment implements
		View.OnClickListener {
	public static final String TAG = PersonListFragment.class.getSimpleName();
	/**
	 * isContinue is set to true only by a confirm click on a name-repeat dialog; isNameRepeat
	 * marks that a name duplicate was found.
	 */
	boolean isContinue = false;
	boolean isNameRepeat = false;

	ViewPager mViewPager;
	SelectPassengerPagerAdapter adapter;
	ButtonFloat floatButton;
	/**
	 * Window coordinates of the float button, captured on each tap and passed to the add-person
	 * listener.
	 */
	int downX, downY;
	OnAddNewPersonListener mOnAddNewPersonListener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_floating_action:
			int[] location = new int[2];
			// Fills location with the x and y of the button's top-left corner within its window.
			floatButton.getLocationInWindow(location);
			downX = location[0];
			downY = location[1];
			addNewPerson();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(com.mirero.android.R.layout.hotel_addperson_layout, null);
		mViewPager = (ViewPager) view.findViewById(R.id.add_view_pager);
		adapter = new SelectPassengerPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(adapter);
		// With only two pages, a limit of 2 keeps both list fragments alive while swiping between
		// them.
		mViewPager.setOffscreenPageLimit(2);
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view
				.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout
				.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
					@Override
					public int getIndicatorColor(int position) {
						return 0xFFFFFFFF;
					}

					@Override
					public int getDividerColor(int position) {
						return 0xFFFFFFFF;
					}
				});
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mSlidingTabLayout.setViewPager(mViewPager, dm.widthPixels);
		mViewPager.setCurrentItem(0);
		floatButton = (ButtonFloat) view
				.findViewById(R.id.button_floating_action);
		floatButton.setOnClickListener(this);
		return view;
	}


	public void reloadData() {
		adapter = null;
		adapter = new SelectPassengerPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(adapter);
	}

	private class SelectPassengerPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Read when the adapter is built; the array needs at least two entries, because
		 * getPageTitle indexes it directly for both pages.
		 */
		String mPagerTitleArray[] = getResources().getStringArray(com.mirero.android.R.array.selectpassenger_title_array);

		public SelectPassengerPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return 2;
			
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mPagerTitleArray[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Page 0 is the employee list with its button and policy display turned off; every
			// other position gives the contact list.
			if (position == 0) {
				EmployeeListFragment fragment = new EmployeeListFragment();
				fragment.setHasButton(false);
				fragment.setShowPolicy(false);
				return fragment;
			} else {
				ContactListFragment fragment = new ContactListFragment();
				return fragment;
			}
		}
	}

	int type;

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns false without checking when GuestKeeper holds no guest list. The type argument
	 * drives the check, not the type field.
	 */
	public boolean doSelected(int type) {
		boolean isSame = false;
		if (GuestKeeper.getInstance().guests != null) {
			isSame = checkValue(GuestKeeper.getInstance().guests, type);
		}
		return isSame;
	}

	// type: 777 = flight order, 888 = hotel order, 999 = train order
	private boolean checkValue(ArrayList<PersonModel> plist, int type) {
		isContinue = false;
		isNameRepeat = false;
		// First pass, flight and train only. A pair is compared only when both guests have at
		// least one card, using each guest's default card from IDCardHelper. It matches when
		// cardType is the same and cardNumber is equal. The dialog is opened with isrepeat false,
		// so confirming only closes it, and true is returned.
		for (int i = 0; i < plist.size(); i++) {
			PersonModel person = plist.get(i);
			for (int j = 0; j < plist.size(); j++) {
				PersonModel person1 = plist.get(j);
				if (i != j) {
					isContinue = false;
					isNameRepeat = false;
					if (type == 777
							|| type == 999) {
						IDCardHelper helper = new IDCardHelper();
						if (person.cardList.size() != 0
								&& person1.cardList.size() != 0) {
							IDCardModel cardModel = helper.defaultCard(person.cardList);
							IDCardModel cardModel1 = helper
									.defaultCard(person1.cardList);
							if ((cardModel.cardType == cardModel1.cardType)
									&& cardModel.cardNumber
											.equals(cardModel1.cardNumber)) {
								String msg = String.format(
										getString(R.string.repeat_card_num),
										person.userName, person1.userName);
								isContinue = creatDialog(msg, false, type);
								return true;
							}

						}

					}
				}
			}
		}

		// Second pass: flight and train compare non-null userName. Every other type compares
		// non-null corpUID first (frequent passengers have none), and hotel then also compares
		// names. Each pair is visited in both orders, but the first match returns.
		for (int i = 0; i < plist.size(); i++) {
			PersonModel person = plist.get(i);
			for (int j = 0; j < plist.size(); j++) {
				PersonModel person1 = plist.get(j);
				if (i != j) {
					isContinue = false;
					isNameRepeat = false;
					if (type == 777
							|| type == 999) {
						if (person.userName != null
								&& person.userName.equals(person1.userName)) {
							if (!isNameRepeat) {
								isNameRepeat = true;
								String msg = String.format(
										getString(R.string.repeat_passenger_name),
										person.userName);
								isContinue = creatDialog(msg, isNameRepeat, type);
							}
							return true;
						}
					} else {

						if (person.corpUID != null && person.corpUID.equals(person1.corpUID)) {
							String msg = String.format(
									getString(R.string.repeat_employee),
									person1.userName);
							isContinue = creatDialog(msg, false, type);
							return true;
						}

					}

					// A hotel pair whose corpUIDs are both null or differ but whose userNames
					// match ends here: the customer-name dialog opens with isrepeat true, and true
					// is returned.
					if (type == 888) {
						if (person.userName != null
								&& person.userName.equals(person1.userName)) {
							if (!isNameRepeat) {
								isNameRepeat = true;
								String msg = String.format(
										getString(R.string.repeat_customer_name),
										person.userName);
								isContinue = creatDialog(msg, isNameRepeat, type);
							}
							return true;
						}

					}
				}
			}
		}
		// The fields are reset on entry, so with fewer than two guests this reflects
		// only the current check.
		return isNameRepeat && isContinue;
	}

	/**
	 * Shows msg in a custom view with OK and Cancel buttons. dismiss is called only from
	 * onConfirmClick; onCancelClick is empty. The result is the isContinue field as it stands when
	 * this method returns.
	 */
	public boolean creatDialog(String msg, final boolean isrepeat,
			final int type) {

		LayoutInflater inflater = LayoutInflater.from(getActivity()
				.getApplicationContext());
		View view = inflater.inflate(R.layout.back_layout, null, false);
		TextView textView = (TextView) view.findViewById(R.id.message);
		if (msg != null)
			textView.setText(msg);
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(),
				R.string.hint, R.string.ok);
		builder.titleTextSize(20);
		builder.titleColor(0xFF666666);
		builder.buttonTextSize(16);
		builder.negativeText(R.string.cancel);
		builder.dismissOnClick(false);
		final CustomDialog dialog = builder.build();
		dialog.setCustomView(view);
		dialog.show();
		dialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onConfirmClick() {
				// Only name-repeat dialogs act on confirm. getActivity() is cast to the activity
				// class for the type, so the host must be that class, or the cast throws
				// ClassCastException.
				if (isrepeat) {
					isContinue = true;
					if (type == 777) {
						FlightFillOrderActivity context = (FlightFillOrderActivity) getActivity();
						context.hidePassengerListFragment();
						context.addPassenger();
					}

					if (type == 888) {
						HotelOrderActivity context = (HotelOrderActivity) getActivity();
						context.hideConsumerListFragment(R.string.fill_order);
						context.addConsumers();
					}

					if (type == 999) {
						TrainOrderActivity context = (TrainOrderActivity) getActivity();
						context.hidePassengerListFragment();
						context.addPassenger();
					}
				}
				dialog.dismiss();

			}

			@Override
			public void onCancelClick() {
			}
		});
		// The confirm handler sets isContinue later, so a click is seen only through later reads
		// of the field, and checkValue resets it on entry.
		return isContinue;
	}

	private void addNewPerson() {
		// With no listener set, a tap on the add button does nothing beyond recording its
		// position.
		if (null != mOnAddNewPersonListener) {
			mOnAddNewPersonListener.onAddNewPerson(downX, downY);
		}
	}

	public interface OnAddNewPersonListener {
		void onAddNewPerson(int x, int y);
	}

	public void setOnAddNewPersonListener(
			OnAddNewPersonListener onAddNewPersonListener) {
		this.mOnAddNewPersonListener = onAddNewPersonListener;
	}
}
