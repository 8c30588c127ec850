package com.example.travelguide.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to rawPath and, when stopped, makes the finished recording the file at
 * mp3Path. The platform recorder has no MP3 encoder, so the audio is AAC in an ADTS stream, which
 * MediaPlayer plays whatever the file name.
 */
public class AudioRecorder2Mp3Util {

	public static final int RAW = 1;
	public static final int MP3 = 2;

	private String rawPath;
	private String mp3Path;
	private MediaRecorder recorder;

	/**
	 * @param context not needed by this recorder; callers pass null
	 */
	public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path) {
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
	}

	/** Deletes the raw file (flag RAW), the result file (flag MP3) or both (RAW | MP3). */
	public void cleanFile(int flags) {
		if ((flags & RAW) != 0) {
			// The result of delete() is ignored, so a missing file is no error.
			new File(rawPath).delete();
		}
		if ((flags & MP3) != 0) {
			new File(mp3Path).delete();
		}
	}

	public boolean startRecording() {
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, format, encoder, file, then prepare and start.
		// Any other order throws IllegalStateException.
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(rawPath);
			recorder.prepare();
			recorder.start();
			return true;
		} catch (IOException e) {
			Log.e("AudioRecorder2Mp3Util", "start recording", e);
			// Releasing here makes a later stopRecordingAndConvertFile return false.
			close();
			return false;
		}
	}

	/** Stops recording and moves the recording from rawPath to mp3Path. */
	public boolean stopRecordingAndConvertFile() {
		if (recorder == null) {
			return false;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() throws and leaves no usable file
			close();
			return false;
		}
		// Released before the rename so the recorder has finished writing the file.
		close();
		File mp3 = new File(mp3Path);
		// An old result file is removed first, since renameTo may fail when the target exists.
		mp3.delete();
		// Returns false when the rename fails, for example across file systems.
		return new File(rawPath).renameTo(mp3);
	}

	public void close() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
