/*
 * Plays one video file on its own SurfaceView, looping it until stopped. A MediaPlayer is created
 * or reset when the surface is created and is released when the surface is destroyed. Start
 * re-prepares an existing player from the same file, while Stop halts it and turns the surface
 * into a transparent layer on top. If the file fails to load, the player is released and set to
 * null, so Start and isPlaying then do nothing or return false.
 */
package com.midavio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MidaVio_Movie extends SurfaceView implements SurfaceHolder.Callback  {

	MediaPlayer videoPlayer;
	
	String sFilename;
	
	SurfaceHolder surfaceHolder;

	public MidaVio_Movie(Context context, String filename) { 
		super(context); 
		
		surfaceHolder = getHolder(); 
		surfaceHolder.addCallback(this); 
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 

		sFilename = filename;
		videoPlayer = null;
	}

	/**
	 * Does nothing when no player exists, for example before the surface is created or after the
	 * file failed to load.
	 */
	public void Start() {
		if ( videoPlayer != null ) {
			// A stopped player must be prepared again before it can start.
			createSurface();
		}
	}

	public void Stop() {
		if ( videoPlayer != null ) {
			videoPlayer.stop();
		}
		setZOrderOnTop(true);
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	public boolean isPlaying() {
		if ( videoPlayer == null ) {
			return false;
		}
		
		return videoPlayer.isPlaying();
	}
	
	/**
	 * reset() returns an existing player to the idle state, where setDataSource is allowed again.
	 */
	public void createSurface() {
		if ( videoPlayer == null ) {
			videoPlayer = new MediaPlayer();
		} else {
			videoPlayer.reset();
		}

		try {
			videoPlayer.setDataSource(sFilename);
			videoPlayer.setDisplay(surfaceHolder);
			
			videoPlayer.setLooping(true);
			
			// prepare() is synchronous, so this call blocks until the file is ready to play.
			videoPlayer.prepare();
			videoPlayer.start();
			
		} catch (Exception e) {
			// The file can't be played: no player is kept in its error state.
			videoPlayer.release();
			videoPlayer = null;
		}
	}
	
	MediaPlayer.OnCompletionListener mComplete = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	};

	MediaPlayer.OnVideoSizeChangedListener mSizeChange = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		createSurface();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player is tied to this surface, so it is released with it; the next surfaceCreated
		// builds a new one.
		if ( videoPlayer != null ) {
			videoPlayer.release();
			videoPlayer = null;
		}
	}

}
