/*
 * Builds an AlertDialog with an optional title over a ListView of the Builder's strings. The
 * private constructor styles each row from the Builder's colour and size, and an item click passes
 * its position, the whole array and the picked string to the ListClickListener, then closes the
 * dialog. The listener is read at click time, so it may be set after build.
 */
package com.mirero.android.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.android.utils.StringUtils;

/**
 * A titled list of choices. A pick is reported to the ListClickListener and closes the dialog.
 */
public class CustomListDialog extends AlertDialog {

	public interface ListClickListener {
		void onListItemSelected(int position, String[] items, String item);
	}

	private ListClickListener listClickListener;

	private CustomListDialog(final Builder builder) {
		super(builder.context);
		final Context context = builder.context;
		// Same dp rounding and 16 dp spacing as CustomDialog.
		final int padding = CustomDialog.dp(context, 16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(0, padding, 0, padding / 2);
		if (!StringUtils.isEmpty(builder.title)) {
			TextView title = new TextView(context);
			title.setText(builder.title);
			title.setTextColor(builder.titleColor);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleTextSize);
			title.setPadding(padding, 0, padding, padding / 2);
			root.addView(title);
		}

		ListView list = new ListView(context);
		// Resource id 0 is never inflated, since getView below makes its own rows.
		list.setAdapter(new ArrayAdapter<String>(context, 0, builder.items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row already has its style, so only a new one is styled; every row
				// gets its text again.
				TextView item = (TextView) convertView;
				if (item == null) {
					item = new TextView(context);
					item.setTextColor(builder.itemColor);
					item.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.itemTextSize);
					item.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
				}
				item.setText(getItem(position));
				return item;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listClickListener != null) {
					// The position indexes the same array the adapter shows.
					listClickListener.onListItemSelected(position, builder.items, builder.items[position]);
				}
				// Closes after a pick even when no listener is set.
				dismiss();
			}
		});
		root.addView(list);
		setView(root);
	}

	public void setListClickListener(ListClickListener listClickListener) {
		this.listClickListener = listClickListener;
	}

	public static class Builder {
		final Context context;
		final String title;
		final String[] items;
		int titleColor = 0xff333333;
		int itemColor = 0xff333333;
		int titleTextSize = 18;
		int itemTextSize = 16;

		public Builder(Context context, String title, String[] items) {
			this.context = context;
			this.title = title;
			this.items = items;
		}

		public Builder titleColor(int color) {
			this.titleColor = color;
			return this;
		}

		public Builder titleTextSize(int size) {
			this.titleTextSize = size;
			return this;
		}

		public Builder itemColor(int color) {
			this.itemColor = color;
			return this;
		}

		public Builder itemTextSize(int size) {
			this.itemTextSize = size;
			return this;
		}

		public CustomListDialog build() {
			return new CustomListDialog(this);
		}
	}
}
