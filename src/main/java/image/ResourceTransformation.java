/*
 * A Key that maps a Resource to a transformed one at a target width and height, with a Context
 * available.
 */
package image;

import android.content.Context;

import resource.Resource;

public interface ResourceTransformation extends Key {

    Resource transform(Context context, Resource
            resource, int outWidth, int outHeight);

}
