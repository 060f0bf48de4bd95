package com.km.photo.mixer.photomirror;

/** How an effect is blended; NORMAL paints it over the picture. */
public enum EffectMode {
	NORMAL
}
