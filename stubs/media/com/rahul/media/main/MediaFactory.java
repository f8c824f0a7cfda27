/*
 * Stand-in for the image-picking library com.rahul.media, which no package registry serves.
 * It keeps only the members the screens call: it opens the camera or the gallery with request
 * code 222 and hands back the picked image as a file path. It does no cropping.
 */
package com.rahul.media.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MediaFactory {

    private static final int REQUEST_CODE = 222;
    private MediaBuilder builder;
    private File cameraFile;

    public static MediaFactory create() {
        return new MediaFactory();
    }

    public MediaFactory start(MediaBuilder mediaBuilder) {
        builder = mediaBuilder;
        Activity activity = mediaBuilder.activity;
        Intent intent;
        if (mediaBuilder.fromCamera) {
            cameraFile = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
        return this;
    }

    /** The picked image as a file path; gallery content is copied to the cache folder first. */
    public ArrayList<String> onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return paths;
        }
        if (builder.fromCamera) {
            paths.add(cameraFile.getAbsolutePath());
        } else if (data != null && data.getData() != null) {
            File file = new File(builder.activity.getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = builder.activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                paths.add(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    public static class MediaBuilder {
        private final Activity activity;
        private boolean fromCamera;

        public MediaBuilder(Activity activity) {
            this.activity = activity;
        }

        public MediaBuilder fromCamera() {
            fromCamera = true;
            return this;
        }

        public MediaBuilder fromGallery() {
            fromCamera = false;
            return this;
        }

        public MediaBuilder doCropping() {
            return this;
        }
    }
}
