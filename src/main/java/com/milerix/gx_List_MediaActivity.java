/*
 * Lists the video files in the UFO_Video folder on external storage as an expandable list, with
 * one group for each modification date. The user can open a file, delete one file with a long
 * press, or tick several files in select mode and delete them together. The group list holds the
 * date labels and the child list holds the file holders for each date; FileAdapter is given both
 * lists. Every change must therefore keep the same index in both lists and be followed by
 * notifyDataSetChanged. deleteFlag switches the buttons, the back key and child clicks between
 * browse and select behaviour, and checkedAmount counts ticked items from broadcasts.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.gx_ExList.CHolder;
import com.gx_ExList.FileAdapter;
import com.calnorex.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class gx_List_MediaActivity extends Activity{
	Activity activity ;
	FileAdapter adapter = null;
	ExpandableListView expandList;
	/**
	 * Date labels, one per group; index i here matches index i of child.
	 */
	List<String> group;
	List<CHolder> temp;
	/**
	 * Per-group lists of file holders; removing a group must remove the same index here and in
	 * group.
	 */
	List<List<CHolder>> child;
	/**
	 * Intent extra key under which openFile passes the chosen file path.
	 */
	public final static String FILE_NAME_FLAG = "FILE_NAME_FLAG"; 
	public static final int MENU_ADD = Menu.FIRST;
	public static final int MENU_DELETE = Menu.FIRST+1;
	
	private RelativeLayout topRelativeLayout = null;
	private TextView borderTextView = null;
	private TextView cancelTextView = null;
	private TextView deleteTextView = null;
	
	private int Width = 0;
	private int Height = 0;
	
	private TextView notice = null;

	/**
	 * True while select mode is on: checkboxes are shown, and the delete button counts and deletes
	 * ticked files.
	 */
	private boolean deleteFlag = false;
	/**
	 * Number of ticked items, raised and lowered by CheckAmountChangedBroadcastReceiver and reset
	 * to 0 when select mode ends or a multi-delete finishes.
	 */
	private int checkedAmount = 0;
	
	private Date DT;



	
		/**
		 * Must run before the first FileAdapter is built, since the adapter is handed these list
		 * objects.
		 */
		public void initialData(){
			group=new ArrayList<String>();
			child=new ArrayList<List<CHolder>>();
		}
		/**
		 * Adds a group label with an empty child list at the same index; the holder argument is
		 * not stored, so children are added later through ChildAdd.
		 */
		public void addInfo(String Group_Name,CHolder mCHolder){

			group.add(Group_Name);
			List<CHolder> item=new ArrayList<CHolder>();
			child.add(item);
		}
		/**
		 * Appends the holder only if items holds no equal entry, so repeated calls with the same
		 * holder add it once.
		 */
		public void addInfo(CHolder mCHolder,List<CHolder> items){

			if(items.indexOf(mCHolder)==-1)
			{
				items.add(mCHolder);
			}
		}
	/**
	 * Adds a holder to the child list the adapter returns for this group index; the group label is
	 * written back unchanged.
	 */
	private void ChildAdd(int location,CHolder mCHolder){
		temp=adapter.GetTmp(location);
		group.set(location, group.get(location));
		addInfo(mCHolder,temp);
		
	}
	/**
	 * Removes one child; if that empties its group, the label and its list are dropped at the same
	 * index so group and child stay aligned, and the empty-folder notice appears once nothing is
	 * left.
	 */
	private void ChildDelete(int grouplocation,int childlocation){
		temp=adapter.GetTmp(grouplocation);
		group.set(grouplocation, group.get(grouplocation));
		temp.remove(childlocation);
		if(temp.size() == 0){
			group.remove(grouplocation);
			child.remove(grouplocation);
			if(group.size() == 0 && child.size() == 0){
				Toast.makeText(getApplicationContext(),"No File!",2000).show();
				notice.setVisibility(View.VISIBLE);
			}
		}
		
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * Asks before deleting the single file at the given group and child positions; reached from a
	 * long press outside select mode.
	 */
	private void Delete_Dialog(int childlocation,int grouplocation){
		final int childLocation = childlocation;
		final int groupLocation = grouplocation;
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(gx_List_MediaActivity.this);
		alertBuilder.setTitle("Prompt!")
		.setMessage("Delete file ?")
		.setNeutralButton("OK", new DialogInterface.OnClickListener(){			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The file is read before ChildDelete, because after removal these positions point
				// at another entry or none.
				File file = ((CHolder)adapter.getChild(groupLocation,childLocation)).file;
				ChildDelete(groupLocation,childLocation);
				file.delete();
				adapter.notifyDataSetChanged();
				updateMediaFile();
			}
		})
		.setNegativeButton("Cancle",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}		
		});
		AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();

	}
	/**
	 * Confirms, then deletes every ticked file across all groups.
	 */
	private void removeMultiDialog(){
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(gx_List_MediaActivity.this);
		alertBuilder.setTitle("Prompt!")
		.setMessage("Delete files ?")
		.setNeutralButton("OK", new DialogInterface.OnClickListener(){			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				//遍历父列表 删除标记为true的文件
				Iterator<List<CHolder>> groupIterator = child.iterator();
				// Iterator.remove is used on both levels so the lists can shrink during the walk;
				// the group index is taken before its children are removed, and the label at that
				// index is dropped along with the emptied list. Example: groups A and B, where B's
				// only file is ticked: the file is deleted, B's list empties, and index 1 is
				// removed from both lists.
				while(groupIterator.hasNext()){
					List<CHolder> groupItems = groupIterator.next();
					int grouplocation = child.indexOf(groupItems);
					Iterator<CHolder> groupChildrenIterator = groupItems.iterator();
					while(groupChildrenIterator.hasNext()){
						CHolder temp = groupChildrenIterator.next();
						if(temp.checked == true){
							temp.file.delete();
							groupChildrenIterator.remove();
						}
					}
					if(groupItems.isEmpty() == true){
						group.remove(grouplocation);
						groupIterator.remove();
					}
				}
				if(group.size() == 0 && child.size() == 0){
					Toast.makeText(getApplicationContext(),"No File!",2000).show();
					notice.setVisibility(View.VISIBLE);
				}
				// The ticked items are gone, so the counter restarts at 0 and the button reads
				// Delete(0); select mode itself stays on.
				checkedAmount = 0;
				adapter.notifyDataSetChanged();
				updateMediaFile(); 
				deleteTextView.setText(getDeleteText());
			}
		})
		.setNegativeButton("Cancle",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}		
		});
		AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();
	}
	
