package com.gx_ExList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Files grouped by date: group.get(i) is the date shown above child.get(i). type 2 lists videos
 * (a video icon per row), type 1 photos (a small thumbnail per row). Each row view keeps its
 * positions in its tag as int[]{group, child}, child -1 for a group row.
 */
public class FileAdapter extends BaseExpandableListAdapter {

	// Thumbnails are decoded down to about this many pixels on their shorter side.
	private static final int THUMB_SIZE = 96;

	private Context context;
	private List<String> group;
	private List<List<CHolder>> child;
	private int type;
	private LayoutInflater inflater;
	/**
	 * Formats in the device's default time zone. SimpleDateFormat is not thread-safe, and here it
	 * is only used from getChildView.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public FileAdapter(Context context, List<String> group, List<List<CHolder>> child, int type) {
		this.context = context;
		this.group = group;
		this.child = child;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Fires only when a checkbox really changes state, and it is detached while a row is bound,
	 * so each tick or untick, by the user on the box or by the activity's setChecked after it
	 * flipped CHolder.checked itself, is broadcast once. It takes the new state from the box, not
	 * from a comparison with CHolder.checked, which the activity has already flipped.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is the holder set by getChildView. A box that was never bound has no tag, so
			// only the broadcast goes out.
			CHolder mCHolder = (CHolder) buttonView.getTag();
			if (mCHolder != null) {
				mCHolder.checked = isChecked;
			}
			Intent intent = new Intent("CHECKED_AMOUNT_CHANGED_ACTION");
			// Setting the package keeps the broadcast inside this app.
			intent.setPackage(context.getPackageName());
			// Type 2 reports MEDIA_TYPE, and every other type reports PHOTO_TYPE.
			intent.putExtra("ITEM_TYPE", type == 2 ? "MEDIA_TYPE" : "PHOTO_TYPE");
			intent.putExtra("CHECKED_CHANGED", isChecked);
			context.sendBroadcast(intent);
		}
	};

	/**
	 * Returns the group's own list, not a copy, so changing it changes what the adapter shows.
	 */
	public List<CHolder> GetTmp(int location) {
		return child.get(location);
	}

	/**
	 * Reads the tag written by getGroupView or getChildView. It returns -1 for a view whose tag is
	 * no int[].
	 */
	public int Lw_Get_Group(View view) {
		Object tag = view.getTag();
		return tag instanceof int[] ? ((int[]) tag)[0] : -1;
	}

	public int Lw_Get_Child(View view) {
		Object tag = view.getTag();
		return tag instanceof int[] ? ((int[]) tag)[1] : -1;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions: child ids repeat across groups and change when rows move, which is
	 * why hasStableIds is false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group, parent, false);
		}
		// The tag is rewritten on every bind because a recycled view still carries the positions
		// of its last row.
		convertView.setTag(new int[] { groupPosition, -1 });
		((TextView) convertView.findViewById(R.id.gdate)).setText(group.get(groupPosition));
		((TextView) convertView.findViewById(R.id.gcount)).setText(String.valueOf(getChildrenCount(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.child, parent, false);
		}
		convertView.setTag(new int[] { groupPosition, childPosition });
		CHolder mCHolder = child.get(groupPosition).get(childPosition);

		ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
		if (type == 2) {
			imgView.setImageResource(R.drawable.media);
		} else {
			// The thumbnail is decoded on every bind, on the thread that draws the list. A file
			// that does not decode gives null, which leaves the image empty.
			imgView.setImageBitmap(Lw_Thumbnail(mCHolder.file.getPath()));
		}
		((TextView) convertView.findViewById(R.id.name)).setText(mCHolder.file.getName());
		((TextView) convertView.findViewById(R.id.size)).setText(Formatter.formatFileSize(context, mCHolder.file.length()));
		((TextView) convertView.findViewById(R.id.date)).setText(dateFormat.format(new Date(mCHolder.file.lastModified())));

		// The listener is detached while the recycled box takes this holder's state, so binding
		// sends no broadcast.
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setTag(mCHolder);
		checkBox.setChecked(mCHolder.checked);
		checkBox.setVisibility(mCHolder.checkBoxVisibility);
		// A focusable box would take the row's clicks away from the list.
		checkBox.setFocusable(false);
		checkBox.setOnCheckedChangeListener(checkedChangeListener);
		// After recycling, several holders can point at one box, and only the holder bound last
		// matches what the box shows.
		mCHolder.checkBox = checkBox;
		return convertView;
	}

	/**
	 * Decodes the image a power of two smaller, as small as it goes while both sides stay at least
	 * THUMB_SIZE; null when the file is no image.
	 */
	private Bitmap Lw_Thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Example: a 1000x750 image stops at 4, because 750 / 8 = 93 < 96, so it decodes to about
		// 250x187. When the file does not decode, outWidth is -1 and the sample size stays 1.
		while (options.outWidth / (inSampleSize * 2) >= THUMB_SIZE
				&& options.outHeight / (inSampleSize * 2) >= THUMB_SIZE) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
