/*
 * Builds its screen in code and keeps the image being shown in the image field, which the button
 * hands back. The image comes from the starting intent or, when the intent has none, from the
 * gallery. The gallery's answer is copied into the cache, wrapped as an Image and shown in place.
 * A cancel or a copy failure just finishes the activity without a result.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import imageloader.AvatarLoader;
import util.FileUtils;

/**
 * Shows an image (the extra "image") and returns it under "image" with RESULT_OK once accepted;
 * started without one, it first takes an image from the gallery.
 */
public class PreviewImageActivity extends Activity {

    public static final int REQUEST_GALLERY = 1;

    public Image image;
    public ImageView preview;

    public static void start(Fragment fragment, Image image, int requestCode, boolean crop) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), PreviewImageActivity.class).putExtra("image", image), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(this);
        // Height 0 with weight 1 gives the preview all the height the button leaves.
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button use = new Button(this);
        use.setText(R.string.done);
        use.setOnClickListener(v -> {
            // Hands back whichever image is current at the tap: the one passed in, or the copy
            // made from the gallery pick.
            setResult(RESULT_OK, new Intent().putExtra("image", image));
            finish();
        });
        layout.addView(use);
        setContentView(layout);
        image = (Image) getIntent().getSerializableExtra("image");
        if (image != null) {
            AvatarLoader.loadUriImage(Uri.fromFile(new File(image.path)), preview);
        } else {
            // The pick's answer arrives in onActivityResult below.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
        }
    }

    /** The gallery's image is copied into the app's cache, to preview it and hand it on as a file. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // The millisecond time in the name keeps successive picks from overwriting each other.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read signals the end; the try block closes both streams.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            finish();
            return;
        }
        // The MIME type comes from the content resolver for the picked URI, not from the copied
        // file.
        image = new Image(file.getPath(), file.getName(), System.currentTimeMillis(), getContentResolver().getType(data.getData()));
        AvatarLoader.loadUriImage(Uri.fromFile(file), preview);
    }
}