/**
 * Passes the video folder path to the media scanner with no MIME types and no completion callback.
 */
private void updateMediaFile() {
	
        MediaScannerConnection.scanFile(this, new String[]{gx_List_MediaActivity.this.getMediaAbsolutePath()},   
                null, null); 
           
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 螢幕一直亮著
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gx_list_media);
        activity = this;
        notice = (TextView) this.findViewById(R.id.mnotice);
        expandList=(ExpandableListView) findViewById(R.id.LMedia);
        expandList.setGroupIndicator(null);
        expandList.setOnGroupClickListener(new GroupClicked());
        expandList.setOnChildClickListener(new ChildClicked());
        expandList.setOnItemLongClickListener(new ItemLongClicked());
        // initialData must come before the adapter; initView then reads the folder and installs a
        // fresh adapter over the same lists.
        initialData();
        adapter = new FileAdapter(this,group,child,2);
        expandList.setAdapter(adapter);
        initView();
        // Read before expanding: while all groups are collapsed the flat count equals the group
        // count, so each group is expanded once.
        int groupCount = expandList.getCount();
        for(int i=0;i<groupCount;i++)
        {
        	expandList.expandGroup(i);
        }
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
    	Width = dm.widthPixels; 
        Height = dm.heightPixels;
        
        topRelativeLayout = (RelativeLayout) findViewById(R.id.top);
        borderTextView = (TextView) findViewById(R.id.border1);
        cancelTextView = (TextView) findViewById(R.id.cancle_button);
        deleteTextView = (TextView) findViewById(R.id.delete_button);
        
        cancelTextView.setOnClickListener(cancelOnClickListener);
        deleteTextView.setOnClickListener(deleteOnClickListener);
        
        // Margins scale with the screen, e.g. 1080x1920 pixels gives 18 px at the sides and 19 px
        // above and below; text size is in scaled pixels.
        int margin1 = Width/60;
        int margin2 = Height/100;
        int textSize = 25;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cancelTextView.getLayoutParams();
        lp.setMargins(margin1, margin2, 0, margin2);
        
        cancelTextView.setLayoutParams(lp);
        cancelTextView.setTextSize(textSize);
        
        
        lp = (RelativeLayout.LayoutParams)deleteTextView.getLayoutParams();
        lp.setMargins(0, margin2, margin1, margin2);
        
        deleteTextView.setLayoutParams(lp);
        deleteTextView.setTextSize(textSize);
        
        // Registered here and unregistered in onDestroy, so counting covers the activity's whole
        // life.
        IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("CHECKED_AMOUNT_CHANGED_ACTION");
		registerReceiver(CheckAmountChangedBroadcastReceiver, mIntentFilter);
	}
	
	/**
	 * In select mode, leaves it: hides and clears every checkbox and zeroes the counter; otherwise
	 * replaces this screen with gx_Select_ListActivity.
	 */
	private View.OnClickListener cancelOnClickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (deleteFlag == true) {
				deleteFlag = false;
				deleteTextView.setTextColor(Color.BLUE);
				deleteTextView.setText("Select");
				cancelTextView.setText("Back");
				
				for (int i = 0; i < child.size(); i++) {
					List<CHolder> list = child.get(i);
					for (int j = 0; j < list.size(); j++) {
						list.get(j).checkBoxVisibility = View.GONE;
						list.get(j).checked = false;
					}
				} // for end
				checkedAmount = 0;
				// 更新view
				adapter.notifyDataSetChanged();
			}
			else {
				StartIntent(gx_List_MediaActivity.this, gx_Select_ListActivity.class);
			}
		}
		
	};
	
	/**
	 * The first press enters select mode and shows checkboxes; later presses delete the ticked
	 * files after confirmation, or warn when none are ticked.
	 */
	private View.OnClickListener deleteOnClickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 
			if(deleteFlag == false){
				deleteFlag = true;
				deleteTextView.setTextColor(Color.RED);
				// 标题文字： delete
				deleteTextView.setText(getDeleteText());
				cancelTextView.setText("Cancle"); // 取消按鍵更新文字
				for (int i = 0; i < child.size(); i++) {    //group
					List<CHolder> list = child.get(i);
					for (int j = 0; j < list.size(); j++) { //child
						list.get(j).checkBoxVisibility = View.VISIBLE;
					}
				} // for end
				// 更新view
				adapter.notifyDataSetChanged();
			}
			else{
				if(checkedAmount == 0){
					Toast.makeText(getApplicationContext(),"Please select video!",Toast.LENGTH_SHORT).show();
				}else{
					removeMultiDialog();
				}
				
			}
		}
		
	};
	
	/**
	 * Keeps checkedAmount in step with checkbox changes: only MEDIA_TYPE items count, and
	 * CHECKED_CHANGED true adds one while false subtracts one. Example: tick two, untick one gives
	 * 1, shown as Delete(1). The button text is refreshed on each broadcast.
	 */
	public BroadcastReceiver CheckAmountChangedBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		
			if(intent.getAction().equals("CHECKED_AMOUNT_CHANGED_ACTION")){
				// 判斷是視頻的
				if(intent.getStringExtra("ITEM_TYPE").equals("MEDIA_TYPE")){
					if(intent.getBooleanExtra("CHECKED_CHANGED", false)){
						checkedAmount++;
					}else{
						checkedAmount--;
					}
				}
				
			}
			deleteTextView.setText(getDeleteText());
		}
		
	};
	/**
	 * A long press opens the single-delete dialog only outside select mode, and a child position
	 * of -1 opens nothing; returning true consumes the press.
	 */
	private class ItemLongClicked implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View v, int arg2,
				long id) {
			
			
			if (deleteFlag == false) {
				int childlocation=adapter.Lw_Get_Child(v);
				int grouplocation=adapter.Lw_Get_Group(v);
				
				if(childlocation == -1) {
					
				}else {
					Delete_Dialog(childlocation,grouplocation);
				}
			}
			

		
			return true;
		}
		
	}
	
