/*
 * A single-method callback that receives the position of the selected item.
 */
package com.mivorio.dev697128.app930840;

public interface GalleryItemListener {
    void onPhotoSelected(int position);
}
