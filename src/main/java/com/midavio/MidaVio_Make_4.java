/*
 * Records a short video from the device camera into one file in the app folder and reports the
 * result back through the shared application object. The activity embeds a Preview surface, and
 * its buttons drive Preview.cameraView, startRecording and stopRecording, which store the movie
 * path in bs_AppValue.contentData.sMovie. Preview owns the Camera and MediaRecorder: surface
 * creation opens the camera, a surface change starts the preview, and surface destruction releases
 * both. Clear and save both set _bsCameraFlag to 1, send the "Update.Make" broadcast and leave
 * through whichever screen group is active.
 */
package com.midavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;

public class MidaVio_Make_4 extends Activity implements View.OnClickListener  {

	/**
	 * Shared application object, cast from getApplication(); it is also where the recorded path is
	 * published.
	 */
	public MidaVio_Data bs_AppValue;

	public Preview m_preview;
	/**
	 * Kept as empty strings here; the clear button copies them into contentData to wipe both
	 * paths.
	 */
	public String sSound;
	public String sMovie;

	public ImageButton	btnRecordStart;
	public ImageButton	btnRecordStop;
    public ImageButton btnCameraView;
    public ImageButton btnPlayStop;
    public ImageButton btnPlayStart;


    public int		iVideoWidth; 	 // 비디오크기 변수
    public int		iVideoHeight;

    public LinearLayout	m_previewLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		// The layout is inflated with the parent activity as the inflater's context, not this
		// activity.
		View view = LayoutInflater.from(MidaVio_Make_4.this.getParent()).inflate(R.layout.midavio_make_4, null);
		setContentView(view);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		bs_AppValue = (MidaVio_Data) getApplication();

