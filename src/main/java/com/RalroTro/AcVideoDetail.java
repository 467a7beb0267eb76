/*
 * Shows one recorded mp4 video from a fixed SD card folder, plays it, and lists its name, modified
 * time and folder, with buttons to go back or delete it. InitView reads the position from the
 * launching intent, lists the files and starts playback. onCreate then fills the info text, unless
 * the list is missing or empty, in which case CheckEmpty hides the screen. Deleting removes the
 * file, moves the position to the start when it falls past the end, and replays. The back button
 * and the back key both reopen AcMediaList in video mode and finish.
 */
package com.RalroTro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.SearchSource.LocalFile;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AcVideoDetail extends Activity {
	/**
	 * Full paths of the mp4 files; index selects the one being shown, and deletion keeps both in
	 * step.
	 */
	private List<String> files;
	private VideoView vvRecord;

	private TextView tvInfo;
	private Button btnBack;
	private Button btnDelete;
	private RelativeLayout rlRecord;
	private RelativeLayout rlInfo;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_video_detail);
		InitView();
		// InitView returns before finding the views when the listing fails, so this null check
		// keeps CheckEmpty and SetInfo from touching views that were never looked up.
		if (files != null && !CheckEmpty()) {
			SetInfo(index);
		}

	}

	public void InitView() {
		// Position in the file list chosen by the caller; 0 when the extra is absent.
		index = getIntent().getIntExtra("index", 0);

		System.out.println("录像的路径" + Config.UserVideoDir);
		files = LocalFile.GetMatchExtFiles("/sdcard/videorecord/", "mp4");
		if (files == null) {
			Toast.makeText(this, "读取SD卡内容失败", Toast.LENGTH_SHORT).show();
			return;
		}

		MediaController mc = new MediaController(this);
		vvRecord = (VideoView) findViewById(R.id.vvRecord);
		vvRecord.setMediaController(mc);
		// With no files no path is set, yet start is still called; CheckEmpty then hides the
		// player.
		if (files.size() > 0)
			vvRecord.setVideoPath(files.get(index));
		vvRecord.requestFocus();
		vvRecord.start();

		tvInfo = (TextView) findViewById(R.id.tvInfo);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());

		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClick());
		
		rlInfo=(RelativeLayout) findViewById(R.id.rlInfo);
		rlRecord=(RelativeLayout) findViewById(R.id.rlRecord);
		
	}

	public void SetInfo(int position) {
		// 更新录像信息
		String date;
		File file = new File(files.get(position));
		Date time = new Date(file.lastModified());
		Calendar cal = Calendar.getInstance(); // 得到一个Calendar的实例

		cal.setTime(time);// 设置时间为文件的修改时间
		// Calendar months count from 0, so 1 is added; fields are not zero-padded, so minute 7
		// prints as 7 rather than 07.
		date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
				+ "-" + cal.get(Calendar.DAY_OF_MONTH) + " "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":"
				+ cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

		String info = "";
		String FolderName = file.getPath();
		System.out.println("得到文件的路徑~~~~~" + file.getPath());
		FolderName.indexOf(Config.ReadyVideo);
		info = info + getResources().getString(R.string.file_name) + "  "
				+ file.getName() + "\n";
		info = info + getResources().getString(R.string.file_time) + "  "
				+ date + "\n";
		// The folder is the path up to the last slash, e.g. /sdcard/videorecord/a.mp4 gives
		// /sdcard/videorecord.
		info = info
				+ getResources().getString(R.string.file_fold)
				+ "  "
				+ FolderName.substring(0, FolderName.lastIndexOf("/"));

		tvInfo.setText(info);
 
	}

	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				startActivity(new Intent(AcVideoDetail.this, AcMediaList.class)
						.putExtra("isImage", false));
				AcVideoDetail.this.finish();
				break;
			case R.id.btnDelete:
				deleteDialog();
				break;
			}
		}
	}

	// 如果为空，就提示没有录像，并隐藏界面。
	public boolean CheckEmpty() {
		// Returns true after hiding the delete button, player and info panes, so callers skip
		// SetInfo, which would fail on an empty list.
		if (files.size() == 0) {
			Toast.makeText(AcVideoDetail.this, R.string.none_files,
					Toast.LENGTH_SHORT).show();

			btnDelete.setVisibility(View.INVISIBLE);
			rlRecord.setVisibility(View.INVISIBLE);
			rlInfo.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * The back key is consumed and returns to AcMediaList in video mode, like the back button;
	 * other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(this, AcMediaList.class).putExtra(
					"isImage", false));
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/*
	 * 删除录像
	 */
	protected void deleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AcVideoDetail.this);
		builder.setMessage(this.getResources().getString(R.string.delete_device));
		builder.setTitle(this.getResources().getString(R.string.Dia_title));
		builder.setPositiveButton(this.getResources()
				.getString(R.string.Okao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// The file is deleted before its entry is removed, so files.get(index) still names
				// it.
				new File(files.get(index)).delete();
				files.remove(index);
				//  录像删除之后UI做适当的修改。
				if (CheckEmpty() != true) {
					// Wraps to the first video when the last one was deleted: with three files and
					// index 2, the list shrinks to two and index becomes 0; deleting index 1
					// instead leaves index 1 on the file that followed.
					if (index >= files.size()) {
						index = 0;
					}
					// 删除之后重新播放一次
					vvRecord.setVideoPath(files.get(index));
					vvRecord.start();

					SetInfo(index);
				}
			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

}
