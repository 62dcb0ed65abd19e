// Stand-in for Glide's obfuscated c under a second name (the code renamed it to dodge an import clash).
package com.bumptech.glide;

public class c_2 extends c {
}
