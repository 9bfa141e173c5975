package com.tordaria.ingosdk.android.http.json.model;

/**
 * The information for a social media post.
 * 
 */
public final class PostInfo {
    /**
     * the rank the user has attained.
     */
    public String rank;
    /**
     * title/description of post.
     */
    public String title;
    /**
     * URI for the logo of the post.
     */
    public String logoLocation;
    /**
     * URI the post links to.
     */
    public String postToLocation;
    /**
     * The subtitle/description of post.
     */
    public String subtitle;
    /**
     * The pre-populated message to share.
     */
    public String message;
}
