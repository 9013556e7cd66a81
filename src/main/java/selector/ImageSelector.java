package selector;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;

/** Picks an image from the gallery; it comes back under "image", as from the preview. */
public final class ImageSelector {

    /**
     * One shared instance, which holds no state.
     */
    private static final ImageSelector INSTANCE = new ImageSelector();

    public static ImageSelector instance() {
        return INSTANCE;
    }

    public void pickImage(Fragment fragment, int requestCode, int count, boolean preview) {
        // The preview screen always opens. Its result comes back to the fragment's
        // onActivityResult under requestCode.
        fragment.startActivityForResult(new Intent(fragment.getContext(), PreviewImageActivity.class), requestCode);
    }
}
