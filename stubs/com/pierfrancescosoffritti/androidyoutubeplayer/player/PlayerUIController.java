// Stand-in for android-youtube-player 8.x PlayerUIController (the 8.x API is not served): the
// YouTube and full-screen buttons of a YouTubePlayerView.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.view.View;

public interface PlayerUIController {
    void showYouTubeButton(boolean show);

    void showFullscreenButton(boolean show);

    void setFullScreenButtonClickListener(View.OnClickListener listener);
}
