/*
 * Finds resource ids at runtime by name and type, using Resources.getIdentifier with the context
 * from EnContext.get() and that context's package name. This lets library code such as the verify
 * screen reach layouts, views and strings without compile-time R constants. The methods differ
 * only in the type string passed: string, layout, id, style, drawable or mipmap. EnContext.get()
 * must already return a context before any call.
 */
package com.sydenex.qhlibrary.utils;

import com.sydenex.qhlibrary.view.floating_view.EnContext;

/**
 * 获取资源id
 */

public class ResourceUtils {
    // 获取string 资源ID
    public static int getStringIdByName(String name) {
        // getIdentifier returns 0 when no resource of this type has the given name, so callers
        // receive 0 and not an exception.
        return EnContext.get().getResources()
                .getIdentifier(name, "string", EnContext.get()
                        .getPackageName());
    }

    // 获取layoutid 体根据名字
    public static int getLayoutIdByName(String name) {
        return EnContext.get().getResources()
                .getIdentifier(name, "layout", EnContext.get()
                        .getPackageName());
    }

    // 获取id 根据名字
    public static int getIdByName(String name) {
        // Each call does a name lookup, so callers that compare ids on every click repeat the
        // lookup every time.
        return EnContext.get().getResources()
                .getIdentifier(name, "id", EnContext.get()
                        .getPackageName());
    }

    // 获取style 体根据名字
    public static int getStyleIdByName(String name) {
        return EnContext.get().getResources()
                .getIdentifier(name, "style", EnContext.get()
                        .getPackageName());
    }

    // 获取drawable 体根据名字
    public static int getDrawableIdByName(String name) {
        return EnContext.get().getResources()
                .getIdentifier(name, "drawable", EnContext.get()
                        .getPackageName());
    }

    // 获取mipmap 体根据名字
    public static int getMipmapIdByName(String name) {
        return EnContext.get().getResources()
                .getIdentifier(name, "mipmap", EnContext.get()
                        .getPackageName());
    }

}
