// Stand-in for Glide's RequestOptions under its obfuscated name: a(res) is placeholderOf, c(res) is error.
package com.bumptech.glide.e;

import com.bumptech.glide.request.RequestOptions;

public class e extends RequestOptions {

    public static e a(int placeholderId) {
        e options = new e();
        options.placeholderId = placeholderId;
        return options;
    }

    public e c(int errorId) {
        this.errorId = errorId;
        return this;
    }
}
