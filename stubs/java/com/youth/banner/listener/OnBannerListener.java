// Replacement for youth Banner 1.4.x (com.youth.banner.listener.OnBannerListener): click listener;
// position counts from 0.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
