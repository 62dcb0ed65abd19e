// Stand-in for Glide's load exception (obfuscated p): why a picture could not be loaded.
package com.bumptech.glide.load.b;

public class p extends Exception {

    public p(String message, Throwable cause) {
        super(message, cause);
    }
}
