package com.gx_toy.media;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * The shutter sound of the flight screen's photo button, taken from the platform.
 */
public class Media {
	private MediaActionSound sound = new MediaActionSound();

	public Media(Context context) {
		// Loaded up front so the first Play does not wait for the sound to load.
		sound.load(MediaActionSound.SHUTTER_CLICK);
	}

	public void Play() {
		sound.play(MediaActionSound.SHUTTER_CLICK);
	}
}
