// Stand-in for Glide's request builder: decodes the model (file path, byte[], Uri or resource id)
// with BitmapFactory into the ImageView, showing the placeholder first and the error picture when
// decoding fails; the listener, if any, is told the outcome first and may take it over.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.e.a.h;
import com.bumptech.glide.e.d;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b.p;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

public class RequestBuilder {
    Context context;
    Object model;
    RequestOptions options = new RequestOptions();
    d<Drawable> listener;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder a(RequestOptions options) {
        return apply(options);
    }

    public RequestBuilder a(d<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public void a(ImageView view) {
        into(view);
    }

    public void into(final ImageView view) {
        h<Drawable> target = new h<Drawable>() {
            @Override
            public void a(Drawable resource) {
                view.setImageDrawable(resource);
            }
        };
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        Drawable result = null;
        p error = null;
        try {
            Bitmap bitmap = decode();
            if (bitmap != null) {
                result = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                error = new p("Failed to decode " + model, null);
            }
        } catch (Exception e) {
            error = new p("Failed to load " + model, e);
        }
        if (result != null) {
            if (listener == null || !listener.a(result, model, target, a_2.LOCAL, true)) {
                target.a(result);
            }
        } else if (listener == null || !listener.a(error, model, target, true)) {
            int errorId = options.errorId != 0 ? options.errorId : options.placeholderId;
            if (errorId != 0) {
                view.setImageResource(errorId);
            }
        }
    }

    private Bitmap decode() throws Exception {
        if (model instanceof byte[]) {
            byte[] data = (byte[]) model;
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } else if (model instanceof String) {
            return BitmapFactory.decodeFile((String) model);
        } else if (model instanceof Uri) {
            InputStream in = context.getContentResolver().openInputStream((Uri) model);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } else if (model instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        }
        return null;
    }
}
