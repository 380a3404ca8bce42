package com.mirolia.interfaces;

import android.content.Context;

import unnamed.Builder;
import unnamed.DecodeFormat;
import unnamed.ImageLoader2;
import unnamed.ModuleConfig;

public class GlideConfiguration implements ModuleConfig {
    @Override
    public void applyOptions(Context context, Builder builder) {

        // ARGB_8888 uses 4 bytes per pixel, so a 1000x1000 image decodes to about 4 MB.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

    }

    @Override
    public void registerComponents(Context context, ImageLoader2 imageLoader) {


    }
}
