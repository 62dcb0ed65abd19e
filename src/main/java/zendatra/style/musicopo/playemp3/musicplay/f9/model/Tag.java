/*
 * Wraps a single string that is fixed at construction, since there is no setter.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.model;

public class Tag {
    private String value;

    public Tag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
