/*
 * Receives the list of media items chosen in the picker.
 */
package com.obtavio.imagepicker;

import com.obtavio.imagepicker.entity.LocalMedia;

import java.util.List;

public interface OnResultListener {
    void onResult(List<LocalMedia> result);
}
