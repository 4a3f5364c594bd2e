// Stand-in for a resource-type annotation androidx.annotation does not ship: marks an int as a mipmap resource id.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MipmapRes {
}
