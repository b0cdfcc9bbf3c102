// Stand-in for a Glide bitmap transformation under a short name: the real CircleCrop.
package c.d.a.r.r.c;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class l extends CircleCrop {
}
