// Stand-in for Glide's data source: where a loaded picture came from; this stand-in decodes local
// data only.
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL
}
