// Stand-in for Glide's request listener (obfuscated d): told when a load fails or its picture is
// ready; returning true means the listener handled it and the target is left alone.
package com.bumptech.glide.e;

import com.bumptech.glide.e.a.h;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b.p;

public interface d<R> {

    boolean a(p e, Object model, h<R> target, boolean isFirstResource);

    boolean a(R resource, Object model, h<R> target, a_2 dataSource, boolean isFirstResource);
}
