/*
 * Shows train results in a RecyclerView as cards, each with times, stations, duration and the
 * cheapest seat price. Data holds the full list given to the constructor, while data holds what is
 * displayed. data starts empty and is filled only by setData or filter, which swap in the full
 * list or a subset and then redraw. Binding adds a spacer header to the first card and a footer to
 * the last, and fades in cards past the furthest one animated so far. A click on a card's content
 * area looks up its model by a position tag and hands it to the activity's showDetailView.
 */
package com.mirero.android.train.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.train.SeatModel;
import com.mirero.android.business.train.TrainListModel;
import com.mirero.android.train.activity.TrainListActivity;
import com.mirero.android.utils.DateUtils;

import java.util.ArrayList;

public class TrainListAdapter extends RecyclerView.Adapter<TrainListAdapter.TrainItemViewHolder> implements View.OnClickListener {
    /**
     * Displayed rows; onClick, binding and getItemCount all read this list, never Data.
     */
    private ArrayList<TrainListModel> data = new ArrayList<>();
    ArrayList<TrainListModel> Data;
    private TrainListActivity context;
    /**
     * Minimum height of the header spacer on the first row, set through setHeight.
     */
    int height;
    CorpPolicyResponse policy;


    public TrainListAdapter(TrainListActivity context, ArrayList<TrainListModel> data) {
        this.context = context;
        this.Data = data;
    }

    /**
     * Highest position that has played the entry animation; it starts at 0, so the first row never
     * animates.
     */
    int lastPosition;

    @Override
    public void onClick(View view) {
        // The tag is the position stored in onBindViewHolder, so it indexes data as it was at bind
        // time.
        int position = (Integer) view.getTag();
        TrainListModel model = data.get(position);
        context.showDetailView(view, model);
    }

    public void setData(ArrayList<TrainListModel> data) {
        // data is created non-null, so this assigns the passed list by reference; filter type 0
        // therefore makes data and Data the same list.
        if (this.data != null) {
            this.data = data;
        } else {
            this.data.addAll(data);
        }
    }

    public void setPolicy(CorpPolicyResponse policy) {
        this.policy = policy;
    }

    public void filter(int type) {
        // 0 shows every train, 1 only trains whose number starts with G or D, and 2 all the rest;
        // any other type changes nothing. The local Data declared in case 1 shadows the field, and
        // case 2 assigns to that same local.
        switch (type) {
            case 0:
                setData(Data);
                notifyDataSetChanged();
                break;
            case 1:
                ArrayList<TrainListModel> Data = filterHighSpeedTrain();
                setData(Data);
                notifyDataSetChanged();
                break;
            case 2:
                Data = filterNormalTrain();
                setData(Data);
                notifyDataSetChanged();
                break;
        }
    }

    private ArrayList<TrainListModel> filterHighSpeedTrain() {
        ArrayList<TrainListModel> highSpeed = new ArrayList<>();
        for (TrainListModel m : Data) {
            String s = m.trainNumber;
            // The two filters use the same test, one negated, so each train falls into exactly one
            // of them; a null trainNumber throws.
            if (s.startsWith("G") || s.startsWith("D")) {
                highSpeed.add(m);
            }
        }
        return highSpeed;
    }

    private ArrayList<TrainListModel> filterNormalTrain() {
        ArrayList<TrainListModel> normal = new ArrayList<>();
        for (TrainListModel m : Data) {
            String s = m.trainNumber;
            if (!s.startsWith("G") && !s.startsWith("D")) {
                normal.add(m);
            }
        }
        return normal;
    }


