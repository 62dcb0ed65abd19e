// Stand-in for Glide's request manager: load(model) / a(model) picks what to decode.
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

    public RequestBuilder a(Object model) {
        return load(model);
    }
}
