/*
 * Stand-in for the vendor's native stream library (AllStreamParser) AND the DVR behind it,
 * because no real DVR can be had. Everything runs in-process (no sockets): a login succeeds
 * only when what is passed to Prepare matches these Java system properties, read when needed:
 *   ralrotro.dvr.address  (default 127.0.0.1)  and ralrotro.dvr.port (default 34567)
 *   ralrotro.dvr.eseeid   (default 100000001)  ESee cloud ID, used instead when the type is 24
 *   ralrotro.dvr.user     (default admin)      and ralrotro.dvr.password (default 123456)
 *   ralrotro.dvr.channels (default 8)          channel count; channels are 0-based
 * The DVR's state (PTZ, audio, settings, pending alarms) lives for the whole process and is
 * shared by all parsers. Video is a synthetic picture per channel, H.264-encoded with JCodec.
 */
package com.stream;

import com.Player.Source.TAlarmFrame;
import com.Player.Source.TDvrInfoSetting;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

public class AllStreamParser {
    public static final int WIDTH = 176, HEIGHT = 144, FPS = 10;
    /** How long a login stays in state 4 (connecting). */
    private static final long CONNECT_MS = 150;
    private static final int TYPE_ESEE = 24;

    // ---- The DVR: process-wide state shared by all parsers, guarded by DVR. ----
    private static final Object DVR = new Object();
    private static final Map<Integer, Integer> PTZ = new HashMap<Integer, Integer>();
    private static final Map<Integer, Boolean> AUDIO = new HashMap<Integer, Boolean>();
    private static final Map<Integer, TDvrInfoSetting> SETTINGS = new HashMap<Integer, TDvrInfoSetting>();
    private static final List<int[]> ALARMS = new ArrayList<int[]>(); // {channel, type}, oldest first

    // ---- One parser = one login; guarded by this (lock order: this, then DVR). ----
    private final int type;
    private final H264Encoder encoder = H264Encoder.createH264Encoder();
    private final Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
    private final ByteBuffer out = ByteBuffer.allocate(WIDTH * HEIGHT * 4);
    private String address = "";
    private int port, channel;
    private int state;        // what GetLoginStatus reports
    private int outcome;      // the state the login in progress ends in
    private long connectedAt; // when it ends (ms, monotonic)
    private long due;         // when the next frame may be handed out
    private int frameNo;      // drives the moving square
    private boolean keyNext;  // next frame must be a key frame

    public AllStreamParser(int streamParserType) {
        type = streamParserType;
        encoder.setKeyInterval(FPS);
    }

    public synchronized int Prepare(String address, int port, String user, String password,
            int channel, int mediaStreamType) {
        this.address = address;
        this.port = port;
        this.channel = channel;
        boolean reachable = type == TYPE_ESEE
                ? prop("eseeid", "100000001").equals(address)
                : prop("address", "127.0.0.1").equals(address) && port == intProp("port", 34567);
        if (!reachable) outcome = 3;
        else if (!prop("user", "admin").equals(user)) outcome = -2;
        else if (!prop("password", "123456").equals(password)) outcome = -1;
        else if (channel < 0 || channel >= channels()) outcome = -13;
        else outcome = 5;
        state = 4;
        connectedAt = now() + CONNECT_MS;
        return 0;
    }

    public synchronized int GetLoginStatus() {
        if (state == 4 && now() >= connectedAt) {
            state = outcome;
            due = now();
            keyNext = true;
        }
        return state;
    }

    public byte[] GetNextVideoFrame() {
        long wait;
        synchronized (this) {
            if (!loggedIn()) return null;
            wait = due - now();
        }
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        synchronized (this) {
            if (!loggedIn()) return null;
            due = Math.max(due, now()) + 1000 / FPS;
            byte[] frame = encode();
            state = 1;
            return frame;
        }
    }

    public synchronized int SwitchChannel(int channel) {
        if (!loggedIn()) return -1;
        if (channel < 0 || channel >= channels()) return -13;
        this.channel = channel;
        keyNext = true;
        return 0;
    }

    public synchronized int SetPtz(int cmd, int speed) {
        if (!loggedIn()) return -1;
        synchronized (DVR) {
            PTZ.put(channel, cmd);
        }
        return 0;
    }

    public synchronized void SetAudio(boolean open) {
        if (!loggedIn()) return;
        synchronized (DVR) {
            AUDIO.put(channel, open);
        }
    }

    public synchronized TAlarmFrame GetNextAlarm() {
        if (!loggedIn()) return null;
        int[] alarm;
        synchronized (DVR) {
            if (ALARMS.isEmpty()) return null;
            alarm = ALARMS.remove(0);
        }
        TAlarmFrame frame = new TAlarmFrame();
        frame.Address = address;
        frame.Port = port;
        frame.Channel = alarm[0];
        frame.nAlarmType = alarm[1];
        return frame;
    }

    public synchronized TDvrInfoSetting[] GetDvrSetting() {
        if (!loggedIn()) return null;
        TDvrInfoSetting[] all = new TDvrInfoSetting[channels()];
        synchronized (DVR) {
            for (int i = 0; i < all.length; i++) all[i] = copy(setting(i));
        }
        return all;
    }

    public synchronized int SetDvrSetting(TDvrInfoSetting setting) {
        if (!loggedIn() || setting == null) return -1;
        if (setting.ChanelId < 0 || setting.ChanelId >= channels()) return -13;
        synchronized (DVR) {
            SETTINGS.put(setting.ChanelId, copy(setting));
        }
        return 0;
    }

    public synchronized void Stop() {
        state = 2;
    }

    // ---- For a run or a test to drive / observe the stand-in DVR. ----

