package com.brinevan.anyvid;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric host fix: the app's hidden resource types have type ids of 0x80 and above (e.g.
 * hidden_drawable 0xba), which Robolectric's CppAssetManager2.GetResourceName reads as a signed
 * byte and fails on with ArrayIndexOutOfBoundsException. ShadowResources asks for the name of
 * every drawable it loads and expects only Resources.NotFoundException, so here that failure is
 * reported as the resource name not being known. Registered for all tests in
 * robolectric.properties.
 */
@Implements(Resources.class)
public class HiddenTypeResourcesShadow extends ShadowResources {

    @RealObject
    private Resources resources;

    @Implementation
    protected String getResourceName(int resid) {
        try {
            return reflector(ResourcesReflector.class, resources).getResourceName(resid);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new Resources.NotFoundException("Unable to find resource ID #0x" + Integer.toHexString(resid));
        }
    }

    @ForType(Resources.class)
    interface ResourcesReflector {

        @Direct
        String getResourceName(int resid);
    }
}
