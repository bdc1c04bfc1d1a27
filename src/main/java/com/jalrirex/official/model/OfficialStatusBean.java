/*
 * Holds a follower count, a view count and whether the current user follows, as primitives that
 * read 0, 0 and false until they are set.
 */
package com.jalrirex.official.model;

import com.jalrirex.app.common.model.BaseBean;

public class OfficialStatusBean extends BaseBean {

    private int follows;                 //关注人数
    private int views;                   //浏览量
    /**
     * The accessors are isFollow and setFollow, so as a bean property this field is exposed under
     * the name follow.
     */
    private boolean isFollow;           //是否已经关注

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    @Override
    public String toString() {
        return "OfficialStatusBean{" +
                "follows=" + follows +
                ", views=" + views +
                ", isFollow=" + isFollow +
                '}';
    }
}
