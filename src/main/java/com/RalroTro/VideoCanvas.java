/*
 * Builds one video tile: a gray-framed RelativeLayout holding a black ImageView that a PlayerCore
 * draws into, a centered status text and a top-right recording label. Callers place getView() in a
 * RelativeLayout parent and move or resize the tile through its layout margins and size. Playback
 * needs a fixed order: SetStreamParserType creates the PlayerCore, Prepare passes it the
 * connection, and Play(int) starts a channel that Play() and Reconnect() later reuse.
 */
package com.RalroTro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Core.PlayerCore;

public class VideoCanvas {
    public String Name;
    public String Address;
    public int Port;
    public String UserName;
    public String Password;
    /**
     * getChannel returns the private channel below, not this field.
     */
    public int Channel;
    public int MediaStreamType;
    public int StreamParserType;

    public static final int MAX_RECONNECT_COUNT = 5;
    public int tag;

    public PlayerCore player;
    /**
     * -1 until Play(int) receives a non-negative channel; while it stays negative, Play() only
     * prints a message.
     */
    private int channel = -1;

    /**
     * Set by Prepare and never cleared in this class.
     */
    public boolean hasPrepare = false;

    /**
     * Counts Reconnect calls since the last Prepare.
     */
    private int ReconnectCount = 0;
    public ImageView imgVideo;
    public TextView tvState;
    public TextView tvisRecordingStatus;
    
    private RelativeLayout rlBackground;
    private int width, height;
    private Context context;
    private boolean isFullScreen = false;
    private boolean isAutoPlay = false;

    public VideoCanvas(int width, int height, Context context) {
        this.width = width;
        this.height = height;
        this.context = context;
        rlBackground = new RelativeLayout(context);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
        // The tile's position comes from its left and top margins; the right and bottom margins
        // are kept at minus twice the size (width 320 gives -640), here and in setSize and
        // setPosition.
        rp.rightMargin = -2 * width;
        rp.bottomMargin = -2 * height;
        rlBackground.setLayoutParams(rp);
        rlBackground.setBackgroundResource(R.drawable.color_gray);
        // The one-pixel padding lets the gray background, or blue when highlighted, show as a
        // frame around the black video; full-screen mode removes it.
        rlBackground.setPadding(1, 1, 1, 1);

        imgVideo = new ImageView(context);
        imgVideo.setScaleType(ImageView.ScaleType.FIT_XY);
        imgVideo.setBackgroundResource(R.drawable.color_black);
        // -1 is MATCH_PARENT in both directions, so the image fills the tile inside the padding.
        imgVideo.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

        tvState = new TextView(context);
        tvState.setTextColor(context.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams pText = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pText.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvState.setText(R.string.ready);
        tvState.setLayoutParams(pText);

        tvisRecordingStatus  = new TextView(context);
        tvisRecordingStatus.setTextColor(context.getResources().getColor(R.color.red));
        RelativeLayout.LayoutParams pRecording = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pRecording.addRule(RelativeLayout.ALIGN_TOP);
        pRecording.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvisRecordingStatus.setPadding(0, 2, 7, 0);
        tvisRecordingStatus.setText("●REC");
        tvisRecordingStatus.setTextSize(18);
        tvisRecordingStatus.setLayoutParams(pRecording);
        // The recording label starts hidden.
        setRecordingState(false);
        rlBackground.addView(imgVideo);
        rlBackground.addView(tvState);
        rlBackground.addView(tvisRecordingStatus);
    }

    /**
     * Creates a new PlayerCore on each call; it must run before Prepare, Play or Stop, which all
     * use player.
     */
    public void SetStreamParserType(int streamParserType)
    {
    	this.StreamParserType = streamParserType;
    	player = new PlayerCore(context, streamParserType);
    }
    
    public void Prepare(String name, String address, int port, String userName,
                        String password, int mediaStreamType) {
        this.Name = name;
        this.Address = address;
        this.Port = port;
        this.UserName = userName;
        this.Password = password;
        this.MediaStreamType = mediaStreamType;

        // Each Prepare also resets the reconnect counter to zero.
        player.InitParam(address, port, userName, password, mediaStreamType);
        hasPrepare = true;
        ReconnectCount = 0;
    }

    public boolean getHasPrepare()
    {
    	return hasPrepare;
    }
    
    public void Play(int channel) {
        if (channel < 0)
            System.out.println("通道号不能小于0");
        else {
            this.channel = channel;
            player.Play(this.channel, imgVideo);
        }
    }

    public void Play() {
        if (channel < 0)
            System.out.println("通道号不能小于0");
        else {
            player.Play(this.channel, imgVideo);
        }
    }

    /**
     * Restarts the stored channel and counts the attempt; Stop runs even when no channel has been
     * set.
     */
    public void Reconnect() {
        Stop();
        Play();
        ReconnectCount++;
    }

    public int getReconnectCount() {
        return ReconnectCount;
    }

    public int getChannel() {
        return this.channel;
    }

    public void Stop() {
        player.Stop();
    }

    public RelativeLayout getView() {
        return rlBackground;
    }

    public void setPosition(int x, int y) {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlBackground
                .getLayoutParams();
        rp.leftMargin = x;
        rp.topMargin = y;
        // Right and bottom follow the current width and height, e.g. a 320x240 tile moved to
        // (10,20) gets margins 10, 20, -640, -480.
        rp.setMargins(x, y, rp.width * -2, rp.height * -2);
        rlBackground.setLayoutParams(rp);

    }

    /**
     * These getters return the layout parameters, i.e. the requested position and size, not
     * measured values.
     */
    public int getLeft() {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlBackground
                .getLayoutParams();
        return rp.leftMargin;
    }

    public int getTop() {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlBackground
                .getLayoutParams();
        return rp.topMargin;
    }

    public int getWidth() {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlBackground
                .getLayoutParams();
        return rp.width;
    }

    public int getHeight() {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlBackground
                .getLayoutParams();
        return rp.height;
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlBackground
                .getLayoutParams();
        rp.width = width;
        rp.height = height;
        rp.rightMargin = -2 * width;
        rp.bottomMargin = -2 * height;
        rlBackground.setLayoutParams(rp);
    }

    /**
     * Hides or shows both the frame and the image view.
     */
    public void setVisibility(int visibility) {
        rlBackground.setVisibility(visibility);
        imgVideo.setVisibility(visibility);
    }

    public void setHighLight(boolean isHighLight) {
        if (isHighLight) {
            rlBackground.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else {
            rlBackground.setBackgroundResource(R.drawable.color_gray);
        }
    }

    public void setText(String text) {
        tvState.setText(text);
    }

    public void setText(int text) {
        tvState.setText(text);
    }

    public void setTextVisible(int visibility) {
        tvState.setVisibility(visibility);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as disabled.
     */
    public boolean isEnable() {
        return rlBackground.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Full screen changes only the padding here; size and position are set separately.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            rlBackground.setPadding(0, 0, 0, 0);
        } else {
            rlBackground.setPadding(1, 1, 1, 1);
        }
    }

    public boolean IsFullScreen() {
        return isFullScreen;
    }

    /**
     * Only stores the flag; nothing in this class acts on it.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public boolean IsAutoPlay() {
        return isAutoPlay;
    }
    public void setRecordingState(boolean isShow) {
        if(isShow){
        	tvisRecordingStatus.setVisibility(View.VISIBLE);
        }else{
        	tvisRecordingStatus.setVisibility(View.GONE);
        }        
    }
}
