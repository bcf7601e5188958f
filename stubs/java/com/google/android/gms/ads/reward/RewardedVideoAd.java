// Stand-in for the rewarded video ad: an ad service that is not rebuilt here; nothing shows.
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface RewardedVideoAd {

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
