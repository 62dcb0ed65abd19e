// Stand-in for the billing library's transaction details (obfuscated h): the product a purchase was for.
package com.a.a.a.a;

public class h {
    public final String productId;

    h(String productId) {
        this.productId = productId;
    }
}
