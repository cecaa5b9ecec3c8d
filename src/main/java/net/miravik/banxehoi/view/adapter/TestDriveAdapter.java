/*
 * Lists test-drive contact requests in rows showing name, email, mobile, creation time, car title,
 * status and an optional note. The constructor loads the status labels from the status_car_trial
 * array. getView reuses rows through a ViewHolder stored in the row's tag, converts the request's
 * tick timestamp to UTC text, maps the numeric status to a label, and shows the note section only
 * when there is a note. Taps on the status, note, car name and mobile views go to the four
 * matching listener methods with the row position.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.ContactRequest;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.StringHelper;

public final class TestDriveAdapter extends BetterArrayAdapter<ContactRequest> {

	private LayoutInflater inflater4;
	private Context context4;
	/**
	 * Fixed to item_manage_test_drive in the constructor, and used by getView to inflate new rows.
	 */
	private int layoutId;
	private ArrayList<ContactRequest> items;
	/**
	 * Each callback receives the tapped row's position, which the caller maps back to a request.
	 */
	public static interface OnManageActionListener{
		void onStatusClick(int position);
		void onNoteClick(int position);
		void onCarNameClick(int position);
		void onMobileClick(int position);
	}

	public OnManageActionListener listener;

	private static final class ViewHolder {
		TextView nameView;
		TextView emailView;
		TextView mobileView;
		TextView timeView;
		TextView carNameView;
		TextView statusView;
		LinearLayout noteLayout;
		TextView noteTextView;
		TextView noteView;
	}

	/**
	 * Loaded once in the constructor; it stays null when the context is null.
	 */
	private String[] statusNames;

	public TestDriveAdapter(Context context, ArrayList<ContactRequest> items) {
		super(context, R.layout.item_manage_test_drive, items);
		this.context4 = context;
		this.layoutId = R.layout.item_manage_test_drive;
		this.items = items;
		// A null context stops construction here, before the inflater and the status labels are
		// loaded.
		if(this.context4 == null){
			return;
		}
		inflater4 = LayoutInflater.from(this.context4);
		statusNames = context.getResources().getStringArray(R.array.status_car_trial);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){

			// create a new view of my layout and inflate it in the row
			convertView = inflater4.inflate(layoutId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nameView = convertView.findViewById(R.id.tvName);
			viewHolder.emailView = convertView.findViewById(R.id.tvEmail);
			viewHolder.mobileView = convertView.findViewById(R.id.tvMobile);
			viewHolder.timeView = convertView.findViewById(R.id.tvTime);
			viewHolder.carNameView = convertView.findViewById(R.id.tvCarName);
			viewHolder.statusView = convertView.findViewById(R.id.tvStatus);
			viewHolder.noteLayout = convertView.findViewById(R.id.layoutNote);
			viewHolder.noteTextView = convertView.findViewById(R.id.txtNote);
			viewHolder.noteView = convertView.findViewById(R.id.tvNote);
			// store the holder with the view.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ContactRequest request = items.get(position);
		viewHolder.nameView.setText(request.getFullName());
		viewHolder.emailView.setText(request.getEmail());
		viewHolder.mobileView.setText(request.getMobile());
		// .NET ticks (100 ns since 0001-01-01) to Unix epoch milliseconds
		viewHolder.timeView.setText(DateUtils.formatMillisToUtc(request.getCreatedDate() / 10000L - 62135596800000L));
		viewHolder.carNameView.setText(request.getTitle());
		// A null status or status 4 shows the first name. Statuses 1 to statusNames.length map to
		// index status-1, and any other status clears the text.
		if(request.getStatus() == null || request.getStatus() == 4){
			viewHolder.statusView.setText(statusNames[0]);
		}else {
			// With three labels, status 2 shows statusNames[1], status 3 shows statusNames[2], and
			// status 0 or 5 clears the text.
			if(request.getStatus() > 0 && statusNames.length >= request.getStatus()){
				viewHolder.statusView.setText(statusNames[request.getStatus()-1]);
			}else{
				viewHolder.statusView.setText("");
			}
		}
		// A note that isEmptyString reports as empty, or that trims to nothing, hides the whole
		// note section and clears any text left from a recycled row.
		if(StringHelper.isEmptyString(request.getNote()) || request.getNote().trim().length() <= 0){
			viewHolder.noteLayout.setVisibility(View.GONE);
			viewHolder.noteView.setText("");
		}else {
			viewHolder.noteLayout.setVisibility(View.VISIBLE);
			viewHolder.noteView.setText(request.getNote());
		}

		// All four listeners are bound again on every call so the captured position matches the
		// current row after recycling.
		viewHolder.statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onStatusClick(position);
				}
			}
		});
		viewHolder.noteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onNoteClick(position);
				}
			}
		});
		viewHolder.carNameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCarNameClick(position);
				}
			}
		});
		viewHolder.mobileView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onMobileClick(position);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		// Returns 0 when the constructor was given a null list.
		return items != null ? items.size() : 0;
	}


}