    public static void RaiseAlarm(int channel, int alarmType) {
        synchronized (DVR) {
            ALARMS.add(new int[] {channel, alarmType});
        }
    }

    public static int GetLastPtz(int channel) {
        synchronized (DVR) {
            Integer cmd = PTZ.get(channel);
            return cmd == null ? 0 : cmd;
        }
    }

    public static boolean IsAudioOpen(int channel) {
        synchronized (DVR) {
            return Boolean.TRUE.equals(AUDIO.get(channel));
        }
    }

    // ---- Private helpers. ----

    private boolean loggedIn() {
        int s = GetLoginStatus();
        return s == 5 || s == 1;
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    private static String prop(String name, String def) {
        return System.getProperty("ralrotro.dvr." + name, def);
    }

    private static int intProp(String name, int def) {
        return Integer.getInteger("ralrotro.dvr." + name, def);
    }

    private static int channels() {
        return intProp("channels", 8);
    }

    /** The stored settings of a channel, made with defaults on first use; caller holds DVR. */
    private static TDvrInfoSetting setting(int ch) {
        TDvrInfoSetting s = SETTINGS.get(ch);
        if (s == null) {
            s = new TDvrInfoSetting();
            s.ChanelId = ch;
            s.ChannelName = "CH" + (ch + 1);
            Arrays.fill(s.RSupportVideoQuality, (byte) 1); // qualities 1..6
            Arrays.fill(s.LSupportVideoQuality, (byte) 1);
            for (int i : new int[] {0, 1, 2, 4}) {          // sizes QCIF, QVGA, CIF, D1
                s.RSupportVideoSize[i] = 1;
                s.LSupportVideoSize[i] = 1;
            }
            s.RVideoSize = 5;                                 // D1 for recording
            s.LVideoSize = 3;                                 // CIF for live view
            s.RVideoQuality = 4;
            s.LVideoQuality = 3;
            s.RVideoFrameRate = 25;
            s.LVideoFrameRate = FPS;
            Arrays.fill(s.SupportAlarm, (byte) 1);
            SETTINGS.put(ch, s);
        }
        return s;
    }

    private static TDvrInfoSetting copy(TDvrInfoSetting s) {
        TDvrInfoSetting c = new TDvrInfoSetting();
        c.ChanelId = s.ChanelId;
        c.ChannelName = s.ChannelName;
        c.RSupportVideoQuality = s.RSupportVideoQuality == null ? null : s.RSupportVideoQuality.clone();
        c.RSupportVideoSize = s.RSupportVideoSize == null ? null : s.RSupportVideoSize.clone();
        c.LSupportVideoQuality = s.LSupportVideoQuality == null ? null : s.LSupportVideoQuality.clone();
        c.LSupportVideoSize = s.LSupportVideoSize == null ? null : s.LSupportVideoSize.clone();
        c.RVideoQuality = s.RVideoQuality;
        c.RVideoSize = s.RVideoSize;
        c.RVideoFrameRate = s.RVideoFrameRate;
        c.LVideoQuality = s.LVideoQuality;
        c.LVideoSize = s.LVideoSize;
        c.LVideoFrameRate = s.LVideoFrameRate;
        c.SupportAlarm = s.SupportAlarm == null ? null : s.SupportAlarm.clone();
        c.AlarmONorOFF = s.AlarmONorOFF == null ? null : s.AlarmONorOFF.clone();
        return c;
    }

    /**
     * Draws and encodes the next picture: one Annex-B access unit with 4-byte start codes.
     * JCodec's encodeFrame emits SPS, PPS and IDR on key frames and P slices in between; a key
     * frame is forced by briefly setting the key interval to 1 (it restarts its GOP counter).
     */
    private byte[] encode() {
        draw(channel, frameNo++);
        encoder.setKeyInterval(keyNext ? 1 : FPS);
        out.clear();
        ByteBuffer data = encoder.encodeFrame(picture, out).getData();
        encoder.setKeyInterval(FPS);
        keyNext = false;
        byte[] frame = new byte[data.remaining()];
        data.get(frame);
        return frame;
    }

    /** Background colour per channel, channel number as ch+1 small blocks, a moving square. */
    private void draw(int ch, int n) {
        double angle = ch * 2.4; // golden angle: neighbouring channels get distant hues
        fill(0, 0, WIDTH, HEIGHT, 70 + 30 * (ch % 3),
                128 + (int) (80 * Math.cos(angle)), 128 + (int) (80 * Math.sin(angle)));
        for (int i = 0; i <= ch && 8 + i * 12 < WIDTH - 8; i++) fill(8 + i * 12, 8, 8, 8, 235, 128, 128);
        int x = (n * 8) % (WIDTH - 32), y = 40 + (n * 4) % (HEIGHT - 80);
        fill(x, y, 32, 32, 220, 128, 128);
    }

    /** Fills an even-aligned rectangle with a YUV colour (JCodec stores samples minus 128). */
    private void fill(int x, int y, int w, int h, int yv, int u, int v) {
        byte[][] p = picture.getData();
        for (int r = y; r < y + h; r++) {
            Arrays.fill(p[0], r * WIDTH + x, r * WIDTH + x + w, (byte) (yv - 128));
        }
        for (int r = y / 2; r < (y + h) / 2; r++) {
            Arrays.fill(p[1], r * (WIDTH / 2) + x / 2, r * (WIDTH / 2) + (x + w) / 2, (byte) (u - 128));
            Arrays.fill(p[2], r * (WIDTH / 2) + x / 2, r * (WIDTH / 2) + (x + w) / 2, (byte) (v - 128));
        }
    }
}
