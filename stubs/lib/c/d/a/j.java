// Stand-in for Glide's Priority under a short name; g_2 maps it to the real one by name.
package c.d.a;

public enum j {
    HIGH
}
