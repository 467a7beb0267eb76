/*
 * Plays one channel of a DVR into an ImageView. Play stops the previous parser, then creates an
 * AllStreamParser and a PlayThread that pulls H.264 frames, decodes them to RGB565, passes each
 * decoded frame to the MP4 recorder and posts the picture to the main thread for display and an
 * optional JPEG. The control methods forward to the current parser under the object lock.
 * snapPicture and snapVideo are set from the UI and read on the play and main threads. The mp4
 * fields are guarded by the same lock that record and SetSnapVideo hold.
 */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Source.TAlarmFrame;
import com.SearchSource.LocalFile;
import com.mp4.maker.MP4Thread;
import com.mp4.maker.OWSPUtil;
import com.stream.AllStreamParser;
import com.video.h264.AvcH264Decode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一个播放窗口：登录 DVR，取 H.264 帧，解码后显示在 ImageView 中；抓拍、录像、云台、音频。
 * 状态（GetPlayerState）：0 未播放，4 连接中，5 已连接，1 播放中，2 已停止，3 连接失败，
 * -1 密码错误，-2 用户名错误，-13 通道超出。
 */
public class PlayerCore {
	/**
	 * Static, so every PlayerCore shares it; each play thread overwrites it with every alarm it
	 * reads, and its Address stays null until the first alarm arrives.
	 */
	public static TAlarmFrame LastAlarmFrame = new TAlarmFrame();
	static final String SNAP_DIR = "/sdcard/snapshot/";
	static final String VIDEO_DIR = "/sdcard/videorecord/";

	private Context context;
	private int streamParserType;
	private String address = "", user = "", password = "";
	private int port, mediaStreamType, channel;
	private AllStreamParser parser;
	private boolean audio;
	/**
	 * Volatile because the UI thread sets these flags while the play thread (record) and the main
	 * thread (show) read them.
	 */
	private volatile boolean snapPicture, snapVideo;
	private MP4Thread mp4;
	private int mp4Width, mp4Height, mp4Frames;
	private long mp4Start;
	/**
	 * Posting through the main looper makes show run where the ImageView may be touched; the play
	 * thread itself never touches the view.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public PlayerCore(Context context, int streamParserType) {
		this.context = context;
		this.streamParserType = streamParserType;
	}

	public void InitParam(String address, int port, String user, String password, int mediaStreamType) {
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
		this.mediaStreamType = mediaStreamType;
	}

	/** P2P 厂商标识：替身库不需要 */
	public void SetCompanyIdentity(String companyIdentity) {
	}

	/**
	 * The old PlayThread keeps its own parser reference and ends once that stopped parser reports
	 * a state other than 4, 5 or 1, so replacing the field here does not stop the old thread
	 * abruptly.
	 */
	public synchronized void Play(int channel, ImageView view) {
		Stop();
		this.channel = channel;
		parser = new AllStreamParser(streamParserType);
		parser.Prepare(address, port, user, password, channel, mediaStreamType);
		new PlayThread(parser, view).start();
	}

	public synchronized void Stop() {
		if (parser != null)
			parser.Stop();
	}

	public synchronized int GetPlayerState() {
		// 0 only before the first Play; after Stop the stopped parser stays, so the state comes
		// from it (2 after a stop, as the tests expect).
		return parser == null ? 0 : parser.GetLoginStatus();
	}

	public synchronized int SwitchChannel(int channel) {
		// -1 when nothing was played. Only a 0 result changes channel, which names the snapshot
		// and video files; for example, SwitchChannel(8) on an eight-channel DVR returns -13 and
		// keeps the old channel.
		int ret = parser == null ? -1 : parser.SwitchChannel(channel);
		if (ret == 0)
			this.channel = channel;
		return ret;
	}

	public synchronized void SetPtzEx(int ptzCmd, int speed) {
		if (parser != null)
			parser.SetPtz(ptzCmd, speed);
	}

	public synchronized void OpenAudio() {
		// Remembered so the next PlayThread reapplies it to its new parser when the first frame
		// arrives.
		audio = true;
		if (parser != null)
			parser.SetAudio(true);
	}

	public synchronized void CloseAudio() {
		audio = false;
		if (parser != null)
			parser.SetAudio(false);
	}

	/** 把下一幅图像存为 JPEG */
	public void SetSnapPicture(boolean snap) {
		// A one-shot request: show clears it after saving the first picture it displays
		// afterwards.
		snapPicture = snap;
	}

