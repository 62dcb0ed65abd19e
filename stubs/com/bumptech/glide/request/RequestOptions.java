// Stand-in for Glide's RequestOptions: the placeholder and error pictures of a request.
package com.bumptech.glide.request;

public class RequestOptions {
    public int placeholderId;
    public int errorId;

    public static RequestOptions placeholderOf(int resourceId) {
        RequestOptions options = new RequestOptions();
        options.placeholderId = resourceId;
        return options;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }
}
