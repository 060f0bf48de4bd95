package com.km.photo.mixer.photomirror;

/** The half of the picture that an effect covers. */
public enum MirrorSide {
	LEFT
}
