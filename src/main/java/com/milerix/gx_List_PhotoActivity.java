/*
 * Scans the photo folder once in onCreate, filling group and child before the adapter is built,
 * then expands every group so all rows show. A tap on a row hands its file to an image viewer,
 * while taps on date headers are consumed. Back, from the button or the key, finishes this screen
 * and opens gx_Select_ListActivity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx_ExList.CHolder;
import com.gx_ExList.FileAdapter;
import com.calnorex.R;

import java.io.File;
import java.io.FileFilter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the photos of WiFiUFO/UFO_Photo grouped by last-modified date, with thumbnails; group.get(i)
 * labels child.get(i). A tap opens the image in a viewer; there is no delete mode here.
 */
public class gx_List_PhotoActivity extends Activity{
	/**
	 * Built with type 1, so rows show thumbnails and any check broadcast says PHOTO_TYPE.
	 */
	FileAdapter adapter = null;
	ExpandableListView expandList;
	List<String> group;
	List<List<CHolder>> child;

	private TextView cancelTextView = null;
	private TextView deleteTextView = null;
	private TextView notice = null;

	private int Width = 0;
	private int Height = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 螢幕一直亮著
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_list_photo);
		notice = (TextView) this.findViewById(R.id.pnotice);
		expandList=(ExpandableListView) findViewById(R.id.LPhoto);
		expandList.setGroupIndicator(null);
		expandList.setOnGroupClickListener(new GroupClicked());
		expandList.setOnChildClickListener(new ChildClicked());
		group=new ArrayList<String>();
		child=new ArrayList<List<CHolder>>();
		// Must run before the expand loop below, which reads group.size() after the lists are
		// filled.
		initView();
		adapter = new FileAdapter(this,group,child,1);
		expandList.setAdapter(adapter);
		// Every group is opened here because header taps are swallowed, so a collapsed date could
		// never be opened.
		for(int i=0;i<group.size();i++)
		{
			expandList.expandGroup(i);
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Width = dm.widthPixels;
		Height = dm.heightPixels;

		cancelTextView = (TextView) findViewById(R.id.cancle_button);
		deleteTextView = (TextView) findViewById(R.id.delete_button);
		// Photos have no Select mode, so the delete button has no job here.
		deleteTextView.setVisibility(View.GONE);
		cancelTextView.setText("Back");
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartIntent(gx_List_PhotoActivity.this, gx_Select_ListActivity.class);
			}
		});

		// Same margins as the media list: 1/60 of the width, 1/100 of the height.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cancelTextView.getLayoutParams();
		// Example: on a 1280x720 screen this gives 21 left and 7 top and bottom.
		lp.setMargins(Width/60, Height/100, 0, Height/100);
		cancelTextView.setLayoutParams(lp);
		cancelTextView.setTextSize(25);
	}

	private void initView()
	{
		File sdcardDir = Environment.getExternalStorageDirectory();
		File folder = new File(sdcardDir.getPath() + "/WiFiUFO/UFO_Photo/");
		initData(folder);
	}

	/**
	 * Collects the .png, .jpg and .bmp files of the folder, one group per distinct date string, in
	 * the order the dates are first met.
	 */
	private void initData(File folder)
	{
		FileFilter filter = new FileFilter(){
			public boolean accept(File file)
			{
				String name = file.getName().toLowerCase();
				return file.isFile()&&(name.endsWith(".png")||name.endsWith(".jpg")||name.endsWith(".bmp"));
			}
		};

		// listFiles returns null when the folder is missing or unreadable; the check below treats
		// that as no photos and shows the notice.
		File allFiles[]=folder.listFiles(filter);
		if(allFiles!=null){
			for (File file : allFiles) {
				// java.sql.Date prints only yyyy-mm-dd, so all photos from one day share a group.
				String Group_Name=new Date(file.lastModified()).toString();
				// Groups keep the order in which dates are met, and listFiles promises no order,
				// so groups and rows are not sorted.
				int location=group.indexOf(Group_Name);
				if(location==-1)
				{
					group.add(Group_Name);
					child.add(new ArrayList<CHolder>());
					location=group.size()-1;
				}
				CHolder mCHolder=new CHolder();
				mCHolder.file=file;
				child.get(location).add(mCHolder);
			}
		}
		// When no photo is found the notice is shown.
		if(group.size() == 0){
			notice.setVisibility(View.VISIBLE);
		}
	}

	private class ChildClicked implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			File file = ((CHolder)adapter.getChild(groupPosition,childPosition)).file;
			// The system picks any app that shows images; with none installed, startActivity
			// throws ActivityNotFoundException.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.fromFile(file), "image/*");
			startActivity(it);
			return true;
		}

	}

	private class GroupClicked implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView arg0, View arg1,
				int arg2, long arg3) {
			// Returning true consumes the tap, so a header neither collapses nor expands.
			return true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回鍵
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StartIntent(gx_List_PhotoActivity.this, gx_Select_ListActivity.class);
			// Returning true keeps the default back handling from running as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void StartIntent(Context packageContext, Class<?> cls){
		finish();
		Intent intent = new Intent(packageContext, cls);
		startActivity(intent);
	}
}
