/*
 * Single callback that is handed the NPage whose drawing is to be saved.
 */
package com.artifex.mupdf;

import page.NPage;

public interface SaveEleDraw {

    void saveEleDraw(NPage nPage);
}
