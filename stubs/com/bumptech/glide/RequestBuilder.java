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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;

public class RequestBuilder {
    Context context;
    Object model;
    RequestOptions options = new RequestOptions();
    RequestListener<Drawable> listener;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public void into(final ImageView view) {
        Target<Drawable> target = new Target<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource) {
                view.setImageDrawable(resource);
            }
        };
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        Drawable result = null;
        GlideException error = null;
        try {
            // Decoding runs on the calling thread before into returns, while real Glide loads in
            // the background and sets the picture later on the main thread.
            Bitmap bitmap = decode();
            if (bitmap != null) {
                result = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                error = new GlideException("Failed to decode " + model, null);
            }
        } catch (Exception e) {
            error = new GlideException("Failed to load " + model, e);
        }
        if (result != null) {
            // The data source is always LOCAL here, whatever the model.
            if (listener == null || !listener.onResourceReady(result, model, target, DataSource.LOCAL, true)) {
                target.onResourceReady(result);
            }
        } else if (listener == null || !listener.onLoadFailed(error, model, target, true)) {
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
            // A string is read only as a file path here, while Glide also loads http and content
            // URLs given as strings.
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
