/*
 * Shows saved passengers in a RecyclerView, one swipeable row per PersonModel, and lets the user
 * delete or pick one. Rows are filled in onBindViewHolder from the list given to setData, which
 * must be set before the RecyclerView asks for its count, since getItemCount reads its size. Each
 * row's delete button carries its position as a tag and routes to onClick, which asks for
 * confirmation and then sends the delete request. On success the entry leaves the list and every
 * row is redrawn. Tapping a row's body hands its model to the OnEditDoneListener, if one was set.
 */
package com.mirero.android.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.mirero.android.R;
import com.mirero.android.business.account.DeleteMemberPassengerRequest;
import com.mirero.android.business.account.DeleteMemberPassengerResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.fragment.ConfirmDialogFragment;
import com.mirero.android.fragment.ProgressPopDialog;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.user.UserPassengerActivity;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.viewAnimator.Techniques;
import com.mirero.android.widget.viewAnimator.YoYo;

import java.util.ArrayList;

public class UserPassengerAdapter extends
		RecyclerView.Adapter<UserPassengerAdapter.ViewHolder> implements
		View.OnClickListener {

	public UserPassengerAdapter(final UserPassengerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Holds the views of one user_passenger_item row, looked up once when the row is created so
	 * binding does not search the view tree again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView passenger_name;

		TextView passenger_type;

		TextView passenger_number;

		SwipeLayout swipeLayout;

		View btn;

		View layoutContainer;

		View tips;

		public ViewHolder(View itemView) {
			super(itemView);
			passenger_name = (TextView) itemView
					.findViewById(R.id.passenger_name);
			passenger_type = (TextView) itemView
					.findViewById(R.id.passenger_type);
			passenger_number = (TextView) itemView
					.findViewById(R.id.passenger_number);
			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
			btn = itemView.findViewById(R.id.delete_btn);
			layoutContainer = itemView.findViewById(R.id.layout_container);
			tips = itemView.findViewById(R.id.tips);
		}
	}

	/**
	 * Receives the model of the row the user tapped; the adapter calls it only when a listener has
	 * been set.
	 */
	public interface OnEditDoneListener {
		void onEditDone(PersonModel personModel);
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position stored on the delete button in onBindViewHolder.
		final int position = (Integer) v.getTag();

		final ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.setText(activity.getString(R.string.del_sure));
		fragment.setListener(new ConfirmDialogFragment.OnConfirmedListener() {
			@Override
			public void onConfirmed() {
				// passengerId is read when the user confirms, from whatever entry is at that
				// position then.
				deleteUserPassenger(data.get(position).passengerId, position);
			}
		});
		fragment.show(activity.getFragmentManager(), "");
	}

	@Override
	public UserPassengerAdapter.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int i) {
		View view = LayoutInflater
				.from(activity.getApplicationContext()).inflate(
						R.layout.user_passenger_item, null);
		ViewHolder viewHolder = new ViewHolder(view);
		// When a row is swiped open, the trash icon plays a Tada shake lasting 500 ms after a 100
		// ms delay.
		viewHolder.swipeLayout
				.addSwipeListener(new SimpleSwipeListener() {
					@Override
					public void onOpen(SwipeLayout layout) {
						YoYo.with(Techniques.Tada)
								.duration(500).delay(100)
								.playOn(layout.findViewById(R.id.trash));
					}
				});
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) {

		// The tips view shows only above the first row.
		if (i == 0) {
			viewHolder.tips.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tips.setVisibility(View.GONE);
		}

		final PersonModel model = data.get(i);

		// The name falls back to fullENName when userName is null or blank after trimming, so a
		// userName of "  " shows the English name.
		if (null != model.userName) {
			if (model.userName.trim().equals("")) {
				viewHolder.passenger_name.setText(model.fullENName);

			} else {
				viewHolder.passenger_name.setText(model.userName);

			}

		} else {
			viewHolder.passenger_name.setText(model.fullENName);

		}

		// load default Card
		FlightHelper.getDefaultCard(model);

		// Type and number come from model.mSelectedCard; with no card both fields are cleared,
		// since a recycled row would otherwise keep the previous passenger's text.
		if (null != model.mSelectedCard) {
			viewHolder.passenger_type.setText(StringUtils.getIDCardNameById(
					activity.getApplicationContext(), model.mSelectedCard.cardType));
			viewHolder.passenger_number
					.setText(model.mSelectedCard.cardNumber);

		} else {
			viewHolder.passenger_type.setText("");
			viewHolder.passenger_number.setText("");

		}

		// The position travels in the tag so the one shared click handler knows which row to
		// delete.
		viewHolder.btn.setTag(i);
		viewHolder.btn.setOnClickListener(this);

		viewHolder.layoutContainer
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onEditDoneListener != null)
							onEditDoneListener.onEditDone(model);
					}
				});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Returns the adapter's own list, so changes made through it show on the next refresh.
	 */
	public ArrayList<PersonModel> getData() {
		return data;
	}

	public void setData(ArrayList<PersonModel> data) {
		this.data = data;
	}

	/**
	 * Shows a progress dialog while the delete request runs; both callbacks dismiss it first.
	 */
	private void deleteUserPassenger(int passengerID, final int index) {
		final ProgressPopDialog dialog = new ProgressPopDialog();
		dialog.setMessage(activity.getString(R.string.send_delete));
		dialog.show(activity.getFragmentManager(), "");

		DeleteMemberPassengerRequest request = new DeleteMemberPassengerRequest();
		request.passengerID = passengerID;
		HttpClient.getInstance().sendRequest(activity, request,
				new ResponseCallback<DeleteMemberPassengerResponse>() {
					@Override
					public void onFailure(int code, String message) {
						dialog.dismiss();
						// An empty server message is replaced with the generic delete_failed text.
						if (StringUtils.isEmpty(message))
							message = activity.getString(R.string.delete_failed);
						ViewHelper.showToast(activity.getApplicationContext(),
								message, Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(DeleteMemberPassengerResponse response) {
						dialog.dismiss();
						// Removes the entry at the index captured when the button was clicked,
						// then redraws every row, which also moves the tips view to the new first
						// row and sets the button tags again.
						data.remove(data.get(index));
						notifyDataSetChanged();
						ViewHelper.showToast(activity.getApplicationContext(),
								R.string.delete_success, Toast.LENGTH_SHORT);
					}
				});
	}

	public void setOnEditDoneListener(
			OnEditDoneListener onEditDoneListener) {
		this.onEditDoneListener = onEditDoneListener;
	}

	/**
	 * Supplies strings, the application context and the fragment manager for dialogs.
	 */
	UserPassengerActivity activity;

	private ArrayList<PersonModel> data;

	OnEditDoneListener onEditDoneListener;
}
