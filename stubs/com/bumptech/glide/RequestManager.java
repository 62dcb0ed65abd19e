// Stand-in for Glide's request manager: load(model) picks what to decode.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }
}