    @Override
    public TrainItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.train_list_item, viewGroup, false);
        TrainItemViewHolder holder = new TrainItemViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void onBindViewHolder(TrainItemViewHolder holder, int position) {
        TrainListModel trainModel = data.get(position);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.headerView.getLayoutParams();
        if (position == 0) {

            // The header only grows: a header already at least height tall keeps its size.
            if (params.height < height) {
                params.height = height;
                holder.headerView.setLayoutParams(params);
                holder.headerView.setMinimumHeight(params.height);
            }
            holder.headerView.setVisibility(View.VISIBLE);
        } else {
            holder.headerView.setVisibility(View.GONE);
        }
        // When the list has a single row, that row shows both header and footer.
        if (position == getItemCount() - 1) {
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }

        holder.number.setText(trainModel.trainNumber);
        holder.departTime.setText(trainModel.departTime);
        holder.arriveTime.setText(trainModel.arriveTime);
        if (trainModel.isFirstStation) {
            holder.departStation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_train_start, 0, 0, 0);
        } else {
            holder.departStation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_train_passby, 0, 0, 0);
        }
        holder.departStation.setText(trainModel.fromStationName);

        if (trainModel.isLastStation) {
            holder.arriveStation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_train_end, 0, 0, 0);
        } else {
            holder.arriveStation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_train_passby, 0, 0, 0);
        }
        holder.arriveStation.setText(trainModel.toStationName);

        holder.duration.setText(DateUtils.convertDuration(trainModel.runTime));
        double price = 0;
        String seatName = null;
        SeatModel model;
        // When there are no seats, the price text is cleared.
        if (trainModel.seats.size() > 0) {
            // model holds the cheapest seat found so far
            model = trainModel.seats.get(0);

            // A tie leaves model unchanged, so the earliest of equally cheap seats is kept.
            // Example: prices "120.5", "80", "80" switch to seat 1 at j = 1 with price 80, and j =
            // 2 keeps it. A price that is not a number throws NumberFormatException.
            for (int j = 0; j < trainModel.seats.size(); j++) {
                double p;
                double p1 = Double.parseDouble(model.seatPrice);
                double p2 = Double.parseDouble(trainModel.seats.get(j).seatPrice);

                if (p1 <= p2) {
                    p = p1;
                    seatName = model.seatName;
                } else {
                    p = p2;
                    seatName = trainModel.seats.get(j).seatName;
                    model = trainModel.seats.get(j);
                }

                price = p;
            }
            // The formatted text must contain "￥": that one character gets the currency style and
            // everything after it gets the price style. Without the sign, indexOf returns -1 and
            // setSpan throws.
            String format = context.getString(R.string.train_lowest_price);
            format = String.format(format, seatName, price);
            SpannableString ss = new SpannableString(format);
            int index = format.indexOf("￥");
            ss.setSpan(new TextAppearanceSpan(context, R.style.text_rmb_style), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.text_price_style), index + 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setTextColor(0xff666666);
            holder.price.getPaint().setFakeBoldText(false);
            holder.price.setText(ss);

        } else {
            holder.price.setText(null);
        }

        // onClick reads this position tag back to find the model.
        holder.contentView.setTag(position);
        holder.contentView.setOnClickListener(this);

        setAnimation(holder.cardView, position);
    }

    private void setAnimation(View view, int position) {
        // Only positions beyond the furthest animated row play, so scrolling back up or rebinding
        // earlier rows shows them without animation. The card slides up from its own measured
        // height to its place while fading in over 240 ms.
        if (position > lastPosition) {
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorAlpha, animatorY);
            set.setDuration(240);
            set.start();
            lastPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public ArrayList<TrainListModel> getAllData() {
        return data;
    }

    public static class TrainItemViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        View footerView;
        View headerView;
        View contentView;
        TextView number;
        TextView price;
        TextView departTime;
        TextView departStation;
        TextView arriveTime;
        TextView arriveStation;
        TextView duration;

        public TrainItemViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            footerView = itemView.findViewById(R.id.foot);
            headerView = itemView.findViewById(R.id.head);
            number = (TextView) itemView.findViewById(R.id.number);
            price = (TextView) itemView.findViewById(R.id.price);
            departTime = (TextView) itemView.findViewById(R.id.depart_time);
            departStation = (TextView) itemView.findViewById(R.id.depart_station);
            arriveTime = (TextView) itemView.findViewById(R.id.arrive_time);
            arriveStation = (TextView) itemView.findViewById(R.id.arrive_station);
            duration = (TextView) itemView.findViewById(R.id.duration);
            contentView = itemView.findViewById(R.id.content_layout);
        }
    }
}
