// Stand-in for Glide's target: what receives the loaded picture.
package com.bumptech.glide.request.target;

public interface Target<R> {

    void onResourceReady(R resource);
}
