package com.km.photo.mixer.freecollage.bean;

/** Told which effect menu tile was tapped, by its drawable id. */
public interface OnMenuItemSelectedListener {
    void onMenuItemSelected(int effectType);
}
