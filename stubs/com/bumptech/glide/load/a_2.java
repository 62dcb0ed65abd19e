// Stand-in for Glide's data source (obfuscated a_2): where a loaded picture came from; this
// stand-in decodes local data only.
package com.bumptech.glide.load;

public enum a_2 {
    LOCAL
}