// 檔案開啟部分
		private class ChildClicked implements ExpandableListView.OnChildClickListener {

			/**
			 * Outside select mode, opens the clicked entry: unreadable files get a notice, folders
			 * are loaded into the list, and other files go to openFile. In select mode, the click
			 * flips the holder's checked state and its checkbox.
			 */
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				if (deleteFlag == false) {
					File file = ((CHolder)adapter.getChild(groupPosition,childPosition)).file;
					if (!file.canRead()) {
						new AlertDialog.Builder(gx_List_MediaActivity.this).setTitle("Prompt")
						.setMessage("No right")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}

								}).show();
					} else if (file.isDirectory()) {
						initData(file);
					} else { // 非目录
						openFile(file);
					}
				} else {

					boolean checked = child.get(groupPosition).get(childPosition).checked;
					child.get(groupPosition).get(childPosition).checked = !checked;
					child.get(groupPosition).get(childPosition).checkBox
					.setChecked(!checked);
				}
				
				return false;
			}

		}

		/**
		 * E.g. a checkedAmount of 3 gives Delete(3).
		 */
		private String getDeleteText(){
			String text = "Delete(" + checkedAmount+")";
			return text;
		}
		
		/**
		 * Returning true consumes group clicks, so the groups expanded in onCreate cannot be
		 * collapsed by the user.
		 */
		private class GroupClicked implements ExpandableListView.OnGroupClickListener {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {
				return true;
			}

		}
	/**
	 * Loads the same folder that getMediaAbsolutePath returns; both build the path separately and
	 * must be kept in step.
	 */
	private void initView()
	{
		File sdcardDir = Environment.getExternalStorageDirectory();
		File folder = new File(sdcardDir.getPath() + "/WiFiUFO/UFO_Video/");
		initData(folder);

	}
	private String getMediaAbsolutePath()
	{
		File sdcardDir = Environment.getExternalStorageDirectory();
		File folder = new File(sdcardDir.getPath() + "/WiFiUFO/UFO_Video/");
		return folder.getPath();
	}
	
	
	/**
     * 以 su 运行命令，设备必须已获得ROOT权限
     * 
     * @param command
     *            命令
     * @return 命令是否执行完成而未出错
     */
    public static boolean RootCommand(String command) {
		Process process = null;
		DataOutputStream os = null;
		try {
			// Sends the command and then exit to the su shell; a nonzero exit code or any
			// exception gives false, and the finally block closes the stream and destroys the
			// process.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			if (process.waitFor() != 0) {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	   
		/**
		 * Scans one folder level for video files and fills group and child. The accepted extension
		 * depends on ConfigureParameter.APP, compared case-insensitively: .h264 for FLT_UFO,
		 * otherwise .avi.
		 */
		private void initData(File folder)
		{
			
			FileFilter filter = new FileFilter(){
	            public boolean accept(File file)
	            {       	        
		            	if(ConfigureParameter.APP==ConfigureUtil.FLT_UFO){		            	
		            		return file.isFile()&&file.getAbsolutePath().toLowerCase().endsWith(".h264");
		            	}
		            	else return file.isFile()&&file.getAbsolutePath().toLowerCase().endsWith(".avi");
	            }
			};
			
			File allFiles[]=folder.listFiles(filter);
			if(allFiles!=null&&allFiles.length>0){
				// The first pass creates one empty group per distinct date label; java.sql.Date
				// prints as yyyy-mm-dd, so files modified at 09:00 and 17:30 on the same day share
				// a group.
				for (File file : allFiles) {
					String Group_Name=new Date(file.lastModified()).toString();
					if(group.indexOf(Group_Name)==-1)
					{
						CHolder mCHolder=new CHolder();
						mCHolder.file=file;
						addInfo(Group_Name, mCHolder);
					}
				}
				// The adapter is rebuilt over the filled group list before any children are added,
				// because ChildAdd reaches the child lists through the adapter.
				adapter = new FileAdapter(this,group,child,2);
				expandList.setAdapter(adapter);
				// The second pass puts each file under the first group that carries its date
				// label.
				for (File file : allFiles) {
					String Group_Name=new Date(file.lastModified()).toString();
					   for(int i = 0;i < group.size();i++)
					   {
						   if(Group_Name.equals(group.get(i)))
						   {
							   CHolder child=new CHolder();
							   child.file=file;
							   ChildAdd(i, child);
							   break;
						   }
					   }
				}
			}
			// Also reached when listFiles gives null or an empty array, so a missing or empty
			// folder shows the notice.
			if(group.size() == 0 && child.size() == 0){
				notice.setVisibility(View.VISIBLE);
			}	
		}
		
	   
	private void openFile(File file) {
		
			
		if(ConfigureParameter.APP==ConfigureUtil.FLT_UFO){		
			Intent it=new Intent(this,gxSelectUFOActivity.class);
			it.putExtra(FILE_NAME_FLAG, file.getPath());
 			gxSelectUFOActivity.apiInit();
 			gxSelectUFOActivity.playRecFile=file.getPath();
 			gxSelectUFOActivity.isPlayBack=1;
 			this.startActivity(it);
		}
		else {
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file);
			it.setDataAndType(uri, "video/*");
			this.startActivity(it);
		}
	}
	/**
	 * In select mode, back only leaves select mode; otherwise back replaces this screen with
	 * gx_Select_ListActivity. Every key returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode){

		// 返回鍵
		case KeyEvent.KEYCODE_BACK:
			if (deleteFlag == true) {
				deleteFlag = false;
				deleteTextView.setTextColor(Color.BLUE);
				deleteTextView.setText("Select");
				cancelTextView.setText("Back");

				for (int i = 0; i < child.size(); i++) {
					List<CHolder> list = child.get(i);
					for (int j = 0; j < list.size(); j++) {
						list.get(j).checkBoxVisibility = View.GONE;
						list.get(j).checked = false;
					}
				} // for end
				checkedAmount = 0;
				// 更新view
				adapter.notifyDataSetChanged();
				// 攔截不讓執行返回
				return true;
			}

			StartIntent(gx_List_MediaActivity.this, gx_Select_ListActivity.class);
			break;
		}

		return true;
	}

	/**
	 * Finishes this activity and then starts the target, so the new screen replaces this one.
	 */
	private void StartIntent(Context packageContext, Class<?> cls){

		finish();
		Intent intent = new Intent(packageContext, cls);
		startActivity(intent);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(CheckAmountChangedBroadcastReceiver);
	}
	
	/**
	 * Broadcasts a media scan request for the given directory through ctx.
	 */
	public void scanDirAsync(Context ctx, String dir) {
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(dir)));
		ctx.sendBroadcast(scanIntent);
	}
	
	/**
	 * Lets other code check whether select mode is on.
	 */
	public boolean getDeleteFlag(){
		return deleteFlag;
	}
}
