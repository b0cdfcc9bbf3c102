// Stand-in for Glide's Transition type under a short name (only named as a parameter type).
package c.d.a.v.l;

public interface f_2<R> {
}
