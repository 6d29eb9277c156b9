/*
 * Renders a fragment's hotel orders as list rows and turns row taps into payment or detail
 * actions. getView binds each HotelOrderModel to a recycled row: stay dates and night count, room,
 * status text and colour, price, pay-button and order-type visibility, and a relative booking
 * time. It also tags the pay button and the content area with the model and makes this adapter
 * their click listener. onClick reads that tag back, so every row shares one listener. The
 * fragment's activity must be a UserOrderListActivity, because onClick casts it to that type.
 */
package com.mirero.android.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.hotel.HotelOrderModel;
import com.mirero.android.common.fragment.CorpPayDialogFragment;
import com.mirero.android.helper.PayHelper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.user.UserOrderListActivity;
import com.mirero.android.user.fragment.OrderListFragment;
import com.mirero.android.utils.StringUtils;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class HotelOrderAdapter extends ArrayAdapter<HotelOrderModel> implements
		View.OnClickListener {
	/**
	 * Supplies the activity, string resources and reloadData; the adapter reads its activity on
	 * every bind and click.
	 */
	private OrderListFragment fragment;

	public HotelOrderAdapter(OrderListFragment fragment) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(fragment.getActivity().getApplicationContext(), 0);
		this.fragment = fragment;
	}

	/**
	 * Caches the row's child views once per inflated row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView hotelName;
		TextView checkDate;
		TextView roomName;
		TextView nights;
		TextView status;
		TextView price;
		TextView ordertype;
		View payBtn;
		View contentView;
		TextView bookdate;

	}

	@Override
	public void onClick(final View v) {
		// The cast throws ClassCastException if the fragment sits in any other activity.
		final UserOrderListActivity activity = (UserOrderListActivity) fragment
				.getActivity();
		switch (v.getId()) {
		case R.id.pay_btn:
			// The model was attached to the button as its tag in getView.
			final HotelOrderModel model = (HotelOrderModel) v.getTag();
			final Activity fragmentActivity = fragment.getActivity();
			PayHelper.OnStartUniPayListener uniPayListener = new PayHelper.OnStartUniPayListener() {
				@Override
				public void startUniPay() {
					// The UniPay route needs only the order's paySerialId, captured from the
					// tapped row's model.
					activity.startPay(fragment, model.paySerialId);
				}
			};

			PayHelper.OnStartAliPayListener aliPayListener = new PayHelper.OnStartAliPayListener() {
				@Override
				public void startAliPay(String alipayUrl) {
					activity.startAlipay(alipayUrl);
				}
			};

			CorpPayDialogFragment.OnPaySuccessListener paySuccessListener = new CorpPayDialogFragment.OnPaySuccessListener() {
				@Override
				public void onPaySuccess() {
					// A successful corporate payment reloads the whole list, so the row's status
					// and pay button are refreshed from new data.
					fragment.reloadData();
				}
			};

			PayHelper payHelper = new PayHelper(fragmentActivity,
					uniPayListener, aliPayListener, paySuccessListener);
			// The three listeners above run only when PayHelper calls them; this starts the check
			// with the order's payString.
			payHelper.checkCanPay(model.payString);

			GuestKeeper guestKeeper = GuestKeeper.getInstance();
			// The shared GuestKeeper singleton is marked as non-flight for this hotel payment.
			guestKeeper.isFlight = false;
			break;

		case R.id.content_layout:
			HotelOrderModel orderModel = (HotelOrderModel) v.getTag();
			activity.addHotelOrderDetail(orderModel, fragment);
			break;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(fragment
					.getActivity());
			// Passing parent with false applies the layout's params without attaching the row,
			// which the list does itself.
			convertView = inflater.inflate(R.layout.hotel_order_item, parent,
					false);
			holder = new ViewHolder();
			holder.contentView = convertView.findViewById(R.id.content_layout);
			holder.hotelName = (TextView) convertView
					.findViewById(R.id.hotel_name);
			holder.ordertype = (TextView) convertView
					.findViewById(R.id.order_type);
			holder.checkDate = (TextView) convertView.findViewById(R.id.date);
			holder.roomName = (TextView) convertView
					.findViewById(R.id.room_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.nights = (TextView) convertView.findViewById(R.id.nights);
			holder.status = (TextView) convertView.findViewById(R.id.status);

			holder.payBtn = convertView.findViewById(R.id.pay_btn);
			holder.bookdate = (TextView) convertView.findViewById(R.id.book_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HotelOrderModel model = getItem(position);
		holder.hotelName.setText(model.hotelName);
		DateTime checkInDate = new DateTime(model.comeDate);
		DateTime checkOutDate = new DateTime(model.leaveDate);
		// numDaysFrom counts calendar days, e.g. check-in on the 1st and check-out on the 4th
		// gives 3 nights.
		int days = checkInDate.numDaysFrom(checkOutDate);
		// These are date4j tokens (YYYY, MM, DD), not SimpleDateFormat ones; both dates show as
		// year年month月day日, joined by "-".
		holder.checkDate.setText(checkInDate
				.format("YYYY年MM月DD日")
				+ "-"
				+ checkOutDate
						.format("YYYY年MM月DD日"));

		holder.nights.setText(days + fragment.getString(R.string.night));

		holder.roomName.setText(model.roomTypeName + " " + model.roomNumber
				+ "间");
		setOrderStatus(holder.status, model.status);
		holder.price.setText(StringUtils.getPriceString(fragment.getActivity()
				.getApplicationContext(), model.amount));
		// Visibility is set in both branches because a recycled row may still show the previous
		// order's state.
		if (model.canPay) {
			holder.payBtn.setVisibility(View.VISIBLE);
		} else {
			holder.payBtn.setVisibility(View.GONE);
		}

		// Only orderType 1 shows the order-type label.
		if (model.orderType == 1) {
			holder.ordertype.setVisibility(View.VISIBLE);
		} else {
			holder.ordertype.setVisibility(View.GONE);
		}

		// orderDate must match "yyyy-MM-dd HH:mm:ss". A parse failure is only logged, and the
		// booking text is left empty.
		holder.bookdate.setText("");
		if (!StringUtils.isEmpty(model.orderDate)) {

			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				PrettyTime prettyTime = new PrettyTime();
				Date date = sdf.parse(model.orderDate);
				// PrettyTime gives a phrase relative to now; its spaces are stripped before the
				// "预订" suffix is added.
				holder.bookdate.setText(prettyTime.format(date).replaceAll(
						" ", "")
						+ "预订");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Tags and listeners are rebound on every bind, so a recycled row's click always reads the
		// model now shown.
		holder.payBtn.setTag(model);
		holder.payBtn.setOnClickListener(this);
		holder.contentView.setTag(model);
		holder.contentView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Maps status codes 1 to 11 to a string and an ARGB colour such as 0xff333333 (opaque dark
	 * grey); codes 3 and 11 take their colours from resources.
	 */
	private void setOrderStatus(TextView view, int type) {
		switch (type) {
		case 1:
			view.setTextColor(0xff333333);
			view.setText(R.string.handle_ing);
			break;
		case 2:
			view.setTextColor(0xffCCCCCC);
			view.setText(R.string.already_cancel);
			break;
		case 3:
			view.setTextColor(fragment.getActivity().getResources().getColor(
					R.color.blue));
			view.setText(R.string.hotel_confirm);
			break;
		case 4:
			view.setTextColor(0xff999999);
			view.setText(R.string.consumer_in);
			break;
		case 5:
			view.setTextColor(0xff999999);
			view.setText(R.string.consumer_already_in);
			break;
		case 6:
			view.setTextColor(0xff666666);
			view.setText(R.string.temporary_storage);
			break;
		case 7:
			view.setTextColor(0xff333333);
			view.setText(R.string.already_pay);
			break;
		case 8:
			view.setTextColor(0xff333333);
			view.setText(R.string.refund_money_ing);
			break;
		case 9:
			view.setTextColor(0xff999999);
			view.setText(R.string.already_refund_money);
			break;
		case 10:
			view.setTextColor(0xffCCCCCC);
			view.setText(R.string.already_del);
			break;
		case 11:
			view.setTextColor(fragment.getActivity().getResources().getColor(R.color.red));
			view.setText(R.string.refund_money_failed);
			break;
		}
	}
}
