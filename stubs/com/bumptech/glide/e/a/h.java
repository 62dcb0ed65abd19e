// Stand-in for Glide's target (obfuscated h): what receives the loaded picture.
package com.bumptech.glide.e.a;

public interface h<R> {

    void a(R resource);
}