		// Resets the shared right header button to the default icon with no click handler.
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);
		
		ImageButton iClearButton = (ImageButton) findViewById(R.id.bs_cleardata);
		iClearButton.setOnClickListener(this);

		ImageButton iSaveButton = (ImageButton) findViewById(R.id.bs_savedata);
		iSaveButton.setOnClickListener(this);

		btnCameraView = (ImageButton) findViewById(R.id.bs_movie_record_view);
		btnCameraView.setOnClickListener(this);
		btnRecordStart = (ImageButton) findViewById(R.id.bs_movie_record_start);
		btnRecordStart.setOnClickListener(this);
		btnRecordStop = (ImageButton) findViewById(R.id.bs_movie_record_stop);
		btnRecordStop.setOnClickListener(this);

		sSound = "";
		sMovie = "";

		// The Preview's surface callbacks, and so the camera, start only once the view is added to
		// m_previewLayout below.
		m_preview = new Preview(this);

		LinearLayout root = (LinearLayout) findViewById(R.id.bs_movie_preview_root);
		// A layout weight of 2.0 lets the preview root take the larger share of the parent's free
		// height.
		LinearLayout.LayoutParams rlparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
		root.setLayoutParams(rlparams);

		m_previewLayout = (LinearLayout) findViewById(R.id.bs_movie_preview);
		m_previewLayout.addView(m_preview);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		bs_AppValue = null;

		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());

		System.gc();
	}

	@Override
	public void onClick(View v) {
		final int getID = v.getId();

		// Clear empties both paths in contentData and then finishes exactly as save does.
		if ( getID == R.id.bs_cleardata ) {
			sSound = "";
			sMovie = "";
			bs_AppValue.contentData.sMovie = sMovie;
			bs_AppValue.contentData.sSound = sSound;

			// The flag and the "Update.Make" broadcast are set after contentData is updated, so
			// receivers see the final paths.
			bs_AppValue._bsCameraFlag = 1;
			Intent intent = new Intent("Update.Make");
			sendBroadcast(intent);

			onBackPressed();
		}
		else if ( getID == R.id.bs_savedata ) {
			bs_AppValue._bsCameraFlag = 1;
			Intent intent = new Intent("Update.Make");
			sendBroadcast(intent);

			onBackPressed();
		}
		else if ( getID == R.id.bs_movie_record_view ) {
			m_preview.cameraView();
		}
		else if ( getID == R.id.bs_movie_record_start ) {
			// The buttons swap only on success; if startRecording returns false, start stays
			// clickable.
			if ( m_preview.startRecording() ) {
				btnRecordStart.setClickable(false);
				btnRecordStop.setClickable(true);
			}
		}
		else if ( getID == R.id.bs_movie_record_stop ) {
			// Start is re-enabled whatever stopRecording returns.
			m_preview.stopRecording();
			btnRecordStart.setClickable(true);
			btnRecordStop.setClickable(false);
		}
	}

	/**
	 * Back goes to the first non-null static group, checked in the order Make, Grid, View, List,
	 * Setting; if all are null, nothing happens.
	 */
	public void onBackPressed() {
		if ( MidaVio_Make.BSMakeGroup != null )
		{
			MidaVio_Make.BSMakeGroup.back();
		}
		else if ( MidaVio_Grid.BSGridGroup != null )
		{
			MidaVio_Grid.BSGridGroup.back();
		}
		else if ( MidaVio_View.BSViewGroup != null )
		{	
			MidaVio_View.BSViewGroup.back();
		}
		else if ( MidaVio_List.BSListGroup != null )
		{
			MidaVio_List.BSListGroup.back();
		}
		else if ( MidaVio_Setting.BSSetGroup != null )
		{
			MidaVio_Setting.BSSetGroup.back();
		} 
	}

	//launch the Camera 

	public class Preview extends SurfaceView implements SurfaceHolder.Callback {

		public SurfaceHolder surfaceHolder;
		public SurfaceView surfaceView;
		public Camera camera;
		public MediaRecorder mediaRecorder;

		/**
		 * True only between a successful recorder start and the next stop, so MediaRecorder.stop
		 * is never called on a recorder that did not start.
		 */
		boolean bRecording;

		/**
		 * Opens the default camera and binds it to the holder; any exception is swallowed, so
		 * callers must check camera for null.
		 */
		public void SetCameraPreview(SurfaceHolder holder) { 
			try { 
				camera = Camera.open(); 
				// Rotates the preview 90 degrees to match the locked portrait orientation.
				camera.setDisplayOrientation(90);				// Portrait 방향으로 회전
				camera.setPreviewDisplay(holder); 
			} catch (Exception e) { 
			} 
		}
		
		/**
		 * Width and height are ignored; the preview starts only when a camera is open.
		 */
		public void StartCameraPreview(int width, int height) { 
			if (camera != null) 
				camera.startPreview(); 
		}

		public Preview(Context ctx) { 
			super(ctx); 

			surfaceHolder = getHolder(); 
			surfaceHolder.addCallback(this); 
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 

			bRecording = false;
		} 

		@Override 
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { 
			StartCameraPreview(width, height);
		} 

		@Override 
		public void surfaceCreated(SurfaceHolder holder) {
			// Runs before surfaceChanged, so the camera is open by the time StartCameraPreview is
			// called.
			SetCameraPreview(surfaceHolder);
		} 

		@Override 
		public void surfaceDestroyed(SurfaceHolder holder) { 
			if ( mediaRecorder != null ) {
				// MediaRecorder.stop throws if the recorder never started, hence the bRecording
				// guard.
				if ( bRecording )
				{
					mediaRecorder.stop(); 
				}
				mediaRecorder.release(); 
				mediaRecorder = null;
			}
			if ( camera != null ) {
				camera.stopPreview(); 
				camera.release(); 
				camera = null;
			}
		}

		/**
		 * Releases any recorder and camera through stopRecording, then reopens and restarts the
		 * preview, so each call works on a fresh camera.
		 */
		public void cameraView()
		{
			bs_AppValue.contentData.sMovie = "";
			stopRecording();

			SetCameraPreview(surfaceHolder);
			StartCameraPreview(0, 0);
		}

		public boolean startRecording() 
		{
			// Starting from cameraView drops any earlier take and its path before a new one
			// begins.
			cameraView();

			// The path is fixed, and an existing file is deleted, so each take overwrites the
			// last.
			bs_AppValue.contentData.sMovie = bs_AppValue.BS_FOLDER + "/MidaVio.mp4";

			File file = new File(bs_AppValue.contentData.sMovie);
			if ( file.exists() ) {
				file.delete();
			}

			try { 
				// The camera must be unlocked for MediaRecorder to use it; a null camera throws
				// here and ends in the false return.
				camera.unlock(); 

				mediaRecorder = new MediaRecorder(); 

				mediaRecorder.setCamera(camera); 
				// MediaRecorder needs this order: sources before the output format, the format
				// before the duration, bit rate and encoders, and the output file before prepare.
				mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); 
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

				// Caps a take at 30000 ms, that is 30 seconds.
				mediaRecorder.setMaxDuration(30000);

				// At 256000 bits per second, a full 30-second take is about 7.68 Mbit, roughly 960
				// KB of video.
				mediaRecorder.setVideoEncodingBitRate(256000);
				// Tags the file rotated 90 degrees, matching the portrait preview, so players show
				// it upright.
				mediaRecorder.setOrientationHint(90);

				mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface()); 

				mediaRecorder.setOutputFile(file.getPath()); 
				mediaRecorder.prepare(); 

				mediaRecorder.start(); 

				bRecording = true;
			} catch (Exception e) {
				// On failure bRecording stays false, and no movie is kept.
				bs_AppValue.contentData.sMovie = "";
				return false;
			} 
			return true;
		} 

		/**
		 * Releases the recorder and then the camera; it returns false only when an
		 * IllegalStateException escapes from these calls.
		 */
		public boolean stopRecording() { 
			try { 
				if ( mediaRecorder != null ) {
					if ( bRecording ) {
						try {
							mediaRecorder.stop();
						} catch (RuntimeException e) {
							// Stopped before any frame was written: the file holds no movie.
							bs_AppValue.contentData.sMovie = "";
						}
					}
					mediaRecorder.release(); 
					mediaRecorder = null;
				}
				
				bRecording = false;
				
				if ( camera != null ) {
					camera.stopPreview(); 
					camera.release(); 
					camera = null;
				}
			}
			catch (IllegalStateException e) {
				return false;
			}
			return true;
		}
	}

}
