/*
 * Shows employees as selectable passengers grouped under letter headers, each row checked when the
 * person is already in the shared GuestKeeper guest list. With showPolicy on, a row shows the
 * approval type, the department and a travel policy text for flight, hotel or train, according to
 * selectedType. With showPolicy off, it shows the default ID card type and number instead. Header
 * and person rows use separate view types, so recycling never hands a header view to a person row.
 * selectPosition toggles a person's membership in the guest list and redraws.
 */
package com.mirero.android.common.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gc.materialdesign.views.CheckBox;
import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.HotelHelper;
import com.mirero.android.helper.TrainHelper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;

public class PassengerListAdapter extends ArrayAdapter<PersonModel> implements SectionIndexer {
  Context context;
  ArrayList<Integer> sectionPositions;
  /**
   * 0 selects flight policy, 1 hotel, and any other value train.
   */
  int selectedType;
  String[] sections;
  boolean showPolicy = true;
  int padding;
  int blueColor;

  public PassengerListAdapter(Context context, int selectedType, boolean showPolicy,
                              ArrayList<Integer> sectionPositions, ArrayList<String> sectionsArray) {
    super(context, 0);
    this.context = context;
    this.selectedType = selectedType;
    this.showPolicy = showPolicy;
    this.sectionPositions = sectionPositions;
    sections = sectionsArray.toArray(new String[sectionsArray.size()]);
    // Header rows use this padding on the left and a third of it at the top and bottom.
    padding = context.getResources().getDimensionPixelSize(R.dimen.default_padding);
    blueColor = context.getResources().getColor(R.color.blue);
  }

  static class ViewHolder {
    TextView approvalType;
    CheckBox mCheckBox;
    TextView name;
    TextView dept;
    TextView policy;
    TextView title;
    View layout;
  }

  static class TitleViewHolder {
    TextView title;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    TitleViewHolder holder2 = null;
    // The type comes from isTitle, the same test used below to pick a holder, so the holder used
    // is never the null one.
    int type = getItemViewType(position);
    if (convertView == null) {
      switch (type) {
        case 0: // section header
          TextView title = new TextView(context);
          title.setBackgroundColor(0xfff3f3f3);
          title.setTextColor(blueColor);
          title.getPaint().setFakeBoldText(true);
          title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
          title.setPadding(padding, padding / 3, 0, padding / 3);
          convertView = title;
          holder2 = new TitleViewHolder();
          holder2.title = title;
          convertView.setTag(holder2);
          break;
        case 1:
          convertView = LayoutInflater.from(context).inflate(R.layout.passenger_list_item, parent, false);
          holder = new ViewHolder();
          holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);
          holder.name = (TextView) convertView.findViewById(R.id.name);
          holder.dept = (TextView) convertView.findViewById(R.id.dept_name);
          holder.policy = (TextView) convertView.findViewById(R.id.policy);
          holder.layout = convertView.findViewById(R.id.content);
          holder.title = (TextView) convertView.findViewById(R.id.title);
          holder.approvalType = (TextView) convertView.findViewById(R.id.approvalType);
          convertView.setTag(holder);
          break;
      }
    } else {
      switch (type) {
        case 0: // section header
          holder2 = (TitleViewHolder) convertView.getTag();
          break;
        case 1:
          holder = (ViewHolder) convertView.getTag();
          break;
      }
    }
    PersonModel model = getItem(position);
    if (model.isTitle) {
      holder2.title.setText(model.nameFirstLetter);
    } else {
      holder.name.setText(model.userName);
      if (hasContained(model)) {
        holder.mCheckBox.setChecked(true);
      } else {
        holder.mCheckBox.setChecked(false);
      }
      if (showPolicy) {
        holder.approvalType.setText(getApprovalType(model.approvalType));
        holder.dept.setText(model.deptName);
        String policy = "";
        // Flight and hotel texts are computed only when empty and are then cached on the model;
        // the train text is recomputed on every bind and stored as well. When FlightHelper returns
        // null, the no_policy string is what gets cached, so that person's flight policy is not
        // computed again.
        if (selectedType == 0) {
          if (StringUtils.isEmpty(model.flightPolicyDesc)) {
            policy = FlightHelper.createPolicyDesc(context, model);
            if (policy == null) {
              policy = context.getString(R.string.no_policy);
            }
            model.flightPolicyDesc = policy;
          }
          policy = model.flightPolicyDesc;
        } else if (selectedType == 1) {
          if (StringUtils.isEmpty(model.hotelPolicyDesc)) {
            model.hotelPolicyDesc = HotelHelper.getHotelPolicyDesc(context, model);
          }
          policy = model.hotelPolicyDesc;
        } else {
          policy = TrainHelper.getTrainPolicy(context, model);
          model.trainPolicyDesc = policy;
        }
        holder.policy.setText(policy);
      } else {
        // Without policy, the approval label is hidden, and the dept and policy views show the ID
        // card type and number instead.
        holder.approvalType.setVisibility(View.GONE);
        FlightHelper.getDefaultCard(model);
        // Blank text is set when there is no card, so a recycled row does not keep the previous
        // person's card.
        if (model.mSelectedCard != null) {
          holder.dept.setText(StringUtils.getIDCardNameById(context, model.mSelectedCard.cardType));
          holder.policy.setText(model.mSelectedCard.cardNumber);
        } else {
          holder.dept.setText("");
          holder.policy.setText("");
        }
      }
    }

