// Replacement for youth Banner 1.4.x (com.youth.banner.listener.OnBannerClickListener): the old click
// listener; position counts from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