	/** true 开始录像（从下一个关键帧起），false 结束并把 MP4 存入录像目录 */
	public synchronized void SetSnapVideo(boolean snap) {
		snapVideo = snap;
		if (!snap && mp4 != null) {
			// The frame rate is measured: 30 frames over 2000 ms give round(30 * 1000 / 2000) = 15
			// fps. The inner max avoids dividing by zero and the outer one keeps the rate at least
			// 1. If no SPS frame ever started a file, mp4 is null and nothing is written.
			long ms = Math.max(1, System.currentTimeMillis() - mp4Start);
			mp4.SetMP4WHF(mp4Width, mp4Height, Math.max(1, Math.round(mp4Frames * 1000f / ms)));
			LocalFile.CreateDirectory(VIDEO_DIR);
			mp4.WriteMP4(VIDEO_DIR + fileName() + ".mp4");
			// Cleared so the next SetSnapVideo(true) starts a new file at the next SPS frame.
			mp4 = null;
		}
	}

	public boolean GetIsSnapVideo() {
		return snapVideo;
	}

	private String fileName() {
		// The channel is shown 1-based: channel 0 gives the suffix "_CH1".
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_CH" + (channel + 1);
	}

	/**
	 * Runs on the play thread. It shares the lock with SetSnapVideo, so finishing a file cannot
	 * interleave with a write.
	 */
	private synchronized void record(byte[] frame, int width, int height) throws Exception {
		if (!snapVideo)
			return;
		if (mp4 == null) {
			int start = OWSPUtil.getFirstNalu(frame);
			// The NAL header is read at start+4, after a 4-byte start code; its low five bits are
			// the H.264 NAL type, and 7 is an SPS. Frames are dropped until one starts with an
			// SPS, and the length check stops a short frame from being read past its end.
			if (start + 4 >= frame.length || (frame[start + 4] & 0x1f) != 7)
				return; // 从带 SPS 的关键帧开始
			mp4 = new MP4Thread();
			// The temporary path carries hashCode(), so two players recording at once use
			// different cache files.
			mp4.initMP4Writer(width, height, 0, // 帧率在结束时按实际计算
					new File(context.getCacheDir(), "record" + hashCode() + ".tmp").getPath());
			mp4Width = width;
			mp4Height = height;
			mp4Frames = 0;
			mp4Start = System.currentTimeMillis();
		}
		mp4.writeQueue(frame);
		mp4Frames++;
	}

	/** 在主线程中显示一幅 RGB565 图像，需要时存为 JPEG */
	private void show(ImageView view, int width, int height, byte[] rgb) {
		// RGB565 takes two bytes per pixel, which matches the width*height*2 buffer filled by
		// Yuv2Rgb.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bmp.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
		view.setImageBitmap(bmp);
		if (snapPicture) {
			// Cleared before writing, so a burst of frames yields one JPEG; a write failure is
			// only printed and the picture still shows.
			snapPicture = false;
			LocalFile.CreateDirectory(SNAP_DIR);
			try {
				FileOutputStream out = new FileOutputStream(SNAP_DIR + fileName() + ".jpg");
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 取帧、解码、显示，直到登录失败或停止 */
	class PlayThread extends Thread {
		private AllStreamParser source;
		private ImageView view;

		PlayThread(AllStreamParser source, ImageView view) {
			this.source = source;
			this.view = view;
		}

		@Override
		public void run() {
			// Each thread owns its decoder and destroys it in finally, so a stopped or failed
			// thread releases it.
			AvcH264Decode decoder = new AvcH264Decode();
			decoder.init();
			boolean first = true;
			try {
				while (true) {
					// A null frame is not an end: the loop polls every 20 ms while the state is 4,
					// 5 or 1 and exits on any other state, such as a stop or a login error.
					byte[] frame = source.GetNextVideoFrame();
					if (frame == null) {
						int state = source.GetLoginStatus();
						if (state != 4 && state != 5 && state != 1)
							break;
						Thread.sleep(20);
						continue;
					}
					if (first) {
						// The remembered audio flag is applied once, after the first frame proves
						// the stream is live.
						source.SetAudio(audio);
						first = false;
					}
					// Alarms are polled only once per received frame.
					TAlarmFrame alarm = source.GetNextAlarm();
					if (alarm != null)
						LastAlarmFrame = alarm;
					// When no picture comes out, the frame is not recorded either, so the MP4 only
					// holds frames that decoded.
					if (decoder.DecodeOneFrameEx(ByteBuffer.wrap(frame), frame.length) <= 0)
						continue;
					final int width = decoder.GetPictureWidth(), height = decoder.GetPictureHeight();
					// A fresh buffer for each frame, because the posted Runnable reads it later on
					// the main thread; a shared buffer could be overwritten by the next decode
					// before it is shown.
					final byte[] rgb = new byte[width * height * 2];
					decoder.Yuv2Rgb(ByteBuffer.wrap(rgb), 0); // 0: RGB565
					record(frame, width, height);
					mainHandler.post(new Runnable() {
						public void run() {
							show(view, width, height, rgb);
						}
					});
				}
			} catch (Exception e) {
				// Any exception, including one thrown while recording or an interrupt, ends
				// playback for this thread.
				e.printStackTrace();
			} finally {
				decoder.destroy();
			}
		}
	}
}