    return convertView;
  }

  /**
   * A guest matches when any one of these holds: the same non-zero passengerId, the same non-null
   * uId, or the same non-null corpUID. For example, a guest with passengerId 0 and corpUID "c9"
   * matches any row whose corpUID is "c9".
   */
  private boolean hasContained(PersonModel curOrder) {
    boolean contained = false;

    for (PersonModel model : GuestKeeper.getInstance().guests) {
      if (model.passengerId != 0 && model.passengerId == curOrder.passengerId) {
        contained = true;
        break;
      } else if (model.uId != null && model.uId.equals(curOrder.uId)) {
        contained = true;
        break;
      } else if (model.corpUID != null && model.corpUID.equals(curOrder.corpUID)) {
        contained = true;
        break;
      }
    }
    return contained;
  }

  /**
   * Removes at most one entry, the first guest that matches. It checks a non-empty corpUID first,
   * then uId, then a non-null corpUID, then a non-zero passengerId; a duplicate entry for the same
   * person stays until a later call.
   */
  private void removePerson(PersonModel curOrder) {
    int remove = -1;

    for (int i = 0; i < GuestKeeper.getInstance().guests.size(); i++) {
      PersonModel model = GuestKeeper.getInstance().guests.get(i);
      if (!StringUtils.isEmpty(model.corpUID) &&
          model.corpUID.equals(curOrder.corpUID)) {
        remove = i;
        break;
      } else if (model.uId != null && model.uId.equals(curOrder.uId)) {
        remove = i;
        break;
      } else if (model.corpUID != null && model.corpUID.equals(curOrder.corpUID)) {
        remove = i;
        break;
      } else if (model.passengerId != 0 && model.passengerId == curOrder.passengerId) {
        remove = i;
        break;
      }
    }

    if (remove != -1) {
      GuestKeeper.getInstance().guests.remove(remove);
    }
  }

  @Override
  public Object[] getSections() {
    return sections;
  }

  @Override
  public int getPositionForSection(int sectionIndex) {
    // Throws IndexOutOfBoundsException for an index outside sectionPositions.
    return sectionPositions.get(sectionIndex);
  }

  @Override
  public int getSectionForPosition(int position) {
    return 0;
  }

  /**
   * Maps 0, 1 and 2 to three fixed approval labels; any other value returns an empty string, which
   * leaves the label blank.
   */
  public String getApprovalType(int type) {
    String result = "";
    switch (type) {
      case 0:
        result = "免审";
        break;
      case 1:
        result = "出行审批";
        break;

      case 2:
        result = "违规审批";
        break;
    }

    return result;
  }

  /**
   * Sets isEmployeeList on the model before toggling; that flag then travels with the model into
   * the shared guest list. notifyDataSetChanged redraws the checks.
   */
  public void selectPosition(int pos) {
    PersonModel m = getItem(pos);
    m.isEmployeeList = true;
    if (hasContained(m)) {
      removePerson(m);
    } else {
      GuestKeeper.getInstance().guests.add(m);
    }

    notifyDataSetChanged();
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    PersonModel model = getItem(position);
    // Header rows are type 0 and people type 1, which stays within the two types getViewTypeCount
    // declares.
    return model.isTitle ? 0 : 1;
  }
}
