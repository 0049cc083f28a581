/*
 * Callback that receives the PhotoItem array once saving the images finishes.
 */
package com.quanonia.android.controls.photo;

import com.quanonia.core.photo.PhotoItem;

interface DgSaveImagesDone {
    void saveImagesDone(PhotoItem photoItems[]);
}
