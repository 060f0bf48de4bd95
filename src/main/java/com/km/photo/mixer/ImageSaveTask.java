/*
 * Saves a bitmap off the UI thread. onPreExecute shows a progress dialog. doInBackground writes a
 * PNG into the public Pictures directory, named with the current time in milliseconds.
 * onPostExecute dismisses the dialog and toasts the file's path, or a failure message when the
 * write threw and null came back.
 */
package com.km.photo.mixer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.mkgrass.gresh.mixer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a picture as a new PNG file in the device's pictures folder and toasts where. */
public class ImageSaveTask extends AsyncTask<Void, Void, File> {
    private final Activity activity;
    private final Bitmap bitmap;
    private ProgressDialog progressDialog;

    public ImageSaveTask(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.saving_image));
    }

    @Override
    protected File doInBackground(Void... params) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored; if the folder still does not exist, opening the stream
        // throws and the task returns null.
        folder.mkdirs();
        File file = new File(folder, "mixer_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // Runs on the UI thread in both outcomes, so the dialog never stays open.
        progressDialog.dismiss();
        Toast.makeText(activity, file != null ? activity.getString(R.string.image_saved, file.getAbsolutePath())
                : activity.getString(R.string.image_not_saved), Toast.LENGTH_LONG).show();
    }
}
