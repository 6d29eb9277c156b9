/*
 * Grid adapter for the cabin sub-classes of a flight, three per row, showing discount,
 * whole-number price, class and subclass, and remaining seats. One cell is highlighted as the
 * current choice through setCurrentPosition and read back with getCurrentModel. When built with
 * policy data for public travel, a cell gets a green line for a discount below the policy discount
 * and a red line for a price equal to the policy's lowest price.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.flight.FlightClassModel;
import com.mirero.android.utils.StringUtils;

public class SubClassAdapter extends ArrayAdapter<FlightClassModel> {
    Context context;
    int policyLowestPrice;
    int policyDiscount;
    boolean isForPublic;
    boolean hasPolicy;
    /**
     * One tenth of default_margin in pixels, using integer division; for example, 24 px gives 2.
     */
    int lineMargin;
    int currentPosition;
    public SubClassAdapter(Context context,boolean forPublic,int lowestPrice,int discount) {
        super(context, 0);
        this.context = context;
        this.isForPublic = forPublic;
        this.policyLowestPrice = lowestPrice;
        this.policyDiscount = discount;
        // Setting hasPolicy to true here lets getView compare against policyLowestPrice and
        // policyDiscount when forPublic is set.
        this.lineMargin = this.context.getResources().getDimensionPixelSize(R.dimen.default_margin) / 10;
        this.hasPolicy = true;
    }

    /**
     * Without policy data, hasPolicy is false, so getView never shows a colored line; the policy
     * fields stay 0.
     */
    public SubClassAdapter(Context context) {
        super(context,0);
        this.context = context;
        this.isForPublic = false;
        this.lineMargin = this.context.getResources().getDimensionPixelSize(R.dimen.default_margin) / 10;
        this.hasPolicy = false;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        // Redraws so the highlight moves to the new cell.
        this.notifyDataSetChanged();
    }

    public FlightClassModel getCurrentModel() {
        // currentPosition starts at 0 and must be within the item count, or getItem throws.
        return this.getItem(currentPosition);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subclass_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.disCount = (TextView) convertView.findViewById(R.id.discount);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.flightClass = (TextView) convertView.findViewById(R.id.flight_class);

            viewHolder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            viewHolder.leftLine = convertView.findViewById(R.id.left_line);
            viewHolder.topLine = convertView.findViewById(R.id.top_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FlightClassModel model = this.getItem(position);
        // A discount of 10 or more hides the label; below that, the value is formatted by
        // StringUtils.formatDouble1 into the flight_discount text.
        if (model.discount >= 10)
            viewHolder.disCount.setVisibility(View.GONE);
        else {
            viewHolder.disCount.setVisibility(View.VISIBLE);
            viewHolder.disCount.setText(String.format(this.context.getString(R.string.flight_discount), StringUtils.formatDouble1(model.discount)));
        }

        // The cast drops the fraction, so 880.5 becomes 880, and this truncated value is also the
        // one used in the lowest-price comparison below.
        int price = (int) model.adultPrice;
        String priceStr = context.getString(R.string.rmb)+price;
        SpannableString sp = new SpannableString(priceStr);
        AbsoluteSizeSpan ds = new AbsoluteSizeSpan(12, true);
        // Shrinks only the first character, the start of the rmb string, to 12 dp, leaving the
        // digits at the layout size.
        sp.setSpan(ds, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.price.setText(sp);
        viewHolder.flightClass.setText(model.flightClass + "\\" + model.subClass);
        // Ten or more seats show nothing; fewer show the count followed by the zhang string, so 3
        // gives "3" plus that string.
        if (model.quantity >= 10) {
            viewHolder.quantity.setText("");
        } else {
            String quantity = model.quantity + context.getString(R.string.zhang);
            viewHolder.quantity.setText(quantity);
        }
        // Cells form a three-column grid. Position 4 gives row 1, column 1, so it has neither a
        // top line nor a left line, while position 3 (row 1, column 0) keeps its left line. Only
        // the first row draws a top line and only the first column a left line.
        int row = position / 3;

        int columns = position % 3;
        if(row == 0) {
            viewHolder.topLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLine.setVisibility(View.GONE);
        }
        if(columns > 0) {
            viewHolder.leftLine.setVisibility(View.GONE);
        } else {
            viewHolder.leftLine.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.colorLine.getLayoutParams();

        if(position == currentPosition) {
            convertView.setBackgroundColor(0xFFDDDDDD);
        }
        else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Hidden first so a recycled cell does not keep a line from an earlier item.
        viewHolder.colorLine.setVisibility(View.GONE);
        if (isForPublic && hasPolicy) {

            if (model.discount < this.policyDiscount) {
                viewHolder.colorLine.setVisibility(View.VISIBLE);
                viewHolder.colorLine.setBackgroundColor(this.context.getResources().getColor(R.color.green));
                params.setMargins(0, lineMargin, 0, 0);
            }
            // Checked after the discount rule, so when both hold, the red color and the
            // left-indented margins replace the green ones.
            if (price == this.policyLowestPrice) {
                viewHolder.colorLine.setVisibility(View.VISIBLE);
                int color = this.context.getResources().getColor(R.color.red);
                viewHolder.colorLine.setBackgroundColor(color);
                params.setMargins(lineMargin, lineMargin, 0, 0);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView disCount;
        TextView price;
        TextView flightClass;
        TextView quantity;
        View rightLine;
        View leftLine;
        View colorLine;
        View topLine;
    }
}
